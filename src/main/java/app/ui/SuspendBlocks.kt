package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine body written in Java as a suspend lambda (a `Function2` of scope and continuation,
 * e.g. [RemoteCall], [RemoteCall2]), typed so Kotlin code can run it with `withContext`.
 */
@Suppress("UNCHECKED_CAST")
fun asSuspendBlock(task: Any): suspend CoroutineScope.() -> Any? = task as suspend CoroutineScope.() -> Any?
