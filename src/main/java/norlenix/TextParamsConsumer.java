/*
 * Single-method callback that receives a circledialog TextParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.TextParams;

public interface TextParamsConsumer{
  void accept(TextParams textParams);
}
