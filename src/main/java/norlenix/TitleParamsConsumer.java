/*
 * Single-method callback that receives a circledialog TitleParams instance to read or modify.
 */
package norlenix;

import com.mylhyl.circledialog.params.TitleParams;

public interface TitleParamsConsumer{
  void accept(TitleParams titleParams);
}
