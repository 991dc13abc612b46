/*
 * Holds one publication metadata entry and converts it to and from a tree of nodes, writing
 * through generator g and reading from q_2 nodes. serialize emits four keys in a fixed order:
 * content, contentScheme, property, refinedBy. It delegates the nested values to LocalizableString
 * and RdfaProperty and recurses into each refinement. parse reads the same four keys back, throws
 * IOException when any key is absent or holds a non-q_2 node, and recurses for refinements.
 */
package app.publication.metadata

import app.document.node.LocalizableString
import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.J0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.D0
import p.c.a.c.A
import p.c.a.c.E

public data class PublicationMetadataItem(
  public val content: LocalizableString,
  private val contentScheme: RdfaProperty?,
  private val property: RdfaProperty,
  private val refinedBy: List<PublicationMetadataItem>
) {
  public fun serialize(generator: g) {
    generator.H0("content")
    generator.g1()
    this.content.writeTo(generator)
    generator.E0()
    // A null scheme goes to J0 with just the key, so RdfaProperty.serialize is never called for
    // it.
    if (this.contentScheme != null) {
      generator.H0("contentScheme")
      generator.g1()
      this.contentScheme.serialize(generator)
      generator.E0()
    } else {
      generator.J0("contentScheme")
    }
    generator.H0("property")
    generator.g1()
    this.property.serialize(generator)
    generator.E0()
    generator.H0("refinedBy")
    generator.c1()
    // Each refinement is written by this same method, so nested refinedBy lists are emitted
    // depth-first; an empty list yields only the c1 and D0 calls.
    for (item in this.refinedBy) {
        generator.g1()
        item.serialize(generator)
        generator.E0()
    }
    generator.D0()
  }

  public companion object {
    @Throws(IOException::class)
    public fun parse(node: q_2): PublicationMetadataItem {
      // Every key must be present, including the nullable contentScheme; the elvis throws
      // IOException rather than supplying a default.
      val contentNode = node.A("content") ?: throw IOException(
          "JsonParser: Property missing when parsing PublicationMetadataItem: 'content'")
      val content: LocalizableString
      if (contentNode !is q_2) {
        throw IOException("JsonParser: Expected an object when parsing LocalizableString. Actual: ${contentNode}")
      }
      content = LocalizableString.parse(contentNode)
      val contentSchemeNode = node.A("contentScheme") ?: throw IOException(
          "JsonParser: Property missing when parsing PublicationMetadataItem: 'contentScheme'")
      val contentScheme: RdfaProperty?
      if (contentSchemeNode.E()) {
        contentScheme = null
      } else {
        if (contentSchemeNode !is q_2) {
          throw IOException("JsonParser: Expected an object when parsing RdfaProperty. Actual: ${contentSchemeNode}")
        }
        contentScheme = RdfaProperty.parse(contentSchemeNode)
      }
      val propertyNode = node.A("property") ?: throw IOException(
          "JsonParser: Property missing when parsing PublicationMetadataItem: 'property'")
      val property: RdfaProperty
      if (propertyNode !is q_2) {
        throw IOException("JsonParser: Expected an object when parsing RdfaProperty. Actual: ${propertyNode}")
      }
      property = RdfaProperty.parse(propertyNode)
      val refinedByNode = node.A("refinedBy") ?: throw IOException(
          "JsonParser: Property missing when parsing PublicationMetadataItem: 'refinedBy'")
      val refinedBy: List<PublicationMetadataItem>
      val tmp: MutableList<PublicationMetadataItem> = mutableListOf()
      // Each element must be a q_2 and is parsed by this same function; for example, two object
      // elements give a two-item list, and a node with no elements gives an empty list.
      for (n in refinedByNode) {
        if (n !is q_2) {
          throw IOException("JsonParser: Expected an object when parsing PublicationMetadataItem. Actual: ${n}")
        }
        tmp.add(parse(n))
      }
      refinedBy = tmp
      return PublicationMetadataItem(content, contentScheme, property, refinedBy)
    }
  }
}
