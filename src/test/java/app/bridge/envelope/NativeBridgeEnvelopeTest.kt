/*
 * Builds one sample of every concrete NativeBridgeMessage class on the test classpath and checks
 * that each one is written by NativeBridgeConnection.toJson and read back by
 * NativeBridgeEnvelope.parse unchanged. The samples come from reflection. messageClasses walks the
 * compiled classes, build picks the widest public constructor, and sample fills each of its
 * parameters, recursing into nested objects. missingPropertyFailsNamingIt removes one data key at
 * a time from each written envelope. The parse must then either fail naming that key or accept the
 * key's absence through optionalKeys. malformedEnvelopesFail feeds hand-written broken envelopes
 * and matches the start of each error message.
 */
package app.bridge.envelope

import channel.NativeBridgeConnection
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.File
import java.io.IOException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** Every message crosses the bridge and back; malformed envelopes and data fail as the parsers say. */
class NativeBridgeEnvelopeTest {
    private val mapper = ObjectMapper()

    private fun write(envelope: NativeBridgeEnvelope) = NativeBridgeConnection.toJson(envelope)

    /**
     * The cast throws ClassCastException for JSON whose root is not an object, so every input
     * given here has an object at the top.
     */
    private fun parse(json: String) = NativeBridgeEnvelope.parse(mapper.readTree(json) as ObjectNode)

    /** Every concrete message class compiled under app/, nested ones included. */
    private fun messageClasses(): List<Class<*>> {
        // The directory holding the compiled NativeBridgeMessage class serves as the class root,
        // and each class name is its file path relative to that root, so "app/x/Y$Z.class" becomes
        // "app.x.Y$Z".
        val root = File(NativeBridgeMessage::class.java.protectionDomain.codeSource.location.toURI())
        // Class.forName with initialize false loads each class without running its static
        // initializers. Nested classes are found because their class files sit beside the outer
        // ones. Sorting by name fixes the order, and samples relies on that order to assign ids,
        // types and channels.
        return File(root, "app").walk().filter { it.name.endsWith(".class") }
            .map { Class.forName(it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.'), false, javaClass.classLoader) }
            .filter { NativeBridgeMessage::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) && it != NativeBridgeMessage::class.java }
            .sortedBy { it.name }.toList()
    }

    /** A sample value for a constructor parameter: scalars, one-element lists, the first enum constant, or a built object. */
    private fun sample(type: Type): Any? {
        // A wildcard such as "? extends Foo" is replaced by its first upper bound, so a List<Foo>
        // parameter seen through a wildcard still samples Foo elements.
        val t = if (type is WildcardType) type.upperBounds[0] else type
        // Only the raw class chooses the branch below; the type arguments are read again for lists
        // and maps.
        val raw = (if (t is ParameterizedType) t.rawType else t) as Class<*>
        return when {
            raw == Int::class.javaPrimitiveType || raw == Integer::class.java -> 3
            raw == Long::class.javaPrimitiveType || raw == java.lang.Long::class.java -> 4L
            raw == Double::class.javaPrimitiveType || raw == java.lang.Double::class.java -> 0.5
            raw == Boolean::class.javaPrimitiveType || raw == java.lang.Boolean::class.java -> true
            raw == String::class.java -> "s"
            raw == ByteArray::class.java -> byteArrayOf(1, 2)
            // Lists and maps get exactly one element built from their type arguments. A
            // Map<String, Int> becomes mapOf("s" to 3), which is why "s" is listed among
            // optionalKeys.
            List::class.java.isAssignableFrom(raw) -> listOf(sample((t as ParameterizedType).actualTypeArguments[0]))
            Map::class.java.isAssignableFrom(raw) -> (t as ParameterizedType).actualTypeArguments.let { mapOf(sample(it[0]) to sample(it[1])) }
            // An enum takes its first constant. Any type not matched above is built as an object,
            // recursing through its own constructor.
            raw.isEnum -> raw.enumConstants[0]
            else -> build(raw)
        }
    }

    private fun build(c: Class<*>): Any {
        // Synthetic constructors are skipped and the one with the most parameters wins, so every
        // property the class declares gets a sampled value instead of a default.
        val constructor = c.constructors.filter { !it.isSynthetic }.maxByOrNull { it.parameterCount }
            ?: error("no public constructor for ${c.name}")
        return constructor.newInstance(*constructor.genericParameterTypes.map { sample(it) }.toTypedArray())
    }

    /**
     * The index sets the envelope id, its type and its channel. Index 7 gets
     * NativeEnvelopeType.values()[2] and NativeBridgeChannelId.values()[7], while index 6 gets no
     * channel, so both the written and the omitted channel are covered. The modulo indexing needs
     * at least 5 and 11 constants.
     */
    private fun samples() = messageClasses().mapIndexed { i, c ->
        NativeBridgeEnvelope(i, NativeEnvelopeType.values()[i % 5], build(c) as NativeBridgeMessage,
            if (i % 2 == 0) null else NativeBridgeChannelId.values()[i % 11])
    }

    @Test
    fun everyMessageWritesAndParsesBack() {
        val envelopes = samples()
        // The lower bound fails the test when the class walk finds too few message classes.
        assertTrue("found ${envelopes.size} messages", envelopes.size >= 214)
        // Each message class must write a type value of its own; two classes sharing one would
        // shrink the set.
        assertEquals(envelopes.size, envelopes.map { it.data.type }.toSet().size)
        for (envelope in envelopes) {
            val json = write(envelope)
            val back = parse(json)
            // The written JSON is the assertion message, so a failure shows the input. Writing the
            // parsed envelope again must reproduce exactly the same text, which checks values and
            // field order together.
            assertEquals(json, envelope.data.javaClass, back.data.javaClass)
            assertEquals(json, write(back))
        }
    }

    // Keys a parser may do without: the channel, a sample map's entry "s", and the defaults the first commit's parsers give.
    private val optionalKeys = setOf("channel", "s", "options", "zipResourceProviderOptions", "namespace", "stack",
        "objectType", "chunkCacheSize", "maxChunkSize", "preferredChunkSize")

    /** Each property of a message's data, at any depth, is required by its parser and named when missing. */
    @Test
    fun missingPropertyFailsNamingIt() {
        // Each envelope is written once and its tree is edited in place. A key is removed, the
        // tree is parsed as text, and the key is put back, so only one property is ever missing at
        // a time.
        for (envelope in samples()) {
            val tree = mapper.readTree(write(envelope)) as ObjectNode
            forEachObject(tree.get("data"), top = true) { node, key ->
                val value = node.remove(key)
                try {
                    parse(tree.toString())
                    assertTrue("$key of ${envelope.data.type} parsed without it", key in optionalKeys)
                } catch (e: IOException) {
                    // The message must begin with the missing-property prefix and end with this
                    // key in quotes, so a parser that complains about some other property fails
                    // the test.
                    assertTrue(e.message, e.message!!.startsWith("JsonParser: Property missing when parsing ") && e.message!!.endsWith(": '$key'"))
                }
                // Restoring the value matters for forEachObject as well. It reads node.get(key)
                // after the action returns, and without the value back it would get null and pass
                // it to a non-null parameter.
                node.set<ObjectNode>(key, value)
            }
        }
    }

    /**
     * Visits every key of every object below node depth first, running the action on a key before
     * walking into its value. Arrays are walked element by element and scalars end the walk. Only
     * the top-level "type", which selects the message subclass, is skipped; nested "type" keys are
     * still removed.
     */
    private fun forEachObject(node: com.fasterxml.jackson.databind.JsonNode, top: Boolean, action: (ObjectNode, String) -> Unit) {
        when (node) {
            is ObjectNode -> node.fieldNames().asSequence().toList().forEach { key ->
                if (!(top && key == "type")) action(node, key)
                // The field names are copied to a list before the loop because the action removes
                // and re-adds keys while the loop runs.
                forEachObject(node.get(key), false, action)
            }
            is ArrayNode -> node.forEach { forEachObject(it, false, action) }
            else -> {}
        }
    }

    @Test
    fun malformedEnvelopesFail() {
        // A minimal valid data object. Each case drops or breaks one part of the envelope around
        // it, and the last case adds a channel that matches no constant.
        val data = """"data":{"type":"IViewNextRequest"}"""
        val cases = listOf(
            """{"type":"REQUEST",$data}""" to "Property missing when parsing NativeBridgeEnvelope: 'id'",
            """{"id":1,$data}""" to "Property missing when parsing NativeBridgeEnvelope: 'type'",
            """{"id":1,"type":"REQUEST"}""" to "Property missing when parsing NativeBridgeEnvelope: 'data'",
            """{"id":1,"type":"REQUEST","data":[]}""" to "Expected an object when parsing NativeBridgeMessage",
            """{"id":1,"type":"REQUEST","data":{"type":"INope"}}""" to "Unknown subtype value when parsing NativeBridgeMessage: 'INope'",
            """{"id":1,"type":"REQUEST",$data,"channel":"NOPE"}""" to "Unexpected enum value for NativeBridgeChannelId",
        )
        for ((json, message) in cases) {
            try {
                parse(json)
                fail("parsed $json")
            } catch (e: IOException) {
                // Messages carry the "JsonParser: " prefix and are matched only at the start, so
                // any detail after the expected text is allowed.
                assertTrue(e.message, e.message!!.startsWith("JsonParser: $message"))
            }
        }
    }
}
