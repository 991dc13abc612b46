/*
 * Maps a reading session's license events to and from nodes. The event type is written as its enum
 * name and parsed back by an exact, case-sensitive name match, which throws an IOException for any
 * other value; the event data pairs that type with an optional message.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.n_2
import p.c.a.c.w
import p.c.a.c.o0.q_2

enum class LicenseEngineEventType {
    LICENSE_READING_SESSION_STARTED,
    LICENSE_READING_SESSION_PENDING,
    LICENSE_READING_SESSION_OFFLINE,
    LICENSE_READING_SESSION_CONTINUED,
    LICENSE_READING_SESSION_BLOCKED;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        /**
         * Compares w() of the node with each constant's name, so "license_reading_session_started"
         * fails because the match is exact.
         */
        @Throws(IOException::class)
        fun parse(node: n_2): LicenseEngineEventType = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for LicenseEngineEventType: '$node'")
    }
}

/**
 * A license event of a reading session, with the message to show for it (null when none).
 */
class LicenseEngineEventData(
    val type: LicenseEngineEventType,
    val message: String?,
) {
    fun writeTo(generator: g) {
        generator.H0("type")
        type.writeTo(generator)
        generator.H0("message")
        generator.k1(message)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): LicenseEngineEventData {
            val type = node.A("type")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'type'")
            val message = node.A("message")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'message'")
            // message becomes null when its node satisfies E(), but its key must still be present.
            return LicenseEngineEventData(LicenseEngineEventType.parse(type), if (message.E()) null else message.w())
        }
    }
}
