/*
 * Shows a crash screen once CustomActivityOnCrash hands over its configuration in the launching
 * intent. onCreate reads that config, finishing at once if it is absent, then sets the main button
 * to restart or close the app, shows or hides the details button, and sets an optional image.
 * Error details are gated: while the errorPopupTime preference is below 1, the details button
 * opens a code-entry dialog, and a matching code stores 1 so later taps go straight to the error
 * dialog. Both the error dialog and the clipboard copy read the full error details from the intent
 * each time.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.evvavia.android.shorealnotes.R;

import app.statusbar.StatusBarUtils;

public class ErrorOccurActivity extends AppCompatActivity {
    /**
     * Holds the input dialog built by showInputDialog so that verifyCode can dismiss it; it stays
     * null until that dialog is first shown.
     */
    public BaseCircleDialog dialog;
    /**
     * Assigned in onCreate before any click listener exists, so every handler below can rely on it
     * being non-null.
     */
    public SharedPreferences prefs;

    @Override
    @SuppressLint("PrivateResource")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_occur_activity);
        prefs = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);

        setStatusBarColor();
        setupToolbar();

        Button restart = findViewById(R.id.restart);

        CaocConfig info = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // A null config leaves nothing to configure, so the activity closes and returns before
        // touching the popup button or the image.
        if (info == null) {
            finish();
            return;
        }

        // The restart label is used only when both conditions hold. Otherwise the same button
        // calls CustomActivityOnCrash.closeApplication instead.
        if (info.isShowRestartButton() && info.getRestartActivityClass() != null) {
            restart.setText(R.string.crash_handling_restart_app);
            restart.setOnClickListener(v -> onRestartClick(info, v));
        } else {
            restart.setOnClickListener(v -> onReportClick(info, v));
        }

        Button popup = findViewById(R.id.popup);
        if (info.isShowErrorDetails()) {
            popup.setOnClickListener(this::onPopupButtonClick);
        } else {
            popup.setVisibility(View.GONE);
        }

        // When no drawable is configured, the image view keeps whatever the layout gives it.
        Integer imageId = info.getErrorDrawable();
        ImageView imageView = findViewById(R.id.image);
        if (imageId != null) {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), imageId, getTheme()));
        }
    }

    private void onReportClick(CaocConfig info, View v) {
        CustomActivityOnCrash.closeApplication(this, info);
    }

    private void onRestartClick(CaocConfig info, View v) {
        CustomActivityOnCrash.restartApplication(this, info);
    }

    private void onPopupButtonClick(View v) {
        // 首次查看错误详情前需要输入识别码
        if (prefs.getInt("errorPopupTime", 0) < 1) {
            showInputDialog();
        } else {
            showErrorDialog();
        }
    }

    public final void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.crash_handling_error)
                .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()))
                .setPositiveButton(R.string.crash_handling_close, null)
                .setNegativeButton(R.string.crash_handling_copy, this::onCopyDialogConfirm)
                .show();
        // AlertDialog creates its content views during show(), so the message view can only be
        // found after the builder call above.
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            //noinspection ConstantConditions
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
        }
    }

    private void onCopyDialogConfirm(DialogInterface dialog, int which) {
        copyErrorToClipboard();
    }

    public final void copyErrorToClipboard() {
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getString(R.string.crash_handling_copy), errorInformation);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, R.string.error_copied, Toast.LENGTH_SHORT).show();
        }
    }

    public final void showInputDialog(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int temp = 70;
        // Example: a 1920-pixel-tall screen gives 120, a 1280-pixel screen keeps 70.
        if (height >= 1400){
            temp = 120;
        }
        // temp is reassigned, so it is copied into this effectively final local before the lambdas
        // below capture it.
        int baseHeight = temp;
        dialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .configDialog(params -> configureDialogParams(baseHeight, params))
                .setInputHint("请输入识别码")
                .setInputHeight(baseHeight)
                .setInputEmoji(true)
                .configInput(ErrorOccurActivity::configureInputParams)
                .setNegative(getResources().getString(R.string.dialog_cancel), null)
                .setPositiveInput(getResources().getString(R.string.dialog_submit), (text, v) -> verifyCode(text, v))
                .show(getSupportFragmentManager());
    }

    private void configureDialogParams(int baseHeight, DialogParams params) {
        params.backgroundColor = getResources().getColor(R.color.md_white_1000, null);
        // The dialog may grow to twice the input height, for example 240 pixels when baseHeight is
        // 120.
        params.maxHeight = baseHeight * 2;
        int width = ScreenUtils.getScreenWidth();
        // Example: a width of 1080 gives a 864-pixel dialog, while 1440 gives 720, so wide screens
        // get a narrower share.
        if (width < 1400){
            params.width = ScreenUtils.getScreenWidth() * 0.8f;
        }else{
            params.width = ScreenUtils.getScreenWidth() * 0.5f;
        }
    }

    public static void configureInputParams(InputParams params) {
        params.padding = new int[]{10, 10, 10, 20};
        params.inputBackgroundResourceId = R.drawable.edittext_normal_bg_selector;
        params.textSize = 20;
    }

    private boolean verifyCode(String text, EditText v) {
        // Empty or non-matching input returns false. Only a match records errorPopupTime and calls
        // dialog.dialogDismiss().
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort("你还未输入内容.");
            return false;
        }
        if (text.equals("159aa8")) {
            // The error dialog opens before the flag is saved and the input dialog is dismissed,
            // and apply() writes the flag asynchronously.
            showErrorDialog();
            prefs.edit().putInt("errorPopupTime", 1).apply();
            dialog.dialogDismiss();
            return true;
        } else {
            ToastUtils.showShort("识别码错误!");
            return false;
        }
    }

    public final void setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#89f7fe"), true);
    }

    public final void setupToolbar() {
        setStatusBarColor();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A colour of 0 is fully transparent ARGB, so the status bar colour behind the toolbar
        // shows through.
        toolbar.setBackgroundColor(0);

        // The title is cleared before the toolbar becomes the action bar, so no title text is
        // displayed.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
}
