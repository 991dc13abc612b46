/*
 * Lists the publication formats, each with a string equal to its name that serialize passes to k1.
 */
package app.publication.metadata

import p.c.a.b.g
import p.c.a.b.k1

public enum class PublicationType(public val `value`: String) {
  EPUB("EPUB"),
  PDF("PDF"),
  WP("WP");

  public fun serialize(generator: g) {
    generator.k1(value)
  }

  public companion object {
    // Maps each serialized value to its constant.
    private val lookup: HashMap<String, PublicationType> by lazy {
      val _lookup = kotlin.collections.HashMap<String, PublicationType>()
      for (`field` in PublicationType.values()) {
          _lookup.put(`field`.`value`, `field`)
      }
      _lookup
    }
  }
}
