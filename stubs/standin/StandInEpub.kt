// Stand-in of the JavaScript reading engine, written for this project: reads an EPUB's container,
// package document, navigation document, media overlays and encryption.xml.
package standin

import org.w3c.dom.Element
import org.w3c.dom.Node
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory

/**
 * What the package tells: the identifier, the title, the spine's document paths, the TOC and the
 * media overlays. Paths are from the zip root. The TOC and the media overlays are read on first
 * use, as the engine side may serve their files only once the load is answered.
 */
class EpubContents(
    val identifier: String,
    val title: String?,
    val spine: List<String>,
    val toc: Lazy<List<TocItem>>,
    val mediaOverlays: Lazy<List<MediaOverlay>>,
    val hasMediaOverlays: Boolean,
)

/**
 * An encryption.xml entry: the algorithm and the CipherReference URI (from the zip root).
 */
class EncryptedResource(val algorithm: String, val uri: String)

object StandInEpub {
    private const val DC = "http://purl.org/dc/elements/1.1/"
    private const val OPS = "http://www.idpf.org/2007/ops"
    private const val ENCRYPTION_PATH = "META-INF/encryption.xml"

    fun encryptedResources(paths: Set<String>, read: (String) -> ByteArray): List<EncryptedResource> {
        if (ENCRYPTION_PATH !in paths) return emptyList()
        val document = parseXml(read(ENCRYPTION_PATH))
        return elements(document.documentElement, "EncryptedData").mapNotNull { data ->
            val algorithm = elements(data, "EncryptionMethod").firstOrNull()?.getAttribute("Algorithm")
            val uri = elements(data, "CipherReference").firstOrNull()?.getAttribute("URI")
            if (algorithm == null || uri == null) null else EncryptedResource(algorithm, resolvePath("", uri))
        }
    }

    fun parse(read: (String) -> ByteArray): EpubContents {
        val container = parseXml(read("META-INF/container.xml"))
        val opfPath = elements(container.documentElement, "rootfile").firstOrNull()?.getAttribute("full-path")
            ?: throw IOException("container.xml names no package document")
        val opf = parseXml(read(opfPath)).documentElement
        val uniqueIdentifier = opf.getAttribute("unique-identifier")
        val identifiers = opf.getElementsByTagNameNS(DC, "identifier").let { list -> (0 until list.length).map { list.item(it) as Element } }
        val identifier = (identifiers.firstOrNull { it.getAttribute("id") == uniqueIdentifier } ?: identifiers.firstOrNull())?.textContent?.trim()
        val title = opf.getElementsByTagNameNS(DC, "title").item(0)?.textContent?.trim()

        val items = elements(opf, "item").associateBy { it.getAttribute("id") }
        fun pathOf(item: Element) = resolvePath(opfPath, item.getAttribute("href"))
        val spine = elements(opf, "itemref").mapNotNull { items[it.getAttribute("idref")] }.map(::pathOf)

        val toc = lazy {
            items.values.firstOrNull { "nav" in it.getAttribute("properties").split(' ') }
                ?.let { nav -> readToc(pathOf(nav), read) } ?: emptyList()
        }

        val smils = items.values.filter { it.getAttribute("media-type") == "application/smil+xml" }
        val mediaOverlays = lazy {
            smils.map { smil ->
                val document = items.values.firstOrNull { it.getAttribute("media-overlay") == smil.getAttribute("id") }
                readMediaOverlay(pathOf(smil), document?.let(::pathOf), read)
            }
        }
        return EpubContents(identifier ?: title ?: opfPath, title, spine, toc, mediaOverlays, smils.isNotEmpty())
    }

    private fun readToc(navPath: String, read: (String) -> ByteArray): List<TocItem> {
        val navs = elements(parseXml(read(navPath)).documentElement, "nav")
        val toc = navs.firstOrNull { it.getAttributeNS(OPS, "type").split(' ').contains("toc") } ?: navs.firstOrNull() ?: return emptyList()
        return children(toc, "ol").firstOrNull()?.let { tocItems(it, navPath) } ?: emptyList()
    }

    private fun tocItems(list: Element, navPath: String): List<TocItem> = children(list, "li").mapNotNull { item ->
        val label = children(item, "a").firstOrNull() ?: children(item, "span").firstOrNull() ?: return@mapNotNull null
        val href = label.getAttribute("href")
        TocItem(
            path = if (href.isEmpty()) "" else resolvePath(navPath, href),
            children = children(item, "ol").firstOrNull()?.let { tocItems(it, navPath) } ?: emptyList(),
        )
    }

    private fun readMediaOverlay(smilPath: String, documentPath: String?, read: (String) -> ByteArray): MediaOverlay {
        val clips = elements(parseXml(read(smilPath)).documentElement, "par").mapNotNull { par ->
            val text = elements(par, "text").firstOrNull() ?: return@mapNotNull null
            val audio = elements(par, "audio").firstOrNull() ?: return@mapNotNull null
            MediaClip(
                textPath = resolvePath(smilPath, text.getAttribute("src")),
                audioPath = resolvePath(smilPath, audio.getAttribute("src")),
            )
        }
        return MediaOverlay(documentPath ?: clips.firstOrNull()?.textPath ?: "", clips)
    }

    private fun parseXml(bytes: ByteArray) = DocumentBuilderFactory.newInstance().apply {
        isNamespaceAware = true
        runCatching { setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
    }.newDocumentBuilder().parse(bytes.inputStream())

    private fun elements(root: Element, localName: String): List<Element> {
        val list = root.getElementsByTagNameNS("*", localName)
        return (0 until list.length).map { list.item(it) as Element }
    }

    private fun children(parent: Element, localName: String): List<Element> {
        val list = parent.childNodes
        return (0 until list.length).map { list.item(it) }
            .filter { it.nodeType == Node.ELEMENT_NODE && (it.localName ?: it.nodeName) == localName }.map { it as Element }
    }
}
