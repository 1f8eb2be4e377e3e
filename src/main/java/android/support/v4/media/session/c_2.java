package android.support.v4.media.session;

/**
 * The app's in-memory session token (the shrunk build kept it in this library-named holder).
 * Empty when signed out. LoginActivity sets it with the pref {@code alpac_auth}; sign-out clears both.
 */
public final class c_2 {
    public static volatile String a_3 = "";

    private c_2() {
    }
}
