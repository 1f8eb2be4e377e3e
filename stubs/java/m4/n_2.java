// Stand-in under the shrunk name m4.n_2: okhttp3.ResponseBody (s = string()), handing on to the real body.
package m4;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class n_2 extends ResponseBody {
    private final ResponseBody body;

    public n_2(ResponseBody body) {
        this.body = body;
    }

    @Override public MediaType contentType() { return body.contentType(); }
    @Override public long contentLength() { return body.contentLength(); }
    @Override public BufferedSource source() { return body.source(); }
    @Override public void close() { body.close(); }

    /** string(); an IOException leaves undeclared, as from the Kotlin callers it was shrunk from. */
    public final String s() {
        try {
            return body.string();
        } catch (IOException e) {
            throw n_2.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
