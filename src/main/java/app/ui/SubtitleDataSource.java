package app.ui;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import k8.Intrinsics;
import p8.Charsets;
import s0.DataSource;
import s0.DataSpec;
import s0.TransferListener;
import kotlin.Result.Failure;

/**
 * Wrapper DataSource that buffers subtitle files and normalizes their encoding to UTF-8.
 * Handles: files with a UTF-8 BOM are kept as they are, Windows-1251 → UTF-8 re-encoding.
 * Non-subtitle files pass through unchanged.
 */
public final class SubtitleDataSource implements DataSource {
    /**
     * Entries are compared against the path after it is lowercased, so they must be lowercase
     * themselves.
     */
    public static final List<String> SUBTITLE_EXTENSIONS = x7.k_2.T(new String[]{
        ".srt", ".ass", ".ssa", ".vtt", ".sub"
    });

    // Upper limit for buffering a subtitle file in memory.
    private static final int MAX_SUBTITLE_BYTES = 5 * 1024 * 1024;

    public final DataSource upstream;
    /**
     * Null means the current file is passed through: read() goes straight to upstream.
     */
    public byte[] cachedBytes;
    /**
     * Offset of the next byte in cachedBytes. Cached reads always start at 0, whatever position
     * the DataSpec asked for.
     */
    public int readPosition;

    public SubtitleDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        Intrinsics.checkNotNullParameter(transferListener, "transferListener");
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws UnsupportedEncodingException, m0.p0_2, s0.j_2, t0.c_2 {
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        // Cleared first so a reused instance never serves the previous file's bytes, even if the
        // checks below return early.
        cachedBytes = null;
        readPosition = 0;
        long contentLength = upstream.open(dataSpec);

        Uri uri = dataSpec.uri;
        Intrinsics.checkNotNullExpressionValue(uri, "uri");

        // A URL in trustedUrls must match the full URI string exactly. It skips the extension
        // check and is always buffered.
        boolean isSpeedify = trustedUrls.contains(uri.toString());
        if (!isSpeedify) {
            String path = uri.getPath();
            // Without a path the extension can't be checked, so the file is passed through.
            if (path == null) return contentLength;
            String lowerPath = path.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");

            boolean isSubtitle = false;
            List list = SUBTITLE_EXTENSIONS;
            if (list == null || !list.isEmpty()) {
                Iterator it = list.iterator();
                while (true) {
                    if (!it.hasNext()) break;
                    if (p8.q_2.V(lowerPath, (String) it.next(), false)) {
                        isSubtitle = true;
                        break;
                    }
                }
            }
            if (!isSubtitle) return contentLength;
        }

        // Starts at the content length only when it is between 1 and 5 MiB. Otherwise it starts at
        // 64 KiB; for example, a length of 0 or an unknown length gives 65536.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
            (contentLength >= 1 && contentLength < MAX_SUBTITLE_BYTES + 1) ? (int) contentLength : 0x10000
        );
        byte[] buf = new byte[0x4000];

        int read;
        // The size is checked before each read, so the buffer can overshoot the limit by up to one
        // 16 KiB chunk: at most 5,242,880 + 16,384 bytes.
        while (byteArrayOutputStream.size() <= MAX_SUBTITLE_BYTES &&
            (read = upstream.read(buf, 0, buf.length)) != -1) {
            byteArrayOutputStream.write(buf, 0, read);
        }
        // An oversized file keeps what was buffered, with no encoding check. Upstream is not read
        // any further.
        if (byteArrayOutputStream.size() > MAX_SUBTITLE_BYTES) {
            byte[] bytes = byteArrayOutputStream.toByteArray();
            cachedBytes = bytes;
            Intrinsics.checkNotNull(bytes);
            return bytes.length;
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");

        if (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
            // UTF-8 BOM (EF BB BF) present — bytes are used as they are
        } else {
            // Check if bytes are valid UTF-8; if not, assume Windows-1251
            try {
                Charset charset = Charsets.UTF_8;
                CharsetDecoder decoder = charset.newDecoder();
                CodingErrorAction action = CodingErrorAction.REPORT;
                // The decoded text is discarded. REPORT makes bad input throw instead of being
                // replaced, so this call only tests whether the bytes are valid UTF-8.
                decoder.onMalformedInput(action)
                    .onUnmappableCharacter(action).decode(ByteBuffer.wrap(bytes));
            } catch (CharacterCodingException unused) {
                // Not valid UTF-8 — re-encode from windows-1251
                Object result;
                try {
                    Charset cp1251 = Charset.forName("windows-1251");
                    Intrinsics.checkNotNullExpressionValue(cp1251, "forName(...)");
                    // On success the converted bytes replace the originals. Their length can
                    // differ from upstream's content length.
                    result = new String(bytes, cp1251).getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(result, "getBytes(...)");
                } catch (Throwable th) {
                    result = a.a_2.f(th);
                }
                // If re-encoding failed, the original bytes are kept
                if (!(result instanceof Failure)) {
                    byte[] converted = (byte[]) result;
                    bytes = converted;
                }
            }
        }

        cachedBytes = bytes;
        // The caller sees the length of the bytes actually served, not the length upstream
        // reported.
        return bytes.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws UnsupportedEncodingException, m0.p0_2, s0.j_2 {
        Intrinsics.checkNotNullParameter(buffer, "buffer");

        byte[] cached = cachedBytes;
        // If no cached data (non-subtitle), delegate to upstream.
        if (cached == null) {
            return upstream.read(buffer, offset, readLength);
        }

        // If we've read all cached data, return EOF.
        if (readPosition >= cached.length) return -1;

        // Copy from cache.
        int remaining = cached.length - readPosition;
        // A read never copies more than what is left in the cache.
        int toRead = Math.min(readLength, remaining);

        System.arraycopy(cached, readPosition, buffer, offset, toRead);
        readPosition += toRead;

        return toRead;
    }

    @Override
    public void close() {
        // readPosition is left as is; open() resets it.
        cachedBytes = null;
        upstream.close();
    }

    // URLs that are always buffered as subtitles, whatever their extension. Synchronized set.
    public static final Set<String> trustedUrls = Collections.synchronizedSet(new HashSet());

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        Map<String, List<String>> map = upstream.getResponseHeaders();
        Intrinsics.checkNotNullExpressionValue(map, "getResponseHeaders(...)");
        return map;
    }

}
