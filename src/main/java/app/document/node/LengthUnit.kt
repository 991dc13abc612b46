/*
 * Maps a length unit to and from its text.
 */
package app.document.node

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.k1
import p.c.a.c.n_2
import p.c.a.c.w

/**
 * The unit of a Length.
 */
enum class LengthUnit(val value: String) {
    /**
     * The only constant, so parse accepts no text but PERCENT.
     */
    PERCENT("PERCENT");

    fun writeTo(generator: g) {
        generator.k1(value)
    }

    companion object {
        /**
         * Takes the first constant whose value equals w() of the node.
         */
        @Throws(IOException::class)
        fun parse(node: n_2): LengthUnit =
            values().firstOrNull { it.value == node.w() }
                ?: throw IOException("JsonParser: Unexpected enum value for Length unit: '$node'")
    }
}
