// Stand-in under the shrunk name a.a_2 (merged statics): kotlin.ResultKt throwOnFailure/createFailure,
// kotlin.collections.SetsKt.setOf, kotlin.internal.ProgressionUtilKt.getProgressionLastElement.
package a;

import java.util.Set;

public final class a_2 {
    private a_2() {
    }

    /** ResultKt.throwOnFailure */
    public static void B(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** ResultKt.createFailure */
    public static Object f(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    /** SetsKt.setOf(vararg) */
    @SafeVarargs
    public static <T> Set<T> A(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }

    /** ProgressionUtilKt.getProgressionLastElement */
    public static int t(int start, int end, int step) {
        return kotlin.internal.ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }
}
