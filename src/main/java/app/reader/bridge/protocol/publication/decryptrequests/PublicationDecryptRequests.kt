/*
 * Defines the request that pairs a data source id and an XmlEncryptionEntry with a data string.
 * writeFields appends these after the superclass fields, and parse rebuilds them from a q_2 node.
 */
package app.reader.bridge.protocol.publication.decryptrequests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.k1
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.w
import app.epub.XmlEncryptionEntry

class ReaderPublicationDecryptResourceRequest(val dataSourceId: Int, val xmlEncryptionEntry: XmlEncryptionEntry, val data: String) : NativeBridgeMessage("IReaderPublicationDecryptResourceRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("dataSourceId")
        generator.M0(dataSourceId)
        // XmlEncryptionEntry.writeTo emits only its three string fields, so the g1 and E0 around
        // it are what frame them as one nested value.
        generator.H0("xmlEncryptionEntry")
        generator.g1()
        xmlEncryptionEntry.writeTo(generator)
        generator.E0()
        generator.H0("data")
        generator.k1(data)
    }

    companion object {
        fun parse(node: q_2): ReaderPublicationDecryptResourceRequest {
            val dataSourceId = node.A("dataSourceId") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDecryptResource: 'dataSourceId'")
            val xmlEncryptionEntry = node.A("xmlEncryptionEntry") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDecryptResource: 'xmlEncryptionEntry'")
            // The entry is type-checked before data is looked up: with the entry a string and data
            // absent, the error is about the entry.
            if (xmlEncryptionEntry !is q_2) throw IOException("JsonParser: Expected an object when parsing XmlEncryptionEntry. Actual: $xmlEncryptionEntry")
            val data = node.A("data") ?: throw IOException("JsonParser: Property missing when parsing ReaderPublicationDecryptResource: 'data'")
            return ReaderPublicationDecryptResourceRequest(dataSourceId.r(), XmlEncryptionEntry.parse(xmlEncryptionEntry), data.w())
        }
    }
}
