/*
 * A LoadState carrying the token from a successful load. Two instances are equal when their tokens
 * are equal, and toString prints Ok(token=…).
 */
package app.ui;

import android.support.v4.media.session.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class TokenSuccess extends LoadState {
    public final String token;

    public TokenSuccess(String str) {
        this.token = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TokenSuccess)) {
            return false;
        }
        return Intrinsics.areEqual(this.token, ((TokenSuccess) obj).token);
    }

    public final int hashCode() {
        return this.token.hashCode();
    }

    public final String toString() {
        return a_2.j("Ok(token=", this.token, ")");
    }
}
