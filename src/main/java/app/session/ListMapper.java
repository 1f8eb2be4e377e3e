/*
 * Turns an incoming list into a p6.x_2 by wrapping it, with the flags and timestamp fixed at
 * construction, in a t_2 and passing that to h9.l_2.p.
 */
package app.session;

import app.session.t_2;

import java.util.List;

public final class ListMapper implements p6.p_2
{
    public final int flags;
    public final long timestamp;

    public ListMapper(final int flags, final long timestamp) {
        super();
        this.flags = flags;
        this.timestamp = timestamp;
    }

    @Override
    public final p6.x_2 apply(final Object o) {
        final List list = (List)o;
        return h9.l_2.p(new t_2((List)list, this.flags, this.timestamp));
    }
}
