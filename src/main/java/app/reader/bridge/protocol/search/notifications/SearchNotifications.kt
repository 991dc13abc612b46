/*
 * Defines search notifications whose Int ids link agents, text queries and result iterators. A
 * text query id is created alongside its text, and an agent id alongside a layerId. A set-query
 * notification joins an agent id to a query id, and an execute notification joins a query id to a
 * result iterator id and a list of ReaderDocument values. The destroy notifications carry no ids,
 * so writeFields adds nothing after super and parse ignores the node. Each parse reads keys in the
 * order they are written and throws IOException for the first key that node.A returns null for.
 */
package app.reader.bridge.protocol.search.notifications

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import com.telnetro.readingsystem.base.ReaderDocument
import java.io.IOException
import p.c.a.b.D0
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.c1
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.w

/**
 * Both fields are Int ids written with M0 and read with r(); searchAgentId is always written
 * before textQueryId.
 */
class SearchAgentSetQueryNotification(val searchAgentId: Int, val textQueryId: Int) : NativeBridgeMessage("ISearchAgentSetQueryNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("searchAgentId")
        generator.M0(searchAgentId)
        generator.H0("textQueryId")
        generator.M0(textQueryId)
    }

    companion object {
        fun parse(node: q_2): SearchAgentSetQueryNotification {
            val searchAgentId = node.A("searchAgentId") ?: throw IOException("JsonParser: Property missing when parsing SearchAgentSetQuery: 'searchAgentId'")
            // Reached only when searchAgentId was found, so a node with neither key reports
            // 'searchAgentId'.
            val textQueryId = node.A("textQueryId") ?: throw IOException("JsonParser: Property missing when parsing SearchAgentSetQuery: 'textQueryId'")
            return SearchAgentSetQueryNotification(searchAgentId.r(), textQueryId.r())
        }
    }
}

/**
 * layerId travels with the agent id and is required on read just like searchAgentId.
 */
class SearchCreateAgentNotification(val searchAgentId: Int, val layerId: Int) : NativeBridgeMessage("ISearchCreateAgentNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("searchAgentId")
        generator.M0(searchAgentId)
        generator.H0("layerId")
        generator.M0(layerId)
    }

    companion object {
        fun parse(node: q_2): SearchCreateAgentNotification {
            val searchAgentId = node.A("searchAgentId") ?: throw IOException("JsonParser: Property missing when parsing SearchCreateAgent: 'searchAgentId'")
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing SearchCreateAgent: 'layerId'")
            return SearchCreateAgentNotification(searchAgentId.r(), layerId.r())
        }
    }
}

class SearchCreateTextQueryNotification(val textQueryId: Int, val text: String) : NativeBridgeMessage("ISearchCreateTextQueryNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("textQueryId")
        generator.M0(textQueryId)
        generator.H0("text")
        // The text goes through k1 after the id and is read back with w().
        generator.k1(text)
    }

    companion object {
        fun parse(node: q_2): SearchCreateTextQueryNotification {
            val textQueryId = node.A("textQueryId") ?: throw IOException("JsonParser: Property missing when parsing SearchCreateTextQuery: 'textQueryId'")
            val text = node.A("text") ?: throw IOException("JsonParser: Property missing when parsing SearchCreateTextQuery: 'text'")
            return SearchCreateTextQueryNotification(textQueryId.r(), text.w())
        }
    }
}

/**
 * Unlike the create notifications above, this one writes and reads no id, so its output holds only
 * what the base class writes.
 */
class SearchDestroyAgentNotification : NativeBridgeMessage("ISearchDestroyAgentNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchDestroyAgentNotification = SearchDestroyAgentNotification()
    }
}

class SearchDestroyIteratorNotification : NativeBridgeMessage("ISearchDestroyIteratorNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchDestroyIteratorNotification = SearchDestroyIteratorNotification()
    }
}

class SearchDestroyTextQueryNotification : NativeBridgeMessage("ISearchDestroyTextQueryNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchDestroyTextQueryNotification = SearchDestroyTextQueryNotification()
    }
}

/**
 * Carries two Int ids plus a list of ReaderDocument. The ids are written before the list, and the
 * list keeps its element order.
 */
class SearchExecuteQueryNotification(val textQueryId: Int, val searchResultIteratorId: Int, val documents: List<ReaderDocument>) : NativeBridgeMessage("ISearchExecuteQueryNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("textQueryId")
        generator.M0(textQueryId)
        generator.H0("searchResultIteratorId")
        generator.M0(searchResultIteratorId)
        generator.H0("documents")
        generator.c1()
        // Each document is bracketed by g1 and E0 around writeTo, inside the c1 and D0 pair that
        // encloses the whole list. An empty list produces c1 immediately followed by D0.
        for (item in documents) {
            generator.g1()
            item.writeTo(generator)
            generator.E0()
        }
        generator.D0()
    }

    companion object {
        fun parse(node: q_2): SearchExecuteQueryNotification {
            val textQueryId = node.A("textQueryId") ?: throw IOException("JsonParser: Property missing when parsing SearchExecuteQuery: 'textQueryId'")
            val searchResultIteratorId = node.A("searchResultIteratorId") ?: throw IOException("JsonParser: Property missing when parsing SearchExecuteQuery: 'searchResultIteratorId'")
            // All three keys must be present before any element is parsed. After that, each
            // element must be a q_2, and the first that is not, for example a bare number, fails
            // the whole parse with its value quoted in the message.
            val documents = node.A("documents") ?: throw IOException("JsonParser: Property missing when parsing SearchExecuteQuery: 'documents'")
            return SearchExecuteQueryNotification(textQueryId.r(), searchResultIteratorId.r(), documents.map { if (it is q_2) ReaderDocument.parse(it) else throw IOException("JsonParser: Expected an object when parsing ReaderDocument. Actual: $it") })
        }
    }
}
