/*
 * Converts navigation collection kinds to and from their string form: `parse` looks up a node's
 * `w()` text in a lazily built table, and `writeTo` hands the constant's value to the generator's
 * `k1`.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.n_2
import p.c.a.b.k1
import p.c.a.c.w

public enum class NavigationCollectionType(
    public val value: String,
) {
    TOC("TOC"),
    PAGE_LIST("PAGE_LIST"),
    LANDMARKS("LANDMARKS"),
    CUSTOM("CUSTOM"),
    LIST_OF_AUDIO_CLIPS("LIST_OF_AUDIO_CLIPS"),
    LIST_OF_ILLUSTRATIONS("LIST_OF_ILLUSTRATIONS"),
    LIST_OF_TABLES("LIST_OF_TABLES"),
    LIST_OF_VIDEO_CLIPS("LIST_OF_VIDEO_CLIPS");

    internal companion object {
        /**
         * The table is built once, on first use. Each constant's value equals its name, so every
         * key is unique and no entry overwrites another.
         */
        private val lookup: Map<String, NavigationCollectionType> by lazy {
            val map = HashMap<String, NavigationCollectionType>()
            for (e in values()) {
                map[e.value] = e
            }
            map
        }

        @Throws(IOException::class)
        fun parse(node: n_2): NavigationCollectionType {
            // Matching is exact and case-sensitive, so "toc" fails. An unknown value throws an
            // `IOException` that includes the node in its message; it never yields null.
            return lookup[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for NavigationCollectionType: '$node'")
        }
    }

    internal fun writeTo(generator: g): Unit {
        generator.k1(value)
    }
}

