/*
 * Defines the notifications a sync-media player sends, each turned into and rebuilt from a keyed
 * message exchanged with the native bridge. Every subclass carries a playerId, and they fall into
 * three shapes: two counters (Paused, Play), playerId alone (Ready), or playerId plus a nested
 * payload object. For the nested shape, writeFields calls H0 with "playerId", then
 * FieldWriter.writeNumberAndObjectField with the id and the payload key, then the payload's
 * writeTo, then E0, and the output depends on that order. Each parse checks keys in a fixed order,
 * playerId first, then rejects a present payload that is not a q_2 before handing it to the
 * payload type's own parse.
 */
package app.syncmedia.event

import app.bridge.envelope.NativeBridgeMessage
import com.telnetro.readingsystem.base.SyncMediaErrorEvent
import com.telnetro.readingsystem.base.SyncMediaPositionEvent
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationState
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEvent
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEvent
import com.telnetro.readingsystem.base.SyncMediaWaitingEvent
import java.io.IOException
import jsonutil.FieldWriter
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.E0
import p.c.a.c.A
import p.c.a.c.r

/**
 * The type string passed here is the only thing telling subclasses with identical fields apart,
 * such as Paused and Play or the three position notifications.
 */
internal sealed class SyncMediaEvent(type: String) : NativeBridgeMessage(type) {

    /**
     * Only delegates, so subclasses that call super.writeFields first still place the base fields
     * ahead of their own.
     */
    override fun writeFields(generator: p.c.a.b.g) {
        super.writeFields(generator)
    }

    class ErrorNotification(val playerId: Int, val event: SyncMediaErrorEvent) : SyncMediaEvent("ISyncMediaErrorNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            // Base fields must come first; every subclass keeps this call ahead of its own keys.
            super.writeFields(generator)
            generator.H0("playerId")
            // Here the playerId value is not written with M0 as in the counter-only classes; it
            // goes to FieldWriter together with the "event" key.
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            // The payload writes itself between the FieldWriter call and E0, so this call cannot
            // move after E0.
            event.writeTo(generator)
            // Every nested-payload class ends with E0 after writeTo; counter-only classes never
            // call it.
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): ErrorNotification {
                // Because playerId is checked first, a node missing both keys reports only
                // 'playerId', and the event's type is never examined.
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Error: 'playerId'")
                val playerId = playerIdNode.r()
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing Error: 'event'")
                // A present event that is not a q_2 is rejected before SyncMediaErrorEvent's parser runs. The
                // message embeds the offending value's string form.
                if (eventNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaErrorEngineEventData. Actual: $eventNode")
                }
                // Errors raised inside SyncMediaErrorEvent.parse propagate unchanged out of this
                // parse.
                val eventData = SyncMediaErrorEvent.parse(eventNode)
                return ErrorNotification(playerId, eventData)
            }
        }
    }

    /**
     * Both fields are plain Ints read with r; nothing checks that pausedStateCounter is positive
     * or increasing.
     */
    class PausedEventNotification(val playerId: Int, val pausedStateCounter: Int) : SyncMediaEvent("ISyncMediaPausedEventNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            generator.M0(playerId)
            // Key spelling must match the "pausedStateCounter" lookup in parse, since the string
            // is repeated rather than shared.
            generator.H0("pausedStateCounter")
            generator.M0(pausedStateCounter)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): PausedEventNotification {
                // Missing-key messages use the label "PausedEvent", not the class name.
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing PausedEvent: 'playerId'")
                val playerId = playerIdNode.r()
                val pausedStateCounterNode =
                    node.A("pausedStateCounter")
                        ?: throw IOException("JsonParser: Property missing when parsing PausedEvent: 'pausedStateCounter'")
                val pausedStateCounter = pausedStateCounterNode.r()
                return PausedEventNotification(playerId, pausedStateCounter)
            }
        }
    }

    /**
     * Identical keys and checks to PausedEventNotification; a node parsed with the wrong one of
     * the two still succeeds, so the caller's choice of parse fixes which event it becomes.
     */
    class PlayEventNotification(val playerId: Int, val pausedStateCounter: Int) : SyncMediaEvent("ISyncMediaPlayEventNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            generator.M0(playerId)
            generator.H0("pausedStateCounter")
            generator.M0(pausedStateCounter)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): PlayEventNotification {
                // Missing-key messages use the label "PlayEvent".
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing PlayEvent: 'playerId'")
                val playerId = playerIdNode.r()
                val pausedStateCounterNode =
                    node.A("pausedStateCounter")
                        ?: throw IOException("JsonParser: Property missing when parsing PlayEvent: 'pausedStateCounter'")
                val pausedStateCounter = pausedStateCounterNode.r()
                return PlayEventNotification(playerId, pausedStateCounter)
            }
        }
    }

    /**
     * Unlike the other nested-payload classes, the payload sits under "state" rather than "event".
     */
    class ReaderViewSynchronizationStateChangedNotification(val playerId: Int, val state: SyncMediaReaderViewSynchronizationState) : SyncMediaEvent("ISyncMediaReaderViewSynchronizationStateChangedNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            // The key passed to FieldWriter is "state", matching the lookup in parse below.
            FieldWriter.writeNumberAndObjectField(generator, playerId, "state")
            state.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): ReaderViewSynchronizationStateChangedNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing ReaderViewSynchronizationStateChanged: 'playerId'")
                val playerId = playerIdNode.r()
                // The "state" key is only looked up after playerId has been found.
                val stateNode =
                    node.A("state")
                        ?: throw IOException("JsonParser: Property missing when parsing ReaderViewSynchronizationStateChanged: 'state'")
                // A present but non-q_2 value, such as a number or string, fails here and its
                // string form goes into the message.
                if (stateNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaReaderViewSynchronizationStateData. Actual: $stateNode")
                }
                // Errors from the payload's own parser propagate unchanged.
                val state = SyncMediaReaderViewSynchronizationState.parse(stateNode)
                return ReaderViewSynchronizationStateChangedNotification(playerId, state)
            }
        }
    }

    /**
     * Carries only playerId, so writeFields uses the plain H0 and M0 pair and never calls E0.
     */
    class ReadyNotification(val playerId: Int) : SyncMediaEvent("ISyncMediaReadyNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            generator.M0(playerId)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): ReadyNotification {
                // The only way this parse fails is a missing playerId.
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Ready: 'playerId'")
                val playerId = playerIdNode.r()
                return ReadyNotification(playerId)
            }
        }
    }

    /**
     * Seeked, Seeking and TimelinePositionChanged all carry a SyncMediaPositionEvent under "event" with the same keys
     * and all parse it through SyncMediaPositionEvent.parse. The type tag alone tells them apart.
     */
    class SeekedNotification(val playerId: Int, val event: SyncMediaPositionEvent) : SyncMediaEvent("ISyncMediaSeekedNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            // Same sequence as ErrorNotification, with a SyncMediaPositionEvent written by its
            // writeTo.
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SeekedNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Seeked: 'playerId'")
                val playerId = playerIdNode.r()
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing Seeked: 'event'")
                // The message names SyncMediaEngineEventData, the same text Seeking and
                // TimelinePositionChanged use, so it does not by itself say which of the three
                // notifications failed.
                if (eventNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventData. Actual: $eventNode")
                }
                // Seeking and TimelinePositionChanged call this same parser.
                val event = SyncMediaPositionEvent.parse(eventNode)
                return SeekedNotification(playerId, event)
            }
        }
    }

    /**
     * Same fields, keys and parser as SeekedNotification; only the type tag differs.
     */
    class SeekingNotification(val playerId: Int, val event: SyncMediaPositionEvent) : SyncMediaEvent("ISyncMediaSeekingNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SeekingNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Seeking: 'playerId'")
                val playerId = playerIdNode.r()
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing Seeking: 'event'")
                // Same message text as Seeked and TimelinePositionChanged.
                if (eventNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaPositionEvent.parse(eventNode)
                return SeekingNotification(playerId, event)
            }
        }
    }

    /**
     * SyncMediaSegmentActiveEngineEvent, SyncMediaSegmentDurationChangedEvent and SyncMediaWaitingEvent payloads each go through their own parser. Each expected-object message names
     * its data type, so a failure points to which payload was malformed.
     */
    class SegmentActiveNotification(val playerId: Int, val event: SyncMediaSegmentActiveEngineEvent) : SyncMediaEvent("ISyncMediaSegmentActiveNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            // FieldWriter receives "event" as the key for the payload that follows.
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SegmentActiveNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SegmentActive: 'playerId'")
                val playerId = playerIdNode.r()
                // The event key is looked up only after playerId succeeds.
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing SegmentActive: 'event'")
                // The message names SyncMediaSegmentActiveEngineEventData, which is unique to this
                // class.
                if (eventNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentActiveEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaSegmentActiveEngineEvent.parse(eventNode)
                return SegmentActiveNotification(playerId, event)
            }
        }
    }

    /**
     * Same shape as SegmentActiveNotification but with a SyncMediaSegmentDurationChangedEvent payload. Payload types are not
     * interchangeable between tags, since each parse calls one fixed parser.
     */
    class SegmentDurationChangedNotification(val playerId: Int, val event: SyncMediaSegmentDurationChangedEvent) : SyncMediaEvent("ISyncMediaSegmentDurationChangedNotification") {
        /**
         * Same write order as the other nested-payload classes; removing the E0 call after writeTo
         * would change the written output.
         */
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SegmentDurationChangedNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing SegmentDurationChanged: 'playerId'")
                val playerId = playerIdNode.r()
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing SegmentDurationChanged: 'event'")
                if (eventNode !is q_2) {
                    // The message names SyncMediaSegmentDurationChangedEngineEventData, which is
                    // unique to this class.
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentDurationChangedEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaSegmentDurationChangedEvent.parse(eventNode)
                return SegmentDurationChangedNotification(playerId, event)
            }
        }
    }

    /**
     * Same payload type and parser as Seeked and Seeking; only the type tag separates the three.
     */
    class TimelinePositionChangedNotification(val playerId: Int, val event: SyncMediaPositionEvent) : SyncMediaEvent("ISyncMediaTimelinePositionChangedNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): TimelinePositionChangedNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing TimelinePositionChanged: 'playerId'")
                val playerId = playerIdNode.r()
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing TimelinePositionChanged: 'event'")
                if (eventNode !is q_2) {
                    // Same message text as Seeked and Seeking.
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaEngineEventData. Actual: $eventNode")
                }
                val event = SyncMediaPositionEvent.parse(eventNode)
                return TimelinePositionChangedNotification(playerId, event)
            }
        }
    }

    /**
     * Waiting carries a SyncMediaWaitingEvent payload. Its missing-property messages use the label "Waiting" rather
     * than the class name.
     */
    class WaitingNotification(val playerId: Int, val event: SyncMediaWaitingEvent) : SyncMediaEvent("ISyncMediaWaitingNotification") {
        override fun writeFields(generator: p.c.a.b.g) {
            super.writeFields(generator)
            generator.H0("playerId")
            // The payload key here is "event", like every nested class except
            // ReaderViewSynchronizationStateChanged.
            FieldWriter.writeNumberAndObjectField(generator, playerId, "event")
            event.writeTo(generator)
            generator.E0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): WaitingNotification {
                val playerIdNode =
                    node.A("playerId")
                        ?: throw IOException("JsonParser: Property missing when parsing Waiting: 'playerId'")
                val playerId = playerIdNode.r()
                val eventNode =
                    node.A("event")
                        ?: throw IOException("JsonParser: Property missing when parsing Waiting: 'event'")
                // The message names SyncMediaWaitingEngineEventData, while the parser called below
                // is SyncMediaWaitingEvent.parse.
                if (eventNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing SyncMediaWaitingEngineEventData. Actual: $eventNode")
                }
                // Errors from SyncMediaWaitingEvent.parse propagate unchanged.
                val event = SyncMediaWaitingEvent.parse(eventNode)
                return WaitingNotification(playerId, event)
            }
        }
    }
}
