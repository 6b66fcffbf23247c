/*
 * Plays a list of videos in a vertical pager, moving one shared player into whichever page is
 * current. onViewCreated reads the paths and attachments from the host activity; onViewReady then
 * builds the pager, the player and a URL helper, jumps to the host's starting position and starts
 * playback 300 ms later. Page selection restarts playback on the new page, and scroll state pauses
 * or resumes preloading around the playing index. Two dialog methods capture the current frame:
 * one saves it when the confirm button is pressed, the other saves it as soon as the dialog binds.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup2.MediaUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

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

public class SwipePlayFragment extends Fragment {
    public VideoPlayActivity videoActivity;
    public String[] videoPaths;
    public BasisVideoController controller;
    public QiqiPlayer player;
    public VerticalViewPager viewPager;
    public VideoPagerAdapter pagerAdapter;
    /**
     * Position whose page holds the player. It starts at 0, so onPageSelected ignores a selection
     * of page 0 made before any playback has set it.
     */
    public int currentIndex;
    /**
     * Frame captured by the most recent dialog call; the dialog listeners read this field, so a
     * new capture replaces the bitmap that any open dialog would save.
     */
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
        videoActivity = (VideoPlayActivity) getActivity();
        // Throws at once when there is no host activity, instead of failing later inside
        // onViewReady.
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
        // The pager listener and startPlayback use player and urlHelper, so all three are created
        // before the first page is set and played.
        initViewPager(view);
        initPlayer();
        urlHelper=VideoUrlHelper.create(videoActivity);
        viewPager.setCurrentItem(videoActivity.initialPosition);
        // startPlayback searches the pager's attached children for the page, so the first start
        // waits 300 ms after setCurrentItem instead of running immediately.
        viewPager.postDelayed(SwipePlayFragment.this::playCurrentDelayed, 300);
    }

    private void playCurrentDelayed() {
        startPlayback(videoActivity.initialPosition);
    }

    public final void initViewPager(View rootView) {
        viewPager = rootView.findViewById(R.id.vertical_view_pager);
        // Keeps up to four pages on each side attached, which widens the set of children in which
        // startPlayback can find the target page.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new VideoPagerAdapter(videoActivity, videoActivity.attachments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Listener state: lastPosition is the page at the moment a drag began, and
            // scrollingBackward records whether the latest scroll went toward lower positions.
            public int lastPosition;
            public boolean scrollingBackward;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Records the start page only when a drag begins, so settling after a fling keeps
                // the value recorded earlier.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }

                // Preloading runs only while the pager is idle; any drag or settle pauses it, and
                // both calls pass the playing index and the last scroll direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    urlHelper.resumePreload(currentIndex,scrollingBackward);
                } else {
                    urlHelper.pausePreload(currentIndex,scrollingBackward);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Skips a selection of the page that already holds the player, so settling back
                // onto the same page does not restart it.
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
                // Example: a drag began on page 5 and the scrolled position reads 4, so
                // scrollingBackward becomes true; position 5 returns early and keeps the previous
                // value.
                scrollingBackward = position < lastPosition;
            }
        });
    }

    public final void initPlayer() {
        player = new QiqiPlayer(videoActivity);
        // Looping is on, so each video repeats until the user swipes to another page.
        player.setLooping(true);
        player.setRenderViewFactory(TextureRendererFactory.create());
        controller = new BasisVideoController(videoActivity);
        // One controller serves every page; startPlayback adds each target page's cover view to it
        // as a control component.
        player.setController(controller);
    }

    /**
     * Finds the attached child whose holder position equals currentItem and moves the single
     * player into it. If no attached child has that position, nothing happens and currentIndex
     * keeps its old value. Every child's tag must be a VideoPagerAdapter.ViewHolder.
     */
    public final void startPlayback(int currentItem) {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewPager.getChildAt(i);
            VideoPagerAdapter.ViewHolder holder = (VideoPagerAdapter.ViewHolder) childAt.getTag();
            if (holder.position != currentItem) {
                continue;
            }
            // The player is released and detached from its old page before it is added to the new
            // container, since a view can have only one parent.
            player.release();
            ActivityUtils.detachPlayer(player);
            Attachment attachment = videoActivity.attachments.get(currentItem);
            // The attachment's URI path goes through urlHelper, and the URL it returns is the one
            // actually played.
            String url = urlHelper.resolveUrl(attachment.getUri().getPath());
            Logger.info("startPlay: position: " + currentItem + "  url: " + url);
            player.setUrl(url);
            player.setScreenScaleType(1);
            controller.addControlComponent(holder.coverView, true);
            // Index 0 places the player beneath the page's other children, such as its cover.
            holder.container.addView(player, 0);
            player.start();
            // Set only once playback has started, so the early return in onPageSelected compares
            // against the page that is really playing.
            currentIndex = currentItem;
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks here and below cover lifecycle calls made before initPlayer has run.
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
            // The player is released in onDestroy rather than onPause, so resuming the fragment
            // continues the same video.
            player.release();
        }
    }

    /**
     * Shows the current frame; it is saved only when the confirm button is pressed.
     */
    public final void showImageDialog() {
        // The frame is captured once, when the dialog opens; confirm saves this bitmap, not a
        // later frame.
        thumbnail = player.doScreenShot();
        NiceDialog.init().setLayoutId(R.layout.dialog_screenshot_preview).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                ImageView iv_show = holder.getView(R.id.img);
                TextView tvSure = holder.getView(R.id.tv_confirm);
                TextView tvCancel = holder.getView(R.id.tv_cancel);
                RoundLinearLayout topLayout = (RoundLinearLayout) holder.getView(R.id.select_top_item);
                RoundLinearLayout bottomLayout = (RoundLinearLayout) holder.getView(R.id.select_bottom_item);
                iv_show.setImageBitmap(thumbnail);
                // Limits the preview to 80% of the screen height; a 1920 px screen, for example,
                // gives a 1536 px maximum.
                iv_show.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));
                topLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles both option rows together between alpha 0.9 and 0.6, using the
                        // top row's alpha as the current state.
                        if (topLayout.getAlpha()==0.9f){
                            topLayout.setAlpha(0.6f);
                            bottomLayout.setAlpha(0.6f);
                        }else {
                            topLayout.setAlpha(0.9f);
                            bottomLayout.setAlpha(0.9f);
                        }
                    }
                });
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before saving.
                        dialog.dismiss();
                        // Saves the bitmap as JPEG under a generated file name, then shows a toast
                        // naming the Pictures folder under external storage.
                        MediaUtils.saveBitmapWithRandomName(videoActivity.getApplicationContext(), thumbnail, ".jpeg", Bitmap.CompressFormat.JPEG.name());
                        ToastUtils.showShort(videoActivity.getApplicationContext().getResources().getString(2131887009)+ Environment.getExternalStorageDirectory()+"/Pictures/dalnovio");
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setOutCancel(true).show(getChildFragmentManager());
    }

    /**
     * Shows the current frame.
     * Saves the snapshot as soon as the dialog binds, with no confirm step.
     */
    public final void showScreenshotDialog() {
        // Unlike showImageDialog, this method saves inside convertView, so the file is written
        // when the dialog binds its view, with no user choice.
        thumbnail = player.doScreenShot();
        NiceDialog.init().setLayoutId(R.layout.dialog_screenshot).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                ImageView screenshot = holder.getView(R.id.img);
                screenshot.setImageBitmap(thumbnail);
                screenshot.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.8));
                MediaUtils.saveBitmapWithRandomName(videoActivity.getApplicationContext(), thumbnail, ".jpeg", Bitmap.CompressFormat.JPEG.name());
                // The Handler posts to the thread that binds the dialog, and the half-second delay
                // keeps the saved frame visible briefly before dismissal.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        }).setDimAmount(0.3f).setGravity(Gravity.CENTER).setOutCancel(true).show(getChildFragmentManager());
    }
}
