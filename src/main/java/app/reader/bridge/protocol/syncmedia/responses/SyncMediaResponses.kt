/*
 * Defines the replies matching the three sync media fetch requests. Each carries no field:
 * writeFields adds nothing after super.writeFields, and parse returns a fresh instance without
 * consulting the node, so no locator, position or range value is held by these classes themselves.
 */
package app.reader.bridge.protocol.syncmedia.responses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class SyncMediaFetchLocatorResponse : NativeBridgeMessage("ISyncMediaFetchLocatorResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaFetchLocatorResponse = SyncMediaFetchLocatorResponse()
    }
}

class SyncMediaFetchTimelinePositionResponse : NativeBridgeMessage("ISyncMediaFetchTimelinePositionResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaFetchTimelinePositionResponse = SyncMediaFetchTimelinePositionResponse()
    }
}

class SyncMediaFetchTimelineRangeResponse : NativeBridgeMessage("ISyncMediaFetchTimelineRangeResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SyncMediaFetchTimelineRangeResponse = SyncMediaFetchTimelineRangeResponse()
    }
}
