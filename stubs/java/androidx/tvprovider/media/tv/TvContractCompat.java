// Stand-in for androidx.tvprovider's TvContractCompat (the library is not served): only the preview
// programmes' content address, handed on to the platform's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.net.Uri;

public final class TvContractCompat {
    private TvContractCompat() {
    }

    public static final class PreviewPrograms {
        private PreviewPrograms() {
        }

        public static final Uri CONTENT_URI = android.media.tv.TvContract.PreviewPrograms.CONTENT_URI;
    }
}
