/*
 * Single-method callback that receives a circledialog SubTitleParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.SubTitleParams;

public interface SubTitleParamsConsumer{
  void accept(SubTitleParams subTitleParams);
}
