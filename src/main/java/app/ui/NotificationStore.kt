package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The account's notifications on the calendar server, loaded and changed (on the IO dispatcher)
 * through the request bodies of ApiSuspendLambda (9 load, 8 clear) and RemoteCall2 (11 mark
 * read). Each call keeps the unread count up to date.
 */
object NotificationStore {

    /** The notifications in the server's order; empty when the server has none or does not answer. */
    suspend fun fetch(): List<MediaItem> = withContext(Dispatchers.IO) { runBody(ApiSuspendLambda(2, null, 9)) }

    /** Marks one notification read. */
    suspend fun markRead(id: String) {
        withContext(Dispatchers.IO) { runBody<Any?>(RemoteCall2(id, null, 11)) }
    }

    /** Marks every notification read. */
    suspend fun markAllRead() {
        withContext(Dispatchers.IO) { runBody<Any?>(RemoteCall2(null, null, 11)) }
    }

    /** Deletes every notification. */
    suspend fun clear() {
        withContext(Dispatchers.IO) { runBody<Any?>(ApiSuspendLambda(2, null, 8)) }
    }
}
