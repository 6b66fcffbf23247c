package com.evvavia.android.shorealnotes.models.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.VideoPagerAdapter;

import com.woodpecker.video.player.QiqiPlayer;
import com.woodpecker.video.ui.view.BasisVideoController;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.VideoPlayActivity;
import com.evvavia.dalnovio.R;
import com.yc.pagerlib.pager.VerticalViewPager;

import java.util.Objects;

import logging.Logger;

import preload.VideoUrlHelper;

import app.util.TextureRendererFactory;

import app.error.ActivityUtils;

/**
 * A vertical swipe feed of videos. A single shared player is moved into whichever page becomes
 * current.
 */
public class SwipePlayFragment extends Fragment {
    public VideoPlayActivity videoActivity;
    public String[] videoPaths;
    public BasisVideoController controller;
    public QiqiPlayer player;
    public VerticalViewPager viewPager;
    public VideoPagerAdapter pagerAdapter;
    public int currentIndex;
    public Bitmap thumbnail;
    public VideoUrlHelper urlHelper;
    public int initialPage = 0;

    public SwipePlayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_swipe_play, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a VideoPlayActivity, or this cast throws ClassCastException.
        // requireNonNull fails fast if the fragment is not attached.
        videoActivity = (VideoPlayActivity) getActivity();
        Objects.requireNonNull(videoActivity);
        videoPaths = videoActivity.menuTitles;
        onViewReady(view);
    }

    /**
     * 所有的 View 绑定和 数据初始化, 都在此方法进行
     *
     * @param view
     */
    public void onViewReady(View view) {
        initViewPager(view);
        initPlayer();
        urlHelper=VideoUrlHelper.create(videoActivity);
        // Pager children exist only after layout. The 300 ms delay gives startPlayback's child
        // scan a page to match; called at once, it could find none and play nothing.
        viewPager.setCurrentItem(videoActivity.initialPosition);
        viewPager.postDelayed(SwipePlayFragment.this::playCurrentDelayed, 300);
    }

    private void playCurrentDelayed() {
        startPlayback(videoActivity.initialPosition);
    }

    public final void initViewPager(View rootView) {
        viewPager = rootView.findViewById(R.id.vertical_view_pager);
        // Keeps up to 4 pages on each side attached, so the child scan in startPlayback can still
        // reach nearby pages.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new VideoPagerAdapter(videoActivity, videoActivity.attachments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public int lastPosition;
            public boolean scrollingBackward;

            @Override
            public void H(int state) {
                super.H(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Remembers the page at the start of a drag. onPageScrolled compares against
                    // it to work out the swipe direction.
                    lastPosition = viewPager.getCurrentItem();
                }

                // Preloading runs only while the pager is idle and is paused in every other state.
                // Both calls take the last started index and the direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    urlHelper.resumePreload(currentIndex,scrollingBackward);
                } else {
                    urlHelper.pausePreload(currentIndex,scrollingBackward);
                }
            }

            @Override
            public void J(int position) {
                super.J(position);
                // Reselecting the item that is already playing does nothing, so it is not
                // restarted.
                if (position==currentIndex){
                    return;
                }
                startPlayback(position);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position == lastPosition) {
                    return;
                }
                // A position below the drag start means a swipe toward earlier items. An equal
                // position returns early and keeps the previous direction.
                scrollingBackward = position < lastPosition;
            }
        });
    }

    public final void initPlayer() {
        player = new QiqiPlayer(videoActivity);
        player.setLooping(true);
        player.setRenderViewFactory(TextureRendererFactory.create());
        controller = new BasisVideoController(videoActivity);
        player.setController(controller);
    }

    /**
     * Only a child whose holder.position equals currentItem receives the player. Every child's tag
     * must be a ViewHolder. If no child matches, nothing changes, currentIndex included.
     */
    public final void startPlayback(int currentItem) {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewPager.getChildAt(i);
            VideoPagerAdapter.ViewHolder holder = (VideoPagerAdapter.ViewHolder) childAt.getTag();
            if (holder.position != currentItem) {
                continue;
            }
            // The player must leave its old page before addView below. Android throws
            // IllegalStateException when adding a view that still has a parent.
            player.release();
            ActivityUtils.detachPlayer(player);
            Attachment attachment = videoActivity.attachments.get(currentItem);
            String url = urlHelper.resolveUrl(attachment.getUri().getPath());
            Logger.info("startPlay: position: " + currentItem + "  url: " + url);
            player.setUrl(url);
            player.setScreenScaleType(1);
            controller.addControlComponent(holder.coverView, true);
            // Index 0 places the player beneath the page's other children.
            holder.container.addView(player, 0);
            player.start();
            // Set only after a start, so the reselect check compares against the item really
            // playing.
            currentIndex = currentItem;
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
