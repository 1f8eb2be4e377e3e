/*
 * An IOException with a fixed message, caught wherever IOException is caught.
 */
package app.ui;

import java.io.IOException;

public final class TorrentForbiddenException extends IOException {
    public TorrentForbiddenException() {
        super("torrents forbidden");
    }
}
