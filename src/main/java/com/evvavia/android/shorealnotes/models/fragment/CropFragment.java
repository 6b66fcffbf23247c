/*
 * Runs the image editor's crop page on uCrop's GestureCropImageView. showCropView flips the editor
 * to the crop view, and saveCroppedBitmap writes the current display bitmap to a file and loads it
 * into the crop view from there. Three panels switch between aspect ratios, a rotation wheel and a
 * zoom wheel. startCrop shows a progress dialog and runs cropAndSave on the activity's executor;
 * the callback stores the bitmap field and posts onCropFinished to the main thread, which
 * dismisses the dialog and, on success, makes the result the display bitmap and returns to page 0.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.ImageEditActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.util.SelectedStateListDrawable;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.compat.ContextResources;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.backup2.MediaUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;

import app.binding.ImageEditorBinding;
import app.binding.PlayerControlsBinding;

/**
 * 裁剪页面
 */
public class CropFragment extends BaseImageEditFragment {

    /**
     * One frame per entry of aspectRatios, in the same order, so index 2 is the entry selected by
     * default.
     */
    public List<ViewGroup> ratioViews = new ArrayList<>();
    public ArrayList<AspectRatio> aspectRatios;

    public OverlayView overlayView;
    public GestureCropImageView cropImageView; //裁剪控件
    /**
     * Both name fixed files in the crop directory, so each new crop session overwrites the
     * previous ones.
     */
    public Uri sourceUri, outputUri; //源文件地址和保存地址
    /**
     * Passed to uCrop with the activity's compress format when the crop is saved.
     */
    public int compressQuality = 100; //保存图片的压缩质量

    public PlayerControlsBinding binding;
    public Transition animator;
    /**
     * Cleared before each crop and set only on success; null makes onCropFinished leave the crop
     * page open.
     */
    public Bitmap bitmap;

    /**
     * Shared by the three panels, so one handler switches between modes.
     */
    public final View.OnClickListener widgetClickListener = view -> onWidgetClicked(view);

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    /**
     * Runs on the executor; both callback branches go through postFinish, so the progress dialog
     * is dismissed on the main thread even when cropping fails.
     */
    private void cropAndSave() {
        bitmap = null;
        cropImageView.cropAndSaveImage(imageEditActivity.compressFormat, compressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                // Reads the saved crop back from disk into the field that onCropFinished checks.
                bitmap = ImageUtils.getBitmap(resultUri.getPath());
                postFinish(); //裁剪完成
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                ToastUtils.showShort("图片裁剪失败！");
                postFinish();
            }
        });
    }

    public void startCrop() {
        // The dialog is dismissed only in onCropFinished, so every crop attempt must end in
        // postFinish.
        imageEditActivity.progressDialog.show(imageEditActivity.getSupportFragmentManager(), "ProgressDialogFragment");
        imageEditActivity.executor.submit(this::cropAndSave);
    }

    /**
     * Undoes showCropView: shows the image view with the display bitmap again, sets page 0 and
     * flips back, pairing showPrevious with the showNext there.
     */
    public void showResultView(ImageEditActivity editActivity, ImageEditorBinding editorBinding) {
        // displayBitmap有可能被裁剪编辑过，所以需要重新设置为ImageView
        editorBinding.imageView.setVisibility(View.VISIBLE);
        editorBinding.undoButton.setVisibility(View.VISIBLE);
        editorBinding.redoButton.setImageDrawable(ContextResources.getDrawable(editActivity, 2131231224));
        editorBinding.imageView.setImageBitmap(editActivity.getDisplayBitmap());
        editActivity.currentPage = 0;
        editorBinding.pager.setCurrentItem(0);
        editorBinding.cropView.setVisibility(View.GONE);
        editorBinding.viewFlipper.showPrevious();
    }

    // 保存裁剪的文件
    public final void saveCroppedBitmap(Bitmap bitmap, ImageEditActivity editActivity) {
        // Emits the bitmap once; subscribeOn puts the emission on an io thread, but observeOn
        // delivers onNext and onComplete on the main thread, so the file write below runs there.
        Observable.<Bitmap>create(emitter -> {
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registered with the activity so the activity can dispose of the
                        // subscription.
                        editActivity.addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Bitmap bitmap) {
                        String path = editActivity.getExternalFilesDir(null)+"/crop/";
                        File file = new File(path);
                        if (!file.exists()){
                            file.mkdirs();
                        }
                        String output = "budgerigar"+".jpeg";
                        String source = "seagull"+".jpeg";
                        // Must name the same file that saveBitmapToAppDir writes below: the source
                        // name inside the crop folder of getExternalFilesDir.
                        sourceUri = Uri.parse("file://"+path+source);
                        file = new File(file, output);
                        // The file uCrop writes the cropped image to; onBitmapCropped later reads
                        // it back through resultUri.
                        outputUri = Uri.fromFile(file);
                        MediaUtils.saveBitmapToAppDir(editActivity,bitmap,"crop", source, editActivity.compressFormat);
                    }

                    @Override
                    public void onComplete() {
                        // Safe to read the URIs here: onNext has already set them.
                        // uCrop 2.2.0 loads the picture from the two uris alone and reports a
                        // failed load by throwing.
                        try {
                            cropImageView.setImageUri(sourceUri,outputUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort("图片加载失败！");
                            // On a load failure the editor goes back to page 0 with its display
                            // bitmap unchanged.
                            showResultView(editActivity, editorHelper);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public final void initCropViews() {
        // Must run before configureOverlay and setWidgetState, which dereference these fields.
        cropImageView = editorHelper.cropView.getCropImageView();
        overlayView = editorHelper.cropView.getOverlayView();
        cropImageView.setTransformImageListener(transformListener);
    }

    public void showCropView(ImageEditActivity editActivity, ImageEditorBinding editorBinding) {
        // Page 2 marks crop mode; showResultView resets it to 0.
        editActivity.currentPage = 2;
        editorBinding.imageView.setImageBitmap(editActivity.getDisplayBitmap());
        editorBinding.imageView.setVisibility(View.GONE);
        editorBinding.cropView.setVisibility(View.VISIBLE);
        editorBinding.undoButton.setVisibility(View.GONE);
        cropImageView = editorBinding.cropView.getCropImageView();
        // Loading is asynchronous, so the flipper shows the crop view before the image arrives;
        // onLoadComplete then fades it in.
        saveCroppedBitmap(editActivity.getDisplayBitmap(), editActivity);
        editorBinding.viewFlipper.showNext();
    }

    public final void configureOverlay() {
        // The maximum zoom becomes five times the minimum scale.
        cropImageView.setMaxScaleMultiplier(5.0f);

        overlayView.setFreestyleCropEnabled(true);
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(Color.WHITE);
        overlayView.setCropFrameStrokeWidth(1);
        overlayView.setShowCropGrid(true);
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        overlayView.setCropGridColor(Color.WHITE);
        overlayView.setCropGridStrokeWidth(1);

        float targetAspectRatio = Float.NaN;
        // targetAspectRatio is fixed at NaN, so this always passes 0.0f.
        cropImageView.setTargetAspectRatio(!Float.isNaN(targetAspectRatio) ? targetAspectRatio : 0.0f);
    }

    public final void postFinish() {
        // Uses a fresh main-looper handler on each call, so onCropFinished touches views on the
        // main thread whichever thread calls this.
        new Handler(Looper.getMainLooper())
                .post(this::onCropFinished);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PlayerControlsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupViews fetches cropImageView and overlayView, which setupOverlay and
        // setInitialState then use.
        setupViews();
        setupOverlay();
        setInitialState();
    }

    private void onCropFinished() {
        // Dismissed before the null check so a failed crop also clears the dialog.
        imageEditActivity.progressDialog.dismiss();
        if (bitmap==null) return;
        imageEditActivity.setDisplayBitmap(bitmap,true);
        showResultView(imageEditActivity,editorHelper);
    }

    public TransformImageView.TransformImageListener transformListener =
            new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {
                    // Called by the crop view as the image turns, keeping the angle label current.
                    setAngleText(currentAngle);
                }

                @Override
                public void onScale(float currentScale) {
                    setScaleText(currentScale);
                }

                @Override
                public void onLoadComplete() {
                    // ViewPropertyAnimator starts without an explicit start() call and fades the
                    // view to full opacity over 300 ms.
                    editorHelper.cropView.animate()
                            .alpha(1)
                            .setDuration(300)
                            .setInterpolator(new AccelerateInterpolator());
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {
                    // A failed load closes the whole editor activity, not just this page.
                    imageEditActivity.finish();
                }
            };

    private void onWidgetClicked(View view) {
        // Tapping the panel that is already active does nothing.
        if (!view.isSelected()) {
            setWidgetState(view.getId());
        }
    }

    public final void enableScaleMode() {
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);
    }

    public final void setupOverlay() {
        configureOverlay();
    }

    // 裁剪比例切换设置
    public final void setupAspectRatios() {
        // Five choices; the third has a localized label and zero sides and is the one selected
        // below.
        aspectRatios = new ArrayList<>();

        aspectRatios.add(new AspectRatio("1:1", 1, 1));
        aspectRatios.add(new AspectRatio("3:4", 3, 4));
        aspectRatios.add(new AspectRatio(getString(2131887424).toUpperCase(), 0, 0));
        aspectRatios.add(new AspectRatio("3:2", 3, 2));
        aspectRatios.add(new AspectRatio("16:9", 16, 9));

        // Width 0 with weight 1 splits seekBarLayout equally among the five frames; the same
        // params object is reused for each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        for (AspectRatio ratio : aspectRatios) {
            FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(2131493401, null);
            frameLayout.setLayoutParams(lp);

            AspectRatioTextView ratioTextView = (AspectRatioTextView) frameLayout.getChildAt(0);
            ratioTextView.setActiveColor(Color.parseColor("#33C710"));
            ratioTextView.setAspectRatio(ratio);

            binding.seekBarLayout.addView(frameLayout);
            ratioViews.add(frameLayout);
        }

        ratioViews.get(2).setSelected(true);

        for (final ViewGroup ratioView : ratioViews) {
            ratioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AspectRatioTextView ratioTextView =
                            (AspectRatioTextView) ((ViewGroup) v).getChildAt(0);
                    // Passes whether the tapped frame is already active, so AspectRatioTextView
                    // can treat a repeat tap differently from a first one; the image is then
                    // re-fitted to the new crop bounds.
                    cropImageView.setTargetAspectRatio(ratioTextView
                            .getAspectRatio(v.isSelected()));
                    cropImageView.setImageToWrapCropBounds();
                    // Only a switch to another frame changes the selection, and afterwards only
                    // the tapped frame is selected.
                    if (!v.isSelected()) {
                        for (final ViewGroup ratioView : ratioViews) {
                            ratioView.setSelected(ratioView == v);
                        }
                    }
                }
            });
        }
    }

    // 设置旋转的轮盘
    public final void setupRotationControls() {
        binding.volumeControls.scrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float totalDistance) {
                // Wheel distance is divided by 42 to give degrees, e.g. a delta of 84 turns the
                // image 2°.
                cropImageView.postRotate((delta / 42));
            }

            @Override
            public void onScrollEnd() {
                // Snaps the image back to cover the crop frame once scrolling stops.
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                // Stops any running snap animation so it does not fight the new gesture.
                cropImageView.cancelAllAnimations();
            }
        });
        binding.volumeControls.scrollWheel.setMiddleLineColor(Color.parseColor("#33C710"));
        binding.volumeControls.leftFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRotation();
            }
        });
        binding.volumeControls.rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateByAngle(90);
            }
        });

        setAngleTextColor(Color.parseColor("#33C710"));
    }

    public final void resetRotation() {
        // Rotating by the negative of the current angle returns to 0, e.g. at 37.5° this calls
        // postRotate(-37.5).
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        cropImageView.setImageToWrapCropBounds();
    }

    public final void rotateByAngle(int angle) {
        cropImageView.postRotate(angle);
        cropImageView.setImageToWrapCropBounds();
    }

    public final void setAngleText(float angle) {
        if (binding.totalTimeText != null) {
            // One decimal in the default locale, e.g. 37.46 shows as "37.5°"; the null check
            // covers layouts without this view.
            binding.totalTimeText.setText(String.format(Locale.getDefault(), "%.1f°", angle));
        }
    }

    public final void setAngleTextColor(int color) {
        if (binding.totalTimeText != null) {
            binding.totalTimeText.setTextColor(color);
        }
    }

    // 设置默认的裁剪状态
    public final void setInitialState() {
        setWidgetState(R.id.left_panel);
    }

    public final void setScaleText(float scale) {
        if (binding.fileNameText != null) {
            // The scale is shown as a truncated percent: 1.257 gives 125%.
            binding.fileNameText.setText(String.format(Locale.getDefault(), "%d%%", (int) (scale * 100)));
        }
    }

    public final void setScaleTextColor(int color) {
        if (binding.fileNameText != null) {
            binding.fileNameText.setTextColor(color);
        }
    }

    public final void setWidgetState(int stateViewId) {
        // A panel is selected only if its id matches, so an unknown id clears all three panels and
        // hides every control row.
        binding.leftPanel.setSelected(stateViewId == R.id.left_panel);
        binding.centerPanel.setSelected(stateViewId == R.id.center_panel);
        binding.rightPanel.setSelected(stateViewId == R.id.right_panel);

        // The left panel shows the ratio row, the center panel the rotation wheel and the right
        // panel the zoom wheel.
        binding.seekBarLayout.setVisibility(stateViewId == R.id.left_panel ? View.VISIBLE : View.GONE);
        binding.volumeControls.getRoot().setVisibility(stateViewId == R.id.center_panel ? View.VISIBLE : View.GONE);
        binding.brightnessControls.getRoot().setVisibility(stateViewId == R.id.right_panel ? View.VISIBLE : View.GONE);

        // Only the center panel allows rotation; left, right and any other id keep scaling on and
        // rotation off.
        if (stateViewId == R.id.right_panel) {
            enableScaleMode(); // 进行图片缩放
        } else if (stateViewId == R.id.center_panel) {
            cropImageView.setScaleEnabled(false);
            cropImageView.setRotateEnabled(true); // 进行图片旋转
        } else {
            enableScaleMode();
        }
    }

    public final void setupZoomControls() {
        binding.brightnessControls.scrollWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float totalDistance) {
                // The step is delta times one 15000th of the scale range: with min 1, max 5 and
                // delta 300, 300 × 4 / 15000 = 0.08 is added to the current scale; a delta of 0
                // goes to zoomOutImage with the scale unchanged.
                if (delta > 0) {
                    // 放大
                    cropImageView.zoomInImage(cropImageView.getCurrentScale()
                            + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / 15000));
                } else {
                    // 缩小
                    cropImageView.zoomOutImage(cropImageView.getCurrentScale()
                            + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / 15000));
                }
            }

            @Override
            public void onScrollEnd() {
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                cropImageView.cancelAllAnimations();
            }
        });
        binding.brightnessControls.scrollWheel.setMiddleLineColor(Color.parseColor("#33C710"));

        setScaleTextColor(Color.parseColor("#33C710"));
    }

    public final void tintIcons() {
        // Wraps each drawable so it draws in the green accent when selected.
        binding.lockButton.setImageDrawable(new SelectedStateListDrawable(binding.lockButton.getDrawable(), Color.parseColor("#33C710")));
        binding.rewindButton.setImageDrawable(new SelectedStateListDrawable(binding.rewindButton.getDrawable(), Color.parseColor("#33C710")));
        binding.forwardButton.setImageDrawable(new SelectedStateListDrawable(binding.forwardButton.getDrawable(), Color.parseColor("#33C710")));
    }

    public final void setupViews() {
        // Runs first, since the listeners and setups below rely on cropImageView.
        initCropViews();

        animator = new AutoTransition();
        animator.setDuration(50L);

        binding.leftPanel.setOnClickListener(widgetClickListener);
        binding.centerPanel.setOnClickListener(widgetClickListener);
        binding.rightPanel.setOnClickListener(widgetClickListener);

        setupAspectRatios();
        setupRotationControls();
        setupZoomControls();
        tintIcons();
    }
}
