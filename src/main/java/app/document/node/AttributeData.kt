/*
 * Writes one XML attribute's four properties in a fixed order and rebuilds the attribute from a
 * q_2 node. For either optional part, parse turns its node back into null where E() holds.
 */
package app.document.node

import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.J0
import p.c.a.b.g
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.o0.q_2
import p.c.a.c.w

/**
 * One attribute of an XmlElementNodeData; namespaceURI and prefix keep their keys when null.
 */
data class AttributeData(
        val name: String,
        val namespaceURI: String?,
        val prefix: String?,
        val value: String) {
    /**
     * Order is name, namespaceURI, prefix, value; it makes no g1 or E0 call, so any framing is the
     * caller's.
     */
    fun writeTo(generator: g) {
        generator.H0("name")
        generator.k1(name)
        if (namespaceURI != null) {
            generator.H0("namespaceURI")
            generator.k1(namespaceURI)
        } else {
            // A null namespace goes through J0 with the key alone instead of the H0 and k1 pair;
            // prefix follows the same rule.
            generator.J0("namespaceURI")
        }
        if (prefix != null) {
            generator.H0("prefix")
            generator.k1(prefix)
        } else {
            generator.J0("prefix")
        }
        generator.H0("value")
        generator.k1(value)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): AttributeData {
            // All four keys are required, the nullable ones too, and the first absent key ends
            // parsing with an IOException naming it.
            val nameNode = node.A("name") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'name'")
            val namespaceNode = node.A("namespaceURI") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'namespaceURI'")
            val prefixNode = node.A("prefix") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'prefix'")
            val valueNode = node.A("value") ?: throw IOException("JsonParser: Property missing when parsing AttributeData: 'value'")
            return AttributeData(
                    nameNode.w(),
                    if (namespaceNode.E()) null else namespaceNode.w(),
                    if (prefixNode.E()) null else prefixNode.w(),
                    valueNode.w()
            )
        }
    }
}
