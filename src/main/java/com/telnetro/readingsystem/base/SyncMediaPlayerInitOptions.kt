/*
 * Writes no fields and parses any object to a new empty instance, so no option survives a round
 * trip.
 */
package com.telnetro.readingsystem.base

import p.c.a.b.g
import p.c.a.c.o0.q_2

/**
 * Options a sync media player is created with; none is read yet.
 */
class SyncMediaPlayerInitOptions {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = SyncMediaPlayerInitOptions()
    }
}
