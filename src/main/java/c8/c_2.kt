/*
 * Follows the same two-step pattern as b_2 but also passes an interceptor to its base, and hands r
 * and itself to q.g.
 */
package c8

class c_2(completion: b8.d_2<Any?>?, interceptor: b8.i_2?, val q: j8.p_2<Any?, b8.d_2<Any?>, Any?>, val r: b8.d_2<Any?>) : d8.c_2(completion, interceptor) {
    var p: Int = 0

    override fun i(result: Any?): Any? {
        val label = p;
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed");
            }
            p = 2;
            a.a_2.B(result);
            return result;
        }
        // p is set to 1 before q.g runs, so the next call to i takes the pass-through branch.
        p = 1;
        a.a_2.B(result);
        return q.g(r, this);
    }
}
