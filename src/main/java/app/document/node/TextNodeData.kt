/*
 * Text node payload: writeFields emits nodeType TEXT through the base class and then data; parse
 * reads only data, which must be present.
 */
package app.document.node

import java.io.IOException

import p.c.a.b.g

import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.w

class TextNodeData(
        val data: String) : NodeData(
        NodeType.TEXT) {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("data")
        generator.k1(data)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): TextNodeData {
            val dataNode = node.A("data") ?: throw IOException("JsonParser: Property missing when parsing TextNodeData: 'data'")
            // nodeType is not checked here; the caller in XmlElementNodeData.parse has already
            // chosen this type from it.
            val data = dataNode.w()

            return TextNodeData(
                    data
            )

        }
    }
}
