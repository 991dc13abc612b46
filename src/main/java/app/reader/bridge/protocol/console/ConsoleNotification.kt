/*
 * Defines a field-less console notification whose parse ignores the node and whose writeFields
 * adds nothing to the superclass output.
 */
package app.reader.bridge.protocol.console

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class ConsoleNotification : NativeBridgeMessage("IConsoleNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ConsoleNotification = ConsoleNotification()
    }
}
