/*
 * a() returns the single AlwaysTrue function, which answers true for any input; because it accepts
 * Object, it serves every T without a cast.
 */
package rx.internal.util;

import io.reactivex.rxjava3.functions.Function;

public final class UtilityFunctions {
    public static <T> Function<? super T, Boolean> a() {
        return AlwaysTrue.INSTANCE;
    }

    public enum AlwaysTrue implements Function<Object, Boolean> {
        INSTANCE;
        @Override
        public Boolean apply(Object o) {
            return true;
        }
    }
}
