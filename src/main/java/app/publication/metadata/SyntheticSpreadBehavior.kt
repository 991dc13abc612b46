/*
 * Maps synthetic spread constants to and from strings. serialize passes the stored value to k1,
 * and parse resolves the node's w() string through a lazily built map.
 */
package app.publication.metadata

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.n_2
import p.c.a.b.k1
import p.c.a.c.w

public enum class SyntheticSpreadBehavior(private val value: String) {
  NONE("NONE"),
  LANDSCAPE("LANDSCAPE"),
  BOTH("BOTH"),
  AUTO("AUTO");

  public val serializedValue: String
    get() = value

  public fun serialize(generator: g) {
    generator.k1(value)
  }

  public companion object {
    // Maps each serialized value to its constant.
    private val lookup: HashMap<String, SyntheticSpreadBehavior> by lazy {
      val _lookup = kotlin.collections.HashMap<String, SyntheticSpreadBehavior>()
      for (`field` in SyntheticSpreadBehavior.values()) {
          _lookup.put(`field`.serializedValue, `field`)
      }
      _lookup
    }

    private fun lookupMap(): Map<String, SyntheticSpreadBehavior> = lookup

    /**
     * Lookup is exact: "BOTH" returns BOTH, while an unknown string such as "none" throws
     * IOException naming the node.
     */
    @Throws(IOException::class)
    public fun parse(node: n_2): SyntheticSpreadBehavior =
        lookupMap().get(node.w()) ?: throw IOException(
        "JsonParser: Unexpected enum value for SyntheticSpreadBehavior: '${node}'")
  }
}
