package json;

/**
 * Marks a holder of a JSON engine (GsonHolder holds a Gson; NullJsonHolder none).
 */
public interface JsonHolder {
}
