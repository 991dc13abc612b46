/*
 * Declares the search API and the JSON form of a hit. A query from createTextQuery runs over
 * reader documents and gives SearchResults, which hand back the hits not yet taken through
 * callbacks. A SearchAgent given a query highlights its hits in a layer. SearchResult nests its
 * locator as a JSON object and leaves that object's fields to SimpleLocator.
 */
package com.telnetro.readingsystem.base

import app.error.ReadException
import java.io.IOException
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.g
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w
import p.c.a.c.o0.q_2
import shared.core.model.locator.SimpleLocator

/**
 * The search engine: it makes text queries, and search agents that highlight the hits of their
 * query in an annotation layer.
 */
interface SearchEngine {
    fun createTextQuery(query: String): SearchTextQuery

    fun createSearchAgent(layer: AnnotationLayer): SearchAgent
}

/** A case-insensitive text query, run over reader documents. */
interface SearchTextQuery {
    fun run(documents: List<ReaderDocument>): SearchResults
}

/** Highlights the hits of its query in its annotation layer. */
interface SearchAgent {
    fun setQuery(query: SearchTextQuery)
}

/** The results of a run of a query, in document order. */
interface SearchResults {
    /** All the results not taken yet. */
    fun takeRemaining(ok: (List<SearchResult>) -> Unit, err: (ReadException) -> Unit)
}

/** A hit of a search: where it is and the text around it. */
data class SearchResult(val locator: SimpleLocator, val context: String) {
    /**
     * Inside the caller's object this writes "locator":{…},"context":"…". g1 and E0 open and close
     * the nested object, so SimpleLocator.writeTo only has to write the fields.
     */
    fun writeTo(generator: g) {
        generator.H0("locator")
        generator.g1()
        locator.writeTo(generator)
        generator.E0()
        generator.H0("context")
        generator.k1(context)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SearchResult {
            val locator = node.A("locator")
                ?: throw IOException("JsonParser: Property missing when parsing SearchResult: 'locator'")
            // A locator that is present but not an object, such as a string or a JSON null, is
            // rejected here because SimpleLocator.parse takes an ObjectNode.
            if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
            val context = node.A("context")
                ?: throw IOException("JsonParser: Property missing when parsing SearchResult: 'context'")
            // The context is read with asText, so a non-string context becomes its text form
            // instead of failing.
            return SearchResult(SimpleLocator.parse(locator), context.w())
        }
    }
}
