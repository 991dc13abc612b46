package p.b.c.d

import com.telnetro.readingsystem.base.b0_2
import com.telnetro.readingsystem.base.c3
import com.telnetro.readingsystem.base.e0_2
import com.telnetro.readingsystem.base.e3
import com.telnetro.readingsystem.base.g0
import com.telnetro.readingsystem.base.h0
import com.telnetro.readingsystem.base.k3
import com.telnetro.readingsystem.base.m2
import com.telnetro.readingsystem.base.m3
import com.telnetro.readingsystem.base.n2
import com.telnetro.readingsystem.base.p2
import com.telnetro.readingsystem.base.z2

/** Hears clicks on the reader view. */
interface k_2 {
    fun a(event: b0_2)
}

/** Hears navigation: a navigation intent, and the end of a navigation. */
interface m_2 {
    fun a(event: e0_2)

    fun g(event: g0)
}

/**
 * Hears the page progression timeline: a when it was recalculated, b when the pages in view
 * changed, c with the progress of a recalculation (0 to 1).
 */
interface n_2 {
    fun a(timeline: h0)

    fun b(timeline: h0)

    fun c(d1: Double)
}

/** Hears reading position changes (null when there is none). */
interface p_2 {
    fun b(a2: p.b.a.d.a?)
}

/** Hears content selection changes. */
interface s_2 {
    fun a(eventData: m2)
}

/**
 * Hears a sync media player: a reader view synchronization state, b paused, c timeline position
 * changed (with the active segment index), d ready, e playing, f end reached, g seeked, h segment
 * active, i error, j seeking, k waiting, l segment duration changed.
 */
interface t_2 {
    fun a(state: z2)

    fun b()

    fun c(timelinePositionData: k3, i: Int)

    fun d()

    fun e()

    fun f()

    fun g(event: n2)

    fun h(event: c3)

    fun i(event: p2)

    fun j(event: n2)

    fun k(event: m3)

    fun l(event: e3)
}
