/*
 * Declares the reader view's control surface. Navigation calls report completion through ok and
 * failure through fail callbacks. Documents, the sync media player, annotation layers, options and
 * renderers are set and read back through paired methods. Listeners are added through the add
 * methods at the end, and the interface declares no way to remove one.
 */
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
    fun focusOnReadingPosition(target: FocusOnReadingPositionOptions, ok: () -> Unit, fail: (ReadException) -> Unit)

    /** Goes to a locator. */
    fun goTo(locator: SimpleLocator, fail: (ReadException) -> Unit)

    /** Goes to the start of the reader documents. */
    fun goToStart(ok: () -> Unit)

    /** Goes to the next page. */
    fun goToNextPage(ok: () -> Unit)

    /** Goes to the previous page. */
    fun goToPreviousPage(ok: () -> Unit)

    /** Sets the reader documents to show. */
    fun setReaderDocuments(documents: List<ReaderDocument>)

    /** The reader documents shown. */
    fun getReaderDocuments(): List<ReaderDocument>

    /** Sets the sync media player whose active segments the view follows. */
    fun setSyncMediaPlayer(player: TimelinePlayer?)

    /** Clears the content selection. */
    fun clearContentSelection()

    /** Creates an annotation layer. */
    fun createAnnotationLayer(): AnnotationLayer

    /** The annotation layers not destroyed yet. */
    fun getAnnotationLayers(): List<AnnotationLayer>

    /** Destroys an annotation layer and its view annotations. */
    fun destroyAnnotationLayer(layer: AnnotationLayer)

    /** The options. */
    fun getOptions(): ReaderViewOptions

    /** Sets the options. */
    fun setOptions(options: ReaderViewOptions)

    /** Adds a renderer; the first one added becomes active. */
    fun addRenderer(renderer: Renderer)

    /** Makes an added renderer the active one. */
    fun setActiveRenderer(renderer: Renderer)

    /** Enables or disables the responsive selection of the renderer. */
    fun setResponsive(enabled: Boolean)

    /**
     * Each add method takes one kind of listener; the interface declares no matching removal.
     */
    fun addContentSelectionListener(listener: ContentSelectionListener)

    fun addPageProgressionTimelineListener(listener: PageProgressionTimelineListener)

    /**
     * Click listeners receive a ReaderClickEvent, not the MouseEngineEventData of engine events.
     */
    fun addClickListener(listener: ReaderClickListener)

    fun addReadingPositionListener(listener: ReadingPositionListener)

    /**
     * Navigation listeners hear intents and ends, but nothing is declared for
     * NavigationStartedEngineEventData.
     */
    fun addNavigationListener(listener: NavigationListener)
}
