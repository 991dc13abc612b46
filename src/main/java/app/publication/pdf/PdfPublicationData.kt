/*
 * Writes the page count as one Int field and reads it back from a q_2 node.
 */
package app.publication.pdf

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.o0.q_2

/**
 * The loaded PDF: its number of pages.
 */
class PdfPublicationData(val pageCount: Int) {
    /**
     * Emits only the field, leaving any framing to the caller.
     */
    fun writeTo(generator: g) {
        generator.H0("pageCount")
        generator.M0(pageCount)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): PdfPublicationData {
            // An absent pageCount throws an IOException; r() converts the node.
            val pageCount = node.A("pageCount")
                ?: throw IOException("JsonParser: Property missing when parsing PdfPublicationData: 'pageCount'")
            return PdfPublicationData(pageCount.r())
        }
    }
}
