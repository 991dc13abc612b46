// Stand-in of the JavaScript reading engine, written for this project: the engine's own part -
// configuration, zip archive information, EPUB and PDF loads, and the license server's refusal.
package standin

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeEnvelope
import app.engine.notification.EngineLoadRequest.LoadEpubRequest
import app.engine.notification.EngineLoadRequest.LoadEpubWithResourceProviderRequest
import app.engine.notification.EngineLoadRequest.LoadPdfRequest
import app.engine.notification.EngineNotification.ConfigurationNotification
import app.engine.notification.EngineNotification.UnloadPublicationNotification
import app.engine.notification.LicenseNotification.LicenseEventNotification
import app.engine.notification.LoadResponse.LoadEpubResponse
import app.engine.notification.LoadResponse.LoadEpubWithResourceProviderResponse
import app.engine.notification.LoadResponse.LoadPdfResponse
import app.epub.XmlEncryptionEntry
import app.publication.epub.EpubPublicationData
import app.publication.pdf.PdfPublicationData
import app.reader.bridge.protocol.publication.decryptrequests.ReaderPublicationDecryptResourceRequest
import app.reader.bridge.protocol.publication.decryptresponses.ReaderPublicationDecryptResourceResponse
import app.reader.bridge.protocol.resourceprovider.requests.ResourceProviderFetchZipArchiveInformationRequest
import app.reader.bridge.protocol.resourceprovider.responses.ResourceProviderFetchZipArchiveInformationResponse
import com.fasterxml.jackson.databind.JsonNode
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.LicenseEngineEventType
import com.telnetro.readingsystem.base.ReaderPublicationData
import com.telnetro.readingsystem.base.SyncMediaType
import java.io.IOException
import java.io.ByteArrayOutputStream
import java.util.Base64
import com.telnetro.readingsystem.base.PublicationLayout

object EngineStubHandler : StubHandler {
    override fun handle(envelope: NativeBridgeEnvelope, standIn: StandInEngine): Boolean {
        when (val message = envelope.data) {
            is ConfigurationNotification -> {}
            is UnloadPublicationNotification -> standIn.publications.remove(message.publicationId)
            is ResourceProviderFetchZipArchiveInformationRequest -> {
                val zip = StandInZip(message.dataSourceSize) { start, end -> standIn.fetch(message.dataSourceId, start, end) }
                standIn.respond(envelope, ResourceProviderFetchZipArchiveInformationResponse(zip.archiveInformation(message.options)))
            }
            is LoadEpubWithResourceProviderRequest -> loadEpubWithResourceProvider(envelope, messageFields(envelope), standIn)
            is LoadEpubRequest -> loadEpub(envelope, messageFields(envelope), standIn)
            is LoadPdfRequest -> loadPdf(envelope, messageFields(envelope), standIn)
            else -> return false
        }
        return true
    }

    private fun loadEpubWithResourceProvider(envelope: NativeBridgeEnvelope, fields: JsonNode, standIn: StandInEngine) {
        val options = fields["resourceProviderOptions"]
        val resourceProviderId = options["id"].asInt()
        val paths = options["resourceManifest"].map { it["path"].asText() }.toSet()
        val read = { path: String -> standIn.readResource(resourceProviderId, path) }
        val encryptionEntries = StandInEpub.encryptedResources(paths, read).map {
            XmlEncryptionEntry(it.algorithm, "/$resourceProviderId/${it.uri}", it.uri)
        }
        val publication = epubPublication(standIn, read)
        standIn.respond(
            envelope,
            LoadEpubWithResourceProviderResponse(readerPublication(publication), EpubPublicationData(publication.title), publication.id, encryptionEntries)
        )
        refuseLicense(standIn)
    }

    /**
     * Reads the zip from the data source; resources encryption.xml names are decrypted by the
     * engine side.
     */
    private fun loadEpub(envelope: NativeBridgeEnvelope, fields: JsonNode, standIn: StandInEngine) {
        val dataSourceId = fields["dataSourceId"].asInt()
        val zip = StandInZip(fields["dataSourceSize"].asLong()) { start, end -> standIn.fetch(dataSourceId, start, end) }
        val entries = zip.entries.associateBy { it.path }
        val readStored = { path: String -> zip.read(entries[path] ?: throw IOException("No entry $path in the EPUB")) }
        val encrypted = StandInEpub.encryptedResources(entries.keys, readStored).associateBy { it.uri }
        val read = { path: String ->
            val data = readStored(path)
            val resource = encrypted[path]
            if (resource == null) data else {
                val entry = XmlEncryptionEntry(resource.algorithm, "/$dataSourceId/$path", resource.uri)
                val request = ReaderPublicationDecryptResourceRequest(dataSourceId, entry, Base64.getEncoder().encodeToString(data))
                val response = standIn.request(NativeBridgeChannelId.READER_PUBLICATION, request) as ReaderPublicationDecryptResourceResponse
                Base64.getDecoder().decode(response.data)
            }
        }
        val publication = epubPublication(standIn, read)
        standIn.respond(envelope, LoadEpubResponse(readerPublication(publication), EpubPublicationData(publication.title), publication.id))
        refuseLicense(standIn)
    }

    private fun epubPublication(standIn: StandInEngine, read: (String) -> ByteArray): StandInPublication {
        val contents = StandInEpub.parse(read)
        val publication = StandInPublication(
            id = standIn.newPublicationId(),
            identifier = contents.identifier,
            title = contents.title,
            documents = contents.spine.map { path -> StandInDocument(path) { read(path) } },
            toc = contents.toc,
            mediaOverlays = contents.mediaOverlays,
            hasMediaOverlays = contents.hasMediaOverlays,
            read = read,
        )
        standIn.publications[publication.id] = publication
        return publication
    }

    /**
     * Counts the page objects of the PDF; the identifier is the SHA-1 of its bytes.
     */
    private fun loadPdf(envelope: NativeBridgeEnvelope, fields: JsonNode, standIn: StandInEngine) {
        val dataSourceId = fields["dataSourceId"].asInt()
        val size = fields["dataSourceSize"].asLong()
        val chunkSize = maxOf(1, fields["pdfPublicationOptions"]["dataChunkSize"].asInt())
        val bytes = ByteArrayOutputStream().apply {
            for (at in 0 until size step chunkSize.toLong()) write(standIn.fetch(dataSourceId, at, minOf(size, at + chunkSize)))
        }.toByteArray()
        val text = String(bytes, Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("Not a PDF document")
        val pageCount = Regex("/Type\\s*/Page(?![A-Za-z])").findAll(text).count()
        if (pageCount == 0) throw IOException("The PDF document has no pages")
        val publication = StandInPublication(
            id = standIn.newPublicationId(),
            identifier = sha1Hex(bytes),
            title = null,
            documents = (1..pageCount).map { StandInDocument("page/$it") { ByteArray(0) } },
            toc = lazyOf(emptyList()),
            mediaOverlays = lazyOf(emptyList()),
            hasMediaOverlays = false,
            read = { path -> throw IOException("A PDF has no resource $path") },
        )
        standIn.publications[publication.id] = publication
        standIn.respond(envelope, LoadPdfResponse(readerPublication(publication, PublicationLayout.PRE_PAGINATED), PdfPublicationData(pageCount), publication.id))
        refuseLicense(standIn)
    }

    private fun readerPublication(publication: StandInPublication, layout: PublicationLayout = PublicationLayout.REFLOWABLE) = ReaderPublicationData(
        publication.identifier,
        publication.documents.map { it.path },
        if (publication.hasMediaOverlays) listOf(SyncMediaType.EPUB_MEDIA_OVERLAY) else emptyList(),
        layout,
    )

    /**
     * The license server's part: every reading session is refused.
     */
    private fun refuseLicense(standIn: StandInEngine) {
        val event = LicenseEngineEventData(
            LicenseEngineEventType.LICENSE_READING_SESSION_BLOCKED,
            "The license server refused the reading session.",
        )
        standIn.notify(NativeBridgeChannelId.READING_SYSTEM_ENGINE, LicenseEventNotification(event))
    }
}
