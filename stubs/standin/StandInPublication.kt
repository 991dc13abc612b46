// Stand-in of the JavaScript reading engine, written for this project: the stand-in's model of a
// loaded book, which its view handlers read.
package standin

/**
 * A loaded book. read gives the bytes of a resource by its path from the zip root, as the engine
 * side serves them (decrypted where the engine side decrypts). The TOC and the media overlays are
 * read on first use.
 */
class StandInPublication(
    val id: Int,
    val identifier: String,
    val title: String?,
    val documents: List<StandInDocument>,
    toc: Lazy<List<TocItem>>,
    mediaOverlays: Lazy<List<MediaOverlay>>,
    val hasMediaOverlays: Boolean,
    val read: (String) -> ByteArray,
) {
    val toc by toc
    val mediaOverlays by mediaOverlays
}

/**
 * A reader document; its content is read on first use.
 */
class StandInDocument(val path: String, private val load: () -> ByteArray) {
    val html: String by lazy { String(load(), Charsets.UTF_8) }

    /**
     * The body's text without markup, whitespace collapsed.
     */
    val text: String by lazy {
        val body = html.substringAfter("<body", html).substringAfter('>')
        decodeEntities(body.replace(Regex("<[^>]*>"), " ")).replace(Regex("\\s+"), " ").trim()
    }

    /**
     * The paths, from the zip root, of the images the document shows.
     */
    val images: List<String> by lazy {
        Regex("<(?:img|image)\\b[^>]*?(?:src|xlink:href|href)=\"([^\"]+)\"").findAll(html)
            .map { resolvePath(path, it.groupValues[1]) }.toList()
    }
}

class TocItem(val path: String, val children: List<TocItem>)

class MediaOverlay(val documentPath: String, val clips: List<MediaClip>)

/**
 * One par of a media overlay: the document it reads and its audio file.
 */
class MediaClip(val textPath: String, val audioPath: String)

/**
 * Resolves href against the folder of base; both are paths from the zip root.
 */
fun resolvePath(base: String, href: String): String {
    val parts = base.split('/').dropLast(1).toMutableList()
    for (part in href.substringBefore('#').split('/')) {
        when (part) {
            "", "." -> {}
            ".." -> if (parts.isNotEmpty()) parts.removeAt(parts.size - 1)
            else -> parts.add(java.net.URLDecoder.decode(part.replace("+", "%2B"), "UTF-8"))
        }
    }
    return parts.joinToString("/")
}

internal fun decodeEntities(text: String): String =
    text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
        .replace("&nbsp;", " ").replace("&#160;", " ").replace("&amp;", "&")
