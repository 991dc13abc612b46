/*
 * Drives publication loading over the reading system engine channel. Each load method first sends
 * a configuration notification, then a typed request, casts the reply to the matching response
 * type and wraps it in an EpubPackage or PdfPackage. The id given to a load method goes into its
 * request, and the engine's later lookups through the other channels are made by ids from the
 * engine's storage.
 */
package channel

import app.bridge.envelope.NativeBridgeChannelId
import app.engine.notification.EngineLoadRequest.LoadEpubRequest
import app.engine.notification.EngineLoadRequest.LoadEpubWithResourceProviderRequest
import app.engine.notification.EngineLoadRequest.LoadPdfRequest
import app.engine.notification.EngineNotification.ConfigurationNotification
import app.engine.notification.LoadResponse.LoadEpubResponse
import app.engine.notification.LoadResponse.LoadEpubWithResourceProviderResponse
import app.engine.notification.LoadResponse.LoadPdfResponse
import app.engine.notification.NativeResourceProviderOptions
import app.engine.notification.WebClientOptions
import com.telnetro.readingsystem.base.EpubConfig
import com.telnetro.readingsystem.base.EpubSource
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.PdfConfig

/**
 * The reading system engine's channel: loads publications and sends the engine's notifications.
 * Each load first sends the license credentials, so a load without credentials fails with
 * LicenseNotSetException before the load request reaches the engine.
 */
class EventBus(connection: NativeBridgeConnection) : BridgeChannel(connection, NativeBridgeChannelId.READING_SYSTEM_ENGINE) {

    /**
     * Loads the EPUB served by the resource provider stored under id.
     */
    suspend fun loadEpub(id: Int, source: EpubSource): EpubPackage {
        // Sent as a notification with no reply awaited, but on the same connection and before the
        // request, so it leaves first.
        sendConfiguration()
        val resourceProvider = source.resourceProvider
        // The cast throws ClassCastException if the engine answers with another message type; an
        // error reply has already surfaced as the connection's ReadException.
        val response = request(
            LoadEpubWithResourceProviderRequest(
                source.options,
                source.readingSessionOptions,
                NativeResourceProviderOptions(id, resourceProvider.resources, false, false),
                resourceProvider.zipArchiveInformation.signature.sha1Hash,
                false,
            )
        ) as LoadEpubWithResourceProviderResponse
        // dataSourceId comes from source.id, not from the id the provider options were sent with.
        return EpubPackage(response.publicationId, response.readerPublication, response.publication, response.xmlEncryptionEntries, source.id)
    }

    /**
     * Loads the EPUB straight from the data source stored under id; encrypted resources are
     * decrypted through the config's encryption methods, kept in storage under the same id.
     */
    suspend fun loadEpubFromDataSource(id: Int, config: EpubConfig): EpubPackage {
        sendConfiguration()
        // Stored before the request goes out, so a decrypt request that arrives while this call is
        // suspended already finds the methods under id; with no engine or storage set, nothing is
        // stored.
        engine?.storage?.encryptionMethods?.set(id, config.encryptionMethods)
        // Only the encryption method names travel to the engine; the method objects stay in
        // storage.
        val response = request(
            LoadEpubRequest(
                id,
                config.dataSource.size,
                config.encryptionMethods.map { it.name },
                config.options,
                config.readingSessionOptions,
                config.zipResourceProviderOptions,
            )
        ) as LoadEpubResponse
        // This path yields no XML encryption entries, so the package gets an empty list, and id
        // serves as its data source id.
        return EpubPackage(response.publicationId, response.readerPublication, response.publication, emptyList(), id)
    }

    suspend fun loadPdf(id: Int, config: PdfConfig): PdfPackage {
        sendConfiguration()
        // Only the data source's size goes into the request; no bytes travel with it.
        val response = request(
            LoadPdfRequest(id, config.dataSource.size, config.readingSessionOptions, config.pdfPublicationOptions, config.options)
        ) as LoadPdfResponse
        return PdfPackage(response.publicationId, response.readerPublication, response.publication)
    }

    private fun sendConfiguration() {
        // The credentials are read from LicenseManager on every load, so credentials set between
        // loads reach the next one.
        sendNotification(ConfigurationNotification(LicenseManager.toCredentials(), false, WebClientOptions(true, false)))
    }
}
