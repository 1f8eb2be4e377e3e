package unnamed

import android.support.v4.media.session.c_2

/** The other version's name for the sign-in token: the app's one token holder (c_2.a_3). */
object Session {
    @JvmStatic
    var token: String
        get() = c_2.a_3
        set(value) {
            c_2.a_3 = value
        }
}
