/*
 * Declares the callback interfaces through which the reader view and sync media players report
 * events. ReaderView registers the click, navigation, timeline, reading position and selection
 * listeners through its add methods, while the sync media listener receives playback and state
 * changes. Every callback returns Unit, so listeners only receive calls.
 */
package com.telnetro.readingsystem.base

import shared.core.model.locator.SimpleLocator


/** Hears clicks on the reader view. */
interface ReaderClickListener {
    fun onClick(event: ReaderClickEvent)
}

/** Hears navigation: a navigation intent, and the end of a navigation. */
interface NavigationListener {
    fun onNavigationIntent(event: NavigationIntentEngineEventData)

    fun onNavigationEnded(event: NavigationEndedEngineEventData)
}

/**
 * Hears the page progression timeline: its recalculation, a change of the pages in view, and the
 * progress of a recalculation (0 to 1).
 */
interface PageProgressionTimelineListener {
    fun onTimelineRecalculated(timeline: PageProgressionTimeline)

    /**
     * Both timeline callbacks pass the timeline itself, so the pages in view are read from its
     * getRangeInView().
     */
    fun onPagesInViewChanged(timeline: PageProgressionTimeline)

    fun onRecalculationProgress(progress: Double)
}

/** Hears reading position changes (null when there is none). */
interface ReadingPositionListener {
    fun onReadingPositionChanged(locator: SimpleLocator?)
}

/** Hears content selection changes. */
interface ContentSelectionListener {
    fun onContentSelectionChanged(eventData: ContentSelectionChangedEvent)
}

/** Hears the events of a sync media player. */
interface SyncMediaPlayerListener {
    fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationState)

    fun onPaused()

    fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePosition, segmentIndex: Int)

    fun onReady()

    fun onPlaying()

    fun onEndReached()

    /**
     * onSeeked and onSeeking both take a SyncMediaPositionEvent, so one event type serves the
     * start and the end of a seek.
     */
    fun onSeeked(event: SyncMediaPositionEvent)

    fun onSegmentActive(event: SyncMediaSegmentActiveEngineEvent)

    fun onError(event: SyncMediaErrorEvent)

    fun onSeeking(event: SyncMediaPositionEvent)

    fun onWaiting(event: SyncMediaWaitingEvent)

    fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEvent)
}
