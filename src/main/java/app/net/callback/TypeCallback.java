/*
 * Declares the four callbacks of a request's lifecycle. It resolves its type argument at run time
 * by handing the concrete subclass, from getClass, to TypeUtils.
 */
package app.net.callback;

import java.lang.reflect.Type;

import app.error2.ApiError;
import app.net.util.TypeUtils;

public abstract class TypeCallback<T> {

    public abstract void onStart();

    public abstract void onSuccess(T data) throws Throwable;

    public abstract void onError(ApiError apiError);

    public abstract void onFinish();

    public Type resolveType() {
        return TypeUtils.getGenericType(getClass());
    }

    public Type resolveSuperType() {
        return TypeUtils.getSuperGenericType(getClass());
    }
}
