package reading.engine

import com.telnetro.readingsystem.base.SyncMediaPlayerListener


/**
 * A player of a sync media timeline: d() plays, pause() pauses, g() plays from the start, e()
 * stops (pauses and goes back to the start), h() tells whether it is paused, and f(listener)
 * adds a listener of its events.
 */
interface TimelinePlayer {
    fun d()

    fun e()

    fun f(listener: SyncMediaPlayerListener)

    fun g()

    fun h(): Boolean

    fun pause()
}
