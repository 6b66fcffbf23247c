/*
 * Shared constants: a null string used as the missing-value default, and a boxed true.
 */
package app.util;

/**
 * Shared default values.
 */
public class Defaults {
    public static final String EMPTY_VALUE = null;
    public static final Boolean DEFAULT_TRUE = true;
}
