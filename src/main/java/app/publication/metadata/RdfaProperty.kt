/*
 * Represents a named RDFa property with an optional namespace and converts it to and from the node
 * tree used by PublicationMetadataItem. serialize makes no g1 or E0 calls of its own;
 * PublicationMetadataItem brackets each call with them.
 */
package app.publication.metadata

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.k1
import p.c.a.b.J0
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.w

public data class RdfaProperty(private val name: String, private val namespace: String?) {
  public fun serialize(generator: g) {
    generator.H0("name")
    generator.k1(this.name)
    if (this.namespace != null) {
      generator.H0("namespace")
      generator.k1(this.namespace)
    } else {
      generator.J0("namespace")
    }
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: q_2): RdfaProperty {
      val nameNode = node.A("name") ?: throw IOException(
          "JsonParser: Property missing when parsing RdfaProperty: 'name'")
      val name: String
      name = nameNode.w()
      // The namespace key must exist even when its value is null; E() true maps to null, and any
      // other node is read with w().
      val namespaceNode = node.A("namespace") ?: throw IOException(
          "JsonParser: Property missing when parsing RdfaProperty: 'namespace'")
      val namespace: String?
      if (namespaceNode.E()) {
        namespace = null
      } else {
        namespace = namespaceNode.w()
      }
      return RdfaProperty(name, namespace)
    }
  }
}
