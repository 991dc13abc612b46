/*
 * Declares the commands and the paused check a sync media player offers; the implementation sends
 * each command as a notification and tracks paused from the events it gets back.
 */
package reading.engine

import com.telnetro.readingsystem.base.SyncMediaPlayerListener


/**
 * A player of a sync media timeline: it plays, pauses, plays from the start, stops (pauses and
 * goes back to the start), tells whether it is paused, and reports its events to its listeners.
 */
interface TimelinePlayer {
    fun play()

    fun stop()

    fun addListener(listener: SyncMediaPlayerListener)

    fun playFromStart()

    fun isPaused(): Boolean

    fun pause()
}
