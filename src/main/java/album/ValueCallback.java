/*
 * Single-method callback receiving one value of type T.
 */
package album;

public interface ValueCallback<T> {

  void onResult(T previous);
}
