/*
 * Callback that takes an item together with its integer position.
 */
package powermenu;

public interface IndexedConsumer<T> {
  void accept(int index, T t);
}
