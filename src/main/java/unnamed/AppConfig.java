package unnamed;

import android.support.v4.media.session.c_2;

/** The other version's name for the sign-in token, read as a field: it shows the app's token (c_2.a_3) as it is now. */
public final class AppConfig {
    public static final CharSequence sessionToken = new CharSequence() {
        @Override
        public int length() {
            return c_2.a_3.length();
        }

        @Override
        public char charAt(int index) {
            return c_2.a_3.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return c_2.a_3.subSequence(start, end);
        }

        @Override
        public String toString() {
            return c_2.a_3;
        }
    };

    private AppConfig() {
    }
}
