package app.property;

/**
 * A {@link Property} whose values are of type <code>int</code>.
 *
 * @param <T> The class on which the Property is declared.
 */
public abstract class IntProperty<T> extends Property<T, Integer> {

    /**
     * Records Integer.class as the value type exposed through Property.type.
     */
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setValue(T object, Integer value) {
        // A null value throws NullPointerException on unboxing.
        setValue(object, value.intValue());
    }

    /**
     * A type-specific variant of {@link #setValue(Object, Integer)} that is faster when dealing
     * with fields of type <code>int</code>.
     */
    public abstract void setValue(T object, int value);
}
