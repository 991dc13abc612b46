package app.error

/**
 * The error a failed read or load reports to its caller.
 */
open class ReadException(message: String?, cause: Throwable? = null) : Exception(message, cause)
