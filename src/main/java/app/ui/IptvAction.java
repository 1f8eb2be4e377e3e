/*
 * Routes a channel callback to the activity: each instance carries a kind code, and when invoked
 * with a Channel it either toggles that channel's favourite state or opens its menu, then returns
 * Unit.
 */
package app.ui;

import cc.valrebex.tv.IptvActivity;

import kotlin.Unit;

public final class IptvAction implements j8.l_2 {
    public final int kind;
    public final IptvActivity activity;

    public IptvAction(IptvActivity iptvActivity, int i) {
        this.kind = i;
        this.activity = iptvActivity;
    }

    @Override
    public final Object a(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        IptvActivity iptvActivity = this.activity;
        Channel channel = (Channel) obj;
        // Kinds 0 and 2 toggle the favourite, while kind 1 and every other value open the channel
        // menu, so an unknown kind never fails and just shows the menu.
        switch (i) {
            case 0: {
                int flags = IptvActivity.NO_FLAGS;
                // A null channel throws here, before the activity is touched.
                k8.Intrinsics.checkNotNullParameter(channel, "it");
                iptvActivity.toggleFavorite(channel);
                return unit;
            }
            case 1: {
                int flags = IptvActivity.NO_FLAGS;
                k8.Intrinsics.checkNotNullParameter(channel, "it");
                iptvActivity.showChannelMenu(channel);
                return unit;
            }
            case 2: {
                int flags = IptvActivity.NO_FLAGS;
                k8.Intrinsics.checkNotNullParameter(channel, "it");
                iptvActivity.toggleFavorite(channel);
                return unit;
            }
            default: {
                int flags = IptvActivity.NO_FLAGS;
                k8.Intrinsics.checkNotNullParameter(channel, "it");
                iptvActivity.showChannelMenu(channel);
                return unit;
            }
        }
    }
}
