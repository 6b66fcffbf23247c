/*
 * Editing screen that turns a set of images into a previewed video with filters, transitions,
 * background music and a text colour. All rendering and saving goes through one VideoComposer.
 * onCreate attaches the composer and gives it the paths from the "picture_to_video" extra. The
 * lifecycle methods start, pause and release the composer together with the GLTextureView preview.
 * Through the MovieHost methods the activity exposes itself and the preview, and it receives
 * filter and transition lists, which it hands to panels inflated lazily from ViewStubs. Recording,
 * saving and image picking all pass through requestPermission, where the request code chooses what
 * runs after permission is granted. dispatchTouchEvent closes an open panel and brings back the
 * bottom panel.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.hw.photomovie.render.GLTextureView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.views.MovieFilterView;
import com.evvavia.android.shorealnotes.models.views.MovieTransferView;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.evvavia.android.shorealnotes.utils.TransferItem;
import com.evvavia.android.shorealnotes.utils.VideoComposer;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.ColorPickerDialogBuilder;
import app.ui.MovieHost;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;
import app.compat.ContextResources;
import app.util.FilterItem;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.SnackbarHelper;

public class ImagesToVideoActivity extends AppCompatActivity implements MovieHost, View.OnClickListener {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ImageEngine imageEngine;

    public MovieFilterView filterView;
    public MovieTransferView transferView;
    public List<FilterItem> filterItems;
    public List<TransferItem> transferItems;
    public LinearLayoutCompat bottomPanel;
    public TextView filterButton, transferButton, recordButton, pickImageButton, playButton, colorButton;
    public ImageView backButton, pickAudioButton;
    public GLTextureView previewView;

    /**
     * Language index passed to both pickers: a stored setting containing "en_US" gives 2, one
     * containing "ft_CN" or "zh_HK" gives 1, and anything else, including no setting, gives 0.
     */
    public int language;
    public String languageCode;
    public RelativeLayout contentLayout;
    /**
     * The last colour confirmed in the colour picker; the same value is forwarded to the composer
     * as the text colour.
     */
    public int selectedColor;
    public SharedPreferences preferences;
    public PictureSelectorStyle selectorStyle;
    /**
     * Comes straight from the "picture_to_video" extra; onCreate loops over it, so a missing extra
     * makes onCreate throw.
     */
    public List<Attachment> attachments;
    /**
     * Created with the activity and attached in onCreate. It serves as the filter and transition
     * callback for the panels and handles playback, music, text colour and saving.
     */
    public VideoComposer videoComposer = new VideoComposer();

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Stores the list as given. The filter panel receives it only when the panel is first
     * inflated, so a list set after that is not shown in the panel.
     */
    @Override
    public void setMediaList(List<FilterItem> list) {
        filterItems = list;
    }

    @Override
    public GLTextureView getTextureView() {
        return previewView;
    }

    /**
     * Like setMediaList: the transition panel copies this list only at its first inflation.
     */
    @Override
    public void setNoteItems(List<TransferItem> list) {
        transferItems = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout is inflated after the
        // language has been applied to the resources.
        locale.LanguageManager.getInstance().applyLanguage(getResources());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_video);
        previewView = (GLTextureView) findViewById(R.id.texture_view);
        backButton = (ImageView) findViewById(R.id.btn_back);
        pickAudioButton = (ImageView) findViewById(R.id.iv_pick);
        bottomPanel = (LinearLayoutCompat) findViewById(R.id.bottom_panel);
        filterButton = (TextView) findViewById(R.id.btn_filter);
        transferButton = (TextView) findViewById(R.id.btn_transfer);
        recordButton = (TextView) findViewById(R.id.recording_btn);
        pickImageButton = (TextView) findViewById(R.id.pick_images);
        playButton = (TextView) findViewById(R.id.play_btn);
        colorButton = (TextView) findViewById(R.id.color_picker);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        // Attached before setImages below and before onResume calls start, so the composer has its
        // host before it receives images or plays.
        videoComposer.attach(this);

        selectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.create();
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        languageCode = preferences.getString("settings_language", (String) null);
        // contains is used rather than equals, so any stored value that includes "en_US" selects
        // 2; for example "zh_HK" gives 1 and null gives 0.
        if (languageCode != null && languageCode.contains("en_US")) {
            language = 2;
        } else if (languageCode != null && (languageCode.contains("ft_CN") || languageCode.contains("zh_HK"))) {
            language = 1;
        } else {
            language = 0;
        }

        attachments = getIntent().getParcelableArrayListExtra("picture_to_video");
        ArrayList<String> pathList = new ArrayList<>();
        for (Attachment attachment : attachments) {
            pathList.add(attachment.getUri().getPath());
        }
        // These initial images are the Uri paths of the passed attachments; a later selection in
        // openImagePicker replaces them.
        videoComposer.setImages(pathList);
        backButton.setOnClickListener(this);
        pickAudioButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        pickImageButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previewView.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoComposer composer = videoComposer;
        // Playback is stopped before the composer's resources are released.
        composer.stop();
        composer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The composer is paused first and the preview view second; onResume does the reverse,
        // starting the composer before resuming the view.
        videoComposer.pause();
        previewView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoComposer.start();
        previewView.onResume();
        // The play button label follows the state the composer reports after start, rather than
        // assuming playback began.
        if (!videoComposer.isPlaying()) {
            playButton.setText(getString(R.string.video_play));
            playButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextResources.getDrawable(ImagesToVideoActivity.this, R.drawable.ic_group_icon_play), null, null);
        } else {
            playButton.setText(getString(R.string.video_pause));
            playButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextResources.getDrawable(ImagesToVideoActivity.this, R.drawable.ic_group_icon_pause), null, null);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.iv_pick:
                requestPermission(2);
                return;
            case R.id.texture_view:
                if (videoComposer.isPlaying()) {
                    videoComposer.pause();
                    return;
                }
                videoComposer.start();
                return;
            case R.id.btn_transfer:
                // The transition panel is inflated from its ViewStub on the first tap only. It is
                // hidden at once so animateIn starts from a hidden state, and its item list and
                // callback are set just this once.
                if (transferView == null) {
                    transferView = (MovieTransferView) ((ViewStub) findViewById(R.id.vs_transfer)).inflate();
                    transferView.setVisibility(View.GONE);
                    transferView.setItemList(this.transferItems);
                    transferView.setTransferCallback(videoComposer);
                }
                // The bottom panel stays hidden while a panel is open; dispatchTouchEvent shows it
                // again when the panel is dismissed.
                bottomPanel.setVisibility(View.GONE);
                transferView.animateIn();
                return;
            case R.id.btn_filter:
                // Same lazy inflation as the transition panel: the filter list and callback are
                // bound only on the first tap.
                if (this.filterView == null) {
                    this.filterView = (MovieFilterView) ((ViewStub) findViewById(R.id.vs_filter)).inflate();
                    this.filterView.setVisibility(View.GONE);
                    this.filterView.setItemList(this.filterItems);
                    this.filterView.setFilterCallback(videoComposer);
                }
                bottomPanel.setVisibility(View.GONE);
                filterView.animateIn();
                return;
            case R.id.color_picker:
                showColorPicker();
                return;
            case R.id.pick_images:
                requestPermission(3);
                return;
            case R.id.recording_btn:
                requestPermission(1);
                return;
            case R.id.play_btn:
                if (videoComposer.isPlaying()) {
                    videoComposer.pause();
                    playButton.setText(getString(R.string.video_play));
                    playButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextResources.getDrawable(ImagesToVideoActivity.this, R.drawable.ic_group_icon_play), null, null);
                    return;
                } else {
                    videoComposer.start();
                    playButton.setText(getString(R.string.video_pause));
                    playButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextResources.getDrawable(ImagesToVideoActivity.this, R.drawable.ic_group_icon_pause), null, null);
                    return;
                }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data2) {
        super.onActivityResult(requestCode, resultCode, data2);
        // -1 is Activity.RESULT_OK; any other result, and any request code other than 234, is
        // ignored.
        if (resultCode != -1) {
            return;
        }
        if (requestCode != 234) {
            return;
        }
        Uri uri = data2.getData();
        videoComposer.setMusic(uri);
    }

    /**
     * Opens the audio picker, which allows 1 to 6 picks although only the first is used. Its
     * record action is routed through RecordAudioInterceptor to the system recorder.
     */
    public final void openAudioPicker() {
        PictureSelector.create(this).openGallery(SelectMimeType.ofAudio())
                .setImageEngine(ImageEngineFactory.create()).setRecordAudioInterceptListener(new RecordAudioInterceptor())
                .setLanguage(language).setQuerySortOrder("date_modified DESC")
                .setFilterMaxFileSize(6000).setMinSelectNum(1).setMaxSelectNum(6)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> selectList) {
                        // Only the first selected item becomes the music; its path is parsed
                        // directly into a Uri.
                        videoComposer.setMusic(Uri.parse(selectList.get(0).getPath()));
                    }
                });
    }

    /**
     * Opens a multi-select image picker for 1 to 15 images, excluding GIFs, with a compress
     * engine. The selection replaces the composer's images in the order returned.
     */
    public final void openImagePicker() {
        PictureSelector picSelector = PictureSelector.create(this);
        picSelector.openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(ImageEngineFactory.create())
                .setCompressEngine(new ImageCompressEngine())
                .setSelectionMode(2)
                .setLanguage(language)
                .setQuerySortOrder("date_modified DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isPreviewFullScreenMode(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewAudio(false)
                .setFilterMaxFileSize(10000)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setMaxSelectNum(15)
                .setMinSelectNum(1)
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        new ArrayList<>();
                        new ArrayList<>();
                        ArrayList<String> selectedPaths = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = (LocalMedia) result.get(i);
                            new StringBuilder().append("压缩::").append(media.getCompressPath());
                            new StringBuilder().append("原图::").append(media.getPath());
                            new StringBuilder().append("裁剪::").append(media.getCutPath());
                            new StringBuilder().append("是否开启原图::").append(media.isOriginal());
                            new StringBuilder().append("原图路径::").append(media.getOriginalPath());

                            // A compressed item contributes its compressed path, otherwise its
                            // original path, each resolved to a file path through
                            // PictureFileUtils.getPath against the application context.
                            selectedPaths.add(media.isCompressed() ? PictureFileUtils.getPath(DalnovioNotes.getAppContext(), Uri.parse((media.getCompressPath()))) : PictureFileUtils.getPath(DalnovioNotes.getAppContext(), Uri.parse((media.getPath()))));
                        }
                        videoComposer.setImages(selectedPaths);
                    }
                });
    }


    /**
     * Maps a request code to permissions and a follow-up action: 1 asks for RECORD_AUDIO and then
     * opens the audio picker, 2 asks for storage and then saves the video, and 3 asks for storage
     * and then opens the image picker.
     */
    public final void requestPermission(int requestCode) {
        String[] permissionArray = null;
        if (requestCode != 1) {
            if (requestCode == 2) {
                permissionArray = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
            } else if (requestCode == 3) {
                permissionArray = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
            }
        } else {
            permissionArray = new String[]{RECORD_AUDIO};
            // The explanation snackbar appears on each recording request until the permission has
            // been granted once; onGranted stores that flag.
            if (!preferences.getBoolean("allow_record_permission", false))
                SnackbarHelper.showMessage("录音权限说明：用于通过录音方式获取音频以作为视频配音", findViewById(R.id.recording_btn));
        }

        PermissionRequester.with(this)
                .request(new PermissionRequest.Builder()
                                .permissions(permissionArray)
                                .build(),
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // In onGranted, any code other than 1 or 2 ends up opening the
                                // image picker.
                                if (requestCode == 1) {
                                    preferences.edit()
                                            .putBoolean("allow_record_permission", true).apply();
                                    openAudioPicker();
                                } else if (requestCode == 2) {
                                    videoComposer.saveVideo();
                                } else {
                                    openImagePicker();
                                }
                            }

                            @Override
                            public void onDenied(List<String> unauthorizedList) {
                                app.toast.MessageToast.show(ImagesToVideoActivity.this,
                                        ImagesToVideoActivity.this.getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT, 3);
                            }
                        });
    }

    /**
     * 展示颜色选择器
     */
    public final void showColorPicker() {
        // These five colours fill the five picker slots set by setPickerCount(5).
        int[] colors = new int[]{Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW, Color.BLACK};
        ColorPickerDialogBuilder colorBuilder = ColorPickerDialogBuilder.with(this).setTitle(getString(R.string.choose_font_color))
                .showColorEdit(true).showLightnessSlider(true).showAlphaSlider(true).setEditTextColor(getResources().getColor(R.color.colorPrimary, null))
                .setPickerCount(5).initialColors(colors).initialColor(Color.parseColor("#33C710"))
                .wheelType(PickColorView.WHEEL_TYPE.FLOWER).density(12)
                .setOnColorChangedListener(new colorpicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                }).setPositiveButton(getString(R.string.sure),
                        new builder.OnColorPickedListener() {
                            @Override
                            public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The colour is stored only on the positive button; the change
                                // listener above does nothing, so moving the wheel alone never
                                // reaches the composer.
                                ImagesToVideoActivity.this.selectedColor = selectedColor;
                                videoComposer.setTextColor(ImagesToVideoActivity.this.selectedColor);

                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Dialog mColorPickerDialog = colorBuilder.build();
        mColorPickerDialog.show();
        Window window = mColorPickerDialog.getWindow();
        window.setBackgroundDrawable(ContextResources.getDrawable(ImagesToVideoActivity.this, R.drawable.release_tokill_shape));
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is 90% of the screen width, capped at 900 px: a 1080 px screen gives
        // 972, which becomes 900, and a 720 px screen gives 648.
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) {
            params.width = 900;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        window.setAttributes(params);
    }

    /**
     * 判断触点选定范围
     *
     * @param view  目标 View
     * @param event 触点事件
     * @return {@code true} 在目标 View 有效范围内
     */
    public final boolean isTouchInside(View view, MotionEvent event) {
        // Compares only the raw touch Y with the view's top edge in the window; it returns true
        // for any point below that edge and ignores X and the view's height.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return event.getRawY() > location[1];
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a down touch that is above an open panel's top edge but below the preview's top, the
        // panel is hidden. The bottom panel then fades in and slides up from 60 px over 400 ms.
        // Returning true keeps the touch from reaching the views beneath, such as the preview's
        // play toggle.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (filterView != null && filterView.getVisibility() == View.VISIBLE) {
                if (!isTouchInside(filterView, event) && isTouchInside(previewView, event)) {
                    filterView.setVisibility(View.GONE);
                    bottomPanel.setTranslationY(60);
                    bottomPanel.setAlpha(0.0f);
                    bottomPanel.setVisibility(View.VISIBLE);
                    bottomPanel.animate().setDuration(400).alpha(1).translationY(0).setListener(null).start();
                    return true;
                }
            }
            if (transferView != null && transferView.getVisibility() == View.VISIBLE) {
                if (!isTouchInside(transferView, event) && isTouchInside(previewView, event)) {
                    transferView.setVisibility(View.GONE);
                    bottomPanel.setTranslationY(60);
                    bottomPanel.setAlpha(0.0f);
                    bottomPanel.setVisibility(View.VISIBLE);
                    bottomPanel.animate().setDuration(400L).alpha(1.0f).translationY(0.0f).setListener(null).start();
                    return true;
                }
            }

        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Launches the system sound recorder by its action string from the given fragment, so the
     * result returns to that fragment under requestCode. If no app handles the intent, only a
     * toast is shown.
     */
    public static void startRecordIntent(Fragment fragment, int requestCode) {
        Intent audioIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        if (audioIntent.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(audioIntent, requestCode);
        } else {
            ToastUtils.showShort("The system is missing a recording component");
        }
    }

    /**
     * Stateless bridge given to the audio picker, so that recording from the picker goes through
     * startRecordIntent.
     */
    public static class RecordAudioInterceptor implements OnRecordAudioInterceptListener {
        public RecordAudioInterceptor() {
        }

        @Override
        public void onRecordAudio(Fragment fragment, int requestCode) {
            startRecordIntent(fragment, requestCode);
        }
    }
}
