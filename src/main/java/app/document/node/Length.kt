/*
 * Writes a numeric length with its unit and parses it back, handing the unit to LengthUnit on both
 * paths.
 */
package app.document.node

import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.K0
import p.c.a.b.g
import p.c.a.c.A
import p.c.a.c.l
import p.c.a.c.o0.q_2

data class Length(
        val value: Double,
        val unit: LengthUnit) {
    /**
     * LengthUnit.writeTo writes only its bare value, so the "unit" key has to be written here
     * first.
     */
    fun writeTo(generator: g) {
        generator.H0("value")
        generator.K0(value)
        generator.H0("unit")
        unit.writeTo(generator)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): Length {
            val valueNode = node.A("value") ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")
            val unitNode = node.A("unit") ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")
            // LengthUnit.parse throws when the unit text matches no constant.
            return Length(valueNode.l(), LengthUnit.parse(unitNode))
        }
    }
}
