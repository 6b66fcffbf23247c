/*
 * Holds a shared error consumer that rethrows any Throwable it receives wrapped in
 * OnErrorNotImplementedException; the enum declares no constants, so it cannot be instantiated.
 */
package rx.internal.util;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;

public enum InternalObservableUtils {
    ;

    /**
     * Handler that rethrows any error it receives, wrapped in OnErrorNotImplementedException.
     */
    public static final Consumer<Throwable> ERROR_NOT_IMPLEMENTED = new a_2();

    static {
        // The returned function is discarded; the call only forces UtilityFunctions and its
        // AlwaysTrue instance to be initialized along with this class.
        UtilityFunctions.a();
    }

    public static final class a_2 implements Consumer<Throwable> {
        public void a(Throwable t) {
            throw new OnErrorNotImplementedException(t);
        }

        @Override
        public void accept(Throwable t) {
            a(t);
        }
    }
}
