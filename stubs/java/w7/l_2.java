// Stand-in under the shrunk name w7.l_2: kotlin.Unit (field a = Unit.INSTANCE).
package w7;

public final class l_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private l_2() {
    }
}
