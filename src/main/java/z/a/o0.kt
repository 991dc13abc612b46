package z.a

/** kotlinx.coroutines' CoroutineScope and Dispatchers under their short names. */
typealias o0 = kotlinx.coroutines.CoroutineScope
typealias d1 = kotlinx.coroutines.Dispatchers
