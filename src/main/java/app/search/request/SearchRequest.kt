/*
 * Defines the requests for search-result iterators, each turned into and rebuilt from a keyed
 * message exchanged with the native bridge. Each subclass passes a fixed type tag up to
 * NativeBridgeMessage, appends its own fields after the base fields in writeFields, and rebuilds
 * itself from a q_2 node in its companion parse. Parsing reads each required key through A and
 * converts it with r; a null lookup stops with an IOException naming the request and the key. The
 * keys writeFields emits are the same strings parse looks up.
 */
package app.search.request

import app.bridge.envelope.NativeBridgeMessage
import java.io.IOException
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.c.A
import p.c.a.c.r

/**
 * Nothing here chooses a subclass from a node, so the caller must already know which companion
 * parse to call.
 */
internal sealed class SearchRequest(type: String) : NativeBridgeMessage(type) {

    /**
     * Only delegates, so each subclass's super.writeFields call still emits the base fields before
     * its own keys.
     */
    override fun writeFields(generator: p.c.a.b.g) {
        super.writeFields(generator)
    }

    /**
     * Neither constructor nor parse checks amount, so zero or negative values pass through
     * unchanged.
     */
    class IteratorTakeRequest(private val searchResultIteratorId: Int, private val amount: Int) : SearchRequest("ISearchIteratorTakeRequest") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("searchResultIteratorId")
            generator.M0(searchResultIteratorId)
            generator.H0("amount")
            generator.M0(amount)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): IteratorTakeRequest {
                // The id is checked before amount, so a node missing both reports only
                // 'searchResultIteratorId'.
                val searchResultIteratorIdNode =
                    node.A("searchResultIteratorId")
                        ?: throw IOException("JsonParser: Property missing when parsing IteratorTake: 'searchResultIteratorId'")
                val searchResultIteratorId = searchResultIteratorIdNode.r()
                val amountNode =
                    node.A("amount")
                        ?: throw IOException("JsonParser: Property missing when parsing IteratorTake: 'amount'")
                val amount = amountNode.r()
                return IteratorTakeRequest(searchResultIteratorId, amount)
            }
        }
    }

    /**
     * Same single-field layout as IteratorTakeRemainingRequest; only the type tag separates the
     * two.
     */
    class IteratorNextRequest(private val searchResultIteratorId: Int) : SearchRequest("ISearchIteratorNextRequest") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("searchResultIteratorId")
            generator.M0(searchResultIteratorId)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): IteratorNextRequest {
                val searchResultIteratorIdNode =
                    node.A("searchResultIteratorId")
                        ?: throw IOException("JsonParser: Property missing when parsing IteratorNext: 'searchResultIteratorId'")
                val searchResultIteratorId = searchResultIteratorIdNode.r()
                return IteratorNextRequest(searchResultIteratorId)
            }
        }
    }

    /**
     * Carries no amount, unlike IteratorTakeRequest; the type tag is all that distinguishes it
     * from IteratorNextRequest.
     */
    class IteratorTakeRemainingRequest(private val searchResultIteratorId: Int) : SearchRequest("ISearchIteratorTakeRemainingRequest") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("searchResultIteratorId")
            generator.M0(searchResultIteratorId)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): IteratorTakeRemainingRequest {
                val searchResultIteratorIdNode =
                    node.A("searchResultIteratorId")
                        ?: throw IOException("JsonParser: Property missing when parsing IteratorTakeRemaining: 'searchResultIteratorId'")
                val searchResultIteratorId = searchResultIteratorIdNode.r()
                return IteratorTakeRemainingRequest(searchResultIteratorId)
            }
        }
    }
}
