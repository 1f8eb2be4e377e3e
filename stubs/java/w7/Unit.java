// Stand-in under the half-renamed name w7.Unit: kotlin.Unit (INSTANCE and its shrunk alias a).
package w7;

public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
