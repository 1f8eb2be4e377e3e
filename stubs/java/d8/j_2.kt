// Stand-in under the shrunk name d8.j_2: kotlin.coroutines.jvm.internal.SuspendLambda with create shrunk to d
// (arguments swapped as the app declares it) and invokeSuspend shrunk to i. Kotlin, because a Kotlin subclass
// (DiscoverFeedLoader) must see invokeSuspend(Result) implemented; SuspendLambda is internal to the stdlib.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package d8

import kotlin.coroutines.Continuation

abstract class j_2(arity: Int, completion: Continuation<Any?>?) : kotlin.coroutines.jvm.internal.SuspendLambda(arity, completion) {
    /** create(value, completion) */
    abstract fun d(completion: Continuation<Any?>, value: Any?): Continuation<Any?>

    /** invokeSuspend(result), with the result unboxed (a value or a Result.Failure) as the library passes it */
    abstract fun i(result: Any?): Any?

    @Suppress("UNCHECKED_CAST")
    final override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        d(completion as Continuation<Any?>, value) as Continuation<Unit>

    final override fun invokeSuspend(result: Result<Any?>): Any? = i(result.value)
}
