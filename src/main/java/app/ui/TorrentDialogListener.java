package app.ui;

import android.content.DialogInterface;

import cc.valrebex.tv.TorrentsActivity;

/**
 * Dialog button handler. The button index is ignored and the action is fixed by mode: 1 asks the
 * torrent server again, while 0 and any other value play it with the on-device engine.
 */
public final class TorrentDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TorrentsActivity activity;
    public final TorrentItem torrent;

    public TorrentDialogListener(TorrentsActivity activity, TorrentItem torrent, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.torrent = torrent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        TorrentItem torrent = this.torrent;
        TorrentsActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    activity.prepareEmbedded(torrent);
                    return;
                }
            case 1:
                {
                    activity.openTorrent(torrent);
                    return;
                }
            default:
                {
                    activity.prepareEmbedded(torrent);
                    return;
                }
        }
    }
}
