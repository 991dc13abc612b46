/*
 * Writes a two-entry zip in memory, one entry stored and one deflated, and serves it through
 * ZipResourceProvider. The archive layout comes from StandInZip's archiveInformation with 100-byte
 * chunks. The provider reads content through source, which counts its calls in reads. The tests
 * cover whole reads, byte ranges, refusals, a failing data source and the chunk cache.
 */
package app.zip

import app.zip.archive.ZipResourceProviderOptions
import app.zip.model.ByteRange
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.CRC32
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInZip

/** A real zip, described the way its central directory tells, served through ZipResourceProvider. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZipResourceProviderTest {
    /**
     * 350 bytes cycling from a to z, so any slice has a known expected value.
     */
    private val stored = ByteArray(350) { ('a' + it % 26).code.toByte() }
    private val deflated = "deflated text ".repeat(40).toByteArray()
    private val zip = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z ->
            z.putNextEntry(java.util.zip.ZipEntry("s.txt").apply {
                // ZipOutputStream needs the size, compressed size and CRC before the data of a
                // STORED entry is written.
                method = java.util.zip.ZipEntry.STORED; size = 350; compressedSize = 350
                crc = CRC32().apply { update(stored) }.value
            })
            z.write(stored)
            // With no method set, the entry is deflated. The repeated text compresses, so its
            // compressed size differs from its length.
            z.putNextEntry(java.util.zip.ZipEntry("d.txt"))
            z.write(deflated)
        }
    }.toByteArray()
    private var reads = 0
    private val source = object : DataSource {
        // readRange returns the bytes from start up to end, exclusive. Every call adds one to
        // reads.
        override val size = zip.size.toLong()
        override fun readRange(start: Long, end: Long): ByteArray {
            reads++
            return zip.copyOfRange(start.toInt(), end.toInt())
        }
    }

    /** Entries from the central directory, as the reading engine's stand-in describes them, in 100-byte chunks. */
    private val information = StandInZip(zip.size.toLong()) { start, end -> zip.copyOfRange(start.toInt(), end.toInt()) }
        .archiveInformation(ZipResourceProviderOptions(preferredChunkSize = 100))

    /**
     * StandInZip reads the same array through its own lambda, so only the provider's reads are
     * counted.
     */
    private val provider = ZipResourceProvider(source, information, 1_000_000)

    private fun read(path: String, range: ByteRange? = null) = provider.openResource(path, ReadOptions(range = range)).bytes

    @Test
    fun servesStoredAndDeflatedEntriesAndRanges() {
        assertArrayEquals(stored, read("s.txt"))
        assertArrayEquals(deflated, read("d.txt"))
        // Ranges end exclusively. ByteRange(5, 15) gives 10 bytes, the 110 bytes of ByteRange(150,
        // 260) span more than one 100-byte chunk, and ByteRange(340) with no end runs to 350.
        assertArrayEquals(stored.copyOfRange(5, 15), read("s.txt", ByteRange(5, 15)))
        assertArrayEquals(stored.copyOfRange(150, 260), read("s.txt", ByteRange(150, 260)))
        assertArrayEquals(stored.copyOfRange(340, 350), read("s.txt", ByteRange(340)))
        // Only the stored entry takes ranges, which matches the refusal for d.txt below.
        assertTrue(provider.getResourceInfo("s.txt", ReadOptions()).supportsRangeRequests)
        assertFalse(provider.getResourceInfo("d.txt", ReadOptions()).supportsRangeRequests)
        // The sizes are the uncompressed lengths, listed in archive order.
        assertEquals(listOf(350L, deflated.size.toLong()), provider.resources.map { it.size })
    }

    @Test
    fun refusesBadRangesAndUnknownPaths() {
        // The refused ranges are an end past 350, an empty range, a negative start, and a start
        // equal to the size with no end.
        for (range in listOf(ByteRange(0, 351), ByteRange(10, 10), ByteRange(-1, 5), ByteRange(350))) {
            assertThrows(IllegalArgumentException::class.java) { read("s.txt", range) }
        }
        assertThrows(IllegalArgumentException::class.java) { read("d.txt", ByteRange(0, 5)) }
        assertThrows(ResourceException.NotFoundException::class.java) { read("none.txt") }
        assertThrows(ResourceException.NotFoundException::class.java) { provider.getResourceInfo("none.txt", ReadOptions()) }
        val resource = provider.openResource("s.txt", ReadOptions())
        // Once bytes has been read, asking the same resource for its stream throws
        // IllegalStateException.
        resource.bytes
        assertThrows(IllegalStateException::class.java) { resource.inputStream }
        // A chunk that cannot be read fails the read instead of ending the entry early.
        val failing = ZipResourceProvider(object : DataSource by source {
            // Only reads starting at offset 0 succeed. Every later read throws IOException, and
            // that exception must reach the caller.
            override fun readRange(start: Long, end: Long) = if (start == 0L) source.readRange(start, end) else throw IOException()
        }, information, 1)
        assertThrows(IOException::class.java) { failing.openResource("s.txt", ReadOptions()).bytes }
    }

    @Test
    fun chunkCacheServesRepeatedReads() {
        // After the first full read, a second read of the same entry makes no further calls on
        // source.
        read("s.txt")
        val afterFirst = reads
        assertArrayEquals(stored, read("s.txt"))
        assertEquals(afterFirst, reads)
    }
}
