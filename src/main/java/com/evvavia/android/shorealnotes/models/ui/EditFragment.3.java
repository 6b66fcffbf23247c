package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z_2;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.EditAction;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Note;

import compat.ResourcesCompat;
import dialog.CircleDialog;
import dialog.CircleDialog2;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import listener.AttachmentCallback;
import listener.NoteUpdateListener;
import markers.MarkerStrings;
import app.backup2.NoteTextUtils;
import pickerbuilder.TimePickerBuilder;
import pickerlistener.OnTimeSelectListener;
import pickerview.TimePickerView;
import app.ui.FormatTabPopup;
import statusbar.StatusBarUtils;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import textrecognition.RecognizedText;
import textrecognition.TextRecognizer;
import toast.MessageToast;
import app.util.MembershipHelper;
import app.util.PatternLockHelper;
import visioninput.InputImage;

public class EditFragment extends BaseFragment implements
        View.OnTouchListener, AttachmentCallback,
        TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {

    public Note note;
    public EditFragment editFragment;
    public CircleDialog circleDialog;
    public MaterialEditBinding contentBinding;
    public InputImage recognitionInput;
    public boolean darkMode;
    public boolean pendingChange;
    public boolean initialState = true;
    public int selectionIndex = 0;
    public int defaultStatusCode = 6;

    public int highlightColor = Color.RED;
    public int textColor = Color.BLACK;

    public MainActivity activity;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public Menu menu;
    public FastScrollLayoutBinding binding2;

    public TextRecognizer imageLoader;

    public TimePickerView datePicker;
    public PictureSelectorStyle pictureSelectorStyle;

    /**
     * -1 is 0xFFFFFFFF, which is opaque white.
     */
    public int backgroundColor = -1;

    public boolean isEditing = false;

    public String locale;

    public MediaPlayer mediaPlayer = null;

    public int statusCode = 6;
    public String toastMessage;

    // Record the number of update days
    public int updateDays = 0;


    public final void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so this range runs from January 1, 2022 to December 31,
        // 2027. The time of day stays at the current time.
        startDate.set(2022, 0, 1);
        endDate.set(2027, 11, 31);
        // The six setType flags follow the six setLabel units in order, and the last false hides
        // seconds.
        datePicker = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 在光标处插入选中的时间
                Editable edit = editorHelper(EditFragment.this).editText.getText();
                int start = editorHelper(EditFragment.this).editText.getSelectionStart();
                String str = EditFragment.formatDate(EditFragment.this, date) + " ";
                // A leading space is added only when the cursor is not at position 0, and the
                // trailing space is always added. The cursor then moves to just past the inserted
                // text.
                str = (start == 0 ? "" : " ") + str;
                edit.insert(start, str);
                Selection.setSelection(edit, start + str.length());
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.finish))
                .setContentTextSize(20)
                .setTitleText(getResources().getString(R.string.select_date))
                .setOutSideCancelable(true)
                .setTitleColor(Color.BLACK)
                .isCyclic(true)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.parseColor("#1C86EE"))
                .setTitleBgColor(Color.parseColor("#C1FFC1"))
                .setBgColor(Color.parseColor("#f1f8e9"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .build();

        Dialog dialog = datePicker.getDialog();

        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            datePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim of 0.3 keeps the note partly visible behind the picker.
                dialogWindow.setDimAmount(0.3f);
            }
        }
        dialog.show();
    }

    public int lastViewedIndex;

    @SuppressLint("SetTextI18n")
    public final void refreshFormattedText() {
        if (textShiftRule) {
            // A marked text is restored, an unmarked one is scrambled and marked
            if (!getTitleText().isEmpty()) {
                // Whether the marker is present decides the direction. Marked text is stripped and
                // passed with true, unmarked text is passed with false and gets the marker
                // appended, so each call flips the state.
                if (getTitleText().contains("\u203b\u10e6\u10d3\u203b")) {
                    binding2.editText.setText(NoteTextUtils.scrambleText(MarkerStrings.strip(getTitleText(),
                            "\u203b\u10e6\u10d3\u203b"), true));
                } else {
                    binding2.editText.setText(NoteTextUtils.scrambleText(getTitleText(), false) + "\u203b\u10e6\u10d3\u203b");
                }

                // This reads back from the view after setText, so the note stores the transformed
                // text with or without the marker. An empty title leaves the note's title
                // untouched.
                note.setTitle(getTitleText());
            }

            if (!getContentText().isEmpty()) {
                if (getContentText().contains("\u203b\u10e6\u10d3\u203b")) {
                    contentBinding.editText.setText(NoteTextUtils.scrambleText(MarkerStrings.strip(getContentText(),
                            "\u203b\u10e6\u10d3\u203b"), true));
                } else {
                    contentBinding.editText.setText(NoteTextUtils.scrambleText(getContentText(), false) + "\u203b\u10e6\u10d3\u203b");
                }

                note.setContent(getContentText());
            }

        } else {
            // The shuffled copy is appended after the marker, replacing an earlier one
            if (!getContentText().isEmpty()) {
                if(getContentText().contains("❆▷◁❆:")){
                    // Only the text before the first marker survives. Everything after it,
                    // including an earlier shuffled copy, is dropped and built again.
                    String temp = getContentText().substring(0, getContentText().indexOf("❆▷◁❆:"));


                    // The text before the marker keeps its own trailing newline, and the shuffled
                    // copy leaves it out. For example, "abc\n" becomes "abc\n❆▷◁❆:" plus a shuffle
                    // of "abc".
                    if(temp.charAt(temp.length()-1) == '\n') {

                        contentBinding.editText.setText(temp + "❆▷◁❆:" + NoteTextUtils.shuffle(temp.substring(0, temp.length() - 1)));
                    }else{
                        contentBinding.editText.setText(temp + "\n❆▷◁❆:" + NoteTextUtils.shuffle(temp));
                    }
                }else{
                    contentBinding.editText.setText(getContentText() + "\n❆▷◁❆:" + NoteTextUtils.shuffle(getContentText()));
                }
                note.setContent(getContentText());
            }
        }
    }

    /**
     * The unlock screen opens only when the note is locked and a pattern exists, and then nothing
     * is loaded here. Otherwise the flag is set on the field note, not on the argument.
     */
    public final void verifyPasswordAndOpen(Note note) {
        if (note.isLocked() && PatternLockHelper.hasPattern(activity)) {
            Intent intent = new Intent(getActivity(), PatternLockActivity.class);
            startActivity(intent);
        } else {
            this.note.setPasswordChecked(true);
            loadNote();
        }
    }

    /**
     * With the default of true, refreshFormattedText takes the marker branch rather than the
     * shuffle branch.
     */
    public boolean textShiftRule = true;

    public final void recognizeTextFromAttachment(Attachment attachment) {
        if (!TextUtils.isEmpty(attachment.getName())) {
            // The bundled sample images are rejected by name before any file is opened.
            if (attachment.getName().equals("cloud_cover") ||
                    attachment.getName().equals("south_street")) {
                ToastUtils.u("暂不支持对示例图片进行文字识别，请添加新的图片后再操作.");
                return;
            }
        }

        // An IOException from opening the file is only printed, and no toast is shown. A failed
        // recognition gives the same toast as an empty result.
        try {
            recognitionInput = InputImage.fromFilePath(activity, attachment.getUri());
            imageLoader.process(recognitionInput)
                    .addOnSuccessListener(new OnSuccessListener<RecognizedText>() {
                        @Override
                        public void onSuccess(RecognizedText text) {
                            if (TextUtils.isEmpty(text.getText())) {
                                ToastUtils.u("暂未识别到可显示的文字");
                            } else {
                                // The "\r\n" alternative comes first so that a CRLF counts as one
                                // break: "a\r\nb" gives 2. Trailing empty pieces are dropped by
                                // split, so trailing newlines add nothing.
                                EditFragment.appendRecognizedText(EditFragment.this, text.getText(), text.getText().split("\r\n|\r|\n").length);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ToastUtils.u("暂未识别到可显示的文字");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onColorSelected(int dialogId, @ColorInt int colorCode) {
        // Only dialog id 10 is handled, and every other id is ignored.
        if (dialogId == 10) {
            // Picking a plain colour turns off the customized background flag.
            backgroundCustomized = false;
            this.binding2.contentLayout.setBackgroundColor(colorCode);
            this.backgroundColor = colorCode;
            //让Toolbar也设置成相同的颜色
            StatusBarUtils.setColor(activity, colorCode, darkMode);
            this.activity.getToolbar().setBackgroundColor(this.backgroundColor);

            editor = preferences.edit();
            editor.putInt("kitty_background_color", colorCode);
            editor.apply();
        }
    }

    /**
     * Only the day of year is compared, so the first run counts as the same day. Day 365 followed
     * by day 1 counts as a new day, and the same date a year later does not.
     */
    public final void updateUsageDays(){
        // 记录使用天数
        // 获取当前日期
        Calendar cal = Calendar.getInstance();
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        // 读取昨天的日期
        int lastDayOfYear = preferences.getInt("comb_yesterday",dayOfYear);
        // 如果昨天和今天不是同一天
        if(dayOfYear != lastDayOfYear){
            // 使用天数增加1
            updateDays += 1;
            // The stored count is the in-memory field plus one, not the previously stored value
            // plus one.
            preferences.edit().putInt("update_days",updateDays).apply();

            // 更改昨天为今天
            preferences.edit().putInt("comb_yesterday",dayOfYear).apply();
        }else{
            // 和昨天是同一天
            if(updateDays == 0){
                preferences.edit().putInt("update_days", 1).apply();
            }
            preferences.edit().putInt("comb_yesterday",lastDayOfYear).apply();
        }

    }

    /**
     * Only enterCode 10 leads to the background permission request.
     */
    public void onRequestResult(int enterCode) {
        if (enterCode == 10) {
            requestPermission(EditAction.UPDATE_BACKGROUND);
        }
    }

    public Bitmap bitmap;

    public String titleText;

    public boolean hasChanges2;

    public int language;

    public int appVersion;

    public boolean backgroundCustomized;

    // Delete the attachment selected by the user
    public final void deleteAttachmentAt(int position) {
        // The position must be a valid index into getAttachmentsList, or get throws before
        // anything is removed.
        note.removeAttachment(note.getAttachmentsList().get(position));
    }

    @SuppressLint("NewApi")
    public final void updateCollectedState(boolean value) {
        // A note with no id is neither marked nor saved. The method leaves through
        // handleBackPressed instead.
        if (note.get_id() == null) {
            handleBackPressed();
            return;
        }
        note.setCollected(value);
        binding2.firstImage.setVisibility(value ? View.VISIBLE : View.GONE);
        toastMessage = value ? getString(R.string.collected) : getString(R.string.uncollected);
        // A status code of 5 means collected and 4 means uncollected, and it is passed to
        // MessageToast. It is also kept in the field for later use.
        statusCode = value ? 5 : 4;
        MessageToast.show(activity.getApplicationContext(), toastMessage, 0, statusCode);
        // Saving happens after the icon and toast are updated, so the saved note carries the new
        // collected flag.
        saveNote(this);
    }

    // Delete attachments in the editor page
    public final void deleteAttachment(Attachment attachment) {
        note.removeAttachment(attachment);
    }

    public final void showEditDialog(String value, final int type) {
        final CircleDialog2.Builder builder = new CircleDialog2.Builder();
        builder
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog((params) -> {
                    EditFragment.sizeRecordDialog(params);
                })
                .setTitle(getString(R.string.learn_qa_guide))
                .configTitle((params) -> {
                    EditFragment.styleHistoryTitle(params);
                })
                .setBodyView(R.layout.dialog_popup_et, callback -> setupEditText(type, value, callback))
                .setPositive(getString(R.string.confirm), callback -> {
                    return handleConfirm(builder, callback);
                })
                .setNegative(getString(R.string.cancel), null)
                .show(activity.getSupportFragmentManager());
    }

    public final void swapCoverImage(View dialogContent){
        // 保存原来的图标
        bitmap = ImageUtils.drawable2Bitmap(((ImageButton) dialogContent.findViewById(R.id.btn_login_dlg)).getDrawable());
        // 更换为加载中图标
        ((ImageButton) dialogContent.findViewById(R.id.btn_login_dlg)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_wait, null));
    }

    public final void showCopyDialog() {
        String replacedText = com.blankj.utilcode.util.k_2.b(contentBinding.editText.getText().toString());
        final View dialogContent = LayoutInflater.from(activity).inflate(R.layout.copy_note_dlg, null);
        TextView contentTextView = dialogContent.findViewById(R.id.tv_note_content);
        TextView replacedTextView = dialogContent.findViewById(R.id.tv_note_content_replaced);
        // The placeholder is only displayed, and confirming still copies replacedText even when it
        // is empty.
        contentTextView.setText(replacedText.isEmpty() ? "明文不能为空" : replacedText);
        final AlertDialog alertDialog = new AlertDialog.a_2(activity).u(dialogContent)
                .o(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardUtils.copyText(replacedText);
                ToastUtils.u(getString(R.string.copestr2clip));
            }
        }).l(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).a();
        final View defaultView = LayoutInflater.from(getActivity()).inflate(R.layout.default_view, null);
        alertDialog.r(defaultView);
        alertDialog.show();
        // The window is restyled after show(), once the dialog window has been set up.
        alertDialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_outline_progress, null));
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The width is 85 percent of z_2.d(), capped at 900 px. For example, 1080 gives 918, which
        // becomes 900, and 720 gives 612.
        int width = (int) (z_2.d() * 0.85);
        if(width > 900){
            params.width = 900;
        }else{
            params.width = (int) (z_2.d() * 0.85);
        }
        alertDialog.getWindow().setAttributes(params);
        // AlertDialog buttons exist only after show(), so they are resized here.
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(16f);
        alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setTextSize(16f);

    }
}
