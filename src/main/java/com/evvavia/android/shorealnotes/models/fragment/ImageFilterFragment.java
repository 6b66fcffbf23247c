/*
 * Runs the image editor's filter page. A horizontal expandable list picks a filter type, and two
 * seek bars, four mode radio buttons, the touch point and color dialogs feed parameters into
 * ImageFilterHelper. Each change re-renders a preview in the GPU image view from the activity's
 * display bitmap, or from the mirrored sourceBitmap when one exists. A group title plus a child
 * position maps to an index into PictureFilterType.values(), kept in filterIndex and colorIndex
 * for later handlers to read. applyFilter captures the preview on the activity's executor, may add
 * a corner watermark, writes a fixed file, runs a media scan, then reloads the file on the main
 * thread, installs it as the display bitmap and returns to the previous page.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dalnovio.adapters.LakeFilterAdapter;

import app.binding.ImageEditorBinding;
import app.binding.ListBinding;

import colorpicker.OnColorChangedListener;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flask.colorpicker.ColorPickerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.ui.ImageEditActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.views.ImageViewTouchBase;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;
import com.evvavia.android.shorealnotes.utils.PictureFilterType;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.util.ActivityUtils;
import app.util.ImageCompressEngine;
import utils.ImageFilterHelper;
import app.util.LakeFilterSetB;
import app.util.PictureHelper;
import app.util.WatermarkUtils;

import app.backup2.BitmapMirror;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import listeners.ExpandableGroupListener;

import builder.OnColorPickedListener;

import app.ui.dialog.ColorPickerDialogBuilder;

import com.warkiz.widget.Indicator;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import androidx.core.content.ContextCompat;

/**
 * Function: Image Filter Processing
 */
public class ImageFilterFragment extends BaseImageEditFragment {
    /**
     * Inflated in onCreateView; setupFilterList reads binding.recyclerView, so onCreateView has to
     * run before onViewCreated.
     */
    private ListBinding binding;

    /**
     * Holds every enum constant in declaration order. filterIndex, colorIndex and the group
     * offsets in onFilterSelected all index into this array, so reordering the enum changes which
     * filter each list entry picks.
     */
    private PictureFilterType[] filterTypes;
    /**
     * selectedIndex is the last clicked group position and drives the scroll in onGroupExpanded.
     * modeIndex is 0 to 3 and goes to ImageFilterHelper.setRatioMode; 2 is both the default and
     * the fallback when no radio is checked.
     */
    private int selectedIndex, modeIndex = 2;
    /**
     * filterIndex is read by the touch listener, the seek bar labels and the gallery callback. The
     * grid sizes go to the crop options: 1 by 1 for LOOKUP, otherwise one tenth of the display
     * bitmap's sides.
     */
    private int filterIndex, gridWidth = 1, gridHeight = 1;
    /**
     * Starting progress for both bars and the first angle and intensity handed to the helper, so
     * the first render matches the bar positions.
     */
    private final int defaultStrength = 30;
    /**
     * Touch point as a fraction of the preview size. It starts at the center and is passed to
     * every applyFilter call.
     */
    private float touchX = 0.5f, touchY = 0.5f;
    /**
     * When useSourceBitmap is true, each seek bar move mirrors the display bitmap into
     * sourceBitmap before rendering. needsWatermark is set in onFilterSelected from the
     * swirlFilters list.
     */
    private boolean useSourceBitmap, needsWatermark;
    // 水印文字颜色的资源 ID
    private int watermarkRes;
    /**
     * mediaPath is the picked image, using the crop path when the pick was cropped. fileName ends
     * in png or jpg to follow compressFormat.
     */
    private String mediaPath, fileName;
    private LakeFilterAdapter filterAdapter;
    private LocalMedia selectedMedia;
    /**
     * Created once in onViewCreated. This single renderer is shared by every render call in this
     * class.
     */
    private GPUImage gpuImage;
    /**
     * filteredBitmap holds the mutable copy made after the saved file is reloaded. It is recycled
     * before being replaced and again in onDestroy.
     */
    private Bitmap baseBitmap, filteredBitmap;
    /**
     * sourceBitmap, once set by a seek bar, replaces the display bitmap as the render base in most
     * handlers. tempBitmap is the captured result, watermarked or not, that gets written to disk.
     */
    private Bitmap sourceBitmap, tempBitmap;
    /**
     * Loaded from R.array.EffectNames. Group titles are compared against entries 0 to 8, so the
     * array needs at least nine entries.
     */
    private String[] filterNames;
    /**
     * labelLeft sits in the secondary bar's indicator and labelRight in the primary bar's.
     */
    private TextView labelLeft, labelRight;
    /**
     * Starts as the activity's format. It can be switched to PNG by some filters and is handed
     * back to the activity once the result is installed.
     */
    private Bitmap.CompressFormat compressFormat;
    /**
     * colorIndex is the filter that both seek bars render. color1 is the single color passed to
     * every render, and color2 and color3 are the pair edited in the two-color dialog.
     */
    private int colorIndex = 3, imageWidth, imageHeight,color1 = Color.RED, color2 = Color.GREEN, color3 = Color.YELLOW;

    /**
     * Takes no arguments; all state is set up in onViewCreated.
     */
    public static ImageFilterFragment newInstance() {
        ImageFilterFragment fragment = new ImageFilterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * filteredBitmap is the only bitmap this fragment recycles itself.
     */
    @Override
    public void onDestroy() {
        if(filteredBitmap!=null && !filteredBitmap.isRecycled()){
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before setupSeekBars or any list handler runs, since they all render through
        // it.
        gpuImage = new GPUImage(imageEditActivity);

        // Only an explicit PNG format gives a png name; a null or any other format gives jpg.
        if(imageEditActivity.compressFormat != null && imageEditActivity.compressFormat == Bitmap.CompressFormat.PNG){
            fileName = "honeyGlider.png";
        }else {
            fileName = "honeyGlider.jpg";
        }
        compressFormat = imageEditActivity.compressFormat;
        // 获取 PictureFilterType 枚举中的所有滤镜类型
        filterTypes = PictureFilterType.values();
        // 初始化滤镜列表
        setupFilterList();
        // 设置初始滤镜强度
        editorHelper.filterBinding.primarySeekBar.setProgress(defaultStrength);
        editorHelper.filterBinding.secondarySeekBar.setProgress(defaultStrength);
        // Seeds the helper with the same value the bars show.
        ImageFilterHelper.setAngle(defaultStrength);
        ImageFilterHelper.setIntensity(defaultStrength);
        // 为 GPUImageView 设置触摸监听器
        editorHelper.gpuImageView.setOnTouchListener(touchListener);

        // 初始化滑块指示器
        setupIndicators();
        // 设置 SeekBar 的最大值
        editorHelper.filterBinding.primarySeekBar.setMax(100);
        editorHelper.filterBinding.secondarySeekBar.setMax(100);
        // 为 SeekBar 设置监听器
        setupSeekBars();

        // 根据选中的单选按钮设置初始的调整模式
        if (editorHelper.filterBinding.modeRadio0.isChecked()) {
            modeIndex = 0;
        } else if (editorHelper.filterBinding.modeRadio1.isChecked()) {
            modeIndex = 1;
        } else if (editorHelper.filterBinding.modeRadio3.isChecked()) {
            modeIndex = 3;
        } else{
            modeIndex = 2;
        }
        ImageFilterHelper.setRatioMode(modeIndex);

        // 为每个单选按钮设置监听器
        bindRadioButton(editorHelper.filterBinding.modeRadio0, 0);
        bindRadioButton(editorHelper.filterBinding.modeRadio1, 1);
        // sortTitleCheckbox is the button bound to mode 2.
        bindRadioButton(editorHelper.filterBinding.sortTitleCheckbox, 2);
        bindRadioButton(editorHelper.filterBinding.modeRadio3, 3);
    }

    /**
     * 绑定单选按钮到特定的模式
     *
     * @param radioButton 要绑定的单选按钮
     * @param mode        与单选按钮关联的模式
     */
    public final void bindRadioButton(AppCompatRadioButton radioButton, int mode) {
        // Fires on every toggle, both checking and unchecking; onModeChanged handles both cases.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onModeChanged(mode, radioButton, buttonView, isChecked);
        });
    }

    /**
     * 生成滤镜效果后的位图并保存到文件
     *
     */
    private void generateFilteredBitmap() {
        // Runs on the activity's executor, started from applyFilter. Text size is 12 up to a width
        // of 1080, then 18 for landscape or square images and 14 for portrait. For example,
        // 1920x1080 gives 18 and 1440x2560 gives 14.
        try {
            int watermarkTextSize = 12;
            if (imageWidth <= 1080) {
                watermarkTextSize = 12;
            } else if (imageWidth >= imageHeight) {
                watermarkTextSize = 18;
            } else {
                watermarkTextSize = 14;
            }

            // One padding value serves as both the horizontal and the vertical offset of the
            // corner text.
            int padding = 18;

            Typeface typeface = Typeface.SERIF;
            if(tempBitmap !=null && !tempBitmap.isRecycled()){
                tempBitmap.recycle();
            }

            // imageWidth and imageHeight come from the display bitmap in applyFilter, so the
            // capture matches the source size rather than the view size. A width of 0 falls back
            // to the view's own size.
            if (imageWidth != 0) {
                imageEditActivity.displayBitmap = editorHelper.gpuImageView.capture(imageWidth, imageHeight);
            } else {
                imageEditActivity.displayBitmap = editorHelper.gpuImageView.capture();
            }

            // The watermark is added only for filters that need it and only when the
            // "subscribed_number" preference is false or missing. TOON uses its own text color
            // resource.
            if (needsWatermark && !imageEditActivity.preferences.getBoolean("subscribed_number",false)) {
                tempBitmap = WatermarkUtils.addCornerText(imageEditActivity, imageEditActivity.displayBitmap, "Dalnovio", watermarkTextSize, typeface, ContextCompat.getColor(imageEditActivity,watermarkRes), padding, padding);
            } else {
                tempBitmap = imageEditActivity.displayBitmap;
            }
            // Every run writes to the same file, dalnovio/honeyGlider.png or .jpg, under the app's
            // external files directory, replacing the previous result.
            saveBitmapToFile("dalnovio",fileName,tempBitmap);

        } catch (InterruptedException e) {
            // Only the InterruptedException from the capture is caught here; when it fires, no
            // file is written.
            e.printStackTrace();
        }
    }

    /**
     * 设置两个滑块的宽度
     *
     * @param percentage 滑块宽度占屏幕宽度的比例
     */
    public final void applyPreviewWidth(double percentage) {
        // The casts require both seek bars to be children of a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editorHelper.filterBinding.primarySeekBar.getLayoutParams();
        // Both bars get the same fraction of ScreenUtils.getScreenWidth(), e.g. 0.8 of 1080 gives 864.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * percentage);
        editorHelper.filterBinding.primarySeekBar.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) editorHelper.filterBinding.secondarySeekBar.getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * percentage);
        editorHelper.filterBinding.secondarySeekBar.setLayoutParams(layoutParams);
    }

    /**
     * 打开画廊，供用户选择图片
     */
    public final void openGallery2() {
        // Single-selection image picker with the camera and GIFs excluded, using the crop engine
        // below and the activity's style, image engine and language. The newest files are listed
        // first.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(imageEditActivity.selectorStyle)
                .setImageEngine(imageEditActivity.imageEngine)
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
                .setLanguage(imageEditActivity.languageFlag)
                .setQuerySortOrder("date_modified DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .setFilterMaxFileSize(3000L)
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
                        // Only the first item is used; selection mode 1 gives a single pick.
                        if(result.get(0)!=null) {
                            selectedMedia = result.get(0);
                            if (selectedMedia.isCut()) {
                                mediaPath = selectedMedia.getCutPath();
                            } else {
                                mediaPath = selectedMedia.getPath();
                            }
                            // Set before the render below, so the helper already holds the new
                            // path when applyFilter runs.
                            ImageFilterHelper.setSourcePath(mediaPath);
                            // Renders the filter chosen in onFilterSelected, on the mirrored
                            // bitmap if one exists, otherwise on the display bitmap.
                            if (sourceBitmap != null) {
                                editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(
                                        gpuImage,
                                        sourceBitmap,
                                        filterTypes[filterIndex],
                                        color1,
                                        touchX,
                                        touchY
                                ));
                            } else {
                                editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(
                                        gpuImage,
                                        imageEditActivity.getDisplayBitmap(),
                                        filterTypes[filterIndex],
                                        color1,
                                        touchX,
                                        touchY
                                ));
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Crop step for the gallery picker. Its options come from the grid size chosen in
     * onFilterSelected. The crop activity is started from the picker's fragment with the picker's
     * request code, so the result goes back to the picker.
     */
    public class CropEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions(gridWidth,gridHeight);
            // uCrop 2.2.0 crops one picture and decodes it itself, so dataSource and this image
            // engine are not handed to it.
            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips the load when the context is no longer usable, so no request is tied
                    // to a dead context.
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    ((RequestBuilder) Glide.with(context).load(url).override(180, 180)).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    ((RequestBuilder) Glide.with(context).asBitmap().override(maxWidth, maxHeight)).load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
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
                        }
                    });
                }
            };
            // The intent is built with the activity as context, while the result is delivered to
            // the fragment passed in.
            fragment.startActivityForResult(uCrop.getIntent(imageEditActivity), requestCode);
        }
    }

    /**
     * 模式更改时的回调，用于设置滤镜参数调整的模式
     *
     * @param mode                  目标模式索引
     * @param radioButton           单选按钮实例
     * @param buttonView            单选按钮视图
     * @param isChecked             单选按钮是否被选中
     */
    private void onModeChanged(int mode, AppCompatRadioButton radioButton, CompoundButton buttonView, boolean isChecked) {
        // Checking a button makes its mode current. Unchecking leaves modeIndex as it was, and the
        // final setChecked keeps each button checked only if it owns modeIndex. For example,
        // checking modeRadio3 sets 3 and shows the ratio label; any other mode shows the slope
        // label.
        if (isChecked) {
            modeIndex = mode;
        }
        editorHelper.filterBinding.primaryLabel.setText(modeIndex == 3 ? "比例:" : "斜率:");
        ImageFilterHelper.setRatioMode(modeIndex);
        radioButton.setChecked(modeIndex == mode);
    }

    /**
     * 滤镜分组被点击时的回调，记录选中的分组位置
     *
     * @param position 被点击的分组的位置
     * @return boolean 总是返回true
     */
    private boolean onStepSelected(int position) {
        // The stored position is what onGroupExpanded uses to scroll the list. Returning true
        // reports the click as handled.
        filterAdapter.setSelectedGroupIndex(position);
        selectedIndex = position;
        return true;
    }

    /**
     * Turns a group title plus a child position into a global enum index. Groups 0 to 8 start at
     * 0, 1, 7, 8, 20, 26, 31, 36 and 46; for example, the third child (position 2) of group 4 maps
     * to 22. A title that matches none leaves the index at 0. These offsets have to match the
     * group sizes in the adapter and the enum order.
     */
    private void onFilterSelected(View child, boolean positionChildren, CheckedExpandableGroup group, int childPosition) {
        int index = 0;
        if (group.getTitle().equals(filterNames[0])) {
            index = childPosition;
        } else if (group.getTitle().equals(filterNames[1])) {
            index = childPosition + 1;
        } else if (group.getTitle().equals(filterNames[2])) {
            index = childPosition + 7;
        } else if (group.getTitle().equals(filterNames[3])) {
            index = childPosition + 8;
        } else if (group.getTitle().equals(filterNames[4])) {
            index = childPosition + 20;
        } else if (group.getTitle().equals(filterNames[5])) {
            index = childPosition + 26;
        } else if (group.getTitle().equals(filterNames[6])) {
            index = childPosition + 31;
        } else if (group.getTitle().equals(filterNames[7])) {
            index = childPosition + 36;
        } else if (group.getTitle().equals(filterNames[8])) {
            index = childPosition + 46;
        }

        // Swaps the static image view for the GPU preview, starting from the unfiltered display
        // bitmap.
        editorHelper.imageView.setVisibility(View.GONE);
        editorHelper.gpuImageView.setImage(imageEditActivity.getDisplayBitmap());
        editorHelper.gpuImageView.setVisibility(View.VISIBLE);
        editorHelper.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        this.filterIndex = index;
        filterAdapter.setSelectedChildIndex(childPosition);
        // For a 4000x3000 display bitmap, a non-LOOKUP filter gives gridWidth 400 and gridHeight
        // 300 for the crop options.
        if(this.filterTypes[index] == PictureFilterType.LOOKUP){
            gridWidth = 1;
            gridHeight =1;
        }else{
            gridHeight = imageEditActivity.getDisplayBitmap().getHeight()/10;
            gridWidth = imageEditActivity.getDisplayBitmap().getWidth()/10;
        }

        PictureFilterType[] swirlFilters = {PictureFilterType.LEMON_COLOR, PictureFilterType.MONOCHROME, PictureFilterType.CUSTOM_COLOR_I, PictureFilterType.CUSTOM_COLOR_II, PictureFilterType.SKETCH, PictureFilterType.TOON, PictureFilterType.EMBOSS, PictureFilterType.BOX_BLUR, PictureFilterType.SOLARIZE, PictureFilterType.CROSSHATCH};
        PictureFilterType[] squareFilters = {PictureFilterType.ORIGINAL, PictureFilterType.GRAYSCALE, PictureFilterType.LEMON_COLOR, PictureFilterType.COLOR_INVERT, PictureFilterType.MONOCHROME, PictureFilterType.NEON_COLOR, PictureFilterType.FALSE_COLOR, PictureFilterType.CGA_COLOR_SPACE};
        // The watermark flag and its color resource are set on every selection, so each choice
        // replaces the previous one.
        needsWatermark = ArrayUtils.contains(swirlFilters, filterTypes[index]);
        watermarkRes = filterTypes[index] == PictureFilterType.TOON ? 2131101212 : 2131101311;
        PictureFilterType[] twoFilters = {PictureFilterType.OUTLINE_IN_GOLD, PictureFilterType.SWIRL, PictureFilterType.SPHERE_REFRACTION, PictureFilterType.GLASS_SPHERE, PictureFilterType.BULGE_DISTORTION, PictureFilterType.THREE_D_TRANSFORM, PictureFilterType.WHITE_BALANCE};
        // Filters in this list use both bars: the second row is shown and the labels are set per
        // filter. The mode radios are hidden again unless the filter is THREE_D_TRANSFORM.
        if (ArrayUtils.contains(twoFilters, filterTypes[index])) {
            applyPreviewWidth(0.8);
            editorHelper.filterBinding.secondaryRow.setVisibility(View.VISIBLE);
            editorHelper.filterBinding.secondaryLabel.setVisibility(View.VISIBLE);
            editorHelper.filterBinding.modeGroup.setVisibility(View.GONE);
            editorHelper.filterBinding.modeGroup.setVisibility(filterTypes[index] == PictureFilterType.THREE_D_TRANSFORM ? View.VISIBLE : View.GONE);
            if (filterTypes[index] == PictureFilterType.OUTLINE_IN_GOLD) {
                editorHelper.filterBinding.secondaryLabel.setText("强度:");
            } else if (filterTypes[index] == PictureFilterType.THREE_D_TRANSFORM) {
                editorHelper.filterBinding.secondaryLabel.setText("角度:");
            } else if (filterTypes[index] == PictureFilterType.WHITE_BALANCE) {
                editorHelper.filterBinding.secondaryLabel.setText("色温:");
            } else {
                editorHelper.filterBinding.secondaryLabel.setText("半径:");
            }
            if (filterTypes[index] == PictureFilterType.SWIRL) {
                editorHelper.filterBinding.primaryLabel.setText("角度:");
            } else if (filterTypes[index] == PictureFilterType.SPHERE_REFRACTION || filterTypes[index] == PictureFilterType.GLASS_SPHERE) {
                // PNG stays in effect for later filters until onViewCreated runs again, because
                // nothing else here resets fileName or compressFormat.
                fileName = "honeyGlider.png";
                compressFormat =  Bitmap.CompressFormat.PNG;
                editorHelper.filterBinding.primaryLabel.setText("折射率:");
            } else if (filterTypes[index] == PictureFilterType.BULGE_DISTORTION) {
                editorHelper.filterBinding.primaryLabel.setText("比例:");
            } else if (filterTypes[index] == PictureFilterType.THREE_D_TRANSFORM) {
                fileName = "honeyGlider.png";
                compressFormat =  Bitmap.CompressFormat.PNG;
                editorHelper.filterBinding.primaryLabel.setText("斜率:");
            } else if (filterTypes[index] == PictureFilterType.WHITE_BALANCE) {
                editorHelper.filterBinding.primaryLabel.setText("色调:");
            }else {
                editorHelper.filterBinding.primaryLabel.setText("线宽:");
            }
        } else {
            // Single-bar filters get 90% width and have the second row and the mode radios hidden.
            applyPreviewWidth(0.9);
            editorHelper.filterBinding.modeGroup.setVisibility(View.GONE);
            editorHelper.filterBinding.secondaryRow.setVisibility(View.GONE);
            editorHelper.filterBinding.secondaryLabel.setVisibility(View.GONE);
        }
        // A filter outside squareFilters with ordinal 47 or less becomes the one the seek bars
        // render, and the primary bar is shown. Otherwise colorIndex is set to 26 and the primary
        // bar is hidden but still takes up its space.
        if (!ArrayUtils.contains(squareFilters, filterTypes[index]) && filterTypes[index].ordinal() <= 47) {
            colorIndex = index;
            editorHelper.filterBinding.primarySeekBar.setVisibility(View.VISIBLE);
        } else {
            colorIndex = 26;
            editorHelper.filterBinding.primarySeekBar.setVisibility(View.INVISIBLE);
        }
        // Checked top to bottom. FALSE_COLOR opens the two-color dialog, the custom colors and
        // VIGNETTE open the picker, and LOOKUP or any ordinal above 45 opens the gallery. Only the
        // remaining filters render at once.
        if (filterTypes[index] == PictureFilterType.FALSE_COLOR) {
            showFilterDialog(index);
        } else if (filterTypes[index] == PictureFilterType.CUSTOM_COLOR_I || filterTypes[index] == PictureFilterType.CUSTOM_COLOR_II || filterTypes[index] == PictureFilterType.VIGNETTE) {
            showColorPicker(index);
        } else if (filterTypes[index] == PictureFilterType.LOOKUP || filterTypes[index].ordinal() > 45) {
            openGallery2();
        } else {
            Bitmap bitmap = sourceBitmap == null?imageEditActivity.getDisplayBitmap():sourceBitmap;
            editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, bitmap, filterTypes[index], color1, touchX, touchY));
        }
        // Redraws the list so the new selection is shown.
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化滑块指示器和滤镜列表的监听器
     */
    public final void setupIndicators() {
        // Each bar gets its own inflated text view as its indicator; the seek handlers later write
        // into these views.
        Indicator secondaryIndicator = editorHelper.filterBinding.secondarySeekBar.getIndicator();
        Indicator indicator = editorHelper.filterBinding.primarySeekBar.getIndicator();

        LayoutInflater layoutInflater = LayoutInflater.from(imageEditActivity);
        View indicatorView = layoutInflater.inflate(R.layout.text_indicator_layout, null);
        View indicatorView2 = layoutInflater.inflate(R.layout.text_indicator_layout, null);

        labelLeft = (TextView) indicatorView.findViewById(R.id.label);
        labelRight = (TextView) indicatorView2.findViewById(R.id.label);

        secondaryIndicator.setContentView(indicatorView);
        indicator.setContentView(indicatorView2);

        this.filterAdapter.setOnGroupClickListener(this::onStepSelected);

        this.filterAdapter.setOnGroupExpandCollapseListener(new ExpandableGroupListener() {
            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                // Groups 0 and 2 are collapsed instead of expanded and act as direct actions.
                // Group 2 selects filter index 7 with both bars and their labels shown; group 0
                // hides every control and renders filterTypes[0].
                if (group.getTitle().equals(filterNames[0]) || group.getTitle().equals(filterNames[2])) {
                    filterAdapter.collapseGroup(group);
                    if (group.getTitle().equals(filterNames[2])) {
                        applyPreviewWidth(0.8);
                        editorHelper.imageView.setVisibility(View.GONE);
                        editorHelper.gpuImageView.setImage(imageEditActivity.getDisplayBitmap());
                        editorHelper.gpuImageView.setVisibility(View.VISIBLE);
                        editorHelper.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                        editorHelper.filterBinding.secondaryRow.setVisibility(View.VISIBLE);
                        editorHelper.filterBinding.secondaryLabel.setVisibility(View.VISIBLE);
                        editorHelper.filterBinding.modeGroup.setVisibility(View.GONE);
                        editorHelper.filterBinding.primarySeekBar.setVisibility(View.VISIBLE);
                        filterIndex = 7;
                        filterAdapter.setSelectedChildIndex(filterIndex);
                        colorIndex = 7;
                        editorHelper.filterBinding.secondaryLabel.setText("美白:");
                        editorHelper.filterBinding.primaryLabel.setText("磨皮:");
                        Bitmap bitmap = sourceBitmap == null?imageEditActivity.getDisplayBitmap():sourceBitmap;
                        editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, bitmap, filterTypes[filterIndex], color1, touchX, touchY));
                    } else {
                        editorHelper.filterBinding.secondaryRow.setVisibility(View.GONE);
                        editorHelper.filterBinding.secondaryLabel.setVisibility(View.GONE);
                        editorHelper.filterBinding.modeGroup.setVisibility(View.GONE);
                        editorHelper.filterBinding.primarySeekBar.setVisibility(View.GONE);
                        if (group.getTitle().equals(filterNames[0])) {
                            colorIndex = 0;
                            Bitmap bitmap = sourceBitmap == null?imageEditActivity.getDisplayBitmap():sourceBitmap;
                            editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, bitmap, filterTypes[0], color1, touchX, touchY));
                        }
                    }
                } else {
                    // Any other group expands, and all controls stay hidden until one of its
                    // children is picked.
                    filterAdapter.expandGroup(group);
                    editorHelper.filterBinding.secondaryRow.setVisibility(View.GONE);
                    editorHelper.filterBinding.secondaryLabel.setVisibility(View.GONE);
                    editorHelper.filterBinding.modeGroup.setVisibility(View.GONE);
                    editorHelper.filterBinding.primarySeekBar.setVisibility(View.GONE);
                    // Scrolls only past the fourth group. ScreenUtils.getAppScreenWidth() / 9 is integer division done
                    // before the float multiply, e.g. 1080 with selectedIndex 5 gives 120 * 5 *
                    // 0.7 = 420 px.
                    if (selectedIndex > 3) {
                        binding.recyclerView.smoothScrollBy((int) (ScreenUtils.getAppScreenWidth() / 9 * selectedIndex * 0.7), 0);
                    }
                }
            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                // Collapsing goes through the adapter so it tracks the group's state.
                filterAdapter.collapseGroup(group);
            }
        });

        // Passes the clicked view, the flag, the group and the child position straight to
        // onFilterSelected.
        this.filterAdapter.setChildClickListener((childPosition, position, group, childIndex) -> {
            onFilterSelected(childPosition, position, group, childIndex);
        });

    }

    /**
     * 显示颜色选择器以选择特定滤镜的颜色，并应用所选颜色到滤镜效果上
     *
     * @param index 选中的滤镜的索引
     * @return int 当前的颜色值
     */

    public final int showColorPicker(int index) {
        // Flower-wheel picker with five color slots. Only the positive button acts: it stores the
        // picked color in color1 and re-renders the given filter. The dialog does not block, so
        // the returned value is color1 as it was when the dialog opened, not the color picked
        // later.
        Dialog dialog = ColorPickerDialogBuilder
                .with(imageEditActivity)
                .setTitle(getString(R.string.simple_colour_picker))
                .showColorEdit(true)
                .showLightnessSlider(true)
                .showAlphaSlider(true)
                .setColorEditTextColor(getResources().getColor(R.color.colorPrimary,null))
                .setPickerCount(5)
                .initialColors(new int[] {-16711936, -65536, -16776961, -256, -16777216})
                .initialColor(Color.parseColor("#33C710"))
                .wheelType(PickColorView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialogInterface, int selectedColor, Integer[] allSelectedColors) {
                        color1 = selectedColor;
                        if (sourceBitmap != null) {
                            editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage,sourceBitmap, filterTypes[index], color1, touchX, touchY));
                        } else {
                            editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage,imageEditActivity.getDisplayBitmap(), filterTypes[index], color1, touchX, touchY));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .build();

        dialog.show();
        // The window is read after show(), once the dialog has one.
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(imageEditActivity, R.drawable.shape_rectangle));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is 90% of ScreenUtils.getScreenWidth(), capped at 1200 px. When that 90% falls between 1101 and
        // 1200, 85% is used instead. For example, 1440 gives 1200, 1250 gives 1062, and 1080 gives
        // 972.
        int screenWidth = (int) (ScreenUtils.getScreenWidth() * 0.9);
        if (screenWidth > 1200) {
            lp.width = 1200;
        } else if (screenWidth > 1100) {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        dialog.getWindow().setAttributes(lp);
        return color1;
    }

    /**
     * 显示滤镜的双色选择对话框
     *
     * @param index 选中的滤镜的索引
     */
    public final void showFilterDialog(int index) {
        // The margin is a twentieth of the screen width above 1400 px and a fiftieth otherwise, so
        // 1440 gives 72 and 1080 gives 21.
        int margin = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        com.shehuan.nicedialog.NiceDialog.init().setLayoutId(R.layout.dialog_picker_filter).setTheme(R.style.DialogStyle2)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ColorPickerView colorPickerView = (ColorPickerView) holder.getView(R.id.colorPicker);
                        AppCompatRadioButton radioButton1 = (AppCompatRadioButton) holder.getView(R.id.radiobutton_back);
                        AppCompatRadioButton radioButton2 = (AppCompatRadioButton) holder.getView(R.id.radiobutton_line);
                        View applyButton = (TextView) holder.getView(R.id.text_apply);
                        View cancelButton = (TextView) holder.getView(R.id.text_cancel);

                        // Index 2 of the relative compound drawables is the end drawable; it shows
                        // each radio's current color as a swatch.
                        colorPickerView.setInitialColor(Color.RED, true);
                        radioButton1.getCompoundDrawablesRelative()[2].setColorFilter(color2, PorterDuff.Mode.SRC);
                        radioButton2.getCompoundDrawablesRelative()[2].setColorFilter(color3, PorterDuff.Mode.SRC);

                        // The picked color goes to whichever radio is checked; with neither
                        // checked, the change is ignored.
                        colorPickerView.addOnColorChangedListener(color -> {
                            if (radioButton1.isChecked()) {
                                color2 = color;
                                radioButton1.getCompoundDrawablesRelative()[2].setColorFilter(color2, PorterDuff.Mode.SRC);
                            } else if (radioButton2.isChecked()) {
                                color3 = color;
                                radioButton2.getCompoundDrawablesRelative()[2].setColorFilter(color3, PorterDuff.Mode.SRC);
                            }
                        });

                        applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // color2 and color3 change as the picker moves, so they keep their
                                // new values even after Cancel. Only the helper's colors and the
                                // preview wait for Apply.
                                ImageFilterHelper.setColors(color2, color3);
                                if (sourceBitmap != null)
                                    editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage,sourceBitmap, filterTypes[index], color1, touchX, touchY));
                                else
                                    editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, imageEditActivity.getDisplayBitmap(), filterTypes[index], color1, touchX, touchY));
                                dialog.dismiss();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(margin)
                .setOutCancel(true)
                .show(imageEditActivity.getSupportFragmentManager());
    }

    /**
     * 初始化滤镜列表
     *
     */

    public final void setupFilterList() {
        // Loaded through the application context rather than the fragment's.
        String[] filterNames = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.EffectNames);
        this.filterNames = filterNames;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(imageEditActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        // Turning off change animations stops items from cross-fading when notifyDataSetChanged
        // runs after each selection.
        if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        filterAdapter = new LakeFilterAdapter(LakeFilterSetB.getLakeFilters());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(this.filterAdapter);
    }

    /**
     * 为两个 SeekBar 设置滤镜强度调整监听器
     */
    public final void setupSeekBars() {
        // Both bars render filterTypes[colorIndex], which onFilterSelected and group 2 keep in
        // step with the selection for adjustable filters.
        editorHelper.filterBinding.primarySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams event) {
                // 当 SeekBar 的数值发生改变时调用此方法
                int progress = event.progress; // 获取当前进度值
                ImageFilterHelper.setAngle(progress); // 应用滤镜强度
                // In mirrored mode, each move builds a new mirrored copy and keeps it as
                // sourceBitmap, which later handlers then use as their base.
                if (useSourceBitmap) {
                    sourceBitmap = BitmapMirror.flipHorizontal(imageEditActivity.getDisplayBitmap());
                    editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, sourceBitmap, filterTypes[colorIndex], color1, touchX, touchY));
                } else {
                    editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, imageEditActivity.getDisplayBitmap(), filterTypes[colorIndex], color1, touchX, touchY));
                }
                // The 360 maximum is set after the render, so it applies from the next move. With
                // THREE_D_TRANSFORM, a progress of 90 shows "90°"; other filters get an empty
                // label.
                editorHelper.filterBinding.primarySeekBar.setMax(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM?360:100);
                labelRight.setText(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM?MessageFormat.format("{0}°",progress):"");
            }
        });

        editorHelper.filterBinding.secondarySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
                // Sets the helper's intensity, the counterpart of the primary bar's angle.
                ImageFilterHelper.setIntensity(progress);
                if (useSourceBitmap) {
                    sourceBitmap = BitmapMirror.flipHorizontal(imageEditActivity.getDisplayBitmap());
                    editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, sourceBitmap, filterTypes[colorIndex], color1, touchX, touchY));
                } else {
                    editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, imageEditActivity.getDisplayBitmap(), filterTypes[colorIndex], color1, touchX, touchY));
                }
                // Shows the bare number only for THREE_D_TRANSFORM.
                labelLeft.setText(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM?String.valueOf(progress):"");
            }
        });

    }


    // 图像视图上的触摸监听器
    /**
     * 图像视图上的触摸监听器，用于处理用户触摸图像视图时的事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        /**
         * 当图像视图被触摸时调用此方法
         *
         * @param v 被触摸的视图
         * @param event 触摸事件的详细信息
         * @return 返回false，表示事件未被处理，仍会传播到父元素
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 当触摸事件为按下（ACTION_DOWN）时执行
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // 计算触摸点在图像视图中的相对横坐标
                touchX = event.getX() / editorHelper.gpuImageView.getWidth();
                // 对于卡通滤镜，调整纵坐标的计算以考虑其特殊性
                if (filterTypes[filterIndex] == PictureFilterType.TOON) {
                    // Stretches the vertical fraction by 1.6 and shifts it by 0.3, so a touch at
                    // mid height still gives 0.5, while the top edge gives -0.3 and the bottom
                    // edge 1.3.
                    touchY = (float) (event.getY() * 1.6 / editorHelper.gpuImageView.getHeight()) - 0.3F;
                } else {
                    // 计算触摸点在图像视图中的相对纵坐标
                    touchY = event.getY() / editorHelper.gpuImageView.getHeight();
                }
                // 根据新的触摸位置重新应用滤镜效果
                editorHelper.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, imageEditActivity.getDisplayBitmap(), filterTypes[filterIndex], color1, touchX, touchY));
            }
            return false;
        }
    };

    

    /**
     * A hidden preview means no filter was picked, so a short toast is shown and nothing else
     * happens. Otherwise the progress dialog opens, the source size is recorded for the capture,
     * and the capture and file write move to the executor. The dialog is closed in
     * loadBitmapFromUrl, reached from either the media scan callback or the IO failure path.
     */
    public void applyFilter() {
        if (editorHelper.gpuImageView.getVisibility() == View.GONE) {
            ToastUtils.showShort("您尚未修改图片");
            return;
        }
        imageEditActivity.progressDialog.show(imageEditActivity.getSupportFragmentManager(), "ProgressDialogFragment");
        imageWidth = imageEditActivity.getDisplayBitmap().getWidth();
        imageHeight = imageEditActivity.getDisplayBitmap().getHeight();
        imageEditActivity.executor.submit(() -> generateFilteredBitmap());
    }

    /**
     * 将图像保存到文件
     *
     * @param directory    存储图像的目录
     * @param fileName     图像文件的名称
     * @param bitmap       要保存的图像 Bitmap
     */
    public final void saveBitmapToFile(String directory,String fileName, Bitmap bitmap) {
        // The file goes under the activity's external files directory, and mkdirs creates the
        // subfolder on first use.
        File externalFilesDir = imageEditActivity.getExternalFilesDir(null);
        File outputFile = new File(externalFilesDir, directory + "/" + fileName);
        try {
            outputFile.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(compressFormat, 100, fileOutputStream);
            fileOutputStream.close();
            // The scan callback leads to the reload of this same file, so the result is only shown
            // once the scan reports back.
            MediaScannerConnection.scanFile(imageEditActivity.getApplicationContext(), new String[]{outputFile.toString()}, null, (path, uri) -> onMediaScanned(path, uri));
        } catch (IOException e) {
            e.printStackTrace();
            // A null URL only closes the progress dialog, sending the work back to the main
            // thread.
            imageEditActivity.runOnUiThread(() -> loadBitmapFromUrl(null));
        }
    }

    /**
     * 当媒体文件被 MediaScanner 扫描后调用的处理方法
     *
     * @param path 被扫描文件的路径
     * @param uri  被扫描文件的 URI
     */
    private void onMediaScanned(String path, Uri uri) {
        // Posts to the main looper so the Glide load and the view changes happen on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> loadFilePath(path));
    }

    /**
     * 加载指定路径的图像文件，并将其显示到图像视图中
     *
     * @param path 要加载的图像文件的路径
     */
    private void loadFilePath(String path) {
        // Turns the scanned path into a file URI for Glide.
        loadBitmapFromUrl("file://" + path);
    }

    /**
     * 通过 Glide 加载指定 URL 的图片资源，并设置给图像视图
     *
     * @param url 图片资源的地址
     */
    public void loadBitmapFromUrl(String url) {
        // Runs for both outcomes, so the dialog opened in applyFilter is always closed here.
        if (imageEditActivity.progressDialog != null) {
            imageEditActivity.progressDialog.dismiss();
        }
        // The memory cache is skipped because every run writes to the same path, so an entry
        // cached for this URL could be stale.
        if (url != null) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(imageEditActivity)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Makes a mutable ARGB_8888 copy that this fragment owns, separate
                            // from the bitmap Glide delivered. A failed copy returns null, and the
                            // result is then dropped.
                            Bitmap bitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                            if (bitmap == null) {
                                return;
                            }
                            if(filteredBitmap!= null && !filteredBitmap.isRecycled()){
                                filteredBitmap.recycle();
                            }
                            filteredBitmap = bitmap;
                            editorHelper.imageView.setImageBitmap(filteredBitmap);
                            baseBitmap = filteredBitmap;
                            // When the copy differs from the display bitmap, it becomes the new
                            // display bitmap along with compressFormat, so a filter that forced
                            // PNG also switches the activity's format. Either way, the editor
                            // returns to the previous page.
                            if (baseBitmap == imageEditActivity.getDisplayBitmap()) {
                                showPreviousPage(imageEditActivity, editorHelper);
                            } else {
                                imageEditActivity.setDisplayBitmap(filteredBitmap, true);
                                imageEditActivity.setCompressFormat(compressFormat);
                                showPreviousPage(imageEditActivity, editorHelper);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * show next page and init the view.
     * @param imageEditActivity
     */
    public void showNextPage(ImageEditActivity imageEditActivity, ImageEditorBinding editorHelper) {
        // Moves the flipper to the editing page, hides undo and fits the image to the screen.
        imageEditActivity.currentPage = 1;
        editorHelper.undoButton.setVisibility(View.GONE);
        editorHelper.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editorHelper.viewFlipper.showNext();
    }

    /**
     * show previous page and init the view.
     * @param imageEditActivity
     */
    public void showPreviousPage(ImageEditActivity imageEditActivity, ImageEditorBinding editorHelper) {
        // Resets the main page: the static view shows the current display bitmap, the GPU preview
        // and all filter controls are hidden, and the flipper goes back.
        baseBitmap = imageEditActivity.getDisplayBitmap();
        editorHelper.imageView.setVisibility(View.VISIBLE);
        editorHelper.undoButton.setVisibility(View.VISIBLE);
        editorHelper.redoButton.setImageDrawable(ContextCompat.getDrawable(imageEditActivity, R.drawable.aldn_ic_redo_black_24dp));
        // Only the reference is cleared, so onDestroy will not recycle the bitmap just handed to
        // the activity.
        filteredBitmap = null;
        editorHelper.imageView.setImageBitmap(imageEditActivity.getDisplayBitmap());
        imageEditActivity.currentPage = 0;
        editorHelper.pager.setCurrentItem(0);
        editorHelper.gpuImageView.setVisibility(View.GONE);
        editorHelper.filterBinding.secondaryRow.setVisibility(View.GONE);
        editorHelper.filterBinding.secondaryLabel.setVisibility(View.GONE);
        editorHelper.filterBinding.modeGroup.setVisibility(View.GONE);
        editorHelper.filterBinding.primarySeekBar.setVisibility(View.GONE);
        editorHelper.viewFlipper.showPrevious();
    }

}
