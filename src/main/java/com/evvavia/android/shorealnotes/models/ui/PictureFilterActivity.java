/*
 * Shows an image passed in by intent extras in a GPUImageView, lets the user pick a filter from an
 * expandable horizontal list and tune it with two seek bars, touch points and color dialogs, and
 * then saves the rendered result. Every redraw goes the same way: originalBitmap, or
 * filteredBitmap when set, goes through ImageFilterHelper.applyFilter with filterTypes[index],
 * strokeColor and the touch point, and the result is set on binding.gpuImageView.
 * ImageFilterHelper also holds shared settings (angle, intensity, ratio mode, colors, source path)
 * that its static setters must update before applyFilter runs. Saving runs SaveImageTask, which
 * captures the view off the UI thread, may add a corner caption, writes the file, has it scanned,
 * and then either reloads the saved file or returns it as the result and finishes.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.EffectPanelBinding;
import app.backup2.BitmapMirror;
import app.dalnovio.adapters.LakeFilterAdapter;
import app.ui.dialog.ColorPickerDialogBuilder;
import app.util.ActivityUtils;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import utils.ImageFilterHelper;
import app.util.LakeFilterSetB;
import app.util.PictureHelper;
import app.util.WatermarkUtils;

import colorpicker.OnColorChangedListener;
import builder.OnColorPickedListener;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flask.colorpicker.ColorPickerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;
import com.evvavia.android.shorealnotes.utils.PictureFilterType;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.TitleParams;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import com.warkiz.widget.Indicator;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import listeners.ExpandableGroupListener;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.toast.MessageToast;

import app.compat.ContextResources;

import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dates.DateUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class PictureFilterActivity extends AppCompatActivity {
    /**
     * Unfiltered source image. Filters are applied to it fresh on each redraw, and it is replaced
     * by the saved file after a save started with saving set to true.
     */
    private Bitmap originalBitmap;
    private Bitmap watermarkBitmap;
    /**
     * Set by toggleOriginal and the seek bars to BitmapMirror.flipHorizontal(originalBitmap) or to
     * originalBitmap itself. Many redraws use it in place of originalBitmap when it is non-null.
     */
    public Bitmap filteredBitmap;
    private String imageUri;
    private String imageType;
    private GPUImage gpuImage;
    /**
     * JPEG quality passed to Bitmap.compress. PNG output is lossless and does not use it.
     */
    private int compressQuality = 100;
    /**
     * Color picked in showColorPicker. It is passed to every applyFilter call.
     */
    private int strokeColor = Color.RED;
    /**
     * Starting value for both seek bars. The same value is also pushed into ImageFilterHelper so
     * the helper matches the bars.
     */
    private int defaultProgress = 30;
    /**
     * Index into filterTypes of the chosen filter. filterTypes is PictureFilterType.values(), so
     * this equals the enum ordinal.
     */
    private int filterIndex = 0;
    /**
     * Index of the filter the seek bars redraw with. It is usually filterIndex, but 26 or 0 for
     * some groups and filters.
     */
    private int adjustIndex = 3;
    private File outputFile;
    /**
     * Last touch point as fractions of the view size. It starts at the center, 0.5 by 0.5.
     */
    private float touchX = 0.5f;
    private float touchY = 0.5f;
    private Bitmap.CompressFormat compressFormat;
    private boolean frontPage;
    private BaseCircleDialog dialog;
    /**
     * Ratio option from the four radio buttons, 0 to 3, mirrored into
     * ImageFilterHelper.setRatioMode.
     */
    private int ratioMode = 2;
    /**
     * True while the output format follows the source type and the filter, and false once the user
     * forces JPEG or PNG. It is part of the "no change" test that blocks a save.
     */
    private boolean allowJpeg;
    /**
     * Crop size handed to the crop options when the gallery is opened. It is 1 by 1 for LOOKUP and
     * a tenth of the image size otherwise.
     */
    private int cropWidth = 1;
    private int cropHeight = 1;
    private String savedFileName;
    private PictureFilterType[] filterTypes;
    private String fileName;
    private int selectedGroupIndex = 0;
    private TextView indicatorLabel;
    private TextView indicatorLabel2;
    /**
     * True when the current filter is in the levelEffects list. SaveImageTask then adds a corner
     * caption to the saved image.
     */
    private boolean hasLevelControl;
    private String overridePath;
    private int primaryColor = Color.GREEN;
    private int secondaryColor = Color.YELLOW;
    /**
     * True while the display shows the BitmapMirror.flipHorizontal copy instead of originalBitmap.
     */
    private boolean showingOriginal;
    /**
     * Selects what happens once a save has been scanned: true reloads the saved file and shows a
     * toast, false returns the file as the activity result and finishes.
     */
    private boolean saving;
    private int labelColorRes;
    private String[] groupNames;
    private LakeFilterAdapter filterAdapter;
    private EffectPanelBinding binding;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PictureSelectorStyle selectorStyle;
    private ImageEngine imageEngine;
    private int languageCode;
    private SharedPreferences preferences;

    private LocalMedia selectedMedia;
    private String selectedPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EffectPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The loader must be initialized before setupViews calls loadImageSync. It keeps decoded
        // images up to 1200 by 2400 in a 20 MB memory cache, with an 80 MB disk cache and three
        // worker threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(1200, 2400)
                .threadPoolSize(3)
                .threadPriority(4)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(80 * 1024 * 1024)
                .writeDebugLogs()
                .build();
        imageLoader.init(config);
        selectorStyle = new PictureSelectorStyle();
        imageEngine = ImageEngineFactory.createImageEngine();
        // Same preferences file that the save callback reads and writes for its toast throttling,
        // and that openGallery7 reads for the language.
        preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        allowJpeg = true;
        groupNames = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.filterGroups);
        filterTypes = PictureFilterType.values();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        // Turns off change animations so the notifyDataSetChanged calls after each selection do
        // not cross-fade the whole row.
        if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The adapter must exist before setupViews, because setupIndicatorsAndGroups registers the
        // group and child listeners on it.
        filterAdapter = new LakeFilterAdapter(LakeFilterSetB.getLakeFilters());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(filterAdapter);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vg, menu);
        // The dialog-based save is hidden on the front page, where only the photo_frame item
        // saves.
        menu.findItem(R.id.action_save).setVisible(!frontPage);
        MenuItem item = menu.findItem(R.id.photo_frame);
        item.setIcon(frontPage? R.drawable.ic_frontpage_framed: R.drawable.ic_frontpage);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.imageLoader.clearMemoryCache();
        this.imageLoader.destroy();
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        System.gc();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.photo_frame:
                saving = true;
                // A save is refused as "no change" only when all four hold: no filter, the plain
                // original shown, quality 100 and the automatic format. Picking a lower quality or
                // a forced format makes even an unfiltered image savable.
                if (filterIndex == 0 && !showingOriginal && compressQuality == 100 && allowJpeg) {
                    ToastUtils.showShort(getString(R.string.no_change));
                } else {
                    // Passes the source size, so the view is captured at the image's own
                    // resolution rather than the on-screen size.
                    new SaveImageTask("dalnovio", fileName, originalBitmap.getWidth(), originalBitmap.getHeight()).execute();
                }
                break;
            case R.id.action_save:
                saving = false;
                if (filterIndex == 0 && !showingOriginal && compressQuality == 100 && allowJpeg) {
                    ToastUtils.showShort(getString(R.string.no_change));
                } else {
                    showBottomSheet();
                }
                break;
            case R.id.show_border:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the displayed image carries this caption. The next filter change or
                        // slider move draws from originalBitmap or filteredBitmap again, so the
                        // caption does not stay.
                        watermarkBitmap = WatermarkUtils.addCornerText(PictureFilterActivity.this,
                                originalBitmap,
                                "小软笔记", 20,
                                Typeface.defaultFromStyle(Typeface.BOLD),
                                Color.RED, // Color for the watermark text
                                10,
                                10);
                        if(filterIndex != 0) {
                            Bitmap appliedBitmap = ImageFilterHelper.applyFilter(gpuImage, watermarkBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY);
                            binding.gpuImageView.setImage(appliedBitmap);
                        } else
                            binding.gpuImageView.setImage(watermarkBitmap);
                    }
                });
                break;
            case R.id.display_original_image:
                runOnUiThread(()->toggleOriginal(item));
                break;
            case R.id.fit_screen:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                    }
                });
                break;
            case R.id.menu_save_mode_100:
                // Each quality item flips its own check mark. The other quality items are not
                // unchecked here, so only the last one tapped sets compressQuality.
                item.setChecked(!item.isChecked());
                compressQuality = 100;
                break;
            case R.id.menu_save_mode_90:
                item.setChecked(!item.isChecked());
                compressQuality = 90;
                break;
            case R.id.menu_save_mode_80:
                item.setChecked(!item.isChecked());
                compressQuality = 80;
                break;
            case R.id.menu_save_mode_70:
                item.setChecked(!item.isChecked());
                compressQuality = 70;
                break;
            case R.id.menu_save_jpeg:
                item.setChecked(!item.isChecked());
                // Forcing a format sets allowJpeg to false, which also lets an otherwise unchanged
                // image pass the "no change" test.
                allowJpeg = false;
                fileName = "honeyGlider.jpg";
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case R.id.menu_savemode_highestQ_png:
                item.setChecked(!item.isChecked());
                allowJpeg = false;
                fileName = "honeyGlider.png";
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
            case R.id.menu_allow_jpeg:
                item.setChecked(!item.isChecked());
                allowJpeg = true;
                // Back on automatic format: PNG is used for PNG sources and for SEPIA_TONE and
                // SKETCH, and JPEG for everything else.
                if (!imageType.equals("image/png") && filterTypes[filterIndex] != PictureFilterType.SEPIA_TONE && filterTypes[filterIndex] != PictureFilterType.SKETCH) {
                    fileName = "honeyGlider.jpg";
                    compressFormat = Bitmap.CompressFormat.JPEG;
                } else {
                    fileName = "honeyGlider.png";
                    compressFormat = Bitmap.CompressFormat.PNG;
                }
                break;
            default:
                LogUtils.e("Wrong element choosen: " + item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Hands the bundle to the adapter so its group and child state survives recreation.
        // Activity fields such as filterIndex are not stored.
        filterAdapter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        filterAdapter.onSaveInstanceState(outState);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // Set up toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(ContextResources.getDrawable(this, R.drawable.all_actionbar_bg));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
        gpuImage = new GPUImage(this);
        // imageType decides the starting format, PNG for "image/png" and JPEG for any other value.
        // Filter choices and menu items can change it later.
        imageUri = getIntent().getStringExtra("imageUri");
        frontPage = getIntent().getBooleanExtra("isFrontPage", false);
        imageType = getIntent().getStringExtra("imageType");
        if (imageType.equals("image/png")) {
            fileName = "honeyGlider.png";
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            fileName = "honeyGlider.jpg";
            compressFormat = Bitmap.CompressFormat.JPEG;
        }
        // Loads the image synchronously on the UI thread. overridePath takes precedence over the
        // imageUri extra when it is set.
        originalBitmap = imageLoader.loadImageSync(overridePath != null ? overridePath : imageUri);
        binding.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        binding.gpuImageView.setImage(originalBitmap);
        binding.firstSeekBar.setProgress(defaultProgress);
        binding.secondSeekBar.setProgress(defaultProgress);
        // Keeps the helper's angle and intensity equal to the bar positions set just above, so the
        // first render matches the bars.
        ImageFilterHelper.setAngle(defaultProgress);
        ImageFilterHelper.setIntensity(defaultProgress);
        binding.gpuImageView.setOnTouchListener(touchListener);
        setupIndicatorsAndGroups();
        binding.firstSeekBar.setMax(100);
        binding.secondSeekBar.setMax(100);
        setupSeekBarListeners();
        // Reads the ratio mode from whichever radio button the layout starts checked. If none of
        // the first three is checked, firstRadio's mode 3 is assumed.
        if (binding.secondRadio.isChecked()) {
            ratioMode = 0;
        } else if (binding.thirdRadio.isChecked()) {
            ratioMode = 1;
        } else if (binding.radioButton4.isChecked()) {
            ratioMode = 2;
        } else {
            ratioMode = 3;
        }
        ImageFilterHelper.setRatioMode(ratioMode);
        bindRatioButton(binding.secondRadio, 0);
        bindRatioButton(binding.thirdRadio, 1);
        bindRatioButton(binding.radioButton4, 2);
        bindRatioButton(binding.firstRadio, 3);
    }

    /**
     * On ACTION_DOWN only, stores the touch point as a fraction of the view and redraws the
     * current filter from originalBitmap. It returns false so the touch is not consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A tap at x = 540 in a 1080 px wide view gives touchX = 0.5.
                touchX = event.getX() / binding.gpuImageView.getWidth();
                if (filterTypes[filterIndex] == PictureFilterType.TOON) {
                    // TOON stretches and shifts the vertical position. Half height gives 0.5 * 1.6
                    // - 0.3 = 0.5, the top gives -0.3 and the bottom gives 1.3, so values can fall
                    // outside 0 to 1.
                    touchY = ((float) (event.getY() * 1.6 / binding.gpuImageView.getHeight())) - 0.3f;
                } else {
                    touchY = (event.getY() / binding.gpuImageView.getHeight());
                }
                Bitmap appliedBitmap = ImageFilterHelper.applyFilter(gpuImage, originalBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY);
                binding.gpuImageView.setImage(appliedBitmap);
            }
            return false;
        }
    };


    /**
     * Used after a dialog save, when saving is false, to hand the saved file back to the caller.
     */
    private GPUImageView.OnPictureSavedListener savedListener = new GPUImageView.OnPictureSavedListener() {
        @Override
        public void onPictureSaved(Uri uri) {
            // setResult keeps the same Intent object, so the extra added on the next line still
            // goes out with the result when finish runs 200 ms later.
            setResult(Activity.RESULT_OK, getIntent());
            getIntent().putExtra("filterImagePath", uri);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 200);
        }
    };


    private void bindRatioButton(AppCompatRadioButton button, int mode) {
        // Each button passes its own mode, so one shared handler can tell which button changed.
        button.setOnCheckedChangeListener((compoundButton, checked) -> onRatioChecked(mode, button, compoundButton, checked));
    }

    /**
     * Records the clicked group so the expand listener can scroll the list for groups past index
     * 3.
     */
    private boolean onGroupIndexChanged(int groupIndex) {
        filterAdapter.setSelectedGroupIndex(groupIndex);
        selectedGroupIndex = groupIndex;
        return true;
    }

    /**
     * Maps the tapped child to a flat PictureFilterType index using its group's start offset; the
     * fourth group's third child, for example, gives 8 + 2 = 10, and an unmatched title falls back
     * to 0. It then sets the crop size, caption flag, label color, slider layout and adjustIndex,
     * and finally shows a dialog, opens the gallery or redraws right away.
     */
    private void onChildSelected(View view, boolean isGroupChecked, CheckedExpandableGroup group, int childIndex) {

        // Each group's children start at a fixed offset in PictureFilterType
        if (group.getTitle().equals(groupNames[0])) filterIndex = childIndex;
        else if (group.getTitle().equals(groupNames[1])) filterIndex = 1 + childIndex;
        else if (group.getTitle().equals(groupNames[2])) filterIndex = 7 + childIndex;
        else if (group.getTitle().equals(groupNames[3])) filterIndex = 8 + childIndex;
        else if (group.getTitle().equals(groupNames[4])) filterIndex = 20 + childIndex;
        else if (group.getTitle().equals(groupNames[5])) filterIndex = 26 + childIndex;
        else if (group.getTitle().equals(groupNames[6])) filterIndex = 31 + childIndex;
        else if (group.getTitle().equals(groupNames[7])) filterIndex = 36 + childIndex;
        else if (group.getTitle().equals(groupNames[8])) filterIndex = 46 + childIndex;
        else {
            filterIndex = 0;
        }

        // Marks the tapped child in the adapter so it can show the selection after
        // notifyDataSetChanged at the end.
        filterAdapter.setSelectedChildIndex(childIndex);
        if (filterTypes[filterIndex] == PictureFilterType.LOOKUP) {
            cropHeight = 1;
            cropWidth = 1;
        } else {
            // A 4000 by 3000 image gives a 400 by 300 crop size for the gallery's crop step.
            cropHeight = originalBitmap.getHeight() / 10;
            cropWidth = originalBitmap.getWidth() / 10;
        }

        // Filters in this list get the corner caption on save. The next list decides which filters
        // hide the first seek bar.
        PictureFilterType[] levelEffects = new PictureFilterType[]{PictureFilterType.LEMON_COLOR, PictureFilterType.MONOCHROME, PictureFilterType.CUSTOM_COLOR_I, PictureFilterType.CUSTOM_COLOR_II, PictureFilterType.SKETCH, PictureFilterType.TOON, PictureFilterType.EMBOSS, PictureFilterType.BOX_BLUR, PictureFilterType.SOLARIZE, PictureFilterType.CROSSHATCH};
        PictureFilterType[] grayscaleMethods = new PictureFilterType[]{PictureFilterType.ORIGINAL, PictureFilterType.GRAYSCALE, PictureFilterType.LEMON_COLOR, PictureFilterType.COLOR_INVERT, PictureFilterType.MONOCHROME, PictureFilterType.NEON_COLOR, PictureFilterType.FALSE_COLOR, PictureFilterType.CGA_COLOR_SPACE};
        // Also kept for the save path, which reads hasLevelControl on the background thread.
        hasLevelControl = ArrayUtils.contains(levelEffects, filterTypes[filterIndex]);
        // Text color of the saved caption: indigo for TOON and a dark color for every other
        // filter.
        labelColorRes = (filterTypes[filterIndex] == PictureFilterType.TOON ? R.color.indigo : R.color.background_floating_material_dark);

        // These filters use two controls, so the side labels are shown and the bars are narrowed
        // to 0.8 of the ScreenUtils.getScreenWidth() value.
        PictureFilterType[] varyingControlMethods = new PictureFilterType[]{PictureFilterType.OUTLINE_IN_GOLD, PictureFilterType.SWIRL, PictureFilterType.SPHERE_REFRACTION, PictureFilterType.GLASS_SPHERE, PictureFilterType.BULGE_DISTORTION, PictureFilterType.THREE_D_TRANSFORM, PictureFilterType.WHITE_BALANCE};
        if (ArrayUtils.contains(varyingControlMethods, filterTypes[filterIndex])) {
            applySeekBarWidth(0.8);
            binding.sideLayout.setVisibility(View.VISIBLE);
            binding.labelText.setVisibility(View.VISIBLE);
            binding.toolLayout.setVisibility(View.GONE);
            // Of the two-control filters, only THREE_D_TRANSFORM shows toolLayout. The line above
            // hides it first for all the others.
            binding.toolLayout.setVisibility(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM ? View.VISIBLE : View.GONE);
            if (filterTypes[filterIndex] == PictureFilterType.OUTLINE_IN_GOLD) {
                binding.labelText.setText("强度:");
            } else if (filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM) {
                binding.labelText.setText("角度:");
            } else if (filterTypes[filterIndex] == PictureFilterType.WHITE_BALANCE) {
                binding.labelText.setText("色温:");
            } else {
                binding.labelText.setText("半径:");
            }
            if (filterTypes[filterIndex] == PictureFilterType.SWIRL) {
                binding.titleText.setText("角度:");
            } else if (filterTypes[filterIndex] == PictureFilterType.SPHERE_REFRACTION || filterTypes[filterIndex] == PictureFilterType.GLASS_SPHERE) {
                // The refraction filters switch the output to PNG. Only the "allow JPEG" menu item
                // or a new source type switches it back.
                fileName = "honeyGlider.png";
                compressFormat = Bitmap.CompressFormat.PNG;
                binding.titleText.setText("折射率:");
            } else if (filterTypes[filterIndex] == PictureFilterType.BULGE_DISTORTION) {
                binding.titleText.setText("比例:");
            } else if (filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM) {
                fileName = "honeyGlider.png";
                compressFormat = Bitmap.CompressFormat.PNG;
                binding.titleText.setText("斜率:");
            } else if (filterTypes[filterIndex] == PictureFilterType.WHITE_BALANCE) {
                binding.titleText.setText("色调:");
            } else {
                binding.titleText.setText("线宽:");
            }
        } else {
            applySeekBarWidth(0.9);
            binding.toolLayout.setVisibility(View.GONE);
            binding.sideLayout.setVisibility(View.GONE);
            binding.labelText.setVisibility(View.GONE);
        }

        // ordinal equals filterIndex here, so this covers the listed color filters and every index
        // from 48 up. These hide the first bar and make both bars redraw with filterTypes[26]
        // rather than the selected filter.
        if (ArrayUtils.contains(grayscaleMethods, filterTypes[filterIndex]) || filterTypes[filterIndex].ordinal() > 47) {
            adjustIndex = 26;
            binding.firstSeekBar.setVisibility(View.INVISIBLE);
        } else {
            adjustIndex = filterIndex;
            binding.firstSeekBar.setVisibility(View.VISIBLE);
        }


        // The three dialog paths do not redraw now; the image changes only when the dialog is
        // confirmed or a picture is chosen.
        if (filterTypes[filterIndex] == PictureFilterType.FALSE_COLOR) {
            showAdjustDialog(filterIndex);
        } else if (filterTypes[filterIndex] == PictureFilterType.CUSTOM_COLOR_I || filterTypes[filterIndex] == PictureFilterType.CUSTOM_COLOR_II || filterTypes[filterIndex] == PictureFilterType.VIGNETTE) {
            showColorPicker(filterIndex);
        } else if (filterTypes[filterIndex] == PictureFilterType.LOOKUP || filterTypes[filterIndex].ordinal() > 45) {
            openGallery7();
        } else {
            // Draws from the mirrored copy when toggleOriginal or a slider has set one, otherwise
            // from the untouched source.
            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap == null ? originalBitmap : filteredBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
        }

        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Switches between the BitmapMirror.flipHorizontal copy and originalBitmap, swaps the check
     * icon, and redraws with the current filter. With filter 0 the bitmap is shown as is.
     */
    private void toggleOriginal(MenuItem item) {
        if (!showingOriginal) {
            item.setIcon(R.drawable.round_check_box_outline_blank_24);
            showingOriginal = true;
            filteredBitmap = BitmapMirror.flipHorizontal(originalBitmap);
        } else {
            item.setIcon(R.drawable.round_check_box_24);
            showingOriginal = false;
            filteredBitmap = originalBitmap;
        }
        if (filterIndex != 0) {
            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
        } else {
            binding.gpuImageView.setImage(filteredBitmap);
        }
    }

    /**
     * Only a button becoming checked changes ratioMode; unchecking leaves it alone. Every button's
     * listener then sets its own check state to ratioMode == mode, so at most one stays checked
     * once its listener has run.
     */
    private void onRatioChecked(int mode, AppCompatRadioButton button, CompoundButton compoundButton, boolean checked) {
        if (checked) {
            ratioMode = mode;
        }
        // Mode 3 uses the "比例:" label, and modes 0 to 2 use "斜率:".
        binding.titleText.setText(ratioMode == 3 ? "比例:" : "斜率:");
        ImageFilterHelper.setRatioMode(ratioMode);
        button.setChecked(ratioMode == mode);
    }

    private void showBottomSheet() {
        // Stored in a field so the button handlers below can dismiss it. Tapping outside does not
        // close it, only the buttons or back.
        dialog = new CircleDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .configDialog(this::styleDialogParams)
                .setTitle(getString(R.string.save_choice))
                .setTitleColor(Color.BLACK)
                .configTitle(this::styleTextParams)
                .setPositive(getString(R.string.save), this::onSaveClicked)
                .setNegative(getString(R.string.cancel), this::onCancelClicked)
                .show(getSupportFragmentManager());
    }

    private boolean onSaveClicked(View view) {
        // Sizes come from originalBitmap, so the capture matches the source resolution and not the
        // on-screen view.
        new SaveImageTask("dalnovio", fileName, originalBitmap.getWidth(), originalBitmap.getHeight()).execute();
        dialog.dismiss();
        return false;
    }

    private boolean onCancelClicked(View view) {

        dialog.dialogDismiss();
        return false;
    }

    private TextView getIndicatorLabel() {
        return indicatorLabel;
    }

    private TextView getIndicatorLabel2() {
        return indicatorLabel2;
    }


    /**
     * Runs the capture and file write off the UI thread. The scan callback is routed back through
     * a Handler to touch UI and activity state.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        private final String folderName;
        private final String fileName;
        private final int imageWidth;
        private final int imageHeight;
        private final Handler handler;
        private Bitmap resultBitmap;

        SaveImageTask(String folderName, String fileName, int width, int height) {
            this.folderName = folderName;
            this.fileName = fileName;
            this.imageWidth = width;
            this.imageHeight = height;
            // Created in the constructor, and the task is always built on the UI thread from menu
            // or dialog handlers. That ties this Handler to the main looper, so runnables posted
            // from the scanner's callback run there.
            handler = new Handler();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Caption size from the capture size: 12 up to 1080 wide, 14 for wider portrait
                // images and 18 for wider landscape or square images. 1440 by 2560 gives 14, and
                // 4000 by 3000 gives 18.
                int textSize = imageWidth<=1080? 12 : (imageWidth<imageHeight ? 14 : 18);
                // GPUImageView.capture blocks until the GL thread has drawn, which is why this
                // runs in doInBackground. A width of 0 falls back to the view's own size.
                resultBitmap = imageWidth != 0 ? binding.gpuImageView.capture(imageWidth, imageHeight) : binding.gpuImageView.capture();

                if (hasLevelControl) {
                    Bitmap borderedBitmap = WatermarkUtils.addCornerText(PictureFilterActivity.this,
                            resultBitmap,
                            "Dalnovio Notes", textSize,
                            Typeface.SERIF,
                            ContextResources.getColor(PictureFilterActivity.this, labelColorRes), // Color for the watermark text
                            18,
                            18);
                    saveBitmap(folderName, fileName, borderedBitmap);
                } else {
                    saveBitmap(folderName, fileName, resultBitmap);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void saveBitmap(String folderName, final String fileName, Bitmap image) throws InterruptedException {
            // Non-front-page saves go under the app's external files dir with the fixed fileName,
            // so each save replaces the last one. Front-page saves get outputFile from the grant
            // callback in requestPermissionAndSave, which runs on the UI thread and answers at once
            // when the grant is already given; while the user is still asked, nothing is written.
            if (!frontPage) {
                File storageDir = DalnovioNotes.getAppContext().getExternalFilesDir(null);
                outputFile = new File(storageDir, folderName + "/" + fileName);
            } else {
                // Cleared first so a path left from an earlier save cannot be reused when
                // permission is not granted this time.
                outputFile = null;
                CountDownLatch asked = new CountDownLatch(1);
                runOnUiThread(() -> {
                    requestPermissionAndSave();
                    asked.countDown();
                });
                // Waits until the UI thread has run requestPermissionAndSave. If the grant was
                // already given, outputFile has been set by then.
                asked.await();
                if (outputFile == null) return;
            }


            try {
                // Creates the folder chain under the external files dir or the public pictures
                // folder before the stream opens.
                outputFile.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(outputFile)) {
                    image.compress(compressFormat, compressQuality, out);
                }
                // The scan registers the new file with the media store. Its callback comes on
                // another thread, which is why the follow-up work is posted to the handler.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(final String path, Uri uri) {

                        if (savedListener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // saving is true for the photo_frame item and false for the
                                    // save dialog.
                                    if (saving) {
                                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
                                        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                        int historyHour = prefs.getInt("history_hour", 0);
                                        int modify = prefs.getInt("modify_picture_frequency", 0);
                                        // The saved file becomes the new source, so later filters
                                        // start from the saved, possibly captioned, image.
                                        loadBitmap("file://" + path);
                                        if(frontPage) {
                                            ToastUtils.showShort("图片已保存至" + path);
                                        } else if(modify == 0) {
                                            ToastUtils.showShort("图片已暂存修改.");
                                            prefs.edit().putInt("modify_picture_frequency",1).apply();
                                            prefs.edit().putInt("history_hour",currentHour).apply();
                                        } else if(Math.abs(currentHour - historyHour)>=1) {
                                            ToastUtils.showShort("图片已暂存修改.");
                                            prefs.edit().putInt("history_hour",currentHour).apply();
                                        } else {
                                            LogUtils.d("春江潮水连海平，海上明月共潮生。");
                                        }

                                    } else {
                                        savedListener.onPictureSaved(Uri.parse("file://" + path));
                                    }
                                }

                            });
                        }
                    }
                });
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Replaces the source with a synchronous load. A null uri leaves the current bitmap in place.
     */
    public void loadBitmap(String uri) {
        if(uri!=null)
        originalBitmap = imageLoader.loadImageSync(uri);
    }

    /**
     * Crop step used by the gallery picker. The crop size comes from cropWidth and cropHeight,
     * which onChildSelected set just before the gallery opens.
     */
    private class UCropFileEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions(cropWidth, cropHeight);
            // uCrop 2.2.0 crops one picture and decodes it itself, so dataSource and this image
            // engine are not handed to it.
            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips loading once the context is no longer alive, so Glide is not started
                    // for a closed screen.
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    // Thumbnails are requested at 180 by 180 px.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    if (!ActivityUtils.isContextAlive(context)) {
                        return;
                    }
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                    });
                }
            };
            // Starts the crop screen through the picker's fragment so the result comes back under
            // the picker's requestCode.
            fragment.startActivityForResult(uCrop.getIntent(PictureFilterActivity.this), requestCode);
        }
    }

    /**
     * Opens a color wheel dialog. Confirming stores the color in strokeColor and redraws the given
     * filter with it. The method returns strokeColor at once, so the value is the color held
     * before the user picks.
     */
    private int showColorPicker(int filterIndex) {
        Dialog dialog = ColorPickerDialogBuilder
                .with(PictureFilterActivity.this)
                .setTitle(getString(R.string.select_color))
                .setShowPreview(true)
                .setShowBrightness(true)
                .setShowAlpha(true)
                .setTitleColor(getResources().getColor(R.color.blackish, null))
                .setSwatchCount(5)
                .setSwatches(new int[]{Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW, Color.BLACK})
                .setInitialColor(Color.parseColor("#33C710"))
                .setWheelType(PickColorView.WHEEL_TYPE.FLOWER)
                .setDensity(12)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {

                    }
                })
                .setPositiveButton(getString(R.string.confirm), new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] pedalets) {
                        strokeColor = selectedColor;
                        // Uses the mirrored copy when one is set, so the new color keeps the
                        // current orientation.
                        if (filteredBitmap != null) {
                            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                        } else {
                            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, originalBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build();
        dialog.show();
        // The background is set after show, when the dialog window exists.
        dialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(this, R.drawable.rounded_corner_bg));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sizes the dialog from the ScreenUtils.getScreenWidth() value. 1500 gives 0.9 * 1500 = 1350, which is capped
        // at 1200. 1250 gives 1125, so 85% is used, which is 1062. 1000 gives 900.
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 1200) {
            params.width = 1200;
        } else if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 1100) {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }

        dialog.getWindow().setAttributes(params);
        return strokeColor;
    }

    /**
     * Sets both bars to the same fraction of the screen width. 1080 px wide at 0.8 gives 864 px,
     * and at 0.9 gives 972 px.
     */
    private void applySeekBarWidth(double ratio) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.firstSeekBar.getLayoutParams();
        params.width = (int) (ScreenUtils.getScreenWidth() * ratio);
        binding.firstSeekBar.setLayoutParams(params);
        RelativeLayout.LayoutParams pmts = (RelativeLayout.LayoutParams) binding.secondSeekBar.getLayoutParams();
        pmts.width = (int) (ScreenUtils.getScreenWidth() * ratio);
        binding.secondSeekBar.setLayoutParams(pmts);
    }

    private void showAdjustDialog(int filterIndex) {
        // The margin is a twentieth of the ScreenUtils.getScreenWidth() value above 1400 and a fiftieth otherwise. 1440
        // gives 72 and 1080 gives 21.
        int margin = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        // The false-color dialog edits two colors with one wheel. The checked radio button decides
        // which color each wheel change goes to.
        NiceDialog.init().setLayoutId(R.layout.false_color_dialog).setTheme(R.style.ColorDialogStyle).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                ColorPickerView colorPickerView = (ColorPickerView) holder.getView(R.id.color_picker_view);
                AppCompatRadioButton primaryColorBtn = (AppCompatRadioButton) holder.getView(R.id.color_option_1);
                AppCompatRadioButton secondaryColorBtn = (AppCompatRadioButton) holder.getView(R.id.color_option_2);
                TextView okBtn = (TextView) holder.getView(R.id.ok_action);
                TextView cancel = (TextView) holder.getView(R.id.cancel_action);
                colorPickerView.setInitialColor(Color.RED, true);
                // Relative compound drawables come in start, top, end, bottom order, so index 2 is
                // the swatch at the end of each button, tinted with its current color.
                primaryColorBtn.getCompoundDrawablesRelative()[2].setColorFilter(primaryColor, PorterDuff.Mode.SRC);
                secondaryColorBtn.getCompoundDrawablesRelative()[2].setColorFilter(secondaryColor, PorterDuff.Mode.SRC);
                // Colors are saved to the fields as the wheel moves, even without OK. Only OK
                // passes them to ImageFilterHelper.setColors and redraws.
                colorPickerView.addOnColorChangedListener((selected) -> {
                    int color = selected;
                    if (primaryColorBtn.isChecked()) {
                        primaryColor = color;
                        primaryColorBtn.getCompoundDrawablesRelative()[2].setColorFilter(primaryColor, PorterDuff.Mode.SRC);
                    } else if (secondaryColorBtn.isChecked()) {
                        secondaryColor = color;
                        secondaryColorBtn.getCompoundDrawablesRelative()[2].setColorFilter(secondaryColor, PorterDuff.Mode.SRC);
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageFilterHelper.setColors(primaryColor, secondaryColor);
                        if (filteredBitmap != null) {
                            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                        } else {
                            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, originalBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                        }
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(margin).setOutCancel(true).show(getSupportFragmentManager());
    }


    /**
     * Asks for storage access and, on grant, points outputFile at a new uniquely named file in the
     * public Pictures/dalnovio folder. Called on the UI thread by saveBitmap, which reads
     * outputFile after the callback has had its chance to run.
     */
    private void requestPermissionAndSave() {
        String[] permissions;
        // Above S_V2 means Android 13 and later, where the media-specific read permission takes
        // the place of the broad storage permissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        PermissionRequester.with(this)
                .request(new PermissionRequest.Builder()
                                .permissions(permissions)
                                .build(),
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                File mediaStorage = new File(Environment.getExternalStorageDirectory(), "/Pictures/dalnovio");
                                if (!mediaStorage.exists()) {
                                    // mkdir creates only the last folder. saveBitmap later calls
                                    // mkdirs on the parent of the output file as well.
                                    mediaStorage.mkdir();
                                }
                                if (compressFormat == Bitmap.CompressFormat.PNG) {
                                    // The name is the current formatted date with '-' changed to
                                    // '_', plus a random number from 0 to 999, with the extension
                                    // from compressFormat. Two saves with the same date text and
                                    // the same number would target the same file.
                                    savedFileName = DateUtils2.formatNow().replaceAll("-", "_") + "_" + new Random().nextInt(1000) + ".png";
                                } else
                                    savedFileName = DateUtils2.formatNow().replaceAll("-", "_") + "_" + new Random().nextInt(1000) + ".jpg";
                                outputFile = new File(mediaStorage, savedFileName);
                            }
                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                // On denial, outputFile stays null, so saveBitmap returns without
                                // writing.
                                MessageToast.show(PictureFilterActivity.this, getResources().getString(R.string.permission_required), 0, 3);
                            }
                        });

    }

    /**
     * Gives each seek bar its own indicator view from custom_indi, so the two labels can be set
     * separately. It also wires the adapter's group clicks, expand and collapse events, and child
     * clicks to this activity.
     */
    private void setupIndicatorsAndGroups() {
        Indicator indicator2 = binding.secondSeekBar.getIndicator();
        Indicator indicator = binding.firstSeekBar.getIndicator();
        LayoutInflater inflater = LayoutInflater.from(this);
        View indicatorLayout2 = inflater.inflate(R.layout.custom_indi, null);
        View indicatorLayout = inflater.inflate(R.layout.custom_indi, null);
        indicatorLabel = indicatorLayout.findViewById(R.id.indicator);
        indicatorLabel2 = indicatorLayout2.findViewById(R.id.indicator);
        indicator2.setContentView(indicatorLayout2);
        indicator.setContentView(indicatorLayout);
        // This overload takes a group index. The second setOnGroupClickListener call below is a
        // different overload that takes the child selection.
        filterAdapter.setOnGroupClickListener((childIndex) -> onGroupIndexChanged(childIndex));
        filterAdapter.setOnGroupExpandCollapseListener(new ExpandableGroupListener() {
            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                // The first and third groups act as direct buttons: they collapse at once and
                // apply an effect instead of listing children.
                if (group.getTitle().equals(groupNames[0]) || group.getTitle().equals(groupNames[2])) {
                    filterAdapter.collapseGroup(group);
                    if (group.getTitle().equals(groupNames[2])) {
                        applySeekBarWidth(0.8);
                        binding.sideLayout.setVisibility(View.VISIBLE);
                        binding.labelText.setVisibility(View.VISIBLE);
                        binding.toolLayout.setVisibility(View.GONE);
                        binding.firstSeekBar.setVisibility(View.VISIBLE);
                        // The third group applies filter 7 with both sliders shown. adjustIndex
                        // matches it, so both bars tune that filter.
                        filterIndex = 7;
                        filterAdapter.setSelectedChildIndex(filterIndex);
                        adjustIndex = filterIndex;
                        binding.labelText.setText("美白:");
                        binding.titleText.setText("磨皮:");
                        binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap != null ? filteredBitmap : originalBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                    } else {
                        binding.sideLayout.setVisibility(View.GONE);
                        binding.labelText.setVisibility(View.GONE);
                        binding.toolLayout.setVisibility(View.GONE);
                        binding.firstSeekBar.setVisibility(View.GONE);
                        if (group.getTitle().equals(groupNames[0])) {
                            // The first group resets to filterTypes[0] and points the sliders at
                            // it, but leaves filterIndex as it was.
                            adjustIndex = 0;
                            binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap != null ? filteredBitmap : originalBitmap, filterTypes[0], strokeColor, touchX, touchY));
                        }
                    }
                } else {
                    // Every other group expands to list its filters and hides all slider controls
                    // until a child is chosen.
                    filterAdapter.expandGroup(group);
                    binding.sideLayout.setVisibility(View.GONE);
                    binding.labelText.setVisibility(View.GONE);
                    binding.toolLayout.setVisibility(View.GONE);
                    binding.firstSeekBar.setVisibility(View.GONE);
                    if (selectedGroupIndex > 3) {
                        // The scroll offset grows with the group index. With a ScreenUtils.getAppScreenWidth() value of
                        // 1080 and index 5, the offset is 1080 / 9 * 5 * 0.7 = 420 px. The
                        // division is integer division.
                        binding.recyclerView.smoothScrollBy((int) (ScreenUtils.getAppScreenWidth() / 9 * selectedGroupIndex * 0.7), 0);
                    }
                }
            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                // Collapsing is passed straight to the adapter.
                filterAdapter.collapseGroup(group);
            }
        });
        filterAdapter.setOnGroupClickListener((view, checked, group, childIndex) ->

        {
            onChildSelected(view, checked, group, childIndex);

        });
    }

    private void styleTextParams(TitleParams params) {
        // Left-aligns the save dialog's title with 20 px padding on each side.
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 20, 20, 20};
    }

    private void styleDialogParams(DialogParams params) {
        // The save dialog takes 70% of the window width on screens under 1300 px and 60%
        // otherwise.
        if (ScreenUtils.getScreenWidth() < 1300) params.width = .7F;
        else params.width = 0.6F;
    }

    /**
     * Both bars update an ImageFilterHelper value and redraw at once on every move, using
     * filterTypes[adjustIndex]. The source is a fresh mirrored copy while showingOriginal is set,
     * and originalBitmap otherwise.
     */
    private void setupSeekBarListeners() {
        binding.firstSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onSeeking(SeekParams event) {
                int progress = event.progress;
                // The first bar drives the helper's angle value.
                ImageFilterHelper.setAngle(progress);
                if (showingOriginal) {
                    filteredBitmap = BitmapMirror.flipHorizontal(originalBitmap);
                    binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap, filterTypes[adjustIndex], strokeColor, touchX, touchY));
                } else {
                    binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, originalBitmap, filterTypes[adjustIndex], strokeColor, touchX, touchY));
                }
                // The range is set after the redraw, so for THREE_D_TRANSFORM it becomes 0 to 360
                // during the first drag, and the degree label shows only for that filter.
                binding.firstSeekBar.setMax(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM ? 360 : 100);
                getIndicatorLabel().setText(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM ? MessageFormat.format("{0}°", progress) : "");
            }
        });

        binding.secondSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onSeeking(SeekParams event) {
                // The second bar drives the helper's intensity value.
                ImageFilterHelper.setIntensity(event.progress);
                if (showingOriginal) {
                    filteredBitmap = BitmapMirror.flipHorizontal(originalBitmap);
                    binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap, filterTypes[adjustIndex], strokeColor, touchX, touchY));
                } else {
                    binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, originalBitmap, filterTypes[adjustIndex], strokeColor, touchX, touchY));
                }
                // The label test uses filterIndex while the redraw above uses adjustIndex, so the
                // two can refer to different filters.
                getIndicatorLabel2().setText(filterTypes[filterIndex] == PictureFilterType.THREE_D_TRANSFORM ? String.valueOf(event.progress) : "");
            }
        });
    }

    private void setStatusBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            // This flag is needed for setStatusBarColor to take effect on the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

    }

    /**
     * Opens a single-pick image gallery with cropping and compression engines. The picked image's
     * path goes to ImageFilterHelper.setSourcePath, and then the current filter is redrawn so it
     * can use the second picture.
     */
    private void openGallery7() {
        // The picker language comes from the saved app setting: 2 for en_US, 1 for ft_CN or zh_HK,
        // and 0 for anything else.
        String language = preferences.getString("settings_language", null);
        if (language.contains("en_US")) {
            languageCode = 2;
        } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
            languageCode = 1;
        } else {
            languageCode = 0;
        }

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setCropEngine(new UCropFileEngine())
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
                .setLanguage(languageCode)
                .setQuerySortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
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
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first result is read, because selection mode 1 allows a single
                        // pick.
                        if (result.get(0) != null) {
                            selectedMedia = result.get(0);
                            if (selectedMedia.isCut()) {
                                // A cropped image takes precedence over the original file path.
                                selectedPath = selectedMedia.getCutPath();
                            } else {
                                selectedPath = selectedMedia.getPath();
                            }
                            // The path must reach the helper before the redraw below, which is
                            // what makes the filter use the new picture.
                            ImageFilterHelper.setSourcePath(selectedPath);
                            if (filteredBitmap != null) {
                                binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, filteredBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                            } else {
                                binding.gpuImageView.setImage(ImageFilterHelper.applyFilter(gpuImage, originalBitmap, filterTypes[filterIndex], strokeColor, touchX, touchY));
                            }
                        }

                    }
                });
    }

}
