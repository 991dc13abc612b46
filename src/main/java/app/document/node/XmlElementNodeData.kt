/*
 * Element node payload holding attributes, child nodes and names, with the recursive reader and
 * writer for a node tree. writeFields emits nodeType through the base class, then attributes and
 * childNodes as g1()/E0()-wrapped entries between c1() and D0(), then namespaceURI, nodeName and
 * prefix. parse rebuilds the same fields, choosing each child's class from its nodeType and
 * recursing into nested elements, so tree depth sets recursion depth in both directions. All five
 * keys must exist; namespaceURI and prefix may hold values where E() is true, which become null.
 */
package app.document.node

import java.io.IOException

import p.c.a.b.g

import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.b.J0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.D0
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.w

class XmlElementNodeData(
        val attributes: List<AttributeData>,
        val childNodes: List<NodeData>,
        val namespaceURI: String?,
        val nodeName: String,
        val prefix: String?) : NodeData(NodeType.XML_ELEMENT) {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("attributes")
        generator.c1()

        for (attribute: AttributeData in attributes) {
            generator.g1()
            attribute.writeTo(generator)
            generator.E0()
        }
        generator.D0()

        generator.H0("childNodes")
        generator.c1()

        for (childNode: NodeData in childNodes) {
            generator.g1()
            // Calls each child's own writeFields override, so a child's nodeType and fields come
            // from its subclass; a nested element recurses here.
            childNode.writeFields(generator)
            generator.E0()
        }
        generator.D0()

        if (namespaceURI != null) {
            generator.H0("namespaceURI")
            generator.k1(namespaceURI)
        } else {
            // A null namespaceURI or prefix is passed as its key to J0 rather than omitted,
            // matching parse, which requires both keys.
            generator.J0("namespaceURI")
        }

        generator.H0("nodeName")
        generator.k1(nodeName)

        if (prefix != null) {
            generator.H0("prefix")
            generator.k1(prefix)
        } else {
            generator.J0("prefix")
        }

    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): XmlElementNodeData {
            val attributeNodes = node.A("attributes") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'attributes'")
            val attributes = ArrayList<AttributeData>()

            // Each element iterated from attributeNodes must be a q_2 or an IOException is thrown;
            // list order follows iteration order.
            for (attributeNode in attributeNodes) {
                if (attributeNode !is q_2) throw IOException("JsonParser: Expected an object when parsing AttributeData. Actual: " + attributeNode)
                attributes.add(AttributeData.parse(attributeNode))
            }

            val childNodeList = node.A("childNodes") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'childNodes'")
            val childNodes = ArrayList<NodeData>()

            for (childNode in childNodeList) {
                if (childNode !is q_2) throw IOException("JsonParser: Expected an object when parsing NodeData. Actual: " + childNode)

                // A missing nodeType key yields null, which falls to the else branch, so the
                // message reads 'null'; a nodeType of "1" recurses into this parse.
                val nodeTypeValue = childNode.A("nodeType")?.w()
                val childData: NodeData = when (nodeTypeValue) {
                    "1" -> // XML_ELEMENT
                        XmlElementNodeData.parse(childNode)

                    "3" -> // TEXT
                        TextNodeData.parse(childNode)

                    else -> throw IOException("JsonParser: Unknown subtype value when parsing NodeData: '" + nodeTypeValue + '\'')
                }

                childNodes.add(childData)
            }

            val namespaceNode = node.A("namespaceURI") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'namespaceURI'")
            val namespace = (if (namespaceNode.E()) null else namespaceNode.w())

            val nodeNameNode = node.A("nodeName") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'nodeName'")
            val nodeName = nodeNameNode.w()

            val prefixNode = node.A("prefix") ?: throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: 'prefix'")
            val prefix = (if (prefixNode.E()) null else prefixNode.w())

            return XmlElementNodeData(
                    attributes,
                    childNodes,
                    namespace,
                    nodeName,
                    prefix
            )

        }
    }
}
