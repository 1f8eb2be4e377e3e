// Stand-in under the shrunk name b8.d_2 for Kotlin callers: kotlin.coroutines.Continuation itself (Java callers name the real type).
package b8

typealias d_2<T> = kotlin.coroutines.Continuation<T>
