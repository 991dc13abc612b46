/*
 * Carries the small values the reader view trades with the engine: ReaderDocument and
 * FocusOnReadingPositionOptions round-trip through Jackson JSON, while the event and element
 * classes only hold what they are given. Each writeTo emits name and value pairs into an object
 * the caller has already opened, and the matching parse reads the same names from an ObjectNode,
 * so renaming a key on one side breaks the other. parse throws IOException naming the first absent
 * key. A key that is present but of another JSON type is coerced by asInt, asBoolean or asText
 * rather than rejected.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.B0
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.j
import p.c.a.c.r
import p.c.a.c.w
import p.c.a.c.o0.q_2
import shared.core.model.locator.SimpleLocator

/**
 * A reader document: one document of a publication's reading order, by its path.
 */
data class ReaderDocument(val publicationId: Int, val path: String) {
    /**
     * Writes no braces itself; with the caller's object around it the output is, for example,
     * {"publicationId":3,"path":"ch1.xhtml"}.
     */
    fun writeTo(generator: g) {
        generator.H0("publicationId")
        generator.M0(publicationId)
        generator.H0("path")
        generator.k1(path)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): ReaderDocument {
            val publicationId = node.A("publicationId")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocument: 'publicationId'")
            val path = node.A("path")
                ?: throw IOException("JsonParser: Property missing when parsing ReaderDocument: 'path'")
            // An explicit JSON null passes the absence check, because get returns a null node. It
            // then reads as 0 for the id and as the text "null" for the path.
            return ReaderDocument(publicationId.r(), path.w())
        }
    }
}

/**
 * What focusing the reading position does: move the focus to the content, scroll the position into
 * view, and select the content there.
 */
data class FocusOnReadingPositionOptions(val focusContent: Boolean, val scrollIntoView: Boolean, val selectContent: Boolean) {
    fun writeTo(generator: g) {
        generator.H0("focusContent")
        generator.B0(focusContent)
        generator.H0("scrollIntoView")
        generator.B0(scrollIntoView)
        generator.H0("selectContent")
        generator.B0(selectContent)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): FocusOnReadingPositionOptions {
            val focusContent = node.A("focusContent")
                ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'focusContent'")
            val scrollIntoView = node.A("scrollIntoView")
                ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'scrollIntoView'")
            val selectContent = node.A("selectContent")
                ?: throw IOException("JsonParser: Property missing when parsing FocusOnReadingPositionOptions: 'selectContent'")
            // A JSON null flag reads as false rather than failing.
            return FocusOnReadingPositionOptions(focusContent.j(), scrollIntoView.j(), selectContent.j())
        }
    }
}

/** A content selection changed: the selected range and its text (null or blank when cleared). */
class ContentSelectionChangedEvent(private val locator: SimpleLocator?, private val text: String?) {
    fun getLocator(): SimpleLocator? = locator

    fun getText(): String? = text
}

/** A click on the reader, and the content element clicked, if any. */
class ReaderClickEvent(private val element: ContentElement?) {
    fun getContentElement(): ContentElement? = element
}

/** A content element: its kind and its source (an image's src, relative to the publication). */
class ContentElement(private val type: ContentElementType, private val src: String?) {
    fun getType(): ContentElementType = type

    fun getSrc(): String? = src
}
