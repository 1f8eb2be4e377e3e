package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs one of the app's coroutine-body objects (a suspend lambda built with a null completion,
 * such as DetailsLoader, StreamsLoader or RemoteCall2 with their kind) inside the caller's
 * coroutine and returns what the body returns.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> runBody(body: Any): T =
    coroutineScope { (body as suspend CoroutineScope.() -> Any?).invoke(this) as T }
