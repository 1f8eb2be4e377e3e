/*
 * Implements v1_2 by forwarding c to w1_2.Z along with the wrapped delegate and a p1_2 built from
 * the view and index. The mode chooses the last argument of that p1_2. Any mode other than 0
 * returns Z's result directly.
 */
package app.session;

import app.session.d0_2;
import app.session.p1_2;
import app.session.s_2;
import app.session.v1_2;
import app.session.w1_2;

public final class ResultForwarder implements v1_2
{
    public final int mode;
    public final v1_2 delegate;

    public ResultForwarder(final v1_2 downloadListener, final int mode) {
        this.mode = mode;
        this.delegate = downloadListener;
    }

    @Override
    public final Object c(final d0_2 download, final s_2 downloadView, final int index) {
        switch (this.mode) {
            default: {
                // For example, mode 1 passes p1_2(downloadView, index, 1).
                return w1_2.Z(download, downloadView, index, this.delegate, new p1_2(downloadView, index, 1));
            }
            case 0: {
                if (download == null) {
                    w1_2.Z(null, downloadView, index, this.delegate, new p1_2(downloadView, index, 0));
                    throw null;
                }
                throw new ClassCastException();
            }
        }
    }
}
