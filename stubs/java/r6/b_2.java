// Stand-in under the shrunk name r6.b_2 (merged statics): okhttp3.RequestBody.create(String, MediaType) and kotlin.text.CharsKt.isWhitespace.
package r6;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class b_2 {
    private b_2() {
    }

    /** RequestBody.create(content, contentType). */
    public static RequestBody h(String content, MediaType contentType) {
        return RequestBody.create(content, contentType);
    }

    /** Char.isWhitespace(). */
    public static boolean l(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }
}
