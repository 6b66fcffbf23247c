/*
 * Single-method callback that receives a circledialog ButtonParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ButtonParamsConsumer {
  void accept(ButtonParams buttonParams);
}
