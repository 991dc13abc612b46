/*
 * Numeric node kinds, each passed to the generator's M0 as its integer value.
 */
package app.document.node

import java.util.HashMap

import p.c.a.b.g
import p.c.a.b.M0

/**
 * Values 1 and 3 match the strings "1" and "3" that XmlElementNodeData.parse dispatches on.
 */
enum class NodeType constructor(val value: Int) {
    XML_ELEMENT(1),
    TEXT(3);

    fun writeTo(generator: g) {
        generator.M0(this.value)

    }

    companion object {
        // Lookup table from numeric value to node type
        private val valueMap: kotlin.Lazy<HashMap<Int, NodeType>> = kotlin.lazy {
            val result = HashMap<Int, NodeType>()

            for (nodeType: NodeType in NodeType.values()) {
                result.put(nodeType.value, nodeType)
            }

            result
        }
    }
}
