/*
 * A two-step state machine: the first call to i passes p and this object to o.g, and the next call
 * returns the result it receives.
 */
package c8

class b_2(completion: b8.d_2<Any?>?, val p: b8.d_2<Any?>, val o: j8.p_2<Any?, b8.d_2<Any?>, Any?>) : d8.h_2(completion) {
    var m: Int = 0

    override fun i(result: Any?): Any? {
        val label = m;
        if (label != 0) {
            if (label != 1) {
                // This is reached when m is neither 0 nor 1, that is, after the second call.
                throw IllegalStateException("This coroutine had already completed");
            }
            m = 2;
            a.a_2.B(result);
            return result;
        }
        m = 1;
        a.a_2.B(result);
        return (o as j8.p_2<Any?, b8.d_2<Any?>, Any?>).g(p, this);
    }
}
