/*
 * Defines the reply messages for publication operations. Each is a NativeBridgeMessage subclass
 * that passes its own name string, prefixed with I, to the base constructor. Every class writes
 * itself through writeFields, which always calls super.writeFields first. Where a class has
 * fields, writeFields then emits each one as a call to H0 with the key, followed by a value call,
 * and the companion parse reads the same keys back from a q_2 node. Most classes here carry no
 * fields, so their writeFields adds nothing and their parse ignores the node.
 */
package app.reader.bridge.protocol.publication.responses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.b.k1
import p.c.a.b.B0
import p.c.a.c.w
import p.c.a.c.j
import com.telnetro.readingsystem.base.NavigationItemReference
import p.c.a.b.D0
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.g1

/**
 * Field-less reply. Only the base output is written, and parse builds a new instance without
 * consulting the node, so any keys present in that node are dropped.
 */
class ReaderPublicationCreateEpubContentPositionTimelineResponse : NativeBridgeMessage("IReaderPublicationCreateEpubContentPositionTimelineResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreateEpubContentPositionTimelineResponse = ReaderPublicationCreateEpubContentPositionTimelineResponse()
    }
}

/**
 * Carries a single Int id. writeFields and parse must use the same key, syncMediaTimelineId, or a
 * message written by one side will no longer parse on the other.
 */
class ReaderPublicationCreateEpubSyncMediaTimelineResponse(val syncMediaTimelineId: Int) : NativeBridgeMessage("IReaderPublicationCreateEpubSyncMediaTimelineResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        // The key goes first, then the value through M0. Int fields in these files always pair M0
        // on write with r() on read.
        generator.H0("syncMediaTimelineId")
        generator.M0(syncMediaTimelineId)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreateEpubSyncMediaTimelineResponse {
            // A null from node.A is treated as an absent key, and the elvis throws before r() is
            // reached. For example, an empty node fails with a message ending in
            // 'syncMediaTimelineId'. The message names the class without its Response suffix, so
            // search logs by that shorter name.
            val syncMediaTimelineId = node.A("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationCreateEpubSyncMediaTimeline: 'syncMediaTimelineId'")
            return ReaderPublicationCreateEpubSyncMediaTimelineResponse(syncMediaTimelineId.r())
        }
    }
}

/**
 * Same shape as the EPUB content position reply: nothing is written beyond the base fields, and
 * nothing is read.
 */
class ReaderPublicationCreatePdfContentPositionTimelineResponse : NativeBridgeMessage("IReaderPublicationCreatePdfContentPositionTimelineResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreatePdfContentPositionTimelineResponse = ReaderPublicationCreatePdfContentPositionTimelineResponse()
    }
}

class ReaderPublicationCreateTtsSyncMediaTimelineResponse : NativeBridgeMessage("IReaderPublicationCreateTtsSyncMediaTimelineResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationCreateTtsSyncMediaTimelineResponse = ReaderPublicationCreateTtsSyncMediaTimelineResponse()
    }
}

/**
 * Carries a list of NavigationItemReference values. The list order is kept on write and on read,
 * since both walk the elements front to back.
 */
class ReaderPublicationFetchNavigationItemReferencesResponse(val references: List<NavigationItemReference>) : NativeBridgeMessage("IReaderPublicationFetchNavigationItemReferencesResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("references")
        // c1 opens the list and D0 closes it after the loop. For an empty list the two calls are
        // adjacent, and parse of such output yields an empty list.
        generator.c1()
        for (item in references) {
            // Each element is bracketed by g1 and E0 around item.writeTo. The same bracketing is
            // used for every nested object in these files.
            generator.g1()
            item.writeTo(generator)
            generator.E0()
        }
        generator.D0()
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationFetchNavigationItemReferencesResponse {
            val references = node.A("references") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationFetchNavigationItemReferences: 'references'")
            // Every element must be a q_2, and elements are parsed in order through
            // NavigationItemReference.parse. The first element that is not a q_2 aborts the whole
            // parse with an IOException quoting it, so no partial list is ever returned.
            return ReaderPublicationFetchNavigationItemReferencesResponse(references.map { if (it is q_2) NavigationItemReference.parse(it) else throw IOException("JsonParser: Expected an object when parsing NavigationItemReference. Actual: $it") })
        }
    }
}

/**
 * The location replies from here down to the navigation reply all carry no fields. writeFields
 * adds nothing after super, and parse returns a fresh instance regardless of what the node holds.
 */
class ReaderPublicationLocationCollapseToEndResponse : NativeBridgeMessage("IReaderPublicationLocationCollapseToEndResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationCollapseToEndResponse = ReaderPublicationLocationCollapseToEndResponse()
    }
}

class ReaderPublicationLocationCollapseToStartResponse : NativeBridgeMessage("IReaderPublicationLocationCollapseToStartResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationCollapseToStartResponse = ReaderPublicationLocationCollapseToStartResponse()
    }
}

class ReaderPublicationLocationContainsResponse : NativeBridgeMessage("IReaderPublicationLocationContainsResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationContainsResponse = ReaderPublicationLocationContainsResponse()
    }
}

class ReaderPublicationLocationCreateRangeResponse : NativeBridgeMessage("IReaderPublicationLocationCreateRangeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationCreateRangeResponse = ReaderPublicationLocationCreateRangeResponse()
    }
}

class ReaderPublicationLocationEqualsResponse : NativeBridgeMessage("IReaderPublicationLocationEqualsResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationEqualsResponse = ReaderPublicationLocationEqualsResponse()
    }
}

class ReaderPublicationLocationFetchReaderDocumentsResponse : NativeBridgeMessage("IReaderPublicationLocationFetchReaderDocumentsResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationFetchReaderDocumentsResponse = ReaderPublicationLocationFetchReaderDocumentsResponse()
    }
}

/**
 * As with the other location replies, no result value is held by this class itself; the node
 * passed to parse is never read.
 */
class ReaderPublicationLocationIntersectsResponse : NativeBridgeMessage("IReaderPublicationLocationIntersectsResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationIntersectsResponse = ReaderPublicationLocationIntersectsResponse()
    }
}

class ReaderPublicationLocationIsAfterResponse : NativeBridgeMessage("IReaderPublicationLocationIsAfterResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationIsAfterResponse = ReaderPublicationLocationIsAfterResponse()
    }
}

class ReaderPublicationLocationIsBeforeResponse : NativeBridgeMessage("IReaderPublicationLocationIsBeforeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationIsBeforeResponse = ReaderPublicationLocationIsBeforeResponse()
    }
}

class ReaderPublicationLocationTextContentAfterResponse : NativeBridgeMessage("IReaderPublicationLocationTextContentAfterResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationTextContentAfterResponse = ReaderPublicationLocationTextContentAfterResponse()
    }
}

class ReaderPublicationLocationTextContentBeforeResponse : NativeBridgeMessage("IReaderPublicationLocationTextContentBeforeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationTextContentBeforeResponse = ReaderPublicationLocationTextContentBeforeResponse()
    }
}

class ReaderPublicationLocationTextContentResponse : NativeBridgeMessage("IReaderPublicationLocationTextContentResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationLocationTextContentResponse = ReaderPublicationLocationTextContentResponse()
    }
}

/**
 * Field-less like the location replies above, so a parsed instance holds no state taken from its
 * node.
 */
class ReaderPublicationNavigationResponse : NativeBridgeMessage("IReaderPublicationNavigationResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationNavigationResponse = ReaderPublicationNavigationResponse()
    }
}

/**
 * Carries data as a String and done as a Boolean, and both keys are required when parsing.
 */
class ReaderPublicationResourceStreamNextResponse(val data: String, val done: Boolean) : NativeBridgeMessage("IReaderPublicationResourceStreamNextResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("data")
        // The String value goes through k1 and the Boolean through B0; parse mirrors them with w()
        // and j().
        generator.k1(data)
        generator.H0("done")
        generator.B0(done)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationResourceStreamNextResponse {
            // Keys are checked in order. A node missing both data and done reports only 'data',
            // and done is looked up only after data is found.
            val data = node.A("data") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationResourceStreamNext: 'data'")
            val done = node.A("done") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationResourceStreamNext: 'done'")
            return ReaderPublicationResourceStreamNextResponse(data.w(), done.j())
        }
    }
}

/**
 * Holds the Int streamId, written and read under the key streamId with the same M0 and r() pairing
 * as the timeline id above.
 */
class ReaderPublicationResourceStreamStartResponse(val streamId: Int) : NativeBridgeMessage("IReaderPublicationResourceStreamStartResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("streamId")
        generator.M0(streamId)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationResourceStreamStartResponse {
            // An absent streamId raises IOException before any instance is built.
            val streamId = node.A("streamId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationResourceStreamStart: 'streamId'")
            return ReaderPublicationResourceStreamStartResponse(streamId.r())
        }
    }
}
