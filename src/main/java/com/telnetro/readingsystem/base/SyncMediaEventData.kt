/*
 * Holds the JSON forms of sync media player events. ReaderEvent writes the fields every event has:
 * its two enums go out as their constant names and the timeline position is nested as an object.
 * Each enum's parse matches the node's text against those names. SyncMediaErrorEvent maps a JSON
 * null message to a null string. The remaining classes write nothing and parse to a fresh empty
 * instance whatever the node holds, so a round trip through them keeps no data.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException
import p.c.a.b.g
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.n_2
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * Base fields of a sync media player event; subclasses write theirs after these.
 */
open class ReaderEvent(
    private val objectType: SyncMediaObjectType,
    private val type: SyncMediaType,
    private val approximateElapsedTimeMs: Int,
    private val syncMediaTimelinePosition: SyncMediaTimelinePosition,
) {
    /**
     * A subclass can override this, call super.writeTo and append its own fields to the same open
     * object. The position is wrapped in g1 and E0 because its writeTo emits fields only, so with
     * the empty position class the output holds "syncMediaTimelinePosition":{}.
     */
    open fun writeTo(generator: g) {
        generator.H0("objectType")
        objectType.writeTo(generator)
        generator.H0("type")
        type.writeTo(generator)
        generator.H0("approximateElapsedTimeMs")
        generator.M0(approximateElapsedTimeMs)
        generator.H0("syncMediaTimelinePosition")
        generator.g1()
        syncMediaTimelinePosition.writeTo(generator)
        generator.E0()
    }
}

/**
 * Its name is the JSON text, so renaming the constant changes the value written and the value
 * parse accepts.
 */
enum class SyncMediaObjectType {
    SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        /**
         * Matches by exact name against values(). With only one constant, every other text throws
         * IOException, and the message shows the node as JSON.
         */
        @Throws(IOException::class)
        fun parse(node: n_2): SyncMediaObjectType = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaObjectType: '$node'")
    }
}

enum class SyncMediaType {
    EPUB_MEDIA_OVERLAY,
    TTS;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        /**
         * Matching is case-sensitive: "TTS" parses but "tts" throws.
         */
        @Throws(IOException::class)
        fun parse(node: n_2): SyncMediaType = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaType: '$node'")
    }
}

/**
 * A player error, with its message.
 */
class SyncMediaErrorEvent(private val message: String?) {
    fun getMessage(): String? = message

    /**
     * The key is written even when message is null, giving "message":null, which parse turns back
     * into null.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.H0("message")
        generator.k1(message)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SyncMediaErrorEvent {
            val message = node.A("message")
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaErrorEngineEventData: 'message'")
            // E checks for a JSON null node, so only an explicit null becomes null. Any other
            // value goes through asText, so a number becomes its text.
            return SyncMediaErrorEvent(if (message.E()) null else message.w())
        }
    }
}

// The sync media data below carry nothing the reader reads.

class SyncMediaTimelinePosition {
    fun writeTo(generator: g) {}

    companion object {
        /**
         * The node is ignored, so any object parses, including one holding position fields.
         */
        fun parse(node: q_2) = SyncMediaTimelinePosition()
    }
}

class SyncMediaSegmentTarget {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = SyncMediaSegmentTarget()
    }
}

/** Reader view synchronization state of a player. */
class SyncMediaReaderViewSynchronizationState {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = SyncMediaReaderViewSynchronizationState()
    }
}

/** Seeked, seeking and timeline position events of a player. */
class SyncMediaPositionEvent {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = SyncMediaPositionEvent()
    }
}

/** Segment duration changed event of a player. */
class SyncMediaSegmentDurationChangedEvent {
    /**
     * Takes JsonGenerator by its full name, which is the same type that g aliases.
     */
    fun writeTo(generator: JsonGenerator) {}

    companion object {
        fun parse(node: q_2) = SyncMediaSegmentDurationChangedEvent()
    }
}

/** Waiting event of a player. */
class SyncMediaWaitingEvent {
    fun writeTo(generator: JsonGenerator) {}

    companion object {
        fun parse(node: q_2) = SyncMediaWaitingEvent()
    }
}
