package app.net.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reads the type arguments a subclass gives its generic superclass, e.g. the T of
 * {@code new EmptyCallback<List<Note>>() {}}.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * The nearest parameterized superclass of clazz (e.g. {@code EmptyCallback<List<Note>>}), or
     * Object.class when no superclass has type arguments.
     */
    public static Type getGenericType(Class<?> clazz) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return superType;
            }
            current = current.getSuperclass();
        }
        return Object.class;
    }

    /**
     * The first type argument of that superclass (the T itself, e.g. {@code List<Note>}).
     */
    public static Type getSuperGenericType(Class<?> clazz) {
        Type type = getGenericType(clazz);
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * The raw class of type argument index of a parameterized type; a plain class is its own raw
     * class.
     */
    public static Class<?> getRawClass(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            return index < arguments.length ? getRawType(arguments[index]) : Object.class;
        }
        return getRawType(type);
    }

    /**
     * Type argument index of a parameterized type, or Object.class when it has none.
     */
    public static Type getTypeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    /**
     * The type a subclass binds to clazz's first type parameter, or, when clazz is used as it is,
     * that parameter's declared bound (for {@code T extends BaseRequest<R>}: {@code BaseRequest<R>}).
     */
    public static Type getBoundType(Class<?> clazz) {
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        TypeVariable<?>[] parameters = clazz.getTypeParameters();
        if (parameters.length > 0) {
            return parameters[0].getBounds()[0];
        }
        return Object.class;
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(
                    getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return getRawType(((TypeVariable<?>) type).getBounds()[0]);
        }
        return Object.class;
    }
}
