/*
 * Defines two annotation notifications for a search agent that carry nothing beyond the base
 * message. writeFields only calls super, and parse returns a new instance without reading the
 * node, so the two differ only in the name string given to the base constructor.
 */
package app.reader.bridge.protocol.search.annotations

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class SearchAgentRemoveAnnotationsNotification : NativeBridgeMessage("ISearchAgentRemoveAnnotationsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchAgentRemoveAnnotationsNotification = SearchAgentRemoveAnnotationsNotification()
    }
}

class SearchAgentReplaceAnnotationsNotification : NativeBridgeMessage("ISearchAgentReplaceAnnotationsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): SearchAgentReplaceAnnotationsNotification = SearchAgentReplaceAnnotationsNotification()
    }
}
