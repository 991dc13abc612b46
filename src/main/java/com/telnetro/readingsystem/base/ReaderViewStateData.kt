/*
 * Holds one snapshot of a reader view's state and converts it between a parsed node tree and a
 * generator stream. `parse` reads all twenty-one properties in alphabetical order and throws an
 * `IOException` for the first one that is absent. It hands nested values to each type's own
 * `parse`, and `writeTo` emits them in that same order. A nullable property must still be present
 * in the input, with `E()` marking its null case. On output, a null property is passed by name to
 * `J0` instead of being skipped, so every name reaches the generator.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import shared.core.model.locator.SimpleLocator
import p.c.a.b.H0
import p.c.a.b.B0
import p.c.a.b.J0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.D0
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.j

/**
 * Seven properties are nullable, twelve are Booleans, and the two lists are non-null. Because this
 * is a data class, `equals`, `hashCode` and `copy` cover all twenty-one fields, and the lists are
 * compared element by element.
 */
public data class ReaderViewStateData(
    public val activeGestureType: GestureType?,
    public val activeNavigationAction: NavigationAction?,
    public val activeTransform: Transform?,
    public val allowedGestureTypes: List<GestureType>,
    public val atEnd: Boolean,
    public val atStart: Boolean,
    public val canPerformGoTo: Boolean,
    public val canPerformNext: Boolean,
    public val canPerformPrevious: Boolean,
    public val canTransform: Boolean,
    public val contentSelectionEnabled: Boolean,
    public val destroyed: Boolean,
    public val offscreenContentRendering: Boolean,
    public val pageProgressionDirection: PageProgressionDirection?,
    public val readingPosition: SimpleLocator?,
    public val responsiveRendererSelectionEnabled: Boolean,
    public val scriptedContentDocumentEventHandlersEnabled: Boolean,
    public val scrollState: ReaderViewScrollState?,
    public val visibleContentRendering: Boolean,
    public val visiblePages: List<VisiblePage>,
    public val visibleRange: SimpleLocator?,
) {
    internal companion object {
        /**
         * Stops at the first failure, in reading order. An input missing both `atEnd` and
         * `destroyed` reports only `atEnd`. No key is optional here: the Elvis throw runs before
         * any `E()` check, so even a nullable property fails when its key is absent rather than
         * becoming null.
         */
        @Throws(IOException::class)
        fun parse(node: q_2): ReaderViewStateData {
            val activeGestureTypeNode = node.A("activeGestureType")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeGestureType'")
            // Enum-valued properties use two branches. If `E()` is true the value is null;
            // otherwise the node goes unchanged to the enum's `parse`, with no `q_2` check, since
            // an enum is not read as an object.
            val activeGestureType = if (activeGestureTypeNode.E()) null else GestureType.parse(activeGestureTypeNode)
            val activeNavigationActionNode = node.A("activeNavigationAction")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeNavigationAction'")
            val activeNavigationAction = if (activeNavigationActionNode.E()) null else NavigationAction.parse(activeNavigationActionNode)
            val activeTransformNode = node.A("activeTransform")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'activeTransform'")
            // Object-valued properties use three branches. `E()` gives null, a `q_2` goes to
            // `Transform.parse`, and any other node throws. The error text names `TransformData`,
            // not `Transform`.
            val activeTransform = if (activeTransformNode.E()) null else if (activeTransformNode is q_2) Transform.parse(activeTransformNode) else throw IOException("JsonParser: Expected an object when parsing TransformData. Actual: " + activeTransformNode)
            val allowedGestureTypesNode = node.A("allowedGestureTypes")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'allowedGestureTypes'")
            // Elements are parsed in input order with no `E()` branch, matching the non-null
            // element type. Duplicates are kept as they appear, so [TAP, TAP] gives a two-element
            // list.
            val allowedGestureTypes = allowedGestureTypesNode.map { GestureType.parse(it) }
            val atEndNode = node.A("atEnd")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atEnd'")
            // Booleans are read with `j()` directly, without the null branch the nullable
            // properties use. The same lookup-then-`j()` pair repeats for the other eleven
            // Booleans, up to `visibleContentRendering`.
            val atEnd = atEndNode.j()
            val atStartNode = node.A("atStart")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'atStart'")
            val atStart = atStartNode.j()
            val canPerformGoToNode = node.A("canPerformGoTo")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformGoTo'")
            val canPerformGoTo = canPerformGoToNode.j()
            val canPerformNextNode = node.A("canPerformNext")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformNext'")
            val canPerformNext = canPerformNextNode.j()
            val canPerformPreviousNode = node.A("canPerformPrevious")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canPerformPrevious'")
            val canPerformPrevious = canPerformPreviousNode.j()
            val canTransformNode = node.A("canTransform")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'canTransform'")
            val canTransform = canTransformNode.j()
            val contentSelectionEnabledNode = node.A("contentSelectionEnabled")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'contentSelectionEnabled'")
            val contentSelectionEnabled = contentSelectionEnabledNode.j()
            val destroyedNode = node.A("destroyed")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'destroyed'")
            val destroyed = destroyedNode.j()
            val offscreenContentRenderingNode = node.A("offscreenContentRendering")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'offscreenContentRendering'")
            val offscreenContentRendering = offscreenContentRenderingNode.j()
            val pageProgressionDirectionNode = node.A("pageProgressionDirection")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'pageProgressionDirection'")
            // `pageProgressionDirection` follows the enum pattern above: null on `E()`, otherwise
            // the enum's own `parse`.
            val pageProgressionDirection = if (pageProgressionDirectionNode.E()) null else PageProgressionDirection.parse(pageProgressionDirectionNode)
            val readingPositionNode = node.A("readingPosition")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'readingPosition'")
            // `readingPosition` and `visibleRange` both go through `SimpleLocator.parse` with the
            // same `q_2` requirement, so they share one parser and one error message.
            val readingPosition = if (readingPositionNode.E()) null else if (readingPositionNode is q_2) SimpleLocator.parse(readingPositionNode) else throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + readingPositionNode)
            val responsiveRendererSelectionEnabledNode = node.A("responsiveRendererSelectionEnabled")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'responsiveRendererSelectionEnabled'")
            val responsiveRendererSelectionEnabled = responsiveRendererSelectionEnabledNode.j()
            val scriptedContentDocumentEventHandlersEnabledNode = node.A("scriptedContentDocumentEventHandlersEnabled")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scriptedContentDocumentEventHandlersEnabled'")
            val scriptedContentDocumentEventHandlersEnabled = scriptedContentDocumentEventHandlersEnabledNode.j()
            val scrollStateNode = node.A("scrollState")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'scrollState'")
            // `scrollState` follows the same three-way object pattern as `activeTransform`.
            val scrollState = if (scrollStateNode.E()) null else if (scrollStateNode is q_2) ReaderViewScrollState.parse(scrollStateNode) else throw IOException("JsonParser: Expected an object when parsing ReaderViewScrollStateData. Actual: " + scrollStateNode)
            val visibleContentRenderingNode = node.A("visibleContentRendering")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleContentRendering'")
            val visibleContentRendering = visibleContentRenderingNode.j()
            val visiblePagesNode = node.A("visiblePages")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visiblePages'")
            // Each page must be a `q_2`. The first non-object element throws, and the pages
            // already parsed are discarded, so a partial list is never returned.
            val visiblePages = visiblePagesNode.map {
                if (it is q_2) VisiblePage.parse(it) else throw IOException("JsonParser: Expected an object when parsing VisiblePageData. Actual: " + it)
            }
            val visibleRangeNode = node.A("visibleRange")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderViewStateData: 'visibleRange'")
            val visibleRange = if (visibleRangeNode.E()) null else if (visibleRangeNode is q_2) SimpleLocator.parse(visibleRangeNode) else throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: " + visibleRangeNode)
            // Named arguments keep this call independent of parameter order. That matters because
            // twenty-one arguments include runs of adjacent Booleans, which could be swapped
            // positionally without a compile error.
            return ReaderViewStateData(activeGestureType = activeGestureType,
                    activeNavigationAction = activeNavigationAction,
                    activeTransform = activeTransform,
                    allowedGestureTypes = allowedGestureTypes,
                    atEnd = atEnd,
                    atStart = atStart,
                    canPerformGoTo = canPerformGoTo,
                    canPerformNext = canPerformNext,
                    canPerformPrevious = canPerformPrevious,
                    canTransform = canTransform,
                    contentSelectionEnabled = contentSelectionEnabled,
                    destroyed = destroyed,
                    offscreenContentRendering = offscreenContentRendering,
                    pageProgressionDirection = pageProgressionDirection,
                    readingPosition = readingPosition,
                    responsiveRendererSelectionEnabled = responsiveRendererSelectionEnabled,
                    scriptedContentDocumentEventHandlersEnabled = scriptedContentDocumentEventHandlersEnabled,
                    scrollState = scrollState,
                    visibleContentRendering = visibleContentRendering,
                    visiblePages = visiblePages,
                    visibleRange = visibleRange)
        }
    }

    /**
     * Writes the fields only, with no enclosing `g1`/`E0` pair, so the caller brackets this call.
     * This method does the same for its own nested objects and pages. Keys go out in the order
     * `parse` reads them.
     */
    internal fun writeTo(generator: g): Unit {
        // A nullable enum calls `H0` with its name and then the enum's own `writeTo`. When it is
        // null, only `J0` is called, and it receives the same name.
        if (activeGestureType != null) {
            generator.H0("activeGestureType")
            activeGestureType.writeTo(generator)
        } else 
        generator.J0("activeGestureType")
        if (activeNavigationAction != null) {
            generator.H0("activeNavigationAction")
            activeNavigationAction.writeTo(generator)
        } else 
        generator.J0("activeNavigationAction")
        // A nested object's `writeTo` is wrapped between `g1` and `E0`, while an enum's `writeTo`
        // is called bare. This mirrors the `q_2` check `parse` makes for object properties but not
        // for enums.
        if (activeTransform != null) {
            generator.H0("activeTransform")
            generator.g1()
            activeTransform.writeTo(generator)
            generator.E0()
        } else 
        generator.J0("activeTransform")
        // Lists are always written, even when empty: an empty list gives a `c1` immediately
        // followed by `D0`. Enum items inside are written bare, with no `g1`/`E0` pair.
        generator.H0("allowedGestureTypes")
        generator.c1()
        for (allowedGestureTypesItem in allowedGestureTypes) {
            allowedGestureTypesItem.writeTo(generator)
        }
        generator.D0()
        // Each of the twelve Booleans takes an `H0` call with its name, then `B0` with its value,
        // so no Boolean is ever omitted.
        generator.H0("atEnd")
        generator.B0(atEnd)
        generator.H0("atStart")
        generator.B0(atStart)
        generator.H0("canPerformGoTo")
        generator.B0(canPerformGoTo)
        generator.H0("canPerformNext")
        generator.B0(canPerformNext)
        generator.H0("canPerformPrevious")
        generator.B0(canPerformPrevious)
        generator.H0("canTransform")
        generator.B0(canTransform)
        generator.H0("contentSelectionEnabled")
        generator.B0(contentSelectionEnabled)
        generator.H0("destroyed")
        generator.B0(destroyed)
        generator.H0("offscreenContentRendering")
        generator.B0(offscreenContentRendering)
        if (pageProgressionDirection != null) {
            generator.H0("pageProgressionDirection")
            pageProgressionDirection.writeTo(generator)
        } else 
        generator.J0("pageProgressionDirection")
        // The same null-or-wrapped pattern as `activeTransform` applies to `readingPosition`,
        // `scrollState` and `visibleRange`.
        if (readingPosition != null) {
            generator.H0("readingPosition")
            generator.g1()
            readingPosition.writeTo(generator)
            generator.E0()
        } else 
        generator.J0("readingPosition")
        generator.H0("responsiveRendererSelectionEnabled")
        generator.B0(responsiveRendererSelectionEnabled)
        generator.H0("scriptedContentDocumentEventHandlersEnabled")
        generator.B0(scriptedContentDocumentEventHandlersEnabled)
        if (scrollState != null) {
            generator.H0("scrollState")
            generator.g1()
            scrollState.writeTo(generator)
            generator.E0()
        } else 
        generator.J0("scrollState")
        generator.H0("visibleContentRendering")
        generator.B0(visibleContentRendering)
        generator.H0("visiblePages")
        generator.c1()
        // Each page gets its own `g1`/`E0` pair, so three visible pages give three pairs between a
        // single `c1` and `D0`.
        for (visiblePagesItem in visiblePages) {
            generator.g1()
            visiblePagesItem.writeTo(generator)
            generator.E0()
        }
        generator.D0()
        // `visibleRange` is written last, matching its last place in `parse`.
        if (visibleRange != null) {
            generator.H0("visibleRange")
            generator.g1()
            visibleRange.writeTo(generator)
            generator.E0()
        } else 
        generator.J0("visibleRange")
    }
}
