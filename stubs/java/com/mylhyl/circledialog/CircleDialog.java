// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigSubTitle;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.internal.CircleParams;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnButtonClickListener;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;

/**
 * Builder setters write into one CircleParams, creating each part's params object on first use so
 * that untouched parts stay null; setPositiveInput also creates the input part. show passes that
 * same params object to BaseCircleDialog.newInstance and adds the dialog to the FragmentManager.
 * refresh and dismiss act on the dialog from the last show and do nothing before show is called.
 */
public final class CircleDialog {

    /** Collects the parts of a dialog, then shows it as a BaseCircleDialog. */
    public static class Builder {
        private final CircleParams params = new CircleParams();
        private BaseCircleDialog dialog;

        public Builder() {
        }

        private TitleParams title() {
            if (params.titleParams == null) params.titleParams = new TitleParams();
            return params.titleParams;
        }

        private SubTitleParams subTitle() {
            if (params.subTitleParams == null) params.subTitleParams = new SubTitleParams();
            return params.subTitleParams;
        }

        private TextParams text() {
            if (params.textParams == null) params.textParams = new TextParams();
            return params.textParams;
        }

        private InputParams input() {
            if (params.inputParams == null) params.inputParams = new InputParams();
            return params.inputParams;
        }

        private ItemsParams items() {
            if (params.itemsParams == null) params.itemsParams = new ItemsParams();
            return params.itemsParams;
        }

        private ButtonParams positive() {
            if (params.positiveParams == null) params.positiveParams = new ButtonParams();
            return params.positiveParams;
        }

        private ButtonParams negative() {
            if (params.negativeParams == null) {
                params.negativeParams = new ButtonParams();
                params.negativeParams.textColor = 0xFF666666;
            }
            return params.negativeParams;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            params.dialogParams.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            params.dialogParams.cancelable = cancel;
            return this;
        }

        public Builder setWidth(float width) {
            params.dialogParams.width = width;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            params.dialogParams.maxHeight = maxHeight;
            return this;
        }

        public Builder setYOffset(int yOff) {
            params.dialogParams.yOff = yOff;
            return this;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(params.dialogParams);
            return this;
        }

        public Builder setTitle(String text) {
            title().text = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            title().textColor = color;
            return this;
        }

        public Builder configTitle(ConfigTitle config) {
            config.onConfig(title());
            return this;
        }

        public Builder setSubTitle(String text) {
            subTitle().text = text;
            return this;
        }

        public Builder configSubTitle(ConfigSubTitle config) {
            config.onConfig(subTitle());
            return this;
        }

        public Builder setText(String text) {
            text().text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            text().textColor = color;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(text());
            return this;
        }

        public Builder setItems(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            items().adapter = adapter;
            items().layoutManager = layoutManager;
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(items());
            return this;
        }

        public Builder setInputHint(String hint) {
            input().hintText = hint;
            return this;
        }

        public Builder setInputText(String text) {
            input().text = text;
            return this;
        }

        public Builder setInputHeight(int height) {
            input().inputHeight = height;
            return this;
        }

        public Builder setInputEmoji(boolean emoji) {
            input().isEmojiInput = emoji;
            return this;
        }

        public Builder setInputShowKeyboard(boolean show) {
            input().showSoftKeyboard = show;
            return this;
        }

        public Builder setInputCounter(int maxLen) {
            input().maxLen = maxLen;
            return this;
        }

        public Builder configInput(ConfigInput config) {
            config.onConfig(input());
            return this;
        }

        public Builder setPositive(String text, OnButtonClickListener listener) {
            positive().text = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            input();
            positive().text = text;
            params.inputListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(positive());
            return this;
        }

        public Builder setNegative(String text, OnButtonClickListener listener) {
            negative().text = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(negative());
            return this;
        }

        public Builder setBodyView(int bodyViewId, OnCreateBodyViewListener listener) {
            params.bodyViewId = bodyViewId;
            params.createBodyViewListener = listener;
            return this;
        }

        public Builder setProgressText(String text) {
            params.progressText = text;
            return this;
        }

        public Builder setProgress(int max, int progress) {
            params.progressMax = max;
            params.progress = progress;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        /** Shows the values set since show() on the open dialog. */
        public void refresh() {
            if (dialog != null) dialog.refreshView();
        }

        public void dismiss() {
            if (dialog != null) dialog.dialogDismiss();
        }

        public BaseCircleDialog show(FragmentManager manager) {
            dialog = BaseCircleDialog.newInstance(params);
            // Like commitAllowingStateLoss, a show after the state was saved is not refused.
            manager.beginTransaction().add(dialog, "circleDialog").commitAllowingStateLoss();
            return dialog;
        }
    }
}
