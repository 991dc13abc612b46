package com.telnetro.readingsystem.base

import app.error.ReadException
import p.b.c.d.k_2
import p.b.c.d.m_2
import p.b.c.d.n_2
import p.b.c.d.p_2

/**
 * The reader view: shows the reader documents of a publication through the active renderer, moves
 * the reading position, and reports clicks, selections, navigation, reading positions and the
 * page progression timeline to its listeners.
 */
interface o1 {
    /** Focuses the reading position. */
    fun z(target: w_2, ok: () -> Unit, fail: (ReadException) -> Unit)

    /** Goes to a locator. */
    fun b(locator: p.b.a.d.a, fail: (ReadException) -> Unit)

    /** Goes to the start of the reader documents. */
    fun c(ok: () -> Unit)

    /** Goes to the next page. */
    fun d(ok: () -> Unit)

    /** Goes to the previous page. */
    fun e(ok: () -> Unit)

    /** Sets the reader documents to show. */
    fun A(documents: List<ReaderDocument>)

    /** The reader documents shown. */
    fun n(): List<ReaderDocument>

    /** Sets the sync media player whose active segments the view follows. */
    fun r(player: u2?)

    /** Clears the content selection. */
    fun i()

    /** Creates an annotation layer. */
    fun P(): q1

    /** The annotation layers not destroyed yet. */
    fun E(): List<q1>

    /** Destroys an annotation layer and its view annotations. */
    fun M(layer: q1)

    /** The options. */
    fun v(): x1

    /** Sets the options. */
    fun p(options: x1)

    /** Adds a renderer; the first one added becomes active. */
    fun a(renderer: i2)

    /** Makes an added renderer the active one. */
    fun K(renderer: i2)

    /** Enables or disables the responsive selection of the renderer. */
    fun s(enabled: Boolean)

    fun o(listener: p.b.c.d.s_2)

    fun B(listener: n_2)

    fun G(listener: k_2)

    fun m(listener: p_2)

    fun l(listener: m_2)
}
