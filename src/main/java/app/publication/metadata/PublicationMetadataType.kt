/*
 * Enumerates the publication metadata kinds, each carrying a string identical to its constant
 * name; serialize passes that string to the generator's k1.
 */
package app.publication.metadata

import p.c.a.b.g
import p.c.a.b.k1

public enum class PublicationMetadataType(public val `value`: String) {
  EPUB_PUBLICATION_METADATA("EPUB_PUBLICATION_METADATA"),
  PUBLICATION_METADATA("PUBLICATION_METADATA"),
  PDF_PUBLICATION_METADATA("PDF_PUBLICATION_METADATA"),
  WP_PUBLICATION_METADATA("WP_PUBLICATION_METADATA");

  public fun serialize(generator: g) {
    generator.k1(value)
  }

  public companion object {
    // Maps each serialized value to its constant.
    private val lookup: HashMap<String, PublicationMetadataType> by lazy {
      val _lookup = kotlin.collections.HashMap<String, PublicationMetadataType>()
      for (`field` in PublicationMetadataType.values()) {
          _lookup.put(`field`.`value`, `field`)
      }
      _lookup
    }
  }
}
