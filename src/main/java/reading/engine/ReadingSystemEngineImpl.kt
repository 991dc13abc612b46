/*
 * Loads EPUB and PDF publications over the reading system channels and keeps what each load
 * creates in storage under integer ids. The init block hands this engine to the channels before
 * its own fields are set. Each load then reserves an id for a data source or resource provider,
 * asks the event bus to build the package under that id, wraps the result in a publication and
 * stores it. If any step throws, that id's entry is removed again. The callback overloads run the
 * suspend loaders through convertToCallbacks, and LicenseManager decides whether EPUBs go through
 * a zip resource provider or straight from their data source.
 */
package reading.engine

import app.core.api.error.ReadException
import app.core.api.error.toReadException
import app.core.api.event.EngineEventBus
import app.core.api.license.LicenseListener
import app.engine.notification.EngineNotification.CreateSyncMediaPlayerNotification
import app.core.publication.document.epub.PublicationMetadataSource
import app.zip.DataSource
import app.zip.Result
import app.zip.ZipResourceProvider
import app.zip.convertToCallbacks
import app.epub.decryption.DecryptingResourceProvider
import app.zip.archive.ZipResourceProviderOptions
import channel.ChannelFactory
import channel.ChannelHandler
import channel.ChannelListener
import channel.EngineListenerRegistry
import channel.EventBus
import channel.FileAccess
import channel.ReadingSystemChannels
import channel.ReadingSystemChannelsImpl
import com.telnetro.readingsystem.base.EpubConfig
import com.telnetro.readingsystem.base.EpubPublication
import com.telnetro.readingsystem.base.EpubSource
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.LicenseEngineEventType
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.PdfConfig
import com.telnetro.readingsystem.base.PdfPublication
import com.telnetro.readingsystem.base.PlayerFactory
import com.telnetro.readingsystem.base.PlayerOptions
import com.telnetro.readingsystem.base.ReadingSystemEngine
import com.telnetro.readingsystem.base.ReadingSystemPublication
import com.telnetro.readingsystem.base.Timeline
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.SearchEngine
import reading.engine.TimelinePlayer
import events.VerifiedLicenseEvents
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import metadata.PublicationTitle
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

/**
 * Loads EPUB and PDF publications through the reading system channels and keeps them,
 * their data sources and their players in [storage].
 */
class ReadingSystemEngineImpl internal constructor(
    val storage: EngineStorage,

    val readingSystemChannels: ReadingSystemChannels,
) : CoroutineScope, ReadingSystemEngine, EngineListenerRegistry, ChannelListener, ChannelFactory, ChannelHandler {

    /**
     * License listeners are called in the order they were added; this class only ever adds to the
     * list.
     */
    private val listeners: MutableList<LicenseListener>
    /**
     * Parent job of this scope; as a SupervisorJob, one failing child coroutine does not cancel
     * the others.
     */
    private val job: CompletableJob
    private val fileAccess: FileAccess
    private val eventBus: EventBus
    private val playerFactory: PlayerFactory
    private val engineEventBus: EngineEventBus
    /**
     * Both are built on first use and get this engine, so every later call returns the same
     * instance.
     */
    private val readerViewImpl: ReaderView by lazy { ReaderViewImpl(this) }
    private val searchEngineImpl: SearchEngine by lazy { SearchEngineImpl(this) }

    /**
     * The cast requires the concrete ReadingSystemChannelsImpl; any other ReadingSystemChannels
     * makes construction throw. setEngine runs before the fields below are assigned, so they are
     * still unset while it runs.
     */
    init {
        val readingSystemChannelsImpl = readingSystemChannels as ReadingSystemChannelsImpl

        readingSystemChannelsImpl.publicationChannel.setEngine(this)
        readingSystemChannelsImpl.eventBus.setEngine(this)
        readingSystemChannelsImpl.fileAccess.setEngine(this)
        readingSystemChannelsImpl.messageChannel.setEngine(this)

        job = SupervisorJob()
        listeners = mutableListOf()

        fileAccess = readingSystemChannelsImpl.fileAccess
        eventBus = readingSystemChannelsImpl.eventBus
        // The player factory gets the timeline and player channels plus this engine.
        playerFactory = PlayerFactoryImpl(
            readingSystemChannelsImpl.timelineChannel,
            readingSystemChannelsImpl.playerChannel,
            this
        )

        // One VerifiedLicenseEvents object both listens on the event channel and is what
        // getEventBus returns.
        val licenseEvents = VerifiedLicenseEvents(readingSystemChannelsImpl.eventChannel)
        readingSystemChannelsImpl.eventChannel.setListener(licenseEvents)
        engineEventBus = licenseEvents
    }

    /**
     * Coroutines started in this scope run on the main dispatcher under job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Maps each reading-session event type to the matching LicenseListener method and calls it on
     * every registered listener; any other type is ignored. For example, a
     * LICENSE_READING_SESSION_BLOCKED event calls onLicenseReadingSessionBlocked on each listener
     * in turn.
     */
    override fun onLicenseEvent(licenseEngineEventData: LicenseEngineEventData) {
        when (licenseEngineEventData.type) {
            LicenseEngineEventType.LICENSE_READING_SESSION_STARTED -> for (listener in listeners) {
                listener.onLicenseReadingSessionStarted(licenseEngineEventData)
            }
            LicenseEngineEventType.LICENSE_READING_SESSION_PENDING -> for (listener in listeners) {
                listener.onLicenseReadingSessionPending(licenseEngineEventData)
            }
            LicenseEngineEventType.LICENSE_READING_SESSION_OFFLINE -> for (listener in listeners) {
                listener.onLicenseReadingSessionOffline(licenseEngineEventData)
            }
            LicenseEngineEventType.LICENSE_READING_SESSION_CONTINUED -> for (listener in listeners) {
                listener.onLicenseReadingSessionContinued(licenseEngineEventData)
            }
            LicenseEngineEventType.LICENSE_READING_SESSION_BLOCKED -> for (listener in listeners) {
                listener.onLicenseReadingSessionBlocked(licenseEngineEventData)
            }
            else -> {}
        }
    }

    override fun getReaderView(): ReaderView = readerViewImpl

    override fun getSearchEngine(): SearchEngine = searchEngineImpl

    override fun getEventBus(): EngineEventBus {
        return engineEventBus
    }

    /**
     * Runs the private suspend loadPdf and passes its Result to onSuccess or onError through
     * convertToCallbacks.
     */
    override fun loadPdf(config: PdfConfig, onSuccess: (PdfPublication) -> Unit, onError: (ReadException) -> Unit) {
        convertToCallbacks(
            { loadPdf(config) },
            onSuccess,
            onError
        )
    }

    override fun getPlayerFactory(): PlayerFactory {
        return playerFactory
    }

    /**
     * Null unless createPlayer stored a player under this id.
     */
    override fun getPlayer(id: Int): TimelinePlayerImpl? {
        return storage.players[id]
    }

    /**
     * Any Timeline that is not a TimelineImpl fails the require with IllegalArgumentException. The
     * notification sends the player's options, id and timeline id over the event bus before the
     * player is stored for later getPlayer lookups.
     */
    override fun createPlayer(timeline: Timeline, options: PlayerOptions): TimelinePlayer {
        require(timeline is TimelineImpl) { "Timeline instance was not created by this ReadingSystem" }

        val player = TimelinePlayerImpl(timeline, options, readingSystemChannels.messageChannel)

        eventBus.sendNotification(
            CreateSyncMediaPlayerNotification(
                player.options,
                player.id,
                player.timeline.id,
            )
        )

        storage.players[player.id] = player

        return player
    }

    /**
     * Same callback bridge as for PDF, around the suspend loadEpub that picks the loading path.
     */
    override fun loadEpub(config: EpubConfig, onSuccess: (EpubPublication) -> Unit, onError: (ReadException) -> Unit) {
        convertToCallbacks(
            { loadEpub(config) },
            onSuccess,
            onError
        )
    }

    /**
     * Registers the config's data source, lets the event bus build the package from it under that
     * id, and stores the resulting publication. Any Throwable becomes a ReadException and the data
     * source under id is removed again.
     */
    private suspend fun loadEpubUsingDataSource(
        config: EpubConfig
    ): Result<EpubPublication> {
        var id: Int = -1
        return try {
            id = storage.addDataSource(config.dataSource)

            val currentDate = Calendar.getInstance()
            // Marks the load start in LoadTimer just before the event bus call.
            LoadTimer.startTime = currentDate.timeInMillis

            val pkg = eventBus.loadEpubFromDataSource(id, config)

            val epub = EpubPublicationImpl(
                pkg,
                config.options,
                config.metadataItems,
                fileAccess,
                this,
                readingSystemChannels.messageChannel,
                readingSystemChannels.rendererChannel,
                readingSystemChannels.imageDecoderChannel,
            )
            storage.addPublication(epub)

            Result.Success(epub)
        } catch (error: Throwable) {
            val exception = toReadException(error)
            storage.removeDataSource(id)
            Result.Failure(exception)
        }
    }

    /**
     * Creates a ZipResourceProvider for a given zip archive.
     */
    private suspend fun createZipResourceProvider(
        dataSource: DataSource,
        options: ZipResourceProviderOptions
    ): Result<ZipResourceProvider> {
        // Reserves an id for the data source and opens the archive under it over the zip channel,
        // passing the source size and the provider options.
        var id: Int = -1
        val archiveResult = try {
            id = storage.addDataSource(dataSource)

            val archive = readingSystemChannels.zipChannel.openZipArchive(id, dataSource.size, options)

            Result.Success(archive)
        } catch (error: Throwable) {
            Result.Failure(toReadException(error))
        }

        // On success the provider combines the same data source, the opened archive and
        // options.chunkCacheSize. On failure the data source under id is removed and the
        // ReadException is passed on.
        return when (archiveResult) {
            is Result.Success -> Result.Success(
                ZipResourceProvider(
                    dataSource,
                    archiveResult.data,
                    options.chunkCacheSize
                )
            )
            is Result.Failure -> {
                storage.removeDataSource(id)

                Result.Failure(archiveResult.exception)
            }
        }
    }

    /**
     * Suspend entry point that returns a Result; the callback overload above wraps it.
     */
    suspend fun loadEpub(config: EpubConfig): Result<EpubPublication> {
        // Without the zip resource provider the EPUB is loaded straight from its data source
        if (!LicenseManager.useZipResourceProvider()) {
            return loadEpubUsingDataSource(config)
        }

        val zipResourceProviderResult = createZipResourceProvider(
            config.dataSource,
            config.zipResourceProviderOptions
        )

        // A failed provider result is returned unchanged, so the caller sees the error from
        // opening the archive.
        val zipResourceProvider: ZipResourceProvider = when (zipResourceProviderResult) {
            is Result.Success -> zipResourceProviderResult.data
            is Result.Failure -> return zipResourceProviderResult
        }

        // The id storage just gave the zip's data source.
        val epubId = storage.idCounter

        val metadataItems = config.metadataItems

        // Bundles the provider with the config's players, options, that data-source id, metadata
        // items, reading-session options and encryption methods.
        val epubConfig = EpubSource(
            zipResourceProvider,
            config.availablePlayers,
            config.options,
            epubId,
            metadataItems,
            config.readingSessionOptions,
            config.encryptionMethods,
        )

        return loadEpubFromPackage(epubConfig)
    }

    /**
     * Pre-increments storage.idCounter and stores the provider under the new value, so it gets its
     * own id next to the zip's data source. For example, a data source at 4 puts the provider at
     * 5. The catch removes only that provider entry.
     */
    private suspend fun loadEpubFromPackage(source: EpubSource): Result<EpubPublication> {
        var id: Int = -1
        return try {
            val resourceProvider = source.resourceProvider
            storage.resourceProviders[++storage.idCounter] = resourceProvider
            id = storage.idCounter

            val currentDate = Calendar.getInstance()
            LoadTimer.startTime = currentDate.timeInMillis

            val pkg = eventBus.loadEpub(id, source)

            // Copies the metadata items so that adding the title does not change
            // source.metadataItems.
            val metadataItemList = source.metadataItems.toMutableList()

            // The title is taken only when pkg.document is a PublicationMetadataSource and every
            // step of the chain is non-null; otherwise the items stay as given.
            val title = (pkg.document as? PublicationMetadataSource)?.packageDocument?.metadata?.title?.value

            if (title != null) {
                metadataItemList.add(
                    PublicationTitle(title)
                )
            }

            // Decryption wrapping happens only when the package has encryption.xml entries.
            if (pkg.xmlEncryptionEntries.isNotEmpty()) {
                // The decrypting provider wraps the plain one and gets the encryption entries, the
                // source's encryption methods and the same id.
                val decryptingProvider = DecryptingResourceProvider(
                    pkg.xmlEncryptionEntries,
                    source.encryptionMethods,
                    source.resourceProvider,
                    id,
                )
                // Replaces the plain provider under the same id, so every lookup by id from here
                // on gets the decrypting one.
                storage.resourceProviders[id] = decryptingProvider
            }

            // The publication receives the metadata items with the title added above.
            val epub = EpubPublicationImpl(
                pkg,
                source.options,
                metadataItemList,
                fileAccess,
                this,
                readingSystemChannels.messageChannel,
                readingSystemChannels.rendererChannel,
                readingSystemChannels.imageDecoderChannel,
                // The provider stored under id: the decrypting one when the package has
                // encryption.xml entries, so fetchResource reads what the resource requests read.
                storage.resourceProviders.getValue(id),
            )
            // The publication is stored only after the package loaded and the provider is settled.
            storage.addPublication(epub)

            Result.Success(epub)
        } catch (error: Throwable) {
            val exception = toReadException(error)
            // Drops the provider registered under id and returns the error as a ReadException.
            storage.resourceProviders.remove(id)
            Result.Failure(exception)
        }
    }

    /**
     * Same reserve, load, wrap and roll-back steps as loadEpubUsingDataSource, with a PDF source
     * and no metadata items.
     */
    private suspend fun loadPdf(config: PdfConfig): Result<PdfPublication> {
        var id: Int = -1

        return try {
            id = storage.addDataSource(config.dataSource)

            val date = Calendar.getInstance()
            LoadTimer.startTime = date.timeInMillis

            val pdfSource = eventBus.loadPdf(id, config)

            val pdf = PdfPublicationImpl(
                pdfSource,
                config.options,
                fileAccess,
                readingSystemChannels.rendererChannel,
                readingSystemChannels.messageChannel,
                this,
                readingSystemChannels.imageDecoderChannel,
            )

            storage.addPublication(pdf)

            Result.Success(pdf)
        } catch (error: Throwable) {
            val exception = toReadException(error)
            storage.removeDataSource(id)
            Result.Failure(exception)
        }
    }

    /**
     * Reads storage.dataSources only; null when no data source is registered under id.
     */
    override fun getResourceProvider(id: Int): DataSource? {
        val provider = storage.dataSources[id]
        return provider
    }

    /**
     * Null when no publication is stored under id.
     */
    override fun getPublication(id: Int): Publication? {
        return storage.publicationMap[id]
    }

    /**
     * The listener receives every later reading-session event that onLicenseEvent dispatches.
     */
    override fun addListener(listener: LicenseListener) {
        listeners.add(listener)
    }

    /**
     * Returns a copy of the stored publications, so later loads do not change a list already
     * handed out.
     */
    override fun getPublications(): List<ReadingSystemPublication> {
        return storage.publicationMap.values.toList()
    }
}
