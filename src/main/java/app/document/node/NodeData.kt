/*
 * Base node payload whose writeFields emits nodeType; subclasses call it before writing their own
 * fields.
 */
package app.document.node

import p.c.a.b.g
import p.c.a.b.H0

open class NodeData(
        val nodeType: NodeType) {
    open fun writeFields(generator: g) {
        generator.H0("nodeType")
        nodeType.writeTo(generator)
    }

    companion object {}
}
