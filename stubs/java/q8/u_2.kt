// Stand-in under the shrunk name q8.u_2 for Kotlin callers: kotlinx.coroutines.CoroutineScope itself (Java callers name the real type).
package q8

typealias u_2 = kotlinx.coroutines.CoroutineScope
