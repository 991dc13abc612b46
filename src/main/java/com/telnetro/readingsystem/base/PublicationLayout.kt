/*
 * Writes a layout as its enum name and parses it back by an exact name match; any other string
 * throws an IOException that names the node.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.k1
import p.c.a.c.n_2
import p.c.a.c.w

/**
 * The layout of a publication: reflowable text, or pages of fixed size.
 */
enum class PublicationLayout {
    REFLOWABLE,
    PRE_PAGINATED;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: n_2): PublicationLayout = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for PublicationLayout: '$node'")
    }
}
