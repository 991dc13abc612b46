/*
 * Re-exports app.error.ReadException under this package and turns any Throwable into one.
 */
package app.core.api.error

typealias ReadException = app.error.ReadException

/**
 * Passes a ReadException through and wraps anything else, keeping its message.
 */
fun toReadException(error: Throwable): ReadException =
    error as? ReadException ?: ReadException(error.message, error)
