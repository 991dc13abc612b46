/*
 * Holds one span of the archive's bytes and maps it to and from JSON under the keys start and end.
 */
package app.zip.model

import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.N0
import p.c.a.b.g
import p.c.a.c.A
import p.c.a.c.o0.q_2
import p.c.a.c.u

/**
 * A span of the archive's bytes, from start (inclusive) to end (exclusive).
 */
data class Chunk(val start: Long, val end: Long) {
    companion object Parser {
        @Throws(IOException::class)
        fun parse(node: q_2): Chunk {
            // Both keys must be present, or an IOException names the missing one; a present key's
            // value is read through u and kept as given.
            val start = node.A("start")?.u()
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'start'")
            val end = node.A("end")?.u()
                ?: throw IOException("JsonParser: Property missing when parsing ByteRange: 'end'")
            return Chunk(start, end)
        }
    }

    /**
     * Calls H0 for each key and N0 for its value, with nothing around them, so the caller makes
     * any enclosing calls.
     */
    fun writeJson(generator: g) {
        generator.H0("start")
        generator.N0(start)
        generator.H0("end")
        generator.N0(end)
    }
}
