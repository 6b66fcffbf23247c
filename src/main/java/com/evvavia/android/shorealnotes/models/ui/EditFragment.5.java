package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z_2;
import com.google.android.material.snackbar.Snackbar;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shehuan.nicedialog.ViewConvertListener;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import com.evvavia.android.shorealnotes.models.entity.Note;

import ad.ImageUtils;
import app.backup.SaveNoteTask;
import cn.RandomUtil;
import fd.CircleDialog;
import app.backup2.MediaUtils;
import app.ui.dialog.MessageFragment;
import qh.AttachmentCallback;
import qh.NoteUpdateListener;
import app.ui.FormatTabPopup;
import we.MessageToast;
import app.util.FileUtils2;
import app.util.MembershipHelper;
import app.util.SnackbarHelper;
import zh.DateUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditFragment extends BaseFragment implements View.OnTouchListener,
        AttachmentCallback, TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener,
        MembershipHelper.PurchaseCallback {

    /**
     * This starts at 6. Autosave sets it to 1, and an all-empty note sets it to 4.
     */
    public int statusCode = 6;
    public Note note;
    public Note editedNote;
    public MainActivity activity;
    public FastScrollLayoutBinding binding2;
    public boolean autoSave = true;
    public MaterialEditBinding contentBinding;
    /**
     * This starts at 1 and tracks the content line count for autoScrollContent.
     */
    public int lastLineCount = 1;
    public String toastMessage;
    public Menu menu;
    public ArrayList<Uri> pendingUris = new ArrayList<>();
    public Snackbar permissionSnackbar;
    public int attachmentCount = 0;
    public b3.DatePickerHelper datePicker;
    public String currentPath;
    public EditFragment parentFragment;
    public boolean notifyEnabled = true;

    public int selectedIndex = 0;
    public CircleDialog binding;

    public int fontChoiceIndex = 0;
    public String permissionPrefKey;
    public String permissionDescription;

    public CircleDialog bottomSheet;
    public boolean isEditing = false;

    public PictureSelectorStyle pictureSelectorStyle;
    public Bitmap bitmap;
    public List<Uri> selectedUris = new ArrayList<>();

    public int appVersion;
    public boolean isFirstEnter;

    public boolean hasChanges;
    public int language;
    public String locale;

    public int permissionRequestCode = 529;

    public boolean orientationChanged;

    public String contentText;
    public String contentCache;

    public SharedPreferences preferences;

    public final void showFontChoiceDialog() {
        // contentText must be set before this runs. Anything other than the first three style
        // strings selects the fourth entry.
        if (contentText.equals(getString(R.string.style_1))) {
            fontChoiceIndex = 0;
        } else if (contentText.equals(getString(R.string.style_2))) {
            fontChoiceIndex = 1;
        } else if (contentText.equals(getString(R.string.style_3))) {
            fontChoiceIndex = 2;
        } else {
            fontChoiceIndex = 3;
        }
        final String[] items = {
                getString(R.string.style_1),
                getString(R.string.style_2),
                getString(R.string.style_3),
                getString(R.string.style_4),
        };

        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(activity);

        builder.q(items, fontChoiceIndex, (dialog, which) -> onFontChoiceClick(dialog, which));
        builder.o(getString(R.string.confirm), (dialog, which) -> applyFontChoice(items, dialog, which));

        showOptionsDialog(builder);
    }

    public final void requestPermissionFor(int type) {
        final String[] permissions;

        // Types 1, 5 and 7 all ask for MANAGE_EXTERNAL_STORAGE under the same preference key and
        // differ only in the explanation text. Any type other than 1, 5, 7 or 8 leaves the list
        // null.
        if (type == 1) {
            permissionDescription = "所有文件访问权限说明：用于向记事中添加本地PDF文件";
            permissionPrefKey = "allow_manage_permission";
            permissions = new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription,
                    activity.findViewById(android.R.id.content));
            showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
        } else if (type == 5) {
            permissionDescription = "存储权限说明：用于将TXT文件保存至本地文件夹";
            permissionPrefKey = "allow_manage_permission";
            permissions = new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription,
                    activity.findViewById(android.R.id.content));
            showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
        } else if (type == 7) {
            permissionDescription = "存储权限说明：用于将PDF文件保存至本地文件夹";
            permissionPrefKey = "allow_manage_permission";
            permissions = new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription,
                    activity.findViewById(android.R.id.content));
            showSnackbarIfNeeded(permissionPrefKey, permissionSnackbar);
        } else if (type == 8) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices ask
            // for the exact alarm alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.SCHEDULE_EXACT_ALARM
                };
                permissionDescription =
                        "精确闹钟权限：用于在用户事先设定的时间来临时向用户发送提醒通知";
                permissionSnackbar = SnackbarHelper.makeSnackbar(
                        permissionDescription,
                        activity.findViewById(android.R.id.content));
                // The explanation is shown unless both grants are already recorded as true.
                if (!preferences.getBoolean(
                        "allow_post_notifications_permission", false) ||
                        !preferences.getBoolean(
                                "allow_exact_alarm_permission", false)) {
                    SnackbarHelper.showSnackbar(permissionSnackbar);
                }
            } else {
                // Below API 33 the snackbar is built but never shown here.
                permissions = new String[]{
                        Manifest.permission.SCHEDULE_EXACT_ALARM
                };
                permissionDescription =
                        "精确闹钟权限：用于在用户事先设定的时间来临时向用户发送提醒通知";
                permissionSnackbar = SnackbarHelper.makeSnackbar(
                        permissionDescription,
                        activity.findViewById(android.R.id.content));
            }
        } else {
            permissions = null;
        }

        // The type is passed to the result callback so it can tell which request is being
        // answered.
        ie.b_2.b(getActivity())
                .b(permissions)
                .e()
                .l((scope, list, allowed) -> onExplainPermissionReason(scope, list, allowed))
                .m((scope, list) -> onForwardToSettings(scope, list))
                .o((allGranted, granted, denied) -> onPermissionResult(type, allGranted, granted, denied));
    }

    public final void exportToPdf() {
        // Any attachment, even one the PDF later leaves out, is enough to get past this check.
        if (TextUtils.isEmpty(binding2.editText.getText().toString().trim()) &&
                TextUtils.isEmpty(contentBinding.editText.getText().toString().trim()) &&
                note.getAttachmentsList().size() == 0) {
            MessageToast.show(activity.getApplicationContext(),
                    getString(R.string.title_and_content_empty), 0, 2);
        } else {
            ArrayList<Attachment> arrayList = new ArrayList<>();
            final List<Attachment> attachments = note.getAttachmentsList();
            for (BaseAttachment attachment : attachments) {
                // PDF只支持这三类附件导入
                if ("image/jpeg".equals(attachment.getMime_type()) ||
                        "image/png".equals(attachment.getMime_type()) ||
                        "video/mp4".equals(attachment.getMime_type())) {
                    arrayList.add((Attachment) attachment);
                }
            }
            // At most 8 images and videos are allowed, so exactly 8 still passes. Attachments of
            // other types are dropped and do not count.
            if (arrayList.size() > 8) {
                MessageToast.show(activity.getApplicationContext(),
                        getString(R.string.a_max_of_8_pictures_and_movies), 1, 2);
            } else if (arrayList.size() > 0) {
                // With media, a progress dialog covers a 600 ms delay before the launch. The
                // title, content and typefaces are read when the runnable fires, not when this
                // method was called.
                final MessageFragment dialogFragment = MessageFragment.newInstance(getString(R.string.generate_pdf_file));
                dialogFragment.show(activity.getSupportFragmentManager(), "ProgressDialogFragment");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getMainActivity(EditFragment.this), PdfCreatorActivity.class);
                        intent.putExtra("edit_title", getBinding2(EditFragment.this).editText.getText().toString());
                        intent.putExtra("edit_content", getContentBinding(EditFragment.this).editText.getText().toString());
                        intent.putExtra("edit_title_typeface", getBinding2(EditFragment.this).editText.getTypeface().getStyle());
                        intent.putExtra("edit_content_typeface", getContentBinding(EditFragment.this).editText.getTypeface().getStyle());
                        intent.putParcelableArrayListExtra("edit_attachment", arrayList);
                        startActivity(intent);
                        getMainActivity(EditFragment.this).overridePendingTransition(R.anim.anime_in_bottom, 0);
                        dialogFragment.dismiss();
                    }
                }, 600);
            } else {
                // A text-only export starts at once, with no progress dialog and an empty
                // attachment list.
                Intent intent = new Intent(activity, PdfCreatorActivity.class);
                intent.putExtra("edit_title", binding2.editText.getText().toString());
                intent.putExtra("edit_content", contentBinding.editText.getText().toString());
                intent.putExtra("edit_title_typeface", binding2.editText.getTypeface().getStyle());
                intent.putExtra("edit_content_typeface", contentBinding.editText.getTypeface().getStyle());
                intent.putParcelableArrayListExtra("edit_attachment", arrayList);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.anime_in_bottom, 0);
            }
        }
    }

    public void startAutoSave(NoteUpdateListener listener) {
        // Nothing happens while the fragment is detached, since preferences and string resources
        // are read below.
        if (isAdded()) {
            appVersion = preferences.getInt("currentAppVersion", 1);
            isFirstEnter = activity.getIntent().getBooleanExtra("isFirstEnter", true);

            // The assignment inside the condition stores the preference in autoSave before testing
            // it. When autosave is off, the fragment leaves at once. The notice is shown 2000 ms
            // later through the activity, not this fragment.
            if (!(autoSave = preferences.getBoolean("updateSymbol", true))) {
                isEditing = true;
                handleBackPressed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity(EditFragment.this).showUpdateDialog2(
                                getMainActivity(EditFragment.this).getResources().getString(R.string.autosaving_not_enabled));
                    }
                }, 2000);
            } else {
                toastMessage = getString(R.string.note_autosave_successful);

                // statusCode and toastMessage are set before saveNote, which may overwrite them
                // with 4 and the all-fields-empty message.
                statusCode = 1;

                isEditing = true;

                saveNote(listener);
            }
        }
    }

    public final void showImageShareDialog(String imagePath) {
        // The margin is one fifteenth of z_2.d() above 1400 and one thirtieth otherwise. For
        // example, 1440 gives 96 and 1080 gives 36.
        int DIALOG_FRAGMENT_MARGIN = z_2.d() > 1400 ? z_2.d() / 15 : z_2.d() / 30;
        // Decoration images; one is picked at random for the generated picture
        final int[] backgrounds = {2131231626, 2131230942, 2131231624, 2131230905, 2131230930};
        com.shehuan.nicedialog.b_2.T()
                .V(R.layout.item_create_image_dialog)
                .W(R.style.Truffle_Dialog_Delete)
                .U(new ViewConvertListener() {

                    private void showBitmap(ImageView img) {
                        img.setImageBitmap(getBitmapCache(EditFragment.this));
                    }

                    @Override
                    public void a(final com.shehuan.nicedialog.d_2 p1, final com.shehuan.nicedialog.a_2 dialog) {
                        final ImageView img = p1.b(R.id.btn_toolbar_item_id);
                        final TextView save = p1.b(R.id.submoduleCancel);
                        final TextView cancel = p1.b(R.id.submoduleDelete);
                        final RoundLinearLayout rl_save = p1.b(R.id.submodule_cancel_ll);
                        final RoundLinearLayout rl_cancel = p1.b(R.id.submodule_delete_ll);

                        img.setMaxHeight((int) (z_2.c() * 0.8));

                        // Decoding and composing run off the main thread. The ImageView is only
                        // touched back on the UI thread through runOnUiThread.
                        new Thread(() -> {
                            // The upper bound 5 matches the length of backgrounds. Keep them in
                            // step when adding or removing entries.
                            Bitmap bg = BitmapFactory.decodeResource(getResources(), backgrounds[RandomUtil.nextInt(0, 5)]);
                            setPendingBitmap(EditFragment.this, ImageUtils.compose(imagePath, 600, bg));
                            getMainActivity(EditFragment.this).runOnUiThread(() -> showBitmap(img));
                        }).start();

                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                dialog.dismiss();
                                MediaUtils.saveBitmapWithRandomName(getMainActivity(EditFragment.this),
                                        getBitmapCache(EditFragment.this), ".jpeg", "JPEG");
                                ToastUtils.u(getMainActivity(EditFragment.this).getResources().getString(R.string.picture_save_success) +
                                        Environment.getExternalStorageDirectory() + "/Pictures/dalnovio");
                            }
                        });
                        cancel.setText(getString(R.string.cancle));
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .M(0.3f)
                .O(Gravity.CENTER)
                .P(DIALOG_FRAGMENT_MARGIN)
                .Q(true)
                .S(activity.getSupportFragmentManager());
    }

    public final void exportToTxt() {
        if (TextUtils.isEmpty(binding2.editText.getText().toString().trim()) &&
                TextUtils.isEmpty(contentBinding.editText.getText().toString().trim())) {
            MessageToast.show(activity.getApplicationContext(),
                    getString(R.string.title_and_content_empty2), 0, 2);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String nowTime = DateUtils.formatDateTime(activity, currentTimeMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            // This is the fallback file name used when the title is empty: today's date with
            // dashes turned into underscores, plus a random suffix from 0 to 999.
            String date = DateUtils2.today().replaceAll("-", "_") + "_"
                    + new Random().nextInt(1000);
            // The file body holds the title, the content and the formatted current date, each on
            // its own line.
            String content = binding2.editText.getText().toString() + "\n" +
                    contentBinding.editText.getText().toString() + "\n" +
                    nowTime;
            // A non-empty title becomes the file name as typed, untrimmed.
            if (!TextUtils.isEmpty(binding2.editText.getText().toString())) {
                currentPath = binding2.editText.getText().toString();
            } else {
                currentPath = date;
            }
            String path = Environment.getExternalStorageDirectory().toString() +
                    File.separator +
                    File.separator +
                    File.separator +
                    "Documents" +
                    File.separator +
                    "txt";
            FileUtils2.appendLog(content, new File(path), currentPath + ".txt");
            String s = getString(R.string.fileTxt_save) + path;
            MessageToast.show(activity.getApplicationContext(), s, 0, 1);
        }
    }


    public Note getNote2() {
        return editedNote;
    }

    /**
     * This is true when nothing differs from editedNote, or when the note is locked and its
     * password has not been checked.
     */
    public final boolean isNoteUnchanged() {
        return !note.isChanged(editedNote)
                || (note.isLocked()
                && !note.isPasswordChecked());
    }

    /**
     * regex is compiled as a pattern, so metacharacters in plain search text change what is
     * matched. Each match gets its own span.
     */
    public final SpannableString highlightMatches(String html, String regex, int color) {
        SpannableString spannableString = new SpannableString(html);
        Matcher matcher = Pattern.compile(regex).matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    public void saveNote(NoteUpdateListener listener) {

        note.setTitle(getTitleText());
        note.setContent(getContentText());

        // The empty check only applies while leaving the editor, and a note with any attachment is
        // never treated as empty. The title and content are copied into note first, so this check
        // and the change check below see the current field text.
        if (isEditing && TextUtils.isEmpty(note.getTitle().trim()) &&
                TextUtils.isEmpty(note.getContent().trim()) &&
                note.getAttachmentsList().size() == 0) {
            toastMessage = getString(R.string.all_fields_are_empty);
            statusCode = 4;
            handleBackPressed();
            return;
        }

        // A locked note whose password was not checked counts as unchanged, so it is never saved
        // from here. The toast is cleared so no save message appears.
        if (isNoteUnchanged()) {
            toastMessage = "";
            // nothing to save
            if (isEditing) {
                handleBackPressed();
            }
            return;
        }

        updateUsageDays();
        // The note records editedNote's attachment list before the task gets it.
        note.setAttachmentsListOld(editedNote.getAttachmentsList());

        // THREAD_POOL_EXECUTOR lets this save run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new SaveNoteTask(listener, hasUnsavedChanges(), notifyEnabled)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, note);
    }

    @SuppressLint("ResourceAsColor")
    public final String getContentText() {
        // When the view is a MaterialEditText it is read first. If the view is neither kind of
        // EditText, the content reads as empty.
        View v = binding2.contentLayout.findViewById(2131296766);
        if (v instanceof MaterialEditText) {
            return ((MaterialEditText) v).getText().toString();
        }
        return v instanceof EditText ? ((EditText) v).getText().toString() : "";
    }

    public final void autoScrollContent() {
        // The view scrolls 90 px only when the line count grew since the last call. Deleting lines
        // just lowers the stored count without scrolling.
        if (contentBinding.editText.getLineCount() > lastLineCount) {
            binding2.scrollView.scrollBy(0, 90);
        }
        lastLineCount = contentBinding.editText.getLineCount();
    }

    public final String getTitleText() {
        AppCompatEditText titleText = binding2.editText;
        // A missing or empty title field yields "", so callers can trim without a null check.
        if (titleText == null || TextUtils.isEmpty(titleText.getText())) {
            return "";
        } else {
            return binding2.editText.getText().toString();
        }
    }

    public final void showFindReplaceDialog() {

        int DIALOG_FRAGMENT_MARGIN;

        // The margin is one fiftieth only when z_2.d() is at most 1400 and j_2.a() is false, and
        // one tenth otherwise. For example, 1080 gives 21 and 1440 gives 144.
        if (z_2.d() <= 1400 && !com.blankj.utilcode.util.j_2.a()) {
            DIALOG_FRAGMENT_MARGIN = z_2.d() / 50;
        } else {
            DIALOG_FRAGMENT_MARGIN = z_2.d() / 10;
        }

        // These are one-element arrays so the anonymous watchers below can update them while the
        // click handler reads the latest values.
        String[] findValue = {""};
        String[] replaceValue = {""};
        InputFilter limitFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                return limitTitleLength(source, start, end, dest, dstart, dend);
            }
        };
        com.shehuan.nicedialog.b_2.T()
                .V(R.layout.item_find_and_replace_text_layout)
                .W(R.style.Truffle_Dialog_Delete)
                .U(new ViewConvertListener() {
                    @Override
                    public void a(com.shehuan.nicedialog.d_2 p1, com.shehuan.nicedialog.a_2 dialog) {
                        final TextView targetText = p1.b(R.id.btn_toolbar_item_context_id);
                        final EditText findText = p1.b(R.id.title);
                        final EditText replaceText = p1.b(2131297606);
                        final View save = p1.b(R.id.submoduleCancel);
                        final TextView changeCircle = p1.b(R.id.submoduleDelete);

                        // The find field uses limitTitleLength as its only input filter.
                        findText.setFilters(new InputFilter[]{limitFilter});
                        findText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                findValue[0] = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        replaceText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                replaceValue[0] = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        save.setOnClickListener((v) -> {

                            dialog.dismiss();

                            // The replace field is visible only after the switch button was
                            // pressed, which selects replace mode over plain find.
                            if (replaceText.getVisibility() == View.VISIBLE) {
                                // String.replace matches the find text literally, not as a regex,
                                // and replaces every occurrence. It works on getCurrentNote's
                                // stored title and content, not on what the fields currently hold.
                                // With an empty find string, it inserts the replacement between
                                // every character.
                                String replaceFullTitle = getCurrentNote(EditFragment.this).
                                        getTitle().replace(findValue[0], replaceValue[0]);
                                String replaceFullContent = getCurrentNote(EditFragment.this).
                                        getContent().replace(findValue[0], replaceValue[0]);

                                getBinding2(EditFragment.this).editText.
                                        setText(highlight(EditFragment.this,
                                                replaceFullTitle,
                                                replaceValue[0],
                                                y0.b_2.c(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_three)));
                                getContentBinding(EditFragment.this).editText.
                                        setText(highlight(EditFragment.this,
                                                replaceFullContent,
                                                replaceValue[0],
                                                y0.b_2.c(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_three)));
                            } else {
                                // Find mode changes no text. Both fields are rebuilt from
                                // getCurrentNote's title and content, with the find text
                                // highlighted, so field text that differs from the note is
                                // overwritten.
                                getBinding2(EditFragment.this).editText.
                                        setText(highlight(EditFragment.this,
                                                getCurrentNote(EditFragment.this).getTitle(),
                                                findValue[0], y0.b_2.c(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_four)));

                                getContentBinding(EditFragment.this).editText.
                                        setText(highlight(EditFragment.this,
                                                getCurrentNote(EditFragment.this).getContent(),
                                                findValue[0], y0.b_2.c(getMainActivity(EditFragment.this),
                                                        R.color.brightRed_four)));
                            }
                        });

                        changeCircle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                // The first press switches to replace mode and relabels the button
                                // to cancel. Any later press just closes the dialog.
                                if (changeCircle.getText().equals(getString(R.string.replace_with))) {
                                    targetText.setText(getString(R.string.replace_with));
                                    replaceText.setVisibility(View.VISIBLE);
                                    changeCircle.setText(getString(R.string.cancle));
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .M(0.3f)
                .O(Gravity.CENTER)
                .P(DIALOG_FRAGMENT_MARGIN)
                .Q(true)
                .S(getActivity().getSupportFragmentManager());
    }

}
