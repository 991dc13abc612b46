/*
 * Carries a reading session's publication and user tokens to and from JSON. writeTo emits the two
 * string fields into an object the caller has opened. parse reads them back and throws IOException
 * for whichever key is absent.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w
import p.c.a.c.o0.q_2

/**
 * Reading session options: the tokens naming the publication and the user to the license server.
 */
class ReadingSessionOptions(
    val publicationToken: String,
    val userToken: String,
) {
    fun writeTo(generator: g) {
        generator.H0("publicationToken")
        generator.k1(publicationToken)
        generator.H0("userToken")
        generator.k1(userToken)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): ReadingSessionOptions {
            val publicationToken = node.A("publicationToken")
                ?: throw IOException("JsonParser: Property missing when parsing ReadingSessionOptions: 'publicationToken'")
            val userToken = node.A("userToken")
                ?: throw IOException("JsonParser: Property missing when parsing ReadingSessionOptions: 'userToken'")
            // Both tokens are read with asText, so a numeric token value comes back as its decimal
            // text instead of failing.
            return ReadingSessionOptions(publicationToken.w(), userToken.w())
        }
    }
}
