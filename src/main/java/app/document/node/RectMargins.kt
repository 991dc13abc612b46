/*
 * Four Length margins, each written between g1() and E0() calls and rebuilt by Length.parse from a
 * node that must carry left, top, right and bottom. Writing uses the order left, top, right,
 * bottom, and parse fetches and checks the sides in that same order, so the first missing or
 * non-q_2 side is the one reported.
 */
package app.document.node

import java.io.IOException

import p.c.a.b.g

import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.c.A

data class RectMargins(
        val left: Length,
        val top: Length,
        val right: Length,
        val bottom: Length) {

    /**
     * Length.writeTo is always wrapped by g1() before and E0() after, once per side.
     */
    fun writeTo(generator: g) {
        generator.H0("left")
        generator.g1()
        left.writeTo(generator)
        generator.E0()

        generator.H0("top")
        generator.g1()
        top.writeTo(generator)
        generator.E0()

        generator.H0("right")
        generator.g1()
        right.writeTo(generator)
        generator.E0()

        generator.H0("bottom")
        generator.g1()
        bottom.writeTo(generator)
        generator.E0()
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): RectMargins {
            val leftNode = node.A("left") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'left'")
            // A side that exists but is not a q_2, for example a plain number, throws before
            // Length.parse runs; the message names Length rather than the side, so the failing key
            // must be inferred from the check order.
            if (leftNode !is q_2) throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + leftNode)
            val left = Length.parse(leftNode)

            val topNode = node.A("top") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'top'")
            if (topNode !is q_2) throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + topNode)
            val top = Length.parse(topNode)

            val rightNode = node.A("right") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'right'")
            if (rightNode !is q_2) throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + rightNode)
            val right = Length.parse(rightNode)

            val bottomNode = node.A("bottom") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'bottom'")
            if (bottomNode !is q_2) throw IOException("JsonParser: Expected an object when parsing Length. Actual: " + bottomNode)
            val bottom = Length.parse(bottomNode)

            return RectMargins(
                    left,
                    top,
                    right,
                    bottom
            )

        }
    }
}
