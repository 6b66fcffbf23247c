package app.net.callback;

import okhttp3.ResponseBody;
import com.google.gson.internal.$Gson$Types;
import app.net.result.ResultWrapper;
import app.net.request.BaseRequest;
import app.net.util.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RequestTypeHelper<T extends BaseRequest<R>, R> {

    public TypeCallback<R> callback;

    public RequestTypeHelper(TypeCallback<R> callback) {
        this.callback = callback;
    }

    public TypeCallback getCallback() {
        return callback;
    }

    /**
     * Throws NullPointerException when callback is null, unlike resolveResultType.
     */
    public Type getType() {
        return callback.resolveType();
    }

    /**
     * The result type is chosen from the callback's T. For a List or Map it is the whole super
     * type, for a ResultWrapper its first type argument, and otherwise the raw class. With no
     * callback, ResponseBody is used.
     */
    public Type resolveResultType() {
        Type resultType;
        if (callback != null) {
            Type type = callback.resolveType();
            if (List.class.isAssignableFrom(TypeUtils.getRawClass(type, 0))
                    || Map.class.isAssignableFrom(TypeUtils.getRawClass(type, 0))) {
                resultType = callback.resolveSuperType();
            } else if (ResultWrapper.class.isAssignableFrom(TypeUtils.getRawClass(type, 0))) {
                resultType = TypeUtils.getTypeArgument(callback.resolveSuperType(), 0);
            } else {
                resultType = TypeUtils.getRawClass(callback.resolveSuperType(), 0);
            }
        } else {
            resultType = ResponseBody.class;
        }
        // Only the raw type of this helper's bound type is passed on; its type arguments are
        // dropped.
        Type rawType = TypeUtils.getBoundType(getClass());
        return $Gson$Types.newParameterizedTypeWithOwner(null,
                rawType instanceof ParameterizedType ? ((ParameterizedType) rawType).getRawType() : rawType,
                resultType);
    }

}
