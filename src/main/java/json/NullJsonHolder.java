/*
 * Implements JsonHolder as an empty class with no fields or methods of its own.
 */
package json;

public class NullJsonHolder implements JsonHolder {}
