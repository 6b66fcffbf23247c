/*
 * Lets the user preview GPUImage filters on one image named by the launching intent, tune them
 * with two seek bars, four mode radio buttons and taps, and write the result to app-specific
 * external storage. onCreate binds views, configures the image loader and the horizontal filter
 * list, then initEditor loads sourceBitmap and wires every listener. Most redraws call
 * FilterUtils.applyFilter with the selected list position plus one, the text colour and the tap
 * ratios, on filteredBitmap when it is set and otherwise on sourceBitmap. Slider values, the
 * stretch mode, the picked image path and a random icon are pushed into FilterUtils setters before
 * the redraw that uses them. Saving runs SaveImageTask, which captures the GPUImageView off the UI
 * thread, may stamp a corner text watermark, compresses with the chosen format and quality, and
 * after the media scan either returns the file to the caller or, when sharing, reloads it as the
 * new source.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;
import app.notes.core.common.ui.adapter.FilterAdapter;
import app.ui.dialog.ColorPickerDialogBuilder;
import app.notes.core.common.ui.listener.RecyclerItemClickListener;
import app.backup2.BitmapMirror;
import app.notes.core.common.utils.ContextUtils;
import app.util.PictureHelper;
import app.notes.core.common.utils.FilterUtils;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.WatermarkUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import builder.OnColorPickedListener;
import colorpicker.OnColorChangedListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

/**
 * 主要功能：图片编辑
 */
public class GpuImageActivity extends AppCompatActivity {
    // 是否分享图片操作
    public boolean isShareAction;
    // 设置图标ID
    public int iconResId;
    // 设置随机数
    public int iconVariant;
    // 是否设置字体水印
    public boolean textWatermarkEnabled;
    // 设置字体水印颜色
    public int watermarkColor;
    /**
     * Container of the second (intensity) seek bar; setupFilterList shows it only for list
     * positions 8, 16 to 21 and 29.
     */
    public RelativeLayout sliderPanel;
    public TextView sliderLabel;
    // 语言索引
    public int languageIndex;

    /**
     * Stretch modes sent to FilterUtils.setMode. initEditor binds each one to a single radio
     * button, and only RATIO_THICKNESS_MODE switches modeLabel to the ratio caption; the other
     * three show the slope caption.
     */
    private static final int PIXEL_STRETCH_MODE = 0;
    private static final int RATIO_STRETCH_MODE = 1;
    private static final int THICKNESS_RATIO_MODE = 2;
    private static final int RATIO_THICKNESS_MODE = 3;

    /**
     * Starting value only; initEditor replaces it from whichever radio button is checked in the
     * layout before any listener is attached.
     */
    public int selectedMode = THICKNESS_RATIO_MODE;
    //触控点X比例
    public float touchX = 0.5f;
    //触控点Y比例
    public float touchY = 0.5f;
    /**
     * Crop aspect values given to PictureHelper.createCropOptions by CropEngine. openGallery2 sets
     * them to a tenth of the source size, e.g. a 1080 x 1920 source gives 108 and 192; until then
     * both stay 1.
     */
    public int stepX = 1, stepY = 1;

    public RelativeLayout angleLayout;
    public AppCompatRadioButton radiusRadio, angleRadio, pixelRadio, ratioRadio;
    public TextView modeLabel;
    /**
     * Rendering target for every redraw; SaveImageTask captures what this view shows, so the saved
     * file is the filtered result rather than sourceBitmap.
     */
    public GPUImageView imageView;
    public LocalMedia mSelectedImage;

    public SeekBar mSeekBar, intensitySeekBar;
    public RecyclerView mRecyclerView;

    public SharedPreferences preferences;

    public PictureSelectorStyle selectorStyle;
    public ImageEngine imageEngine;

    /**
     * Loaded in initEditor, replaced by reloadSourceBitmap after a share save, and recycled in
     * onDestroy.
     */
    public Bitmap sourceBitmap;
    public GPUImage gpuImage;

    public String imageUri;
    /**
     * Initial progress of both seek bars out of their maximum of 100, and the first parameter and
     * intensity handed to FilterUtils.
     */
    public int defaultStrength = 30;

    //绘制颜色
    public int textColor = Color.RED;
    /**
     * Copy of filterNameArray used as the adapter's data, so list positions and array indexes line
     * up.
     */
    public List<String> mList;
    public String[] filterNameArray;
    //滤镜 Adapter
    public FilterAdapter filterAdapter;
    //用户选择处理方式
    public int filterIndex = 0;
    //处理后的bitmap
    public Bitmap filteredBitmap;
    //字体水印bitmap
    public Bitmap watermarkedBitmap;
    //图片保存格式
    public Bitmap.CompressFormat outputFormat;
    //图片保存名称
    public String outputFileName;
    /**
     * Shared loader singleton; it must be initialised in onCreate before initEditor calls
     * loadImageSync on it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    //参数调节
    public int strengthStep = 3;
    //图片的保存质量参数
    public int quality = 100;
    //是否改动过
    public boolean isModified;
    //是否使用默认保存格式
    public boolean hasChanges;
    /**
     * MIME type from the "imageType" extra. initEditor and the default-format menu call equals on
     * it, so the launching intent has to supply it.
     */
    public String imageMimeType;
    /**
     * When non-null, initEditor loads the image from this path in preference to imageUri.
     */
    public String cachedPath;

    private Bitmap.CompressFormat getOutputFormat() {
        return outputFormat;
    }

    private Bitmap.CompressFormat setOutputFormat(Bitmap.CompressFormat outputFormat) {
        this.outputFormat = outputFormat;
        return outputFormat;
    }

    private boolean isModified() {
        return isModified;
    }

    private String getOutputFileName() {
        return outputFileName;
    }

    private int getStrengthStep() {
        return strengthStep;
    }

    private int setStrengthStep(int strengthStep) {
        this.strengthStep = strengthStep;
        return strengthStep;
    }

    private SeekBar getParameterSeekBar() {
        return mSeekBar;
    }

    private FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }

    private int getQuality() {
        return quality;
    }

    private GPUImage getGpuImage() {
        return gpuImage;
    }

    private Bitmap setFilteredBitmap(Bitmap filteredBitmap) {
        this.filteredBitmap = filteredBitmap;
        return filteredBitmap;
    }

    private Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    private String[] getFilterNameArray() {
        return filterNameArray;
    }

    private Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    private Bitmap setWatermarkedBitmap(Bitmap watermarkedBitmap) {
        this.watermarkedBitmap = watermarkedBitmap;
        return watermarkedBitmap;
    }

    private Bitmap getWatermarkedBitmap() {
        return watermarkedBitmap;
    }

    private int getTextColor() {
        return textColor;
    }

    private int setTextColor(int textColor) {
        this.textColor = textColor;
        return textColor;
    }

    private float getTouchX() {
        return touchX;
    }

    private float setTouchX(float touchX) {
        this.touchX = touchX;
        return touchX;
    }

    private float getTouchY() {
        return touchY;
    }

    private float setTouchY(float touchY) {
        this.touchY = touchY;
        return touchY;
    }

    private GPUImageView getImageView() {
        return imageView;
    }

    private int getFilterIndex() {
        return filterIndex;
    }

    private int setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
        return filterIndex;
    }

    private LocalMedia getSelectedMedia() {
        return mSelectedImage;
    }

    private LocalMedia setSelectedMedia(LocalMedia selectedMedia) {
        mSelectedImage = selectedMedia;
        return selectedMedia;
    }

    private String getUrlPath() {
        return mUrlPath;
    }

    private String setUrlPath(String urlPath) {
        mUrlPath = urlPath;
        return urlPath;
    }

    private int getStepX() {
        return stepX;
    }

    private int setIconVariant(int iconVariant) {
        this.iconVariant = iconVariant;
        return iconVariant;
    }

    private int getIconVariant() {
        return iconVariant;
    }

    private int getStepY() {
        return stepY;
    }

    private int getIconResId() {
        return iconResId;
    }

    private boolean setTextWatermarkEnabled(boolean textWatermarkEnabled) {
        this.textWatermarkEnabled = textWatermarkEnabled;
        return textWatermarkEnabled;
    }

    private int setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return iconResId;
    }

    private boolean isTextWatermarkEnabled() {
        return textWatermarkEnabled;
    }

    private int getWatermarkColor() {
        return watermarkColor;
    }

    private int setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
        return watermarkColor;
    }

    private boolean isShareAction() {
        return isShareAction;
    }

    private TextView getSliderLabel() {
        return sliderLabel;
    }

    private RelativeLayout getSliderPanel() {
        return sliderPanel;
    }

    private GPUImageView.OnPictureSavedListener getSaveCallback() {
        return saveCallback;
    }

    /**
     * Thin wrapper so the list listener can resize both seek bars through one call.
     */
    private void applySeekBarWidth(double scale) {
        setSeekBarWidth(scale);
    }

    private RelativeLayout getAngleLayout() {
        return angleLayout;
    }

    private TextView getModeLabel() {
        return modeLabel;
    }

    /**
     * Opens a flower-wheel colour picker seeded with green and five preset swatches. Only the OK
     * button applies anything: it stores the colour and redraws filter filterPosition + 1 on
     * filteredBitmap when set, else on sourceBitmap. The dialog is shown and then styled, and the
     * method returns at once, so its return value is the colour held before the user picks.
     */
    public final int showColorPicker(int filterPosition) {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(getString(R.string.dialog_title_choose_color));
        builder.showAlphaSlider(true);
        builder.showLightnessSlider(true);
        builder.showColorEdit(true);
        builder.setColorEditTextColor(getResources().getColor(R.color.btn_color_white, null));
        // Five picker slots, matching the five preset colours passed next.
        builder.setPickerCount(5);
        builder.initialColors(new int[]{
                0xFF00FF00, 0xFFFF0000, 0xFF0000FF, 0xFFFFFF00, 0xFF000000
        });
        builder.initialColor(Color.parseColor("#33C710"));
        builder.wheelType(PickColorView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        // Live changes inside the wheel do not redraw; the image only changes once OK is pressed.
        builder.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
            }
        });
        builder.setPositiveButton(getString(R.string.action_ok), new OnColorPickedListener() {
            @Override
            public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                setTextColor(selectedColor);
                if (getFilteredBitmap() != null) {
                    // List positions are zero-based and applyFilter is always given position plus
                    // one, so list item 9 is passed as 10.
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getFilteredBitmap(), filterPosition + 1, getTextColor(), getTouchX(), getTouchY()));
                } else {
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getSourceBitmap(), filterPosition + 1, getTextColor(), getTouchX(), getTouchY()));
                }
            }
        });
        // Cancelling leaves textColor and the displayed image unchanged.
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog dialog = builder.build();
        dialog.show();
        // Background and width are applied to the dialog's window after show(); the window's
        // current attributes are read, changed and written back.
        Drawable bg = ContextCompat.getDrawable(this, R.drawable.alert_bg);
        dialog.getWindow().setBackgroundDrawable(bg);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 宽度为屏幕宽度的90%，最大900px
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) {
            // Example: a 1080 px wide screen gives 972, which is capped to 900; a 720 px screen
            // gives 648, used as is.
            params.width = 900;
        } else params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        dialog.getWindow().setAttributes(params);
        // This is the colour before the choice, since the OK callback runs later.
        return textColor;
    }

    private String setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
        return outputFileName;
    }


    /**
     * Path of the last gallery pick, the crop output when the pick was cropped; it is handed to
     * FilterUtils.setImagePath.
     */
    public String mUrlPath;

    /**
     * 打开图片选择器
     */
    public final void openGallery2() {
        //图片选择过程是可取消操作，如果第一次选择时取消选择则没有返回值
        //裁剪比例x值
        stepX = sourceBitmap.getWidth() / 10;
        //裁剪比例y值
        stepY = sourceBitmap.getHeight() / 10;
        // Maps the stored "settings_language" to the selector's language index: a value containing
        // en_US gives 2, ft_CN or zh_HK gives 1, and any other value or a missing key gives 0.
        String lang = preferences.getString("settings_language", null);
        if (lang != null && lang.contains("en_US")) {
            languageIndex = 2;
        } else if (lang != null && (lang.contains("ft_CN") || lang.contains("zh_HK"))) {
            languageIndex = 1;
        } else {
            languageIndex = 0;
        }
        // Single image, no GIFs, direct return after one pick, cropping through CropEngine and
        // compression through ImageCompressEngine. stepX and stepY were computed just above from
        // sourceBitmap, so sourceBitmap must already be loaded when this runs.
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
                .setSelectionMode(1) // 单选模式
                .setLanguage(languageIndex)
                .setQuerySortOrder("date_modified DESC") // 查询排序值
                .isDisplayTimeAxis(true) // 是否显示时间轴效果
                .isOnlyObtainSandboxDir(false) // 是否只获取沙盒目录内的资源
                .isPageStrategy(true) // 是否开启分页策略
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true) // 是否开启点击声音
                .isFastSlidingSelect(true) //快速手势-多选
                .setFilterMaxFileSize(3000L) // 图片大小过滤
                .isPreviewFullScreenMode(true) // 预览全屏模式
                .isPreviewZoomEffect(true) // 预览小窗口缩放效果
                .isPreviewImage(true) // 是否可以预览图片
                .isPreviewAudio(false) // 是否可以预览音频
                .setImageSpanCount(4) // 每行显示个数
                .isMaxSelectEnabledMask(true) // 选择数到了最大阀值列表是否启用蒙层效果
                .isDirectReturnSingle(true) // 单选模式下是否直接返回
                .setRecyclerAnimationMode(2) // RecyclerView动画效果
                .isGif(false)//不选择gif
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first entry is used, which fits the single-selection mode set
                        // above.
                        if (result.get(0) != null) {
                            // 将选择的图片赋值
                            setSelectedMedia(result.get(0));

                            // A cropped pick reports its crop output path; otherwise the original
                            // path is used.
                            if (getSelectedMedia().isCut()) { // 判断是否裁剪
                                setUrlPath(getSelectedMedia().getCutPath());
                            } else {
                                setUrlPath(getSelectedMedia().getPath());
                            }
                            // The path reaches FilterUtils before the redraw below, which runs the
                            // picker item's own filter, since openGallery2 is only reached from
                            // list positions above 44.
                            FilterUtils.setImagePath(getUrlPath());
                            // 将图片展示在界面上
                            if (getFilteredBitmap() != null) {
                                getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getFilteredBitmap(), getFilterIndex() + 1, getTextColor(), getTouchX(), getTouchY()));
                            } else {
                                getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getSourceBitmap(), getFilterIndex() + 1, getTextColor(), getTouchX(), getTouchY()));

                            }
                        }
                    }
                    // Cancelling keeps the previous selection, path and image.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Sets both seek bars to the same fraction of screen width, e.g. 0.8 on a 1080 px screen gives
     * 864 px and 0.9 gives 972 px.
     */
    public final void setSeekBarWidth(double widthMultiplier) {
        RelativeLayout.LayoutParams parameLayoutParams = (RelativeLayout.LayoutParams) getParameterSeekBar().getLayoutParams();
        parameLayoutParams.width = (int) (ScreenUtils.getScreenWidth() * widthMultiplier);
        getParameterSeekBar().setLayoutParams(parameLayoutParams);

        RelativeLayout.LayoutParams intensityLayoutParams = (RelativeLayout.LayoutParams) intensitySeekBar.getLayoutParams();
        intensityLayoutParams.width = (int) (ScreenUtils.getScreenWidth() * widthMultiplier);
        intensitySeekBar.setLayoutParams(intensityLayoutParams);
    }


    /**
     * Each button forwards its check changes together with the mode it stands for.
     */
    public final void bindRadioButton(final AppCompatRadioButton rdb,final int rdId) {
        rdb.setOnCheckedChangeListener((v, b) -> onRadioChecked(rdId, rdb, v, b));
    }

    /**
     * Runs on both check and uncheck. A check adopts the button's mode; either way the caption and
     * FilterUtils mode are refreshed from selectedMode, and the button's own state is set to
     * whether its mode is the current one. CompoundButton.setChecked only re-fires this listener
     * when the state really changes, so this does not loop. Example: checking ratioRadio sets mode
     * 1 and the slope caption.
     */
    private void onRadioChecked(final int currentMode,
                                final AppCompatRadioButton currentButton,
                                final CompoundButton v,
                                final boolean b) {
        if (b) {
            selectedMode = currentMode;
        }
        // Ratio caption for RATIO_THICKNESS_MODE, slope caption for the other three modes.
        modeLabel.setText(selectedMode == RATIO_THICKNESS_MODE ? "比例:" : "斜率:");
        //记录用户选择的模式
        FilterUtils.setMode(selectedMode);
        currentButton.setChecked(selectedMode == currentMode);
    }


    /**
     * Attaches a touch listener that drives the editor from the tapped list position: it records
     * the index, highlights the item and title, picks a random icon, decides the save watermark,
     * shows or hides the second slider with its captions, sets the strength step and parameter
     * bar, and finally opens the colour picker, opens the gallery or redraws.
     */
    public final void setupFilterList() {
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setFilterIndex(position);
                getFilterAdapter().setSelectedPosition(getFilterIndex());
                if (getSupportActionBar() != null) {
                    // Safe to index by position because the adapter was built from this same
                    // array.
                    getSupportActionBar().setTitle(getFilterNameArray()[position]);
                }
                // A new Random on each tap; variant 0 picks the first cover icon, 1 the second,
                // and 2 the tips icon.
                Random random = new Random();
                // 生成0到2之间的随机整数
                setIconVariant(random.nextInt(3));
                if (getIconVariant() == 0) {
                    setIconResId(R.drawable.icon_memo_cover_1);
                } else if (getIconVariant() == 1) {
                    setIconResId(R.drawable.icon_memo_cover_2);
                } else {
                    setIconResId(R.drawable.icon_notes_tips_push_success);
                }
                // Sent before any redraw below so the filter run for this tap already uses it.
                FilterUtils.setIconRes(getIconResId());
                //position 位置绘制字体水印
                setTextWatermarkEnabled(ArrayUtils.contains(new int[]{9, 11, 16, 19, 20, 21, 33, 38, 43}, position));
                // Stores a colour resource ID, not a colour; SaveImageTask converts it with
                // ContextCompat.getColor. Position 21 gets green, every other position red.
                setWatermarkColor(position == 21 ? R.color.btn_color_green : R.color.btn_color_red);
                // Positions 8, 16 to 21 and 29 show the second slider with the bars narrowed to
                // 80% of the screen; the angle row is visible only for 20.
                if (ArrayUtils.contains(new int[]{8, 16, 17, 18, 19, 20, 21, 29}, position)) {
                    applySeekBarWidth(0.8);
                    getSliderPanel().setVisibility(View.VISIBLE);
                    getSliderPanel().setVisibility(View.VISIBLE);
                    getSliderLabel().setVisibility(View.VISIBLE);
                    getAngleLayout().setVisibility(View.GONE);
                    getAngleLayout().setVisibility(position == 20 ? View.VISIBLE : View.GONE);
                    // Slider caption: 8 whitening, 20 angle, 21 strength, 29 colour temperature,
                    // the rest radius.
                    if (position == 8) {
                        getSliderLabel().setText("美白:");
                    } else if (position == 20) {
                        getSliderLabel().setText("角度:");
                    } else if (position == 21) {
                        getSliderLabel().setText("强度:");
                    } else if (position == 29) {
                        getSliderLabel().setText("色温:");
                    } else {
                        getSliderLabel().setText("半径:");
                    }

                    // Mode caption per position. Positions 17, 18 and 20 also switch output to
                    // honeyGlider.png in PNG, overriding the format chosen from the MIME type;
                    // that choice stays after picking other items until a format menu item changes
                    // it.
                    if (position == 16) {
                        getModeLabel().setText("角度:");
                    } else if (position == 17 || position == 18) {
                        //运行该分支处理，输出文件名更改
                        setOutputFileName("honeyGlider.png");
                        setOutputFormat(Bitmap.CompressFormat.PNG);
                        getModeLabel().setText("折射率:");
                    } else if (position == 19) {
                        getModeLabel().setText("比例:");
                    } else if (position == 20) {
                        //运行该分支处理，输出文件名更改
                        setOutputFileName("honeyGlider.png");
                        setOutputFormat(Bitmap.CompressFormat.PNG);
                        getModeLabel().setText("斜率:");
                    } else if (position == 29) {
                        getModeLabel().setText("色调:");
                    } else {
                        getModeLabel().setText("线宽:");
                    }
                } else {
                    // Every other position hides the second slider and widens the bars to 90% of
                    // the screen.
                    applySeekBarWidth(0.9);
                    getAngleLayout().setVisibility(View.GONE);
                    getSliderPanel().setVisibility(View.GONE);
                    getSliderLabel().setVisibility(View.GONE);
                }
                // For positions 8 to 46 the step is position + 1, e.g. 12 gives 13, which is the
                // same filter number the list redraw uses, so seek bar redraws apply the same
                // filter. Other positions get 25 and the parameter bar is hidden.
                if (position >= 8 && position <= 46)
                {
                    setStrengthStep(position + 1);
                    getParameterSeekBar().setVisibility(View.VISIBLE);
                }
                else {
                    setStrengthStep(25);
                    getParameterSeekBar().setVisibility(View.INVISIBLE);
                }
                // Positions 9 and 38 wait for the colour picker's OK before redrawing; positions
                // 45 and above open the gallery; all others redraw straight away.
                if (position == 38 || position == 9) {
                    showColorPicker(position);
                }
                //打开图片选择器
                else if (position > 44) {
                    openGallery2();
                } else {
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getFilteredBitmap() != null ? getFilteredBitmap() : getSourceBitmap(), position + 1, getTextColor(), getTouchX(), getTouchY()));
                }
                // Rebinds the whole list so the new selected position is highlighted.
                getFilterAdapter().notifyDataSetChanged();
            }

            // Long press only logs and returns false, so it does not claim the gesture.
            @Override
            public boolean onItemLongClick(View view, int position) {
                String filterInfo = "荔枝";
                LogUtils.i(filterInfo);
                return false;
            }
        }));
    }

    /**
     * Needs the views, imageLoader, filterNameArray and filterAdapter that onCreate sets up first.
     * Reads the "imageUri" and "imageType" extras, picks the default output format, shows the
     * original image, sets initial slider values, binds the list, seek bars and radio buttons, and
     * derives the stretch mode from the layout's checked button.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initEditor() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.no_image_24dp));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setTitle(filterNameArray[0]);
        }
        //直接适用原图，通过GpuImage进行渲染绘制
        gpuImage = new GPUImage(this);
        Uri imgUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        // Kept as a string because imageLoader.loadImageSync takes a URI string.
        imageUri = getIntent().getStringExtra("imageUri");
        imageMimeType = getIntent().getStringExtra("imageType");

        // 判断图片类型
        if (imageMimeType.equals("image/png")) {
            // PNG input keeps PNG output; any other type, including WebP or GIF, is saved as JPEG.
            outputFileName = "honeyGlider.png";
            outputFormat = Bitmap.CompressFormat.PNG;
        } else {
            outputFileName = "honeyGlider.jpg";
            outputFormat = Bitmap.CompressFormat.JPEG;
        }
        // 显示之前的图片
        sourceBitmap = imageLoader.loadImageSync(cachedPath == null ? imageUri : cachedPath);

        // Scales the whole image to fit inside the view without cropping.
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        //第一次加载原图并且展示
        imageView.setImage(sourceBitmap);
        // 设置SeekBar的初始值
        mSeekBar.setProgress(defaultStrength);
        intensitySeekBar.setProgress(defaultStrength);
        // FilterUtils starts at the same value the bars show, so the first filter run matches the
        // sliders.
        FilterUtils.setParameter(defaultStrength);
        FilterUtils.setIntensity(defaultStrength);
        // Tap listener that records the touch point as ratios of the view size.
        imageView.setOnTouchListener(imageTouchListener);
        // 绑定滤镜列表点击事件
        setupFilterList();

        // The progress of 30 was set under the default maximum of 100, so setting 100 here does
        // not change it.
        mSeekBar.setMax(100);
        intensitySeekBar.setMax(100);
        // Listeners are attached after the initial progress, so setting it above did not trigger a
        // redraw.
        setupSeekBars();
        // 获取当前选中的RadioButton
        if (pixelRadio.isChecked()) {
            // If none of the first three buttons is checked, the fourth mode is the fallback.
            selectedMode = PIXEL_STRETCH_MODE;
        } else if (ratioRadio.isChecked()) {
            selectedMode = RATIO_STRETCH_MODE;
        } else if (radiusRadio.isChecked()) {
            selectedMode = THICKNESS_RATIO_MODE;
        } else {
            selectedMode = RATIO_THICKNESS_MODE;
        }
        //传递用户选择的处理模式
        FilterUtils.setMode(selectedMode);
        //处理radio组件事件
        bindRadioButton(pixelRadio, PIXEL_STRETCH_MODE);
        bindRadioButton(ratioRadio, RATIO_STRETCH_MODE);
        bindRadioButton(radiusRadio, THICKNESS_RATIO_MODE);
        bindRadioButton(angleRadio, RATIO_THICKNESS_MODE);
    }

    /**
     * Both bars store their value in FilterUtils (parameter for the first, intensity for the
     * second) and redraw with strengthStep as the filter number, not filterIndex + 1. When the
     * original-image toggle is on, filteredBitmap is rebuilt as a fresh horizontal mirror of
     * sourceBitmap on each change.
     */
    public final void setupSeekBars() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored before the redraw below so applyFilter reads the new value; fires for
                // user drags and programmatic changes alike.
                FilterUtils.setParameter(progress);
                if (isModified()) {
                    // A new mirrored bitmap is created on every progress step while the toggle is
                    // on.
                    setFilteredBitmap(BitmapMirror.flipHorizontal(getSourceBitmap()));
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getFilteredBitmap(), getStrengthStep(), getTextColor(), getTouchX(), getTouchY()));
                } else {
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getSourceBitmap(), getStrengthStep(), getTextColor(), getTouchX(), getTouchY()));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 用户开始拖动SeekBar时触发
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 用户停止拖动SeekBar时触发
            }
        });

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same flow as the first bar but feeds the intensity value.
                FilterUtils.setIntensity(progress);
                if (isModified()) {
                    setFilteredBitmap(BitmapMirror.flipHorizontal(getSourceBitmap()));
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getFilteredBitmap(), getStrengthStep(), getTextColor(), getTouchX(), getTouchY()));
                } else {
                    getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getSourceBitmap(), getStrengthStep(), getTextColor(), getTouchX(), getTouchY()));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 用户开始拖动SeekBar时触发
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 用户停止拖动SeekBar时触发
            }
        });
    }

    /**
     * A null path keeps the current bitmap. Called after a share save so later edits start from
     * the saved output.
     */
    public void reloadSourceBitmap(String newImagePath) {
        if (newImagePath != null) {
            // 加载新的图片
            sourceBitmap = imageLoader.loadImageSync(newImagePath);
        }

    }

    //绘制颜色的 OnTouch 监听器
    public View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //当按下时处理
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Horizontal ratio of the tap, e.g. x = 540 in a 1080 px wide view gives 0.5.
                setTouchX(event.getX() / getImageView().getWidth());
                //比例放大
                if (getFilterIndex() == 20) {
                    // For list position 20 the vertical ratio is stretched: y / height * 1.6 -
                    // 0.3, so the middle stays 0.5 while the top maps to -0.3 and the bottom to
                    // 1.3.
                    setTouchY((float) ((event.getY() * 1.6) / getImageView().getHeight()) - 0.3f);
                } else {
                    setTouchY(event.getY() / getImageView().getHeight());
                }
                // Redraws on sourceBitmap, not filteredBitmap, so a tap drops the mirrored or
                // picked-colour base shown before.
                getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getSourceBitmap(), getFilterIndex() + 1, getTextColor(), getTouchX(), getTouchY()));
            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }
    };

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
     */
    public final void setStatusBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    //创建设置菜单项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_gpu_image, menu);
        return true;
    }

    //每个菜单按钮的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Format items set both outputFileName and outputFormat together so the file extension
        // matches the encoding.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // 恢复默认保存格式
            case R.id.action_default_size: {
                // Marks the default format as in use; hasChanges true is one of the conditions for
                // the unchanged-image toast on save and share.
                item.setChecked(!item.isChecked());
                hasChanges = true;
                // Example: JPEG input at position 5 goes back to JPEG; PNG input, or any input at
                // position 13 or 19, gets PNG.
                if (!imageMimeType.equals("image/png")) {
                    int index = filterIndex;
                    if (index != 13 && index != 19) {
                        setOutputFileName("honeyGlider.jpg");
                        setOutputFormat(Bitmap.CompressFormat.JPEG);
                        break;
                    }
                }
                setOutputFileName("honeyGlider.png");
                setOutputFormat(Bitmap.CompressFormat.PNG);
                break;
            }
            //添加文本水印
            case R.id.action_watermark:
                // Already on the UI thread here, so runOnUiThread runs the block immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The watermark is drawn on sourceBitmap, so the mirror toggle is not
                        // reflected. Storing the result also makes watermarkedBitmap non-null,
                        // which prevents the unchanged-image toast on save and share.
                        setWatermarkedBitmap(WatermarkUtils.addCornerText(GpuImageActivity.this, getSourceBitmap(), "小软笔记", 20, Typeface.defaultFromStyle(Typeface.BOLD) // 粗体
                                , Color.RED, 10, 10));
                        // Position 0 shows the stamped image as is; other positions run their
                        // filter over it.
                        if (getFilterIndex() != 0) {
                            getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getWatermarkedBitmap(), getFilterIndex() + 1, getTextColor(), getTouchX(), getTouchY()));
                        } else {
                            getImageView().setImage(getWatermarkedBitmap());
                        }
                    }
                });
                break;
            case R.id.action_save:
                isShareAction = false;
                // The toast without saving appears only when all of these hold: list position 0,
                // original-image toggle off, quality 100, hasChanges true and no text watermark.
                // Any other state leads to a save.
                if (filterIndex == 0 && !isModified && quality == 100 && hasChanges && getWatermarkedBitmap() == null) {
                    //未作任何修改
                    ToastUtils.showShort(getString(R.string.image_saved_msg));
                } else {
                    //保存编辑后的图片
                    showSaveDialog();
                }
                break;
            case R.id.action_share:
                isShareAction = true;
                // Same unchanged test as save, but sharing skips the confirmation dialog and
                // starts the task directly, sized to the source bitmap.
                if (filterIndex == 0 && !isModified && quality == 100 && hasChanges && getWatermarkedBitmap() == null) {
                    //未作任何修改
                    ToastUtils.showShort(getString(R.string.image_saved_msg));
                } else {
                    //保存编辑后的图片
                    new SaveImageTask("dalnovio", getOutputFileName(), sourceBitmap.getWidth(), sourceBitmap.getHeight()).execute();
                }
                break;
            case R.id.action_fit_image:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resets scaling to fit the whole image inside the view.
                        getImageView().setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                    }
                });

                break;
            //切换原图
            case R.id.action_original_image:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Alternates between a horizontally mirrored copy and the source itself,
                        // swapping the menu icon to show the state.
                        if (!isModified) {
                            item.setIcon(R.drawable.rotate_switch_24dp);
                            isModified = true;
                            setFilteredBitmap(BitmapMirror.flipHorizontal(getSourceBitmap()));
                        } else {
                            item.setIcon(R.drawable.action_bag_24dp);
                            isModified = false;
                            setFilteredBitmap(getSourceBitmap());
                        }
                        if (getFilterIndex() != 0) {
                            getImageView().setImage(FilterUtils.applyFilter(getGpuImage(), getFilteredBitmap(), getFilterIndex() + 1, getTextColor(), getTouchX(), getTouchY()));
                        } else {
                            // 选择原图
                            getImageView().setImage(getFilteredBitmap());
                        }
                    }
                });
                break;
            case R.id.action_byte_size:
                item.setChecked(!item.isChecked());
                // Forcing JPEG clears hasChanges, so save and share always go through the save
                // path afterwards.
                hasChanges = false;
                //运行该分支处理，输出文件名更改
                setOutputFileName("honeyGlider.jpg");
                setOutputFormat(Bitmap.CompressFormat.JPEG);
                break;
            case R.id.action_name_size:
                item.setChecked(!item.isChecked());
                // Same as the item above but forces PNG output.
                hasChanges = false;
                //运行该分支处理，输出文件名更改
                setOutputFileName("honeyGlider.png");
                setOutputFormat(Bitmap.CompressFormat.PNG);
                break;
            // 100%
            case R.id.action_compression_100: {
                item.setChecked(!item.isChecked());
                // Compression quality read at save time; any value other than 100 makes save and
                // share always write a file.
                quality = 100;
                break;
            }
            // 90%
            case R.id.action_compression_90: {
                item.setChecked(!item.isChecked());
                quality = 90;
                break;
            }
            // 80%
            case R.id.action_compression_80: {
                item.setChecked(!item.isChecked());
                quality = 80;
                break;
            }
            // 70%
            case R.id.action_compression_70: {
                item.setChecked(!item.isChecked());
                quality = 70;
                break;
            }
            // 默认
            default:
                // Logs ids not handled above; all paths, handled or not, end in the super call
                // below.
                Logger.log("Wrong element choosen: " + item.getItemId());
        }

        return super.onOptionsItemSelected(item);
    }

    //保存图片对话框
    public final void showSaveDialog() {
        // 创建对话框样式
        BounceTopEnter firstStyle = new BounceTopEnter();
        SlideBottomExit secondStyle = new SlideBottomExit();
        // 创建对话框
        NormalDialog dialog = new NormalDialog(this);
        // Title is hidden; the right button confirms and starts the save, the left one only
        // dismisses.
        dialog.content(getResources().getString(R.string.saving_image));
        dialog.isTitleShow(false);
        dialog.title(getResources().getString(R.string.preview_image));
        dialog.btnText(getResources().getString(R.string.action_cancel), getResources().getString(R.string.action_ok));
        dialog.btnTextColor(R.string.action_ok, Color.parseColor("#1C86EE"));
        // Dialog width is 70% of the screen with 10 px rounded corners.
        dialog.widthScale(0.7f);
        dialog.cornerRadius(10.0f);
        dialog.showAnim(firstStyle);
        dialog.dismissAnim(secondStyle);
        dialog.show();
        // Button listeners are attached after show(); the dialog is captured by the inner classes
        // so each button can dismiss it.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                //保存编辑后的图片
                new SaveImageTask("dalnovio", getOutputFileName(), sourceBitmap.getWidth(), sourceBitmap.getHeight()).execute();
                dialog.dismiss();
            }
        });
    }

    /**
     * Close finishes without saving; done opens the save dialog without the unchanged-image check
     * used by the menu.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close:
                finish();
                break;
            case R.id.action_done:
                showSaveDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_gpu_image);

        imageView = (GPUImageView) findViewById(R.id.gpuimage);
        mSeekBar = findViewById(R.id.seek_bar);
        intensitySeekBar = findViewById(R.id.seek_bar2);
        mRecyclerView = findViewById(R.id.listView);
        sliderPanel = findViewById(R.id.intensitySliderLayout);
        sliderLabel = findViewById(R.id.sliderText);
        modeLabel = findViewById(R.id.angleTextView);
        ImageView mCloseShort = findViewById(R.id.action_close);
        ImageView mDoneShort = findViewById(R.id.action_done);
        // 初始化RadioButton
        angleLayout = findViewById(R.id.angleLayout);
        pixelRadio = findViewById(R.id.pixel_stretch);
        ratioRadio = findViewById(R.id.ratio_stretch);
        radiusRadio = findViewById(R.id.thickness_ratio);
        angleRadio = findViewById(R.id.ratio_thickness);
        GestureImageView gestureImageView = findViewById(R.id.gesture_image_view);

        // 图片加载器配置
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Memory-cached images are capped at 1200 x 2400 px; three loader threads at priority 4;
        // 20 MB memory cache (20,971,520 bytes) and 80 MB disk cache.
        config.memoryCacheExtraOptions(1200, 2400);
        config.threadPoolSize(3);
        config.threadPriority(4);
        config.memoryCacheSize(20 * 1024 * 1024);
        config.diskCacheSize(80 * 1024 * 1024);
        config.writeDebugLogs();
        ImageLoaderConfiguration configuration = config.build();
        // Must precede initEditor, which loads synchronously through this loader.
        imageLoader.init(configuration);
        //初始化PictureSelector相关配置及参数
        selectorStyle = new PictureSelectorStyle();
        // 初始化 ImageEngine
        imageEngine = ImageEngineFactory.create();
        // Same preferences file that SaveImageTask reads for the share counters and the selector's
        // language setting.
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);

        mList = new ArrayList<>();
        //load filter name array
        filterNameArray = getResources().getStringArray(R.array.filter_names_1);

        // The list shows the names in array order, so position n is filterNameArray[n].
        Collections.addAll(mList, filterNameArray);
        setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.button_drawable_background, null));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置RecyclerView为水平布局
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The filter list scrolls horizontally.
        mRecyclerView.setLayoutManager(layoutManager);
        //标记没有改变
        hasChanges = true;
        //创建 Adapter
        filterAdapter = new FilterAdapter(this, mList);
        //设置adapter
        mRecyclerView.setAdapter(filterAdapter);
        // Last, because it depends on the views, loader, adapter and name array prepared above.
        initEditor();
    }

    /**
     * 保存图片
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Subfolder under the app's external files directory.
         */
        public final String folderName;
        public final String fileName;
        /**
         * Created in the constructor, which runs on the UI thread, so posts from the scan callback
         * come back to the main looper.
         */
        public final Handler handler; // 传递回调的 Handler
        public Bitmap resultBitmap;
        /**
         * Source bitmap dimensions; a width of 0 makes doInBackground capture at the view's own
         * size.
         */
        public final int targetWidth;
        public final int targetHeight;

        public SaveImageTask(String folderName, String fileName, int width, int height) {
            this.folderName = folderName;
            this.fileName = fileName;
            this.targetWidth = width;
            this.targetHeight = height;
            handler = new Handler();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                //首先声明图片水印大小
                int size = 12;
                // Watermark text size: width up to 1080 gives 12; wider portrait gives 14; wider
                // landscape or square gives 18. Example: 1440 x 2560 gives 14, 4000 x 3000 gives
                // 18.
                if (targetWidth <= 1080) {
                    size = 12;
                } else if (targetWidth < targetHeight) {
                    size = 14;
                } else {
                    size = 18;
                }
                // capture can throw InterruptedException, which is caught below; it is called here
                // in the background rather than on the UI thread.
                resultBitmap = (targetWidth != 0) ? imageView.capture(targetWidth, targetHeight) : imageView.capture();
                // The flag was set by the last list tap; the watermark is placed 18 px in from the
                // corner in a serif face.
                if (isTextWatermarkEnabled()) {
                    //添加水印
                    Bitmap wateredBitmap = WatermarkUtils.addCornerText(GpuImageActivity.this, resultBitmap, "Dalnovio Notes", size, Typeface.SERIF // 指定使用衬线字体
                            , ContextCompat.getColor(GpuImageActivity.this, getWatermarkColor()), 18, 18);
                    saveBitmap(folderName, fileName, wateredBitmap);
                } else {
                    saveBitmap(folderName, fileName, resultBitmap);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // No result is returned; completion is handled in the scan callback instead of
            // onPostExecute.
            return null;
        }

        //保存后的回调接口
        public final void saveBitmap(final String folderName, final String fileName, Bitmap bitmap) {
            //这里保证是一个完整的沙盒目录
            File file = new File(DalnovioNotes.getAppContext().getExternalFilesDir(null), folderName + "/" + fileName);
            // Each save writes the same path, e.g. dalnovio/honeyGlider.png, replacing the
            // previous file; parent folders are created first.
            try {
                file.getParentFile().mkdirs();
                // try-with-resources closes the stream before the media scan starts, so the
                // scanner reads a complete file.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Format and quality are read when the task runs, so menu changes made before
                    // then apply; PNG is lossless and ignores quality.
                    bitmap.compress(getOutputFormat(), getQuality(), out);
                }

                //通知媒体库更新，等待扫描完成的回调
                MediaScannerConnection.scanFile(GpuImageActivity.this.getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (getSaveCallback() != null) {
                            getHandler(SaveImageTask.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    // 检查共享首选项来跟踪修改次数和频率
                                    if (isShareAction()) {
                                        SharedPreferences prefs = GpuImageActivity.this.getApplicationContext().getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
                                        // 获取当前时间
                                        Calendar calendar = Calendar.getInstance();
                                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                        // 获取存储在共享首选项中的修改频率和时间
                                        int lastModificationHour = prefs.getInt("history_hour", 0);
                                        int modificationFrequency = prefs.getInt("modify_picture_frequency", 0);

                                        reloadSourceBitmap("file://" + path);
                                        // 判断是否首次修改/分享操作
                                        if (modificationFrequency == 0) {
                                            ToastUtils.showShort("图片已暂存修改.");
                                            // 增加修改次数
                                            prefs.edit().putInt("modify_picture_frequency", 1).apply();
                                            // 更新修改时间
                                            prefs.edit().putInt("history_hour", hour).apply();
                                        } else if (Math.abs(hour - lastModificationHour) >= 1) {

                                            ToastUtils.showShort("图片已暂存修改.");

                                            // 更新修改时间
                                            prefs.edit().putInt("history_hour", hour).apply();
                                        }else {
                                            LogUtils.i("春江潮水连海平，海上明月共潮生。");
                                        }
                                    } else {
                                        // A plain save hands the file URI to saveCallback, which
                                        // returns it to the caller and closes the screen.
                                        getSaveCallback().onPictureSaved(Uri.parse("file://" + path));
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the given task's Handler so the nested callback can post through it.
         */
        public Handler getHandler(SaveImageTask saveImageTask) {
            return saveImageTask.handler;
        }
    }

    public GPUImageView.OnPictureSavedListener saveCallback = new GPUImageView.OnPictureSavedListener() {
        @Override
        public void onPictureSaved(final Uri uri) {
            // setResult keeps the same Intent object, so the "filterImagePath" extra added on the
            // next line still reaches the caller.
            setResult(RESULT_OK, getIntent());
            getIntent().putExtra("filterImagePath", uri);
            // The activity closes 200 ms after the result is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the loader's caches when the screen closes, then recycles the source bitmap and
        // drops the reference.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        System.gc();
    }

    // 实现 CropFileEngine 接口的内部类
    public class CropEngine implements CropFileEngine {

        /**
         * Builds crop options from stepX and stepY, which openGallery2 set before the gallery
         * opened, and starts the crop for the given fragment.
         */
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions(getStepX(), getStepY());
            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            // uCrop 2.2.0 crops one picture and decodes it itself, so dataSource and this engine
            // are not handed to it.
            UCropImageEngine cropImageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips loading when ContextUtils reports the context unavailable, since Glide
                    // rejects requests for destroyed activities.
                    if (!ContextUtils.isAvailable(context)) {
                        return;
                    }
                    // Thumbnails are decoded at 180 x 180 px.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    if (!ContextUtils.isAvailable(context)) {
                        return;
                    }
                    // Decodes the bitmap within the crop screen's size limits and passes it to the
                    // callback when ready.
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> t) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // When Glide clears the load, the callback receives null.
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                        // A failed load does not call the callback.
                        @Override
                        public void onLoadFailed(Drawable placeholder) {

                        }
                    });
                }
            };
            // Started through the fragment, so the crop result is delivered to that fragment with
            // the given request code.
            uCrop.start(fragment.getActivity(), fragment, requestCode);
        }
    }
}
