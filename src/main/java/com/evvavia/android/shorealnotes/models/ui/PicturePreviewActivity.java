/*
 * Lets the user choose a new drawer header image and saves it for later screens. onCreate shows
 * the image saved under the "modify_drawer_image" preference, or a bundled default, and wires the
 * back and done buttons. The done button runs requestStoragePermission. Its grant callback calls
 * openGallery8, which opens the PictureSelector gallery with CropEngine and a compress engine
 * attached. The result callback copies the chosen or cropped file into the app's external files
 * directory, saves the new path under the same preference and finishes the activity. The
 * permission key and the destination path are fields shared between these steps.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.binding.RoundButtonBinding;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.evvavia.android.shorealnotes.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import files.FileNameUtils;
import files.FileCollector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;
import androidx.core.content.res.ResourcesCompat;
import com.bumptech.glide.request.target.CustomTarget;
import app.toast.MessageToast;
import com.bumptech.glide.request.transition.Transition;
import app.util.ActivityUtils;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.PictureHelper;
import app.util.SnackbarHelper;

public class PicturePreviewActivity extends AppCompatActivity {
    public RoundButtonBinding binding;
    public Snackbar permissionSnackbar;
    public SharedPreferences preferences;
    /**
     * Language value handed to the picker, recomputed from the settings each time the gallery
     * opens.
     */
    public int language;
    /**
     * Set only by the gallery result callback, to the copied file's path, just before that path is
     * saved to preferences.
     */
    public String drawerImagePath;
    /**
     * Preference key that records a grant for the current permission set; requestStoragePermission
     * chooses it and the grant callback stores true under it.
     */
    public String permissionKey;
    public ImageEngine imageEngine;
    public PictureSelectorStyle selectorStyle;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSelectImageClicked(View view) {
        requestStoragePermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RoundButtonBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Same preferences file that PurchaseMemberActivity opens, so keys written in either
        // activity are read by the other.
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        Window window = getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds makes
        // the window paint the status bar itself instead of laying content under it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        selectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.create();
        // Null means no image has been chosen yet, and that selects the bundled default drawable
        // below.
        String drawerImagePath = preferences.getString("modify_drawer_image", null);
        if (drawerImagePath != null) {
            // Memory and disk caching are skipped because every pick is copied to the same name
            // pattern, so a cached copy could keep showing the old picture after a replacement.
            Glide.with(this)
                    .load(drawerImagePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.closeImage);
        } else {
            binding.closeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.post_drawer_image_default, null));
        }
        // Back uses the normal back handling; the done button starts the permission-then-gallery
        // flow rather than opening the gallery directly.
        binding.leftImage.setOnClickListener(this::onBackClicked);
        binding.doneTextRoundButton.setOnClickListener(this::onSelectImageClicked);
    }

    public final void openGallery8() {
        // Matching uses contains, so any stored value that includes "en_US" gives 2, "ft_CN" or
        // "zh_HK" gives 1, and the empty default or anything else gives 0.
        String currentLanguage = preferences.getString("settings_language", "");
        if (currentLanguage.contains("en_US")) {
            language = 2;
        } else if (currentLanguage.contains("ft_CN")) {
            language = 1;
        } else if (currentLanguage.contains("zh_HK")) {
            language = 1;
        } else {
            language = 0;
        }
        // Single image selection from the gallery, with no camera tile and no GIFs, sorted by
        // newest modification and shown in four columns; each intercept and tips listener is set
        // to null.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setCropEngine(new CropEngine())
                .setCompressEngine(new ImageCompressEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(null)
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(1)
                .setLanguage(language)
                .setQuerySortOrder("date_modified DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(3000)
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
                        for (LocalMedia media : result) {
                            // A cropped result is read from its crop output, otherwise from the
                            // original path; after cropping, getCutPath names the file that
                            // CropEngine's uCrop wrote.
                            var position = media.isCut() ? media.getCutPath() : media.getPath();
                            var file = new File(position);
                            if (file.exists()) {
                                // The copy goes into a primary_bg folder under the app's external
                                // files directory, named drawer_image plus the source's extension,
                                // so a new pick of the same type overwrites the previous file.
                                var absolutePath = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/primary_bg";
                                String extension = FileNameUtils.getFileExtension(position);
                                drawerImagePath = absolutePath + "/drawer_image" + extension;
                                var dest = new File(drawerImagePath);
                                try {
                                    // When the copy fails, the callback returns before saving, so
                                    // the preference still points at the earlier image and the
                                    // activity stays open.
                                    FileCollector.copyFile(file, dest);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // The path is stored only after a successful copy; apply writes it
                                // asynchronously, and then the activity closes.
                                preferences.edit().putString("modify_drawer_image", drawerImagePath).apply();
                                finish();
                                continue;
                            }
                            // When the file does not exist, a toast shows its path and the loop
                            // ends without saving anything.
                            Toast.makeText(PicturePreviewActivity.this, "position=" + position, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    // Cancelling the picker leaves the current image and this activity unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    public final void requestStoragePermission() {
        String[] permissions;
        // SDK levels above 32 request the image-only media permission; older levels request both
        // external storage permissions. Each scheme has its own preference key, so a grant
        // recorded under one does not hide the hint under the other.
        if (Build.VERSION.SDK_INT > 32) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            permissionKey = "allow_images_permission";
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            permissionKey = "allow_storage_permission";
        }
        // The explanatory snackbar is rebuilt on each request and shown only while no grant has
        // been recorded; both permission callbacks dismiss it.
        permissionSnackbar = SnackbarHelper.makeSnackbar("存储权限说明：用于选取本地图片以更改导航顶部图片", findViewById(android.R.id.content));
        showPermissionHintIfNotGranted(permissionKey, permissionSnackbar);
        PermissionRequester permissionRequester = PermissionRequester.with(this);
        PermissionRequest permissionRequest = new PermissionRequest.PermissionRequestBuilder().permissions(permissions).build();
        permissionRequester.request(permissionRequest, new PermissionCallback() {
            @Override
            public void onGranted() {
                SnackbarHelper.dismissSnackbar(permissionSnackbar);
                // Recording the grant stops the hint from showing on later requests; the gallery
                // then opens.
                preferences.edit().putBoolean(permissionKey, true).apply();
                openGallery8();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                SnackbarHelper.dismissSnackbar(permissionSnackbar);
                // On denial no gallery opens; only the denial message appears.
                MessageToast.show(PicturePreviewActivity.this, getResources().getString(R.string.grant_storage_denied), 0, 3);
            }
        });
    }

    public final void showPermissionHintIfNotGranted(String permissionKey, Snackbar snackbar) {
        // A missing key reads as false, so the hint keeps appearing until onGranted has stored
        // true.
        if (!preferences.getBoolean(permissionKey, false)) {
            SnackbarHelper.showSnackbar(snackbar);
        }
    }

    private class CropImageEngine implements UCropImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            if (!ActivityUtils.isContextAlive(context)) {
                return;
            }
            Glide.with(context)
                    .load(url)
                    .override(180, 180)
                    .into(imageView);
        }

        @Override
        public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
            if (!ActivityUtils.isContextAlive(context)) {
                return;
            }
            Glide.with(context)
                    .asBitmap()
                    .override(maxWidth, maxHeight)
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }
                    });
        }
    }

    /**
     * The picker calls onStartCrop when an image needs cropping. The work is handed to uCrop with
     * options from PictureHelper, and uCrop writes its output to destinationUri.
     */
    public class CropEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions(3, 2);
            // uCrop 2.2.0 crops one picture and decodes it itself (no data source, no image
            // engine); its result comes back to the picker's fragment under requestCode.
            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            // The intent is built with this activity as its context but launched from the picker's
            // fragment.
            fragment.startActivityForResult(uCrop.getIntent(PicturePreviewActivity.this), requestCode);
        }
    }
}
