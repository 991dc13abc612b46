/*
 * Checks DecryptingResourceProvider over an in-memory ResourceProvider. The provider is given
 * encryption entries, the methods that can undo them and the backing provider. Paths listed under
 * a known algorithm are decrypted on open, and unlisted paths pass through unchanged. An entry
 * whose path leaves the package is dropped while the provider is built, and a warning is logged to
 * the "common" logger.
 */
package app.epub.decryption

import app.epub.XmlEncryptionEntry
import app.zip.ReadOptions
import app.zip.Resource
import app.zip.ResourceException
import app.zip.ResourceProvider
import app.zip.model.ByteRange
import app.zip.model.ResourceMetadata
import com.telnetro.readingsystem.base.EncryptionMethod
import java.util.logging.Handler
import java.util.logging.LogRecord
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Encrypted entries decrypted by the method of their algorithm, the rest passed through. */
class DecryptingResourceProviderTest {
    /**
     * XOR with 0x5A undoes itself, so the same method both scrambles the stored bytes and decrypts
     * them.
     */
    private val xor = object : EncryptionMethod {
        override val name = "urn:test:xor"
        override fun decrypt(data: ByteArray, info: ResourceMetadata, entry: XmlEncryptionEntry) =
            ByteArray(data.size) { (data[it].toInt() xor 0x5A).toByte() }
    }
    /**
     * The XOR method ignores its metadata and entry arguments, so empty values serve here.
     */
    private fun scramble(text: String) = xor.decrypt(text.toByteArray(), ResourceMetadata("", null, true), XmlEncryptionEntry("", "", ""))

    private val files = mapOf("a/secret.txt" to scramble("secret"), "a/plain.txt" to "plain".toByteArray(),
        "a/odd.txt" to "odd".toByteArray(), "a/foreign.txt" to "foreign".toByteArray())
    /**
     * Every backing entry reports its byte count and true as the third ResourceMetadata argument.
     * Its bytes come straight from files, and inputStream wraps the same array.
     */
    private val backing = object : ResourceProvider {
        override val resources = files.map { (path, bytes) -> ResourceMetadata(path, bytes.size.toLong(), true) }
        override fun getResourceInfo(path: String, options: ReadOptions) = resources.first { it.path == path }
        override fun openResource(path: String, options: ReadOptions) = object : Resource {
            override val info = getResourceInfo(path, options)
            override val bytes get() = files.getValue(path)
            override val inputStream get() = bytes.inputStream()
        }
    }
    /**
     * Only "a/secret.txt" can be decrypted. "a/odd.txt" names an algorithm with no method in the
     * list, and the "../foreign.txt" entry points outside the package.
     */
    private fun provider() = DecryptingResourceProvider(listOf(
            XmlEncryptionEntry("urn:test:xor", "/3/a/secret.txt", "a/secret.txt"),
            XmlEncryptionEntry("urn:test:other", "/3/a/odd.txt", "a/odd.txt"),
            XmlEncryptionEntry("urn:test:xor", "/4/a/foreign.txt", "../foreign.txt"),
        ), listOf(xor), backing, 3)

    @Test
    fun decryptsListedEntriesByTheirAlgorithm() {
        val provider = provider()
        assertEquals("secret", String(provider.openResource("a/secret.txt", ReadOptions()).bytes))
        assertArrayEquals("plain".toByteArray(), provider.openResource("a/plain.txt", ReadOptions()).bytes)
        // The decrypted entry is described with a null size and false, in place of the backing's
        // values. This holds both in the resources list and in getResourceInfo.
        assertEquals(ResourceMetadata("a/secret.txt", null, false), provider.resources!!.first { it.path == "a/secret.txt" })
        assertEquals(ResourceMetadata("a/secret.txt", null, false), provider.getResourceInfo("a/secret.txt", ReadOptions()))
    }

    @Test
    fun refusesRangesAndUnknownAlgorithmsAndDropsOtherPackages() {
        // Warnings are captured only while the provider is built. The handler is removed in
        // finally so records logged later never reach this list.
        val warnings = mutableListOf<String>()
        val log = java.util.logging.Logger.getLogger("common")
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { warnings.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        log.addHandler(handler)
        val provider = try { provider() } finally { log.removeHandler(handler) }
        // A byte range is refused for an entry that needs decrypting.
        assertThrows(ResourceException.RangeNotSupportedException::class.java) {
            provider.openResource("a/secret.txt", ReadOptions(range = ByteRange(0, 2)))
        }
        // An unknown algorithm fails both when the content is opened and when only its metadata is
        // asked for.
        assertThrows(ResourceException.EncryptionMethodNotFoundException::class.java) {
            provider.openResource("a/odd.txt", ReadOptions())
        }
        assertThrows(ResourceException.EncryptionMethodNotFoundException::class.java) {
            provider.getResourceInfo("a/odd.txt", ReadOptions())
        }
        // With its entry dropped, "a/foreign.txt" counts as unencrypted, so its stored bytes come
        // back as they are. Exactly one warning is logged, and it names the rejected path.
        assertEquals("foreign", String(provider.openResource("a/foreign.txt", ReadOptions()).bytes))
        assertTrue(warnings.single().contains("../foreign.txt"))
    }
}
