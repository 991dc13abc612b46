/*
 * Gives an EPUB publication its resource provider and its sync media timelines. resourceProvider
 * returns the provider passed in at construction or opened earlier. Otherwise it looks the source
 * up by the package's data source id, opens a zip archive on it through the engine's zip channel,
 * and caches the new provider in the same field. createSyncMediaTimeline sends one bridge request
 * through the engine and hands the new timeline to ok, or a failure to err.
 */
package reading.engine

import app.core.api.error.ReadException
import app.reader.epub.EpubReaderPublicationOptions
import app.reader.bridge.protocol.publication.requests.ReaderPublicationCreateEpubSyncMediaTimelineRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationCreateEpubSyncMediaTimelineResponse
import app.zip.ResourceProvider
import app.zip.ZipResourceProvider
import app.zip.archive.ZipResourceProviderOptions
import channel.BridgeChannel
import channel.EpubPackage
import channel.FileAccess
import com.telnetro.readingsystem.base.EpubPublication
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.Timeline
import metadata.PublicationTitle

/**
 * An EPUB the engine loaded. Its resources are read from the provider the engine stored for its
 * load (decrypting where encryption.xml names entries), or else from a zip resource provider opened
 * on the data source it was loaded from.
 */
class EpubPublicationImpl(
    val pkg: EpubPackage,
    options: EpubReaderPublicationOptions,
    val metadataItems: List<PublicationTitle>,
    fileAccess: FileAccess,
    engine: ReadingSystemEngineImpl,
    messageChannel: BridgeChannel,
    rendererChannel: BridgeChannel,
    imageDecoderChannel: BridgeChannel,
    private var loadedResourceProvider: ResourceProvider? = null,
) : Publication(pkg.publicationId, pkg.readerPublication, engine, imageDecoderChannel), EpubPublication {

    override suspend fun resourceProvider(): ResourceProvider {
        // Once a provider is cached, later calls skip the lookup and do not open the archive
        // again.
        loadedResourceProvider?.let { return it }
        val dataSourceId = pkg.dataSourceId
        val dataSource = engine.getResourceProvider(dataSourceId)
            ?: throw ReadException("No data source with id $dataSourceId")
        val options = ZipResourceProviderOptions()
        // The archive is opened with the source's size, and the same options object later gives
        // the provider its chunk cache size.
        val archive = engine.readingSystemChannels.zipChannel.openZipArchive(dataSourceId, dataSource.size, options)
        return ZipResourceProvider(dataSource, archive, options.chunkCacheSize).also { loadedResourceProvider = it }
    }

    override fun createSyncMediaTimeline(documents: List<ReaderDocument>, ok: (Timeline) -> Unit, err: (ReadException) -> Unit) = engine.callBridge(
        {
            // The response is cast without a check, so any other response type throws
            // ClassCastException.
            val response = publicationChannel.request(ReaderPublicationCreateEpubSyncMediaTimelineRequest(id, documents))
            TimelineImpl((response as ReaderPublicationCreateEpubSyncMediaTimelineResponse).syncMediaTimelineId)
        },
        ok, err,
    )
}
