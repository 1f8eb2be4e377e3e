/*
 * Media3 DataSource wrapper for .m3u8 requests whose query carries a hash parameter: it reads the
 * whole upstream response in open, rewrites the URI of each #EXT-X-MAP tag through UriRewriter,
 * and serves the result from memory. All other requests pass straight through to the upstream
 * source. open must run before read, because it resets the buffer and position, and read falls
 * back to upstream whenever no rewritten buffer is held. close drops the buffer and closes
 * upstream.
 */
package app.ui;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;

public final class MapUriRewritingDataSource implements DataSource {
    /**
     * Group 1 captures the whole hash=value pair, anchored at the start of the query or after an
     * &, so a parameter such as xhash= is not matched.
     */
    public static final kotlin.text.Regex hashPattern = new kotlin.text.Regex("(?:^|&)(hash=[^&]+)");
    /**
     * Three groups: the tag text up to URI=", the URI itself and the closing quote, so the URI can
     * be handled apart from its surroundings.
     */
    public static final kotlin.text.Regex mapUriPattern = new kotlin.text.Regex("(#EXT-X-MAP:[^\\n]*?URI=\")([^\"]+)(\")");
    /**
     * Non-null only after an open that buffered a playlist, until the next open or close.
     */
    public byte[] rewrittenBytes;
    public int readPosition;
    public final DataSource upstream;

    public MapUriRewritingDataSource(DataSource dataSource) {
        this.upstream = dataSource;
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        k8.h_2.e(transferListener, "transferListener");
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        k8.h_2.e(dataSpec, "dataSpec");
        this.rewrittenBytes = null;
        this.readPosition = 0;
        Uri uri = dataSpec.uri;
        String path = uri.getPath();
        String query = uri.getQuery();
        String hashParam = null;
        if (path != null && p8.q_2.V(path, ".m3u8", false) && query != null) {
            kotlin.text.MatchResult hashMatch = hashPattern.find(query, 0);
            if (hashMatch != null) {
                hashParam = hashMatch.getGroupValues().get(1);
            }
        }
        // Upstream is opened in every case, before any buffering starts.
        long openedLength = this.upstream.open(dataSpec);
        // Only HLS playlists carrying a hash parameter are buffered and rewritten.
        if (hashParam == null) {
            return openedLength;
        }
        // Initial buffer capacity is the reported length when it lies between 1 and 3999999;
        // otherwise it is 64 KiB, which also covers an unknown negative length.
        int i = (1 > openedLength || openedLength >= 4000000) ? 65536 : (int) openedLength;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(i);
        byte[] chunk = new byte[16384];
        while (true) {
            // Reads to the end of input in 16 KiB chunks; -1 marks the end.
            int read = this.upstream.read(chunk, 0, 16384);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(chunk, 0, read);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        k8.h_2.d(byteArray, "toByteArray(...)");
        String str = new String(byteArray, kotlin.text.Charsets.UTF_8);
        // A playlist without an EXT-X-MAP tag is still buffered and served from memory, just
        // unchanged.
        if (p8.i_2.c0(str, "#EXT-X-MAP:", false)) {
            String host = uri.getHost();
            // Gets the host, the value 3 and the captured hash pair; its `a` method produces the
            // replacement text for each match.
            UriRewriter uriRewriter = new UriRewriter(host, 3, hashParam);
            kotlin.text.Regex pattern = mapUriPattern;
            pattern.getClass();
            kotlin.text.MatchResult match = pattern.find(str, 0);
            if (match != null) {
                int length = str.length();
                StringBuilder sb = new StringBuilder(length);
                int i3 = 0;
                // Replaces all matches by hand: it copies the text between matches, appends the
                // rewriter's output for each one, then copies the tail after the last match.
                do {
                    kotlin.ranges.IntRange range = match.getRange();
                    int i4 = range.getFirst();
                    sb.append((CharSequence) str, i3, i4);
                    UriRewriter uriRewriter2 = uriRewriter;
                    sb.append((CharSequence) uriRewriter2.a(match));
                    i3 = range.getLast() + 1;
                    match = match.next();
                    // Stops once a match ends at the last character, since nothing is left to
                    // copy.
                    if (i3 >= length) {
                        break;
                    }
                    uriRewriter = uriRewriter2;
                } while (match != null);
                if (i3 < length) {
                    sb.append((CharSequence) str, i3, length);
                }
                str = sb.toString();
                k8.h_2.d(str, "toString(...)");
            } else {
                str.toString();
            }
        }
        byte[] bytes = str.getBytes(kotlin.text.Charsets.UTF_8);
        k8.h_2.d(bytes, "getBytes(...)");
        this.rewrittenBytes = bytes;
        // Returns the rewritten byte count, which can differ from openedLength because the
        // replaced URIs can change length.
        return bytes.length;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        k8.h_2.e(buffer, "buffer");
        byte[] bytes = this.rewrittenBytes;
        if (bytes == null) {
            return this.upstream.read(buffer, offset, length);
        }
        int position = this.readPosition;
        // Returns -1 once the whole in-memory playlist has been served.
        if (position >= bytes.length) {
            return -1;
        }
        // For example, with 10000 bytes, position 8192 and a request for 4096, 1808 bytes are
        // copied.
        int count = Math.min(length, bytes.length - position);
        System.arraycopy(bytes, this.readPosition, buffer, offset, count);
        this.readPosition += count;
        return count;
    }

    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final void close() throws IOException {
        this.rewrittenBytes = null;
        this.upstream.close();
    }

    @Override
    public final Map getResponseHeaders() {
        Map responseHeaders = this.upstream.getResponseHeaders();
        k8.h_2.d(responseHeaders, "getResponseHeaders(...)");
        return responseHeaders;
    }
}
