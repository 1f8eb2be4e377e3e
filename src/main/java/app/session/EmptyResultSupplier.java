/*
 * Returns the static p6.u_2.m value on every call and creates nothing.
 */
package app.session;

import app.session.e_2;

public final class EmptyResultSupplier implements e_2
{
    @Override
    public final p6.x_2 run() {
        return p6.u_2.m;
    }
}
