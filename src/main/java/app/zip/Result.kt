package app.zip

import app.error.ReadException

/**
 * Failure is Result<Nothing>, so with out variance it fits any Result<T>.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val exception: ReadException) : Result<Nothing>()
}
