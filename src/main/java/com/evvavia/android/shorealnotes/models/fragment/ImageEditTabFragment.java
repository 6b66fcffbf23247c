/*
 * Shows a strip of four tabs that switches the host image editor between its tool pages. The view
 * inflates a tab binding, and onViewCreated relies on the base class having filled editorHelper;
 * it hides the editor's GPU image view and then builds the tabs. Selecting or reselecting a tab
 * moves the host's pager to a page and asks a fragment held by the host to show its view, while
 * the last tab only shows a toast.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.TabsBinding2;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.evvavia.android.shorealnotes.models.ui.ImageEditActivity;
import com.evvavia.dalnovio.R;

import app.compat.ContextResources;

import java.util.HashMap;

public class ImageEditTabFragment extends BaseImageEditFragment {

    public TabsBinding2 binding;
    /**
     * Second reference to the host, set in onViewCreated; handleTabSelected, initTabs and
     * finishEditing read this field rather than the inherited one.
     */
    public ImageEditActivity imageEditActivity2;
    public String[] tabTitles;
    /**
     * Keys are the tab titles, so two equal titles would share one entry and end up with the later
     * icon.
     */
    public HashMap<String, Integer> tabIconMap = new HashMap<>();
    public int[] tabIcons;

    public ImageEditTabFragment() {
        // Required empty public constructor
    }

    public static ImageEditTabFragment newInstance() {
        ImageEditTabFragment fragment = new ImageEditTabFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = TabsBinding2.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageEditActivity2 = (ImageEditActivity) getActivity();
        // editorHelper is only set by super.onViewCreated, so this line must stay after that call.
        editorHelper.gpuImageView.setVisibility(View.GONE);
        initTabs();
    }

    /**
     * 初始化 tabs
     */
    public final void initTabs() {

        this.tabTitles = new String[]{
                getString(R.string.photo_edit_tab_label_0),
                getString(R.string.photo_edit_tab_label_1),
                getString(R.string.photo_edit_tab_label_2),
                getString(R.string.photo_edit_tab_label_3),
        };

        this.tabIcons = new int[]{
                R.drawable.news1590593850961,
                R.drawable.news15903856458281,
                R.drawable.news1590593870956,
                R.drawable.news15905031558682,
        };

        // Titles and icons are paired by index, so both arrays must keep the same length and
        // order; tab position i then means title i and icon i.
        for (int i = 0; i < tabTitles.length; i++) {
            tabIconMap.put(tabTitles[i], tabIcons[i]);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(tabTitles[i]).setIcon(tabIconMap.get(tabTitles[i])));
        }
        //设置tab监听
        binding.tabLayout.selectTab(null);
        // The color state list is resolved through imageEditActivity2, so that field must be set
        // before initTabs runs.
        binding.tabLayout.setTabTextColors(ContextResources.getColorStateList(imageEditActivity2, R.color.white));
        // Reselection goes to the same handler as selection, so tapping the active tab again
        // repeats its page switch and show call; unselection does nothing.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 处理tab 点击事件
     *
     * @param tab
     */
    public final void handleTabSelected(TabLayout.Tab tab) {
        // Tab positions map to pager pages one higher: tab 0 opens page 1, tab 1 page 2, tab 2
        // page 3; tab 3 changes no page and only shows a toast.
        int position = tab.getPosition();
        if (position == 0) {
            //滤镜
            editorHelper.pager.setCurrentItem(1);
            imageEditActivity2.filterFragment.showNextPage(imageEditActivity2, editorHelper);
        } else if (position == 1) {
            //画笔
            editorHelper.pager.setCurrentItem(2);
            imageEditActivity2.cropFragment.showCropView(imageEditActivity2, editorHelper);
        } else if (position == 2) {
            //形状
            editorHelper.pager.setCurrentItem(3);
            imageEditActivity2.shapeFragment.showEditedResult(imageEditActivity2, editorHelper);
        } else if (position == 3) {
            //美化
            ToastUtils.showLong("该功能正在开发中");
        }

    }


    /**
     * 完成编辑
     */
    public void finishEditing() {
        // Closes the host activity directly, without any step that saves the edit.
        imageEditActivity2.finish();
    }
}
