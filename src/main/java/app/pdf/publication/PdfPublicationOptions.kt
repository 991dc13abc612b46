/*
 * Writes the chunk size as a single Int field and reads it back from a q_2 node.
 */
package app.pdf.publication

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.o0.q_2

/**
 * Options of a PDF load: the number of bytes the engine fetches from the data source at a time.
 */
class PdfPublicationOptions(val dataChunkSize: Int) {
    /**
     * Emits only the field, leaving any framing to the caller.
     */
    fun write(generator: g) {
        generator.H0("dataChunkSize")
        generator.M0(dataChunkSize)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): PdfPublicationOptions {
            // The key is required; r() turns its node into the Int.
            val dataChunkSize = node.A("dataChunkSize")
                ?: throw IOException("JsonParser: Property missing when parsing PdfPublicationOptions: 'dataChunkSize'")
            return PdfPublicationOptions(dataChunkSize.r())
        }
    }
}
