/*
 * Single-method callback that receives a circledialog DialogParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.DialogParams;

public interface DialogParamsConsumer{
  void accept(DialogParams dialogParams);
}
