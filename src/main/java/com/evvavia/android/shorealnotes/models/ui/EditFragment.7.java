package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.m_2;
import com.blankj.utilcode.util.s_2;
import com.blankj.utilcode.util.z_2;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.shehuan.nicedialog.ViewConvertListener;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Note;

import app.backup2.AlarmUtils;
import app.backup2.AttachmentUtils;
import app.backup2.BitmapMirror;
import app.backup2.MediaUtils;

import dialog.BaseBottomDialog;
import dialog.InfoDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dalnovio.adapters.AttachmentAdapter;

import callbacks.AttachmentCallback;
import callbacks.NoteUpdateListener;

import app.ui.FormatTabPopup;
import app.util.CropFileEngineImpl;
import util.DurationUtils;
import app.util.ImageCompressEngine;
import app.util.MembershipHelper;

import app.util.TimeUtils;
import dates.DateUtils;
import files.FileCollector;
import colors.HexColor;
import theme.ThemeSettings;
import statusbar.StatusBarUtils;
import palette.ColorChangeListener;
import target.BitmapTarget;
import transition.ImageTransition;
import cache.CacheStrategy;
import picker.DatePickerBuilder;
import pickerlistener.DateSelectListener;
import pickerview.DatePickerView;
import content.ContextHelper;

import res.ResourcesHelper;

/**
 * This fragment edits one note. It watches the content field to keep the character count current
 * and applies the stored theme, font, background and alarm settings to the editor views.
 */
public class EditFragment extends BaseFragment implements View.OnTouchListener, NoteUpdateListener, TextWatcher, AttachmentCallback, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {
    public Note note;
    public String contentText;
    public TextView playbackTimeView;
    public boolean noteSaved;
    public SharedPreferences preferences;
    public boolean restored;
    public EditFragment parentFragment;
    public MainActivity activity;
    public BaseBottomDialog bottomSheet;
    public String titleText;
    public DatePickerView datePicker;
    public BaseBottomDialog editorHelper;
    public FastScrollLayoutBinding binding2;
    public MaterialEditBinding contentBinding;
    public int language;
    public String locale;
    public String contentCache;
    public int appVersion;
    public boolean editable;
    public String extraText;
    public boolean contentChanged;
    public Menu menu;
    public PictureSelectorStyle pictureSelectorStyle;
    public ImageEngine imageEngine;
    public RecyclerView attachmentList;
    public boolean darkMode;
    public AttachmentAdapter attachmentAdapter;
    public int highlightColor = Color.RED;
    public int textColor = Color.BLACK;
    public boolean autoSave = true;
    public int attachmentCount = 0;
    public int maxSelectCount = 6;
    public boolean isEditing = false;
    public int currentPosition = 0;
    public int backgroundColor = Color.WHITE;
    public int dialogIndex = 0;
    public List<Uri> selectedUris = new ArrayList<>();


    public final void openImagePicker() {
        int screenWidth12_5 = z_2.c() / 10;
        int screenHeight_Q_7_10 = z_2.d() / 10;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                // 设置相册主题
                .setSelectorUIStyle(pictureSelectorStyle)
                // 设置图片加载引擎
                .setImageEngine(imageEngine)
                // 设置裁剪缩放engine
                .setCropEngine(new CropFileEngineImpl())
                // 压缩引擎
                .setCompressEngine(new ImageCompressEngine())
                .setSelectionMode(1)//单独单选
                .setLanguage(language)
                .setQuerySortOrder(MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")
                .isDisplayTimeAxis(true)// 是否显示时间轴
                .isOnlyObtainSandboxDir(false)// 是否只查看当前应用私有目录下的资源文件夹
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)// 是否显示拍照按钮
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)// 是否开启滑动选择功能
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(3000)
                .isPreviewFullScreenMode(true)// 预览图片是否全屏显示
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewAudio(false)// 是否可播放音频
                .setImageSpanCount(4)// 每行显示个数
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)//单独单选
                .setRecyclerAnimationMode(2)//设置RecyclerView预览动画效果
                .isGif(false)//显示gif
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                               @Override
                               public void onResult(ArrayList<LocalMedia> result) {
                                    for (LocalMedia media : result) {
                                        String path;
                                        // A cropped result lives at its cut path, not at the
                                        // original path.
                                        if (media.isCut()) {//裁剪的情况下
                                            path = media.getCutPath();
                                        } else {
                                            path = media.getPath();
                                        }
                                        File file = new File(path);
                                        // A missing file ends the whole callback, not just this
                                        // item, so any later results are skipped. The toast shows
                                        // the path that could not be found.
                                        if (!file.exists()) {
                                            Toast.makeText(getMainActivity(EditFragment.this).getApplicationContext(), "position=" + path, Toast.LENGTH_SHORT).show();
                                            return;
                                        }else {
                                            // The target name is fixed as edit_bg plus the source
                                            // extension. A later pick with the same extension
                                            // overwrites the earlier copy, and the preference
                                            // always holds this one path.
                                            String newName = DalnovioNotes.getAppContext().getExternalFilesDir(null)+"/primary_bg"+"/edit_bg"+ MediaUtils.getFileExtension(path);
                                            File newfile = new File(newName);
                                            getPreferences(EditFragment.this).edit().putString("set_edit_background", newName).apply();
                                            // The stored background color is reset to 0 at the
                                            // same moment the image path is saved.
                                            getPreferences(EditFragment.this).edit().putInt("kitty_background_color", 0).apply();
                                            StatusBarUtils.setStatusBarColor(getMainActivity(EditFragment.this), Color.TRANSPARENT, isDarkMode(EditFragment.this));
                                            getMainActivity(EditFragment.this).getToolbar().setBackgroundColor(Color.TRANSPARENT);
                                            getFastScrollBinding(EditFragment.this).contentLayout.setBackgroundColor(Color.TRANSPARENT);
                                            // A failed copy is only printed. The preference and
                                            // the transparent bars set above stay in place, and
                                            // the load below still reads newName.
                                            try {
                                                FileCollector.copyFile(file, newfile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // Both caches are bypassed because every new
                                            // background is copied to the same path, so a cached
                                            // entry would still show the previous picture. The
                                            // loaded drawable becomes the window background, which
                                            // is why the status bar, toolbar and content layout
                                            // were made transparent above.
                                            com.bumptech.glide.b_2.x(getMainActivity(EditFragment.this)).y(newName).m0(true).i(CacheStrategy.NONE).D0(new BitmapTarget<Drawable>() {
                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    super.onLoadStarted(placeholder);
                                                }

                                                @Override
                                                public void onLoadCleared(Drawable placeholder) {
                                                }

                                                @Override
                                                public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
                                                    getMainActivity(EditFragment.this).getWindow().setBackgroundDrawable(resource);
                                                }

                                            });
                                        }
                                    }
                               }

                               @Override
                               public void onCancel() {

                               }
                           }
                );

    }

    public final void updateMenuIconTint() {
        // The preference defaults to true. True selects black tint and false selects white. SRC_IN
        // keeps each icon's shape and replaces its color.
        darkMode = preferences.getBoolean("change_ion_tint", true);
        if (darkMode) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.WHITE;
        }
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        // All six items must exist in the menu, and the menu must already be set, or this line and
        // those below throw.
        menu.findItem(R.id.reminder).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.more_notes).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.add_notes).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.export_pdf).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.check_box).getIcon().setColorFilter(porterDuffColorFilter);
        menu.findItem(R.id.search).getIcon().setColorFilter(porterDuffColorFilter);
    }

    public final void updateDividerIcon() {
        int selectedItem1 = preferences.getInt("selected_divider_item", 0);
        // Values outside 0–4 leave the current divider image unchanged.
        if (selectedItem1 == 0) {
            binding2.dividerImage.setImageDrawable(ContextHelper.getDrawable(activity, R.drawable.round_grain_24));
        } else if (selectedItem1 == 1) {
            binding2.dividerImage.setImageDrawable(ContextHelper.getDrawable(activity, R.drawable.takeoff_line_24));
        } else if (selectedItem1 == 2) {
            binding2.dividerImage.setImageDrawable(ContextHelper.getDrawable(activity, R.drawable.flight_line_24));
        } else if (selectedItem1 == 3) {
            binding2.dividerImage.setImageDrawable(ContextHelper.getDrawable(activity, R.drawable.rocket_line_24));
        } else if (selectedItem1 == 4) {
            binding2.dividerImage.setImageDrawable(ContextHelper.getDrawable(activity, R.drawable.space_ship_line_24));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateCharCount();
    }

    /**
     * This returns an empty string when there is no alarm, or when the date check below reports
     * more than 3 days. If the date check fails to parse, the reminder text is still returned. A
     * non-numeric alarm value makes parseLong throw NumberFormatException, and nothing here
     * catches it.
     */
    public final String getAlarmDisplayText(Note note) {
        String alarmStr = this.note.getAlarm();
        if (alarmStr == null) {
            return "";
        }
        long alarmMillis = Long.parseLong(note.getAlarm());
        try {
            String timeString = DateUtils.formatDate(alarmMillis, "yyyy-MM-dd");
            String currentTime = com.blankj.utilcode.util.f0_2.e();
            if (DateUtils.daysBetween(timeString, currentTime) > 3) {
                return "";
            }
            return AlarmUtils.formatReminderMessage(alarmMillis, getString(R.string.backup_all_notes_to_file_path));
        } catch (ParseException e) {
            return AlarmUtils.formatReminderMessage(alarmMillis, getString(R.string.backup_all_notes_to_file_path));
        }
    }

    public void showDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based. The range runs from January 1 of the current year to
        // December 31 four years later; for year Y, that is Jan 1 Y to Dec 31 Y+4.
        startDate.set(endDate.get(Calendar.YEAR), 0, 1);
        endDate.set(endDate.get(Calendar.YEAR) + 4, 11, 31);
        datePicker = new DatePickerBuilder(activity, new DateSelectListener() {
            @Override
            public void onDateSelected(Date date, View v) {
                // The alarm is stored on the note even when the parent fragment is no longer
                // added. Only the on-screen bell and text are skipped in that case.
                getCurrentNote(EditFragment.this).setAlarm(com.blankj.utilcode.util.f0_2.a(date));
                if (getParentEditFragment(EditFragment.this).isAdded()) {
                    getFastScrollBinding(EditFragment.this).secondImage.setImageResource(2131231228);
                    getFastScrollBinding(EditFragment.this).titleText.setText(AlarmUtils.formatReminderMessage(com.blankj.utilcode.util.f0_2.a(date), EditFragment.this.getString(R.string.backup_all_notes_to_file_path)));
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText(getString(R.string.open_alarm_notification))
                .setSubmitText(getString(R.string.choose))
                .setContentTextSize(16)
                .setTitleSize(20)
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(ResourcesHelper.getColor(getResources(), R.color.colorPrimaryDopamine, null))
                .setCyclic(true)
                .setCenterLabel(true)
                .setCancelColor(ResourcesHelper.getColor(getResources(), R.color.timepicker_item_text_color_selected_light, null))
                .setTitleColor(ResourcesHelper.getColor(getResources(), R.color.timepicker_item_text_color_selected_light, null))
                .setTextColorCenter(ResourcesHelper.getColor(getResources(), R.color.timepickerview_wheelview_text_color_center_light, null))
                .setBgColor(ResourcesHelper.getColor(getResources(), R.color.timepickerview_bg_face_layout_light, null))
                .setDividerColor(ResourcesHelper.getColor(getResources(), R.color.timepickerview_dividerColor_light, null))
                .setLineSpacingMultiplier(2.0f)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDialog(true)
                .setOutSideCancelable(true)
                .setTextGravity(Gravity.CENTER)
                .build();
        // The dialog container and window are moved to the bottom before show(). Without this the
        // picker keeps its default placement.
        Dialog dialog = datePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            datePicker.getDialogContainer().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setDimAmount(0.3f);
            }
        }
        datePicker.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void applyToolbarTheme() {
        // The same preference drives the text color, the checklist icon variant and the overflow
        // icon tint. This keeps them matching the choice made in updateMenuIconTint.
        boolean darkMode = preferences.getBoolean("change_ion_tint", true);
        this.darkMode = darkMode;
        if (darkMode) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.WHITE;
        }
        if (darkMode) {
            activity.getSupportActionBar().z(R.drawable.checklist_black_24);
        } else {
            activity.getSupportActionBar().z(R.drawable.checklist_white_24);
        }
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        activity.getToolbar().setOverflowIcon(ResourcesHelper.getDrawable(getResources(), R.drawable.ic_baseline_more_vert_24, null));
        activity.getToolbar().getOverflowIcon().setColorFilter(porterDuffColorFilter);
        activity.getToolbar().setTitleTextColor(textColor);
        // The default white background is taken from the color resource. Any other color is
        // applied to the status bar and toolbar as it is.
        if (backgroundColor == Color.WHITE) {
            StatusBarUtils.setStatusBarColor(activity, this.getResources().getColor(R.color.white, null), darkMode);
            activity.getToolbar().setBackgroundColor(getResources().getColor(R.color.white, null));
        } else {
            StatusBarUtils.setStatusBarColor(activity, backgroundColor, darkMode);
            activity.getToolbar().setBackgroundColor(backgroundColor);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateCharCount() {
        String noteTitle = contentBinding.editText.getText().toString();
        // The count is shown only when the content is non-empty and is not exactly one space. A
        // title with empty content shows nothing.
        if (!(noteTitle.length() == 0) && !contentBinding.editText.getText().toString().equals(" ")) {
            // Spaces are dropped from both content and title before counting. For example, content
            // "a b" and title "T x" give "ab" + "Tx", which shows 4.
            noteTitle = contentBinding.editText.getText().toString().replaceAll(" ", "") +
                    binding2.editText.getText().toString().replaceAll(" ", "");
            binding2.labelText.setText((noteTitle.length()) + activity.getResources().getString(R.string.alert));

        } else {
            binding2.labelText.setText("");
        }

    }

    public final void inflateAttachmentList() {
        binding2.stubView.inflate();
        // The recycler view can be looked up only after the stub has been inflated into
        // contentLayout.
        attachmentList = binding2.contentLayout.findViewById(R.id.attachments_recyclerview);
        initAttachments();
    }

    public final void applyTitleFont() {
        String fontStyle = preferences.getString("title_font_style", "bold");
        // The order of the checks matters. Any value containing "bold" gets bold, even if it also
        // contains "italic". The default "bold" lands here.
        if (fontStyle.contains("bold")) {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (fontStyle.contains("italic")) {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        } else if (fontStyle.contains("bald")) {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else if (fontStyle.contains("harmony_font")) {
            Typeface typeface =
                    Typeface.createFromAsset(activity.getAssets(), "fonts/HarmonyOS_Sans_SC_Light.ttf");
            binding2.editText.setTypeface(typeface);
        } else if (fontStyle.contains(".ttf") && m_2.y(fontStyle)) {
            binding2.editText.setTypeface(Typeface.createFromFile(fontStyle));
        } else {
            binding2.editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void loadContent() {
        contentBinding.editText.setText(note.getContent());
        // The listener is attached after setText, so filling in the stored content does not run
        // afterTextChanged. This is the only text field this fragment registers on, so title edits
        // alone do not refresh the count.
        contentBinding.editText.addTextChangedListener(this);
    }

    public final void applyTitleGravity() {
        if (!preferences.getBoolean("title_gravity_left", false)) {
            binding2.editText.setGravity(Gravity.CENTER);
        } else {
            binding2.editText.setGravity(Gravity.START);
        }
    }

    public final void showLastModification() {
        String relativeTime = TimeUtils.formatRelativeTime(note.getLastModification());
        // The text is appended, not replaced, so calling this again adds to what is already shown.
        // The view is hidden only when the combined text is empty.
        binding2.subtitleText.append((relativeTime.length() <= 0) ? "" : relativeTime);
        if (binding2.subtitleText.getText().length() == 0) {
            binding2.subtitleText.setVisibility(View.GONE);
        }
    }

    public final void showColorPicker() {
        int dialogWidth;
        if (z_2.d() > 1400 || com.blankj.utilcode.util.j_2.a()) {
            dialogWidth = z_2.d() / 20;
        } else {
            dialogWidth = z_2.d() / 50;
        }
        dialogIndex = preferences.getInt("max_show_times", 0);
        com.shehuan.nicedialog.b_2.T().V(R.layout.dialog_color_picker).W(R.style.MyNiceDialogStyle).U(new ViewConvertListener() {

            @Override
            public void a(com.shehuan.nicedialog.d_2 holder, com.shehuan.nicedialog.a_2 dialog) {
                ColorPickerView colorPickerView = holder.b(R.id.colorPickerView);
                LightnessSlider lightnessSlider = holder.b(R.id.colorSlider);
                AlphaSlider alphaSlider = holder.b(R.id.alphaSlider);
                AppCompatCheckBox checkBoxText = holder.b(R.id.change_text);
                AppCompatCheckBox checkBoxIcon = holder.b(R.id.change_divider);
                TextView hex_text = holder.b(R.id.hex_text);
                TextView tv_picker_confirm = holder.b(R.id.positiveBtn);
                TextView tv_picker_cancel = holder.b(R.id.negativeBtn);
                // The picker always opens on red. Confirming without moving it applies whatever
                // highlightColor last held, which starts as Color.RED.
                colorPickerView.setInitialColor(Color.RED, true);
                // The hex label is shown, and the counter raised, only while the stored count is
                // below 11. A stored 10 shows it once more and saves 11; from then on it stays
                // hidden and the count stops changing.
                if (getDialogIndex(EditFragment.this) < 11) {
                    EditFragment fragment = EditFragment.this;
                    setDialogIndex(fragment, getDialogIndex(fragment) + 1);
                    hex_text.setVisibility(View.VISIBLE);
                    getPreferences(EditFragment.this).edit().putInt("max_show_times", getDialogIndex(EditFragment.this)).apply();
                } else {
                    hex_text.setVisibility(View.GONE);
                }
                colorPickerView.a(new ColorChangeListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        setHighlightColor(EditFragment.this, selectedColor);
                        HexColor hexColor = new HexColor(selectedColor);
                        hex_text.setText("#" + hexColor.toHex());
                    }
                });
                tv_picker_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Primary" goes with the title field (binding2) and "secondary" with the
                        // content field. With both boxes checked, both are changed.
                        if (checkBoxText.isChecked() && checkBoxIcon.isChecked()) {
                            ThemeSettings.edit(getMainActivity(EditFragment.this)).setTextColorPrimary(getHighlightColor(EditFragment.this)).apply();
                            getFastScrollBinding(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                            ThemeSettings.edit(getMainActivity(EditFragment.this)).setTextColorSecondary(getHighlightColor(EditFragment.this)).apply();
                            getMaterialEditBinding(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                        } else if (checkBoxText.isChecked()) {
                            ThemeSettings.edit(getMainActivity(EditFragment.this)).setTextColorPrimary(getHighlightColor(EditFragment.this)).apply();
                            getFastScrollBinding(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                        } else if (checkBoxIcon.isChecked()) {
                            ThemeSettings.edit(getMainActivity(EditFragment.this)).setTextColorSecondary(getHighlightColor(EditFragment.this)).apply();
                            getMaterialEditBinding(EditFragment.this).editText.setTextColor(getHighlightColor(EditFragment.this));
                        } else {
                            s_2.j("你未设置任何颜色.");
                        }
                        dialog.dismiss();
                    }
                });
                tv_picker_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).M(0.3f).O(Gravity.CENTER).P(dialogWidth).Q(true).S(getActivity().getSupportFragmentManager());

    }

    public final void setupClickListeners() {
        binding2.bottomPanel.setOnClickListener(this::handleIconClick);
        binding2.bottomPanel.setOnLongClickListener(this::handleIconLongClick);
        String alarmText = getAlarmDisplayText(note);
        // The bell icon and text are set only when the alarm text is non-empty, that is, when
        // there is an alarm within the allowed range.
        if (!TextUtils.isEmpty(alarmText)) {
            binding2.secondImage.setImageResource(R.drawable.ic_bell_onscreen_24dp);
            binding2.titleText.setText(alarmText);
        }
    }

    public final void showAttachmentInfo(Attachment attachment) {
        String formattedSize = BitmapMirror.getFormattedSize(attachment);
        String date = "";
        String getVideoDuration = "";
        String getVideoSize = "";
        String videoDuration = "";
        String fileName = "";
        String imgSize="";
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        String appMimeType = attachment.getMime_type();
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The duration is read for every attachment, but it is used only in the video/mp4 branch.
        int time = AttachmentUtils.getDuration(attachment.getUri().getPath());
        // The creation date comes from the file when the check passes. Otherwise it is the app's
        // first install time, and if even the package lookup failed, a fixed placeholder.
        if (m_2.y(attachment.getUri().getPath())) {
            date = com.blankj.utilcode.util.f0_2.j(m_2.q(attachment.getUri().getPath()), "yyyy-MM-dd HH:mm");
        } else if (packageInfo != null) {
            date = com.blankj.utilcode.util.f0_2.j(packageInfo.firstInstallTime, "yyyy-MM-dd HH:mm");
        } else {
            date = "2022-01-01 12:00";
        }
        // Switching on a null MIME type throws NullPointerException. Types not listed add no extra
        // lines and show only the MIME type, size and date.
        switch (attachment.getMime_type()) {
            case "audio/wav":
            case "audio/amr":
                videoDuration = "\n• " + getString(R.string.duration) + "：" + MediaUtils.getVideoDurationText(attachment.getUri().getPath());
                fileName = "• " + getString(R.string.file_name) + "：" + MediaUtils.getDisplayName(activity, attachment.getUri());
                break;
            case "image/png":
            case "image/jpeg":
               // If decoding fails, the bitmap is null and the image size line is left out.
               Bitmap  bitmap = ImageUtils.d(new File(attachment.getUri().getPath()));
                if (bitmap!=null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    imgSize="\n• " + getString(R.string.image_size) + "：" + width + "×" + height;
                }
                break;
            case "video/mp4":
                getVideoDuration = "\n• " + getString(R.string.duration) + "：" + DurationUtils.formatDuration(time);
                getVideoSize = "\n• " + getString(R.string.image_size) + "：" + AttachmentUtils.getResolution(attachment.getUri().getPath());
                break;
            case "application/pdf":
                fileName = "• " + getString(R.string.file_name) + "：" + MediaUtils.getDisplayName(activity, attachment.getUri()) + "\n";
                break;
        }
        new InfoDialog.Builder()
                .setCanceledOnTouchOutside(true).setCancelable(false).setTitle(getString(R.string.bottom_sheet_detail))
                .configTitle(params -> styleTitleSmall(params))
                .setText(fileName + "• " + getString(R.string.mime_type) + "：" + appMimeType + "\n• " + getString(R.string.file_size) + "：" + formattedSize + getVideoDuration + imgSize + getVideoSize + videoDuration + "\n• " + getString(R.string.bottom_sheet_creation) + "："+ date)
                .setTextColor(Color.BLACK)
                .configText(params -> styleText(params))
                .setPositive(getString(R.string.positive_button), null)
                .show(activity.getSupportFragmentManager());

    }
}
