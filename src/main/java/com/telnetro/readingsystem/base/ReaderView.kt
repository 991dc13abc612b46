package com.telnetro.readingsystem.base

import app.error.ReadException
import reading.engine.TimelinePlayer
import shared.core.model.locator.SimpleLocator

/**
 * The reader view: shows the reader documents of a publication through the active renderer, moves
 * the reading position, and reports clicks, selections, navigation, reading positions and the
 * page progression timeline to its listeners.
 */
interface ReaderView {
    /** Focuses the reading position. */
    fun z(target: FocusOnReadingPositionOptions, ok: () -> Unit, fail: (ReadException) -> Unit)

    /** Goes to a locator. */
    fun b(locator: SimpleLocator, fail: (ReadException) -> Unit)

    /** Goes to the start of the reader documents. */
    fun c(ok: () -> Unit)

    /** Goes to the next page. */
    fun d(ok: () -> Unit)

    /** Goes to the previous page. */
    fun e(ok: () -> Unit)

    /** Sets the reader documents to show. */
    fun A(documents: List<ReaderDocument>)

    /** The reader documents shown. */
    fun n(): List<ReaderDocument>

    /** Sets the sync media player whose active segments the view follows. */
    fun r(player: TimelinePlayer?)

    /** Clears the content selection. */
    fun i()

    /** Creates an annotation layer. */
    fun P(): AnnotationLayer

    /** The annotation layers not destroyed yet. */
    fun E(): List<AnnotationLayer>

    /** Destroys an annotation layer and its view annotations. */
    fun M(layer: AnnotationLayer)

    /** The options. */
    fun v(): ReaderViewOptions

    /** Sets the options. */
    fun p(options: ReaderViewOptions)

    /** Adds a renderer; the first one added becomes active. */
    fun a(renderer: Renderer)

    /** Makes an added renderer the active one. */
    fun K(renderer: Renderer)

    /** Enables or disables the responsive selection of the renderer. */
    fun s(enabled: Boolean)

    fun o(listener: ContentSelectionListener)

    fun B(listener: PageProgressionTimelineListener)

    fun G(listener: ReaderClickListener)

    fun m(listener: ReadingPositionListener)

    fun l(listener: NavigationListener)
}
