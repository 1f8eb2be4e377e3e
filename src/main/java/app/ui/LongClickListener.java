/*
 * Handles long presses for three kinds of list items; kind decides what owner and item are and
 * what the press does. Kind 0 passes a Channel to its RowAdapter's handler. Kind 1 asks the user
 * of a DownloadsActivity to confirm removing a download. Any other kind passes a Title to a
 * PosterAdapter's onItemFocus.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import cc.valrebex.tv.DownloadsActivity;

public final class LongClickListener implements View.OnLongClickListener {
    /**
     * Selects the branch in onLongClick. owner and item must have the types that branch casts to,
     * or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object owner;
    public final Object item;

    public LongClickListener(Object owner, int kind, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object owner = this.owner;
        Object item = this.item;
        boolean result = false;

        switch (kind) {
            case 0: {
                RowAdapter adapter = (RowAdapter) owner;
                Channel channel = (Channel) item;
                j8.l_2 onLongClick = (j8.l_2) adapter.onLongClick;
                onLongClick.a(channel);
                result = true;
                break;
            }
            case 1: {
                DownloadsActivity da = (DownloadsActivity) owner;
                DownloadItem d = (DownloadItem) item;
                // A finished download is offered for deletion from the device, an unfinished one
                // for cancellation. Both go to the same positive button, handled by
                // ActionDialogListener with code 0.
                String msg = d.isDone() ? "Удалить скачанное с устройства?" : "Отменить загрузку?";
                new AlertDialog.Builder(da).setTitle(d.title).setMessage(msg)
                        .setPositiveButton("Удалить", new ActionDialogListener(da, 0, d))
                        .setNegativeButton("Отмена", null).show();
                result = true;
                break;
            }
            default: {
                PosterAdapter adapter = (PosterAdapter) owner;
                Title title = (Title) item;
                j8.l_2 onItemFocus = adapter.onItemFocus;
                // With no onItemFocus handler the press returns false and is reported as not
                // consumed.
                if (onItemFocus != null) {
                    onItemFocus.a(title);
                    result = true;
                }
                break;
            }
        }

        return result;
    }
}
