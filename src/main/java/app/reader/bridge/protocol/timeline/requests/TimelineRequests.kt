/*
 * Defines content position timeline requests for fetching a locator, a locator as a range, a
 * timeline position and a timeline range, and for testing intersection with a locator. None of
 * them has fields: writeFields only calls super.writeFields, and parse returns a new instance
 * without reading the node. As a result, two instances of one class hold no differing state of
 * their own.
 */
package app.reader.bridge.protocol.timeline.requests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

/**
 * The range variant of the locator fetch has the same empty layout as the plain locator request
 * below; only the name string separates them.
 */
class ContentPositionTimelineFetchLocatorAsRangeRequest : NativeBridgeMessage("IContentPositionTimelineFetchLocatorAsRangeRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchLocatorAsRangeRequest = ContentPositionTimelineFetchLocatorAsRangeRequest()
    }
}

class ContentPositionTimelineFetchLocatorRequest : NativeBridgeMessage("IContentPositionTimelineFetchLocatorRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchLocatorRequest = ContentPositionTimelineFetchLocatorRequest()
    }
}

class ContentPositionTimelineFetchTimelinePositionRequest : NativeBridgeMessage("IContentPositionTimelineFetchTimelinePositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchTimelinePositionRequest = ContentPositionTimelineFetchTimelinePositionRequest()
    }
}

class ContentPositionTimelineFetchTimelineRangeRequest : NativeBridgeMessage("IContentPositionTimelineFetchTimelineRangeRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineFetchTimelineRangeRequest = ContentPositionTimelineFetchTimelineRangeRequest()
    }
}

/**
 * The intersects request carries no locator field, so any locator key in a parsed node is dropped
 * by parse.
 */
class ContentPositionTimelineIntersectsLocatorRequest : NativeBridgeMessage("IContentPositionTimelineIntersectsLocatorRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ContentPositionTimelineIntersectsLocatorRequest = ContentPositionTimelineIntersectsLocatorRequest()
    }
}
