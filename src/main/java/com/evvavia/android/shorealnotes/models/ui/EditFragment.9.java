package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dalnovio.adapters.AttachmentAdapter;
import attachment.AttachmentLoadTask;
import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.s_2;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.evvavia.android.shorealnotes.async.bus.SwitchFragmentEvent;
import com.evvavia.android.shorealnotes.enums.EditAction;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;

import dialog.ColorPickerBuilder;
import app.ui.dialog.MessageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import listeners.AttachmentCallback;
import listeners.NoteUpdateListener;

import app.backup2.AttachmentUtils;
import app.backup2.FileUriUtils;
import app.backup2.MediaUtils;

import app.ui.FormatTabPopup;

import notes.task.MultiAttachmentLoadTask;
import notes.task.UriAttachmentTask;

import app.theme.ThemeStore;

import toast.MessageToast;

import app.util.AppInfoHelper;
import app.util.CircleDialogHelper;
import app.util.DisplayUtil;
import app.util.IntentUtils;
import app.util.MembershipHelper;
import app.util.PatternLockHelper;
import util.PictureSelectorConfig;
import app.util.StopwatchHandler;

/**
 * Fragment to edit the title, content, labels, trash, archive, collect a note etc.
 *
 */
public class EditFragment extends BaseFragment implements View.OnTouchListener, AttachmentCallback,
        TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener, MembershipHelper.PurchaseCallback {
    public Note note;
    public Note originalNote;
    public String audioPath;
    public String contentText;
    public MessageFragment dialogHelper;
    public Bitmap bitmap;
    public StopwatchHandler audioPanel;
    public boolean hasChanges;
    public int fontSize;
    public SharedPreferences preferences;
    public boolean orientationChanged;
    public View actionView;
    public EditFragment parentFragment;
    public MainActivity activity;
    public Uri mediaUri;
    public FastScrollLayoutBinding binding2;
    public MaterialEditBinding contentBinding;
    public ArrayList<Attachment> attachments;
    public String titleText;
    public SharedPreferences.Editor editor;
    public int savedPosition;
    public boolean initialized;
    public String pendingText;
    public int currentIndex;
    public Menu menu;
    public boolean isSilent;
    public boolean darkMode;
    public boolean backgroundCustomized;
    public Uri cameraUri;
    public AttachmentAdapter attachmentAdapter;
    public Note editedNote;
    public int textColor = 0xFF_00_00_00;
    public boolean autoSave = true;
    public int counter = 0;
    public int maxSelectCount = 6;
    public boolean isEditing = false;
    public int selectedPosition = -1;
    public boolean isNewNote = true;
    public boolean generateCiphertext = true;
    public boolean textObfuscation = false;
    public boolean textShift = false;
    public boolean insertNumber = false;
    public boolean notifyEnabled = true;
    public boolean textShiftRule = true;
    public boolean needsRefresh = false;
    public int updateDays = 0;

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Cancelled or failed activities are ignored without
        // a message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // Capture picture
                    // cameraUri was set in openCamera before launch and is restored from
                    // "attachmentUri" after recreation, so it points at the captured file here.
                    addAttachmentToNote(new Attachment(cameraUri, "image/jpeg"));
                    attachmentAdapter.notifyDataSetChanged();

                    break;
                case 2: // Audio recorded
                    // Audio is refused once the list holds more than 5 items. This check uses the
                    // attachments field, while cases 5 and 7 check the note's own list.
                    if (attachments.size() > 5) {
                        ToastUtils.t(2131886785, 1);
                        break;
                    }
                    // Gets the returned path from Intent
                    Uri uri = Uri.parse(data.getStringExtra("recoded_path"));
                    String recordName = MediaUtils.getDisplayName(activity, uri);
                    new UriAttachmentTask(EditFragment.this, uri, recordName, this).execute();
                    break;
                case 3:
                    Category category = data.getParcelableExtra("category");
                    note.setCategory(category);
                    break;
                case 4:
                    toggleLock();
                    break;
                case 5: // Filtered image
                    Uri filterUri = data.getParcelableExtra("filterImagePath");
                    // Filtered images are accepted until the note holds more than 15 attachments.
                    if (note.getAttachmentsList().size() > 15) {
                        ToastUtils.t(2131886782, 1);
                        break;
                    }

                    new UriAttachmentTask(EditFragment.this, filterUri, MediaUtils.getDisplayName(activity, filterUri), this).execute();

                    break;
                case 6: // Attach sketch
                    // Gets the returned path from Intent
                    Uri uri2 = Uri.parse(data.getStringExtra("sketch_restore_path"));
                    String displayName1 = MediaUtils.getDisplayName(activity, uri2);

                    new UriAttachmentTask(EditFragment.this, uri2, displayName1, this).execute();

                    break;
                case 7:
                    Uri cropVideoPath = data.getParcelableExtra("cropVideoPath");
                    if (note.getAttachmentsList().size() > 5) {
                        ToastUtils.t(2131886785, 1);
                        break;
                    }

                    new UriAttachmentTask(EditFragment.this, cropVideoPath, MediaUtils.getDisplayName(activity, cropVideoPath), this).execute();

                    break;
                case 9: // attach audio
                    // Adds the current audio attachment to the current note
                    Attachment att = new Attachment(Uri.parse(audioPath), "audio/wav");
                    addAttachmentToNote(att);
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                case 11: // Attach files
                    // If there are multiple files they get added all
                    // in the original order
                    for (String path : data.getStringArrayListExtra("extra_result_selection")) {
                        // Every selected file is attached with the "application/pdf" type,
                        // whatever its extension.
                        addAttachmentToNote(new Attachment(Uri.parse(path), "application/pdf"));
                    }
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                case 12:
                    dialogHelper.dismiss();

                    break;
                case 13:
                    List<Uri> uris2 = new ArrayList<>();
                    // mediaUri ends up holding the last item, and titleText is taken from it. With
                    // no items, mediaUri keeps its earlier value.
                    for (int i = 0; i < dj.a_2.e(data).size(); i++) {
                        uris2.add(mediaUri = (Uri) dj.a_2.e(data).get(i));
                    }
                    titleText = MediaUtils.getDisplayName(activity, mediaUri);
                    new AttachmentLoadTask(EditFragment.this, uris2, titleText, this).execute();
                    break;
                case 69: // Cropped screenshot saved
                    ToastUtils.u("截图已保存至：" + PictureSelectorConfig.getOutputUri(data).getPath());

                    break;
                default:
                    s_2.l("Wrong element choosen: " + requestCode);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Notifies that a child fragment is shown
        vj.c_2.b().h(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.CHILDREN));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks screen orientation
        if (getResources().getConfiguration().orientation != newConfig.orientation) {
            orientationChanged = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentFragment = this;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Initialize menu
        inflater.inflate(2131623945, menu);
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;

        // Menu icon tint: black or white
        if (darkMode = preferences.getBoolean("change_ion_tint", true)) {
            textColor = 0xFF_00_00_00;
        } else {
            textColor = 0xFF_FF_FF_FF;
        }
        // SRC_IN keeps each icon's shape and alpha and replaces its colour. The one filter is
        // shared by all six icons.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        menu.findItem(2131297269).getIcon().setColorFilter(filter);
        menu.findItem(2131297270).getIcon().setColorFilter(filter);
        menu.findItem(2131297277).getIcon().setColorFilter(filter);
        menu.findItem(2131297266).getIcon().setColorFilter(filter);
        menu.findItem(2131297271).getIcon().setColorFilter(filter);
        menu.findItem(2131297307).getIcon().setColorFilter(filter);
        menu.findItem(2131296919).setTitle(contentText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding2 = FastScrollLayoutBinding.inflate(inflater, container, false);
        // The content binding is attached to a child of binding2's root, so binding2 must be
        // inflated first.
        contentBinding = MaterialEditBinding.bind(binding2.getRoot().findViewById(2131296821));
        return binding2.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PictureCacheManager.deleteAllCacheDirFile(activity);
        // The receiver is unregistered only when one was registered, so the null check must stay.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
        releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isFastClick()) return true; // Avoids double clicks

        Intent intent;
        // Menu item selection
        switch (item.getItemId()) {
            case 2131296917:
                MembershipHelper.checkMembership(activity, this, 3);
                break;
            case 2131296919:
                showFontChoiceDialog();
                break;
            case 2131297266:
                showTimePicker();
                break;
            case 2131297269:
                // On API 33 and above, picking photos skips the permission request and goes
                // straight to the attachment limit check.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    checkAttachmentLimit();
                    break;
                }
                requestPermission(EditAction.PICK_PHOTO);
                break;
            case 2131297270:
                showCategoryDialog();
                break;
            case 2131297271:
                updateCollectedState(true);
                break;
            case 2131297277:
                showContentDialog(getString(2131887434), 0);
                break;
            case 2131297280:
                showHistoryDialog();
                break;
            case 2131297284:
            case 2131297301:
                // Toggles the title visibility and remembers it
                if (binding2.editText.getVisibility() == View.GONE) {
                    binding2.editText.setVisibility(View.VISIBLE);
                    binding2.imageView.setVisibility(View.VISIBLE);
                    (editor = preferences.edit()).putBoolean("title_visibility", true);
                } else {
                    binding2.editText.setVisibility(View.GONE);
                    binding2.imageView.setVisibility(View.GONE);
                    (editor = preferences.edit()).putBoolean("title_visibility", false);
                }
                editor.apply();
                break;
            case 2131297285:
                showNumberingDialog();
                break;
            case 2131297288:
            case 2131297309:
                requestLockToggle();
                break;
            case 2131297290:
                obfuscateText();
                break;
            case 2131297291:
                // Shifting more than 200 characters is refused while the app has been installed
                // under 90 days. Empty content passes both length checks.
                if (!TextUtils.isEmpty(getContentText()) && getContentText().length() > 200 && AppInfoHelper.getAppInstallDays(activity) < 90) {
                    CircleDialogHelper.showCircleDialog(activity, "您使用本app的时间不足90天，当前仅可对200字以内的文本进行移位操作");
                    break;
                }
                // The progress dialog is shown only for content over 500 characters. Shorter texts
                // shift without it.
                if (!TextUtils.isEmpty(getContentText()) && getContentText().length() > 500) {
                    dialogHelper = MessageFragment.newInstance(getString(2131886345));
                    dialogHelper.show(activity.getSupportFragmentManager(), "ProgressDialogFragment");
                }
                // The shift runs on a new thread, so the menu callback returns at once.
                Thread thread = new Thread(() -> computeTextShift());
                thread.start();
                break;
            case 2131297298:
                showFindReplaceDialog();
                break;
            case 2131297307:
                updateCollectedState(false);
                break;
            case 2131297334:
                showColorPicker();
                break;
            case 2131297346:
                intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("certain_fragment", "fragment_edit");
                startActivity(intent);
                break;
            case 2131298036:
                showColorPicker2();
                break;
            default:
                s_2.K("Invalid menu option selected");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        vj.c_2.b().p(this);

        // isSilent stays true while paused and is cleared again in onResume.
        isSilent = true;

        // Saves note when pausing app
        if (!isEditing) saveNote(this);

        // Stops audio playback while leaving activity
        if (audioPanel != null) {
            audioPanel.stopPlayback();
            audioPanel.removeMessages(0);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(2131297298);
        // The optional tools are re-read every time the menu is prepared, so a settings change
        // shows on the next menu rebuild.
        generateCiphertext = preferences.getBoolean("display_generate_ciphertext", false);
        textObfuscation = preferences.getBoolean("enable_text_obfuscation", false);
        textShift = preferences.getBoolean("enable_text_shift", false);
        insertNumber = preferences.getBoolean("enable_insert_number", false);
        actionView = menu.findItem(2131297269).getActionView();
        if (searchItem != null) {
            searchItem.collapseActionView();
        }
        // Note is new (empty)
        final boolean newNote = note.get_id() == null;
        // Trashed notes hide two items and leave the collect items as they were.
        if (note.isTrashed()) {
            menu.findItem(2131297310).setVisible(false);
            menu.findItem(2131297275).setVisible(false);
        } else {
            // For stored notes, exactly one of collect or uncollect is visible.
            menu.findItem(2131297271).setVisible(!newNote && !note.isCollected());
            menu.findItem(2131297307).setVisible(!newNote && note.isCollected());
        }
        // The lock and unlock items always mirror each other.
        menu.findItem(2131297288).setVisible(!note.isLocked());
        menu.findItem(2131297309).setVisible(note.isLocked());
        // Archived notes can't be edited
        menu.findItem(2131297269).setVisible(!note.isArchived());
        menu.findItem(2131297277).setVisible(!note.isArchived());
        menu.findItem(2131297266).setVisible(!note.isArchived());
        // Optional tools enabled in the settings
        menu.findItem(2131296917).setVisible(generateCiphertext);
        menu.findItem(2131297290).setVisible(textObfuscation);
        menu.findItem(2131297291).setVisible(textShift);
        menu.findItem(2131297285).setVisible(insertNumber);

        menu.findItem(2131297301).setVisible(binding2.editText.getVisibility() == View.GONE);
        menu.findItem(2131297284).setVisible(binding2.editText.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        isSilent = false;
        updateDividerIcon();

        applyTitleFont();
        binding2.editText.setTextColor(ThemeStore.getTextColorPrimary(activity));
        applyTitleGravity();
        applyContentTextSize();
        contentBinding.editText.setTextColor(ThemeStore.getTextColorSecondary(activity));
        if (note.isArchived()){
            // With no key listener the title and content no longer accept typing, which keeps
            // archived notes read-only alongside the hidden menu items.
            binding2.editText.setKeyListener(null);
            contentBinding.editText.setKeyListener(null);
        }
        applyContentFont();
        notifyEnabled = preferences.getBoolean("allow_restore_edit_history", true);
        textShiftRule = preferences.getBoolean("text_shift_rule", true);
        preferences.getString("content_font_style", "normal");
        // The stored string must be an integer; otherwise Integer.valueOf throws
        // NumberFormatException. The default is 6.
        maxSelectCount = Integer.valueOf(preferences.getString("max_videos_size", "6"));
        updateDays = preferences.getInt("update_days", 0);
        // Reminder panel
        if (preferences.getBoolean("show_add_reminder", true) && !note.isArchived()) {
            binding2.bottomPanel.setVisibility(View.VISIBLE);
        } else {
            binding2.bottomPanel.setVisibility(View.GONE);
        }
        applyBackgroundColor();
        applyBackground();
        refreshToolbarColors();
        applyToolbarTheme();

        // The pending refresh is consumed once, and the flag is cleared so later resumes skip it.
        if (needsRefresh) {
            attachmentAdapter.notifyDataSetChanged();
            needsRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves note's title, content and attachments
        if (note != null) {
            // Typed title and content are copied into note first, so unsaved text survives
            // recreation. The working, edited and original notes are all kept.
            note.setTitle(getTitleText());
            note.setContent(getContentText());
            outState.putParcelable("noteTmp", note);
            outState.putParcelable("note", editedNote);
            outState.putParcelable("noteOriginal", originalNote);
            outState.putParcelable("attachmentUri", cameraUri);
            outState.putBoolean("orientationChanged", orientationChanged);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        autoScrollContent();
    }

    @Override
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public boolean onTouch(View v, MotionEvent event) {
        // Get the X and Y position of the touch press
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                s_2.J("MotionEvent.ACTION_DOWN");
                int width = DisplayUtil.getScreenSize(activity).x;
                // A swipe can only start near the screen edges
                if (x < 30 || x > width - 30) {
                    hasChanges = true;
                    this.fontSize = x;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hasChanges) {
                    s_2.J("MotionEvent.ACTION_MOVE at position " + x + ", " + y);
                    // A swipe longer than 100 pixels opens a new empty note
                    if (Math.abs(x - fontSize) > 100) {
                        hasChanges = false;
                        FragmentTransaction transaction = activity.getSupportFragmentManager().p();
                        activity.applyTransitionAnimation(transaction, 0);
                        Fragment fragment = new EditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("note", new Note());
                        fragment.setArguments(bundle);
                        transaction.t(2131296908, fragment, "fragment_edit").addToBackStack("fragment_edit").i();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                s_2.J("MotionEvent.ACTION_UP");
                if (hasChanges) {
                    hasChanges = false;
                }
                break;
            default:
                s_2.l("Wrong element choosen: " + event.getAction());
        }
        // Every touch is consumed, so the view gets no further handling of these events.
        return true;
    }

    /**
     * Example: 3,725,000 ms gives 3,725 s, so "1:02:05"; 65,000 ms gives "01:05". Leftover
     * milliseconds are dropped by integer division, and hours are shown only when non-zero.
     */
    public final String formatDuration(int milliseconds) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = milliseconds / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter writes into formatBuilder, so the builder must be empty before formatting.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera is used only when an app can handle the intent and the device has the camera
        // feature.
        if (!IntentUtils.canHandleIntent(activity, takePictureIntent, new String[]{PackageManager.FEATURE_CAMERA})) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886613), Toast.LENGTH_LONG, 5);
            return;
        }
        File photoFile = AttachmentUtils.createTempFile(activity, ".jpeg");
        // A null temp file means no place to store the photo, so the capture is not started.
        if (photoFile == null) {
            MessageToast.show(activity.getApplicationContext(),
                    getString(2131886559), Toast.LENGTH_LONG, 3);
            return;
        }
        // The output Uri is kept in a field, because result 1 reads it back to attach the photo.
        cameraUri = FileUriUtils.getUriForFile(photoFile);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(takePictureIntent, 1);
    }

    public final void showColorPicker2() {
        backgroundCustomized = false;
        // Sixteen preset colours are offered. Dialog id 10 identifies this picker's result, and
        // "#BFEFFF" is the preselected colour.
        final int[] colors = {
                y0.b_2.c(getActivity(), 2131100062),
                y0.b_2.c(getActivity(), 2131101311),
                y0.b_2.c(getActivity(), 2131101223),
                y0.b_2.c(getActivity(), 2131099869),
                y0.b_2.c(getActivity(), 2131099998),
                y0.b_2.c(getActivity(), 2131100099),
                y0.b_2.c(getActivity(), 2131100082),
                y0.b_2.c(getActivity(), 2131100083),
                y0.b_2.c(getActivity(), 2131100100),
                y0.b_2.c(getActivity(), 2131099994),
                y0.b_2.c(getActivity(), 2131100098),
                y0.b_2.c(getActivity(), 2131101046),
                y0.b_2.c(getActivity(), 2131100115),
                y0.b_2.c(getActivity(), 2131099885),
                y0.b_2.c(getActivity(), 2131099870),
                y0.b_2.c(getActivity(), 2131101061)};
        ColorPickerBuilder.newBuilder().setColors(colors).setDialogId(10).setDialogType(1).setColor(Color.parseColor("#BFEFFF"))
                .setTitle(2131886431).setPositiveText(2131886626)
                .setNegativeText(2131886314).setShowAlphaSlider(false).show(activity);
    }

    @Override
    public void onAttachmentDelete(Attachment attachment) {
        // Attachments that are not in this note's list are ignored.
        if (note.getAttachmentsList().contains(attachment)) {
            deleteAttachment(attachment);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    public final boolean hasUnsavedChanges() {
        // Assures updated content in note debug object
        editedNote.setCategory(note.getCategory());
        editedNote.setCollected(note.isCollected());
        editedNote.setLocked(note.isLocked());
        editedNote.setTrashed(note.isTrashed());
        // All other data in note object is already updated in realtime
        return note.isChanged(editedNote);
    }

    public final void processAttachments(List<Uri> uris, String type) {
        new MultiAttachmentLoadTask(this, uris, type, this).execute();
    }

    /**
     * Asks for the pattern before locking a note, unlocks it directly
     */
    public final void requestLockToggle() {
        if (!PatternLockHelper.hasPattern(activity)) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886953), Toast.LENGTH_LONG, 2);
        } else if (!note.isLocked()) {
            Intent patternActivity = new Intent(activity, ConfirmPatternActivity.class);
            startActivityForResult(patternActivity, 4);
        } else {
            toggleLock();
        }
    }

    public final void toggleLock() {
        // This check is repeated because the method is also reached from result 4, not only from
        // requestLockToggle.
        if (!PatternLockHelper.hasPattern(activity)) {
            MessageToast.show(activity.getApplicationContext(), getString(2131886953), Toast.LENGTH_LONG, 2);
            return;
        }
        if (note.isLocked()) {
            // The toast reads the lock state before it is flipped below.
            ToastUtils.s(2131886922);
        } else {
            ToastUtils.s(2131886915);
        }
        activity.supportInvalidateOptionsMenu();
        note.setLocked(!note.isLocked());
        note.setPasswordChecked(true);
    }

    public final void reloadNote() {
        // The note is treated as new again before auto save restarts.
        isNewNote = true;
        startAutoSave(EditFragment.this);
    }

    /**
     * Being static with a no-arg constructor, this can be created without an EditFragment. It
     * forwards recording to the static starter.
     */
    public static class AudioRecordInterceptor implements OnRecordAudioInterceptListener {

        public AudioRecordInterceptor() {}

        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            EditFragment.startAudioRecording(fragment, requestCode);
        }
    }
}
