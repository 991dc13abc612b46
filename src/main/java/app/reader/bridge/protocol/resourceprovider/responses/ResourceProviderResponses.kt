/*
 * Defines the reply carrying a ZipArchiveInformation object, nested between g1 and E0 on write and
 * parsed back through ZipArchiveInformation.parse.
 */
package app.reader.bridge.protocol.resourceprovider.responses

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A
import app.zip.archive.ZipArchiveInformation

class ResourceProviderFetchZipArchiveInformationResponse(val zipArchiveInformation: ZipArchiveInformation) : NativeBridgeMessage("IResourceProviderFetchZipArchiveInformationResponse") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("zipArchiveInformation")
        generator.g1()
        zipArchiveInformation.writeJson(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ResourceProviderFetchZipArchiveInformationResponse {
            val zipArchiveInformation = node.A("zipArchiveInformation") ?: throw IOException("JsonParser: Property missing when parsing ResourceProviderFetchZipArchiveInformation: 'zipArchiveInformation'")
            // Two failures are kept distinct here. An absent key gives the 'Property missing'
            // message, while a present value that is not a q_2 gives the 'Expected an object'
            // message quoting that value.
            if (zipArchiveInformation !is q_2) throw IOException("JsonParser: Expected an object when parsing ZipArchiveInformation. Actual: $zipArchiveInformation")
            return ResourceProviderFetchZipArchiveInformationResponse(ZipArchiveInformation.parse(zipArchiveInformation))
        }
    }
}
