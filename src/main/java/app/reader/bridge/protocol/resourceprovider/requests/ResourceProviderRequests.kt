/*
 * Defines the request that carries a data source id, its size and a nested
 * ZipResourceProviderOptions object. writeFields writes these after the base fields, and parse
 * reads them back in the same order.
 */
package app.reader.bridge.protocol.resourceprovider.requests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.N0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.u
import app.zip.archive.ZipResourceProviderOptions

class ResourceProviderFetchZipArchiveInformationRequest(val dataSourceId: Int, val dataSourceSize: Long, val options: ZipResourceProviderOptions) : NativeBridgeMessage("IResourceProviderFetchZipArchiveInformationRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("dataSourceId")
        generator.M0(dataSourceId)
        generator.H0("dataSourceSize")
        // dataSourceSize is a Long, so it goes through N0 on write and u() on read rather than the
        // Int pair M0 and r().
        generator.N0(dataSourceSize)
        generator.H0("options")
        // options is nested as its own object, with g1 and E0 bracketing options.writeJson.
        generator.g1()
        options.writeJson(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ResourceProviderFetchZipArchiveInformationRequest {
            val dataSourceId = node.A("dataSourceId") ?: throw IOException("JsonParser: Property missing when parsing ResourceProviderFetchZipArchiveInformation: 'dataSourceId'")
            val dataSourceSize = node.A("dataSourceSize") ?: throw IOException("JsonParser: Property missing when parsing ResourceProviderFetchZipArchiveInformation: 'dataSourceSize'")
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing ResourceProviderFetchZipArchiveInformation: 'options'")
            // All three keys are checked for presence first, so a missing dataSourceSize is
            // reported ahead of a wrongly typed options. options must then be a q_2 before
            // ZipResourceProviderOptions.parse is called.
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing ZipResourceProviderOptions. Actual: $options")
            return ResourceProviderFetchZipArchiveInformationRequest(dataSourceId.r(), dataSourceSize.u(), ZipResourceProviderOptions.parse(options))
        }
    }
}
