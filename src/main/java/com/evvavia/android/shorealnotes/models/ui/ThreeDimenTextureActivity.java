/*
 * Shows a picture on an OpenGL surface through a TextureRenderer and lets the user swap it for
 * photos picked from the gallery. onCreate shows a progress dialog and loads the launch picture
 * with Glide from the "three_dimen_gallery" extra. When that picture arrives it is handed to the
 * renderer, the renderer is attached and the GL view is added to the container. A later gallery
 * pick decodes each chosen file, gives the renderer the last one and recycles the bitmaps from the
 * previous pick. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * reacts to the "change_current_picture" action.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialog.MessageFragment;

import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import util.ToolbarBinding;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.evvavia.dalnovio.R;

import java.util.ArrayList;
import java.util.List;

import render.TextureRenderer;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class ThreeDimenTextureActivity extends AppCompatActivity {
    public Bitmap currentBitmap;
    public float touchX,touchY;
    /**
     * The float cast on 9 makes this a floating-point division giving 0.5625; plain 9 / 16 would
     * be integer division and yield 0.
     */
    public final float aspectRatio = (float) 9 / 16; // 宽高比
    public final float fieldOfView = 36;  // 视野角度
    public GLSurfaceView glSurfaceView;
    public FrameLayout frameLayout;
    public TextureRenderer renderer;
    public Intent changeIntent;
    public PictureSelectorStyle selectorStyle;
    public ImageEngine imageEngine;
    public SharedPreferences preferences;
    public String languageSetting;
    public int languageCode;
    /**
     * Holds the bitmaps decoded from the latest gallery pick; onResult copies it before clearing
     * it so the earlier ones can still be recycled.
     */
    public List<Bitmap>bitmapList;
    public ImageView backButton,pickButton,generateButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_dimen);
        selectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.create();
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        languageSetting = preferences.getString("settings_language", "");
        // Maps the saved language string to a picker language code: text containing "en_US" gives
        // 2, text containing "ft_CN" or "zh_HK" gives 1, and anything else, including the empty
        // default, gives 0. The checks run in that order, so a value holding both "en_US" and
        // "zh_HK" yields 2.
        if (languageSetting.contains("en_US"))languageCode = 2; else if (languageSetting.contains("ft_CN") || languageSetting.contains("zh_HK"))languageCode = 1; else languageCode = 0;
        changeIntent = new Intent();
        // Carries the same action string that the receiver below is registered for.
        changeIntent.setAction("change_current_picture");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_current_picture");
        registerReceiver(pictureChangeReceiver,intentFilter);
        backButton = (ImageView) findViewById(R.id.back_button);
        pickButton = (ImageView) findViewById(R.id.pick_button);
        generateButton = (ImageView) findViewById(R.id.generate_texture_button);
        generateButton.setOnClickListener(view -> showRestrictedToast(view));
        frameLayout = (FrameLayout) findViewById(R.id.textureView_container);
        backButton.setOnClickListener(view -> onBackClick(view));
        bitmapList = new ArrayList<>();
        // The progress dialog stays up until onResourceReady dismisses it.
        MessageFragment d = MessageFragment.newInstance("");
        d.show(getSupportFragmentManager(),"ProgressDialogFragment");
        if (glSurfaceView == null) {
            glSurfaceView = new GLSurfaceView(this);
        }
        // GLSurfaceView requires the EGL context factory to be set before setRenderer, which here
        // runs only once a picture is ready.
        glSurfaceView.setEGLContextFactory(ToolbarBinding.createEglContextFactory());
        renderer = new TextureRenderer(this);
        pickButton.setOnClickListener(view -> onPickClick(view));
        // Glide decodes the launch image scaled and center-cropped to a 500 by 500 target and
        // shows the placeholder drawable while loading.
        Glide.with(this)
                .asBitmap() // 以Bitmap形式加载
                .override(500,500)
                .centerCrop()
                .placeholder(R.drawable.error_loading)
                .load(getIntent().getStringExtra("three_dimen_gallery"))
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                d.dismiss();
                currentBitmap = resource;
                renderer.setBitmap(currentBitmap);
                // setRenderer may be called only once per GLSurfaceView, and it runs before
                // addView so the view already has a renderer, with the bitmap set, when it is
                // attached.
                glSurfaceView.setRenderer(renderer);
                frameLayout.addView(glSurfaceView);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }
        });
    }

    private void onPickClick(View v) {
        openGallery();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Stores the latest touch position in touchX and touchY and returns true, so every touch that
     * reaches the activity counts as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(); // 获取手指的X坐标
        float y = event.getY(); // 获取手指的Y坐标
        int action = event.getAction(); // 获取触摸事件的类型
        touchX = x;touchY = y;
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { // 手机键盘事件
        // Key-up events are left to default handling.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Consumes every trackball event without acting on it.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }

    /**
     * On any non-null broadcast, replaces currentBitmap with the bundled platycodon drawable,
     * shows its height in a toast and resumes the GL view's rendering thread.
     */
    public final BroadcastReceiver pictureChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                currentBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.platycodon);
                ToastUtils.showShort(currentBitmap.getHeight()+"nnnn");
                glSurfaceView.onResume();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; the receiver is a final field, so it exists for
        // the whole life of the activity.
        if (pictureChangeReceiver != null) unregisterReceiver(pictureChangeReceiver);
        super.onDestroy();
    }

    /**
     * Bound to the generate button; shows a fixed notice that video generation stays locked until
     * the app has been used on 30 consecutive days.
     */
    public static void showRestrictedToast(View v) {
        ToastUtils.showShort("您当前连续启用app的天数不足30天，暂时无法使用生成视频功能");
    }

    /**
     * Frees a bitmap's pixel memory; a null or already recycled bitmap is left alone, so passing
     * the same bitmap twice does nothing the second time.
     */
    public static void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()){
            b.recycle();
        }
    }

    /**
     * Opens the image picker for 1 to 6 images, listed with the most recently modified first, with
     * no camera entry and no GIFs, using the language code chosen in onCreate; the chosen files
     * arrive in onResult.
     */
    public final void openGallery() {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(ImageEngineFactory.create())
                .setCompressEngine(new ImageCompressEngine())
                .setSelectionMode(2)
                .setLanguage(languageCode)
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
                .setMaxSelectNum(6)
                .setMinSelectNum(1)
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = "";
                        ArrayList<String> resultList = new ArrayList<>();
                        // 回收之前的bitmap
                        List<Bitmap> previousBitmaps = new ArrayList<>(bitmapList);
                        bitmapList.clear(); // 清空列表
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            Log.e("TAG", "压缩::" + media.getCompressPath());
                            Log.e("TAG", "原图::" + media.getPath());
                            Log.e("TAG", "裁剪::" + media.getCutPath());
                            Log.e("TAG", "是否开启原图::" + media.isOriginal());
                            Log.e("TAG", "原图路径::" + media.getOriginalPath());
                            Uri uri = null;
                            // A compressed result is read from its compressed copy and any other
                            // from its original path; PictureFileUtils then resolves the URI to a
                            // file path that ImageUtils decodes.
                            if (media.isCompressed()){ // 压缩了，拿压缩的uri
                                uri = Uri.parse(media.getCompressPath());
                            }
                            else if (!media.isCompressed()){ // 没压缩拿原始的uri
                                uri = Uri.parse(media.getPath());
                            }
                            path = PictureFileUtils.getPath(DalnovioNotes.getAppContext(),uri);
                            // Each decoded image also becomes currentBitmap, so after the loop it
                            // holds the last one picked; picking three images leaves three in
                            // bitmapList and the third in the renderer.
                            currentBitmap = ImageUtils.getBitmap(path);
                            bitmapList.add(currentBitmap);
                        }
                        // The view is set up once; a later pick only hands the renderer its picture.
                        renderer.setBitmap(currentBitmap);
                        // Recycling runs after setBitmap, so the renderer has already moved to the
                        // new bitmap when the old pixels are freed.
                        for (Bitmap previous : previousBitmaps) {
                            recycleBitmap(previous);
                        }
                        // Once the GL view has a parent it already owns a renderer, and a second
                        // setRenderer call on a GLSurfaceView throws, so later picks stop here.
                        if (glSurfaceView.getParent() != null) return;
                        glSurfaceView.setRenderer(renderer);
                        frameLayout.addView(glSurfaceView);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
