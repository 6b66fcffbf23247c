// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mylhyl.circledialog.internal.CircleParams;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnButtonClickListener;

/**
 * The dialog a CircleDialog.Builder shows: title, subtitle, text, body view, list, input field and
 * progress bar from top to bottom, each only when set, then the button row.
 */
public class BaseCircleDialog extends DialogFragment {
    private CircleParams params;
    private TextView titleView;
    private TextView subTitleView;
    private TextView textView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private EditText inputView;

    public static BaseCircleDialog newInstance(CircleParams params) {
        BaseCircleDialog dialog = new BaseCircleDialog();
        dialog.params = params;
        return dialog;
    }

    public BaseCircleDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (params == null) {
            // Rebuilt by the system without its builder: nothing to show.
            params = new CircleParams();
            dismissAllowingStateLoss();
        }
        DialogParams dp = params.dialogParams;
        setCancelable(dp.cancelable);
        dialog.setCanceledOnTouchOutside(dp.canceledOnTouchOutside);
        dialog.setContentView(createView(context));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        DialogParams dp = params.dialogParams;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dp.width <= 1f ? (int) (dm.widthPixels * dp.width) : (int) dp.width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = dp.gravity;
        lp.y = dp2px(dp.yOff);
        window.setAttributes(lp);
        if (params.inputParams != null && params.inputParams.showSoftKeyboard && inputView != null) {
            inputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (params != null && params.dismissListener != null) params.dismissListener.onDismiss(dialog);
    }

    /** Closes the dialog, also when its state was already saved. */
    public void dialogDismiss() {
        dismissAllowingStateLoss();
    }

    /** Puts the texts and progress the builder holds now into the shown views. */
    public void refreshView() {
        if (params == null) return;
        if (titleView != null && params.titleParams != null) titleView.setText(params.titleParams.text);
        if (subTitleView != null && params.subTitleParams != null) subTitleView.setText(params.subTitleParams.text);
        if (textView != null && params.textParams != null) textView.setText(params.textParams.text);
        if (progressBar != null) {
            progressBar.setMax(params.progressMax);
            progressBar.setProgress(params.progress);
        }
        if (progressTextView != null) progressTextView.setText(progressText());
    }

    private String progressText() {
        String text = params.progressText == null ? "" : params.progressText;
        if (params.progressMax > 0) text = text.replace("%s", String.valueOf(params.progress * 100 / params.progressMax));
        return text;
    }

    private View createView(Context context) {
        DialogParams dp = params.dialogParams;
        MaxHeightLayout root = new MaxHeightLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dp.backgroundColor);
        bg.setCornerRadius(dp2px(dp.radius));
        root.setBackground(bg);
        root.setClipToOutline(true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dp.maxHeight > 0) {
            root.maxHeight = dp.maxHeight <= 1f ? (int) (dm.heightPixels * dp.maxHeight) : dp2px((int) dp.maxHeight);
        }

        if (params.titleParams != null) {
            TitleParams tp = params.titleParams;
            titleView = label(context, tp.text, tp.textSize, tp.textColor, tp.gravity, tp.styleText, tp.padding, tp.height);
            titleView.setBackgroundColor(tp.backgroundColor);
            if (tp.icon != 0) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(tp.icon, 0, 0, 0);
                titleView.setCompoundDrawablePadding(dp2px(8));
            }
            root.addView(titleView, matchWrap());
            if (tp.isShowBottomDivider) root.addView(divider(context), new LinearLayout.LayoutParams(-1, 1));
        }
        if (params.subTitleParams != null) {
            subTitleView = label(context, params.subTitleParams.text, params.subTitleParams.textSize,
                    params.subTitleParams.textColor, params.subTitleParams.gravity, params.subTitleParams.styleText,
                    params.subTitleParams.padding, params.subTitleParams.height);
            subTitleView.setBackgroundColor(params.subTitleParams.backgroundColor);
            root.addView(subTitleView, matchWrap());
            if (params.subTitleParams.isShowBottomDivider) root.addView(divider(context), new LinearLayout.LayoutParams(-1, 1));
        }
        if (params.textParams != null) {
            textView = label(context, params.textParams.text, params.textParams.textSize, params.textParams.textColor,
                    params.textParams.gravity, params.textParams.styleText, params.textParams.padding, params.textParams.height);
            textView.setBackgroundColor(params.textParams.backgroundColor);
            // A long text scrolls instead of pushing the buttons away.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(textView, new ViewGroup.LayoutParams(-1, -2));
            root.addView(scroll, new LinearLayout.LayoutParams(-1, -2, 1f));
        }
        if (params.bodyViewId != 0) {
            View body = LayoutInflater.from(context).inflate(params.bodyViewId, root, false);
            root.addView(body);
            if (params.createBodyViewListener != null) params.createBodyViewListener.onCreateBodyView(new CircleViewHolder(body));
        }
        if (params.itemsParams != null && params.itemsParams.adapter != null) {
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(params.itemsParams.layoutManager != null
                    ? params.itemsParams.layoutManager : new LinearLayoutManager(context));
            list.setAdapter(params.itemsParams.adapter);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2, 1f);
            lp.bottomMargin = dp2px(params.itemsParams.bottomMargin);
            root.addView(list, lp);
        }
        if (params.inputParams != null) {
            inputView = new EditText(context);
            inputView.setHint(params.inputParams.hintText);
            inputView.setText(params.inputParams.text);
            inputView.setTextColor(params.inputParams.textColor);
            inputView.setHintTextColor(params.inputParams.hintTextColor);
            inputView.setTextSize(params.inputParams.textSize);
            inputView.setInputType(params.inputParams.inputType);
            inputView.setTypeface(inputView.getTypeface(), params.inputParams.styleText);
            inputView.setGravity(Gravity.TOP | Gravity.START);
            if (params.inputParams.inputBackgroundResourceId != 0) {
                inputView.setBackgroundResource(params.inputParams.inputBackgroundResourceId);
            }
            int[] p = params.inputParams.padding;
            if (p != null && p.length == 4) inputView.setPadding(dp2px(p[0]), dp2px(p[1]), dp2px(p[2]), dp2px(p[3]));
            if (params.inputParams.maxLen > 0) {
                inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(params.inputParams.maxLen)});
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp2px(params.inputParams.inputHeight));
            lp.setMargins(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
            root.addView(inputView, lp);
        }
        if (params.progressText != null || params.progressMax > 0) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(params.progressMax);
            progressBar.setProgress(params.progress);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.setMargins(dp2px(20), dp2px(10), dp2px(20), 0);
            root.addView(progressBar, lp);
            progressTextView = label(context, progressText(), 14, 0xFF666666, Gravity.CENTER, 0, new int[]{10, 5, 10, 10}, 0);
            root.addView(progressTextView, matchWrap());
        }
        if (params.positiveParams != null || params.negativeParams != null) {
            root.addView(divider(context), new LinearLayout.LayoutParams(-1, 1));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (params.negativeParams != null) {
                buttons.addView(button(context, params.negativeParams, v -> onButton(params.negativeListener, v)),
                        new LinearLayout.LayoutParams(0, dp2px(params.negativeParams.height), 1f));
            }
            if (params.negativeParams != null && params.positiveParams != null) {
                buttons.addView(divider(context), new LinearLayout.LayoutParams(1, -1));
            }
            if (params.positiveParams != null) {
                buttons.addView(button(context, params.positiveParams, this::onPositive),
                        new LinearLayout.LayoutParams(0, dp2px(params.positiveParams.height), 1f));
            }
            root.addView(buttons, matchWrap());
        }
        return root;
    }

    private void onPositive(View v) {
        if (params.inputListener != null && inputView != null) {
            if (params.inputListener.onClick(inputView.getText().toString(), inputView)) dialogDismiss();
        } else {
            onButton(params.positiveListener, v);
        }
    }

    /** No listener, or one that answers true, closes the dialog. */
    private void onButton(OnButtonClickListener listener, View v) {
        if (listener == null || listener.onClick(v)) dialogDismiss();
    }

    private TextView button(Context context, ButtonParams bp, View.OnClickListener click) {
        TextView view = label(context, bp.text, bp.textSize, bp.textColor, Gravity.CENTER, bp.styleText, null, 0);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                bp.backgroundColorPress != 0 ? bp.backgroundColorPress : params.dialogParams.backgroundColorPress));
        states.addState(new int[0], new ColorDrawable(bp.backgroundColor));
        view.setBackground(states);
        view.setEnabled(!bp.disable);
        view.setOnClickListener(click);
        return view;
    }

    private TextView label(Context context, String text, int textSize, int textColor, int gravity, int style,
                           int[] padding, int height) {
        TextView view = new TextView(context);
        Typeface typeface = params.dialogParams.typeface;
        view.setTypeface(typeface != null ? typeface : view.getTypeface(), style);
        view.setText(text == null ? "" : text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(textColor);
        view.setGravity(gravity);
        if (padding != null && padding.length == 4) {
            view.setPadding(dp2px(padding[0]), dp2px(padding[1]), dp2px(padding[2]), dp2px(padding[3]));
        }
        if (height > 0) view.setMinHeight(dp2px(height));
        if (TextUtils.isEmpty(text)) view.setMinHeight(0);
        return view;
    }

    private View divider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFD8D8D8);
        return view;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    private int dp2px(int dp) {
        return (int) (dp * requireContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A vertical layout that never grows past maxHeight pixels (0: no limit). */
    private static final class MaxHeightLayout extends LinearLayout {
        int maxHeight;

        MaxHeightLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxHeight > 0) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
