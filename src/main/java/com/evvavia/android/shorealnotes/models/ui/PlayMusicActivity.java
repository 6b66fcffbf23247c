/*
 * Shows a 7-column grid of 21 keys. Tapping a key plays the audio that NoteRepository holds for
 * that position, or offers to import a file when it holds none. Every import, recording or
 * playback first goes through checkPermissions, which picks the permissions by action and API
 * level. It shows a rationale dialog unless a preference flag records an earlier grant, and
 * otherwise calls requestPermissions. The onGranted callback then routes by action and
 * pendingAction to playAudioFile, the audio picker or the background image picker. Fields such as
 * permissions, permissionKey, pendingAction, audioUri and playingView carry state from the click
 * that starts a flow to the callback that finishes it.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.RecyclerListBinding;
import app.backup2.MediaUtils;
import app.dalnovio.adapters.IconListAdapter;
import app.ui.SpacingItemDecoration;
import app.util.ActivityUtils;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.SwanNote;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.data.NoteRepository;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import com.mylhyl.circledialog.BaseCircleDialog;

import app.notes.core.common.ui.listener.RecyclerItemClickListener;

import app.toast.MessageToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one MediaPlayer at a time and one single-thread executor for saving imported audio.
 */
public class PlayMusicActivity extends AppCompatActivity {

    /**
     * Replaced with a new executor in pickAudioFiles whenever an earlier pick has shut it down.
     */
    public ExecutorService executor;
    /**
     * Null when nothing is loaded; completion, error and releasePlayer all release it and set it
     * back to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Holds the most recently shown CircleDialog, which the button handlers dismiss, so each show
     * method overwrites it.
     */
    public BaseCircleDialog dialog;
    /**
     * Self reference set in onCreate; dialogs take their fragment manager from it and getActivity
     * returns it.
     */
    public PlayMusicActivity instance;
    public RecyclerListBinding binding;
    public SharedPreferences preferences;
    public SwanNote currentNote;
    public List<String> items;
    public List<String> noteNames;
    /**
     * Static, so it is shared by every instance; buildNoteNames refills it with the same twenty
     * entries on each create.
     */
    public static Map<String, Integer> noteIndexMap = new HashMap<>();
    public IconListAdapter adapter;
    public Drawable decorationDrawable;
    public SpacingItemDecoration itemDecoration;
    /**
     * Set by a key tap just before checkPermissions(1, -1), and read by onGranted when it calls
     * playAudioFile.
     */
    public String audioUri;
    /**
     * The tapped key view that onAudioPrepared animates once playback is ready.
     */
    public View playingView;
    public PictureSelectorStyle selectorStyle;
    public String languageTag;
    /**
     * Passed to both pickers through setLanguage; derived once from the stored language tag in
     * onCreate.
     */
    public int languageCode;
    /**
     * Read only when action 0 is granted. A value of 0 picks one file for a tapped key, and 1
     * shows the naming tip before a multi-file pick.
     */
    public int pendingAction = -1;
    /**
     * These three fields are written by checkPermissions and read later by requestPermissions and
     * its callback, so they must be set before a request starts.
     */
    public String permissionMessage;
    public String permissionKey;
    public String[] permissions;
    public ImageEngine imageEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RecyclerListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        instance = this;
        // A single thread keeps the saving of one selection in order.
        executor = Executors.newSingleThreadExecutor();

        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);

        // 2: English, 1: traditional Chinese, 0: simplified Chinese
        languageTag = preferences.getString("settings_language", "");
        // Tags are matched by substring, so any tag containing "en_US" counts as English; anything
        // unmatched, including the empty default, falls to code 0.
        if (languageTag.contains("en_US")) {
            languageCode = 2;
        } else if (languageTag.contains("ft_CN") || languageTag.contains("zh_HK")) {
            languageCode = 1;
        } else {
            languageCode = 0;
        }

        selectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.create();

        // Runs before the grid is built, so the window background comes from the saved image path
        // or the bundled piano drawable.
        loadBackground();

        // Must run before any import, because saveAudioFiles maps file names through noteNames and
        // noteIndexMap.
        buildNoteNames();
        setupAdapter();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.itemList.setLayoutManager(layoutManager);
        binding.itemList.setAdapter(adapter);
        itemDecoration = new SpacingItemDecoration(this);
        decorationDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.list_divider, null);
        itemDecoration.setDrawable(decorationDrawable);
        // The count check stops the divider decoration from being added twice to the same list.
        if (binding.itemList.getItemDecorationCount() == 0) {
            binding.itemList.addItemDecoration(itemDecoration);
        }
        binding.iconImage.setOnClickListener(this::onBackClick);
        // This button opens the three-option chooser, not a direct file picker.
        binding.leftImage.setOnClickListener(this::onSelectAudioClick);

        // Attaches the tap handler that drives playback and import for each key.
        setupRecyclerView();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSelectAudioClick(View view) {
        showAudioSelectDialog();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Reuses the existing player or creates one; reset returns it to the idle state so a new data
     * source can be set.
     */
    public final void playAudioFile(String audioUri) {
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(audioUri);
            // Preparation is asynchronous, so playback starts later in onAudioPrepared rather than
            // here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this::onAudioPrepared);
            mediaPlayer.setOnCompletionListener(this::onAudioCompletion);
            mediaPlayer.setOnErrorListener(this::onPlayerError);
        } catch (IOException e) {
            e.printStackTrace();
            // Shown only when setDataSource throws an IOException.
            ToastUtils.showShort("\u97f3\u9891\u64ad\u653e\u5931\u8d25\uff01");
        }
    }

    /**
     * Starts playback when preparation finishes, first giving the tapped key a short 500 ms grow
     * from 100% to 110% about its centre.
     */
    private void onAudioPrepared(MediaPlayer mediaPlayer) {
        if (playingView != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f,
                    1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            playingView.startAnimation(scaleAnimation);
        }
        mediaPlayer.start();
    }

    /**
     * Releasing on completion and clearing the field means the next tap builds a fresh player.
     */
    private void onAudioCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        this.mediaPlayer = null;
    }

    /**
     * Releases the failed player and returns true. Under MediaPlayer's contract this marks the
     * error as handled, so the completion listener is not called for the same player.
     */
    public static boolean onAudioError(MediaPlayer mp, int what, int extra) {
        mp.release();

        return true;
    }

    /**
     * Clears the field only when it still points at the failing player, so a newer player is not
     * dropped by a stale error.
     */
    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (mediaPlayer == mp) mediaPlayer = null;
        return onAudioError(mp, what, extra);
    }

    /**
     * Called from onDestroy and from stopPlayback; it is a no-op when no player exists.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shown when a tapped key has no stored note. Its positive button carries the key position
     * into onPickAudioClick for a one-file import.
     */
    public final void showNoAudioDialogAt(int serialNumber) {
        dialog = new com.mylhyl.circledialog.CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(PlayMusicActivity::applyImageDialogStyle)
                .setText("\u5f53\u524d\u5c1a\u672a\u8bbe\u7f6e\u521d\u59cb\u97f3\u9891\uff0c\u60a8\u53ef\u4ee5\u4ece\u672c\u5730\u5b58\u50a8\u4e2d\u9009\u62e9\u76f8\u5e94\u7684\u97f3\u9891\u6587\u4ef6")
                .setTextColor(Color.BLACK)
                .configText(PlayMusicActivity::applyLeftAlignedText)
                .setPositive("选择音频", v -> onPickAudioClick(serialNumber, v))
                .setNegative(getString(R.string.cancel), this::onPickAudioCancel)
                .show(getSupportFragmentManager());
    }

    /**
     * The from argument controls what confirm does: 1 opens a multi-file audio pick with no fixed
     * key, and other values only dismiss.
     */
    public final void showMessageDialog(String message, int from) {
        dialog = new com.mylhyl.circledialog.CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(PlayMusicActivity::applyAlertDialogStyle)
                .configSubTitle(PlayMusicActivity::applyTipSubTitleStyle)
                .setText(message)
                .configText(PlayMusicActivity::applyTipTextStyle)
                .setPositive(getString(R.string.confirm), v -> onTipConfirmClick(from, v))
                .configPositive(this::applyButtonStyle)
                .show(instance.getSupportFragmentManager());
    }

    public static void applyImageDialogStyle(DialogParams params) {
        // Uses half the width on screens narrower than 1300 px and 0.4 on wider ones.
        if (ScreenUtils.getScreenWidth() < 1300) params.width = (float) 0.5;
        else params.width = (float) 0.4;
    }

    public static void applyLeftAlignedText(TextParams params) {
        params.gravity = 8388611;
        params.padding = new int[]{20, 10, 20, 10};
    }

    /**
     * Setting pendingAction to 0 makes a granted action-0 request call pickAudioFiles with this
     * key's position and a limit of one file.
     */
    private boolean onPickAudioClick(int serialNumber, View view) {
        dialog.dialogDismiss();
        pendingAction = 0;
        checkPermissions(pendingAction, serialNumber);
        return false;
    }

    private boolean onPickAudioCancel(View view) {
        dialog.dialogDismiss();
        return false;
    }

    /**
     * Builds a chooser whose body layout has three image options. The builder is passed into their
     * handlers so each option can dismiss the chooser.
     */
    public final void showAudioSelectDialog() {
        com.mylhyl.circledialog.CircleDialog.Builder builder = new com.mylhyl.circledialog.CircleDialog.Builder();
        builder
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(PlayMusicActivity::applyWideDialogStyle)
                .setTitle(getString(R.string.how_choose_music))
                .configTitle(PlayMusicActivity::applyTitleStyle)
                .setBodyView(R.layout.layout_select_music, holder -> {
                    bindAudioOptionViews(builder, holder);
                })
                .setPositive(getString(R.string.cancel), null)
                .show(instance.getSupportFragmentManager());
    }

    public static void applyWideDialogStyle(DialogParams params) {
        params.radius = 10;
        // For example, a 1080 px wide screen gives 648; screens of 1300 px or more get a fixed
        // 900.
        if (ScreenUtils.getScreenWidth() < 1300) params.width = (float) (ScreenUtils.getScreenWidth() * 0.6);
        else params.width = 900f;
    }

    public static void applyTitleStyle(TitleParams params) {
        params.backgroundColor = Color.parseColor("#1C86EE");
        params.gravity = 17;
        params.textSize = 20;
        params.textColor = Color.WHITE;
        params.padding = new int[]{10, 15, 10, 15};
    }

    /**
     * Record asks for the audio permissions, the second option asks for image access to change the
     * background, and the third shows an information dialog.
     */
    private void bindAudioOptionViews(com.mylhyl.circledialog.CircleDialog.Builder builder, com.mylhyl.circledialog.CircleViewHolder holder) {
        ImageView ivRecord = holder.findViewById(R.id.iv_record);
        ImageView ivSystem = holder.findViewById(R.id.iv_system);
        ImageView ivInternet = holder.findViewById(R.id.iv_internet);

        ivRecord.setOnClickListener(v -> onRecordOptionClick(builder, v));
        ivSystem.setOnClickListener(v -> onPickOptionClick(builder, v));
        ivInternet.setOnClickListener(v -> onComingSoonClick(v));
    }

    private void onRecordOptionClick(com.mylhyl.circledialog.CircleDialog.Builder builder, View view) {
        // Uses action 0 with no key (-1). pendingAction 1 makes the grant show the naming tip,
        // whose confirm then opens a pick of up to seven files.
        pendingAction = 1;
        checkPermissions(0, -1);
        builder.dismiss();
    }

    private void onPickOptionClick(com.mylhyl.circledialog.CircleDialog.Builder builder, View view) {
        // Action 2 leads, once granted, to pickBackgroundImage.
        checkPermissions(2, -1);
        builder.dismiss();
    }

    private void onComingSoonClick(View view) {
        showMessageDialog("\u8be5\u529f\u80fd\u6b63\u5728\u5f00\u53d1\u4e2d\uff0c\u9884\u8ba1\u4e0b\u4e2a\u7248\u672c\u5c06\u6b63\u5f0f\u542f\u7528", 0);
    }

    /**
     * Fills the permissions field for the action, then asks directly when the stored flags say
     * these were granted before, or shows the rationale dialog first. Any other action value does
     * nothing.
     */
    public final void checkPermissions(int action, int serialNumber) {
        if (action == 0) {
            // API levels above S_V2 (33 and later) use READ_MEDIA_AUDIO; older levels use the
            // external storage permissions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                permissions = new String[]{
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.RECORD_AUDIO
                };
                // Both flags must be set. They are written together in onGranted for action 0, so
                // a grant through either branch sets them.
                if (preferences.getBoolean("allow_record_permission", false)
                        && preferences.getBoolean("allow_audio_permission", false)) {
                    requestPermissions(action, serialNumber);
                } else {
                    permissionMessage = "\u5b58\u50a8\u6743\u9650\u8bf4\u660e\uff1a\u7528\u4e8e\u4ece\u672c\u5730\u5b58\u50a8\u4e2d\u83b7\u53d6\u97f3\u9891\u7528\u4ee5\u4fee\u6539\u5355\u4e2a\u97f3\u7b26\u64ad\u653e\u7684\u58f0\u97f3;\u5f55\u97f3\u6743\u9650\u8bf4\u660e\uff1a\u7528\u4e8e\u901a\u8fc7\u5f55\u97f3\u65b9\u5f0f\u83b7\u53d6\u97f3\u9891";
                    showPermissionDialog(permissionMessage, action, serialNumber);
                }
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                };
                if (preferences.getBoolean("allow_record_permission", false)
                        && preferences.getBoolean("allow_storage_permission", false)) {
                    requestPermissions(action, serialNumber);
                } else {
                    permissionMessage = "\u5b58\u50a8\u6743\u9650\u8bf4\u660e\uff1a\u7528\u4e8e\u4ece\u672c\u5730\u5b58\u50a8\u4e2d\u83b7\u53d6\u97f3\u9891\u7528\u4ee5\u4fee\u6539\u5355\u4e2a\u97f3\u7b26\u64ad\u653e\u7684\u58f0\u97f3;\u5f55\u97f3\u6743\u9650\u8bf4\u660e\uff1a\u7528\u4e8e\u901a\u8fc7\u5f55\u97f3\u65b9\u5f0f\u83b7\u53d6\u97f3\u9891";
                    showPermissionDialog(permissionMessage, action, serialNumber);
                }
            }
        } else if (action == 1) {
            // Playback only needs RECORD_AUDIO here. permissionKey is set because onGranted stores
            // the grant under it.
            permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO
            };
            permissionKey = "allow_record_permission";
            permissionMessage = "\u5f55\u97f3\u6743\u9650\u8bf4\u660e\uff1a\u7528\u4e8e\u64ad\u653e\u97f3\u9891\u6587\u4ef6";
            if (!preferences.getBoolean("allow_record_permission", false)) {
                showPermissionDialog(permissionMessage, action, serialNumber);
            } else requestPermissions(action, serialNumber);
        } else if (action == 2) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES
                };
                permissionKey = "allow_images_permission";
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                permissionKey = "allow_storage_permission";
            }
            permissionMessage = "\u5b58\u50a8\u6743\u9650\u8bf4\u660e\uff1a\u7528\u4e8e\u4ece\u672c\u5730\u5b58\u50a8\u4e2d\u83b7\u53d6\u56fe\u7247\u4ee5\u6539\u53d8\u9875\u9762\u80cc\u666f";
            // The key chosen above decides which flag skips the rationale, so it differs between
            // API levels.
            if (!preferences.getBoolean(permissionKey, false)) {
                showPermissionDialog(permissionMessage, action, serialNumber);
            } else requestPermissions(action, serialNumber);
        }
    }

    /**
     * Requests whatever the permissions field currently holds. The callback captures action and
     * serialNumber, but reads pendingAction, permissionKey and audioUri from the fields when it
     * runs.
     */
    public final void requestPermissions(int action, int serialNumber) {
        PermissionRequester.with(this).request(new PermissionRequest.PermissionRequestBuilder()
                .permissions(permissions)
                .build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                if (action == 0) {
                    // Flags are saved before continuing so the next checkPermissions for action 0
                    // goes straight to the request.
                    preferences.edit().putBoolean("allow_record_permission", true).apply();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        preferences.edit().putBoolean("allow_audio_permission", true).apply();
                    } else {
                        preferences.edit().putBoolean("allow_storage_permission", true).apply();
                    }
                    if (pendingAction == 0) {
                        // One file only, with serialNumber naming the key it will be stored under.
                        pickAudioFiles(serialNumber, 1);
                    } else if (pendingAction == 1) {
                        showMessageDialog("\u6e29\u99a8\u63d0\u9192\uff1a\u5efa\u8bae\u5728\u5bfc\u5165\u97f3\u9891\u4e4b\u524d\u5c06\u76f8\u5e94\u7684\u97f3\u9891\u6587\u4ef6\u540d\u79f0\u547d\u540d\u4e3a\u8bf8\u5982\u201cFNN01\u3001FNN02\u3001FNN03...FNN19\u3001FNN20\u201d+\u201c.\u6587\u4ef6\u683c\u5f0f\u201d,\u4ee5\u4fbf\u5bfc\u5165\u8fdb\u6765\u7684\u97f3\u9891\u6587\u4ef6\u4e0e\u7434\u952e\u76f8\u5bf9\u5e94", 1);
                    }
                } else if (action == 1) {
                    // For actions 1 and 2, permissionKey is the key that checkPermissions set for
                    // this same request.
                    preferences.edit().putBoolean(permissionKey, true).apply();
                    playAudioFile(audioUri);
                } else if (action == 2) {
                    preferences.edit().putBoolean(permissionKey, true).apply();
                    pickBackgroundImage();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // A denial saves no flag, so the next attempt shows the rationale dialog again.
                MessageToast.show(getActivity(), getResources().getString(R.string.permission_has_been_denied),
                        0, 3);
            }
        });
    }

    /**
     * Starts the system request from the rationale dialog's positive button, then closes the
     * dialog.
     */
    private boolean onRetryPermissionClick(int action, int serialNumber, View view) {
        requestPermissions(action, serialNumber);
        dialog.dialogDismiss();

        return false;
    }

    private boolean onCancelPermissionClick(View view) {
        dialog.dialogDismiss();
        return false;
    }

    /**
     * Rationale dialog shown before a first request; authorize continues through
     * onRetryPermissionClick, and the negative button only dismisses.
     */
    public final void showPermissionDialog(String message, int action, int serialNumber) {
        dialog = new com.mylhyl.circledialog.CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(PlayMusicActivity::applyBottomDialogStyle)
                .configSubTitle(PlayMusicActivity::applySubTitleStyle)
                .setText(message)
                .configText(PlayMusicActivity::applyCenteredText)
                .setPositive(getString(R.string.permission_authorize), v -> onRetryPermissionClick(action, serialNumber, v))
                .setNegative(getString(R.string.i_see), this::onCancelPermissionClick)
                .configPositive(this::applyDialogButtonStyle)
                .show(instance.getSupportFragmentManager());
    }

    public static void applyCenteredText(TextParams params) {
        params.gravity = 51;
        params.textColor = Color.BLACK;
        params.textSize = 16;
        params.padding = new int[]{20, 15, 20, 15};
    }

    public static void applyBottomDialogStyle(DialogParams params) {
        params.radius = 10;
        // Below 1300 px the dialog takes 60% of the screen width; otherwise it is fixed at 800.
        if (ScreenUtils.getScreenWidth() < 1300) params.width = (float) (ScreenUtils.getScreenWidth() * 0.6);
        else params.width = 800f;
    }

    public static void applySubTitleStyle(SubTitleParams params) {
        params.isShowBottomDivider = true;
    }

    private void applyDialogButtonStyle(ButtonParams params) {
        params.textColor = androidx.core.content.ContextCompat.getColor(instance, R.color.blue_2);
    }

    /**
     * Opens an audio-only gallery sorted by newest modification, limited by file size and by a 10
     * second maximum duration. Recording inside the picker goes through RecordAudioInterceptor.
     */
    public final void pickAudioFiles(int serialNumber, int maxSelectNum) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(ImageEngineFactory.create())
                .setRecordAudioInterceptListener(new RecordAudioInterceptor())
                .setLanguage(languageCode)
                .setQuerySortOrder("date_modified DESC")
                .setFilterMaxFileSize(6000L)
                .setSelectMaxDurationSecond(10)
                .setMinSelectNum(1)
                .setMaxSelectNum(maxSelectNum)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // the executor is shut down after each pick, so a later pick needs a fresh one
                        if (getExecutor().isShutdown()) {
                            executor = Executors.newSingleThreadExecutor();
                        }
                        // The save runs on the executor because saveAudioFiles copies files.
                        getExecutor().execute(() -> saveSelected(result));
                        // shutdown still runs the task already submitted, but rejects new ones
                        // until onResult replaces the executor.
                        getExecutor().shutdown();
                    }

                    @Override
                    public void onCancel() {

                    }

                    private void saveSelected(ArrayList<LocalMedia> result) {
                        saveAudioFiles(result, serialNumber);
                    }
                });
    }

    /**
     * Called by the picker when the user chooses to record, and hands off to the system recorder.
     */
    public static class RecordAudioInterceptor implements OnRecordAudioInterceptListener {
        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            startRecording(fragment, requestCode);
        }
    }

    public static void startRecording(Fragment fragment, int requestCode) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // Checks that some app handles the record intent before starting it, and shows a toast
        // instead when none does.
        if (intent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showShort("The system is missing a recording component");
        }
    }

    /**
     * Copies each picked file into the swan_audio folder under the app's external files directory,
     * then stores a SwanNote for it in NoteRepository. A missing source file stops the whole loop.
     */
    public final void saveAudioFiles(ArrayList<LocalMedia> result, int serialNumber) {
        // One SwanNote object is filled in again for each file and passed to updateSwanNote on
        // every pass.
        currentNote = new SwanNote();
        for (LocalMedia media : result) {
            File audio = new File(PictureFileUtils.getPath(this, Uri.parse(media.getPath())));
            if (!audio.exists()) {
                ToastUtils.showShort("音频文件不存在！");
                return;
            }
            String audioPath = this.getExternalFilesDir(null) + "/swan_audio";
            String ext = MediaUtils.getFileExtension(media.getPath());
            // Rounds milliseconds to whole seconds; for example 2600 ms becomes 3.
            int duration = Math.round(media.getDuration() / 1000.0f);
            String name = FileUtils.getFileNameNoExtension(audio);
            String mimeType = media.getMimeType();
            // Built from the media's file name plus the extension taken from its path.
            String newPath = audioPath + "/" + media.getFileName() + ext;
            File file = new File(newPath);
            try {
                org.apache.commons.io.FileUtils.copyFile(audio, file);
            } catch (IOException e) {
                // A failed copy is logged and the file is skipped, so no note is stored for it.
                e.printStackTrace();
                continue;
            }
            // files named like FNN01..FNN20 map to their key; others use their selection position
            int serial;
            // With a fixed key (from a tapped key), that key is used. With -1 the file name
            // decides: "FNN07" maps to 7, and other names use the picker position minus one.
            if (serialNumber == -1) {
                if (noteNames.contains(name)) {
                    serial = noteIndexMap.get(name);
                } else {
                    serial = media.getPosition() - 1;
                }
            } else {
                serial = serialNumber;
            }
            // A result of -1, such as position 0 giving -1, is stored as key 0.
            currentNote.setSerialNumber(serial == -1 ? 0 : serial);
            currentNote.setName(name);
            currentNote.setUri(newPath);
            currentNote.setDuration(duration);
            currentNote.setMimeType(media.getMimeType());

            NoteRepository.getInstance().updateSwanNote(currentNote);
        }
    }

    /**
     * Opens a single-image gallery with crop and compress engines. The chosen image is copied to a
     * fixed path, saved in preferences and applied as the window background straight away.
     */
    public final void pickBackgroundImage() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setCropEngine(new UCropFileEngine())
                .setCompressEngine(new ImageCompressEngine())
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(1)
                .setLanguage(languageCode)
                .setQuerySortOrder("date_modified DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(5000L)
                .isPreviewFullScreenMode(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewAudio(false)
                .setImageSpanCount(4)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 删除视频背景，如果存在
                        preferences.edit().remove("musical_background_video").apply();
                        for (LocalMedia media : result) {
                            String path;
                            // Uses the cropped output when the crop engine produced one, otherwise
                            // the original file.
                            if (media.isCut()) {
                                path = media.getCutPath();
                            } else {
                                path = media.getPath();
                            }
                            File dataFile = new File(path);
                            if (!dataFile.exists()) {
                                // Shows the unresolved path in a toast and stops processing the
                                // rest of the result.
                                Toast.makeText(getActivity(), "position=" + path, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Each pick writes to the same musical_bg name, keeping the source
                            // extension, so a new image replaces the previous file.
                            String destPath = DalnovioNotes.getAppContext().getExternalFilesDir(null)
                                    + "/primary_bg" + "/musical_bg"
                                    + MediaUtils.getFileExtension(path);
                            File destFile = new File(destPath);
                            // The path is saved only after the copy succeeds, so loadBackground
                            // on the next start does not read a missing destPath.
                            try {
                                org.apache.commons.io.FileUtils.copyFile(dataFile, destFile);
                                preferences.edit().putString("musical_background_image", destPath).apply();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Memory and disk caching are both skipped because the file at this
                            // fixed path is replaced on each pick, and a cached copy would show
                            // the old image.
                            Glide.with(getActivity())
                                    .load(destPath)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                                              @Override
                                              public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                                  // Sets the window background directly rather than
                                                  // any view, which matches how loadBackground applies
                                                  // it on create.
                                                  getActivity().getWindow().setBackgroundDrawable(resource);
                                              }

                                              @Override
                                              public void onLoadFailed(Drawable errorDrawable) {
                                                  super.onLoadFailed(errorDrawable);
                                              }

                                              @Override
                                              public void onLoadCleared(Drawable placeholder) {
                                              }
                                          }
                                    );
                        }
                    }

                    @Override
                    public void onCancel() {
                        // NOOP
                    }
                });
    }

    /**
     * Crop engine used by pickBackgroundImage. It configures UCrop colours, full compression
     * quality and a screen-derived aspect ratio, then starts the crop activity for the picker's
     * fragment.
     */
    public class UCropFileEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = new UCrop.Options();
            // Takes its two ratio terms from the screen height and width.
            options.withAspectRatio(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
            options.setCompressionQuality(100);
            options.setToolbarWidgetColor(Color.parseColor("#ffffff"));
            options.setActiveWidgetColor(Color.parseColor("#33C710"));
            options.setDimmedLayerColor(Color.parseColor("#AA000000"));
            options.setToolbarColor(Color.parseColor("#000000"));
            options.setStatusBarColor(Color.parseColor("#000000"));
            options.setCropGridColor(Color.parseColor("#ffffff"));
            options.setCropFrameColor(Color.parseColor("#ffffff"));

            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    Glide.with(context).load(url).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // NOOP
                        }
                    });
                }
            };
            // The crop result returns to the picker fragment under the request code it supplied.
            fragment.startActivityForResult(uCrop.getIntent(getActivity()), requestCode);
        }
    }

    /**
     * Only the naming tip (from 1) opens a picker. It passes key -1 so file names or positions
     * choose the keys, and allows up to seven files.
     */
    private boolean onTipConfirmClick(int from, View view) {
        if (from == 1) pickAudioFiles(-1, 7);
        dialog.dialogDismiss();

        return false;
    }

    private void applyButtonStyle(ButtonParams params) {
        params.textColor = androidx.core.content.ContextCompat.getColor(instance, R.color.blue_2);
    }

    public static void applyTipTextStyle(TextParams params) {
        params.gravity = 51;
        params.textColor = Color.BLACK;
        params.textSize = 16;
        params.padding = new int[]{20, 15, 20, 15};
    }

    public static void applyTipSubTitleStyle(SubTitleParams params) {
        params.isShowBottomDivider = true;
    }

    public static void applyAlertDialogStyle(DialogParams params) {
        params.radius = 10;
        if (ScreenUtils.getScreenWidth() < 1300) params.width = (float) (ScreenUtils.getScreenWidth() * 0.6);
        else params.width = 800f;
    }

    /**
     * Three rows of the labels 1 to 7 fill the 7-column grid. The list positions 0 to 20 are the
     * keys used for note lookup.
     */
    public final void setupAdapter() {
        items = new ArrayList<>();
        List<String> tempList = Arrays.asList("1", "2", "3", "4", "5", "6", "7",
                "1", "2", "3", "4", "5", "6", "7",
                "1", "2", "3", "4", "5", "6", "7");
        items.addAll(tempList);
        adapter = new IconListAdapter(this, items);
    }

    /**
     * Builds FNN01 to FNN20, zero-padding 1 to 9. Each name maps to its number, for example
     * "FNN12" to 12.
     */
    public final void buildNoteNames() {
        noteNames = new ArrayList<>();
        for (int i = 1; i < 21; i++) {
            if (i < 10) {
                noteNames.add("FNN0" + i);
                noteIndexMap.put("FNN0" + i, i);
            } else {
                noteNames.add("FNN" + i);
                noteIndexMap.put("FNN" + i, i);
            }
        }
    }

    /**
     * Reads the path saved by pickBackgroundImage. With no saved path it uses the bundled piano
     * drawable; otherwise it loads the file at that path.
     */
    public final void loadBackground() {
        String resource = preferences.getString("musical_background_image", null);
        if (resource == null) {
            getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.piano_background));
        } else {
            Drawable drawable = Drawable.createFromPath(resource);
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    /**
     * A tap while audio plays only stops it. Otherwise the tap plays the key's stored note after
     * the record permission check, or offers an import when no note exists.
     */
    public final void setupRecyclerView() {
        binding.itemList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, binding.itemList, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                            stopPlayback();
                        } else {
                            // The grid position is used directly as the note key, matching the
                            // keys saveAudioFiles stores.
                            SwanNote note = NoteRepository.getInstance().getSwanNote(position);
                            if (note != null) {
                                playingView = view;
                                audioUri = note.getUri();
                                checkPermissions(1, -1);
                            } else {
                                showNoAudioDialogAt(position);
                            }
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        // Returning false leaves long presses unhandled.
                        return false;
                    }
                }));
    }

    private ExecutorService getExecutor() {
        return executor;
    }

    private MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops by releasing the player, so the next tap prepares the audio from the start.
     */
    private void stopPlayback() {
        releasePlayer();
    }

    private PlayMusicActivity getActivity() {
        return instance;
    }

}
