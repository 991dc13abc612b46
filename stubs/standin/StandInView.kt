// Stand-in of the JavaScript reading engine, written for this project: the reader view - renderers,
// options, reader documents, reading position, the page progression timeline, annotation layers and
// the gestures a run asks for.
package standin

import app.bridge.envelope.NativeBridgeChannelId
import app.bridge.envelope.NativeBridgeEnvelope
import app.bridge.envelope.NativeBridgeMessage
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerCreateViewAnnotationsNotification
import app.reader.bridge.protocol.annotationlayer.notifications.AnnotationLayerDestroyViewAnnotationNotification
import app.reader.bridge.protocol.view.notifications.ViewAddRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewClearContentSelectionNotification
import app.reader.bridge.protocol.view.notifications.ViewCreateAnnotationLayerNotification
import app.reader.bridge.protocol.view.notifications.ViewDestroyAnnotationLayerNotification
import app.reader.bridge.protocol.view.notifications.ViewSetActiveRendererNotification
import app.reader.bridge.protocol.view.notifications.ViewSetReaderDocumentsNotification
import android.os.Handler
import android.os.Looper
import app.reader.bridge.protocol.view.notifications.ViewSetResponsiveNotification
import app.reader.bridge.protocol.view.notifications.ViewSetViewOptionsNotification
import app.reader.bridge.protocol.view.requests.ViewFetchLocatorFromPageIndexRequest
import app.reader.bridge.protocol.view.requests.ViewFocusOnReadingPositionRequest
import app.reader.bridge.protocol.view.requests.ViewGoToRequest
import app.reader.bridge.protocol.view.requests.ViewGoToStartRequest
import app.reader.bridge.protocol.view.requests.ViewNextRequest
import app.reader.bridge.protocol.view.requests.ViewPreviousRequest
import app.reader.bridge.protocol.view.responses.ViewFetchLocatorFromPageIndexResponse
import app.reader.bridge.protocol.view.responses.ViewFocusOnReadingPositionResponse
import app.reader.bridge.protocol.view.responses.ViewGotoResponse
import app.reader.bridge.protocol.view.responses.ViewGotoStartResponse
import app.reader.bridge.protocol.view.responses.ViewNextResponse
import app.reader.bridge.protocol.view.responses.ViewPreviousResponse
import app.view.notification.ViewNotification
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.ReaderViewOptions
import shared.core.model.locator.SimpleLocator
import java.io.IOException

/** A page of the view: characters start to end (exclusive) of a document's text. */
class StandInPage(val publication: StandInPublication, val document: StandInDocument, val start: Int, val end: Int) {
    val locator: SimpleLocator get() = locatorOf(publication, document.path, start, end)
}

/** An annotation layer: where its view annotations are, by id, and the highlights of a search agent. */
class StandInLayer {
    val viewAnnotations = LinkedHashMap<Int, SimpleLocator>()
    var searchHighlights: List<SimpleLocator> = emptyList()
}

/** The locator of characters start to end of a document: its path with a char fragment. */
fun locatorOf(publication: StandInPublication, path: String, start: Int, end: Int) =
    SimpleLocator(publication.identifier, "$path#char=$start,$end")

private val LOCATOR_VALUE = Regex("^(.*)#char=(\\d+),(\\d+)$")

/**
 * The reader view. Pages are cut from the documents' text, CHARS_PER_PAGE characters each at
 * the default options; a larger font or letter spacing and wider side margins fit fewer on a page.
 * The double page renderer shows two pages at a time; the scrolling renderers only estimate pages.
 */
class StandInView : StubHandler {
    var documents: List<ReaderDocument> = emptyList()
        private set
    val renderers = LinkedHashMap<Int, String>()
    var activeRendererId: Int? = null
        private set
    var responsive = true
        private set
    var options = ReaderViewOptions()
        private set
    var pages: List<StandInPage> = emptyList()
        private set

    /** The index of the first page in view; null until the view was sent somewhere. */
    var position: Int? = null
        private set
    var selection: SimpleLocator? = null
        private set
    var focusCount = 0
        private set
    val layers = LinkedHashMap<Int, StandInLayer>()

    private val pageSpan: Int get() = if (renderers[activeRendererId] == "DOUBLE_PAGE") 2 else 1

    private val estimated: Boolean get() = renderers[activeRendererId]?.endsWith("_SCROLL") == true

    override fun handle(envelope: NativeBridgeEnvelope, standIn: StandInEngine): Boolean {
        when (val message = envelope.data) {
            is ViewSetReaderDocumentsNotification -> {
                documents = message.documents
                position = null
                layout(standIn)
                // Like the JavaScript engine, the view shows the first page once it has rendered,
                // unless the caller's own navigation requests of this turn (launched on the main
                // looper after this post) moved it: hence posted from a post, to run after them.
                val main = Handler(Looper.getMainLooper())
                main.post { main.post { if (position == null && pages.isNotEmpty()) moveTo(standIn, 0) } }
            }
            is ViewAddRendererNotification -> {
                renderers[message.rendererId] = message.rendererType
                if (activeRendererId == null) activate(message.rendererId, standIn)
            }
            is ViewSetActiveRendererNotification -> activate(message.rendererId, standIn)
            is ViewSetViewOptionsNotification -> {
                options = message.options
                layout(standIn)
            }
            is ViewSetResponsiveNotification -> responsive = message.enabled
            is ViewClearContentSelectionNotification -> select(standIn, null)
            is ViewGoToRequest -> navigate(standIn, envelope, ViewGotoResponse()) { pageOf(message.locator) }
            is ViewGoToStartRequest -> navigate(standIn, envelope, ViewGotoStartResponse()) { 0 }
            is ViewNextRequest -> navigate(standIn, envelope, ViewNextResponse()) {
                position?.let { minOf(it + pageSpan, lastPosition()) } ?: 0
            }
            is ViewPreviousRequest -> navigate(standIn, envelope, ViewPreviousResponse()) {
                position?.let { maxOf(it - pageSpan, 0) } ?: 0
            }
            is ViewFocusOnReadingPositionRequest -> {
                if (position == null) throw IOException("There is no reading position to focus")
                focusCount++
                standIn.respond(envelope, ViewFocusOnReadingPositionResponse())
            }
            is ViewFetchLocatorFromPageIndexRequest -> {
                val page = pages.getOrNull(message.pageIndex) ?: throw IOException("No page ${message.pageIndex}")
                standIn.respond(envelope, ViewFetchLocatorFromPageIndexResponse(page.locator))
            }
            is ViewCreateAnnotationLayerNotification -> layers[message.layerId] = StandInLayer()
            is ViewDestroyAnnotationLayerNotification -> layers.remove(message.layerId)
            is AnnotationLayerCreateViewAnnotationsNotification ->
                layers[message.layerId]?.viewAnnotations?.put(message.viewAnnotationId, message.locator)
            is AnnotationLayerDestroyViewAnnotationNotification -> layers[message.layerId]?.viewAnnotations?.remove(message.viewAnnotationId)
            else -> return false
        }
        return true
    }

    /** The page holding the start of a locator of the reader documents. */
    private fun pageOf(locator: SimpleLocator): Int {
        val match = LOCATOR_VALUE.find(locator.value) ?: throw IOException("Not a locator of this view: ${locator.value}")
        val path = match.groupValues[1]
        val start = match.groupValues[2].toInt()
        val index = pages.indexOfFirst { it.document.path == path && start >= it.start && (start < it.end || it.start == it.end) }
            .takeIf { it >= 0 } ?: pages.indexOfLast { it.document.path == path && start >= it.start }
        if (index < 0) throw IOException("The locator is not in the reader documents: ${locator.value}")
        return index - index % pageSpan
    }

    private fun lastPosition(): Int = (pages.size - 1).let { it - it % pageSpan }

    private fun activate(rendererId: Int, standIn: StandInEngine) {
        activeRendererId = rendererId
        layout(standIn)
    }

    /** Cuts the documents into pages again, keeping the page that holds the reading position's start. */
    private fun layout(standIn: StandInEngine) {
        val kept = position?.let { pages.getOrNull(it) }
        val charsPerPage = charsPerPage()
        pages = documents.flatMap { reference ->
            val publication = standIn.publications[reference.publicationId] ?: return@flatMap emptyList()
            val document = publication.documents.firstOrNull { it.path == reference.path } ?: return@flatMap emptyList()
            val length = document.text.length
            val count = maxOf(1, (length + charsPerPage - 1) / charsPerPage)
            (0 until count).map { StandInPage(publication, document, it * charsPerPage, minOf(length, (it + 1) * charsPerPage)) }
        }
        if (pages.isEmpty()) return
        standIn.notify(NativeBridgeChannelId.VIEW, ViewNotification.PageProgressionTimelineRecalculatingNotification(0.0))
        val unit = if (estimated) "ESTIMATED_PAGES" else "PAGES"
        standIn.notify(
            NativeBridgeChannelId.VIEW,
            ViewNotification.PageProgressionTimelineRecalculatedNotification(PageProgressionTimelineData(pages.size, unit)),
        )
        if (kept != null) moveTo(standIn, pageOf(kept.locator))
    }

    private fun charsPerPage(): Int {
        val style = options.getPublicationStyle()
        val margins = style.getMargins()
        val sideMargins = (margins?.left?.value ?: DEFAULT_MARGIN) + (margins?.right?.value ?: DEFAULT_MARGIN)
        val width = (100 - sideMargins) / (100 - 2 * DEFAULT_MARGIN)
        return maxOf(1, (CHARS_PER_PAGE * width / (style.fontScale * (1 + style.letterSpacing))).toInt())
    }

    private fun navigate(standIn: StandInEngine, request: NativeBridgeEnvelope, response: NativeBridgeMessage, target: () -> Int) {
        if (pages.isEmpty()) throw IOException("The view has no reader documents to show")
        val index = target()
        standIn.notify(NativeBridgeChannelId.VIEW, ViewNotification.NavigationIntentNotification(NavigationIntentEngineEventData()))
        standIn.respond(request, response)
        if (index != position) moveTo(standIn, index)
        standIn.notify(NativeBridgeChannelId.VIEW, ViewNotification.NavigationEndedNotification(NavigationEndedEngineEventData()))
    }

    /** Shows the pages from index on and reports the new state and visible range. */
    private fun moveTo(standIn: StandInEngine, index: Int) {
        position = index
        val last = minOf(index + pageSpan, pages.size) - 1
        val first = pages[index]
        val end = pages[last]
        val state = ReaderViewStateData(
            activeGestureType = null,
            activeNavigationAction = null,
            activeTransform = null,
            allowedGestureTypes = emptyList(),
            atEnd = last == pages.size - 1,
            atStart = index == 0,
            canPerformGoTo = true,
            canPerformNext = last < pages.size - 1,
            canPerformPrevious = index > 0,
            canTransform = false,
            contentSelectionEnabled = true,
            destroyed = false,
            offscreenContentRendering = false,
            pageProgressionDirection = null,
            readingPosition = first.locator,
            responsiveRendererSelectionEnabled = responsive,
            scriptedContentDocumentEventHandlersEnabled = false,
            scrollState = null,
            visibleContentRendering = true,
            visiblePages = emptyList(),
            visibleRange = if (first.document === end.document) {
                locatorOf(first.publication, first.document.path, first.start, end.end)
            } else {
                first.locator
            },
        )
        standIn.notify(
            NativeBridgeChannelId.VIEW,
            ViewNotification.ModelStateDataChangedNotification(state, activeRendererId, false, true, true, true),
        )
        standIn.notify(
            NativeBridgeChannelId.VIEW,
            ViewNotification.PageProgressionTimelineVisibleRangeChangedNotification(PageProgressionTimelineRangeData(index, last)),
        )
    }

    /** A tap on the page in view; with an image's path, a tap on that image. */
    fun tap(standIn: StandInEngine, imagePath: String? = null) {
        val event = MouseEngineEventData("click", imagePath?.let { "img" }, imagePath)
        standIn.notify(NativeBridgeChannelId.VIEW, ViewNotification.MouseEngineEventNotification(event))
    }

    /** A tap on the first image of the document in view. */
    fun tapImage(standIn: StandInEngine) {
        val image = currentPage().document.images.firstOrNull() ?: throw IOException("No image in the document in view")
        tap(standIn, image)
    }

    /**
     * Selects the first occurrence of text (any case) from the page in view on; null clears the
     * selection.
     */
    fun select(standIn: StandInEngine, text: String?) {
        selection = text?.let { find(it) }
        val selected = selection?.let { text }
        standIn.notify(
            NativeBridgeChannelId.VIEW,
            ViewNotification.SelectionChangedNotification(SelectionChangedEngineEventData(selected, selection)),
        )
    }

    private fun currentPage(): StandInPage = pages.getOrNull(position ?: 0) ?: throw IOException("The view shows nothing")

    private fun find(text: String): SimpleLocator {
        val page = currentPage()
        val firstPages = pages.distinctBy { it.document }
        for (first in firstPages.drop(firstPages.indexOfFirst { it.document === page.document })) {
            val from = if (first.document === page.document) page.start else 0
            val start = first.document.text.indexOf(text, from, ignoreCase = true)
            if (start >= 0) return locatorOf(first.publication, first.document.path, start, start + text.length)
        }
        throw IOException("'$text' is not in the documents from the page in view on")
    }

    companion object {
        const val CHARS_PER_PAGE = 100
        private const val DEFAULT_MARGIN = 6.0
    }
}
