/*
 * Serves as the base for a loaded publication and exposes the data it was built from. It reads
 * resources through a provider the subclass supplies, and it makes locations on which navigation
 * item references are fetched over the publication channel. Calls that touch the bridge or the
 * provider go through engine.callBridge, so their results arrive through the ok and err callbacks
 * rather than as return values. Reader view state is observed through the engine's reader view,
 * which filters it by this publication's id.
 */
package reading.engine

import app.core.api.error.ReadException
import app.reader.bridge.protocol.publication.requests.ReaderPublicationFetchNavigationItemReferencesRequest
import app.reader.bridge.protocol.publication.responses.ReaderPublicationFetchNavigationItemReferencesResponse
import app.zip.ReadOptions
import app.zip.ResourceProvider
import channel.BridgeChannel
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderPublicationData
import com.telnetro.readingsystem.base.ReaderPublicationLocation
import com.telnetro.readingsystem.base.ReadingSystemPublication
import com.telnetro.readingsystem.base.NavigationItemReferences
import com.telnetro.readingsystem.base.NavigationItemReferencesOptions
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.SyncMediaType
import shared.core.model.locator.SimpleLocator

/**
 * A publication the engine loaded, under the id the reading engine gave it. Requests about it go
 * over the READER_PUBLICATION channel.
 */
abstract class Publication(
    val id: Int,
    private val readerPublication: ReaderPublicationData,
    protected val engine: ReadingSystemEngineImpl,
    protected val publicationChannel: BridgeChannel,
) : ReadingSystemPublication {

    /**
     * The provider the publication's resources are read from.
     */
    protected abstract suspend fun resourceProvider(): ResourceProvider

    /**
     * The view reports no errors of its own; onState gets each state of the reader view while it
     * shows this publication's documents.
     */
    override fun observeReaderViewState(onState: (ReaderViewStateData) -> Unit, onError: (ReadException) -> Unit) {
        (engine.getReaderView() as ReaderViewImpl).observeState(id, onState)
    }

    /**
     * Each document is wrapped with this publication's id; the reader view later reads that id to
     * decide which publication's state observers to call.
     */
    override fun getReaderDocuments(): List<ReaderDocument> = readerPublication.readerDocuments.map { ReaderDocument(id, it) }

    /**
     * The provider is asked for inside the suspend block on every call, so any exception from
     * getting it, opening the resource or reading its bytes reaches err as a ReadException.
     */
    override fun fetchResource(src: String, ok: (ByteArray) -> Unit, err: (ReadException) -> Unit) = engine.callBridge(
        { resourceProvider().openResource(src, ReadOptions()).bytes },
        ok, err,
    )

    override fun getReaderPublicationData(): ReaderPublicationData = readerPublication

    override fun getIdentifier(): String = readerPublication.identifier

    override fun getSyncMediaTypes(): List<SyncMediaType> = readerPublication.syncMediaTypes

    /**
     * Gives a location only for locators of this publication; a locator whose
     * publicationIdentifier differs from getIdentifier() gives null.
     */
    override fun getLocation(locator: SimpleLocator): ReaderPublicationLocation? =
        if (locator.publicationIdentifier == getIdentifier()) Location(locator) else null

    /**
     * Inner class, so the location reaches the publication's id, engine and channel without
     * keeping them itself.
     */
    private inner class Location(private val locator: SimpleLocator) : ReaderPublicationLocation {
        override fun fetchNavigationItemReferences(options: NavigationItemReferencesOptions, ok: (NavigationItemReferences) -> Unit, err: (ReadException) -> Unit) = engine.callBridge(
            {
                val request = ReaderPublicationFetchNavigationItemReferencesRequest(id, locator, options)
                // The reply is cast with as, so a reply of another type throws ClassCastException,
                // which callBridge catches and hands to err.
                NavigationItemReferences((publicationChannel.request(request) as ReaderPublicationFetchNavigationItemReferencesResponse).references)
            },
            ok, err,
        )
    }
}
