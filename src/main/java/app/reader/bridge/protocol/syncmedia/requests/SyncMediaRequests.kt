/*
 * Defines three sync media fetch requests, for a locator, a timeline position and a timeline
 * range, none of which carries fields. writeFields only defers to super, and parse builds a new
 * instance without reading the node, so the name string passed to NativeBridgeMessage is the only
 * thing telling them apart.
 */
package app.reader.bridge.protocol.syncmedia.requests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class SyncMediaFetchLocatorRequest : NativeBridgeMessage("ISyncMediaFetchLocatorRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaFetchLocatorRequest = SyncMediaFetchLocatorRequest()
    }
}

class SyncMediaFetchTimelinePositionRequest : NativeBridgeMessage("ISyncMediaFetchTimelinePositionRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaFetchTimelinePositionRequest = SyncMediaFetchTimelinePositionRequest()
    }
}

class SyncMediaFetchTimelineRangeRequest : NativeBridgeMessage("ISyncMediaFetchTimelineRangeRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaFetchTimelineRangeRequest = SyncMediaFetchTimelineRangeRequest()
    }
}
