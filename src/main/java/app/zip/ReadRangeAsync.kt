/*
 * Runs readRange synchronously on the caller's thread, then returns an already-completed Deferred.
 */
package app.zip

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

fun DataSource.readRangeAsync(start: Long, end: Long): Deferred<ByteArray> {
  val deferred = CompletableDeferred<ByteArray>()
  deferred.complete(readRange(start, end))
  return deferred
}
