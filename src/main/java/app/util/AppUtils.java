package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.valrebex.tv.R;

import app.ui.ApiRequests;
import app.ui.BaseActivity;
import app.ui.DeferredCallback;
import app.ui.FocusScrollTask;
import app.ui.NavItemClickListener;
import app.ui.NoOpClickListener;
import app.ui.ScreenType;

import app.session.t_2;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import l6.k0_2;

import m0.i0_2;
import m0.u0_2;
import m0.y0_2;

import p0.z_2;

import q8.x_2;

import y.w_2;

/**
 * Static helpers for the bottom navigation, header validation, overflow-aware long arithmetic and
 * edge effects. The three reflective handles are cached in static fields.
 */
public abstract class AppUtils {
    public static Constructor builderConstructor;
    public static Method setRotationDegreesMethod;
    public static Method buildMethod;

    /**
     * The navigation is added only when the height in dp exceeds the width and the width is under
     * 600dp. For example, 1080x2400px at density 2.75 is about 393x873dp, so it is shown.
     */
    public static void setupBottomNav(BaseActivity activity, ScreenType currentScreen) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        float widthDp = widthPixels / density;
        // The bottom navigation is only shown on portrait screens narrower than 600dp
        boolean showNav = displayMetrics.heightPixels / density > widthDp && widthDp < 600.0f;
        if (showNav) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View navView = inflater.inflate(R.layout.bottom_nav, null);
            // The view is full width (-1), wraps its height (-2) and is pinned with gravity 80
            // (BOTTOM).
            activity.addContentView(navView, new FrameLayout.LayoutParams(-1, -2, 80));
            final int paddingBottom = navView.getPaddingBottom();
            Field ignoredField = w_2.a;
            y.n_2.u(navView, new DeferredCallback(paddingBottom, activity));
            navView.post(new FocusScrollTask(activity, navView, 0));
            navView.post(new FocusScrollTask(activity, navView, 1));
            k8.a_2 screens = new k8.a_2(ScreenType.ENTRIES, 2);
            while (screens.hasNext()) {
                ScreenType screen = (ScreenType) screens.next();
                View itemView = navView.findViewById(screen.viewId);
                if (itemView != null) {
                    // Other screens navigate on tap. The current screen's item is tinted, selected
                    // and given a listener that does nothing.
                    if (screen != currentScreen) {
                        itemView.setOnClickListener(new NavItemClickListener(activity, 0, screen));
                    } else {
                        // Only direct children are tinted: icons get a colour filter and labels a
                        // text colour.
                        if (itemView instanceof ViewGroup) {
                            ViewGroup itemGroup = (ViewGroup) itemView;
                            int childCount = itemGroup.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childAt = itemGroup.getChildAt(i);
                                if (childAt instanceof ImageView) {
                                    ((ImageView) childAt).setColorFilter(android.support.v4.media.c_2.h(activity));
                                } else if (childAt instanceof TextView) {
                                    ((TextView) childAt).setTextColor(android.support.v4.media.c_2.h(activity));
                                }
                            }
                        }
                        itemView.setSelected(true);
                        itemView.setOnClickListener(new NoOpClickListener());
                    }
                }
            }
            View profileView = navView.findViewById(R.id.nav_profile);
            ViewGroup profileGroup = profileView instanceof ViewGroup ? (ViewGroup) profileView : null;
            // The badge is created only if the profile item has no view with this id, so it is
            // never added twice.
            if (profileGroup != null && profileGroup.findViewById(R.id.nav_badge) == null) {
                float badgeDensity = activity.getResources().getDisplayMetrics().density;
                View badgeView = new View(activity);
                badgeView.setId(R.id.nav_badge);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Shape 1 is an oval. The badge starts GONE (8) until the count below makes it
                // visible.
                gradientDrawable.setShape(1);
                gradientDrawable.setColor(-41816);
                badgeView.setBackground(gradientDrawable);
                badgeView.setVisibility(8);
                // The dp values are converted to px and truncated. At density 2.0 the dot is 14px,
                // moved 40px up and 36px right.
                int badgeSize = (int) (7 * badgeDensity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(badgeSize, badgeSize);
                layoutParams.gravity = 1;
                layoutParams.topMargin = (int) ((-20) * badgeDensity);
                layoutParams.leftMargin = (int) (18 * badgeDensity);
                profileGroup.addView(badgeView, layoutParams);
            }
            ApiRequests apiRequests = ApiRequests.INSTANCE;
            int badgeCount = ApiRequests.version;
            // The lookup covers the whole activity, so it finds either a created badge or one from
            // the layout. It is VISIBLE (0) only for a positive count.
            View badge = activity.findViewById(R.id.nav_badge);
            if (badge != null) {
                badge.setVisibility(badgeCount > 0 ? 0 : 8);
            }
        }
    }

    /**
     * The holder keeps the last requested state, so a repeated call with the same state does not
     * restart the animation. Hiding moves the view down by its current height, which is 0 before
     * layout.
     */
    public static final void animateTranslation(kotlin.jvm.internal.Ref.BooleanRef shownRef, View view, boolean shown) {
        if (shownRef.element == shown) {
            return;
        }
        shownRef.element = shown;
        view.animate().translationY(shown ? 0.0f : view.getHeight()).setDuration(180L).start();
    }

    /**
     * A name must be non-empty and contain only 0x21..0x7E. This rejects spaces, control
     * characters and non-ASCII. The error reports the first bad character and its index.
     */
    public static void checkHeaderName(String name) {
        if (name.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char ch = name.charAt(i);
            if ('!' > ch || ch >= 127) {
                String message = a9.c_2.i("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(ch), Integer.valueOf(i), name);
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    /**
     * A value may contain a tab or 0x20..0x7E and may be empty.
     */
    public static void checkHeaderValue(String value, String name) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            if (ch != '\t' && (' ' > ch || ch >= 127)) {
                String message = a9.c_2.i("Unexpected char %#04x at %d in %s value", Integer.valueOf(ch), Integer.valueOf(i), name).concat(a9.c_2.q(name) ? "" : ": ".concat(value));
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    /**
     * Adding operands of opposite sign can never overflow. For example, Long.MAX_VALUE + 1 gives a
     * negative result from two positive operands, so it throws.
     */
    public static long checkedAdd(long a, long b) {
        long result = a + b;
        // Overflow only when both operands share a sign that the result does not
        if (!((a ^ b) < 0L | (a ^ result) >= 0L)) {
            throw new ArithmeticException(android.support.v4.media.session.a_2.k(new StringBuilder("overflow: checkedAdd(")
                    .append(a).append(", "), b, ")"));
        }
        return result;
    }

    /**
     * A null closeable is ignored. With no earlier failure, a close error propagates. With one,
     * the close error goes to w3.w_2.f with cause and does not propagate. Anything thrown leaves
     * through rethrow, so checked exceptions escape undeclared.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable suppressed) {
                    w3.w_2.f(cause, suppressed);
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Only IOException is swallowed; other exceptions propagate.
     */
    public static void closeQuietly(s0.h_2 source) {
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Ordinal 0 takes the larger ratio and ordinal 1 the smaller. For 1000x500 into 200x200 the
     * ratios are 0.2 and 0.4. A zero source size gives Infinity or NaN, and any other ordinal
     * throws.
     */
    public static final double computeScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight, w4.g_2 scaleMode) {
        double widthPercent = (double) dstWidth / srcWidth;
        double heightPercent = (double) dstHeight / srcHeight;
        int ordinal = scaleMode.ordinal();
        if (ordinal == 0) {
            return Math.max(widthPercent, heightPercent);
        }
        if (ordinal == 1) {
            return Math.min(widthPercent, heightPercent);
        }
        throw new e6.b_2();
    }

    /**
     * Java truncates the quotient toward zero, and rounding away from zero adds signum. For
     * example, -7/2 with FLOOR gives -3 then -4. With HALF_EVEN, 5/2 stays 2 and 7/2 becomes 4. A
     * null mode throws even when the division is exact.
     */
    public static long divide(long dividend, long divisor, RoundingMode roundingMode) {
        roundingMode.getClass();
        long quotient = dividend / divisor;
        long remainder = dividend - (divisor * quotient);
        if (remainder != 0) {
            // The shifted value is 0 or -1, and OR 1 turns it into +1 for a positive exact result
            // or -1 for a negative one.
            int signum = (int) ((dividend ^ divisor) >> 63) | 1;
            switch (roundingMode) {
                case UNNECESSARY:
                    if (remainder != 0) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    return quotient;
                case DOWN:
                    return quotient;
                case FLOOR:
                    if (signum >= 0) {
                        return quotient;
                    }
                    break;
                case UP:
                    break;
                case CEILING:
                    if (signum <= 0) {
                        return quotient;
                    }
                    break;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    long absRemainder = Math.abs(remainder);
                    long rest = Math.abs(divisor) - absRemainder;
                    // This compares the remainder with half the divisor without doubling it, so
                    // the comparison cannot overflow.
                    long cmpHalf = absRemainder - rest;
                    if (cmpHalf == 0) {
                        if (roundingMode != RoundingMode.HALF_UP && (roundingMode != RoundingMode.HALF_EVEN || (1 & quotient) == 0)) {
                            return quotient;
                        }
                        break;
                    } else if (cmpHalf <= 0) {
                        return quotient;
                    }
                    break;
                default:
                    throw new AssertionError();
            }
            return quotient + signum;
        }
        return quotient;
    }

    // Binary GCD (Stein's algorithm)
    public static long gcd(long a, long b) {
        h9.d_2.e("a", a);
        h9.d_2.e("b", b);
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        // The common power of two is removed here and restored by the final shift. For gcd(12,
        // 18), the odd parts are 3 and 9 and the shift is min(2, 1) = 1, giving 6.
        int aTwos = Long.numberOfTrailingZeros(a);
        long x = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long y = b >> bTwos;
        while (x != y) {
            long delta = x - y;
            // This is branch-free: y becomes the smaller value and x the odd part of the
            // difference, so both stay odd.
            long minDeltaOrZero = (delta >> 63) & delta;
            long absDelta = delta - minDeltaOrZero - minDeltaOrZero;
            y += minDeltaOrZero;
            x = absDelta >> Long.numberOfTrailingZeros(absDelta);
        }
        return x << Math.min(aTwos, bTwos);
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        // Before API 31 the distance is always reported as 0.
        return Build.VERSION.SDK_INT >= 31 ? c0.b_2.b(edgeEffect) : 0.0f;
    }

    /**
     * The cached connection is reused only for an equal database; otherwise a new one replaces it
     * in the holder.
     */
    public static p3.c_2 getOrCreateConnection(p1.f_2 referenceHolder, SQLiteDatabase database) {
        k8.h_2.e(referenceHolder, "refHolder");
        p3.c_2 connection = (p3.c_2) referenceHolder.m;
        if (connection != null && connection.h.equals(database)) {
            return connection;
        }
        p3.c_2 databaseConnection = new p3.c_2(database);
        referenceHolder.m = databaseConnection;
        return databaseConnection;
    }

    /**
     * The result keeps only the flags of commands that availableCommands also contains. A null on
     * either side gives u0_2.b.
     */
    public static u0_2 filterItems(u0_2 commands, u0_2 availableCommands) {
        if (commands != null) {
            m0.q_2 flags = commands.a;
            if (availableCommands != null) {
                SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                for (int i = 0; i < flags.a.size(); i++) {
                    if (availableCommands.a(flags.b(i))) {
                        int flag = flags.b(i);
                        p0.b_2.l(!false);
                        sparseBooleanArray.append(flag, true);
                    }
                }
                Object empty = u0_2.b;
                p0.b_2.l(!false);
                return new u0_2(new m0.q_2(sparseBooleanArray));
            }
        }
        return u0_2.b;
    }

    public static boolean supportsFeature(Context context) {
        // This is always true below API 24.
        return Build.VERSION.SDK_INT < 24 || v.j_2.a(context);
    }

    /**
     * Only literal "%s" is replaced, and args is overwritten with the string forms. A toString
     * failure is logged and replaced by a marker. For example, ("%s+%s", 1) gives "1+%s" and
     * ("x=%s", 1, 2) gives "x=1 [2]".
     */
    public static String lenientFormat(String template, Object... args) {
        int argIndex = 0;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = arg;
        }
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        int templateStart = 0;
        while (argIndex < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            templateStart = placeholderStart + 2;
            argIndex++;
        }
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in square brackets
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int j = argIndex + 1; j < args.length; j++) {
                builder.append(", ");
                builder.append(args[j]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public static z8.l_2 headersOf(String... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        // The input is cloned so the caller's array is never modified. An odd count is rejected
        // before any null check.
        String[] trimmed = namesAndValues.clone();
        int length = trimmed.length;
        for (int i = 0; i < length; i++) {
            String value = trimmed[i];
            if (value == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            trimmed[i] = p8.i_2.B0(value).toString();
        }
        // Pairs are checked at indices 0, 2, ... up to lastName; a negative value skips
        // validation.
        int lastName = a.a_2.t(0, trimmed.length - 1, 2);
        if (lastName >= 0) {
            int i = 0;
            while (true) {
                String name = trimmed[i];
                String value = trimmed[i + 1];
                checkHeaderName(name);
                checkHeaderValue(value, name);
                if (i == lastName) {
                    break;
                }
                i += 2;
            }
        }
        return new z8.l_2(trimmed);
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT < 31) {
            c0.a_2.a(edgeEffect, deltaDistance, displacement);
            // Before API 31 the whole delta is reported as consumed.
            return deltaDistance;
        }
        return c0.b_2.c(edgeEffect, deltaDistance, displacement);
    }

    /**
     * If resolution fails partway, the fields stay partly set, and the next call retries because
     * not all three are set.
     */
    public static void initRotationReflection() throws ClassNotFoundException, NoSuchMethodException {
        if (builderConstructor != null && setRotationDegreesMethod != null && buildMethod != null) {
            return;
        }
        Class<?> cls = Class.forName("androidx.media3.effect.ScaleAndRotateTransformation$Builder");
        builderConstructor = cls.getConstructor(new Class[0]);
        setRotationDegreesMethod = cls.getMethod("setRotationDegrees", Float.TYPE);
        buildMethod = cls.getMethod("build", new Class[0]);
    }

    /**
     * The sum of leading zeros bounds the bit width of the product: above 65 it cannot overflow,
     * and below 64 it always does. For example, 2^32 * 2^32 sums to 62 and saturates.
     */
    public static long saturatedMultiply(long a, long b) {
        int leadingZerosA = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a);
        int leadingZerosAB = Long.numberOfLeadingZeros(b) + leadingZerosA;
        int leadingZeros = Long.numberOfLeadingZeros(~b) + leadingZerosAB;
        if (leadingZeros > 65) {
            return a * b;
        }
        // Long.MAX_VALUE for a positive product, Long.MIN_VALUE for a negative one
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // -1 * Long.MIN_VALUE wraps to MIN_VALUE and would pass the division check, so it is
        // handled separately.
        if (leadingZeros < 64 | (b == Long.MIN_VALUE & a < 0)) {
            return limit;
        }
        long result = a * b;
        if (a == 0 || result / a == b) {
            return result;
        }
        return limit;
    }

    /**
     * When player.G(20) holds, the whole list is passed. Otherwise only the first item is used and
     * the start index is dropped. An empty list without G(20) does nothing.
     */
    public static void applyMediaItems(y0_2 player, t_2 mediaItemsWithStart) {
        int startIndex = mediaItemsWithStart.b;
        long startPositionMs = mediaItemsWithStart.c;
        k0_2 mediaItems = mediaItemsWithStart.a;
        if (startIndex == -1) {
            if (player.G(20)) {
                player.W(mediaItems);
                return;
            }
            if (!mediaItems.isEmpty()) {
                player.o((i0_2) mediaItems.get(0));
                return;
            }
        } else {
            if (player.G(20)) {
                player.j(mediaItems, mediaItemsWithStart.b, startPositionMs);
                return;
            }
            if (!mediaItems.isEmpty()) {
                player.P((i0_2) mediaItems.get(0), startPositionMs);
            }
        }
    }

    /**
     * The block runs on the calling thread, and a throw becomes a q8.m_2 result. The suspension
     * marker is returned as is, and a failed state is thrown.
     */
    public static final Object startUndispatched(v8.t_2 coroutine, v8.t_2 receiver, j8.p_2 block) {
        Object result;
        try {
            k8.q_2.a(2, block);
            result = block.g(receiver, coroutine);
        } catch (Throwable th) {
            result = new q8.m_2(th, false);
        }
        Object suspended = c8.a_2.COROUTINE_SUSPENDED;
        if (result != suspended) {
            Object state = coroutine.K(result);
            if (state != x_2.e) {
                if (state instanceof q8.m_2) {
                    throw rethrow(((q8.m_2) state).a);
                }
                suspended = x_2.r(state);
            }
        }
        return suspended;
    }

    /**
     * For 0x80FF0000 this gives "rgba(255,0,0,0.502)". Locale.US keeps '.' as the decimal
     * separator.
     */
    public static String toRgbaString(int color) {
        Object[] components = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0};
        int ignored = z_2.a;
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", components);
    }

    public abstract void onReset();

    public abstract void onStop();

    // Throws any throwable without declaring it as a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
