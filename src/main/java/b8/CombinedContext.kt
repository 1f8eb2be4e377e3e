/*
 * Holds a coroutine context as a left-leaning chain: element is the newest entry, and left holds
 * all earlier ones, ending in a bare Element. get walks newest to oldest, and fold visits oldest
 * first. plus keeps any ContinuationInterceptor outermost so get finds it first. Equality ignores
 * order.
 */
package b8

import java.io.Serializable

class CombinedContext(element: Element, left: CoroutineContext) : CoroutineContext, Serializable {
    @JvmField
    val left: CoroutineContext = left

    @JvmField
    val element: Element = element

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // Dropping a matching element leaves left; when nothing changes, the same instance is
        // returned, so callers can test by identity.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // Returning the bare element keeps a chain from ending in EmptyContext, which the
            // Element cast in containsAll needs.
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 for this element plus the innermost left; C(c, C(b, a)) takes one step and
        // returns 3.
        var result = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return result
            result++
        }
    }

    private fun contains(element: Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) cur = next else return contains(next as Element)
        }
    }

    override fun equals(other: Any?): Boolean = this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"

    override fun plus(context: CoroutineContext): CoroutineContext = if (context === EmptyContext) this else context.fold<CoroutineContext>(this) { acc, element ->
        val removed = acc.minusKey(element.key)
        if (removed === EmptyContext) element else {
            val interceptor = removed[ContinuationInterceptor]
            if (interceptor == null) CombinedContext(element, removed) else {
                val left = removed.minusKey(ContinuationInterceptor)
                if (left === EmptyContext) CombinedContext(interceptor, element) else CombinedContext(interceptor, CombinedContext(element, left))
            }
        }
    }
}
