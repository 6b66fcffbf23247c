/*
 * Runs a settings screen around a full-window compass view: the centre, outer-ring and bottom
 * texts, colours, text size, date, week, screen-size and numeral toggles, and an image or video
 * background are edited from a bottom tab bar and saved in one SharedPreferences file. onCreate
 * reads saved values into fields and the view, restores the background and builds the tabs.
 * onResume then re-applies the toggles and ring colours on every return. Image and video picks are
 * copied into app storage before their paths are saved, and some features first need an access
 * code, a puzzle answer or an acorn payment.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.binding.EditorBinding;
import app.ui.ColorPickerPopup;
import app.backup2.MediaUtils;
import app.util.AcornHelper;
import app.util.ActivityUtils;
import app.util.CircleDialogHelper;
import app.util.ImageEngineFactory;
import app.util.TimeUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.evvavia.android.shorealnotes.models.views.CroppingVideoView;
import com.evvavia.dalnovio.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class ClockCompassActivity extends AppCompatActivity implements ColorPickerPopup.ColorSelectListener {
    private EditorBinding binding;
    /**
     * Same object as this, stored in onCreate so lambdas and anonymous listeners can pass the
     * activity wherever a Context or activity is expected.
     */
    private ClockCompassActivity host;
    private PictureSelectorStyle selectorStyle;
    private ImageEngine imageEngine;
    /**
     * Every setting on this screen is read from and written to this one private preferences file,
     * opened in onCreate; all other methods assume it is already set.
     */
    private SharedPreferences prefs;
    /**
     * Either 0, 1 or 2, chosen in onCreate from the saved language setting and passed through
     * setLanguage to both media pickers.
     */
    private int language;
    /**
     * Holds the thumbnail of the current background video, or the fallback drawable, filled by
     * loadVideoThumbnail before it is loaded into the video view's background.
     */
    private Drawable background;
    /**
     * Last known state of the view's date toggle: reloaded from preferences in onResume, re-read
     * from the view inside each toggle, and checked by the centre-text dialog's default choice.
     */
    private boolean revealDate;
    private boolean revealWeek;
    /**
     * Paywall dialog kept in a field so the separate confirm and cancel callbacks can dismiss it
     * after they run.
     */
    private BaseCircleDialog dialog;
    private boolean halfScreen;//半屏显示
    private boolean arabicFormat;//阿拉伯数字格式
    /**
     * These two flags tell showCustomTextDialog which text a custom entry is for: centre true
     * means centre, bottom true means bottom, and both false means the outer ring. Each list
     * dialog sets them before it can open the custom dialog.
     */
    private boolean editingCenterText;//是否正在编辑中心文字
    private boolean editingBottomText;//是否正在编辑底部文字
    private String centerText;//中心显示文字
    private String outRingText;//外环显示文字
    private String bottomText;//底部显示文字
    /**
     * Original tab titles in tab order; onTabSelected maps a tab's position back to its action
     * through this array, so it must match the tabs added in setupTabs.
     */
    private String[] tabTitles;
    /**
     * Today's year, month and day as parsed in onCreate; they are only used to build dateText.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Current year formatted under a Chinese locale; it chooses between the two fixed year strings
     * used as the default centre text.
     */
    private int chineseYear;
    private String dateText;
    private String defaultCenterText;//默认显示文字
    /**
     * One checked row shared by all three text list dialogs, so a choice in one becomes the
     * preselected row of the next; the centre and bottom dialogs reset it to 0 when it is past
     * their 11 items.
     */
    private int selectedIndex = 0;//选中字符串索引
    /**
     * Count of videos picked so far, loaded from compass_max_times when the video tab is tapped
     * and increased on each picker result; at 2 or more the video tab needs the unlock flag.
     */
    private int usageCount = 0;//视频更换次数
    private int midlineTextColor = Color.YELLOW;//中心数字颜色
    private int centralTextTint = Color.YELLOW;//日期文字颜色
    /**
     * Saved outer-ring gradient start and end, refreshed in onResume; when either one equals -1,
     * which is opaque white, the plain ring colour is used instead of a gradient.
     */
    private int[] gradientColors = new int[]{Color.WHITE, Color.WHITE};//渐变色
    /**
     * Working colours of the custom gradient dialog: they change live as the picker moves, are
     * saved only on confirm, and keep their values between openings of that dialog.
     */
    private int gradientStartColor = Color.GREEN;//渐变开始颜色
    private int gradientEndColor = Color.YELLOW;//渐变结束颜色
    private int outRingTextColor = Color.WHITE;//外环文字颜色
    private int backgroundColor = Color.BLACK;//背景颜色
    /**
     * Latest colour reported by the colour dialog's picker; it is applied to the checked target
     * only when confirm is pressed.
     */
    private int pickedColor = Color.WHITE;//面板选择颜色
    private int textSize = 22;//中心文字尺寸
    /**
     * Created on first use and then reused, with this activity registered as its listener so its
     * callbacks arrive in onConfirm and onColorSelected.
     */
    private ColorPickerPopup gradientPicker;//渐变色选择器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        host = this;
        // Opens the shared settings file; the key names read below must match the ones written by
        // the tab actions, or saved settings would not come back after a restart.
        prefs = getSharedPreferences("com.evvavia.dalnovio_preferences", MODE_PRIVATE);
        midlineTextColor = prefs.getInt("midline_text_color", Color.YELLOW);//中心数字颜色
        //初始化年月日并设置使用默认日期
        SimpleDateFormat sdv = new SimpleDateFormat("yyyy", Locale.CHINA);
        // Parses the year under the Chinese locale into chineseYear; the lines after it parse
        // year, month and day again under the default locale.
        String year = TimeUtils.formatNow(sdv);
        chineseYear = Integer.parseInt(year);
        year = TimeUtils.formatNow(new SimpleDateFormat("yyyy"));
        this.year = Integer.parseInt(year);
        // parseInt drops leading zeros, so a month string of 03 becomes 3 and dateText shows the
        // year, a line break, then month and day without padding.
        String month = TimeUtils.formatNow(new SimpleDateFormat("MM"));
        this.month = Integer.parseInt(month);
        String day = TimeUtils.formatNow(new SimpleDateFormat("dd"));
        this.day = Integer.parseInt(day);
        dateText = this.year + "年\n" + this.month + "月" + this.day + "日";
        // Fallback for kite_center_text when nothing has been saved: a chineseYear of 2025 picks
        // the first year string, and any other year picks the second.
        defaultCenterText = revealDate ? bottomText : chineseYear == 2025 ? "二零二五年" : "二零二六年";
        //语言设置
        String language_setting = prefs.getString("settings_language", "");
        // Maps the saved language string to the picker language: text containing en_US gives 2,
        // ft_CN or zh_HK gives 1, and anything else, including no saved value, gives 0.
        if (language_setting.contains("en_US")) {
            language = 2;
        } else if (language_setting.contains("ft_CN") || language_setting.contains("zh_HK")) {
            language = 1;
        } else {
            language = 0;
        }
        //设置日历文本颜色
        centralTextTint = prefs.getInt("central_text_tint", Color.YELLOW);
        // The date text colour is applied straight away; the calendar option of the colour dialog
        // writes the same central_text_tint key.
        binding.compassView.setCentralTextTint(centralTextTint);
        //外环渐变色
        int startColor = gradientColors[0];
        int endColor = gradientColors[1];
        //背景颜色和中心字体大小
        backgroundColor = prefs.getInt("compass_background_color", Color.BLACK);
        // Saved centre text size with a default of 22; the zoom seek bar writes this key on every
        // step it moves.
        textSize = prefs.getInt("compass_text_size", 22);
        binding.compassView.setTextSize(textSize);
        // Centre, outer-ring and bottom texts each come from their own key, with defaults
        // defaultCenterText, the literal default item and an empty string; the text dialogs write
        // the same keys.
        centerText = prefs.getString("kite_center_text", defaultCenterText);//中心显示文字
        binding.compassView.setCentralText(centerText);
        outRingText = prefs.getString("out_ring_text", "默认");//外环显示文字
        binding.compassView.setOutRingText(outRingText);
        bottomText = prefs.getString("kite_bottom_text", "");//底部显示文字
        binding.compassView.setBottomText(bottomText);
        //luck相册插件
        selectorStyle = new PictureSelectorStyle();
        //luck相册中心Glide引擎
        imageEngine = ImageEngineFactory.create();
        //显示背景和背景视频
        restoreBackground();
        //选中按键长按事件
        binding.compassView.setOnLongClickListener(v -> {
            // A long press on the compass view shows or hides the tab bar; returning false leaves
            // the long press unconsumed.
            if (binding.featureTabs.getVisibility() == View.VISIBLE) {
                binding.featureTabs.setVisibility(View.INVISIBLE);
            } else {
                binding.featureTabs.setVisibility(View.VISIBLE);
            }
            return false;
        });
        //加载底部栏选项
        setupTabs();
    }

    /**
     * 加载底部栏选项
     * 渲染功能列表
     */
    private void setupTabs() {
        // Tab order fixes positions used elsewhere: onResume relabels tabs 3, 4, 5 and 9, which
        // must stay the date, week, full-screen and numeral-format tabs.
        String[] titles = new String[]{"返回", "颜色选择", "缩放", "显示日期", "显示星期", "显示全屏", "中心文字", "外环文字", "底部文字", "阿拉伯数字格式", "渐变色", "背景图片", "视频背景"};
        tabTitles = titles;
        for (String s : titles) {
            binding.featureTabs.addTab(binding.featureTabs.newTab().setText(s));
        }
        // Clears the selection TabLayout gives the first added tab, so the first tap on any tab,
        // the back tab included, arrives as a fresh selection; it runs before the listener exists,
        // so no callback fires.
        binding.featureTabs.selectTab(null);
        binding.featureTabs.setTabTextColors(Color.WHITE, ContextCompat.getColor(this, R.color.dodger_blue));
        // Selecting and reselecting both route to onTabSelected; unselecting does nothing.
        binding.featureTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ClockCompassActivity.this.onTabSelected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ClockCompassActivity.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });//添加标签
    }

    /**
     * 选中控件事件
     *
     * @param tab 控件tab
     */
    private void onTabSelected(TabLayout.Tab tab) {
        // Looks up the original title in tabTitles by tab.getPosition() instead of reading the tab's current
        // label. Labels rewritten by the toggles therefore still reach their case, as long as each
        // case string matches the array entry exactly.
        switch (tabTitles[tab.getPosition()]) {
            // The back tab runs the normal back handling, which by default finishes this activity.
            case "返回":
                onBackPressed();
                break;
            case "中心文字":
                showCenterTextDialog();
                break;
            case "外环文字":
                showOuterRingTextDialog();
                break;
            case "底部文字":
                showBottomTextDialog();
                break;

            case "渐变色":
                showGradientPicker();
                break;
            case "背景图片":
                // Background image tab: while popupTime is below 1, the access-code dialog comes
                // first; a correct code saves 1, so later taps open the picker directly.
                int times = prefs.getInt("popupTime", 0);
                if (times < 1) {
                    showAccessCodeDialog();
                } else {
                    openImagePicker();
                }
                break;
            case "视频背景":
                // Video tab: counts 0 and 1 open the picker directly, while a count of 2 or more
                // shows the paywall unless enable_change_video_background was saved by paying.
                usageCount = prefs.getInt("compass_max_times", 0);
                if (usageCount >= 2  && !prefs.getBoolean("enable_change_video_background",false)) {
                    showPaywallDialog();
                }else{
                    openVideoPicker();
                }
                break;
            case "颜色选择":
                showColorPickerDialog();
                break;
            case "缩放":
                toggleTextSizeSeekBar();
                break;
            case "显示日期":
                toggleRevealDate(tab);
                break;
            case "显示星期":
                toggleRevealWeek(tab);
                break;
            case "显示全屏":
                toggleFullScreen(tab);
                break;
            case "阿拉伯数字格式":
                toggleArabicFormat(tab);
                break;
        }
    }

    /**
     * 显示渐变色选择器
     */
    private void showGradientPicker() {
        // Lazy creation keeps one popup for the life of the activity; its confirm and colour
        // callbacks come back through onConfirm and onColorSelected.
        if (gradientPicker == null) {
            gradientPicker = new ColorPickerPopup(host);
            gradientPicker.setListener(this);
        }
        gradientPicker.show();
    }

    /**
     * 缩放(中心字体大小)
     */
    private void toggleTextSizeSeekBar() {
        // Each tap flips the seek bar between visible and invisible, and any other state becomes
        // invisible. Every tap also resets the progress from the saved size and registers the
        // listener again.
        if (binding.positionSeekBar.getVisibility() == View.INVISIBLE) {
            binding.positionSeekBar.setVisibility(View.VISIBLE);
        } else {
            binding.positionSeekBar.setVisibility(View.INVISIBLE);
        }
        textSize = prefs.getInt("compass_text_size", 22);
        binding.positionSeekBar.setProgress(textSize);
        binding.positionSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams event) {
                // Each seek step resizes the centre text at once and saves the size, so there is
                // no confirm step and the last position dragged to is the one that persists.
                binding.compassView.setTextSize(event.progress);
                prefs.edit().putInt("compass_text_size", event.progress).apply();
            }
        });
    }

    /**
     * 显示日期开关
     *
     * @param tab 控件tab
     */
    private void toggleRevealDate(TabLayout.Tab tab) {
        // Reads the state from the view rather than trusting the field, then flips it; the label
        // offers the opposite action. For example, date shown (true) becomes hidden, and the tab
        // then reads show date.
        revealDate = binding.compassView.isRevealDate();
        binding.compassView.setRevealDate(!revealDate);
        tab.setText(revealDate ? "显示日期" : "不显示日期");
        // Saves the new state under the same key that onResume reloads, so the flip survives
        // leaving and returning to the screen.
        prefs.edit().putBoolean("isRevealDate", !revealDate).apply();
    }

    /**
     * 显示星期开关
     *
     * @param tab 控件tab
     */
    private void toggleRevealWeek(TabLayout.Tab tab) {
        // Same flip-and-relabel pattern as the date toggle, here for the week display and the
        // isRevealWeek key.
        revealWeek = binding.compassView.isRevealWeek();
        binding.compassView.setRevealWeek(!revealWeek);
        tab.setText(revealWeek ? "显示星期" : "不显示星期");
        prefs.edit().putBoolean("isRevealWeek", !revealWeek).apply();
    }

    /**
     * 阿拉伯数字格式显示开关
     *
     * @param tab 控件tab
     */
    private void toggleArabicFormat(TabLayout.Tab tab) {
        // The flip from Arabic to Chinese numerals relabels the tab to offer Arabic again,
        // matching the label onResume sets for the same saved value.
        arabicFormat = binding.compassView.isArabicFormat();
        binding.compassView.setArabicFormat(!arabicFormat);
        tab.setText(arabicFormat ? "阿拉伯\n数字格式" : "中文数字\n格式");
        prefs.edit().putBoolean("isArabicFormat", !arabicFormat).apply();
    }

    /**
     * 半屏全屏切换开关
     *
     * @param tab 控件tab
     */
    private void toggleFullScreen(TabLayout.Tab tab) {
        // With half screen true the view switches to full screen and the tab offers half screen
        // again; halfScreenShow stores the new state for onResume.
        halfScreen = binding.compassView.getHalfScreen();
        binding.compassView.setHalfScreen(!halfScreen);
        tab.setText(halfScreen ? "半屏显示" : "全屏显示");
        prefs.edit().putBoolean("halfScreenShow", !halfScreen).apply();
    }

    /**
     * 显示中心文字编辑选项弹窗
     */
    private void showCenterTextDialog() {
        // Items containing a line break show as two lines; the confirm handler picks out the first
        // and last entries with contains(), so their wording must stay unique within the list.
        final String[] mItems = {"默认", "奋斗", "心心相印", "你是人间\n四月天", "心有灵犀\n一点通", "海内存知己\n天涯若比邻", "南风知我意\n吹梦到西洲", "空山新雨后\n天气晚来秋", "心之所向\n素履以往", "走自己的路\n让别人去说吧", "自定义"};
        final String[] selectedCenterText = {""};
        // Marks the centre text as the target before showCustomTextDialog can read the flags,
        // clearing any bottom-text mark left by the bottom dialog.
        editingCenterText = true;
        editingBottomText = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        // selectedIndex is shared with the other list dialogs; an index past these 11 items, for
        // example 15 left by the outer-ring list, falls back to the first row.
        if (selectedIndex >= mItems.length) selectedIndex = 0;
        // Tapping a row only records its index; nothing is saved or shown until confirm.
        builder.setSingleChoiceItems(mItems, selectedIndex, (dialog, which) -> selectedIndex = which);
        builder.setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
            if (mItems[selectedIndex].contains("默认")) {
                String formatDate = DateUtils.formatDateTime(host, com.blankj.utilcode.util.TimeUtils.getNowMills(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
                // The default choice becomes dateText when revealDate is true, otherwise one of
                // the two year strings chosen by chineseYear; it is saved and shown like any other
                // choice.
                selectedCenterText[0] = revealDate ? dateText : chineseYear == 2025 ? "二零二五年" : "二零二六年";
                prefs.edit().putString("kite_center_text", selectedCenterText[0]).apply();
                binding.compassView.setCentralText(selectedCenterText[0]);
            } else if (mItems[selectedIndex].contains("自定义")) {
                // The custom choice hands over to the free-text dialog, which saves to
                // kite_center_text because editingCenterText was set to true above.
                showCustomTextDialog();
            } else {
                selectedCenterText[0] = mItems[selectedIndex];
                prefs.edit().putString("kite_center_text", selectedCenterText[0]).apply();
                binding.compassView.setCentralText(selectedCenterText[0]);
            }
            dialogInterface.dismiss();
        });
        CircleDialogHelper.showMessageDialog(host, builder, "中心文字", true);
    }

    /**
     * 显示底部文字编辑选项弹窗
     */
    private void showBottomTextDialog() {
        // Marks the bottom text as the target for a custom entry, so showCustomTextDialog uses the
        // 30-character limit and the kite_bottom_text key.
        editingCenterText = false;
        editingBottomText = true;
        final String[] mItems = {"默认","面朝大海\n春暖花开","山有木兮木有枝\n心悦君兮君不知","山有扶苏\n隰有荷华","一年好景君须记\n最是橙黄橘绿时","海内存知己\n天涯若比邻", "南风知我意\n吹梦到西洲", "空山新雨后\n天气晚来秋", "心之所向\n素履以往", "走自己的路\n让别人去说吧", "自定义"};
        final String[] selectedBottomText = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        // Same bounds rule as the centre list: an index left past these 11 items by the outer-ring
        // list falls back to 0.
        if (selectedIndex >= mItems.length) selectedIndex = 0;
        builder.setSingleChoiceItems(mItems, selectedIndex, (dialog, which) -> selectedIndex = which);
        builder.setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
            // The default choice clears the bottom text by saving and showing an empty string, the
            // same value onCreate uses when nothing was saved.
            if (mItems[selectedIndex].contains("默认")) {
                selectedBottomText[0] = "";
                prefs.edit().putString("kite_bottom_text", selectedBottomText[0]).apply();
                binding.compassView.setBottomText(selectedBottomText[0]);
            } else if (mItems[selectedIndex].contains("自定义")) {
                showCustomTextDialog();
            } else {
                selectedBottomText[0] = mItems[selectedIndex];
                prefs.edit().putString("kite_bottom_text", selectedBottomText[0]).apply();
                binding.compassView.setBottomText(selectedBottomText[0]);
            }
            dialogInterface.dismiss();
        });
        CircleDialogHelper.showMessageDialog(host, builder, "底部文字", true);
    }

    /**
     * 显示外环文字编辑选项弹窗
     */
    private void showOuterRingTextDialog() {
        // Both flags false make a custom entry from here write out_ring_text, with the 8-character
        // limit.
        editingCenterText = false;
        editingBottomText = false;
        final String[] mItems = {"默认", "奋\t\t斗", "LUCKY", "YOUTH", "林黛玉", "酷毙了", "小姐姐", "小哥哥", "✿✿✿✿✿", "忆江南", "春暖花开", "春风十里", "平湖秋月", "顺其自然", "云淡风轻", "自定义"};
        final String[] selectedOuterRingText = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setSingleChoiceItems(mItems, selectedIndex, (dialog, which) -> selectedIndex = which);
        builder.setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
            if (mItems[selectedIndex].contains("默认")) {
                // The default choice saves the literal default item itself as the ring text,
                // matching the fallback onCreate passes to getString.
                selectedOuterRingText[0] = "默认";
                prefs.edit().putString("out_ring_text", selectedOuterRingText[0]).apply();
                binding.compassView.setOutRingText(selectedOuterRingText[0]);
            } else if (mItems[selectedIndex].contains("自定义")) {
                showCustomTextDialog();
            } else {
                selectedOuterRingText[0] = mItems[selectedIndex];
                prefs.edit().putString("out_ring_text", selectedOuterRingText[0]).apply();
                binding.compassView.setOutRingText(selectedOuterRingText[0]);
            }
            dialogInterface.dismiss();
        });
        CircleDialogHelper.showMessageDialog(host, builder, "外环文字", true);
    }

    /**
     * 显示文字编辑对话框
     */
    private void showCustomTextDialog() {
        com.blankj.utilcode.util.TimeUtils.getFriendlyTimeSpanByNow(com.blankj.utilcode.util.TimeUtils.getNowDate());
        // Character limit by target: bottom 30, centre 17, outer ring 8. After the centre dialog
        // (centre true, bottom false) the limit is 17; with both flags false it is 8.
        int textLength = editingBottomText ? 30 : editingCenterText ? 17 : 8;
        LayoutInflater layoutInflater = LayoutInflater.from(host);
        View view = layoutInflater.inflate(R.layout.action_edit, null);
        MaterialEditText editText = view.findViewById(R.id.title);
        editText.setHint("请输入文字");
        editText.setMaxCharacters(textLength);
        final String[] customText = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
            customText[0] = editText.getText().toString();
            // Empty input only shows a toast and leaves the saved text unchanged; the dialog is
            // dismissed either way.
            if (TextUtils.isEmpty(customText[0])) {
                ToastUtils.showShort("你还未输入内容.");
            } else {
                // The target follows the flags set by whichever list dialog opened this one; each
                // branch saves under the same key onCreate reads for that text.
                if (editingCenterText) {
                    prefs.edit().putString("kite_center_text", customText[0]).apply();
                    binding.compassView.setCentralText(customText[0]);
                } else if (editingBottomText) {
                    prefs.edit().putString("kite_bottom_text", customText[0]).apply();
                    binding.compassView.setBottomText(customText[0]);
                } else {
                    prefs.edit().putString("out_ring_text", customText[0]).apply();
                    binding.compassView.setOutRingText(customText[0]);
                }
            }
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        TextView tv = new TextView(host);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.btn_close);
        tv.setText("自定义文字");
        tv.setPadding(10, 40, 10, 40);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20F);
        // The hollow background and the width are applied to the window after show(), once the
        // dialog is actually displayed.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.hollow));//对话框设置背景
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 90% of ScreenUtils.getScreenWidth(), capped at 900: 1080 → 972 → 900, and 720 → 648.
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) layoutParams.width = 900;//对话框宽度
        else layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 显示颜色选择弹窗
     */
    private void showColorPickerDialog() {
        // 1440 gives 72 and 1080 gives 21; this value is passed to setMargin().
        int statusBarHeight = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        // NiceDialog inflates the colour layout and calls convertView to wire its views; the
        // margin computed above is passed to setMargin.
        NiceDialog.init()
                .setLayoutId(R.layout.color_picker_dialog)
                .setTheme(R.style.DialogTheme)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, BaseNiceDialog holder) {
                        ColorPickerView colorPickerView = viewHolder.getView(R.id.color_picker_view);
                        LightnessSlider lightnessSlider = viewHolder.getView(R.id.v_lightness_slider);
                        AlphaSlider alphaSlider = viewHolder.getView(R.id.v_alpha_slider);
                        AppCompatRadioButton centralRdioBtn = viewHolder.getView(R.id.radio_btn_center);
                        AppCompatRadioButton outerRdioBtn = viewHolder.getView(R.id.radio_btn_outer);
                        AppCompatRadioButton calendarRdioBtn = viewHolder.getView(R.id.radio_btn_calendar);
                        AppCompatRadioButton backgroundRdioBtn = viewHolder.getView(R.id.radio_btn_background);
                        // The background option is hidden, so the user cannot choose it; only the
                        // centre, outer and calendar targets are left.
                        backgroundRdioBtn.setVisibility(View.GONE);
                        TextView btnConfirm = viewHolder.getView(R.id.btn_confirm);
                        TextView btnCancel = viewHolder.getView(R.id.btn_cancel);
                        colorPickerView.setInitialColor(Color.RED, true);

                        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int selectedColor) {
                                pickedColor = selectedColor;
                            }
                        });
                        btnConfirm.setOnClickListener(v -> {
                            // Confirm applies pickedColor to the single checked target and saves
                            // it under that target's key; with nothing checked, only a debug log
                            // is written.
                            if (centralRdioBtn.isChecked()) {
                                prefs.edit().putInt("midline_text_color", pickedColor).apply();
                                binding.compassView.setCenterTextColor(pickedColor);
                            } else if (outerRdioBtn.isChecked()) {
                                //设置外环文字颜色
                                prefs.edit().putInt("out_ring_start_color", Color.WHITE).apply();
                                // Both gradient ends are saved as white (-1) so that onResume,
                                // seeing -1, shows the plain out_ring_text_color instead of an
                                // older gradient.
                                prefs.edit().putInt("out_ring_end_color", Color.WHITE).apply();
                                prefs.edit().putInt("out_ring_text_color", pickedColor).apply();
                                // The same colour is also set as a gradient at both ends, so the
                                // ring turns uniform straight away rather than after the next
                                // onResume.
                                binding.compassView.setGradientText(pickedColor, pickedColor);
                                binding.compassView.setOuterRingTextColor(pickedColor);
                            } else if (calendarRdioBtn.isChecked()) {
                                // The calendar target writes central_text_tint, the key onCreate
                                // reads to colour the date text.
                                prefs.edit().putInt("central_text_tint", pickedColor).apply();
                                binding.compassView.setCentralTextTint(pickedColor);
                            } else if (backgroundRdioBtn.isChecked()) {
                                prefs.edit().putInt("compass_background_color", pickedColor).apply();
                                binding.compassView.setBackgroundColor(pickedColor);
                            } else {
                                LogUtils.d("你未设置任何颜色.");
                            }
                            holder.dismiss();
                        });
                        btnCancel.setOnClickListener(v -> holder.dismiss());
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(statusBarHeight)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * 显示外环文字渐变色选择弹窗
     */
    private void showGradientColorDialog() {
        // Same margin rule as the colour dialog: a width above 1400 is divided by 20, otherwise by
        // 50, so 1080 gives 21.
        int statusBarHeight = ScreenUtils.getScreenWidth() > 1400 ? ScreenUtils.getScreenWidth() / 20 : ScreenUtils.getScreenWidth() / 50;
        NiceDialog.init()
                .setLayoutId(R.layout.gradient_color_dialog)
                .setTheme(R.style.DialogTheme)
                .setConvertListener(new ViewConvertListener() {

                    @Override
                    public void convertView(ViewHolder viewHolder, BaseNiceDialog holder) {
                        ColorPickerView colorPickerView = viewHolder.getView(R.id.color_picker_view);
                        AppCompatRadioButton startColorRadioButton = viewHolder.getView(R.id.radio_btn_start_color);
                        AppCompatRadioButton endColorRadioButton = viewHolder.getView(R.id.radio_btn_end_color);
                        TextView btnConfirm = viewHolder.getView(R.id.btn_confirm);
                        TextView btnCancel = viewHolder.getView(R.id.btn_cancel);
                        colorPickerView.setInitialColor(Color.RED, true);
                        // Index 2 of getCompoundDrawablesRelative is the end drawable. Tinting it
                        // with SRC turns each radio button's end icon into a swatch of its current
                        // colour, so the layout must give both buttons an end drawable.
                        startColorRadioButton.getCompoundDrawablesRelative()[2].setColorFilter(gradientStartColor, PorterDuff.Mode.SRC);
                        endColorRadioButton.getCompoundDrawablesRelative()[2].setColorFilter(gradientEndColor, PorterDuff.Mode.SRC);
                        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int selectedColor) {
                                // Picker moves change only the checked end and its swatch; with
                                // neither end checked, the colour is ignored.
                                if (startColorRadioButton.isChecked()) {
                                    gradientStartColor = selectedColor;
                                    startColorRadioButton.getCompoundDrawablesRelative()[2].setColorFilter(gradientStartColor, PorterDuff.Mode.SRC);
                                } else if (endColorRadioButton.isChecked()) {
                                    gradientEndColor = selectedColor;
                                    endColorRadioButton.getCompoundDrawablesRelative()[2].setColorFilter(gradientEndColor, PorterDuff.Mode.SRC);
                                }
                            }
                        });
                        btnConfirm.setOnClickListener(v -> {
                            GradientDrawable mDrawable = new GradientDrawable();
                            mDrawable.setShape(GradientDrawable.RECTANGLE);//设置形状
                            mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置渐变类型
                            mDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});      //设置渐变颜色
                            // Confirm saves both ends under the keys onResume reads and applies
                            // them at once; cancel saves nothing but leaves the working colours in
                            // the fields.
                            prefs.edit().putInt("out_ring_start_color", gradientStartColor).apply();
                            prefs.edit().putInt("out_ring_end_color", gradientEndColor).apply();
                            binding.compassView.setGradientText(gradientStartColor, gradientEndColor);
                            holder.dismiss();
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(statusBarHeight)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Used by the paywall dialog: 0.7 when ScreenUtils.getScreenWidth() is below 1300, otherwise 0.6.
     */
    public static void configureDialogParams(DialogParams params) {
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    /**
     * Start-aligns and pads the paywall message; the paywall dialog passes this method in through
     * configText.
     */
    public static void configureTextParams(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 10, 20, 10};
    }

    /**
     * 识别码
     */
    private void showAccessCodeDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(host);
        View view = layoutInflater.inflate(R.layout.action_edit, null);
        MaterialEditText editText = view.findViewById(R.id.title);
        editText.setHint("请输入识别码");
        // The 12-character field takes the access code; confirm compares the whole text exactly
        // with the fixed code.
        editText.setMaxCharacters(12);
        final String[] customText = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                customText[0] = editText.getText().toString();
                // Only an exact match opens the image picker and stores popupTime 1, which the
                // background-image tab checks to skip this dialog; empty or wrong input only shows
                // a toast.
                if (TextUtils.isEmpty(customText[0])) {
                    ToastUtils.showShort("你还未输入内容.");
                } else if(customText[0].equals("609809")){
                    openImagePicker();
                    prefs.edit().putInt("popupTime", 1).apply();
                } else {
                    ToastUtils.showShort("识别码错误!");
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        TextView tv = new TextView(host);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.btn_close);
        tv.setText("自定义文字");
        tv.setPadding(10, 40, 10, 40);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20F);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.hollow));//对话框设置背景
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) layoutParams.width = 900;//对话框宽度
        else layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 视频更换次数达到上限时，提示消耗橡果解锁
     */
    private void showPaywallDialog() {
        // The message offers to spend 20000 acorns, the same amount onUnlockConfirm checks and
        // deducts; confirm and cancel go to onUnlockConfirm and onUnlockCancel.
        dialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(ClockCompassActivity::configureDialogParams)
                .setText("您的使用次数已达上限，是否消耗20000橡果以支持更换更多视频")
                .setTextColor(Color.BLACK)
                .configText(ClockCompassActivity::configureTextParams)
                .setPositive(getString(R.string.confirm), this::onUnlockConfirm)
                .setNegative(getString(2131886394), this::onUnlockCancel)
                .show(getSupportFragmentManager());
    }

    /**
     * 通过识别码，赠与永久开启渐变色设置的权限
     */
    private void showAnswerDialog() {
        // First-time gate for the custom gradient dialog. A correct answer opens it and sets
        // "gradientShowTime" to 1, so onConfirm skips this from then on.
        LayoutInflater layoutInflater = LayoutInflater.from(host);
        View view = layoutInflater.inflate(R.layout.action_edit, null);
        MaterialEditText editText = view.findViewById(R.id.title);
        editText.setHint("请输入答案");
        // The 12-character answer field is read by onAnswerConfirm through the one-slot array
        // below, because lambdas can only capture effectively final locals.
        editText.setMaxCharacters(12);
        final String[] customText = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> onAnswerConfirm(customText, editText, dialogInterface, i));
        builder.setNegativeButton(getString(R.string.cancel), ClockCompassActivity::dismissAnswerDialog);
        AlertDialog dialog = builder.create();
        TextView tv = new TextView(host);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.btn_close);
        tv.setText("已知x²+y³+z⁴=3673,求xyz");
        tv.setPadding(10, 40, 10, 40);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20F);
        // The puzzle text is placed as the dialog's custom title, above the answer field.
        dialog.setCustomTitle(tv);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(host, R.drawable.hollow));//对话框设置背景
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) layoutParams.width = 900;//对话框宽度
        else layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        dialog.getWindow().setAttributes(layoutParams);
        // AlertDialog creates its buttons only during show(), so the text size of the confirm
        // button is changed here, after the dialog is shown.
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);//获取AlertDialog的确定按钮
        buttonPositive.setTextSize(17);
        Button buttonNeutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);//获取AlertDialog的中立按钮
        buttonNeutral.setTextSize(17);
    }

    /**
     * 加载保存的背景图片、背景色或背景视频
     */
    private void restoreBackground() {
        // Holds the file path saved by the image picker, or null when no image was ever picked.
        String sharePrefCustomeBgColor = prefs.getString("compass_background_image", null);
        // Saved view colour with a resource colour as default; a successful image pick stores 0
        // (transparent) under this key.
        int selectedBackColor = prefs.getInt("compass_background_color", ContextCompat.getColor(this, R.color.residentNoteContentEmpty));
        // Without a saved image, the window gets the bundled default drawable, and the view colour
        // is reset only when the saved value is -1; the 0 stored after an image pick leaves the
        // view as it is.
        if (sharePrefCustomeBgColor == null) {
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bounded_wavy_bg));
            if (selectedBackColor == -1)
                binding.compassView.setBackgroundColor(ContextCompat.getColor(this, R.color.residentNoteContentEmpty));  //设置默认背景色
        } else {
            // Drawable.createFromPath returns null when the file is missing or cannot be decoded,
            // which leaves the window with no background drawable.
            Drawable bgDrawable = Drawable.createFromPath(sharePrefCustomeBgColor);
            getWindow().setBackgroundDrawable(bgDrawable);
        }
        // A saved video path starts playback over the background; openVideoPicker saves that path
        // only after the video unlock flag is set.
        String videoBgUri = prefs.getString("compass_background_video", null);
        if (videoBgUri != null) {
            playVideo(videoBgUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Suspends the background video when the activity is destroyed, so its playback does not
        // continue past the screen.
        if (binding.videoView != null) {
            binding.videoView.suspend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the four toggles from preferences on every resume and relabels tabs 5, 3, 4
        // and 9 to offer the opposite action. For example, isRevealDate true shows the date and
        // gives tab 3 the hide-date label. Defaults are half screen false, date true, week false
        // and Arabic false.
        halfScreen = prefs.getBoolean("halfScreenShow", false);
        binding.compassView.setHalfScreen(halfScreen);
        binding.featureTabs.getTabAt(5).setText(halfScreen ? "全屏显示" : "半屏显示");
        revealDate = prefs.getBoolean("isRevealDate", true);
        binding.compassView.setRevealDate(revealDate);
        binding.featureTabs.getTabAt(3).setText(revealDate ? "不显示日期" : "显示日期");
        revealWeek = prefs.getBoolean("isRevealWeek", false);
        binding.compassView.setRevealWeek(revealWeek);
        binding.featureTabs.getTabAt(4).setText(revealWeek ? "不显示星期" : "显示星期");
        arabicFormat = prefs.getBoolean("isArabicFormat", false);
        binding.compassView.setArabicFormat(arabicFormat);
        binding.featureTabs.getTabAt(9).setText(arabicFormat ? "中文数字\n格式" : "阿拉伯\n数字格式");

        // Ring colour rule: when either saved end is -1, which is also the default, the plain
        // outRingTextColor is applied; otherwise both ends are applied as a gradient.
        outRingTextColor = prefs.getInt("out_ring_text_color", Color.WHITE);
        gradientColors[0] = prefs.getInt("out_ring_start_color", Color.WHITE);
        gradientColors[1] = prefs.getInt("out_ring_end_color", Color.WHITE);
        if (gradientColors[0] == -1 || gradientColors[1] == -1) {
            binding.compassView.setOuterRingTextColor(outRingTextColor);
        } else {
            binding.compassView.setGradientText(gradientColors[0], gradientColors[1]);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 首次需答题解锁，之后直接显示自定义渐变色弹窗
     */
    @Override
    public void onConfirm() {
        if (prefs.getInt("gradientShowTime", 0) < 1) {
            showAnswerDialog();
        } else {
            showGradientColorDialog();
        }
    }

    @Override
    public void onColorSelected(int selectedPosition) {
        // Two parallel tables of 53 hex strings each; selectedPosition from the popup picks the
        // same index in both, so it must lie between 0 and 52, and the tables must stay the same
        // length.
        String[] startColors = {
                "#ff9a9e", "#a18cd1", "#fad0c4", "#ffecd2", "#ff9a9e",
                "#f6d365", "#fbc2eb", "#fdcbf1", "#a1c4fd", "#d4fc79",
                "#84fab0", "#a6c0fe", "#fccb90", "#e0c3fc", "#f093fb",
                "#4facfe", "#43e97b", "#fa709a", "#a8edea", "#5ee7df",
                "#d299c2", "#f5f7fa", "#fdfcfb", "#89f7fe", "#fddb92",
                "#9890e3", "#ebc0fd", "#96fbc4", "#2af598", "#cd9cf2",
                "#6a11cb", "#37ecba", "#ebbba7", "#fff1eb", "#c471f5",
                "#48c6ef", "#feada6", "#e6e9f0", "#accbee", "#e9defa",
                "#c1dfc4", "#0ba360", "#00c6fb", "#74ebd5", "#6a85b6",
                "#a3bded", "#9795f0", "#a7a6cb", "#88d3ce", "#d9afd9",
                "#7028e4", "#13547a", "#ff0844"
        };

        String[] endColors = {
                "#fad0c4", "#fbc2eb", "#ffd1ff", "#fcb69f", "#fecfef",
                "#fda085", "#a6c1ee", "#e6dee9", "#c2e9fb", "#96e6a1",
                "#8fd3f4", "#f68084", "#d57eeb", "#8ec5fc", "#f5576c",
                "#00f2fe", "#38f9d7", "#fee140", "#fed6e3", "#b490ca",
                "#fef9d7", "#c3cfe2", "#e2d1c3", "#66a6ff", "#d1fdff",
                "#b1f4cf", "#d9ded8", "#f9f586", "#009efd", "#f6f3ff",
                "#2575fc", "#72afd3", "#cfc7f8", "#ace0f9", "#fa71cd",
                "#6f86d6", "#f5efef", "#eef1f5", "#e7f0fd", "#fbfcdb",
                "#deecdd", "#3cba92", "#005bea", "#9face6", "#bac8e0",
                "#6991c7", "#fbc8d4", "#8989ba", "#6e45e2", "#97d9e1",
                "#e5b2ca", "#80d0c7", "#ffb199"
        };

        //外环文字渐变色
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);//设置形状
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置渐变类型
        drawable.setColors(new int[]{Color.parseColor(startColors[selectedPosition]), Color.parseColor(endColors[selectedPosition])});      //设置渐变颜色
        // Both ends are saved and applied at once; onResume restores them as a gradient unless one
        // of them parses to -1.
        prefs.edit().putInt("out_ring_start_color", Color.parseColor(startColors[selectedPosition])).apply();
        prefs.edit().putInt("out_ring_end_color", Color.parseColor(endColors[selectedPosition])).apply();
        binding.compassView.setGradientText(Color.parseColor(startColors[selectedPosition]), Color.parseColor(endColors[selectedPosition]));
    }

    private boolean onUnlockConfirm(View v) {
        // A balance below 20000 only shows a toast. Otherwise 20000 is deducted, the unlock flag
        // is saved so later video taps skip the paywall and later picks are kept as the
        // background, and the picker opens. The dialog is dismissed in both cases.
        if (AcornHelper.getTotalAcorns() < 20000) {
            ToastUtils.showShort("您的橡果余额不足，暂无法执行下一步操作");
        } else {
            AcornHelper.addAcorn(-20000, "解锁功能");
            prefs.edit().putBoolean("enable_change_video_background",true).apply();
            openVideoPicker();
        }
        dialog.dialogDismiss();
        return false;
    }

    private boolean onUnlockCancel(View v) {
        dialog.dialogDismiss();
        return false;
    }

    private void onAnswerConfirm(String[] answer, MaterialEditText editText, DialogInterface dialogInterface, int i) {
        // Stores the entered text in answer[0] and compares it exactly with the fixed answer; a
        // match opens the gradient dialog and saves gradientShowTime 1, and empty or wrong input
        // shows a toast.
        answer[0] = editText.getText().toString();
        if (TextUtils.isEmpty(answer[0])) {
            ToastUtils.showShort("你还未输入内容.");
        } else {
            if (answer[0].equals("1197")) {
                showGradientColorDialog();
                prefs.edit().putInt("gradientShowTime", 1).apply();
            } else {
                ToastUtils.showShort("答案错误!");
            }
        }
        // The dialog closes whatever was entered, so a wrong answer needs a new tap on the popup's
        // confirm to try again.
        dialogInterface.dismiss();
    }

    /**
     * Static so it can be passed as a method reference to the answer dialog's cancel button.
     */
    private static void dismissAnswerDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Runs each time the video view reports its player prepared, that is, for every new URI set by
     * playVideo.
     */
    private void setupVideoPlayer(MediaPlayer mp) {
        mp.setOnInfoListener((mediaPlayer, i, i1) -> onVideoInfo(mediaPlayer, i, i1));
        // SCALE_TO_FIT_WITH_CROPPING fills the surface and crops whatever does not fit, instead of
        // leaving bars around the video.
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        mp.setOnVideoSizeChangedListener((mediaPlayer, i, i1) -> {
            onVideoSizeChanged(mediaPlayer, i, i1);
        });
        // Playback starts one second after preparation, posted on a Handler for the looper of the
        // thread running the prepared callback.
        new Handler().postDelayed(() -> {
            startVideo();
        }, 1000);
        // On completion, start() is called again, so the background video keeps looping from its
        // beginning.
        binding.videoView.setOnCompletionListener(mediaPlayer -> {
            restartVideo(mediaPlayer);
        });
    }

    private boolean onVideoInfo(MediaPlayer mediaPlayer, int i, int i1) {
        // On info code 3, the view's background, which is the thumbnail set by loadVideoThumbnail,
        // is replaced by transparent colour 0; returning true marks each info event as handled.
        if (i == 3) {
            binding.videoView.setBackgroundColor(0);
        }
        return true;
    }

    private void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Zero sizes are skipped, which also guards the division below.
        if (videoHeight > 0 && videoWidth > 0) {
            // videoHeight2 holds width divided by height. A video shorter than the display gets
            // the full display height and width = height × ratio: 1280×720 on a 1080×2400 display
            // gives ratio 1.777…, width 4266 and height 2400. Otherwise the display width is used,
            // with height = width / ratio.
            float videoHeight2 = (float) videoWidth / (float) videoHeight;
            int windowWidth;
            int windowHeight;
            if (videoHeight < displayMetrics.heightPixels) {
                windowWidth = (int) ((float) displayMetrics.heightPixels * videoHeight2);
                windowHeight = displayMetrics.heightPixels;
            } else {
                windowWidth = displayMetrics.widthPixels;
                windowHeight = (int) ((float) windowWidth / videoHeight2);
            }
            binding.videoView.getHolder().setFixedSize(windowWidth, windowHeight);
            binding.videoView.setMeasure(windowWidth, windowHeight);
            binding.videoView.requestLayout();
        }
    }

    private void startVideo() {
        binding.videoView.start();
    }

    private void restartVideo(MediaPlayer mediaPlayer) {
        binding.videoView.start();
    }

    /**
     * 选择视频使用崭新数据
     */
    private void openVideoPicker() {
        // Single-choice video gallery without a camera entry, newest modified first; the result
        // callback counts the pick, plays it and copies it into app storage.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setLanguage(language)
                .setQuerySortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(true)
                .isDisplayCamera(false)
                .isOpenClickSound(true)
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(10000L)
                .isPreviewFullScreenMode(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewAudio(false)
                .setImageSpanCount(4)
                .isMaxSelectEnabledMask(true) // 选择数到了时候，是否开启蒙层
                .isDirectReturnSingle(true)
                .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Every result increments the count saved as compass_max_times, paid or
                        // not, and the video tab compares that count with 2.
                        usageCount++;
                        prefs.edit().putInt("compass_max_times", usageCount).apply();
                        for (LocalMedia media : result) {
                            // Plays from the picker's path straight away; if the source file is
                            // missing, a toast is shown and the rest of the result is dropped.
                            playVideo(media.getPath());
                            File originFile = new File(FileUtils.getPath(host, Uri.parse(media.getPath())));
                            if (!originFile.exists()) {
                                Toast.makeText(host, "视频路径不存在", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String targetFolderPath = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/temp_video";
                            // Copies to a fixed base name under temp_video with the extension
                            // MediaUtils reports. Commons IO copyFile creates the folder when it
                            // is missing and overwrites the previous copy.
                            String targetPath = targetFolderPath + "/feather" + MediaUtils.getFileExtension(FileUtils.getPath(host, Uri.parse(media.getPath())));
                            File targetFile = new File(targetPath);
                            try {
                                org.apache.commons.io.FileUtils.copyFile(originFile, targetFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy skips this item without saving any path, so the
                                // video plays now but is not restored later.
                                continue;
                            }
                            // The copied path is stored for restoreBackground only once the unlock
                            // flag is set; picks made before that play now but are not restored on
                            // the next launch.
                            if (prefs.getBoolean("enable_change_video_background", false)) {
                                prefs.edit().putString("compass_background_video", targetPath).apply();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 选择图片使用崭新数据
     */
    private void openImagePicker() {
        // Same gallery setup as the video picker but for images, with CropEngine and
        // CompressEngine attached and a smaller size filter.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(imageEngine)
                .setCropEngine(new CropEngine())
                .setCompressEngine(new CompressEngine())
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setLanguage(language)
                .setQuerySortOrder(MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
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
                .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Removes the saved video first, so restoreBackground later shows the
                        // picked image without a video over it.
                        prefs.edit().remove("compass_background_video").apply();
                        for (LocalMedia media : result) {
                            String position = null;
                            // Uses the cropped file when the crop step produced one, otherwise the
                            // original path.
                            if (media.isCut()) {
                                position = media.getCutPath();
                            } else {
                                position = media.getPath();
                            }
                            File originFile = new File(position);
                            if (!originFile.exists()) {
                                Toast.makeText(getApplicationContext(), "position=" + position, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String targetFolderPath = DalnovioNotes.getAppContext().getExternalFilesDir(null) + "/primary_bg";
                            // Uses a fixed name under primary_bg plus the source extension, so
                            // each new image overwrites the last one and only one background file
                            // is kept.
                            String targetPath = targetFolderPath + "/compass_bg" + MediaUtils.getFileExtension(position);
                            File targetFile = new File(targetPath);
                            try {
                                org.apache.commons.io.FileUtils.copyFile(originFile, targetFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // Path and transparent color are saved once the copy succeeds. Transparent is
                            // 0, not -1, so restoreBackground will not reset the view color.
                            prefs.edit().putString("compass_background_image", targetPath).apply();
                            prefs.edit().putInt("compass_background_color", Color.TRANSPARENT).apply();
                            binding.compassView.setBackgroundColor(Color.TRANSPARENT);
                            // Glide skips both caches because the file name never changes, and a
                            // cached entry could show the previous image; the loaded drawable
                            // becomes the window background.
                            Glide.with(host).load(targetPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    host.getWindow().setBackgroundDrawable(resource);//设置窗口背景
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 播放背景视频
     *
     * @param videoPath 视频路径
     */
    public void playVideo(String videoPath) {
        // Makes the view visible and sets a thumbnail as its background before setting the URI, so
        // a still image shows while the player prepares; setupVideoPlayer runs once it is ready.
        binding.videoView.setVisibility(View.VISIBLE);
        loadVideoThumbnail(Uri.parse(videoPath), binding.videoView);
        binding.videoView.setVideoURI(Uri.parse(videoPath));
        binding.videoView.setOnPreparedListener(mp -> {
            setupVideoPlayer(mp);
        });
    }

    /**
     * 视频无缝隙覆盖
     *
     * @param videoUri  视频路径Uri
     * @param videoView 视频播放View
     */
    private void loadVideoThumbnail(Uri videoUri, CroppingVideoView videoView) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(host, videoUri);
            // getFrameAtTime takes microseconds, so 1 asks for the sync frame closest to the
            // start. A null frame or any exception falls back to the bundled drawable, and release
            // runs in finally on both paths.
            Bitmap thumbnail = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            background = thumbnail != null ? new BitmapDrawable(getResources(), thumbnail) : ContextCompat.getDrawable(host, R.drawable.main_snow);
        } catch (Exception e) {
            e.printStackTrace();
            background = ContextCompat.getDrawable(host, R.drawable.main_snow);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sized to ScreenUtils.getScreenWidth() by ScreenUtils.getScreenHeight() before being set as the view background.
        Glide.with(this).load(background).override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).transform(new CenterCrop()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // This background stays on the video view until onVideoInfo replaces it with
                // transparent when info code 3 arrives.
                videoView.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
    }

    /**
     * 裁剪监听器
     */
    public class CropEngine implements CropFileEngine {

        /**
         * Non-static because uCrop.start needs ClockCompassActivity.this. The crop aspect ratio
         * follows ScreenUtils.getScreenWidth():ScreenUtils.getScreenHeight(), and quality 100 keeps the crop uncompressed by UCrop.
         */
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                                ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = new UCrop.Options();
            options.withAspectRatio(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            options.setCompressionQuality(100);
            options.setToolbarWidgetColor(Color.parseColor("#ffffff"));
            options.setActiveWidgetColor(Color.parseColor("#33C710"));
            options.setDimmedLayerColor(Color.parseColor("#AA000000"));
            options.setToolbarColor(Color.parseColor("#000000"));
            options.setStatusBarColor(Color.parseColor("#000000"));
            options.setCropGridColor(Color.parseColor("#ffffff"));
            options.setCropFrameColor(Color.parseColor("#ffffff"));
            // uCrop 2.2.0 crops one picture at a time and decodes it itself, so dataSource and the
            // image engine below are not handed to it.
            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = (new UCropImageEngine() {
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
                    Glide.with(context)
                            .asBitmap()
                            .override(maxWidth, maxHeight)
                            .load(url)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }
                            });
                }
            });
            // Starts the crop screen from the picker's fragment with the picker's request code, so
            // the crop result returns to that fragment rather than to this activity.
            fragment.startActivityForResult(uCrop.getIntent(ClockCompassActivity.this), requestCode);
        }
    }


    /**
     * Compresses the picked images with Luban and reports each result back to PictureSelector
     * under the key it came with.
     */
    public static class CompressEngine implements CompressFileEngine {

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            Luban.with(context)
                    .load(source)
                    .ignoreBy(3000)
                    .setRenameListener(filePath -> {
                        // Output is named from a CMP_ prefix plus the source extension: a path
                        // ending in .png keeps .png, and a path with no dot gets .jpg.
                        int indexOf = filePath.lastIndexOf(".");
                        String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                        return com.luck.picture.lib.utils.DateUtils.getCreateFileName("CMP_") + postfix;
                    }).setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String key, File compressFile) {
                            // call may be null; success reports the compressed file's absolute
                            // path, and onError reports null for the same key.
                            if (call != null) {
                                call.onCallback(key, compressFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String key, Throwable throwable) {
                            if (call != null) {
                                call.onCallback(key, null);
                            }
                        }
                    }).launch();
        }
    }
}
