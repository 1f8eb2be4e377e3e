// Stand-in under the shrunk name w7.f_2 for Kotlin callers: kotlin.Pair itself (Java callers name kotlin.Pair).
package w7

typealias f_2<A, B> = kotlin.Pair<A, B>
