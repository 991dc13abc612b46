/*
 * Offers one warning-level log call shared across the library.
 */
package common

/**
 * The library's log, through java.util.logging under the name "common".
 */
object Logger {
    private val logger = java.util.logging.Logger.getLogger("common")

    fun warn(message: String) = logger.warning(message)
}
