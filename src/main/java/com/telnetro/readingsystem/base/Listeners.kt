package com.telnetro.readingsystem.base

import shared.core.model.locator.SimpleLocator


/** Hears clicks on the reader view. */
interface ReaderClickListener {
    fun a(event: ReaderClickEvent)
}

/** Hears navigation: a navigation intent, and the end of a navigation. */
interface NavigationListener {
    fun a(event: NavigationIntentEngineEventData)

    fun g(event: NavigationEndedEngineEventData)
}

/**
 * Hears the page progression timeline: a when it was recalculated, b when the pages in view
 * changed, c with the progress of a recalculation (0 to 1).
 */
interface PageProgressionTimelineListener {
    fun a(timeline: PageProgressionTimeline)

    fun b(timeline: PageProgressionTimeline)

    fun c(d1: Double)
}

/** Hears reading position changes (null when there is none). */
interface ReadingPositionListener {
    fun b(a2: SimpleLocator?)
}

/** Hears content selection changes. */
interface ContentSelectionListener {
    fun a(eventData: ContentSelectionChangedEvent)
}

/**
 * Hears a sync media player: a reader view synchronization state, b paused, c timeline position
 * changed (with the active segment index), d ready, e playing, f end reached, g seeked, h segment
 * active, i error, j seeking, k waiting, l segment duration changed.
 */
interface SyncMediaPlayerListener {
    fun a(state: SyncMediaReaderViewSynchronizationState)

    fun b()

    fun c(timelinePositionData: SyncMediaTimelinePosition, i: Int)

    fun d()

    fun e()

    fun f()

    fun g(event: SyncMediaPositionEvent)

    fun h(event: SyncMediaSegmentActiveEngineEvent)

    fun i(event: SyncMediaErrorEvent)

    fun j(event: SyncMediaPositionEvent)

    fun k(event: SyncMediaWaitingEvent)

    fun l(event: SyncMediaSegmentDurationChangedEvent)
}
