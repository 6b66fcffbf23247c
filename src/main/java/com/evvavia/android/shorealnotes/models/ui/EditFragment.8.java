package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.z_2;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.EditAction;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.zhihu.matisse.MimeType;

import app.binding.FastScrollLayoutBinding;
import app.binding.MaterialEditBinding;

import app.ui.dialog.MessageFragment;

import app.util.ImageEngineFactory;
import helper.ImageSizeConfig;
import app.util.MembershipHelper;
import app.util.SnackbarHelper;
import app.util.StopwatchHandler;

import imageconfig.ImageLoaderConfig;

import imageloader.ImageLoader;
import imageloader.ImageLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.AttachmentCallback;
import listener.NoteUpdateListener;

import app.ui.FormatTabPopup;

import app.backup2.AttachmentUtils;
import app.backup2.MediaUtils;
import app.backup2.NoteTextUtils;

public class EditFragment extends BaseFragment implements View.OnTouchListener,
        AttachmentCallback, TextWatcher, NoteUpdateListener, FormatTabPopup.TabSelectListener,
        MembershipHelper.PurchaseCallback {

    public fd.b_2 binding;
    public FastScrollLayoutBinding binding2;
    public MaterialEditBinding contentBinding;
    public MainActivity activity;
    public SharedPreferences preferences;
    public String locale;
    public Menu menu;
    public boolean fromWidget = false;
    public boolean orientationChanged;
    public boolean titleVisible = true;
    public String contentText;
    public int gravity;
    public Note originalNote;
    public Note note;
    public Note editedNote;
    public Bitmap bitmap;
    public EditFragment parentFragment;
    public boolean autoSave = true;
    public boolean hasChanges;
    public boolean hasChanges2;
    public ImageLoader imageLoader;
    public StopwatchHandler audioPanel;
    public TextView playbackTimeView;
    public int fontSize;
    public int textColor = Color.BLACK;
    public int highlightColor = Color.RED;
    public MessageFragment dialogHelper;
    public int language;
    public int numberingType;
    public int paragraphNumberType = 0;
    public String contentCache;
    public Uri cameraUri;
    public HistoricalNote historicalNote;
    public String filePath;
    public String audioFilePath;
    public String mimeType;
    public int selectedIndex2;
    public int attachmentCount = 0;
    public int maxSelectCount = 6;
    public PictureSelectorStyle pictureSelectorStyle;
    public ImageEngine imageEngine;
    public boolean isEditing = false;
    public MediaPlayer mediaPlayer = null;
    public boolean isPlaying = false;
    public View playingItemView = null;

    // Routes the picker's record-audio button to the fragment's own recorder
    public static class AudioRecordInterceptor implements OnRecordAudioInterceptListener {
        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            EditFragment.recordAudio(fragment, requestCode);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reread on every tab selection, so the current preference is used rather than the value
        // from when the fragment was created.
        hasChanges2 = preferences.getBoolean("image_selection_method", true);
        int position = tab.g();
        switch (position) {
            case 0:
                requestPermission(EditAction.TAKE_PHOTO);
                break;
            case 1:
                requestPermission(EditAction.TAKE_VIDEO);
                break;
            case 2:
                openGallery();
                break;
            case 3:
                Intent intent = new Intent(activity, HandWritingActivity.class);
                intent.putExtra("isNoteArchived", note.isArchived());
                // Request code 6 identifies the handwriting result when it comes back to this
                // fragment. Positions not listed here do nothing.
                startActivityForResult(intent, 6);
                break;
            case 4: // 语音
                requestPermission(EditAction.ADD_AUDIO);
                break;
            case 5: // 录音
                requestPermission(EditAction.RECORD_AUDIO);
                break;
            case 6:
                // On API 30 and above this tab goes through the permission request; below it goes
                // through the membership check with code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestPermissionFor(1);
                } else {
                    MembershipHelper.checkHuaweiAccount(activity, EditFragment.this, 2);
                }
                break;
            case 7:
                requestPermission(EditAction.ADD_GIF);
                break;
        }
    }

    @SuppressLint("NewApi")
    public final void initViews() {
        binding2.contentLayout.setOnTouchListener(this);
        applyTitleGravity();
        setupTitleView();
        loadContent();
        inflateAttachmentList();
        setupClickListeners();
        // Reads note, so loadNote must already have set it. onActivityCreated calls loadNote
        // before the views are used.
        binding2.firstImage.setVisibility(note.isCollected() ? View.VISIBLE : View.GONE);
        showLastModification();
        updateCharCount();
    }

    public final void setupTitleView() {
        // Set title
        binding2.editText.setText(note.getTitle());

        // Set title visibility
        titleVisible = preferences.getBoolean("title_visibility", true);
        if (titleVisible) {
            binding2.editText.setVisibility(View.VISIBLE);
            binding2.imageView.setVisibility(View.VISIBLE);
        } else {
            binding2.editText.setVisibility(View.GONE);
            binding2.imageView.setVisibility(View.GONE);
        }

        // The initial title is set before the watcher is attached, so loading the note does not
        // reach this fragment's TextWatcher callbacks.
        binding2.editText.addTextChangedListener(this);
        binding2.editText.setOnDragListener(EditFragment::onTitleDrag);
        binding2.editText.setOnEditorActionListener(this::focusEditorAtEnd);
        binding2.editText.requestFocus();
    }

    public final void showAttachmentPopup(int attachmentPosition, Attachment attachment, int realX, int realY) {
        // Each listener captures the attachment and position as they were when the popup opened.
        View.OnClickListener shareListener = v -> shareAttachment(attachment, v);
        View.OnClickListener removeListener = v -> removeAttachment(attachmentPosition, v);
        View.OnClickListener clearListener = v -> clearAttachments(v);
        View.OnClickListener editImageListener = v -> editImageAttachment(attachment, v);
        View.OnClickListener videoListener = v -> openVideo(attachment, v);
        View.OnClickListener clickListener = v -> onAttachmentClick(attachment, v);
        View.OnClickListener loadListener = v -> loadAttachmentAsync(attachment, v);
        View.OnClickListener openListener = v -> openAttachment(attachment, v);
        kn.f_2.k(activity)
                .d(realX)
                .j(realY)
                .c(new razerdp.basepopup.e_2()
                        .u(((on.b_2.a_2) on.b_2.a().b(razerdp.util.animation.a_2.x)).e())
                        .t(on.b_2.a().b(razerdp.util.animation.a_2.x).c())
                        .s(R.id.iv_menu_camera, removeListener, true)
                        .s(R.id.iv_menu_gif, shareListener, true)
                        .s(R.id.iv_menu_more, loadListener, true)
                        .s(R.id.iv_menu_sketch, editImageListener, true)
                        .s(R.id.iv_menu_video, videoListener, true)
                        .s(R.id.iv_menu_audio, openListener, true)
                        .s(R.id.iv_menu_copy, clickListener, true)
                        .s(R.id.iv_menu_clear, clearListener, true)
                        .c(true).p(true)).h();
    }

    public final void showNoteDialog() {
        // filePath is reused here to hold the update time formatted as "yyyy/MM/dd HH:mm".
        filePath = TimeUtils.millis2String(historicalNote.getUpdateTime(), "yyyy/MM/dd HH:mm");
        // The dialog handle replaces whatever binding held before.
        binding = new fd.c_2.b_2()
                .v(true)
                .u(false)
                .a(EditFragment::styleDialog)
                .O(TextUtils.isEmpty(historicalNote.getTitle()) ? "暂无标题" : historicalNote.getTitle())
                .L(filePath)
                .h(EditFragment::styleTitleParams)
                .M(historicalNote.getContent())
                .N(Color.BLACK)
                .g(EditFragment::styleContentParams)
                .F(getString(R.string.confirm), this::onConfirmClick)
                .D(getString(R.string.cancel), this::onCancelClick)
                .Q(activity.getSupportFragmentManager());
    }

    public final void openAudioPicker() {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofAudio()).setImageEngine(ImageEngineFactory.create())
                .setRecordAudioInterceptListener(new AudioRecordInterceptor()).setLanguage(language)
                .setQuerySortOrder("date_modified DESC")
                .setFilterMaxFileSize(6000L).setMinSelectNum(1).setMaxSelectNum(6)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<Uri> mediaUris = new ArrayList<>();
                        ArrayList<Object> checkedList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            // The media URI field is overwritten on each pass, so after the loop
                            // it holds the last selected item. The MIME type below is derived from
                            // that item alone.
                            setMediaUri(EditFragment.this, Uri.parse(media.getPath()));
                            mediaUris.add(getMediaUri(EditFragment.this));
                        }
                        setMimeType(EditFragment.this, AttachmentUtils.getMimeType(
                                getMainActivity(EditFragment.this), getMediaUri(EditFragment.this)));
                        // Adding is refused, with a toast, when the note already holds more than 5
                        // attachments.
                        if (checkedList.size() <= 5 && getCurrentNote(EditFragment.this).getAttachmentsList().size() <= 5) {
                            addAttachments(EditFragment.this, mediaUris, getCurrentLanguage(EditFragment.this));
                        } else {
                            ToastUtils.t(2131886785, 1);
                        }
                    }
                });
    }

    public final void showContentDialog(String text, int index) {
        binding = new fd.c_2.b_2()
                .v(true)
                .u(false)
                .a(EditFragment::sizeDialogParams)
                .M(text)
                .N(Color.BLACK)
                .g(EditFragment::styleTextParams)
                .F(getString(2131886431), view -> onDialogMenuItem(index, view))
                .D(getString(2131886357), this::dismissMenu)
                .Q(activity.getSupportFragmentManager());
    }

    public final void openGifPicker() {
        dj.a_2.b(this).a(MimeType.of(MimeType.GIF), false).c(true).h(3).a(new ImageSizeConfig(320, 320, 52428800))
                .e(getResources().getDimensionPixelSize(2131165519)).j(1).m(0.85F).f(new fj.a_2()).k(true).i(true).g(50)
                .b(true).l(2131951983).d(13);
    }

    public final void showSnackbarIfNeeded(String key, Snackbar snackbar) {
        // The key acts as a "do not show again" flag. When it is absent it reads as false, so the
        // snackbar is shown.
        if (!preferences.getBoolean(key, false)) {
            SnackbarHelper.showSnackbar(snackbar);
        }
    }

    public final void showParagraphNumberDialog() {
        // The index of each entry is the type stored in paragraphNumberType and read by
        // applyParagraphNumbers, so reordering this array changes the meaning of saved values.
        String[] numberingStyles = {"1.,2.,3.", "a.,b.,c.", "A.,B.,C.", "一、,二、,三、", "I.,II.,III.,",
                "\u2022,\u2022,\u2022,\u2022", "\u25cf,\u25cf,\u25cf,\u25cf", "\u25cb,\u25cb,\u25cb,\u25cb",
                "\u25c7,\u25c7,\u25c7,\u25c7", "*,*,*,*", "\u2606,\u2606,\u2606,\u2606", "\u2605,\u2605,\u2605,\u2605",
                "\u25bc,\u25bc,\u25bc,\u25bc", "\u203b,\u203b,\u203b,\u203b"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(numberingStyles, paragraphNumberType, this::onNumberingSelected);
        builder.o(getString(2131886431), this::applyParagraphNumberType);
        builder.l(getString(2131886357), EditFragment::dismissDialog);
        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(z0.h_2.f(getResources(), 2131231000, null));
        listView.setDividerHeight(2);
        // Window attributes and button text sizes are changed only after show(), because the
        // dialog's window content and buttons are set up when it is shown.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(y0.b_2.e(activity, 2131230866));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // At most 90% of the screen width, capped at 900px
        if ((int) (z_2.d() * 0.9) > 900) {
            attributes.width = 900;
        } else {
            attributes.width = (int) (z_2.d() * 0.9);
        }
        // Height is 70% of z_2.c(), with no cap.
        attributes.height = (int) (z_2.c() * 0.7);
        dialog.getWindow().setAttributes(attributes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16.0F);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(16.0F);
    }

    public final void playAudio(Uri uri) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(activity, uri);
            setupVisualizer();
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The time label is filled once here as "position/duration" and afterwards
                    // refreshed by the stopwatch ticks.
                    getVisualizer(EditFragment.this).setEnabled(true);
                    TextView timeView = getTitleView(EditFragment.this);
                    String position = formatTime(EditFragment.this, getMediaPlayer(EditFragment.this).getCurrentPosition());
                    timeView.setText(position + "/"
                            + formatTime(EditFragment.this, getMediaPlayer(EditFragment.this).getDuration()));
                    setAudioPanel(EditFragment.this, new StopwatchHandler());
                    getAudioPanel(EditFragment.this).setTickListener(new StopwatchHandler.TickListener() {
                        @Override
                        public void onTick(long elapsed) {
                            // releaseMediaPlayer sets the player to null while ticks may still
                            // arrive, so each tick checks for null first.
                            if (getMediaPlayer(EditFragment.this) != null) {
                                TextView timeView = getTitleView(EditFragment.this);
                                String position = formatTime(EditFragment.this,
                                        getMediaPlayer(EditFragment.this).getCurrentPosition());
                                timeView.setText(position + "/"
                                        + formatTime(EditFragment.this, getMediaPlayer(EditFragment.this).getDuration()));
                            }
                        }
                    });
                    player.start();
                    getAudioPanel(EditFragment.this).start();
                }
            });
            mediaPlayer.setOnCompletionListener(this::releasePlayerView);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    player.release();
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Only a failure from setDataSource lands here. Preparation errors are reported later
            // through the error listener.
            ToastUtils.u("音频播放失败！");
        }
    }

    // Prefixes every line of the content with the chosen paragraph numbering style
    public final void applyParagraphNumbers(int type) {
        String[] symbols = {"\u2022", "\u25cf", "\u25cb", "\u25c7", "*", "\u2606", "\u2605", "\u25bc", "\u203b"};
        // split drops trailing empty strings, so blank lines at the end of the content are lost,
        // while empty content still yields one line that gets a prefix. Each output line,
        // including the last, ends with "\n". Existing prefixes are not stripped, so applying
        // twice stacks them.
        String[] lines = getContentText().split("\\n");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String prefix;
            // type must lie in 0..13: 5..13 index symbols[0..8], in the same order as the
            // numbering styles offered by showParagraphNumberDialog. For example, type 5 gives "•
            // buy".
            if (type >= 5) {
                prefix = symbols[type - 5] + " ";
            } else if (type == 1) {
                if (i < 26) {
                    prefix = String.valueOf("abcdefghijklmnopqrstuvwxyz".charAt(i)) + ".";
                } else {
                    prefix = "";
                }
            } else if (type == 2) {
                if (i < 26) {
                    prefix = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)) + ".";
                } else {
                    prefix = "";
                }
            } else if (type == 3) {
                prefix = NoteTextUtils.toChineseNumeral(i + 1) + "、";
            } else if (type != 4) {
                prefix = i + 1 + ".";
            } else if (i < 1000) {
                prefix = NoteTextUtils.toRomanNumeral(i + 1) + ".";
            } else {
                prefix = "";
            }
            builder.append(prefix);
            builder.append(lines[i]);
            builder.append("\n");
        }
        contentBinding.editText.setText(builder.toString());
    }

    public final void startAudioRecording() {
        File file = MediaUtils.createMediaFile(activity, ".wav");
        // If no file can be created, a message is shown and the recorder is not started.
        if (file == null) {
            we.a_2.a(activity.getApplicationContext(), getString(2131886559), 1, 3);
            return;
        }
        // The path is kept in a field so the recording can be found when result code 9 returns.
        audioFilePath = file.getAbsolutePath();
        int color = y0.b_2.c(activity, com.huawei.hms.pay.R.color.colorPrimaryDark);
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra("filePath", audioFilePath);
        intent.putExtra("color", color);
        intent.putExtra("source", AudioSource.MIC);
        intent.putExtra("channel", AudioChannel.STEREO);
        intent.putExtra("sampleRate", AudioSampleRate.HZ_48000);
        intent.putExtra("autoStart", true);
        intent.putExtra("keepDisplayOn", true);
        startActivityForResult(intent, 9);
    }

    /**
     * Safe to call repeatedly: each part is skipped when already null.
     */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (playingItemView != null) {
                ((ImageButton) playingItemView.findViewById(2131296965)).setImageBitmap(bitmap);
            }
            playingItemView = null;
            bitmap = null;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioPanel != null) {
            audioPanel.stop();
            audioPanel = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        this.activity = mainActivity;
        preferences = mainActivity.preferences;
        mainActivity.getSupportActionBar().w(true);
        this.activity.getToolbar().setNavigationOnClickListener(this::onNavigationClick);
        Window window = this.activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The drawer stays locked while editing: open if the lock preference is on, closed
        // otherwise.
        if (NavigationDrawerFragment.isDrawerLockEnabled()) {
            this.activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        } else {
            this.activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Restore some state data
        if (savedInstanceState != null) {
            // Current note cache
            this.note = (Note) savedInstanceState.getParcelable("noteTmp");
            // Actual note
            this.editedNote = (Note) savedInstanceState.getParcelable("note");
            // Original note
            this.originalNote = (Note) savedInstanceState.getParcelable("noteOriginal");
            // Temp attachment uri
            cameraUri = (Uri) savedInstanceState.getParcelable("attachmentUri");
            orientationChanged = savedInstanceState.getBoolean("orientationChanged");
        }

        imageLoader = ImageLoaderFactory.create(new ImageLoaderConfig.Builder().build());

        loadNote();
        if (originalNote != null && originalNote.isArchived()) {
            this.activity.getSupportActionBar().F(getString(R.string.note_archived));
        } else {
            this.activity.getSupportActionBar().E(R.string.label_note);
        }
        IntentFilter editPageFilter = new IntentFilter();
        editPageFilter.addAction("refreshEditPage");
        activity.registerReceiver(refreshReceiver, editPageFilter);
        IntentFilter attachmentFilter = new IntentFilter();
        attachmentFilter.addAction("updateAttachment");
        activity.registerReceiver(refreshReceiver, attachmentFilter);
        pictureSelectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.create();
        locale = preferences.getString("settings_language", null);
        // "settings_language" has no default here, so it must already be stored. en_US maps to 2,
        // ft_CN or zh_HK to 1, and anything else to 0.
        if (locale.contains("en_US")) {
            language = 2;
        } else if (!locale.contains("ft_CN") && !locale.contains("zh_HK")) {
            language = 0;
        } else {
            language = 1;
        }
        contentText = preferences.getString("generate_document_type", getString(R.string.generate_content_txt));
        // Restores the last chosen numbering style, defaulting to 0, which is decimal.
        paragraphNumberType = preferences.getInt("paragraph_number_type", 0);
        setHasOptionsMenu(true);
    }
}
