package com.telnetro.readingsystem.base

import app.error.ReadException
import shared.core.model.locator.SimpleLocator

/**
 * The page progression timeline of the reader view: b() pages in all, c() what kind of pages they
 * are, d() the range of pages in view, and a(index) the locator of a page.
 */
interface PageProgressionTimeline {
    fun a(index: Int, ok: (SimpleLocator) -> Unit, err: (ReadException) -> Unit)

    fun b(): Int

    fun c(): PageProgressionTimelineType

    fun d(): PageProgressionTimelineRange
}

/** The kind of pages of a page progression timeline. */
enum class PageProgressionTimelineType {
    /** Pages as the renderer lays them out. */
    PAGES,

    /** Pages estimated from the length of the content, as for scrolling renderers. */
    ESTIMATED_PAGES,
}

/** The range of pages of a timeline in view; a() is its first page. */
class PageProgressionTimelineRange(private val start: PageProgressionTimelinePosition) {
    fun a(): PageProgressionTimelinePosition = start
}

/** A page of a timeline; a() is its index. */
class PageProgressionTimelinePosition(private val pageIndex: Int) {
    fun a(): Int = pageIndex
}
