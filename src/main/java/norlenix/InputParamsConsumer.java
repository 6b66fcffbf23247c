/*
 * Single-method callback that receives a circledialog InputParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.InputParams;

public interface InputParamsConsumer{
  void accept(InputParams inputParams);
}
