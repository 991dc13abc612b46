/*
 * Splits a resource address into a package index and a path inside that package. Every malformed
 * input returns null instead of throwing.
 */
package common

import java.net.URI
import java.net.URISyntaxException

/**
 * A resource of one package of a publication, written "/<packageIndex>/<path>" (a scheme and host
 * before it are allowed and ignored).
 */
data class ResourceUri(val packageIndex: Int, val path: String) {
    companion object {
        /**
         * Returns null when the text is not a URI, or its path has no package index or no path.
         */
        fun parse(uri: String): ResourceUri? {
            // URI.path is null for an opaque URI such as "mailto:x", which also returns null.
            val path = try {
                URI(uri).path
            } catch (e: URISyntaxException) {
                null
            } ?: return null
            // For example, "/2/OEBPS/ch1.xhtml" splits into "2" and "OEBPS/ch1.xhtml"; limit 2
            // keeps later slashes in the path.
            val parts = path.removePrefix("/").split("/", limit = 2)
            val packageIndex = parts[0].toIntOrNull() ?: return null
            // "/2" has no second part and "/2/" has an empty one, so both give null.
            if (parts.size < 2 || parts[1].isEmpty()) return null
            return ResourceUri(packageIndex, parts[1])
        }
    }
}
