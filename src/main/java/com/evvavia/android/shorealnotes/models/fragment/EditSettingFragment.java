/*
 * Builds the edit-settings screen from a preferences XML resource and stores the user's choices in
 * the "com.evvavia.dalnovio_preferences" file. Preferences found in the inflated screen get their
 * listeners and summaries in onResume, and each listener either writes its value straight to that
 * file or opens a dialog whose callbacks write it. Two fields carry state between steps:
 * ifmodifyTitleTextSize tells the shared number picker whether it edits the title size or the
 * content size, and usingCustomTitleFont tells onActivityResult which font key gets the picked
 * file. Choosing the custom font slot runs a permission request, then the file picker, then
 * onActivityResult.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.DeviceUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.CircleViewHolder;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.shehuan.nicedialog.ViewConvertListener;
import com.evvavia.android.shorealnotes.models.ui.SettingsActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.utils.ResourcesUtils;
import com.evvavia.dalnovio.R;

import java.util.List;

import app.toast.MessageToast;

import app.util.AppInfoHelper;
import app.util.CircleDialogHelper;
import app.util.FragmentContextHolder;
import app.util.SnackbarHelper;

import app.archive.ArchiveWriter;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

/**
 * @description：编辑设置页面
 */
public class EditSettingFragment extends PreferenceFragmentCompat implements
        NumberPickerView.OnScrollListener,
        NumberPickerView.OnValueChangeListener,
        NumberPickerView.OnValueChangeListenerInScrolling {

    /**
     * Set in onCreatePreferences; requestStoragePermission, requestManagePermission and
     * onOptionsItemSelected read it, so they need that step to have run first.
     */
    public SettingsActivity settingsActivity;
    /**
     * Every read and write in this fragment goes through this one file, opened in
     * onCreatePreferences, so all keys share one namespace.
     */
    public SharedPreferences preferences;
    /**
     * Only onValueChange uses it; each call replaces it with a new editor before putting a value.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Shown by the size picker with its minimum at 1, so picker value n lands on entry n. For
     * example, the stored default 9 shows "20" and the fallback 5 shows "16".
     */
    public String[] fontSizeValues = {"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};
    /**
     * Holds the size dialog created by the latest showSizeDialog call.
     */
    public BaseCircleDialog fileDialog;
    /**
     * Picker values from 1 to 13, not point sizes. They are saved under the key
     * "tiltle_text_size".
     */
    public int titleTextSize = 0;
    /**
     * Picker values from 1 to 13, saved under "content_text_size".
     */
    public int contentTextSize = 0;
    /**
     * A mode flag. The two size click handlers set it before opening the shared dialog, and
     * setupSizePicker and both picker callbacks branch on it to choose the title or the content
     * key.
     */
    public boolean ifmodifyTitleTextSize = true;
    /**
     * Set just before a permission request starts. It decides whether the file returned later is
     * stored as the title font or the content font.
     */
    public boolean usingCustomTitleFont;
    public int placeholderIndex = 0;
    /**
     * Passed to the picker builder and matched again in onActivityResult. Both must use the same
     * value, or picked files are ignored.
     */
    public int fileRequestCode = 1;
    /**
     * Holds the pending radio choice while the divider dialog is open. It is written to storage
     * only on confirm.
     */
    public int selectedDividerItem = 0;

    /**
     * Runs inside super.onCreate, so preferences and settingsActivity are already set when
     * onCreate goes on to inflate the XML.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key below lives in this named private file, not in the fragment's default shared
        // preferences.
        preferences = getContext().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        registerLayoutListener();//状态栏处理
        setupToolbarTitle();//工具栏标题部分

        // Assigned after the two UI calls above; neither of them reads it.
        settingsActivity = ((SettingsActivity) getActivity());
    }

    /**
     * 选择自定义字体文件
     */
    public final void pickFontFile() {
        // Requests a single .ttf file from the builder under fileRequestCode. The selection
        // returns through onActivityResult in the list extra "extra_result_selection".
        FragmentContextHolder.createBuilder(this)
                .setMaxCount(1)
                .setExtensions("ttf")
                .setStyle(2)
                .setRequestCode(fileRequestCode)
                .setDefaultName("/storage/emulated/0/Download")
                .launch();
    }

    /**
     * Used below API 30: asks for read and write external storage, and on success opens the font
     * picker.
     */
    public final void requestStoragePermission() {

        // The explanation snackbar appears only until the first grant, which sets the flag below.
        if (!preferences.getBoolean("allow_storage_permission", false)) {
            SnackbarHelper.showMessage("存储权限说明：用于选择自定义字体", settingsActivity.findViewById(android.R.id.content));
        }
        PermissionRequester.with(getActivity())
                .request(new PermissionRequest.PermissionRequestBuilder()
                        .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .build(), new PermissionCallback() {
                    @Override
                    public void onGranted() {

                        // Goes through the static accessor because "this" here is the anonymous
                        // callback. Saving the flag suppresses the snackbar on later requests.
                        getPreferences(EditSettingFragment.this).edit().putBoolean("allow_storage_permission", true).apply();
                        // Opens the font file picker, so the picker only ever starts after a
                        // grant.
                        onStoragePermissionGranted(EditSettingFragment.this);
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        // A denial leaves both font keys unchanged, so the list keeps its old
                        // stored value.
                        MessageToast.show(getActivity(), getResources().getString(R.string.QQ_permission_fail), 0, 3);
                    }
                });
    }

    /**
     * Used on API 30 and above, where all-files access stands in for the storage permissions. It
     * runs the PermissionX chain: a rationale dialog before asking, a settings dialog after a
     * permanent denial, then onManageAccessGranted with the result.
     */
    public final void requestManagePermission() {
        // Like the storage flag, this one only decides whether the explanation snackbar shows.
        if (!preferences.getBoolean("allow_manage_permission", false)) {
            SnackbarHelper.showMessage("所有文件访问权限说明：用于选择自定义字体", settingsActivity.findViewById(android.R.id.content));
        }
        PermissionX.init(getActivity()).permissions("android.permission.MANAGE_EXTERNAL_STORAGE").explainReasonBeforeRequest().onExplainRequestReason((dialog, permissions, isAllGranted) ->
                showManageRationale(dialog, permissions, isAllGranted)).onForwardToSettings((dialog, permissions) ->
                showManageDenied(dialog, permissions)).request((isAllGranted, grantedList, deniedList) ->
                onManageAccessGranted(isAllGranted, grantedList, deniedList));
    }

    public final void showTextObfuscationDialog() {
        // Stays "" if the user never types, so confirming an untouched field stores an empty
        // string.
        String[] originText = {""};
        String[] diceText = {""};
        // The value is passed to setMargin. Screens 1400 px wide or narrower, on a non-tablet, get
        // width/50 (1080 gives 21). Wider screens or tablets get width/10 (1600 gives 160).
        int dialogWidth = ScreenUtils.getScreenWidth() <= 1400 && !DeviceUtils.isTablet() ? ScreenUtils.getScreenWidth() / 50 : ScreenUtils.getScreenWidth() / 10;
        // Passed into the layout for both fields through limitInputLength, which caps each one at
        // 30 characters.
        InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> limitInputLength(source, start, end, dest, dstart, dend);

        NiceDialog.init()
                .setLayoutId(R.layout.obfus_setting)
                .setTheme(R.style.ErrorDialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        EditText originSetting = (EditText) holder.getView(R.id.origin_obfus_setting);
                        EditText diceSetting = (EditText) holder.getView(R.id.dice_obfus_setting);
                        TextView confirmBtn = (TextView) holder.getView(R.id.applyBtn);
                        TextView cancelBtn = (TextView) holder.getView(R.id.cancelBtn);
                        originSetting.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                // Copies the whole current text on every change, so the array
                                // always holds the field's latest content.
                                originText[0] = charSequence.toString();
                            }
                            @Override
                            public void afterTextChanged(Editable s) {}
                        });
                        diceSetting.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                diceText[0] = charSequence.toString();
                            }
                            @Override
                            public void afterTextChanged(Editable s) {}
                        });
                        confirmBtn.setOnClickListener(v -> {
                            // The dialog closes before the check, so a rejected confirm also
                            // throws away what was typed.
                            dialog.dismiss();
                            // Only installs at least 365 days old may save. Younger ones get a
                            // toast, and the stored pair stays as it was.
                            if (AppInfoHelper.getAppInstallDays(getActivity()) < 365) {
                                ToastUtils.showLong("您使用本app的时间不足一年，暂时无法修改文本混淆规则");
                                return;
                            }
                            // The two values use two separate edits and applies, so each key is
                            // committed on its own.
                            getPreferences(EditSettingFragment.this).edit().putString("dice_origin_text", originText[0]).apply();
                            getPreferences(EditSettingFragment.this).edit().putString("dice_obfuscated_text", diceText[0]).apply();
                        });
                        cancelBtn.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(dialogWidth)
                .setOutCancel(true)
                .show(getActivity().getSupportFragmentManager());

    }

    /**
     * An InputFilter body. Returning "" drops the incoming text, and returning null keeps it
     * unchanged. Once dest already holds 30 characters, any non-empty insert is refused with a
     * toast. For example, typing into a 30-character field inserts nothing. Deletions pass a blank
     * source and are always allowed.
     */
    public static CharSequence limitInputLength(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!source.toString().equals("") && dest.toString().length() >= 30) {
            ToastUtils.showShort(R.string.text_field_has_reached_character_limit);
            return "";
        }
        return null;
    }

    /**
     * The PermissionX rationale step: shows the reason dialog with the confirm and cancel labels.
     * Confirming starts the system request.
     */
    private void showManageRationale(ExplainScope dialog, List<String> permissions, boolean isAllGranted) {
        dialog.showRequestReasonDialog(permissions, getString(R.string.AF_permission_allow), getString(R.string.AF_ok), getString(R.string.AF_cancel));
    }

    /**
     * Runs after a permanent denial and offers a way into the system settings page.
     */
    private void showManageDenied(ForwardScope dialog, List<String> permissions) {
        dialog.showForwardToSettingsDialog(permissions, getString(R.string.permission_denied), getString(R.string.AF_ok), getString(R.string.AF_cancel));
    }

    /**
     * Only a full grant stores the flag and opens the picker. Anything less shows the failure
     * toast and picks nothing.
     */
    private void onManageAccessGranted(boolean isAllGranted, List<String> grantedList, List<String> deniedList) {
        if (isAllGranted) {
            preferences.edit().putBoolean("allow_manage_permission", true).apply();
            onStoragePermissionGranted(EditSettingFragment.this);
        } else {
            MessageToast.show(getActivity(), getResources().getString(R.string.QQ_permission_fail), 0, 3);
        }
    }

    public final void showDividerDialog() {
        // The roman numerals are labels only. What gets saved is the 0-based index into this
        // array.
        String[] items = new String[]{"I", "II", "III", "IV", "V"};
        // Get saved selected item or fallback to default (index 0)
        selectedDividerItem = preferences.getInt("selected_divider_item", 0);
        // Create an AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Tapping a row only updates the field. Nothing is stored until the positive button.
        builder.setSingleChoiceItems(items, selectedDividerItem, (dialog, item) -> onDividerSelected(dialog, item));
        // The button handler saves the index. Closing the dialog any other way leaves the stored
        // index as it was, though the field keeps the last tapped row.
        builder.setPositiveButton(getString(2131886431), (dialog, which) -> onDividerConfirmed(dialog, which));
        // The prepared builder goes to the helper with a title string, and the helper is what
        // shows it.
        CircleDialogHelper.showMessageDialog(getActivity(), builder, getString(R.string.choose_your_favorite_page_divider_below), false);
    }

    private void onDividerSelected(DialogInterface dialog, int item) {
        // The index matches the items array, 0 to 4.
        selectedDividerItem = item;
    }

    private void onDividerConfirmed(DialogInterface dialog, int which) {
        // Reads the field set by onDividerSelected. If no row was tapped, that is the index loaded
        // when the dialog opened, so it is saved again unchanged.
        preferences.edit().putInt("selected_divider_item", selectedDividerItem).apply();
        dialog.dismiss();
    }

    /**
     * 注册一个状态栏布局监听器更改状态栏背景
     */
    public final void registerLayoutListener() {
        // The status-bar view may not exist until the window is laid out, so the background is set
        // on the first layout pass and not right away.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                               int oldTop, int oldRight, int oldBottom) {

                        // Runs once. The listener removes itself below, so later layouts do not
                        // repaint the status bar.
                        onDecorViewLaidOut(EditSettingFragment.this);
                        getActivity().getWindow().getDecorView().
                                removeOnLayoutChangeListener(this);
                    }
                });
    }

    /**
     * Takes the title from the "xmlName" argument by swapping in "settings_screen_" as a
     * string-resource name. For example, "settings_edit" becomes "settings_screen_edit". Without
     * an argument, or when no such string exists, the default title stays.
     */
    public final void setupToolbarTitle() {

        String title = getString(R.string.settings_screen_edit); // default

        if (getArguments() != null && getArguments().containsKey("xmlName")) {
            String xmlName = getArguments().getString("xmlName");
            if (!TextUtils.isEmpty(xmlName)) {
                int resId = getActivity().getResources().getIdentifier(
                        xmlName.replace("settings_", "settings_screen_"),
                        "string",
                        getActivity().getPackageName()
                );
                // getIdentifier returns 0 when no resource has that name.
                if (resId != 0) {
                    title = getString(resId);
                }
            }
        }
        // A missing toolbar is skipped, so this is safe on layouts without it.
        Toolbar toolbar = getActivity().findViewById(R.id.simple_toolbar_c);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Opens one dialog for both the title size and the content size. The caller sets
     * ifmodifyTitleTextSize first, and the picker callbacks store whichever size that flag
     * selects. The negative button only closes the dialog, because values are saved as the picker
     * changes.
     */
    public final void showSizeDialog() {
        fileDialog = new CircleDialog.Builder()
                .setTitle(getString(2131887221))
                .configTitle(params -> styleTitleDialog(params))
                .configDialog(params -> styleDialog(params))
                .setBodyView(R.layout.dialog_my_choose_frag, dialogHolder -> setupSizePicker(dialogHolder))
                .setNegative(getString(2131886396), null)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Styles the title bar: centered 16 white text on a blue bar with 10 padding on every side.
     */
    public static void styleTitleDialog(TitleParams params) {
        params.backgroundColor = Color.parseColor("#1C86EE");
        params.gravity = Gravity.CENTER;

        params.textSize = 16;
        params.textColor = Color.WHITE;
        params.padding = new int[]{10, 10, 10, 10};
    }

    /**
     * Fixes the dialog size at 600 wide and at most 250 tall, with 10 corner radius.
     */
    public static void styleDialog(DialogParams params) {
        params.backgroundColor = Color.parseColor("#fafafa");
        params.radius = 10;
        params.maxHeight = 250;
        params.width = 600;
    }

    /**
     * Wires this fragment in as all three picker listeners, then sets the range to 1 through 13
     * and preselects the stored size for the current mode.
     */
    private void setupSizePicker(CircleViewHolder holder) {
        NumberPickerView mNumberPickerView1 = (NumberPickerView) holder.findViewById(R.id.npv_id_1);
        mNumberPickerView1.setOnScrollListener(this);
        mNumberPickerView1.setOnValueChangedListener(this);
        mNumberPickerView1.setOnValueChangeListenerInScrolling(this);
        mNumberPickerView1.setDisplayedValues(fontSizeValues);
        // The picker counts from 1, not 0, which shifts the mapping from value to array entry by
        // one.
        mNumberPickerView1.setMinValue(1);
        mNumberPickerView1.setBackgroundColor(Color.parseColor("#fafafa"));
        mNumberPickerView1.setMaxValue(fontSizeValues.length);
        if (ifmodifyTitleTextSize) {
            // When the key is missing, the picker shows 9. The value 5 below applies only when 0
            // was stored, and 0 is outside the picker range.
            titleTextSize = preferences.getInt("tiltle_text_size", 9);
            if (titleTextSize != 0) {
                mNumberPickerView1.setValue(titleTextSize);
            } else {
                mNumberPickerView1.setValue(5);
            }
        } else {
            // Same rule as the title branch: default 9, and 0 replaced by 5.
            contentTextSize = preferences.getInt("content_text_size", 9);
            if (contentTextSize != 0) {
                mNumberPickerView1.setValue(contentTextSize);
            } else {
                mNumberPickerView1.setValue(5);
            }
        }
    }

    /**
     * 调整标题与内容的字号大小
     */
    private boolean onTitleSizeClicked(Preference preference) {
        // The flag must be set before showSizeDialog, because setupSizePicker reads it while
        // building the dialog body.
        ifmodifyTitleTextSize = true;
        showSizeDialog();
        // Returning false leaves the click unmarked as handled, so the preference's own click
        // handling still runs.
        return false;
    }

    private boolean onContentSizeClicked(Preference preference) {
        ifmodifyTitleTextSize = false;
        showSizeDialog();
        return false;
    }

    /**
     * Notifies receivers of the "updateAttachment" action. Returning true lets the switch save its
     * new state through the framework.
     */
    private boolean onDisplayRatioChanged(Preference preference, Object newValue) {
        Intent updateStatus = new Intent();
        updateStatus.setAction("updateAttachment");
        getActivity().sendBroadcast(updateStatus);
        return true;
    }

    /**
     * Returning false stops the framework from storing the value. The handler stores it under the
     * same key itself, then updates the summary and checked row by hand from the value's index in
     * the list.
     */
    private boolean onPageTitleSizeChanged(ListPreference preference, Preference changed, Object newValue) {
        int index = preference.findIndexOfValue(newValue.toString());
        preference.setSummary(getResources().getStringArray(R.array.v2_edit_page_title_size)[index]);
        preferences.edit().putString("edit_page_title_size", newValue.toString()).apply();
        preference.setValueIndex(index);
        return false;
    }

    private boolean onTitleFontChanged(ListPreference preference, Preference changed, Object newValue) {
        int index = preference.findIndexOfValue(newValue.toString());
        preference.setSummary(getResources().getStringArray(R.array.v2_title_font_style)[index]);
        // Slot 5 is the custom font. For it, only the permission flow starts here, and the file
        // path is written later in onActivityResult.
        if (index != 5) {
            preferences.edit().putString("title_font_style", newValue.toString()).apply();
        }
        preference.setValueIndex(index);
        // Index 5 is the custom font slot, and choosing it starts the permission flow and then the
        // file picker. As with the content font, the title key keeps its old value until a file
        // is picked.
        if (index == 5) {
            // Set before the request, because onActivityResult reads it to write the picked file
            // to the title key.
            usingCustomTitleFont = true;
            // SDK 30 and above use the all-files access request. Older SDKs use the read and write
            // storage permissions.
            if (Build.VERSION.SDK_INT >= 30) {
                requestManagePermission();
            } else {
                requestStoragePermission();
            }
        } else {
            preferences.edit().putString("title_font_style", newValue.toString()).apply();
        }
        return false;
    }

    /**
     * Works like the title handler, but stores under "content_font_style" and clears the flag, so
     * a picked file goes to the content key. The summary reuses the title-font array, so both
     * lists must share the same labels and order.
     */
    private boolean onContentFontChanged(ListPreference preference, Preference changed, Object newValue) {
        int index = preference.findIndexOfValue(newValue.toString());
        preference.setSummary(getResources().getStringArray(R.array.v2_title_font_style)[index]);
        preference.setValueIndex(index);
        if (index == 5) {
            // A later file result writes "content_font_style" because this flag is false.
            usingCustomTitleFont = false;
            if (Build.VERSION.SDK_INT >= 30) {
                requestManagePermission();
            } else {
                requestStoragePermission();
            }
        } else {
            preferences.edit().putString("content_font_style", newValue.toString()).apply();
        }
        return false;
    }

    /**
     * The value is stored under "max_videos_size", a different key from the preference's own
     * "max_number_videos". onResume reads it back from that stored key.
     */
    private boolean onMaxVideosChanged(ListPreference preference, Preference changed, Object newValue) {
        int index = preference.findIndexOfValue(newValue.toString());
        preference.setSummary(getResources().getStringArray(R.array.v2_max_number_videos)[index]);
        preference.setValueIndex(index);
        preferences.edit().putString("max_videos_size", newValue.toString()).apply();
        return false;
    }
    
    /**
     * Accepts every change, so the switch saves itself with no extra work.
     */
    public static boolean onTitleGravityChanged(Preference preference, Object newValue) {
        return true;
    }

    private boolean onDividerClicked(Preference preference) {
        showDividerDialog();
        return false;
    }

    private boolean onObfuscationRuleClicked(Preference preference) {
        showTextObfuscationDialog();
        return false;
    }

    /**
     * Called when the picker settles on a value. This is the only picker callback that saves,
     * using the key the mode flag selects.
     */
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        picker.getDisplayedValues();
        if (ifmodifyTitleTextSize == true) {
            titleTextSize = newVal;
            preferencesEditor = preferences.edit();
            preferencesEditor.putInt("tiltle_text_size", titleTextSize);
        } else {
            contentTextSize = newVal;
            preferencesEditor = preferences.edit();
            preferencesEditor.putInt("content_text_size", contentTextSize);
        }
        // One apply covers whichever branch ran, since both leave a fresh editor in
        // preferencesEditor.
        preferencesEditor.apply();
    }

    @Override
    public void onScrollStateChange(NumberPickerView picker, int scrollState) {
        new StringBuilder().append("onScrollStateChange : ").append(scrollState);
    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
        new StringBuilder().append("onValueChangeInScrolling oldVal : ").append(oldVal).append(" newVal : ").append(newVal);
        if (ifmodifyTitleTextSize == true) {
            titleTextSize = newVal;
        } else {
            contentTextSize = newVal;
        }
    }

    /**
     * Handles the result of pickFontFile. It stores the picked path as the title or content font
     * according to usingCustomTitleFont.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == fileRequestCode) {
                // A null selection list is ignored. Any non-OK result takes the logging branch and
                // changes nothing.
                if (data.getStringArrayListExtra("extra_result_selection") != null) {
                    List<String> Data = data.getStringArrayListExtra("extra_result_selection");
                    // Every path is written to the same key, so with several the last one wins.
                    // The picker is limited to one, though.
                    for (String file : Data) {
                        if (usingCustomTitleFont) {
                            // The stored value is a file path, not a list value. On the next
                            // onResume, findIndexOfValue returns -1 and the list shows slot 5.
                            preferences.edit().putString("title_font_style", file).apply();
                        } else {
                            preferences.edit().putString("content_font_style", file).apply();
                        }
                    }
                }
            }
        } else {
            LogUtils.e("Wrong element choosen: ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences first, so preferences is ready before the XML is
        // inflated below.
        super.onCreate(savedInstanceState);
        Toolbar toolbar = requireActivity().findViewById(R.id.include_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // A second status-bar listener besides the one from onCreatePreferences. Each removes
        // itself after its first layout.
        registerLayoutListener();
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimarySettingEdit));
        new ArchiveWriter(getActivity());
        int res;
        if (getArguments() != null && getArguments().containsKey("xmlName")) {
            // Maps the "xmlName" argument to an XML resource id through the app context. The same
            // argument also picks the toolbar title in setupToolbarTitle.
            res = ResourcesUtils.getResourceId(DalnovioNotes.getAppContext(), ResourcesUtils.ResourceIdentifiers.XML, String.valueOf(getArguments().get("xmlName")));
        } else {// Show main settings screen by default
            res = R.xml.settings_edit;
        }
        // Must run before onResume, whose findPreference lookups need this hierarchy.
        addPreferencesFromResource(res);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's back arrow, set in onCreate, arrives as android.R.id.home and goes to the
        // activity's back handling.
        if (id == android.R.id.home) {
            settingsActivity.onBackPressed();
        } else {
            LogUtils.e("Wrong element choosen: " + item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint({"WrongConstant", "ResourceType"})
    @Override
    public void onResume() {
        // Listeners and summaries are rebuilt on every resume. Each lookup is null-checked, so XML
        // screens without a given key just skip it.
        super.onResume();
        //分别设置字体大小 Setting font size separately
        Preference changeContentSizeBtn = findPreference("change_content_size");
        if (changeContentSizeBtn != null) {
            changeContentSizeBtn.setOnPreferenceClickListener(
                    clicked -> onContentSizeClicked(clicked));
        }

        Preference changeTitleSizeBtn = findPreference("edit_title_size");
        if (changeTitleSizeBtn != null) {
            changeTitleSizeBtn.setOnPreferenceClickListener(
                    clicked -> onTitleSizeClicked(clicked));
        }

        SwitchPreference displayRatioSwitchButton = (SwitchPreference) findPreference("display_ratio");
        if (displayRatioSwitchButton != null) {
            displayRatioSwitchButton.setOnPreferenceChangeListener(
                    (clicked, newValue) -> onDisplayRatioChanged(clicked, newValue));
        }

        ListPreference pageTitleSizeListButton = (ListPreference) findPreference("edit_page_title_size");
        if (pageTitleSizeListButton != null) {
            // Shows the saved value's label. Unset, the value is "20sp", looked up in the list's
            // values.
            int titleSizeIndex = pageTitleSizeListButton.findIndexOfValue(preferences.getString("edit_page_title_size", "20sp"));
            String      titleSizeValue = getResources().getStringArray(R.array.v2_edit_page_title_size)[titleSizeIndex];
            pageTitleSizeListButton.setSummary(titleSizeValue);
            pageTitleSizeListButton.setOnPreferenceChangeListener(
                    (changed, curValue) -> onPageTitleSizeChanged(pageTitleSizeListButton, changed, curValue));
        }

        ListPreference titleFontStyleListButton = (ListPreference) findPreference("title_font_style");
        if (titleFontStyleListButton != null) {
            //标题字体样式 与value数组对应
            titleFontStyleListButton.setNegativeButtonText(R.string.AF_cancel);
            // The key is written only by the handlers below, so showing slot 5 for a saved font
            // file or a pending pick does not store the list value "custom_font".
            titleFontStyleListButton.setPersistent(false);
            // Unset, the value is "bold". A saved file path matches no value, gives -1, and is
            // shown as the custom slot.
            int        fontObtain = titleFontStyleListButton.findIndexOfValue(preferences.getString("title_font_style", "bold"));
            String     v;
            if (fontObtain == -1) {
                v = getResources().getStringArray(R.array.v2_title_font_style)[5]; // 5 为自定义字体
                titleFontStyleListButton.setValueIndex(5);
            } else {
                v = getResources().getStringArray(R.array.v2_title_font_style)[fontObtain];
                titleFontStyleListButton.setValueIndex(fontObtain);
            }
            titleFontStyleListButton.setSummary(v);
            titleFontStyleListButton.setOnPreferenceChangeListener(
                    (changed, newValue) -> onTitleFontChanged(titleFontStyleListButton, changed, newValue));
        }

        ListPreference contentFontStyleListButton = (ListPreference) findPreference("content_font_style");
        if (contentFontStyleListButton != null) {
            //正文字体样式 与value数组对应
            contentFontStyleListButton.setNegativeButtonText(R.string.AF_cancel);
            // Kept non-persistent for the same reason as the title list: the handler and
            // onActivityResult are the only writers of "content_font_style".
            contentFontStyleListButton.setPersistent(false);
            // Unset, the value is "normal". A stored file path gives -1, which the branch below
            // shows as slot 5.
            int        fontObtain = contentFontStyleListButton.findIndexOfValue(preferences.getString("content_font_style", "normal"));
            String     v;
            if (fontObtain == -1) {
                v = getResources().getStringArray(R.array.v2_title_font_style)[5];
                contentFontStyleListButton.setValueIndex(5);//5 自定义
            } else {
                v = getResources().getStringArray(R.array.v2_title_font_style)[fontObtain];
                contentFontStyleListButton.setValueIndex(fontObtain);
            }
            contentFontStyleListButton.setSummary(v);
            contentFontStyleListButton.setOnPreferenceChangeListener(
                    (changed, newValue) -> onContentFontChanged(contentFontStyleListButton, changed, newValue));
        }

        ListPreference maxNumberOfVideos = (ListPreference) findPreference("max_number_videos");
        if (maxNumberOfVideos != null) {
            maxNumberOfVideos.setNegativeButtonText(R.string.AF_cancel);
            // Reads "max_videos_size", the key that onMaxVideosChanged writes. Unset, the value is
            // "6".
            int max = maxNumberOfVideos.findIndexOfValue(preferences.getString("max_videos_size", "6"));
            String v   = getResources().getStringArray(R.array.v2_max_number_videos)[max];
            maxNumberOfVideos.setValueIndex(max);
            maxNumberOfVideos.setSummary(v);
            maxNumberOfVideos.setOnPreferenceChangeListener(
                    (changed, newValue) -> onMaxVideosChanged(maxNumberOfVideos, changed, newValue));
        }

        SwitchPreference titleGravityLeftSwitchBtn = (SwitchPreference) findPreference("title_gravity_left");
        if (titleGravityLeftSwitchBtn != null) {
            titleGravityLeftSwitchBtn.setOnPreferenceChangeListener(
                    (clicked, newValue) -> onTitleGravityChanged(clicked, newValue));
        }

        Preference changeDividerBtn = findPreference("change_page_divider");
        if (changeDividerBtn != null) {
            changeDividerBtn.setOnPreferenceClickListener(
                    clicked -> onDividerClicked(clicked));
        }

        Preference obfusSettingBtn = findPreference("text_obfuscation_rule");
        if (obfusSettingBtn != null) {
            obfusSettingBtn.setOnPreferenceClickListener(
                    clicked -> onObfuscationRuleClicked(clicked));
        }
    }

    /**
     * A static accessor so that anonymous callbacks can reach the preferences field of the
     * enclosing fragment.
     */
    public static SharedPreferences getPreferences(EditSettingFragment fragment) {
        return fragment.preferences;
    }

    public final void applyStatusBarBackground() {
        // Looks up the platform's status-bar background view by its name in the "android" package.
        // If there is no such view, the lookup returns nothing and the null check skips the
        // update.
        int statusBarId = getResources().getIdentifier("statusBarBackground", "id", "android");
        View statusBar = getActivity().getWindow().findViewById(statusBarId);
        if (statusBar != null) {
            statusBar.setBackgroundResource(R.drawable.toolbar_setting_gradient_black);
        }
    }

    /**
     * Called from the layout listener: it repaints the status bar once the decor view has been
     * laid out.
     */
    public static void onDecorViewLaidOut(EditSettingFragment fragment) {
        fragment.applyStatusBarBackground();
    }

    /**
     * Called from both permission success paths, so the file picker opens only after a grant.
     */
    public static void onStoragePermissionGranted(EditSettingFragment fragment) {
        fragment.pickFontFile();
    }
}
