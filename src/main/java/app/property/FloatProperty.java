package app.property;

/**
 * Property with Float values whose writes all go through setFloatValue as an unboxed float.
 */
public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void setValue(T object, Float value) {
        // A null value throws NullPointerException when unboxed.
        setFloatValue(object, value);
    }

    /**
     * A type-specific variant of {@link #setValue(Object, Object)} for values of type <code>float</code>.
     */
    public abstract void setFloatValue(T object, float value);
}
