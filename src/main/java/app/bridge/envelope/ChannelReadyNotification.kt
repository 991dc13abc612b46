package app.bridge.envelope

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Carries only the type field; parse ignores the node's contents, so any object parses.
 */
class ChannelReadyNotification : NativeBridgeMessage(type = "IChannelReadyNotification") {
    companion object {
        fun parse(node: ObjectNode): ChannelReadyNotification {
            return ChannelReadyNotification()
        }
    }

    override fun writeFields(generator: JsonGenerator) {
        super.writeFields(generator)
    }
}
