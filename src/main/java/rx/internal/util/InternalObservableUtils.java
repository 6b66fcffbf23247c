package rx.internal.util;

import p.g.e_2;
import p.h.b_2;

public enum InternalObservableUtils {
    ;

    /**
     * Handler that rethrows any error it receives, wrapped in e_2.
     */
    public static final b_2<Throwable> ERROR_NOT_IMPLEMENTED = new a_2();

    static {
        UtilityFunctions.a();
    }

    public static final class a_2 implements b_2<Throwable> {
        public void a(Throwable t) {
            throw new e_2(t);
        }

        @Override
        public void call(Throwable t) {
            a(t);
        }
    }
}
