/*
 * Generic marker interface with a type parameter and no methods.
 */
package album;

public interface Tagged<T> {}
