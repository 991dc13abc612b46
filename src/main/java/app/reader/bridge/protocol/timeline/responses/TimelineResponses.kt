/*
 * Five field-less response message types, each a subclass of NativeBridgeMessage that hands its
 * own class name, prefixed with I, to the base constructor. writeFields only forwards the
 * generator to the base class. Each companion parse ignores its node and returns a new instance,
 * so parse never fails here and any properties in the node are dropped. Encoding and decoding
 * therefore carry nothing beyond what the base class handles.
 */
package app.reader.bridge.protocol.timeline.responses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class ContentPositionTimelineFetchLocatorAsRangeResponse : NativeBridgeMessage("IContentPositionTimelineFetchLocatorAsRangeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        /**
         * The node is never read, so an empty node and one full of properties both give the same
         * empty instance.
         */
        fun parse(node: q_2): ContentPositionTimelineFetchLocatorAsRangeResponse = ContentPositionTimelineFetchLocatorAsRangeResponse()
    }
}

class ContentPositionTimelineFetchLocatorResponse : NativeBridgeMessage("IContentPositionTimelineFetchLocatorResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchLocatorResponse = ContentPositionTimelineFetchLocatorResponse()
    }
}

class ContentPositionTimelineFetchTimelinePositionResponse : NativeBridgeMessage("IContentPositionTimelineFetchTimelinePositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchTimelinePositionResponse = ContentPositionTimelineFetchTimelinePositionResponse()
    }
}

class ContentPositionTimelineFetchTimelineRangeResponse : NativeBridgeMessage("IContentPositionTimelineFetchTimelineRangeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchTimelineRangeResponse = ContentPositionTimelineFetchTimelineRangeResponse()
    }
}

class ContentPositionTimelineIntersectsLocatorResponse : NativeBridgeMessage("IContentPositionTimelineIntersectsLocatorResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineIntersectsLocatorResponse = ContentPositionTimelineIntersectsLocatorResponse()
    }
}
