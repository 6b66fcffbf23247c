/*
 * Lets the user pick a colour filter from a horizontal expandable list or a special effect from a
 * tab row, shows it live on the video view as a GlFilter, and renders a filtered MP4 with
 * GPUMp4Composer. onActivityCreated loads the enum tables and defaultPath, then setupViews and
 * setupTabs wire the list, tabs and seek bars. Every choice or seek-bar move passes values to
 * FilterUtils setters and then builds a fresh GlFilter from filterIndex, or from
 * specialEffectIndex when that is not -1. restartRender and renderOnce both run renderPreview.
 * Each finished render becomes the input of the next, and the new file is either played back or
 * saved to the gallery.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.binding.TabRecyclerBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.daasuu.gpuv.composer.FillMode;
import com.daasuu.gpuv.composer.Rotation;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.enums.SpecialEffectsType;
import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;
import com.evvavia.android.shorealnotes.models.ui.MontageVideoActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.models.views.PickColorView;
import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;
import com.evvavia.android.shorealnotes.utils.FilterType;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ui.dialog.ColorPickerDialogBuilder;

import listeners.ExpandableGroupListener;

import com.daasuu.gpuv.composer.GPUMp4Composer;

import com.daasuu.gpuv.egl.filter.GlFilter;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.target.CustomTarget;

import app.compat.ContextResources;

import app.util.CacheDirHelper;
import app.util.ImageEngineFactory;
import app.util.ImageCompressEngine;
import app.util.LakeFilterSetA;
import app.util.PictureHelper;
import app.util.FilterUtils;
import app.notes.core.common.utils.ContextUtils;

import app.compat.DrawableResources;

import dates.DateUtils2;

import app.backup2.MediaUtils;

import app.dalnovio.adapters.SecondaryMenuAdapter;

/**
 * 视频滤镜操作页面的选择滤镜、特效 fragment
 */
public class VideoFilterFragment extends BaseMontageFragment {

    /**
     * Created in onCreateView; setupViews, setupTabs and showEditorPage read recyclerView and
     * tabLayout through it, so they must run after that.
     */
    private TabRecyclerBinding binding;
    private String[] tabNameArray;
    private List<String> tabNames;
    private FilterType[] filterTypes;
    private ImageEngine imageEngine;
    /**
     * Last group the user clicked; onGroupExpanded scrolls the list by an amount that grows with
     * it once it passes 3.
     */
    private int groupPosition = 0;
    /**
     * Position in filterTypes and effectLabels of the current list filter; the seek bars,
     * renderPreview, openGallery3 and applyMediaSelection all rebuild or test the filter at this
     * position.
     */
    private int filterIndex = 0;
    /**
     * Written by openGallery3 just before the picker opens and read later by CropEngine; a value
     * of 1 means the crop result gets no maximum size.
     */
    private int cropWidth = 300, cropHeight = 300;
    /**
     * inputPath stays null until a render completes, and renderPreview then falls back to
     * defaultPath; outputPath is null before the first render and after a failed one, and the
     * share menu and saveOutputFile fall back to defaultPath in that case.
     */
    private String inputPath, outputPath, defaultPath, soundtrackPath;
    /**
     * The filter shown on the preview and handed to the composer; it is replaced with a new
     * instance on every change rather than adjusted in place.
     */
    private GlFilter glFilter = new GlFilter();
    private GPUMp4Composer renderTask;
    private PictureSelectorStyle selectorStyle;
    private LocalMedia selectedMedia;
    /**
     * Set when a render starts so onCompleted can work out the elapsed time.
     */
    private long startTimeMillis;
    private String[] effectLabels, groupLabels;
    /**
     * Set together by the mode dialog so at most one is true; renderPreview passes both to the
     * composer.
     */
    private boolean reverseMode, mirrorMode;
    /**
     * Starting position for both seek bars, whose maximum setupViews sets to 100.
     */
    private int defaultProgress = 30;
    private Rotation rotation = Rotation.NORMAL;
    private String selectedPath;
    /**
     * Index of the checked item in the rotation and mode dialogs, kept so that reopening a dialog
     * shows the last choice.
     */
    private int rotationChoice = 0, dialogChoice = 0;
    private PowerMenu powerMenu;
    private String[] groupKeys;
    private SpecialEffectsType[] specialEffectTypes;
    /**
     * -1 means the list filter is active; otherwise it holds the selected tab position. The
     * seekBarOne listener uses it to decide which kind of filter to rebuild.
     */
    private int specialEffectIndex = -1;
    /**
     * restartRender sets it to true, which forces a fresh output file and plays it afterwards;
     * renderOnce sets it to false, which reuses an existing output and saves it to the gallery.
     */
    private boolean restartPending;
    private float videoHeight, videoWidth;
    // Adapter for the expandable group list
    private SecondaryMenuAdapter adapter;

    // 弹出菜单的点击事件：分享、选择角度、选择模式
    private final OnMenuItemClickListener<PowerMenuItem> menuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
        // The index follows the order in which showPowerMenu adds the items: share, angle, mode.
        @Override
        public void onItemClick(int index, PowerMenuItem item) {
            powerMenu.setSelectedPosition(index);
            powerMenu.dismiss();
            if (index == 0) {
                // The player is released before sharing, so playback stops; the rendered file is
                // shared if one exists, otherwise the source video.
                montageActivity.releasePlayer();
                montageActivity.shareVideo(outputPath != null ? outputPath : defaultPath);
            } else if (index == 1) {
                showRotationDialog();
            } else if (index == 2) {
                showModeDialog();
            }
        }
    };

    public VideoFilterFragment() {
    }

    /**
     * Creates the fragment with no arguments, so showEditorPage leaves the list and tab visibility
     * as the layout defines them unless a caller sets arguments.
     */
    public static VideoFilterFragment newInstance() {
        return new VideoFilterFragment();
    }

    /**
     * 记录被点击的 group 位置
     */
    private boolean selectGroup(int groupPos) {
        // Clearing specialEffectIndex makes seekBarOne drive the list filter again rather than the
        // last tab effect.
        adapter.setSelectedGroup(groupPos);
        specialEffectIndex = -1;
        groupPosition = groupPos;
        return true;
    }

    /**
     * 点击滤镜菜单
     *
     * @param v
     * @param isChecked
     * @param group
     * @param childPos
     */
    private void onFilterItemClick(View v, boolean isChecked, CheckedExpandableGroup group, int childPos) {
        // A list pick replaces any tab effect, so seekBarOne must rebuild from filterIndex from
        // now on.
        specialEffectIndex = -1;

        // Each group's titles map to a run of positions in filterTypes and effectLabels starting
        // at a fixed offset; for example, child 2 of the groupKeys[2] group gives 8 + 2 = 10. A
        // title that matches no key leaves index at 0. The offsets leave room for 1, 7, 31, 4 and
        // 5 children in the first five groups.
        int index = 0;
        if (group.getTitle().equals(groupKeys[0])) {
            index = childPos;
        } else if (group.getTitle().equals(groupKeys[1])) {
            index = 1 + childPos;
        } else if (group.getTitle().equals(groupKeys[2])) {
            index = 8 + childPos;
        } else if (group.getTitle().equals(groupKeys[3])) {
            index = 39 + childPos;
        } else if (group.getTitle().equals(groupKeys[4])) {
            index = 43 + childPos;
        } else if (group.getTitle().equals(groupKeys[5])) {
            index = 48 + childPos;
        } else if (group.getTitle().equals(groupKeys[6])) {
            index = 53 + childPos;
        }
        timeline.filterNameText.setText(effectLabels[index]);

        filterIndex = index;
        adapter.setSelectedChild(childPos);

        // 滤镜的实现方式是 FilterType -> GlFilter
        FilterUtils.setResources(montageActivity.getResources());
        FilterUtils.setAppContext(montageActivity);

        // 这些滤镜不显示强度调节控件
        FilterType[] fixedFilters = {FilterType.GRAY_SCALE, FilterType.INVERT, FilterType.SEPIA, FilterType.COOL, FilterType.EMERALD, FilterType.FAIRY_TALE, FilterType.INKWELL, FilterType.KEVIN, FilterType.LATTE, FilterType.ROMANCE, FilterType.SUNRISE, FilterType.SUNSET, FilterType.WHITE_CAT, FilterType.BLACK_CAT, FilterType.TENDER, FilterType.OLD_DREAM, FilterType.AMARO, FilterType.CALM, FilterType.WALDEN, FilterType.SWEETS, FilterType.NASHVILLE, FilterType.EARLY_BIRD, FilterType.CGA_COLORSPACE, FilterType.LOOK_UP_TABLE_SAMPLE, FilterType.WATERMARK, FilterType.BLEND_WATERMARK, FilterType.MULTIPLY_BLEND};
        // These filters work on a circular region; they get a narrower slider pair with labelled
        // radius and second parameter.
        FilterType[] ft5 = {FilterType.BULGE_DISTORTION, FilterType.SPHERE_REFRACTION, FilterType.SWIRL};

        // Uses the view's current laid-out size, which View.getWidth and getHeight report as 0
        // before layout.
        FilterUtils.setFrameSize(timeline.videoView.getWidth(), timeline.videoView.getHeight());
        // 检测在使用圆形范围的那些滤镜时，设置调节区域正方形的大小，否则固定大小
        if (ArrayUtils.contains(ft5, filterTypes[index])) {
            // With an example screen width of 1080, 0.8 gives sliders 864 px wide; the 0.9 case
            // below gives 972 px.
            setPreviewWidthRatio(0.8);
            editorState.seekBarLayout.setVisibility(View.VISIBLE);
            editorState.titleView.setVisibility(View.VISIBLE);
            editorState.titleView.setText("半径:");
            // SWIRL and SPHERE_REFRACTION label the second slider as refraction index, while
            // BULGE_DISTORTION labels it as scale.
            if (filterTypes[index] == FilterType.SWIRL || filterTypes[index] == FilterType.SPHERE_REFRACTION)
                editorState.subtitleView.setText("折射率:");
            else
                editorState.subtitleView.setText("比例:");
        } else {
            setPreviewWidthRatio(0.9);
            editorState.seekBarLayout.setVisibility(View.GONE);
            editorState.titleView.setVisibility(View.GONE);
        }

        // Runs after the branch above, so for every filter it decides the intensity bar's
        // visibility on its own, whatever the radius layout did.
        editorState.seekBarOne.setVisibility(ArrayUtils.contains(fixedFilters, filterTypes[index]) ? View.GONE : View.VISIBLE);

        // The picker returns at once, so the else branch below still applies the filter with the
        // old colour; onCustomColorConfirmed rebuilds it after the user presses OK.
        if (filterTypes[index] == FilterType.RGB || filterTypes[index] == FilterType.SESAME_RGB || filterTypes[index] == FilterType.VIGNETTE) {
            showColorPicker(index);
        }

        // The refraction filter needs the video's own dimensions in FilterUtils before it is
        // built.
        if (filterTypes[index] == FilterType.SPHERE_REFRACTION) {
            updateVideoSize();
            applyFilter(filterTypes[index]);
        } else if (filterTypes[index] == FilterType.LOOK_UP_TABLE_SAMPLE || filterTypes[index] == FilterType.WATERMARK ||
                filterTypes[index] == FilterType.BLEND_WATERMARK || filterTypes[index] == FilterType.OVERLAY_SAMPLE ||
                filterTypes[index] == FilterType.MULTIPLY_BLEND) {
            // These filters need a picked image, so the preview changes only in
            // applyMediaSelection; on cancel the previous glFilter stays on the view.
            openGallery3();

        } else {
            applyFilter(filterTypes[index]);
        }
        // Redraws the list so the new child selection highlight shows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据屏幕宽度的 ratio 设置调节控件的宽度
     */
    private void setPreviewWidthRatio(double ratio) {
        // 设置强度调节滑动条的宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editorState.seekBarOne.getLayoutParams();
        // The width is a share of the screen width, for example 1080 × 0.9 = 972 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * ratio);
        editorState.seekBarOne.setLayoutParams(layoutParams);

        // 设置对比度调节滑动条的宽度，这里设置为一致
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) editorState.seekBarTwo.getLayoutParams();
        layoutParams2.width = (int) (ScreenUtils.getScreenWidth() * ratio);
        editorState.seekBarTwo.setLayoutParams(layoutParams2);
    }

    /**
     * 重新生成 outputPath 并渲染
     */
    public void restartRender() {
        // Forces renderPreview to make a new output file and play it instead of saving the
        // existing one.
        restartPending = true;
        renderPreview();
    }

    /**
     * back事件的默认设置
     */
    public void resetToDefault() {
        // Undoes the visibility changes made by showEditorPage and flips viewFlipper back;
        // showPrevious pairs with the showNext there.
        montageActivity.backMode = 0;
        // 默认显示 adapter 的 0 个
        timeline.viewPager.setCurrentItem(0);
        // Puts the first FilterType constant on the preview; filterIndex itself is not changed
        // here.
        applyFilter(filterTypes[0]);
        timeline.frameBottom.setVisibility(View.GONE);
        timeline.titleLabel.setVisibility(View.VISIBLE);
        timeline.filterNameText.setVisibility(View.GONE);
        timeline.overlayFrame.setVisibility(View.VISIBLE);
        timeline.footerRight.setVisibility(View.VISIBLE);
        editorState.seekBarOne.setVisibility(View.GONE);
        timeline.titleLabel.setText(getString(R.string.menu_voice));
        editorState.contentLayout.setVisibility(View.GONE);
        timeline.controlsPanel.setVisibility(View.GONE);
        timeline.nextButton.setVisibility(View.GONE);
        timeline.imageRight.setImageDrawable(ContextResources.getDrawable(montageActivity, R.drawable.close));
        timeline.viewFlipper.showPrevious();
    }

    /**
     * 根据 FilterType 创建 GlFilter
     */
    private void applyFilter(final FilterType filterType) {
        glFilter = null;
        // A new filter is built on each call, so values changed through the FilterUtils setters
        // reach the preview only when this runs again, which is why each seek-bar and colour
        // callback ends with it.
        glFilter = FilterUtils.createFilter(filterType);
        timeline.videoView.setGlFilter(glFilter);
    }

    /**
     * 根据 SpecialEffectsType 创建 GlFilter
     */
    private void applySpecialEffect(final SpecialEffectsType effectsType) {
        glFilter = null;
        // Same rebuild as applyFilter, but the filter comes from the special-effect table.
        glFilter = FilterUtils.createSpecialEffectFilter(effectsType);
        timeline.videoView.setGlFilter(glFilter);
    }

    /**
     * 滤镜选择，tab 的点击事件
     */
    private void onEffectTabSelected(TabLayout.Tab tab) {
        // Indexes the label array and specialEffectTypes at the same tab position, so
        // R.array.special_effects and SpecialEffectsType must list effects in the same order, and
        // the enum needs at least as many constants as there are tabs.
        specialEffectIndex = tab.getPosition();
        glFilter = null;
        FilterUtils.setAppContext(montageActivity);
        String[] labels = montageActivity.getResources().getStringArray(R.array.special_effects);
        glFilter = FilterUtils.createSpecialEffectFilter(specialEffectTypes[specialEffectIndex]);
        timeline.filterNameText.setText(labels[specialEffectIndex]);
        // Only these effects take an intensity; the others hide seekBarOne with INVISIBLE, which
        // keeps its space in the layout rather than collapsing it.
        SpecialEffectsType[] cl = {SpecialEffectsType.LICHTENSTEIN_ESQUE, SpecialEffectsType.CIRCLE_MASK, SpecialEffectsType.HAZE, SpecialEffectsType.SOLARIZE, SpecialEffectsType.WHITE_BALANCE, SpecialEffectsType.HALFTONE, SpecialEffectsType.GAMMA, SpecialEffectsType.CROSSHATCH};
        editorState.seekBarOne.setVisibility(ArrayUtils.contains(cl, specialEffectTypes[specialEffectIndex]) ? View.VISIBLE : View.INVISIBLE);
        // 把播放器的时长信息赋值给 FilterUtils
        if (montageActivity.player != null) {
            // The duration is converted from milliseconds to seconds, for example 15000 ms to
            // 15.0.
            FilterUtils.setOffsetValue(montageActivity.player.getDuration() / 1000f);
            // Resumes playback so the newly chosen effect is visible straight away.
            if (!montageActivity.player.isPlaying())
                montageActivity.player.play();
        }
        timeline.videoView.setGlFilter(glFilter);
    }

    /**
     * Set listeners used in the adapter.
     * 设置 filterType 的监听器
     */
    private void setupListeners() {
        // ExpandableGroup 的点击与展开/收起监听器
        adapter.setOnGroupClickListener(groupPos -> selectGroup(groupPos));

        // Lets only one group stay open, and treats the first group as a single button rather than
        // a list.
        adapter.setOnGroupExpandCollapseListener(new ExpandableGroupListener() {

            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                //判断是否展开的是基础滤镜
                if (group.getTitle().equals(groupKeys[0])) {
                    // The first group is closed at once and acts as a direct pick of
                    // filterTypes[0], with the sliders hidden.
                    adapter.collapseGroup(group);
                    timeline.filterNameText.setText(groupLabels[0]);
                    editorState.titleView.setVisibility(View.GONE);
                    editorState.seekBarOne.setVisibility(View.GONE);
                    filterIndex = 0;
                    adapter.setSelectedChild(filterIndex);
                    applyFilter(filterTypes[filterIndex]);
                } else {
                    // Closes the other groups and hides the sliders until a child in this group is
                    // chosen.
                    adapter.collapseOtherGroups(group);
                    editorState.seekBarLayout.setVisibility(View.GONE);
                    editorState.titleView.setVisibility(View.GONE);
                    editorState.seekBarOne.setVisibility(View.GONE);
                    if (groupPosition > 3) {
                        // The scroll distance is in pixels; for example, an app width of 1080
                        // gives 1080 / 9 = 120 by integer division, × 5 for groupPosition = 120 ×
                        // 5 = 600, and × 0.7 = 420 px.
                        binding.recyclerView.smoothScrollBy((int) (ScreenUtils.getAppScreenWidth() / 9 * groupPosition * 0.7), 0);
                    }
                }
            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                adapter.collapseGroup(group);
            }

        });

        // 滤镜类型点击时的监听器
        adapter.setOnGroupClickListener((v, isChecked, group, childPos) -> onFilterItemClick(v, isChecked, group, childPos));
    }

    // 获取视频的宽高
    private void updateVideoSize() {
        // Without a player there is no size to read, so any refraction values set earlier stay in
        // place.
        if (montageActivity.player == null) return;
        videoHeight = montageActivity.player.getVideoSize().height;
        videoWidth = montageActivity.player.getVideoSize().width;
        // The height is passed before the width.
        FilterUtils.setRefractionParams(videoHeight, videoWidth);
    }

    /**
     * Set up the views which need to be displayed in this fragment.
     * 设置观看的视图，主页面为 recyclerview (确切点说是 ExpandableGroup 展开列表)
     */
    private void setupViews() {

        // These strings are compared against group titles in onFilterItemClick and
        // onGroupExpanded, so they must match the titles of the groups from LakeFilterSetA
        // exactly.
        groupKeys = DalnovioNotes.getAppContext().getResources().getStringArray(R.array.lake_titles_filter_a);

        //format the recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(montageActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        // Turning off change animations stops items from cross-fading each time
        // notifyDataSetChanged redraws the selection.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        binding.recyclerView.setLayoutManager(layoutManager);

        effectLabels = getResources().getStringArray(R.array.secondary_titles_filter_a);
        groupLabels = getResources().getStringArray(R.array.lake_titles_filter_a);
        //设置 recyclerview 中 group 列表的成分
        adapter = new SecondaryMenuAdapter(LakeFilterSetA.getLakeFilters());
        binding.recyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because the listeners are set on it.
        setupListeners();
        editorState.seekBarOne.setMax(100);
        editorState.seekBarOne.setProgress(defaultProgress);
        editorState.seekBarTwo.setMax(100);
        editorState.seekBarTwo.setProgress(defaultProgress);
        // The listeners are attached only after the initial setProgress calls, so those calls do
        // not trigger a filter rebuild during setup.
        setupSeekBars();

        // The timeline seek bar runs in whole seconds, while seekTo expects milliseconds.
        timeline.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Player player = montageActivity.player;
                // The fromUser check ignores progress set by the code itself, so only user drags
                // move the player.
                if (player == null || !fromUser) return;
                // 拖动到的时间点的毫秒值
                player.seekTo(progress * 1000);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 显示处理模式的单选框
     */
    private void showModeDialog() {
        String[] items = new String[]{getString(R.string.menu_default), getString(R.string.reverse), getString(R.string.mirror)};
        // A choice takes effect as soon as it is tapped, even if the dialog is dismissed without
        // OK; it affects only the next render.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            dialogChoice = which;
            if (dialogChoice == 0) {
                reverseMode = false;
                mirrorMode = false;
            } else if (dialogChoice == 1) {
                reverseMode = true;
                mirrorMode = false;
            } else if (dialogChoice == 2) {
                reverseMode = false;
                mirrorMode = true;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(montageActivity).setSingleChoiceItems(items, dialogChoice, listener);
        builder.setPositiveButton(R.string.dialog_ok, (dialog, id) -> dismissChoiceDialog(dialog, id));
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); //获得布局参数对象
        //设置最大宽度为 900
        if ((int) (ScreenUtils.getScreenWidth() * 0.7) > 900)
            layoutParams.width = 900;
        else
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.7); // 设置对话框宽度
        window.setAttributes(layoutParams);    //设置布局参数
    }

    /**
     * 显示视频旋转角度的单选框
     */
    private void showRotationDialog() {
        // The labels are in degrees, and the item index maps to a Rotation in setRotationChoice.
        String[] items = new String[]{"0", "90", "180", "270"};
        AlertDialog.Builder builder = new AlertDialog.Builder(montageActivity)
                .setSingleChoiceItems(items, rotationChoice, setRotationChoice());

        // OK only closes the dialog, because the choice was already stored when it was tapped.
        builder.setPositiveButton(R.string.dialog_ok, dismissRotationDialog());

        AlertDialog dialog = builder.create();
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); //获得布局参数对象
        //设置最大宽度为 900
        if ((int) (ScreenUtils.getScreenWidth() * 0.7) > 900)
            layoutParams.width = 900;
        else
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.7); // 设置对话框宽度
        window.setAttributes(layoutParams);    //设置布局参数
    }


    private static DialogInterface.OnClickListener dismissRotationDialog() {
        return (dialog, id) -> dialog.dismiss();
    }

    /**
     * 设置旋转角度的值给 rotation
     */
    private DialogInterface.OnClickListener setRotationChoice() {
        // Indexes 0 to 3 map to 0, 90, 180 and 270 degrees; any other index leaves rotation
        // unchanged.
        return (dialog, which) -> {
            rotationChoice = which;
            if (rotationChoice == 0) rotation = Rotation.NORMAL;
            else if (rotationChoice == 1) rotation = Rotation.ROTATION_90;
            else if (rotationChoice == 2) rotation = Rotation.ROTATION_180;
            else if (rotationChoice == 3) rotation = Rotation.ROTATION_270;
        };
    }

    /**
     * Does nothing, so cancelling the colour picker leaves the FilterUtils colour and the current
     * filter as they were.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private static void dismissChoiceDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void setupTabs() {
        // Builds one tab for each entry of R.array.special_effects, in array order, which
        // onEffectTabSelected relies on.
        tabNames = new ArrayList<>();
        tabNameArray = getResources().getStringArray(R.array.special_effects);
        for (final String singleTabName : tabNameArray) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(singleTabName));
        }
        // TabLayout selects the first added tab on its own; clearing it means no effect is applied
        // at start, and no callback fires because the listener is added afterwards.
        binding.tabLayout.selectTab(null);
        binding.tabLayout.setTabTextColors(ContextResources.getColorStateList(montageActivity, R.color.white_hollow_transparent));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // Reselecting reapplies the effect, so tapping the same tab again after a list
                // pick brings it back.
                onEffectTabSelected(tab);
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                onEffectTabSelected(tab);
            }
        });
    }

    /**
     * 设置滤镜效果调节滑动条的进度改变监听器，滚动改变进度然后可以切换特殊效果的不同进度，也设置了对比度调节的监听器
     */
    private void setupSeekBars() {
        editorState.seekBarOne.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every progress step, so each drag step builds a new filter of whichever
                // kind is active.
                FilterUtils.setIntensity(progress);
                if (specialEffectIndex != -1)
                    applySpecialEffect(specialEffectTypes[specialEffectIndex]);
                else
                    applyFilter(filterTypes[filterIndex]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        editorState.seekBarTwo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The second bar always rebuilds the list filter, even while a tab effect is
                // showing.
                FilterUtils.setStrength(progress);
                applyFilter(filterTypes[filterIndex]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 切换到滤镜编辑页面
     */
    public void showEditorPage() {
        // backMode 1 marks the editor page; resetToDefault puts it back to 0.
        montageActivity.backMode = 1;
        timeline.imageRight.setImageDrawable(ContextResources.getDrawable(montageActivity, R.drawable.play));
        timeline.titleLabel.setVisibility(View.GONE);
        timeline.filterNameText.setVisibility(View.VISIBLE);
        timeline.filterNameText.setText(effectLabels[0]);
        timeline.frameBottom.setVisibility(View.VISIBLE);
        timeline.overlayFrame.setVisibility(View.GONE);
        timeline.footerRight.setVisibility(View.GONE);
        editorState.contentLayout.setVisibility(View.VISIBLE);
        timeline.nextButton.setVisibility(View.VISIBLE);
        timeline.controlsPanel.setVisibility(View.VISIBLE);
        if (getArguments() != null) {
            // "normal_filter" shows the filter list; any other value shows the effect tabs.
            if (getArguments().getString("filter_species").equals("normal_filter")) {
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.tabLayout.setVisibility(View.GONE);
            } else {
                binding.recyclerView.setVisibility(View.GONE);
                binding.tabLayout.setVisibility(View.VISIBLE);
            }
        }
        // Pairs with the showPrevious call in resetToDefault.
        timeline.viewFlipper.showNext();
    }

    /**
     * 用新的视频路径重新准备 media player
     */
    private void applyOutputPath(String outputPath) {
        // Called after each render with the new file; the player is recreated, so the video view
        // and time updates are reattached to it below.
        montageActivity.preparePlayer(outputPath);
        if (selectedPath != null) FilterUtils.setImagePath(selectedPath);
        // After a restart, the new file already has glFilter rendered into it, so the preview is
        // reset to DEFAULT to avoid showing the filter twice.
        if (restartPending) applyFilter(FilterType.DEFAULT);
        timeline.videoView.setPlayer(montageActivity.player);
        timeline.videoView.onResume();
        timeline.closeButton.setImageDrawable(ContextResources.getDrawable(montageActivity, R.drawable.pause));
        montageActivity.startTimeUpdates(montageActivity.player);
    }

    /**
     * 显示分享、选择角度和选择模式的弹出菜单
     */
    public void showPowerMenu() {
        powerMenu = new PowerMenu.Builder(montageActivity)
                .addItem(new PowerMenuItem(getString(R.string.menu_share), false))
                .addItem(new PowerMenuItem(getString(R.string.menu_choose_angle), false))
                .addItem(new PowerMenuItem(getString(R.string.menu_choose_mode), false))
                .setAnimation(MenuAnimation.FADE)
                .setMenuRadius(12)
                .setMenuShadow(10)
                .setTextSize(18)
                .setTextColor(ContextResources.getColor(montageActivity, R.color.transparent_darken_65))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setDivider(DrawableResources.getDrawable(getResources(), R.drawable.top_transparent, null))
                .setSelectedMenuColor(ContextResources.getColor(montageActivity, R.color.colorPrimary))
                .setOnMenuItemClickListener(menuItemClickListener)
                .build();

        // Offsets the menu left by 10% of the app width and down by 3% of its height; for example,
        // 1080 × 2340 gives -108 and 70.
        int x = -(int) (ScreenUtils.getAppScreenWidth() * 0.1);
        int y = (int) (ScreenUtils.getAppScreenHeight() * 0.03);
        powerMenu.showAsDropDown(timeline.shareButton, x, y);

    }

    private void applyMediaSelection(ArrayList<LocalMedia> result) {
        // Expects a non-empty list, since get(0) would throw on an empty one; the picker limits
        // the choice to one image.
        LocalMedia media = result.get(0);
        if (media != null) {
            selectedMedia = result.get(0);
            // Uses the cropped file when a crop was made, otherwise the original path.
            if (selectedMedia.isCut()) {
                selectedPath = selectedMedia.getCutPath();
            } else {
                selectedPath = selectedMedia.getPath();
            }
            FilterUtils.setImagePath(selectedPath);
            glFilter = null;
            // Rebuilds the image-based filter chosen in onFilterItemClick; any type not matched
            // above falls through to MULTIPLY_BLEND.
            if (filterTypes[filterIndex] == FilterType.LOOK_UP_TABLE_SAMPLE) {
                glFilter = FilterUtils.createFilter(FilterType.LOOK_UP_TABLE_SAMPLE);
            } else if (filterTypes[filterIndex] == FilterType.WATERMARK) {
                glFilter = FilterUtils.createFilter(FilterType.WATERMARK);
            } else if (filterTypes[filterIndex] == FilterType.BLEND_WATERMARK) {
                glFilter = FilterUtils.createFilter(FilterType.BLEND_WATERMARK);
            } else if (filterTypes[filterIndex] == FilterType.OVERLAY_SAMPLE) {
                glFilter = FilterUtils.createFilter(FilterType.OVERLAY_SAMPLE);
            } else
                glFilter = FilterUtils.createFilter(FilterType.MULTIPLY_BLEND);
            timeline.videoView.setGlFilter(glFilter);
        }
    }

    /**
     * 已有 outputPath 时直接保存，否则渲染生成
     */
    public void renderOnce() {
        // Lets renderPreview reuse an existing output and just save it to the gallery.
        restartPending = false;
        renderPreview();
    }

    /**
     * 将输出视频保存到系统相册
     */
    private void saveOutputFile() {
        String time = DateUtils2.currentDateTime();
        // 输出文件以当前时间命名
        String newTime = time.replaceAll("-", "_");
        // The name is the current date-time with dashes turned into underscores, plus "_" and a
        // random number from 0 to 999; only the path before Android R uses it.
        String fileName = newTime + "_" + new Random().nextInt(1000);
        // On Android R and later, the file is inserted through MediaStore; older versions copy it
        // into the camera directory under the name built above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaUtils.insertVideoToMediaStore(montageActivity, outputPath == null ? defaultPath : outputPath);
        } else {
            File dir = new File(outputPath == null ? defaultPath : outputPath);
            MediaUtils.saveVideoToCameraDir(montageActivity, dir, fileName);
        }
    }

    /**
     * Live colour changes are ignored; only the OK button applies a colour.
     */
    private static void onColorPicked(int color) {
    }

    /**
     * 弹出调色板对话框
     */
    private void showColorPicker(int index) {

        // index is passed through to the OK handler, so the colour applies to the filter that
        // opened the picker.
        Dialog dialog = ColorPickerDialogBuilder.with(montageActivity)
                        .setTitle(getString(R.string.choose_color))
                        .showAlphaSlider(true)
                        .showLightnessSlider(true)
                        .showColorEdit(true)
                        .setColorEditTextColor(getResources().getColor(R.color.black, null))
                        .setPickerCount(5)
                        .setPresetColors(new int[]{Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW, Color.BLACK})
                        .setInitialColor(Color.parseColor("#33C710"))
                        .setWheelType(PickColorView.WHEEL_TYPE.FLOWER)
                        .setDensity(12)
                        .setOnColorChangedListener(VideoFilterFragment::onColorPicked)
                        .setPositiveButton(getString(R.string.dialog_ok), (dialo, color, allColors) -> onCustomColorConfirmed(index, dialo, color, allColors))
                        .setNegativeButton(getString(R.string.dialog_dismiss), (dialo, which1) -> ignoreDialogClick(dialo, which1))
                        .build();

        dialog.show(); // Show the view.
        dialog.getWindow().setBackgroundDrawable(ContextResources.getDrawable(montageActivity, R.drawable.dialog_bg));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); //获得布局参数对象
        //设置最大宽度为 900
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900)
            layoutParams.width = 900;
        else
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.9); // 设置对话框宽度
        window.setAttributes(layoutParams);    //设置布局参数
    }

    private void onCustomColorConfirmed(int index, DialogInterface dialo, int color, Integer[] allColors) {
        // Stores the colour and then rebuilds the filter, so the new colour shows on the preview.
        FilterUtils.setColor(color);
        applyFilter(filterTypes[index]);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds the returned
        // root.
        binding = TabRecyclerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化Pictureselector需要的样式
        selectorStyle = new PictureSelectorStyle();
        // The picker style and image engine are set up once here and reused by openGallery3.
        imageEngine = ImageEngineFactory.create();

        String videoPath = montageActivity.getVideoPath();
        // Falls back to the path of the activity's video Uri when no file path is set.
        defaultPath = videoPath == null ? montageActivity.getVideoUri().getPath() : videoPath;

        // Enum declaration order fixes the index mapping used by onFilterItemClick and the tabs,
        // and both tables must be filled before setupViews attaches listeners that index them.
        filterTypes = FilterType.values();
        specialEffectTypes = SpecialEffectsType.values();
        setupViews();
        setupTabs();
    }


    /**
     * 渲染带滤镜的视频到 outputPath，已有结果且无需重新生成时直接保存
     */
    private void renderPreview() {
        // 当某一选项组为 watermark 和 blend 时需要重设视频大小为当前视频大小
        if (montageActivity.player != null && (filterTypes[filterIndex] == FilterType.OVERLAY_SAMPLE || filterTypes[filterIndex] == FilterType.MULTIPLY_BLEND)) {
            FilterUtils.setFrameSize(montageActivity.player.getVideoSize().width, montageActivity.player.getVideoSize().height);
            applyFilter(filterTypes[filterIndex]);
        }

        if (montageActivity.player != null && (filterTypes[filterIndex] == FilterType.WATERMARK || filterTypes[filterIndex] == FilterType.BLEND_WATERMARK)){
            // Watermarks use a square whose side is 25% of the video width; for example, a width
            // of 1920 gives 480 × 480.
            FilterUtils.setFrameSize((int) (montageActivity.player.getVideoSize().width * 0.25),
                    (int) (montageActivity.player.getVideoSize().width * 0.25));
            applyFilter(filterTypes[filterIndex]);
        }
        // 释放音视频资源并后台处理
        montageActivity.releasePlayer();
        if (montageActivity.progressTimer != null) {
            montageActivity.progressTimer.stop();
            montageActivity.progressTimer.removeMessages(0);
        }

        timeline.closeButton.setImageDrawable(ContextResources.getDrawable(montageActivity, R.drawable.pause_playing));

        // A new file is rendered when nothing has been rendered yet or a restart was asked for;
        // otherwise the existing output is only saved.
        if (outputPath == null || restartPending) {
            String time = DateUtils2.currentDateTime();
            // 输出文件以当前时间命名
            String newTime = time.replaceAll("-", "_");
            String fileName = newTime + "_" + new Random().nextInt(1000);
            soundtrackPath = CacheDirHelper.getOrCreateCacheDir(montageActivity, "silk") + "wind_chimes.mp4";
            // Each render writes a new file under the "silk" cache directory, named from the time
            // and a random suffix.
            outputPath = CacheDirHelper.getOrCreateCacheDir(montageActivity, "silk") + File.separator + fileName + ".mp4";
            int[] colors = new int[]{Color.parseColor("#1C86EE"), Color.parseColor("#EE3B3B"), Color.parseColor("#228B22"), Color.parseColor("#AF76EB")};
            // Picks one of the four spinner colours at random; Math.random() below 1 keeps the
            // index within 0 to 3.
            int index = (int) (Math.random() * 4);
            SpinKitView spinner = timeline.loadingView;
            spinner.setColor(colors[index]);
            // Disabled during the render, then enabled again in both onCompleted and onFailed.
            timeline.closeButton.setEnabled(false);
            startTimeMillis = System.currentTimeMillis();
            // 渲染进度与完成的回调在 UI 线程更新界面
            renderTask = new GPUMp4Composer(inputPath == null ? defaultPath : inputPath, outputPath)
                    .rotation(rotation)
                    .reverse(reverseMode)
                    .mirror(mirrorMode)
                    .fillMode(FillMode.PRESERVE_ASPECT_CROP)
                    .filter(glFilter)
                    .mute(false)
                    .listener(new GPUMp4Composer.Listener() {

                        @Override
                        public void onCompleted() {
                            // The composer reports from outside the UI thread, so all view updates
                            // are posted with runOnUiThread.
                            montageActivity.runOnUiThread(() -> {
                                spinner.setVisibility(View.GONE);
                                long cost = System.currentTimeMillis() - startTimeMillis;
                                float costTime = (float) cost / 1000;
                                // "#.0" keeps one decimal and no forced leading zero; for example,
                                // 3460 ms gives "3.5" and 700 ms gives ".7".
                                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                                String timeString = decimalFormat.format(costTime);
                                timeline.nextButton.setEnabled(true);
                                timeline.closeButton.setEnabled(true);
                                // Makes this output the source for the next render.
                                inputPath = outputPath;
                                montageActivity.setVideoPath(outputPath == null ? defaultPath : outputPath);
                                // A restart plays the new file and shows the time after 600 ms; a
                                // plain render is saved to the gallery and not played
                                // automatically.
                                if (restartPending) {
                                    montageActivity.shouldPlay = true;
                                        new Handler().postDelayed(() -> {
                                            showRenderTime(timeString);
                                        }, 600);
                                } else {
                                    montageActivity.shouldPlay = false;
                                    saveOutputFile();

                                }
                                applyOutputPath(outputPath);
                            });
                        }

                        private void showRenderTime(String timeString) {
                            // The count kept in preferences allows the toast while it is below 11,
                            // which is 11 times in total, and only logs after that.
                            int counts = montageActivity.preferences.getInt("max_display_frequency", 0);
                            if (counts < 11) {
                                ToastUtils.showLong("视频渲染耗时" + timeString + "s");
                                montageActivity.preferences.edit().putInt("max_display_frequency", counts + 1).apply();
                            } else {
                                LogUtils.e("已超过最大显示次数！");
                            }
                        }

                        @Override
                        public void onProgress(double process) {
                            // Only shows the spinner; the progress fraction is not displayed.
                            montageActivity.runOnUiThread(() -> {
                                spinner.setVisibility(View.VISIBLE);
                            });
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            LogUtils.e(exception);
                            montageActivity.runOnUiThread(() -> {
                                spinner.setVisibility(View.GONE);
                                timeline.closeButton.setEnabled(true);
                                // Clearing outputPath makes the next render start afresh instead
                                // of saving a file that was never finished; inputPath is kept.
                                outputPath = null;
                                ToastUtils.showLong("视频渲染失败");
                            });
                        }

                    });
            // The render runs asynchronously, and all results arrive through the listener above.
            renderTask.start();
        } else {
            // Saves the output of an earlier render without rendering again.
            saveOutputFile();
        }
    }

    /**
     * 打开相册选择一张图片，作为查找表、水印或混合类滤镜的素材
     */
    private void openGallery3() {
        // Crop size is read later by CropEngine, so it must be set before the gallery opens. For
        // watermarks it is a quarter of ScreenUtils.getScreenWidth() below 1300 (1080 gives 270×270), else 300×300.
        if (filterTypes[filterIndex] == FilterType.WATERMARK || filterTypes[filterIndex] == FilterType.BLEND_WATERMARK) {
            if (ScreenUtils.getScreenWidth() < 1300){
                cropWidth = (int) (ScreenUtils.getScreenWidth() * 0.25);
                cropHeight = (int) (ScreenUtils.getScreenWidth() * 0.25);
            } else {
                cropWidth = 300;
                cropHeight = 300;
            }
            FilterUtils.setFrameSize(cropWidth, cropHeight);
        } else if (filterTypes[filterIndex] == FilterType.LOOK_UP_TABLE_SAMPLE) {
            // Lookup-table images use 1 × 1 so that CropEngine sets no maximum result size.
            cropWidth = 1;
            cropHeight = 1;
        } else {
            // Other image filters crop to the preview view's current size.
            cropWidth = timeline.videoView.getWidth();
            cropHeight = timeline.videoView.getHeight();
        }
        // Opens an image-only gallery that returns a single image straight away, which then goes
        // through CropEngine and ImageCompressEngine before onResult.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle) //图片等选择页面 ui
                .setImageEngine(imageEngine) // Setting Image Engine
                .setCropEngine(new CropEngine()) // Setting Crop Engine(image)
                .setCompressEngine(new ImageCompressEngine()) // Setting Compress Engine
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(null)
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(2)
                // 设置语言
                .setLanguage(montageActivity.languageIndex)
                // 设置查询数据库中数据的规则 default DESC
                .setQuerySortOrder("date_modified DESC")
                // 设置相册列表是否显示时间轴
                .isDisplayTimeAxis(true)
                // 是否只查看沙盒目录
                .isOnlyObtainSandboxDir(false)
                // 是否开启分页策略
                .isPageStrategy(true)
                // 是否开启原图功能
                .isOriginalControl(true)
                // 是否显示拍照按钮
                .isDisplayCamera(false)
                .isOpenClickSound(true) //点击音效
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(true)
                .setFilterMaxFileSize(3000)
                // 设置预览视频或图片是否全屏播放
                .isPreviewFullScreenMode(true)
                // 预览缩放效果
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewAudio(false)
                // 设置相册的一行数量 default 4
                .setImageSpanCount(4)
                // 最大选择数量
                .setMaxSelectNum(1)
                // 是否显示蒙层
                .isMaxSelectEnabledMask(true)
                // 是否开启选择一个立即返回模式 default false.
                .isDirectReturnSingle(true)
                // 设置列表动画效果
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The chosen image becomes the source for the image-based filter set in
                        // filterIndex.
                        applyMediaSelection(result);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the lookup bitmap is recycled and the preview keeps its
                        // previous filter.
                        FilterUtils.recycleLookupBitmap();
                    }
                });
    }

    /**
     * Reads cropWidth and cropHeight when a crop starts, so it uses whatever openGallery3 set
     * last.
     */
    private class CropEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = PictureHelper.createCropOptions(cropWidth, cropHeight);
            // 宽高为 1 时不限制裁剪结果的最大尺寸
            if (cropWidth != 1 && cropHeight != 1) {
                options.withMaxResultSize(cropWidth, cropHeight);
            }
            // PNG keeps transparency, which the cropped image keeps for the filter.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            // uCrop 2.2.0 crops one picture at a time and decodes it itself, so dataSource and the
            // image engine below are not handed to it.
            UCrop uCrop = UCrop.of(srcUri, destinationUri);
            uCrop.withOptions(options);
            UCropImageEngine imageEngine = new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String imagePath, ImageView imageView) {
                    // Skips loading when the context is no longer usable, so Glide is not called
                    // with a dead context.
                    if (!ContextUtils.isContextAlive(context)) {
                        return;
                    }
                    Glide.with(context).load(imagePath).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri uri, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    if (!ContextUtils.isContextAlive(context)) {
                        return;
                    }
                    Glide.with(context)
                            .asBitmap()
                            .override(maxWidth, maxHeight)
                            .load(uri)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(bitmap);
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // A failed load still calls back, with a null bitmap, so the
                                    // caller is not left waiting.
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }
            };
            // Uses the request code given by the picker, so the crop result returns to the
            // picker's own result handling.
            fragment.startActivityForResult(uCrop.getIntent(fragment.getActivity()), requestCode);
        }
    }
}
