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
import com.telnetro.readingsystem.base.b0_2
import com.telnetro.readingsystem.base.h0
import com.telnetro.readingsystem.base.i2
import com.telnetro.readingsystem.base.l1
import com.telnetro.readingsystem.base.m2
import com.telnetro.readingsystem.base.n0
import com.telnetro.readingsystem.base.o1
import com.telnetro.readingsystem.base.p1
import com.telnetro.readingsystem.base.q1
import com.telnetro.readingsystem.base.r1
import com.telnetro.readingsystem.base.s1
import com.telnetro.readingsystem.base.u2
import com.telnetro.readingsystem.base.w_2
import com.telnetro.readingsystem.base.x1
import kotlinx.coroutines.CoroutineScope
import p.b.c.d.k_2
import p.b.c.d.m_2
import p.b.c.d.n_2
import p.b.c.d.p_2

/**
 * Runs a bridge call in the scope and hands its result to ok, or its failure as a ReadException to
 * err.
 */
internal fun <T> CoroutineScope.callBridge(block: suspend () -> T, ok: (T) -> Unit, err: (ReadException) -> Unit) =
    convertToCallbacks({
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
class ReaderViewImpl(private val scope: ReadingSystemEngineImpl) : o1 {
    private val channel: BridgeChannel = scope.readingSystemChannels.rendererChannel
    private var documents: List<ReaderDocument> = emptyList()
    private var options = x1()
    private val rendererIds = HashMap<i2, Int>()
    private val layers = ArrayList<q1>()
    private var nextId = 1
    private var timeline: PageProgressionTimeline? = null

    private val selectionListeners = ArrayList<p.b.c.d.s_2>()
    private val timelineListeners = ArrayList<n_2>()
    private val clickListeners = ArrayList<k_2>()
    private val locatorListeners = ArrayList<p_2>()
    private val navigationListeners = ArrayList<m_2>()
    private val stateObservers = ArrayList<Pair<Int, (l1) -> Unit>>()

    init {
        channel.setListener { onNotification(it) }
    }

    /**
     * Hands each state of the view to onState while the view shows documents of the publication.
     */
    fun observeState(publicationId: Int, onState: (l1) -> Unit) {
        stateObservers.add(publicationId to onState)
    }

    override fun z(target: w_2, ok: () -> Unit, fail: (ReadException) -> Unit) =
        scope.callBridge({ channel.request(ViewFocusOnReadingPositionRequest(target)) }, { ok() }, fail)

    override fun b(locator: p.b.a.d.a, fail: (ReadException) -> Unit) =
        scope.callBridge({ channel.request(ViewGoToRequest(locator)) }, {}, fail)

    override fun c(ok: () -> Unit) = scope.callBridge({ channel.request(ViewGoToStartRequest()) }, { ok() }, {})

    override fun d(ok: () -> Unit) = scope.callBridge({ channel.request(ViewNextRequest()) }, { ok() }, {})

    override fun e(ok: () -> Unit) = scope.callBridge({ channel.request(ViewPreviousRequest()) }, { ok() }, {})

    override fun A(documents: List<ReaderDocument>) {
        this.documents = documents
        channel.sendNotification(ViewSetReaderDocumentsNotification(documents))
    }

    override fun n(): List<ReaderDocument> = documents

    override fun r(player: u2?) {
        channel.sendNotification(ViewSetSyncMediaPlayerNotification((player as? TimelinePlayerImpl)?.id))
    }

    override fun i() = channel.sendNotification(ViewClearContentSelectionNotification())

    override fun P(): q1 {
        val layer = AnnotationLayer(nextId++)
        layers.add(layer)
        channel.sendNotification(ViewCreateAnnotationLayerNotification(layer.layerId))
        return layer
    }

    override fun E(): List<q1> = layers.toList()

    override fun M(layer: q1) {
        if (layers.remove(layer)) {
            channel.sendNotification(ViewDestroyAnnotationLayerNotification((layer as AnnotationLayer).layerId))
        }
    }

    override fun v(): x1 = options

    override fun p(options: x1) {
        this.options = options
        channel.sendNotification(ViewSetViewOptionsNotification(options))
    }

    override fun a(renderer: i2) {
        val id = nextId++
        rendererIds[renderer] = id
        channel.sendNotification(ViewAddRendererNotification(id, renderer.rendererType, renderer.showAdvancedSettings))
    }

    override fun K(renderer: i2) {
        val id = rendererIds[renderer] ?: return
        channel.sendNotification(ViewSetActiveRendererNotification(id))
    }

    override fun s(enabled: Boolean) = channel.sendNotification(ViewSetResponsiveNotification(enabled))

    override fun o(listener: p.b.c.d.s_2) {
        selectionListeners.add(listener)
    }

    override fun B(listener: n_2) {
        timelineListeners.add(listener)
    }

    override fun G(listener: k_2) {
        clickListeners.add(listener)
    }

    override fun m(listener: p_2) {
        locatorListeners.add(listener)
    }

    override fun l(listener: m_2) {
        navigationListeners.add(listener)
    }

    private fun onNotification(message: NativeBridgeMessage) {
        when (message) {
            is ModelStateDataChangedNotification -> {
                val shown = documents.map { it.publicationId }.toSet()
                stateObservers.filter { it.first in shown }.forEach { it.second(message.viewData) }
                if (message.readingPositionChanged) {
                    locatorListeners.forEach { it.b(message.viewData.readingPosition) }
                }
            }
            is PageProgressionTimelineRecalculatedNotification -> {
                val data = message.pageProgressionTimeline
                val range = timeline?.d() ?: PageProgressionTimelineRange(PageProgressionTimelinePosition(0))
                val recalculated = PageProgressionTimeline(data.totalNumberOfPages, n0.valueOf(data.unit), range)
                timeline = recalculated
                timelineListeners.forEach { it.a(recalculated) }
            }
            is PageProgressionTimelineVisibleRangeChangedNotification -> {
                val current = timeline ?: return
                val moved = PageProgressionTimeline(
                    current.b(), current.c(), PageProgressionTimelineRange(PageProgressionTimelinePosition(message.visibleRange.start)),
                )
                timeline = moved
                timelineListeners.forEach { it.b(moved) }
            }
            is PageProgressionTimelineRecalculatingNotification -> timelineListeners.forEach { it.c(message.progress) }
            is SelectionChangedNotification -> {
                val event = message.selectionChangedEvent
                selectionListeners.forEach { it.a(m2(event.selectionRange, event.selectionText)) }
            }
            is MouseEngineEventNotification -> {
                val event = message.mouseEngineEvent
                if (event.type == "click") {
                    val element = event.targetElementName?.let {
                        ContentElement(p.b.a.c.k.d.fromElementName(it), event.targetElementSrc)
                    }
                    clickListeners.forEach { it.a(b0_2(element)) }
                }
            }
            is NavigationIntentNotification -> navigationListeners.forEach { it.a(message.navigationIntentEvent) }
            is NavigationEndedNotification -> navigationListeners.forEach { it.g(message.navigationEndedEvent) }
            else -> {}
        }
    }

    /** The timeline as last reported: its page count, kind and the range of pages in view. */
    private inner class PageProgressionTimeline(
        private val pageCount: Int,
        private val kind: n0,
        private val visibleRange: PageProgressionTimelineRange,
    ) : h0 {
        override fun a(index: Int, ok: (p.b.a.d.a) -> Unit, err: (ReadException) -> Unit) = scope.callBridge(
            { (channel.request(ViewFetchLocatorFromPageIndexRequest(index)) as ViewFetchLocatorFromPageIndexResponse).locator },
            ok, err,
        )

        override fun b(): Int = pageCount

        override fun c(): n0 = kind

        override fun d(): PageProgressionTimelineRange = visibleRange
    }

    internal inner class AnnotationLayer(val layerId: Int) : q1 {
        private val annotations = ArrayList<ViewAnnotation>()

        override fun a(locator: p.b.a.d.a): p1 {
            val annotation = ViewAnnotation(layerId, nextId++, locator)
            annotations.add(annotation)
            annotationNotification(AnnotationLayerCreateViewAnnotationsNotification(layerId, annotation.viewAnnotationId, locator))
            return annotation
        }

        override fun b(annotation: p1) {
            if (annotations.remove(annotation)) {
                val id = (annotation as ViewAnnotation).viewAnnotationId
                annotationNotification(AnnotationLayerDestroyViewAnnotationNotification(layerId, id))
            }
        }

        override fun c(options: s1) = annotationNotification(AnnotationLayerSetDefaultViewAnnotationOptionsNotification(layerId, options))

        override fun e(options: r1) = annotationNotification(AnnotationLayerSetLayerOptionsNotification(layerId, options))
    }

    private inner class ViewAnnotation(val layerId: Int, val viewAnnotationId: Int, private val locator: p.b.a.d.a) : p1 {
        override fun b(): p.b.a.d.a = locator

        override fun c(options: s1) =
            annotationNotification(AnnotationLayerSetViewAnnotationOptionsNotification(layerId, viewAnnotationId, options))
    }

    private fun annotationNotification(message: NativeBridgeMessage) =
        channel.sendNotification(message, NativeBridgeChannelId.ANNOTATION_LAYER)
}
