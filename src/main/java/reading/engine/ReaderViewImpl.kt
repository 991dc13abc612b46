/*
 * Keeps the client-side copy of a reader view and mirrors each change to the other end of the
 * channel as a notification. Navigation and locator lookups are requests whose replies come back
 * through callBridge callbacks. Setters store the value locally first, so the getters answer
 * without a round trip. A single listener set at construction feeds every incoming notification to
 * onNotification, which fans it out to the listener lists and keeps the latest page progression
 * timeline. Layers, renderers and view annotations all draw ids from one counter.
 */
package reading.engine

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeMessage
import app.core.api.error.ReadException
import app.core.api.error.toReadException
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerCreateViewAnnotationsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerDestroyViewAnnotationNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetDefaultViewAnnotationOptionsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetLayerOptionsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerSetViewAnnotationOptionsNotification
import app.reader.bridge.protocol.view.notifications.ViewAddRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewClearContentSelectionNotification
import app.reader.bridge.protocol.view.notifications.ViewCreateAnnotationLayerNotification
import app.reader.bridge.protocol.view.notifications.ViewDestroyAnnotationLayerNotification
import app.reader.bridge.protocol.view.notifications.ViewSetActiveRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewSetReaderDocumentsNotification
import app.reader.bridge.protocol.view.notifications.ViewSetResponsiveNotification
import app.reader.bridge.protocol.view.notifications.ViewSetSyncMediaPlayerNotification
import app.reader.bridge.protocol.view.notifications.ViewSetViewOptionsNotification
import app.reader.bridge.protocol.view.requests.ViewFetchLocatorFromPageIndexRequest
import app.reader.bridge.protocol.view.requests.ViewFocusOnReadingPositionRequest
import app.reader.bridge.protocol.view.requests.ViewGoToRequest
import app.reader.bridge.protocol.view.requests.ViewGoToStartRequest
import app.reader.bridge.protocol.view.requests.ViewNextRequest
import app.reader.bridge.protocol.view.requests.ViewPreviousRequest
import app.reader.bridge.protocol.view.responses.ViewFetchLocatorFromPageIndexResponse
import app.zip.Result
import app.zip.convertToCallbacks
import app.view.notification.ViewNotification.ModelStateDataChangedNotification
import app.view.notification.ViewNotification.MouseEngineEventNotification
import app.view.notification.ViewNotification.NavigationEndedNotification
import app.view.notification.ViewNotification.NavigationIntentNotification
import app.view.notification.ViewNotification.PageProgressionTimelineRecalculatedNotification
import app.view.notification.ViewNotification.PageProgressionTimelineRecalculatingNotification
import app.view.notification.ViewNotification.PageProgressionTimelineVisibleRangeChangedNotification
import app.view.notification.ViewNotification.SelectionChangedNotification
import channel.BridgeChannel
import com.telnetro.readingsystem.base.ContentElement
import com.telnetro.readingsystem.base.PageProgressionTimelinePosition
import com.telnetro.readingsystem.base.PageProgressionTimelineRange
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.AnnotationLayer
import com.telnetro.readingsystem.base.AnnotationLayerOptions
import com.telnetro.readingsystem.base.ContentElementType
import com.telnetro.readingsystem.base.ContentSelectionChangedEvent
import com.telnetro.readingsystem.base.ContentSelectionListener
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.NavigationListener
import com.telnetro.readingsystem.base.PageProgressionTimeline
import com.telnetro.readingsystem.base.PageProgressionTimelineListener
import com.telnetro.readingsystem.base.PageProgressionTimelineType
import com.telnetro.readingsystem.base.ReaderClickEvent
import com.telnetro.readingsystem.base.ReaderClickListener
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.ReaderViewOptions
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.ReadingPositionListener
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.ViewAnnotation
import com.telnetro.readingsystem.base.ViewAnnotationOptions
import shared.core.model.locator.SimpleLocator
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a bridge call in the scope and hands its result to ok, or its failure as a ReadException to
 * err.
 */
internal fun <T> CoroutineScope.callBridge(block: suspend () -> T, ok: (T) -> Unit, err: (ReadException) -> Unit) =
    convertToCallbacks({
        // Any Throwable from block, including a ClassCastException from an unexpected reply type,
        // becomes a Failure here instead of escaping, so err sees every failure of the call.
        try {
            Result.Success(block())
        } catch (error: Throwable) {
            Result.Failure(toReadException(error))
        }
    }, ok, err)

/**
 * The reader view of the engine, over the VIEW channel (its annotation layers over the
 * ANNOTATION_LAYER channel). It keeps what it was told (documents, renderers, options, layers)
 * and hands the view's notifications to its listeners.
 */
class ReaderViewImpl(private val scope: ReadingSystemEngineImpl) : ReaderView {
    // The view's channel object; annotation traffic goes out on this same object but tagged with
    // the ANNOTATION_LAYER id by annotationNotification.
    private val channel: BridgeChannel = scope.readingSystemChannels.rendererChannel
    // The last documents sent by setReaderDocuments; onNotification reads their publication ids to
    // pick which state observers to call.
    private var documents: List<ReaderDocument> = emptyList()
    private var options = ReaderViewOptions()
    // Ids given by addRenderer and looked up by setActiveRenderer; the key is the Renderer itself,
    // so its equals and hashCode decide which renderer is meant.
    private val rendererIds = HashMap<Renderer, Int>()
    private val layers = ArrayList<AnnotationLayer>()
    // Shared by layers, renderers and view annotations: creating a layer, adding a renderer, then
    // creating an annotation gives ids 1, 2 and 3.
    private var nextId = 1
    // Null until the first recalculated notification; range changes that arrive before that are
    // ignored.
    private var timeline: PageProgressionTimeline? = null

    private val selectionListeners = ArrayList<ContentSelectionListener>()
    private val timelineListeners = ArrayList<PageProgressionTimelineListener>()
    private val clickListeners = ArrayList<ReaderClickListener>()
    private val locatorListeners = ArrayList<ReadingPositionListener>()
    private val navigationListeners = ArrayList<NavigationListener>()
    // Each entry pairs a publication id with its callback; entries are never removed, so an
    // observer stays registered for the life of the view.
    private val stateObservers = ArrayList<Pair<Int, (ReaderViewStateData) -> Unit>>()

    init {
        // Set at construction, so every notification on this channel goes through onNotification;
        // one that arrives before listeners are added reaches empty lists.
        channel.setListener { onNotification(it) }
    }

    /**
     * Hands each state of the view to onState while the view shows documents of the publication.
     */
    fun observeState(publicationId: Int, onState: (ReaderViewStateData) -> Unit) {
        // Nothing is checked: the id need not match a shown publication, and a pair added twice is
        // called twice.
        stateObservers.add(publicationId to onState)
    }

    // The reply's content is ignored; only completion reaches ok.
    override fun focusOnReadingPosition(target: FocusOnReadingPositionOptions, ok: () -> Unit, fail: (ReadException) -> Unit) =
        scope.callBridge({ channel.request(ViewFocusOnReadingPositionRequest(target)) }, { ok() }, fail)

    // Success is not reported; only a failure reaches the caller, through fail.
    override fun goTo(locator: SimpleLocator, fail: (ReadException) -> Unit) =
        scope.callBridge({ channel.request(ViewGoToRequest(locator)) }, {}, fail)

    // The err callback is empty, so a failed move calls nothing and ok is not called; the same
    // holds for the next and previous page moves.
    override fun goToStart(ok: () -> Unit) = scope.callBridge({ channel.request(ViewGoToStartRequest()) }, { ok() }, {})

    override fun goToNextPage(ok: () -> Unit) = scope.callBridge({ channel.request(ViewNextRequest()) }, { ok() }, {})

    override fun goToPreviousPage(ok: () -> Unit) = scope.callBridge({ channel.request(ViewPreviousRequest()) }, { ok() }, {})

    override fun setReaderDocuments(documents: List<ReaderDocument>) {
        // Stored before sending, so getReaderDocuments and the state filtering in onNotification
        // use the new list at once.
        this.documents = documents
        channel.sendNotification(ViewSetReaderDocumentsNotification(documents))
    }

    override fun getReaderDocuments(): List<ReaderDocument> = documents

    override fun setSyncMediaPlayer(player: TimelinePlayer?) {
        // A player that isn't a TimelinePlayerImpl, and null, both send a null id.
        channel.sendNotification(ViewSetSyncMediaPlayerNotification((player as? TimelinePlayerImpl)?.id))
    }

    override fun clearContentSelection() = channel.sendNotification(ViewClearContentSelectionNotification())

    override fun createAnnotationLayer(): AnnotationLayer {
        // Post-increment: the layer takes the current counter value and the counter moves on.
        val layer = AnnotationLayerImpl(nextId++)
        layers.add(layer)
        channel.sendNotification(ViewCreateAnnotationLayerNotification(layer.layerId))
        return layer
    }

    // A copy, so callers can't change the view's list, and later creates or destroys don't show in
    // an earlier result.
    override fun getAnnotationLayers(): List<AnnotationLayer> = layers.toList()

    override fun destroyAnnotationLayer(layer: AnnotationLayer) {
        // Matched by identity, since the layer class doesn't override equals; a layer not in the
        // list, or one destroyed already, sends nothing, and only layers made by
        // createAnnotationLayer reach the cast.
        if (layers.remove(layer)) {
            channel.sendNotification(ViewDestroyAnnotationLayerNotification((layer as AnnotationLayerImpl).layerId))
        }
    }

    override fun getOptions(): ReaderViewOptions = options

    override fun setOptions(options: ReaderViewOptions) {
        this.options = options
        channel.sendNotification(ViewSetViewOptionsNotification(options))
    }

    override fun addRenderer(renderer: Renderer) {
        // Adding the same renderer again gives it a new id, and the map keeps only the newest one;
        // the view is told about both.
        val id = nextId++
        rendererIds[renderer] = id
        channel.sendNotification(ViewAddRendererNotification(id, renderer.rendererType, renderer.showAdvancedSettings))
    }

    override fun setActiveRenderer(renderer: Renderer) {
        // A renderer never passed to addRenderer is ignored and no message is sent.
        val id = rendererIds[renderer] ?: return
        channel.sendNotification(ViewSetActiveRendererNotification(id))
    }

    override fun setResponsive(enabled: Boolean) = channel.sendNotification(ViewSetResponsiveNotification(enabled))

    override fun addContentSelectionListener(listener: ContentSelectionListener) {
        selectionListeners.add(listener)
    }

    override fun addPageProgressionTimelineListener(listener: PageProgressionTimelineListener) {
        timelineListeners.add(listener)
    }

    override fun addClickListener(listener: ReaderClickListener) {
        clickListeners.add(listener)
    }

    override fun addReadingPositionListener(listener: ReadingPositionListener) {
        locatorListeners.add(listener)
    }

    override fun addNavigationListener(listener: NavigationListener) {
        navigationListeners.add(listener)
    }

    private fun onNotification(message: NativeBridgeMessage) {
        when (message) {
            is ModelStateDataChangedNotification -> {
                // Publication ids of the documents set last; with no documents set, the set is
                // empty and no observer is called.
                val shown = documents.map { it.publicationId }.toSet()
                // Example: documents of publications 1 and 1 give {1}, so an observer added for 1
                // gets the state and one added for 2 doesn't.
                stateObservers.filter { it.first in shown }.forEach { it.second(message.viewData) }
                // Reading position listeners hear only when the flag says the position moved,
                // while state observers hear every change.
                if (message.readingPositionChanged) {
                    locatorListeners.forEach { it.onReadingPositionChanged(message.viewData.readingPosition) }
                }
            }
            is PageProgressionTimelineRecalculatedNotification -> {
                val data = message.pageProgressionTimeline
                // A recalculation keeps the range already in view; before any timeline exists, the
                // range starts at position 0.
                val range = timeline?.getRangeInView() ?: PageProgressionTimelineRange(PageProgressionTimelinePosition(0))
                // valueOf needs unit to match a PageProgressionTimelineType constant name exactly,
                // or it throws.
                val recalculated = PageProgressionTimelineImpl(data.totalNumberOfPages, PageProgressionTimelineType.valueOf(data.unit), range)
                timeline = recalculated
                timelineListeners.forEach { it.onTimelineRecalculated(recalculated) }
            }
            is PageProgressionTimelineVisibleRangeChangedNotification -> {
                // With no timeline yet, the change is dropped, because there is no page count to
                // carry over.
                val current = timeline ?: return
                // Keeps the page count and type and takes only the start of the new range: a range
                // from 12 to 14 on a 300-page timeline gives a 300-page timeline positioned at 12.
                val moved = PageProgressionTimelineImpl(
                    current.getPageCount(), current.getType(), PageProgressionTimelineRange(PageProgressionTimelinePosition(message.visibleRange.start)),
                )
                timeline = moved
                timelineListeners.forEach { it.onPagesInViewChanged(moved) }
            }
            is PageProgressionTimelineRecalculatingNotification -> timelineListeners.forEach { it.onRecalculationProgress(message.progress) }
            is SelectionChangedNotification -> {
                val event = message.selectionChangedEvent
                // Each listener gets its own event object built from the same range and text.
                selectionListeners.forEach { it.onContentSelectionChanged(ContentSelectionChangedEvent(event.selectionRange, event.selectionText)) }
            }
            is MouseEngineEventNotification -> {
                val event = message.mouseEngineEvent
                // Only mouse events typed click reach the click listeners; other mouse events are
                // dropped.
                if (event.type == "click") {
                    // With no target element name, the element is null; the source is passed as it
                    // stands.
                    val element = event.targetElementName?.let {
                        ContentElement(ContentElementType.fromElementName(it), event.targetElementSrc)
                    }
                    clickListeners.forEach { it.onClick(ReaderClickEvent(element)) }
                }
            }
            is NavigationIntentNotification -> navigationListeners.forEach { it.onNavigationIntent(message.navigationIntentEvent) }
            is NavigationEndedNotification -> navigationListeners.forEach { it.onNavigationEnded(message.navigationEndedEvent) }
            else -> {}
        }
    }

    /** The timeline as last reported: its page count, kind and the range of pages in view. */
    private inner class PageProgressionTimelineImpl(
        private val pageCount: Int,
        private val kind: PageProgressionTimelineType,
        private val visibleRange: PageProgressionTimelineRange,
    ) : PageProgressionTimeline {
        /**
         * The request carries only the index; this snapshot's page count and range aren't checked
         * against it, and a reply of another type goes to err through the failed cast.
         */
        override fun getLocator(index: Int, ok: (SimpleLocator) -> Unit, err: (ReadException) -> Unit) = scope.callBridge(
            { (channel.request(ViewFetchLocatorFromPageIndexRequest(index)) as ViewFetchLocatorFromPageIndexResponse).locator },
            ok, err,
        )

        override fun getPageCount(): Int = pageCount

        override fun getType(): PageProgressionTimelineType = kind

        override fun getRangeInView(): PageProgressionTimelineRange = visibleRange
    }

    // Internal so SearchEngineImpl can read layerId when it ties a search agent to a layer.
    internal inner class AnnotationLayerImpl(val layerId: Int) : AnnotationLayer {
        /**
         * Used only to decide whether destroyViewAnnotation sends anything.
         */
        private val annotations = ArrayList<ViewAnnotation>()

        override fun createViewAnnotation(locator: SimpleLocator): ViewAnnotation {
            // Annotation ids come from the view's counter, not from one per layer, so they never
            // match a layer or renderer id of the same view.
            val annotation = ViewAnnotationImpl(layerId, nextId++, locator)
            annotations.add(annotation)
            annotationNotification(AnnotationLayerCreateViewAnnotationsNotification(layerId, annotation.viewAnnotationId, locator))
            return annotation
        }

        override fun destroyViewAnnotation(annotation: ViewAnnotation) {
            // Matched by identity, as with layers; an annotation of another layer, or one removed
            // already, is not in this list and sends nothing.
            if (annotations.remove(annotation)) {
                val id = (annotation as ViewAnnotationImpl).viewAnnotationId
                annotationNotification(AnnotationLayerDestroyViewAnnotationNotification(layerId, id))
            }
        }

        /**
         * Options are not kept locally; each call is only sent to the view, and no getter returns
         * them.
         */
        override fun setDefaultViewAnnotationOptions(options: ViewAnnotationOptions) = annotationNotification(AnnotationLayerSetDefaultViewAnnotationOptionsNotification(layerId, options))

        override fun setOptions(options: AnnotationLayerOptions) = annotationNotification(AnnotationLayerSetLayerOptionsNotification(layerId, options))
    }

    // Keeps its layer id, so setOptions can address the annotation without going back through the
    // layer.
    private inner class ViewAnnotationImpl(val layerId: Int, val viewAnnotationId: Int, private val locator: SimpleLocator) : ViewAnnotation {
        override fun getLocator(): SimpleLocator = locator

        override fun setOptions(options: ViewAnnotationOptions) =
            annotationNotification(AnnotationLayerSetViewAnnotationOptionsNotification(layerId, viewAnnotationId, options))
    }

    // Uses the same channel object, with the ANNOTATION_LAYER id passed so these messages are told
    // apart from view messages.
    private fun annotationNotification(message: NativeBridgeMessage) =
        channel.sendNotification(message, NativeBridgeChannelId.ANNOTATION_LAYER)
}
