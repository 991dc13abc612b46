/*
 * Defines the decrypt response, carrying only a data string after the superclass fields.
 */
package app.reader.bridge.protocol.publication.decryptresponses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w

class ReaderPublicationDecryptResourceResponse(val data: String) : NativeBridgeMessage("IReaderPublicationDecryptResourceResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("data")
        generator.k1(data)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationDecryptResourceResponse {
            // The missing-data message reuses the request's ReaderPublicationDecryptResource
            // label, so on its own it does not tell the two apart.
            val data = node.A("data") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDecryptResource: 'data'")
            return ReaderPublicationDecryptResourceResponse(data.w())
        }
    }
}
