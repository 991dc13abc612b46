/*
 * Two text direction codes, written as their code string and parsed back by exact lookup in a
 * lazily built code map.
 */
package app.document.node

import java.io.IOException
import java.util.HashMap

import p.c.a.b.g

import p.c.a.c.n_2
import p.c.a.b.k1
import p.c.a.c.w

enum class TextDirection constructor(val code: String) {
    LTR("LTR"),
    RTL("RTL");

    fun writeTo(generator: g) {
        generator.k1(this.code)

    }

    companion object {
        // Lookup table from code to text direction
        private val codeMap: kotlin.Lazy<HashMap<String, TextDirection>> = kotlin.lazy {
            val result = HashMap<String, TextDirection>()

            for (direction: TextDirection in TextDirection.values()) {
                result.put(direction.code, direction)
            }

            result
        }

        /**
         * Matching is exact and case-sensitive, so "RTL" gives RTL while "rtl" throws IOException;
         * the map is built on the first call.
         */
        @Throws(IOException::class)
        fun parse(node: n_2) = codeMap.value[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for TextDirection: '" + node + '\'')
    }
}
