/*
 * Maps page orientation constants to and from strings. serialize hands the stored value to k1, and
 * parse looks up the node's w() string in a lazily built map.
 */
package app.publication.metadata

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.n_2
import p.c.a.b.k1
import p.c.a.c.w

public enum class PublicationOrientation(
  private val value: String
) {
  LANDSCAPE("LANDSCAPE"),
  PORTRAIT("PORTRAIT"),
  AUTO("AUTO");

  public val serializedValue: String
    get() = value

  public fun serialize(generator: g) {
    generator.k1(value)
  }

  public companion object {
    // Maps each serialized value to its constant.
    private val lookup: HashMap<String, PublicationOrientation> by lazy {
      val _lookup = kotlin.collections.HashMap<String, PublicationOrientation>()
      for (`field` in PublicationOrientation.values()) {
          _lookup.put(`field`.serializedValue, `field`)
      }
      _lookup
    }

    private fun lookupMap(): Map<String, PublicationOrientation> = lookup

    /**
     * Matching is an exact, case-sensitive HashMap lookup: "PORTRAIT" returns PORTRAIT, while
     * "portrait" throws IOException naming the node.
     */
    @Throws(IOException::class)
    public fun parse(node: n_2): PublicationOrientation =
        lookupMap().get(node.w()) ?: throw IOException(
        "JsonParser: Unexpected enum value for PublicationOrientation: '${node}'")
  }
}
