/*
 * Hosts a handwriting canvas (a LotusDrawView) with tool tabs along the bottom and undo, redo,
 * back, save and menu icons along the top. Each tab position is sent to onToolTabSelected, which
 * either switches the canvas drawing mode or opens a dialog that writes a setting back to the
 * canvas. The canvas listener keeps the undo and redo tint and the visibility of the "clear" tab
 * in step with what is drawn. Saving goes two ways. The menu asks for storage permission and then
 * writes a capture to the shared Pictures folder. The options dialog runs SaveImageTask, which
 * writes to the app's own handwriting folder and returns that path to the caller under
 * "sketch_restore_path". Shared preferences remember the canvas background and whether storage
 * permission was granted.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.binding.TabImageBinding;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.byox.drawview.enums.DrawingCapture;
import com.byox.drawview.enums.DrawingMode;
import com.byox.drawview.views.DrawView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.warkiz.widget.IndicatorSeekBar;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.LotusDrawTool;
import com.evvavia.android.shorealnotes.models.views.LotusDrawView;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.compat.ContextResources;

import dates.DateUtils2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import app.backup2.MediaUtils;

import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;

import app.ui.dialog.ColorPickerDialog;
import app.ui.dialog.ColorPickerDialogBuilder;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import androidx.core.content.res.ResourcesCompat;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.statusbar.StatusBarUtils;

import com.bumptech.glide.request.target.CustomTarget;

import app.backup.BackgroundImageTask;

import app.toast.MessageToast;

import com.bumptech.glide.request.transition.Transition;

import app.util.ActivityUtils;
import app.util.CircleDialogHelper;
import app.util.ImageCompressEngine;
import app.util.ImageEngineFactory;
import app.util.PictureHelper;
import app.util.SnackbarHelper;
import util.ViewAnimationUtils;

public class HandWritingActivity extends AppCompatActivity {

  /**
   * View binding for the tab_image layout, inflated in onCreate; every view lookup in this class
   * goes through it, so it must be set before any other setup runs.
   */
  public TabImageBinding binding;
  /**
   * Points at this same activity once onCreate runs; inner callbacks use it to reach the fragment
   * manager and to pass a context to the permission requester.
   */
  public HandWritingActivity activity;

  /**
   * Rebuilt on each showPowerMenu call; the item-click lambda reads this field to mark and dismiss
   * the menu that is currently shown.
   */
  public PowerMenu powerMenu;
  //是否为存档
  public boolean isArchived;
  /**
   * Holds the keys sketch_canvas_pattern, sketch_selected_item, settings_language and
   * allow_storage_permission.
   */
  public SharedPreferences preferences;

  /**
   * The save-confirmation dialog from showOptionsDialog; its button handlers dismiss it through
   * this field.
   */
  public BaseCircleDialog dialog;

  /**
   * Set in onCreate from screen width: 30 below 1400 px, 100 otherwise.
   */
  public int gridSize;

  /**
   * Canvas width and height in pixels, captured in pickImage just before the gallery opens and
   * passed to the crop options. They start at 1 so they are never zero before the first capture.
   */
  public int viewWidth;
  public int viewHeight;

  /**
   * Language code passed to the picture selector: 2 for en_US, 1 for ft_CN or zh_HK, 0 for
   * anything else.
   */
  public int language;

  /**
   * Drawable resource id of the canvas background. It is loaded from preferences at start,
   * replaced by the background picker, and stored back under sketch_canvas_pattern.
   */
  public int backgroundRes;

  /**
   * Index into both R.array.canvas_tools and LotusDrawTool.values(), so the two lists must keep
   * the same order. It also marks which row the tool dialog shows as checked.
   */
  public int toolIndex;

  /**
   * Last chosen font row, starting at 0 (normal). It lasts only as long as the activity and is not
   * written to preferences.
   */
  private int fontIndex;

  /**
   * Row of the background picker. It is read from sketch_selected_item each time the picker opens,
   * so the checked row matches the stored background.
   */
  public int patternIndex;

  /**
   * Pending value from the seek dialog. It is seeded with the current width or alpha, overwritten
   * by each SeekChangeListener event, and applied only when the user confirms.
   */
  public int currentValue;
  /**
   * Full path of the last image written by saveToGallery, or null if none was written in this
   * session; SaveImageTask carries it as its result.
   */
  public String savedPath;

  /**
   * ImageLoader singleton; it is configured once in onCreate before any use.
   */
  public ImageLoader config;
  public LotusDrawView drawView;
  /**
   * Path of the image chosen as background: the cropped path when the picker cropped it, otherwise
   * the original path.
   */
  public String mediaPath;

  public String[] toolNames;

  /**
   * Maps each tab icon resource id to its label. Because icon ids are the keys, two tabs sharing
   * an icon would share a single label.
   */
  public Map<Integer, String> tabTitles;

  public PictureSelectorStyle selectorStyle;

  public ImageEngine imageEngine;

  public LocalMedia media;

  /**
   * Explanation bar shown during the first storage-permission request and dismissed once
   * permission is granted.
   */
  public Snackbar snackbar;

  public int selectedIndex;

  /**
   * Bitmap from the last capture; onDestroy recycles it so its pixel memory is freed with the
   * activity.
   */
  public Bitmap bitmap;

  // 保存图片的扩展名
  public String extension;

  /**
   * Sets defaults before onCreate. The ImageLoader instance is fetched here but only configured in
   * onCreate, so it must not be used before then.
   */
  public HandWritingActivity() {
    super();
    config = ImageLoader.getInstance();
    selectedIndex = -1;
    gridSize = 30;
    viewWidth = 1;
    viewHeight = 1;
    toolIndex = 0;
    patternIndex = 0;
    tabTitles = new HashMap<>();
  }

  // 弹出菜单点击之后的回调
  public OnMenuItemClickListener<PowerMenuItem> onMenuSelected =
      (itemView, item) -> {
        // itemView is the clicked row index, which follows the order of addItem in showPowerMenu:
        // 0 saves to the album, 1 opens the canvas-style picker.
        powerMenu.setSelectedPosition(itemView);
        powerMenu.dismiss();
        if (itemView == 0) {
          //保存手写内容到本地相册
          requestStoragePermission();
        } else if (itemView == 1) {
          //修改画布样式
          showBackgroundPicker();
        }
      };


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The order below matters. The binding must exist before any view is tinted. Preferences must
    // be loaded before initDrawView reads the background. isArchived and drawView must be set
    // before setupListeners uses them.
    super.onCreate(savedInstanceState);
    activity = this;
    binding = TabImageBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // 设置图标的颜色
    binding.secondImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    binding.firstImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    binding.fourthImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    binding.fifthImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    // When the note is archived, setupListeners hides fourthImage, which opens the save dialog.
    isArchived = getIntent().getBooleanExtra("isNoteArchived", false);
    // The status bar takes the sketch background color, with the dark-icon flag passed as true.
    int color = getResources().getColor(R.color.sketchBackgroundColor, null);
    //设置状态栏的颜色
    StatusBarUtils.setStatusBarColor(this, color, true);
    preferences = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
    // Memory cache 20971520 bytes is 20 × 1024 × 1024 (20 MiB); disk cache 83886080 bytes is 80
    // MiB. Decoded images are held to at most 1200 × 2400 in memory.
    ImageLoaderConfiguration imageLoaderConfig =
        new ImageLoaderConfiguration.Builder(this)
            .memoryCacheExtraOptions(1200, 2400)
            .threadPoolSize(3)
            .threadPriority(4)
            // 20M
            .memoryCacheSize(20971520)
            // 80M
            .diskCacheSize(83886080)
            .writeDebugLogs()
            .build();
    config.init(imageLoaderConfig);
    selectorStyle = new PictureSelectorStyle();
    // 创建加载引擎
    imageEngine = ImageEngineFactory.create();
    int screenWidth = getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
    // For example, a 1080 px wide screen keeps 30, and a 1440 px screen gets 100.
    if (screenWidth < 1400) {
      gridSize = 30;
    } else {
      gridSize = 100;
    }
    initDrawView();
    setupTabs();
    setupListeners();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The capture bitmap is only recycled if it exists and has not already been recycled, and the
    // field is cleared so nothing can draw with it afterwards.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
      bitmap = null;
    }
    System.gc();
  }

  // 不保存界面状态
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // super receives a fresh empty Bundle instead of outState, so outState stays empty and no view
    // hierarchy state is written into it.
    super.onSaveInstanceState(new Bundle());
  }

  /**
   * Reads the stored background, falling back to line_pattern_white_background on first run, and
   * applies it to the canvas. preferences must already be set.
   */
  public final void initDrawView() {
    drawView = binding.includedLayout.drawView;
    backgroundRes = preferences.getInt("sketch_canvas_pattern", R.drawable.line_pattern_white_background);
    drawView.setBackgroundResource(backgroundRes);
  }

  /**
   * The two arrays below run in parallel: index i gives tab position i's label and icon, and
   * onToolTabSelected dispatches on that same position. Changing the order of either array changes
   * which action a tab runs.
   */
  public final void setupTabs() {
    //布局字符串
    String[] toolNames = {"画笔", "橡皮擦", "笔触颜色", "清除", "文字", "笔触宽度", "字体", "透明度", "画笔属性", "绘制工具", "画布背景"};
    //布局图片
    int[] iconResIds = {
        R.drawable.ic_gesture_black_24dp,
        R.drawable.ic_format_color_reset,
        R.drawable.ic_color_lens_gray_24dp,
        R.drawable.ic_select_all_gray_24dp,
        R.drawable.ic_title_gray_24dp,
        R.drawable.ic_format_paint,
        R.drawable.ic_font_gray,
        R.drawable.ic_filter,
        R.drawable.ic_attributes,
        R.drawable.ic_workspaces_filled,
        R.drawable.ic_granny
    };
    // Loops only to toolNames.length, so iconResIds must have at least that many entries.
    for (int i = 0; i < toolNames.length; i++) {
      tabTitles.put(iconResIds[i], toolNames[i]);
    }

    for (int iconResId : iconResIds) {
      binding.tabLayout.addTab(binding.tabLayout.newTab().setIcon(iconResId).setText(tabTitles.get(iconResId)));
    }
    // Passing null removes the selected-tab underline; the tabs act as buttons rather than as a
    // persistent selection.
    binding.tabLayout.setSelectedTabIndicator(null);
    binding.tabLayout.setTabTextColors(ContextResources.getColorStateList(this, R.color.darkGray));
    binding.tabLayout.setTabIconTint(ContextResources.getColorStateList(this, R.color.darkGray));
    // 默认隐藏“清除”选项
    Objects.requireNonNull(binding.tabLayout.getTabAt(3)).view.setVisibility(View.GONE);

    // Reselection runs the same handler as selection, so tapping the current tab again reopens its
    // dialog or re-applies its mode. Otherwise a second tap on the color or width tab would do
    // nothing.
    binding.tabLayout.addOnTabSelectedListener(
        new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabReselected(TabLayout.Tab tab) {
            onToolTabSelected(tab);
          }

          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            onToolTabSelected(tab);
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }
        });
  }

  /**
   * Positions 0, 1 and 4 set the canvas mode and paint style directly; the others open a dialog or
   * act once. Pen uses the first DrawingMode constant with STROKE, the eraser uses STROKE, and
   * text uses FILL so glyphs are filled. Positions outside 0–10 are ignored.
   */
  public final void onToolTabSelected(TabLayout.Tab tab) {
    int position = tab.getPosition();
    if (position == 0) {
      drawView.setDrawingMode(DrawingMode.values()[0]);
      drawView.setPaintStyle(Paint.Style.STROKE);
    } else if (position == 1) {
      drawView.setDrawingMode(DrawingMode.ERASER);
      drawView.setPaintStyle(Paint.Style.STROKE);
    } else if (position == 2) {
      // The tab is passed along so that the chosen color can tint this tab's icon.
      showColorPicker(tab);
    } else if (position == 3) {
      clearDrawing();
    } else if (position == 4) {
      drawView.setDrawingMode(DrawingMode.TEXT);
      drawView.setPaintStyle(Paint.Style.FILL);
    } else if (position == 5) {
      // 5 and 7 select the stroke-width and alpha modes of the same seek dialog.
      showSeekDialog(5);
    } else if (position == 6) {
      showFontPicker();
    } else if (position == 7) {
      showSeekDialog(7);
    } else if (position == 8) {
      showDrawAttribs();
    } else if (position == 9) {
      showToolPicker();
    } else if (position == 10) {
      pickImage();
    }
  }

  /**
   * 显示更多选项的弹出菜单
   */
  public void showPowerMenu() {
    // A new menu is built on every call. The order of addItem sets the positions that
    // onMenuSelected handles.
    powerMenu =
        new PowerMenu.Builder(this)
            .addItem(new PowerMenuItem(getString(R.string.save_to_local_album), false))
            .addItem(new PowerMenuItem("画布样式", false))
            .setAnimation(MenuAnimation.FADE)
            .setMenuRadius(12.0f)
            .setMenuShadow(10.0f)
            .setTextSize(18)
            .setTextColor(ContextResources.getColor(this, 2131101248))
            .setTextGravity(Gravity.CENTER)
            .setTextTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            .setSelectedTextColor(Color.WHITE)
            .setMenuColor(Color.WHITE)
            .setDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.more_info_background, null))
            .setSelectedMenuColor(ContextResources.getColor(this, com.huawei.hms.pay.R.color.colorPrimary))
            .setOnMenuItemClickListener(onMenuSelected)
            .build();
    // The offsets are -10% of ScreenUtils.getAppScreenWidth() and 3% of ScreenUtils.getAppScreenHeight(). For example, a ScreenUtils.getAppScreenWidth() of 1080 gives x =
    // -108.
    int x = -(int) (ScreenUtils.getAppScreenWidth() * 0.1);
    int y = (int) (ScreenUtils.getAppScreenHeight() * 0.03);
    // The menu drops down below fifthImage, shifted by the offsets computed above.
    powerMenu.showAsDropDown(binding.fifthImage, x, y);
  }

  // 保存当前绘制内容到本地相册
  public final void saveToGallery() {
    // The capture array holds the bitmap at index 0 and its format name at index 1; the format
    // name sets both the file extension and the MIME type below.
    Object[] newBitmap = drawView.createCapture(DrawingCapture.BITMAP);
    // savedPath is built from this directory for the toast message, while MediaUtils does the
    // actual write.
    String appStorageDir = Environment.getExternalStorageDirectory() + "/Pictures/dalnovio";
    bitmap = (Bitmap) newBitmap[0];
    extension = String.valueOf(newBitmap[1]);
    // The name is the current date-time with dashes replaced by underscores, then an underscore, a
    // random number from 0 to 999, and the lowercase extension. If currentDateTime returned "a-b"
    // and the draw was 417 with PNG, the result is "a_b_417.png". The random part lowers the
    // chance of two saves in the same second sharing a name.
    String fileName =
            DateUtils2.currentDateTime().replaceAll("-", "_")
                    + "_"
                    + new Random().nextInt(1000)
                    + "."
                    + extension.toLowerCase();
    savedPath = appStorageDir + File.separator + fileName;
    File f = new File(appStorageDir);
    // mkdir, not mkdirs, creates only the last folder, so Pictures must already exist for this to
    // succeed.
    if (!f.exists()) {
      f.mkdir();
    }
    // 保存到本地相册，直接使用MediaUtils工具类
    String imageMimeType = String.valueOf(newBitmap[1]).equalsIgnoreCase("jpg") ? "JPEG" : "PNG";
    MediaUtils.saveBitmapToPictures(this, bitmap, fileName, imageMimeType);
    ToastUtils.showShort(getString(R.string.image_saved_at) + savedPath);
  }

  /**
   * Captures the canvas, writes it to <external files dir>/handwriting, and ends the activity with
   * the path as the result. Each save uses the same fixed file name, so it overwrites the previous
   * one.
   */
  public final void saveToAppStorage() {
    Object[] newBitmap = drawView.createCapture(DrawingCapture.BITMAP);
    bitmap = (Bitmap) newBitmap[0];
    extension = String.valueOf(newBitmap[1]);
    //将手写内容保存到用户文件目录下的handwriting文件夹当中
    String appStorageDir = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/handwriting";
    // The name is "gourd." plus the lowercase format, for example "gourd.png".
    String[] list = new String[]{"gourd." + extension.toLowerCase()};
    File f = new File(appStorageDir);
    if (!f.exists()) {
      f.mkdir();
    }
    String path = appStorageDir + File.separator + list[0];
    try {
      path = appStorageDir + File.separator + list[0];
      File file = new File(path);
      // createNewFile returns false when the file already exists, and the result is not checked.
      // Opening the FileOutputStream truncates the file either way, so an old save is replaced.
      file.createNewFile();
      // try-with-resources closes the stream even when compress throws.
      try (FileOutputStream fos = new FileOutputStream(file)) {
        // Quality 100 is maximal for JPEG; PNG is lossless and ignores the quality value.
        bitmap.compress(extension.toLowerCase().equals("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fos);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // On an IOException the activity ends with RESULT_CANCELED and no path, so the caller knows
      // nothing was saved.
      this.setResult(RESULT_CANCELED);
      this.finish();
      return;
    }
    // The launching intent is reused as the result intent, so any extras it arrived with are
    // returned along with sketch_restore_path.
    this.getIntent().putExtra("sketch_restore_path", path);
    this.setResult(RESULT_OK, this.getIntent());
    this.finish();
  }

  /**
   * Shows four patterns. Row 1 maps to line_pattern, 2 to lattice_pattern, 3 to
   * blue_white_L_pattern, and 0 or any other row to line_pattern_white_background. For example,
   * choosing row 2 stores lattice_pattern under sketch_canvas_pattern and 2 under
   * sketch_selected_item.
   */
  public final void showBackgroundPicker() {
    final String[] patterns = {
        getString(R.string.normal),
        getString(R.string.line_pattern),
        getString(R.string.lattice_pattern),
        getString(R.string.blue_white_pattern)
    };
    patternIndex = preferences.getInt("sketch_selected_item", 0);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setSingleChoiceItems(
        patterns,
        patternIndex,
        (dialogInterface, itemIndex) -> {
          patternIndex = itemIndex;
          if (patternIndex == 1) {
            backgroundRes = R.drawable.line_pattern;
          } else if (patternIndex == 2) {
            backgroundRes = R.drawable.lattice_pattern;
          } else if (patternIndex == 3) {
            backgroundRes = R.drawable.blue_white_L_pattern;
          } else {
            backgroundRes = R.drawable.line_pattern_white_background;
          }
          // The new thread only hands the work back to the UI thread, which queues it on drawView.
          // The background is set after this click handler returns and reads backgroundRes at that
          // later time.
          new Thread(() -> runOnUiThread(() -> postApplyBackground())).start();
          // Two separate edits; apply writes each one to disk asynchronously, and both are visible
          // in memory at once.
          preferences.edit().putInt("sketch_canvas_pattern", backgroundRes).apply();
          preferences.edit().putInt("sketch_selected_item", patternIndex).apply();
          dialogInterface.dismiss();
        });
    // Cancel only closes the dialog; backgroundRes and the preferences stay unchanged.
    dialog.setNegativeButton(getString(R.string.cancel), HandWritingActivity::dismissBackgroundPicker);
    CircleDialogHelper.showTextDialog(this, dialog, getString(R.string.background_patterns), false);
  }

  public final void setupListeners() {
    // 设置退出监听器
    binding.thirdImage.setOnClickListener(this::onBackClicked);
    binding.secondImage.setOnClickListener(this::onUndoClicked);
    binding.firstImage.setOnClickListener(this::onRedoClicked);
    // The archive flag decides whether the save-options icon is shown at all.
    binding.fourthImage.setVisibility(isArchived ? View.GONE : View.VISIBLE);
    binding.fourthImage.setOnClickListener(this::onOptionsClicked);
    binding.fifthImage.setOnClickListener(this::onMenuClicked);

    // The canvas reports drawing events here. Each handler retints undo and redo, and the clear
    // tab (position 3) is hidden on clear and revealed when a stroke ends or replay completes.
    drawView.setOnDrawViewListener(
        new DrawView.OnDrawViewListener() {
          @Override
          public void onStartDrawing() {
            updateUndoRedoTint();
          }

          @Override
          public void onClearDrawing() {
            updateUndoRedoTint();
            // 隐藏“清除”选项
            if (Objects.requireNonNull(binding.tabLayout.getTabAt(3)).view.getVisibility() == View.VISIBLE) {
              Objects.requireNonNull(binding.tabLayout.getTabAt(3)).view.setVisibility(View.GONE);
            }
          }

          @Override
          public void onRequestText() {
            // A one-element array lets the anonymous TextWatcher write the text that the confirm
            // button later reads; a plain local would have to be effectively final.
            String[] text = {""};
            // Example: a ScreenUtils.getScreenWidth() of 1440 gives 72, and 1080 gives 21.
            int height = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
            // The margin computed above is passed to the dialog, so wider screens get
            // proportionally more space around it.
            NiceDialog.init()
                .setLayoutId(R.layout.dialog_edit_sub_text)
                .setTheme(R.style.MyDialogStyle)
                .setConvertListener(new ViewConvertListener() {
                  @Override
                  public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                    EditText editText = holder.getView(R.id.etText);
                    TextView mTvConfirm = holder.getView(R.id.btn_yes);
                    TextView mTvCancel = holder.getView(R.id.btn_no);
                    editText.setHint(getString(R.string.enter_the_text));
                    editText.addTextChangedListener(new TextWatcher() {
                      @Override
                      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                      }

                      @Override
                      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The array is updated on every edit, so confirm uses the latest text, or
                        // an empty string if nothing was typed.
                        text[0] = charSequence.toString();
                      }

                      @Override
                      public void afterTextChanged(Editable editable) {

                      }
                    });
                    mTvConfirm.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        dialog.dismiss();
                        // Inserts the confirmed text into the canvas after the dialog closes;
                        // cancel leaves the canvas untouched.
                        drawView.addText(text[0]);
                      }
                    });
                    mTvCancel.setOnClickListener(v -> dialog.dismiss());
                  }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(height)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager());
          }

          @Override
          public void onEndDrawing() {
            updateUndoRedoTint();
            // 显示“清除”选项
            if (Objects.requireNonNull(binding.tabLayout.getTabAt(3)).view.getVisibility() == View.GONE) {
              ViewAnimationUtils.slideIn(Objects.requireNonNull(binding.tabLayout.getTabAt(3)).view, 50, 300, new OvershootInterpolator(), true);
            }
          }

          @Override
          public void onAllMovesPainted() {
            // 使用 Handler 延迟执行操作
            new Handler().postDelayed(() -> {
              // Runs 300 ms later on the looper of the thread that received the callback, which
              // gives the canvas time to settle before its empty state is checked.
              showToolTab();
            }, 300); // 延迟时间
          }

          // Shows the clear tab only when the canvas holds content, so replaying an empty history
          // does not reveal it.
          private void showToolTab() {
            updateUndoRedoTint();

            if (!drawView.isDrawViewEmpty()) {
              Objects.requireNonNull(binding.tabLayout.getTabAt(3)).view.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  /**
   * Undo runs only when history allows it; the tint is then refreshed because undo and redo
   * availability has changed.
   */
  private void onUndoClicked(View view) {
    if (drawView.canUndo()) {
      drawView.undo();
      updateUndoRedoTint();
    }
  }

  /**
   * Mirrors onUndoClicked for the redo stack.
   */
  private void onRedoClicked(View view) {
    if (drawView.canRedo()) {
      drawView.redo();
      updateUndoRedoTint();
    }
  }

  private void onOptionsClicked(View view) {
    showOptionsDialog();
  }

  private void onMenuClicked(View view) {
    showPowerMenu();
  }

  /**
   * Rows map to italic, bold, monospace, sans serif and serif; row 0 or any other row sets the
   * normal default. fontIndex keeps the last row checked the next time the dialog opens.
   */
  public final void showFontPicker() {
    final String[] typefaces = {
        getString(R.string.normal),
        getString(R.string.italic),
        getString(R.string.bold),
        "Monospace",
        "Sans serif",
        "Serif"
    };
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setSingleChoiceItems(typefaces, fontIndex, (dialogInterface, itemIndex) -> {
      fontIndex = itemIndex;
      if (fontIndex == 1) {
        drawView.setFontFamily(Typeface.defaultFromStyle(Typeface.ITALIC));
      } else if (fontIndex == 2) {
        drawView.setFontFamily(Typeface.defaultFromStyle(Typeface.BOLD));
      } else if (fontIndex == 3) {
        drawView.setFontFamily(Typeface.MONOSPACE);
      } else if (fontIndex == 4) {
        drawView.setFontFamily(Typeface.SANS_SERIF);
      } else if (fontIndex == 5) {
        drawView.setFontFamily(Typeface.SERIF);
      } else {
        drawView.setFontFamily(Typeface.defaultFromStyle(Typeface.NORMAL));
      }
      dialogInterface.dismiss();
    });
    dialog.setNegativeButton(getString(R.string.cancel), HandWritingActivity::dismissFontPicker);
    CircleDialogHelper.showTextDialog(this, dialog, getString(R.string.font), false);
  }

  /**
   * Stores the dialog in the field so the button handlers can close it. Confirm starts
   * SaveImageTask, which saves to app storage and then ends the activity.
   */
  public final void showOptionsDialog() {
    dialog = new CircleDialog.Builder()
        .setCanceledOnTouchOutside(true)
        .setCancelable(false)
        .configDialog(params -> configureDialogParams(params))
        .setTitle(getString(R.string.save_now_title))
        .setTitleColor(Color.BLACK)
        .configText(params -> configureTextParams(params))
        .setPositive(getString(R.string.ok), this::onOptionsConfirmed)
        .setNegative(
            getString(R.string.cancel),
            this::onOptionsCancelled)
        .show(getSupportFragmentManager());
  }

  private boolean onOptionsCancelled(View view) {
    // Cancel closes the dialog and leaves the canvas and the activity as they are.
    dialog.dialogDismiss();
    return false;
  }

  private boolean onOptionsConfirmed(View view) {
    // The task does the write and the finish, so confirming always leads to the activity closing.
    new SaveImageTask(this.activity, savedPath).execute();
    dialog.dismiss();
    return false;
  }

  /**
   * 后台异步保存图片
   */
  public class SaveImageTask extends AsyncTask<String, Void, String> {
    /**
     * A weak reference, so a queued task does not keep a destroyed activity in memory.
     */
    public WeakReference<Activity> activityRef;

    public String outputPath;

    public SaveImageTask(Activity activity, String outputPath) {
      this.activityRef = new WeakReference<>(activity);
      this.outputPath = outputPath;
    }

    /**
     * Calls the outer saveToAppStorage, which sets the result and calls finish itself. A
     * RuntimeException is only logged, and outputPath is returned as given.
     */
    @Override
    public String doInBackground(String... strings) {
      try {
        saveToAppStorage();
      } catch (RuntimeException e) {
        LogUtils.d("保存图片失败");
      }
      return outputPath;
    }

    @Override
    public void onPostExecute(String s) {
      super.onPostExecute(s);
      HandWritingActivity activity = (HandWritingActivity) activityRef.get();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  /**
   * Queues applyBackgroundResource on the canvas's message queue, which the UI thread runs.
   */
  private void postApplyBackground() {
    drawView.post(this::applyBackgroundResource);
  }

  private void applyBackgroundResource() {
    drawView.setBackgroundResource(backgroundRes);
  }

  private static void dismissBackgroundPicker(
      DialogInterface dialogInterface, int itemIndex) {
    dialogInterface.dismiss();
  }

  private static void dismissFontPicker(DialogInterface dialogInterface, int itemIndex) {
    dialogInterface.dismiss();
  }

  /**
   * Sets the dialog width as a fraction of the screen: 70% below 1300 px, 60% otherwise. For
   * example, 1080 px gives 756 px and 1440 px gives 864 px.
   */
  private static void configureDialogParams(DialogParams params) {
    if (ScreenUtils.getScreenWidth() < 1300) {
      params.width = 0.7f;
    } else {
      params.width = 0.6f;
    }
  }

  private static void configureTextParams(TextParams params) {
    // Message text is start-aligned with 20 px padding on all four sides.
    params.gravity = Gravity.START;
    params.padding = new int[]{20, 20, 20, 20};
  }

  /**
   * Wipes the canvas through the draw view's restart; reached from tab 3.
   */
  public final void clearDrawing() {
    drawView.restartDrawing();
  }

  /**
   * Records the canvas size first so the crop matches the canvas shape. For example, a 1080 × 1600
   * canvas yields crop options built from those two values. The stored language string then picks
   * the picker language: "zh_HK" gives 1, and an empty string gives 0.
   */
  public final void pickImage() {
    viewHeight = drawView.getHeight();
    viewWidth = drawView.getWidth();
    // 设置语言
    String language = preferences.getString("settings_language", "");
    if (language.contains("en_US")) {
      this.language = 2;
    } else if (language.contains("ft_CN") || language.contains("zh_HK")) {
      this.language = 1;
    } else {
      this.language = 0;
    }
    // 进入相册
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
        .setLanguage(this.language)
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
        .forResult(
            new OnResultCallbackListener<LocalMedia>() {
              @Override
              public void onResult(ArrayList<LocalMedia> result) {
                if (result.get(0) != null) {
                  media = result.get(0);
                  if (media.isCut()) {
                    mediaPath = media.getCutPath();
                  } else {
                    mediaPath = media.getPath();
                  }
                  new BackgroundImageTask(drawView, mediaPath).execute();
                }
              }

              @Override
              public void onCancel() {
              }
            });
  }

  /**
   * Seeds the dialog with the canvas's current paint. On each change every attribute is copied
   * back in one chain, and stroke width is cut to an int, so 12.7 becomes 12.
   */
  public final void showDrawAttribs() {
    ColorPickerDialog dialog = ColorPickerDialog.newInstance();
    dialog.setPaint(drawView.getCurrentPaintParams());
    dialog.setListener(
        new ColorPickerDialog.PaintListener() {
          @Override
          public void onPaintChanged(Paint paint) {
            drawView
                .setDrawColor(paint.getColor())
                .setPaintStyle(paint.getStyle())
                .setDither(paint.isDither())
                .setDrawWidth((int) paint.getStrokeWidth())
                .setDrawAlpha(paint.getAlpha())
                .setAntiAlias(paint.isAntiAlias())
                .setLineCap(paint.getStrokeCap())
                .setFontFamily(paint.getTypeface())
                .setFontSize(paint.getTextSize());
          }
        });
    dialog.show(getSupportFragmentManager(), "drawAttribs");
  }

  public final void showToolPicker() {
    // Loaded again on each opening; its rows must line up with LotusDrawTool, since the chosen row
    // indexes that enum directly.
    toolNames = getResources().getStringArray(R.array.canvas_tools);
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setSingleChoiceItems(toolNames, toolIndex,
        (dialogInterface, itemIndex) -> {
          toolIndex = itemIndex;
          // A row past the end of LotusDrawTool.values() would throw
          // ArrayIndexOutOfBoundsException here.
          drawView.setDrawingTool(LotusDrawTool.values()[toolIndex]);
          dialogInterface.dismiss();
        });
    dialog.setNegativeButton(getString(R.string.cancel), HandWritingActivity::dismissToolPicker);
    CircleDialogHelper.showTextDialog(this, dialog, getString(R.string.canvas_tools), false);
  }

  /**
   * secondImage is undo and firstImage is redo. Each is black when unavailable and blue (#1C86EE)
   * when available, so the tint shows at a glance whether history exists.
   */
  public final void updateUndoRedoTint() {
    if (!this.drawView.canUndo()) {
      binding.secondImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    } else {
      binding.secondImage.setColorFilter(Color.parseColor("#1C86EE"), PorterDuff.Mode.SRC_IN);
    }
    if (!this.drawView.canRedo()) {
      binding.firstImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    } else {
      binding.firstImage.setColorFilter(Color.parseColor("#1C86EE"), PorterDuff.Mode.SRC_IN);
    }
  }

  private static void dismissToolPicker(DialogInterface dialogInterface, int itemIndex) {
    dialogInterface.dismiss();
  }

  public final void showColorPicker(TabLayout.Tab tab) {
    // The picker opens at white, with five preset colors and a flower wheel. Only the positive
    // button changes the canvas; live changes and cancel do nothing.
    Dialog colorPicker = ColorPickerDialogBuilder
        .with(this)
        .setTitle(getString(R.string.choose_color))
        .setCancelable(true)
        .setAlphaSlider(true)
        .setPreview(true)
        .setInitialColor(getResources().getColor(R.color.white, null))
        .setColorSize(5)
        .setPresetColors(new int[]{Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW, Color.BLACK})
        .setDefaultColor(Color.parseColor("#33C710"))
        .setWheelType(PickColorView.WHEEL_TYPE.FLOWER)
        .setDensity(12)
        .setColorChangedListener(HandWritingActivity::ignoreColorPreview)
        .setPositiveButton(getString(R.string.ok), (dialog, selectedColor, allColors) -> onColorConfirmed(tab, dialog, selectedColor, allColors))
        .setNegativeButton(getString(R.string.cancel), HandWritingActivity::ignoreColorDialog).build();
    colorPicker.show();
    colorPicker.getWindow().setBackgroundDrawable(ContextResources.getDrawable(this, R.drawable.dialog_common_rounded_background));
    // The width is 90% of the screen, capped at 1200 px, with a band that uses 85%. For example,
    // 1440 px gives 1296, which becomes 1200; 1260 px gives 1134, which falls in the band and
    // becomes 1071; 1080 px stays at 972.
    WindowManager.LayoutParams params = colorPicker.getWindow().getAttributes();
    // 设置宽度百分比为90%
    int width = (int) (ScreenUtils.getScreenWidth() * 0.9);
    // 判断计算出来的宽度是否大于1200，如果是则使用1200，不是则判断是否大于1100，是则屏幕的85%，否则屏幕的90%
    if (width > 1200) {
      params.width = 1200;
    } else if (width > 1100) {
      params.width = (int) (ScreenUtils.getScreenWidth() * 0.85);
    } else {
      params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
    }
    colorPicker.getWindow().setAttributes(params);
  }

  /**
   * Live color changes while dragging are ignored; the canvas color changes only on confirm.
   */
  private static void ignoreColorPreview(int selectedColor) {
  }

  private static void ignoreColorDialog(DialogInterface dialogInterface, int itemIndex) {
  }

  /**
   * Sets the stroke color and tints the color tab's icon, so the tab shows the current color.
   */
  private void onColorConfirmed(TabLayout.Tab tab, DialogInterface dialog, int selectedColor, Integer[] allColors) {
    drawView.setDrawColor(selectedColor);
    tab.getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
  }

  public final void requestStoragePermission() {
    // The explanation bar is shown only until permission has once been granted, after which the
    // flag suppresses it.
    if (!preferences.getBoolean("allow_storage_permission", false)) {
      // 显示Snackbar并保存引用
      snackbar = SnackbarHelper.makeSnackbar("存储权限说明：用于保存手写图片至本地相册", this.findViewById(android.R.id.content));
      SnackbarHelper.showSnackbar(snackbar);
    }
    // Asks for read and write external storage. On grant, the flag is stored, the bar is dismissed
    // and the image is saved; on denial, a toast is shown and nothing is saved.
    PermissionRequester.with(activity)
            .request(
                    new PermissionRequest.PermissionRequestBuilder()
                            .permissions(
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE")
                            .build(),
                    new PermissionCallback() {
                      @Override
                      public void onGranted() {
                        preferences
                                .edit()
                                .putBoolean("allow_storage_permission", true)
                                .apply();
                        SnackbarHelper.dismissSnackbar(snackbar);
                        saveToGallery();
                      }

                      @Override
                      public void onDenied(List<String> deniedPermissions) {
                        MessageToast.show(activity, HandWritingActivity.this.getResources().getString(R.string.permissions_denied), 0, 3);
                      }
                    });
  }

  // 自定义裁剪类
  public class CropEngine implements CropFileEngine {
    /**
     * Builds crop options from the canvas size captured in pickImage and starts uCrop from the
     * fragment, so the crop result returns to that fragment under requestCode.
     */
    @Override
    public void onStartCrop(
        Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
      // 传入手写板的长宽
      UCrop.Options options = PictureHelper.createCropOptions(viewWidth, viewHeight);
      // uCrop 2.2.0 crops one picture at a time and decodes it itself, so dataSource and the
      // image engine below are not handed to it.
      UCrop uCrop = UCrop.of(srcUri, destinationUri);
      uCrop.withOptions(options);
      UCropImageEngine imageEngine =
          new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
              // Skips loading when the context's activity is no longer alive, so Glide is not
              // started for a dead screen.
              if (!ActivityUtils.isContextAlive(context)) {
                return;
              }
              // Thumbnails are loaded at 180 × 180.
              Glide.with(context).load(url).override(180, 180).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
              if (!ActivityUtils.isContextAlive(context)) {
                return;
              }
              // Decodes the image as a bitmap bounded by maxWidth and maxHeight. The callback gets
              // the bitmap on success and null on failure, and a null callback is skipped.
              Glide.with(context)
                  .asBitmap()
                  .override(maxWidth, maxHeight)
                  .load(url)
                  .into(
                      new CustomTarget<Bitmap>() {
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
      // fragment.getActivity() is needed to start the crop screen; the fragment itself receives
      // the result.
      uCrop.start(fragment.getActivity(), fragment, requestCode);
    }
  }

  /**
   * value 5 is stroke width with range 5–60; any other value, used as 7, is alpha with range
   * 0–255. Confirm applies currentValue; cancel discards it.
   */
  public final void showSeekDialog(final int value) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_seek)
        .setTheme(R.style.MyDialogStyle)
        .setConvertListener(new ViewConvertListener() {
          @Override
          public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
            // Set inside the convert step, after the CENTER gravity set on the builder below.
            dialog.setGravity(Gravity.BOTTOM);
            IndicatorSeekBar seekBar = holder.getView(R.id.sb_progress_default_indicator);
            TextView textView = holder.getView(R.id.seek_bar_text);
            TextView mTvConfirm = holder.getView(R.id.btn_yes);
            TextView mTvCancel = holder.getView(R.id.btn_no);
            textView.setText((value == 5) ? "笔触宽度" : "透明度");
            seekBar.setMin((value == 5) ? 5.0f : 0.0f);
            seekBar.setMax((value == 5) ? 60.0f : 255.0f);
            // A decimal scale of 0 keeps progress as whole numbers, which matches the int width
            // and alpha on the canvas.
            seekBar.setDecimalScale(0);
            // The bar opens at the canvas's current width or alpha, clamped by the range above.
            seekBar.setProgress((value == 5) ? drawView.getDrawWidth() : drawView.getDrawAlpha());
            // Confirm applies currentValue. It starts at the current width or alpha and is then
            // overwritten by each progress event from SeekChangeListener.
            currentValue = (value == 5) ? drawView.getDrawWidth() : drawView.getDrawAlpha();
            seekBar.setOnSeekChangeListener(new SeekChangeListener());
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (value == 5) {
                  drawView.setDrawWidth(currentValue);
                } else {
                  drawView.setDrawAlpha(currentValue);
                }
                dialog.dismiss();
              }
            });
            mTvCancel.setOnClickListener(v -> dialog.dismiss());
          }
        })
        .setDimAmount(0f)
        .setGravity(Gravity.CENTER)
        .setMargin(0)
        .setOutCancel(true)
        .show(getSupportFragmentManager());
  }

  // 进度改变事件
  public final class SeekChangeListener implements OnSeekChangeListener {
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Writes the outer currentValue on every progress change, so confirm applies whatever position
     * the bar was left at.
     */
    @Override
    public void onSeeking(SeekParams event) {
      // 记录当前进度值
      currentValue = event.progress;
    }
  }

}
