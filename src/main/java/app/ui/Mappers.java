package app.ui;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Element mappers for joinToString, one `kind` each. Kind 3: a map entry as a URL query pair,
 * "key=value", both encoded (TmdbApiKt.getJson).
 */
public final class Mappers implements Function1<Object, CharSequence> {
    public final int kind;

    public Mappers(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object element) {
        Map.Entry entry = (Map.Entry) element;
        return URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8)
                + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8);
    }
}
