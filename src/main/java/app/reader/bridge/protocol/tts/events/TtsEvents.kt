/*
 * Four notification types for utterance boundary, end, error and pause events; each passes its
 * I-prefixed name to NativeBridgeMessage and declares no fields. writeFields adds nothing after
 * the base call, and parse builds a fresh instance without reading the node, so these messages
 * never fail to decode.
 */
package app.reader.bridge.protocol.tts.events

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class TtsOnUtteranceBoundaryNotification : NativeBridgeMessage("ITtsOnUtteranceBoundaryNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsOnUtteranceBoundaryNotification = TtsOnUtteranceBoundaryNotification()
    }
}

class TtsOnUtteranceEndNotification : NativeBridgeMessage("ITtsOnUtteranceEndNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsOnUtteranceEndNotification = TtsOnUtteranceEndNotification()
    }
}

/**
 * No fields exist on this type, so a decoded instance holds no detail about the error.
 */
class TtsOnUtteranceErrorNotification : NativeBridgeMessage("ITtsOnUtteranceErrorNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsOnUtteranceErrorNotification = TtsOnUtteranceErrorNotification()
    }
}

class TtsOnUtterancePausedNotification : NativeBridgeMessage("ITtsOnUtterancePausedNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsOnUtterancePausedNotification = TtsOnUtterancePausedNotification()
    }
}
