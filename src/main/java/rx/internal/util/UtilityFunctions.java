package rx.internal.util;

import p.h.d_2;

public final class UtilityFunctions {
    /**
     * Shared predicate that returns true for every value, including null.
     */
    public static <T> d_2<? super T, Boolean> a() {
        return AlwaysTrue.INSTANCE;
    }

    public enum AlwaysTrue implements d_2<Object, Boolean> {
        INSTANCE;
        @Override
        public Boolean call(Object o) {
            return true;
        }
    }
}
