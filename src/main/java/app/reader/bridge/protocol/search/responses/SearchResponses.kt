/*
 * Defines search iterator replies. The take-remaining reply carries a list of SearchResult,
 * written as c1, then g1, writeTo and E0 per result, then D0, and read back element by element in
 * the same order. The next and take replies carry nothing, and their parse ignores the node.
 */
package app.reader.bridge.protocol.search.responses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import com.telnetro.readingsystem.base.SearchResult
import p.c.a.b.D0
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.c1
import p.c.a.b.g1
import p.c.a.c.A

/**
 * No result is held here; only the take-remaining reply below carries SearchResult values.
 */
class SearchIteratorNextResponse : NativeBridgeMessage("ISearchIteratorNextResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchIteratorNextResponse = SearchIteratorNextResponse()
    }
}

class SearchIteratorTakeRemainingResponse(val results: List<SearchResult>) : NativeBridgeMessage("ISearchIteratorTakeRemainingResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("results")
        generator.c1()
        for (item in results) {
            generator.g1()
            item.writeTo(generator)
            generator.E0()
        }
        generator.D0()
    }

    companion object {
        fun parse(node: q_2): SearchIteratorTakeRemainingResponse {
            val results = node.A("results") ?: throw IOException("JsonParser: Property missing when parsing SearchIteratorTakeRemaining: 'results'")
            // Any element that is not a q_2 aborts the parse with an IOException quoting it, so
            // callers get either the full ordered list or an exception.
            return SearchIteratorTakeRemainingResponse(results.map { if (it is q_2) SearchResult.parse(it) else throw IOException("JsonParser: Expected an object when parsing SearchResult. Actual: $it") })
        }
    }
}

class SearchIteratorTakeResponse : NativeBridgeMessage("ISearchIteratorTakeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchIteratorTakeResponse = SearchIteratorTakeResponse()
    }
}
