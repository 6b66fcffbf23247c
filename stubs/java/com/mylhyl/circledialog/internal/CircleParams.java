// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.internal;

import android.content.DialogInterface;

import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnButtonClickListener;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;

/** Everything a CircleDialog.Builder collected; a part left null is not shown. */
public class CircleParams {
    public DialogParams dialogParams = new DialogParams();
    public TitleParams titleParams;
    public SubTitleParams subTitleParams;
    public TextParams textParams;
    public ButtonParams positiveParams;
    public ButtonParams negativeParams;
    public ItemsParams itemsParams;
    public InputParams inputParams;

    public OnButtonClickListener positiveListener;
    public OnButtonClickListener negativeListener;
    public OnInputClickListener inputListener;
    public DialogInterface.OnDismissListener dismissListener;

    public int bodyViewId;
    public OnCreateBodyViewListener createBodyViewListener;

    /** A progress bar is shown once progressText or progressMax is set. */
    public String progressText;
    public int progressMax;
    public int progress;
}
