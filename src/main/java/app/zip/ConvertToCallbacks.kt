/*
 * Turns a suspend block that returns Result into success and error callbacks by launching it on
 * the receiver scope.
 */
package app.zip

import app.error.ReadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Overload that ignores the success value. Callbacks run inside the launched coroutine, on this
 * scope's context.
 */
internal fun <T> CoroutineScope.convertToCallbacks(
    block: suspend () -> Result<T>, onSuccess: () -> Unit, onError: (ReadException) -> Unit
) {
    // Returns at once; block and the callback run later in a new coroutine.
    launch {
        // A Failure hands its exception to onError; the Success value is dropped here, and a
        // caller that needs it uses the second overload.
        when (val result = block()) {
            is Result.Success -> onSuccess()
            is Result.Failure -> onError(result.exception)
        }
    }
}

/**
 * Same as above, but passes the success value to onSuccess.
 */
internal fun <T> CoroutineScope.convertToCallbacks(
    block: suspend () -> Result<T>, onSuccess: (T) -> Unit, onError: (ReadException) -> Unit
) {
    // Nothing is caught here: an exception thrown by block or a callback, rather than returned as
    // a Failure, goes up through the launched coroutine to the scope.
    launch {
        when (val result = block()) {
            is Result.Success -> onSuccess(result.data)
            is Result.Failure -> onError(result.exception)
        }
    }
}
