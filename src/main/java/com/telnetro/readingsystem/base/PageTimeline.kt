/*
 * Describes the page progression timeline that a reader view exposes: a page count, the kind of
 * pages, the range in view and, asynchronously, the locator of any page index. The range holds
 * only its start position, whose index is read through getStart().getPageIndex().
 */
package com.telnetro.readingsystem.base

import app.error.ReadException
import shared.core.model.locator.SimpleLocator

/**
 * The page progression timeline of the reader view: the number of pages, what kind of pages they
 * are, the range of pages in view, and the locator of a page.
 */
interface PageProgressionTimeline {
    /**
     * The locator arrives through ok, or a ReadException arrives through err.
     */
    fun getLocator(index: Int, ok: (SimpleLocator) -> Unit, err: (ReadException) -> Unit)

    fun getPageCount(): Int

    fun getType(): PageProgressionTimelineType

    fun getRangeInView(): PageProgressionTimelineRange
}

/** The kind of pages of a page progression timeline. */
enum class PageProgressionTimelineType {
    /** Pages as the renderer lays them out. */
    PAGES,

    /** Pages estimated from the length of the content, as for scrolling renderers. */
    ESTIMATED_PAGES,
}

/** The range of pages of a timeline in view, from its first page. */
class PageProgressionTimelineRange(private val start: PageProgressionTimelinePosition) {
    fun getStart(): PageProgressionTimelinePosition = start
}

/** A page of a timeline, by its index. */
class PageProgressionTimelinePosition(private val pageIndex: Int) {
    fun getPageIndex(): Int = pageIndex
}
