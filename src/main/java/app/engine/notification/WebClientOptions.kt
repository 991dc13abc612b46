/*
 * Holds two boolean switches for a web client and converts them to and from the same generator and
 * node form that the engine load requests use. writeTo writes only the two properties, in a fixed
 * order, and makes no g1 or E0 calls of its own. Parse requires both properties and throws
 * IOException naming whichever one is missing.
 */
package app.engine.notification

import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.B0
import p.c.a.c.A
import p.c.a.c.j

/**
 * As a data class it compares by the values of both flags, even though both properties are
 * private.
 */
data class WebClientOptions(
    private val enableNativeDataSourceRequests: Boolean,
    private val useCustomProtocolsForRequestInterception: Boolean,
) {

    fun writeTo(generator: g) {
        generator.H0("enableNativeDataSourceRequests")
        generator.B0(enableNativeDataSourceRequests)

        generator.H0("useCustomProtocolsForRequestInterception")
        generator.B0(useCustomProtocolsForRequestInterception)
    }

    /**
     * Named Parser, so parse can be called as WebClientOptions.parse or as
     * WebClientOptions.Parser.parse.
     */
    companion object Parser {

        fun parse(node: q_2): WebClientOptions {
            val enableNativeDataSourceRequests = node.A("enableNativeDataSourceRequests")
                ?: throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'enableNativeDataSourceRequests'")
            val enableNativeDataSourceRequestsParsed = enableNativeDataSourceRequests.j()

            val useCustomProtocolsForRequestInterception = node.A("useCustomProtocolsForRequestInterception")
                ?: throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'useCustomProtocolsForRequestInterception'")
            val useCustomProtocolsForRequestInterceptionParsed = useCustomProtocolsForRequestInterception.j()

            return WebClientOptions(
                enableNativeDataSourceRequestsParsed,
                useCustomProtocolsForRequestInterceptionParsed,
            )
        }
    }
}
