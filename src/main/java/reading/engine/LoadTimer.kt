/*
 * Holds one mutable, process-wide start time, which is 0 until a load sets it.
 */
package reading.engine

/**
 * When the latest load started, in milliseconds since the epoch.
 */
object LoadTimer {
    var startTime: Long = 0
}
