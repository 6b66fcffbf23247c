/*
 * Single-method callback that receives a circledialog ItemsParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.ItemsParams;

public interface ItemsParamsConsumer {
  void accept(ItemsParams itemsParams);

}
