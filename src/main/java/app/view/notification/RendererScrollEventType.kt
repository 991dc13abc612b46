/*
 * Names the two renderer scroll event kinds. writeTo passes the enum name to k1, and parse matches
 * w's text exactly against the names, failing with an IOException otherwise.
 */
package app.view.notification

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.k1
import p.c.a.c.n_2
import p.c.a.c.w

enum class RendererScrollEventType {
    SCROLL_STARTED,
    SCROLL;

    fun writeTo(generator: g) {
        generator.k1(name)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: n_2): RendererScrollEventType = values().firstOrNull { it.name == node.w() }
            ?: throw IOException("JsonParser: Unexpected enum value for RendererScrollEventType: '$node'")
    }
}
