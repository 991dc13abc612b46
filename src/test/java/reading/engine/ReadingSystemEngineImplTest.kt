/*
 * Drives ReadingSystemEngineImpl, built by ReadingSystemEngineFactory on a StandInEngine, through
 * EPUB and PDF loads, resource fetches, license events and failure paths. Loads report through
 * onSuccess and onError callbacks that arrive on the main looper, so load idles the looper and
 * returns whichever value came back. LicenseManager's state lasts for the whole process, and
 * setUseZipResourceProvider picks one of two EPUB load paths. The tests that loop over both paths
 * set it on each pass, and @After restores true.
 */
package reading.engine

import android.os.Looper
import app.core.api.error.ReadException
import app.core.api.license.LicenseListener
import app.epub.XmlEncryptionEntry
import app.pdf.publication.PdfPublicationOptions
import app.reader.epub.EpubReaderPublicationOptions
import app.reader.pdf.PdfReaderPublicationOptions
import app.zip.DataSource
import app.zip.archive.ZipResourceProviderOptions
import app.zip.model.ResourceMetadata
import com.telnetro.readingsystem.base.EpubConfig
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.LicenseEngineEventType
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.PdfConfig
import com.telnetro.readingsystem.base.Timeline
import com.telnetro.readingsystem.base.EncryptionMethod
import com.telnetro.readingsystem.base.NavigationItemReferences
import com.telnetro.readingsystem.base.NavigationItemReferencesOptions
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.SharedReaderPublicationOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shared.core.model.locator.SimpleLocator
import standin.StandInEngine

/** ReadingSystemEngineImpl on the stand-in of the reading engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadingSystemEngineImplTest {
    /**
     * The engine is kept so tests can read what the engine handed to it, such as the text of
     * loaded documents.
     */
    private val standIn = StandInEngine()
    private val engine = ReadingSystemEngineFactory.create(standIn)
    /**
     * The path is relative to the working directory the tests run in.
     */
    private val sampleEpub = File("stubs/samples/sample.epub").readBytes()

    init {
        // A format-valid test credential; the license server's stand-in refuses it anyway.
        runCatching { LicenseManager.setLicenseCredentials("00000000-0000-4000-8000-000000000000", "test") }
        // Each test starts on the ZipResourceProvider path, whatever an earlier test left.
        LicenseManager.setUseZipResourceProvider(true)
    }

    /** The load path is process-wide: leave it at the default for the other tests. */
    @After
    fun resetLoadPath() = LicenseManager.setUseZipResourceProvider(true)

    /**
     * Serves a byte array as a DataSource, with end exclusive as copyOfRange takes it.
     */
    private class Bytes(private val data: ByteArray) : DataSource {
        override val size: Long get() = data.size.toLong()
        override fun readRange(start: Long, end: Long) = data.copyOfRange(start.toInt(), end.toInt())
    }

    /** The resource paths the encryption method was given. */
    private val decryptedPaths = mutableSetOf<String>()

    /** XOR with 0x5A, its own inverse. */
    private val xor = object : EncryptionMethod {
        override val name = "urn:test:xor"
        // Records every path it decrypts, so tests can see which resources went through it and
        // under what path.
        override fun decrypt(data: ByteArray, info: ResourceMetadata, entry: XmlEncryptionEntry) =
            ByteArray(data.size) { (data[it].toInt() xor 0x5A).toByte() }.also { decryptedPaths += info.path }
    }

    /**
     * Both configs use the same session and shared options; only the data and, for EPUB, the
     * encryption methods vary.
     */
    private fun epubConfig(data: ByteArray, methods: List<EncryptionMethod> = emptyList()) =
        EpubConfig(Bytes(data), ReadingSessionOptions("pub", "user"), EpubReaderPublicationOptions(SharedReaderPublicationOptions(false, "", ""), true), methods)

    private fun pdfConfig(data: ByteArray) = PdfConfig(
        Bytes(data), ReadingSessionOptions("pub", "user"), PdfReaderPublicationOptions(SharedReaderPublicationOptions(false, "", ""), true), PdfPublicationOptions(500)
    )

    /** Starts a load, runs the main looper, and returns what reached onSuccess or onError. */
    private fun <T> load(start: (onSuccess: (T) -> Unit, onError: (ReadException) -> Unit) -> Unit): Any? {
        // onSuccess and onError write to one variable, so callers tell the outcomes apart by type.
        // The variable stays null if neither callback ran while the looper idled.
        var result: Any? = null
        start({ result = it }, { result = it })
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun loadEpubByBothPaths() {
        // Each pass loads the same book on one path. The publication must be registered under its
        // id, list both chapters and serve the image.
        for (useZipResourceProvider in listOf(true, false)) {
            LicenseManager.setUseZipResourceProvider(useZipResourceProvider)
            val epub = load { ok, err -> engine.loadEpub(epubConfig(sampleEpub), ok, err) } as EpubPublicationImpl
            assertSame(epub, engine.getPublication(epub.id))
            assertEquals(listOf("OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml"), epub.getReaderDocuments().map { it.path })
            // The title the load reported goes with the publication's metadata items.
            if (useZipResourceProvider) assertEquals("A Small Sample Book", epub.metadataItems.single().title)
            // Bytes 1 to 3 of a PNG file spell "PNG", right after the signature's first byte.
            val image = load<ByteArray> { ok, err -> epub.fetchResource("OEBPS/images/square.png", ok, err) } as ByteArray
            assertEquals("PNG", String(image, 1, 3))
        }
    }

    @Test
    fun loadEpubDecryptsTheResourcesEncryptionXmlNames() {
        // Builds a minimal EPUB whose chapter and navigation document are stored XOR-scrambled and
        // listed in META-INF/encryption.xml under the test algorithm.
        val chapter = "<html><body><p>Secret text</p></body></html>".toByteArray()
        val book = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                fun put(path: String, data: ByteArray) { zip.putNextEntry(java.util.zip.ZipEntry(path)); zip.write(data) }
                put("META-INF/container.xml", """<container xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles>
                    <rootfile full-path="OEBPS/c.opf"/></rootfiles></container>""".toByteArray())
                // Both CipherReference URIs are full paths from the zip root, and decryptedPaths
                // must hold exactly these forms on either path.
                put("META-INF/encryption.xml", """<encryption xmlns="urn:oasis:names:tc:opendocument:xmlns:container"
                    xmlns:enc="http://www.w3.org/2001/04/xmlenc#"><enc:EncryptedData><enc:EncryptionMethod Algorithm="urn:test:xor"/>
                    <enc:CipherData><enc:CipherReference URI="OEBPS/c.xhtml"/></enc:CipherData></enc:EncryptedData>
                    <enc:EncryptedData><enc:EncryptionMethod Algorithm="urn:test:xor"/>
                    <enc:CipherData><enc:CipherReference URI="OEBPS/nav.xhtml"/></enc:CipherData></enc:EncryptedData></encryption>""".toByteArray())
                put("OEBPS/c.opf", """<package xmlns="http://www.idpf.org/2007/opf" xmlns:dc="http://purl.org/dc/elements/1.1/"><metadata>
                    <dc:identifier>id</dc:identifier></metadata><manifest><item id="c" href="c.xhtml"/>
                    <item id="nav" href="nav.xhtml" properties="nav"/></manifest>
                    <spine><itemref idref="c"/></spine></package>""".toByteArray())
                // Running the self-inverse XOR over the plain text produces the stored ciphertext.
                put("OEBPS/c.xhtml", xor.decrypt(chapter, ResourceMetadata("", null, false), XmlEncryptionEntry("", "", "")))
                val nav = """<html xmlns="http://www.w3.org/1999/xhtml"><body><nav><ol><li><a href="c.xhtml">C</a></li></ol></nav></body></html>"""
                put("OEBPS/nav.xhtml", xor.decrypt(nav.toByteArray(), ResourceMetadata("", null, false), XmlEncryptionEntry("", "", "")))
            }
        }.toByteArray()
        for (useZipResourceProvider in listOf(true, false)) {
            LicenseManager.setUseZipResourceProvider(useZipResourceProvider)
            // The recorded paths are cleared so each pass shows only its own decryptions.
            decryptedPaths.clear()
            val epub = load { ok, err -> engine.loadEpub(epubConfig(book, listOf(xor)), ok, err) } as Publication
            // The engine received the plain chapter text, so the chapter was decrypted before it
            // was handed over.
            assertEquals("Secret text", standIn.publications.getValue(epub.id).documents.single().text)
            // The encrypted navigation document gives the chapter's TOC item, as loadNavigationItems asks.
            val location = epub.getLocation(SimpleLocator(epub.getIdentifier(), "OEBPS/c.xhtml#char=0,6"))!!
            val items = load<NavigationItemReferences> { ok, err -> location.fetchNavigationItemReferences(NavigationItemReferencesOptions(listOf(NavigationCollectionType.TOC), true), ok, err) } as NavigationItemReferences
            assertEquals(listOf(0), items.getReferences().map { it.index })
            // Both paths give the method the resource's path from the zip root.
            assertEquals(setOf("OEBPS/c.xhtml", "OEBPS/nav.xhtml"), decryptedPaths)
            // A tap on an image reads through the same decrypting provider as the reader view.
            if (useZipResourceProvider) {
                // Only the ZipResourceProvider path is checked here; fetching the encrypted
                // chapter returns its plain bytes.
                val bytes = load<ByteArray> { ok, err -> epub.fetchResource("OEBPS/c.xhtml", ok, err) }
                assertEquals(String(chapter), String(bytes as ByteArray))
            }
        }
    }

    @Test
    fun loadPdf() {
        // The sample PDF reports 3 pages through the publication's source.
        val pdf = load { ok, err -> engine.loadPdf(pdfConfig(File("stubs/samples/sample.pdf").readBytes()), ok, err) }
        assertEquals(3, (pdf as PdfPublicationImpl).pdfSource.publication.pageCount)
    }

    @Test
    fun createPlayerRefusesATimelineItDidNotMake() {
        // A Timeline object the engine did not create is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { engine.createPlayer(object : Timeline {}) }
    }

    @Test
    fun licenseEventsReachListenersByType() {
        // Each callback records its event name, so the list shows the order of events as well as
        // their types.
        val calls = mutableListOf<String>()
        engine.addListener(object : LicenseListener {
            override fun onLicenseReadingSessionStarted(licenseEngineEventData: LicenseEngineEventData) { calls += "started" }
            override fun onLicenseReadingSessionPending(licenseEngineEventData: LicenseEngineEventData) { calls += "pending" }
            override fun onLicenseReadingSessionOffline(licenseEngineEventData: LicenseEngineEventData) { calls += "offline" }
            override fun onLicenseReadingSessionContinued(licenseEngineEventData: LicenseEngineEventData) { calls += "continued" }
            override fun onLicenseReadingSessionBlocked(licenseEngineEventData: LicenseEngineEventData) {
                calls += "blocked: ${licenseEngineEventData.message}"
            }
        })
        load { ok, err -> engine.loadEpub(epubConfig(sampleEpub), ok, err) }
        engine.onLicenseEvent(LicenseEngineEventData(LicenseEngineEventType.LICENSE_READING_SESSION_OFFLINE, null))
        // The load brings the license server's refusal, reported as blocked with its message. The
        // event passed in by hand then arrives as offline, after it.
        assertEquals(listOf("blocked: The license server refused the reading session.", "offline"), calls)
    }

    @Test
    fun aFileThatIsNoBookReachesOnErrorAndLeavesNoDataSource() {
        // Text repeated ten times is neither a zip nor a PDF. Each of the three loads must end in
        // onError, and afterwards no data source may remain registered.
        val junk = "not a book".repeat(10).toByteArray()
        for (useZipResourceProvider in listOf(true, false)) {
            LicenseManager.setUseZipResourceProvider(useZipResourceProvider)
            assertTrue(load { ok, err -> engine.loadEpub(epubConfig(junk), ok, err) } is ReadException)
        }
        assertTrue(load { ok, err -> engine.loadPdf(pdfConfig(junk), ok, err) } is ReadException)
        assertTrue(engine.storage.dataSources.isEmpty())
    }

    @Test
    fun aFailedRequestReachesItsCallerAsReadException() {
        val error = assertThrows(ReadException::class.java) {
            // The zip channel is asked to open an archive for a data source id that was never
            // registered. The request fails, and the failure reaches the caller as a ReadException
            // carrying the channel's message.
            runBlocking { engine.readingSystemChannels.zipChannel.openZipArchive(99, 100, ZipResourceProviderOptions()) }
        }
        assertTrue(error.message!!.contains("No data source with id 99"))
    }
}
