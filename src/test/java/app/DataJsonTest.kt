/*
 * Checks JSON round trips with Jackson. A helper writes a value inside an object, parses it back
 * through the type's parse, writes it again and compares the two texts. It then removes each
 * top-level key in turn and expects parse to throw an IOException naming that key. The tests cover
 * node and metadata data classes, enum writers and parsers with an unknown string rejected, and
 * the key order and values of ReadingEvent's toString.
 */
package app

import app.document.node.AttributeData
import app.document.node.LocalizableString
import app.document.node.TextDirection
import app.document.node.TextNodeData
import app.document.node.XmlElementNodeData
import app.publication.metadata.PublicationMetadataItem
import app.publication.metadata.PublicationOrientation
import app.publication.metadata.RdfaProperty
import app.publication.metadata.SyntheticSpreadBehavior
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.NavigationAction
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.torberio.ReadingEvent
import java.io.IOException
import java.io.StringWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import app.document.node.LengthUnit

/** Write-and-parse round trips of the data packages and ReadingEvent's JSON. */
class DataJsonTest {
    private val mapper = ObjectMapper()

    /**
     * Wraps the writer's output in one object; use closes the generator, which flushes it into the
     * StringWriter before toString reads it.
     */
    private fun json(write: (JsonGenerator) -> Unit): String = StringWriter().also { out ->
        JsonFactory().createGenerator(out).use { it.writeStartObject(); write(it); it.writeEndObject() }
    }.toString()

    /**
     * The cast means the text must be a JSON object; a bare value fails here.
     */
    private fun node(text: String) = mapper.readTree(text) as ObjectNode

    /** Writes, parses back, writes again: both texts must match; then each top-level key is required. */
    private fun <T> roundTrip(write: (T, JsonGenerator) -> Unit, parse: (ObjectNode) -> T, value: T) {
        // Comparing the first and second writes shows that parse dropped or changed nothing that
        // writing puts out.
        val text = json { write(value, it) }
        assertEquals(text, json { write(parse(node(text)), it) })
        // Only top-level keys are tried, and nodeType is left out, so its absence isn't checked.
        for (key in node(text).fieldNames().asSequence().toList() - "nodeType") {
            // Each pass parses a freshly read node, so exactly one key is missing at a time.
            val e = assertThrows(IOException::class.java) { parse(node(text).apply { remove(key) }) }
            // The message must begin with the shared prefix and end with the quoted key, as in a
            // message ending in 'publicationIdentifier', matching the form SimpleLocator.parse
            // throws.
            assertTrue(e.message, e.message!!.startsWith("JsonParser: Property missing") && e.message!!.endsWith("'$key'"))
        }
    }

    @Test
    fun dataClassesRoundTrip() {
        // A tree with two attributes, one with a namespace and prefix, and children mixing a text
        // node with a nested element, so parse must handle both child kinds.
        val tree = XmlElementNodeData(listOf(AttributeData("id", null, null, "x"), AttributeData("type", "urn:ops", "epub", "toc")),
            listOf(TextNodeData("hi"), XmlElementNodeData(emptyList(), listOf(TextNodeData("there")), null, "b", null)),
            "http://www.w3.org/1999/xhtml", "p", "h")
        roundTrip({ v, g -> v.writeFields(g) }, XmlElementNodeData::parse, tree)
        val title = LocalizableString(TextDirection.RTL, "ar", "title")
        val item = PublicationMetadataItem(title, null, RdfaProperty("title", "http://purl.org/dc/elements/1.1/"), listOf(
            PublicationMetadataItem(LocalizableString(null, null, "main"), RdfaProperty("scheme", null), RdfaProperty("title-type", null), emptyList())))
        roundTrip({ v, g -> v.serialize(g) }, PublicationMetadataItem::parse, item)

        // Every nodeType written as 3 becomes 7 in the text, and parsing must then fail on the
        // unknown child kind.
        val childText = json { tree.writeFields(it) }.replace("\"nodeType\":3", "\"nodeType\":7")
        assertThrows(IOException::class.java) { XmlElementNodeData.parse(node(childText)) }
    }

    @Test
    fun enumsRoundTripAndRejectUnknownValues() {
        // Each value is written under field v, read back from that field and compared; then the
        // bare string nope must make parse throw.
        fun <T> check(values: Array<T>, write: (T, JsonGenerator) -> Unit, parse: (com.fasterxml.jackson.databind.JsonNode) -> T) {
            for (v in values) assertEquals(v, parse(node(json { it.writeFieldName("v"); write(v, it) }).get("v")))
            assertThrows(IOException::class.java) { parse(mapper.readTree("\"nope\"")) }
        }
        check(TextDirection.values(), { v, g -> v.writeTo(g) }, TextDirection::parse)
        check(PublicationOrientation.values(), { v, g -> v.serialize(g) }, PublicationOrientation::parse)
        check(SyntheticSpreadBehavior.values(), { v, g -> v.serialize(g) }, SyntheticSpreadBehavior::parse)
        check(NavigationAction.values(), { v, g -> v.writeTo(g) }, NavigationAction::parse)
        check(NavigationCollectionType.values(), { v, g -> v.writeTo(g) }, NavigationCollectionType::parse)
        check(LengthUnit.values(), { v, g -> v.writeTo(g) }, LengthUnit::parse)
    }

    @Test
    fun readingEventToStringIsItsJsonPayload() {
        val event = ReadingEvent(12.5, 7, 30, "online", listOf(3, 4), "portrait", 2, "1.0", "2024-01-01", "dev",
            "Pixel", "14", "s1", 9, "10:00", "10:05")
        // toString is parsed as JSON, so it must be a valid JSON object.
        val json = mapper.readTree(event.toString())
        // Both the set of keys and their order must match exactly.
        assertEquals(listOf("duration", "item_id", "max_duration", "online_status", "page_number", "page_orientation",
            "client_id", "client_version", "datetime", "device_id", "device_model", "os_version", "session_name",
            "user_id", "start_time", "end_time"), json.fieldNames().asSequence().toList())
        // A delta of 0.0 demands the double comes back exactly.
        assertEquals(12.5, json["duration"].asDouble(), 0.0)
        // The page list must come back as a JSON array of the same ints in order.
        assertEquals(listOf(3, 4), json["page_number"].map { it.asInt() })
        assertEquals("portrait", json["page_orientation"].asText())
    }
}
