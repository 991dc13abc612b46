/*
 * A rectangle of four doubles, written to a generator in x, y, width, height order and rebuilt
 * from a node that must hold all four keys.
 */
package app.document.node

import java.io.IOException

import p.c.a.b.g

import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.K0
import p.c.a.c.A
import p.c.a.c.l

data class Rect(
        val x: Double,
        val y: Double,
        val width: Double,
        val height: Double) {

    /**
     * No range check is applied, so Rect(10.0, 20.0, -5.0, 0.0) passes x 10.0, y 20.0, width -5.0
     * and height 0.0 to K0 in that order.
     */
    fun writeTo(generator: g) {
        generator.H0("x")
        generator.K0(x)
        generator.H0("y")
        generator.K0(y)
        generator.H0("width")
        generator.K0(width)
        generator.H0("height")
        generator.K0(height)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): Rect {
            // Keys are read by name, so their order in the node does not matter; the first absent
            // key stops parsing with an IOException naming it.
            val xNode = node.A("x") ?: throw IOException("JsonParser: Property missing when parsing Rect: 'x'")
            val x = xNode.l()

            val yNode = node.A("y") ?: throw IOException("JsonParser: Property missing when parsing Rect: 'y'")
            val y = yNode.l()

            val widthNode = node.A("width") ?: throw IOException("JsonParser: Property missing when parsing Rect: 'width'")
            val width = widthNode.l()

            val heightNode = node.A("height") ?: throw IOException("JsonParser: Property missing when parsing Rect: 'height'")
            val height = heightNode.l()

            return Rect(
                    x,
                    y,
                    width,
                    height
            )

        }
    }

}
