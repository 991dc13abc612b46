/*
 * Moves the data of reader engine events between object nodes and Kotlin objects. Each class pairs
 * a writeTo, which hands its properties to a generator under fixed keys, with a companion parser
 * that reads those same keys back from a q_2 node. Every parser requires each key to be present
 * and throws an IOException naming the missing one. A present node for which E() holds becomes
 * null wherever the property is nullable. Nested values, such as a selection's SimpleLocator, are
 * parsed and written by the nested type's own methods.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.J0
import p.c.a.b.M0
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.r
import p.c.a.c.w
import p.c.a.c.o0.q_2
import shared.core.model.locator.SimpleLocator

/**
 * A mouse event of the reader view or of a view annotation. type is the DOM event type ("click",
 * "contextmenu"); the target element's name and src let a tap on an image load the image.
 */
class MouseEngineEventData(
    val type: String,
    val targetElementName: String?,
    val targetElementSrc: String?,
) {
    /**
     * Hands over type, targetElementName and targetElementSrc under the keys fromNode reads, in
     * that order; the nullable values go to k1 as they are, with no separate null branch.
     */
    fun writeTo(generator: g) {
        generator.H0("type")
        generator.k1(type)
        generator.H0("targetElementName")
        generator.k1(targetElementName)
        generator.H0("targetElementSrc")
        generator.k1(targetElementSrc)
    }

    companion object {
        @Throws(IOException::class)
        fun fromNode(node: q_2): MouseEngineEventData {
            // A missing type throws, and a present one is always read with w(), so type is never
            // null in the result.
            val type = node.A("type")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'type'")
            val targetElementName = node.A("targetElementName")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'targetElementName'")
            val targetElementSrc = node.A("targetElementSrc")
                ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEventData: 'targetElementSrc'")
            // Name and src each become null when their node satisfies E() and otherwise take its
            // w() value, so a click on plain text can carry null for both while type stays set.
            return MouseEngineEventData(
                type.w(),
                if (targetElementName.E()) null else targetElementName.w(),
                if (targetElementSrc.E()) null else targetElementSrc.w()
            )
        }
    }
}

/**
 * The content selection changed: its text and range, both null when nothing is selected.
 */
class SelectionChangedEngineEventData(
    val selectionText: String?,
    val selectionRange: SimpleLocator?,
) {
    fun writeTo(generator: g) {
        generator.H0("selectionText")
        generator.k1(selectionText)
        // A present range is nested between g1 and E0 around SimpleLocator.writeTo, while a null
        // one goes to J0 with the same key, so selectionRange is named in both branches.
        if (selectionRange != null) {
            generator.H0("selectionRange")
            generator.g1()
            selectionRange.writeTo(generator)
            generator.E0()
        } else
        generator.J0("selectionRange")
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SelectionChangedEngineEventData {
            val selectionText = node.A("selectionText")
                ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'selectionText'")
            val selectionRange = node.A("selectionRange")
                ?: throw IOException("JsonParser: Property missing when parsing SelectionChangedEngineEventData: 'selectionRange'")
            // selectionText follows the E()/w() rule; selectionRange becomes null for E(), a
            // SimpleLocator for a q_2 node, and any other node throws an IOException that mentions
            // SimpleLocatorData.
            return SelectionChangedEngineEventData(
                if (selectionText.E()) null else selectionText.w(),
                if (selectionRange.E()) null else if (selectionRange is q_2) SimpleLocator.parse(selectionRange) else throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $selectionRange")
            )
        }
    }
}

/**
 * The page progression timeline: its page count and unit ("PAGES" or "ESTIMATED_PAGES").
 */
class PageProgressionTimelineData(
    val totalNumberOfPages: Int,
    val unit: String,
) {
    /**
     * Writes totalNumberOfPages through M0 and unit through k1, under the two keys parse reads
     * back.
     */
    fun writeTo(generator: g) {
        generator.H0("totalNumberOfPages")
        generator.M0(totalNumberOfPages)
        generator.H0("unit")
        generator.k1(unit)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): PageProgressionTimelineData {
            val totalNumberOfPages = node.A("totalNumberOfPages")
                ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'totalNumberOfPages'")
            val unit = node.A("unit")
                ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineData: 'unit'")
            // Both keys are required; unit is kept as the string read and is not mapped to
            // PageProgressionTimelineType here, so any value passes through.
            return PageProgressionTimelineData(totalNumberOfPages.r(), unit.w())
        }
    }
}

/**
 * A range of page indexes on the page progression timeline, start and end included.
 */
class PageProgressionTimelineRangeData(
    val start: Int,
    val end: Int,
) {
    fun writeTo(generator: g) {
        generator.H0("start")
        generator.M0(start)
        generator.H0("end")
        generator.M0(end)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): PageProgressionTimelineRangeData {
            val start = node.A("start")
                ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRangeData: 'start'")
            val end = node.A("end")
                ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRangeData: 'end'")
            return PageProgressionTimelineRangeData(start.r(), end.r())
        }
    }
}

// The events below carry nothing the reader reads beyond their notification's type.

class PointerEngineEventData {
    /**
     * Writes nothing, and its parse ignores the node, so no key is read or written and parsing
     * never fails; the same holds for each empty event class below.
     */
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = PointerEngineEventData()
    }
}

class KeyboardEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = KeyboardEngineEventData()
    }
}

class NavigationStartedEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = NavigationStartedEngineEventData()
    }
}

class NavigationIntentEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = NavigationIntentEngineEventData()
    }
}

class NavigationEndedEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = NavigationEndedEngineEventData()
    }
}

class ActiveGestureTypeChangedEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = ActiveGestureTypeChangedEngineEventData()
    }
}

class MediaElementEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = MediaElementEngineEventData()
    }
}

class RendererScrollEngineEventData {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = RendererScrollEngineEventData()
    }
}
