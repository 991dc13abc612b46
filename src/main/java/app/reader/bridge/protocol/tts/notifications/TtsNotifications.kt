/*
 * Eight command notifications for the speech side, covering utterance queuing, play, pause,
 * clear-and-pause, destroy, mute, rate and volume. Each subclasses NativeBridgeMessage with its
 * I-prefixed name and declares no properties, so it writes only through super.writeFields and
 * parses by ignoring the node. Because parse never reads or validates input, a malformed or empty
 * node still yields an instance, and any value a sender puts in the node, such as a rate or
 * volume, is not kept.
 */
package app.reader.bridge.protocol.tts.notifications

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2

class TtsAddUtteranceNotification : NativeBridgeMessage("ITtsAddUtteranceNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsAddUtteranceNotification = TtsAddUtteranceNotification()
    }
}

class TtsClearAndPauseNotification : NativeBridgeMessage("ITtsClearAndPauseNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsClearAndPauseNotification = TtsClearAndPauseNotification()
    }
}

class TtsDestroyNotification : NativeBridgeMessage("ITtsDestroyNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsDestroyNotification = TtsDestroyNotification()
    }
}

class TtsPauseNotification : NativeBridgeMessage("ITtsPauseNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsPauseNotification = TtsPauseNotification()
    }
}

class TtsPlayNotification : NativeBridgeMessage("ITtsPlayNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsPlayNotification = TtsPlayNotification()
    }
}

class TtsSetMutedNotification : NativeBridgeMessage("ITtsSetMutedNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsSetMutedNotification = TtsSetMutedNotification()
    }
}

/**
 * No rate property exists on this type, so writeFields adds nothing to the generator after the
 * base call and parse discards whatever the node holds.
 */
class TtsSetPlaybackRateNotification : NativeBridgeMessage("ITtsSetPlaybackRateNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsSetPlaybackRateNotification = TtsSetPlaybackRateNotification()
    }
}

/**
 * Like the rate type, no volume value is read or written.
 */
class TtsSetVolumeNotification : NativeBridgeMessage("ITtsSetVolumeNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): TtsSetVolumeNotification = TtsSetVolumeNotification()
    }
}
