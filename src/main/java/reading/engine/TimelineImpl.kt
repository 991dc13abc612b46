package reading.engine

import com.telnetro.readingsystem.base.Timeline

/**
 * A sync media timeline the reading engine made for a publication, under its id.
 */
class TimelineImpl(val id: Int) : Timeline
