/*
 * Gives ReaderViewStateData a second name and gives the view state's enums and empty parts their
 * node forms. Enums are written as their names and parsed by an exact name match, and any other
 * value throws an IOException naming the node. The empty classes write nothing and parse any node
 * into a new instance.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.k1
import p.c.a.c.n_2
import p.c.a.c.w
import p.c.a.c.o0.q_2

typealias ReaderViewState = ReaderViewStateData

enum class GestureType {
    TAP,
    SWIPE,
    PINCH_ZOOM;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        /**
         * A name such as "tap" fails, because the match is case-sensitive.
         */
        @Throws(IOException::class)
        fun parse(node: n_2): GestureType = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for GestureType: '$node'")
    }
}

enum class PageProgressionDirection {
    LTR,
    RTL;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: n_2): PageProgressionDirection = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for PageProgressionDirection: '$node'")
    }
}

// The view state's parts below carry nothing the reader reads.

class Transform {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = Transform()
    }
}

class ReaderViewScrollState {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = ReaderViewScrollState()
    }
}

class VisiblePage {
    fun writeTo(generator: g) {}

    companion object {
        fun parse(node: q_2) = VisiblePage()
    }
}
