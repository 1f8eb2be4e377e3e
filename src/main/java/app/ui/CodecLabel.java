package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Label of one MIME type in the "no decoder" message of DownloadHelper: the type without its
 * "video/" (kind 1) or "audio/" (kind 2) prefix, e.g. "video/hevc" gives "hevc".
 */
public final class CodecLabel implements Function1<Object, Object> {
    public final int kind;

    public CodecLabel(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object mime) {
        return StringsKt.removePrefix((String) mime, kind == 1 ? "video/" : "audio/");
    }
}
