package app.property;

/**
 * Named, typed accessor for a value on objects of type T. Subclasses must supply getValue, and
 * writes are refused unless setValue is overridden.
 */
public abstract class Property<T, V> {
    /**
     * The name of this property.
     */
    public final String name;
    /**
     * The type of the values supported by this Property.
     */
    public final Class<V> type;

    /**
     * Constructs a named Property.
     *
     * @param type The class type of the property.
     * @param name The name of the Property.
     */
    public Property(Class<V> type, String name) {
        this.name = name;
        this.type = type;
    }

    /**
     * Returns the name for this Property.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the current value of the property on the given object.
     *
     * @param object The object whose property is to be returned.
     * @return The value of the property.
     */
    public abstract V getValue(T object);

    /**
     * Sets the value for the property on an object. The property is read-only
     * unless a subclass overrides this method.
     *
     * @param object The object whose property is to be set.
     * @param value  The new value to be set for the property.
     */
    public void setValue(T object, V value) {
        // The message includes the property name so the failing property can be identified.
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }
}
