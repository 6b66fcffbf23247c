/*
 * Previews a recorded video inside the camera host, playing it on a loop with a tap-to-pause
 * gesture layer. onViewCreated reads the file path from the arguments, binds the three buttons and
 * sets up the player; 300 ms later a first frame is extracted as the thumbnail and playback
 * starts. Back defers to the host's back handling, and confirm returns RESULT_OK with the path
 * added to the host's intent before finishing.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.woodpecker.video.player.QiqiPlayer;
import com.woodpecker.video.ui.view.BasisVideoController;
import com.woodpecker.video.ui.view.CustomGestureView;
import com.evvavia.android.shorealnotes.models.ui.CameraActivity;
import com.evvavia.dalnovio.R;

import app.compat.ContextResources;

import video.player.PlayerEventListener;

public class VideoPreviewFragment extends Fragment {
    public CameraActivity cameraActivity;
    public QiqiPlayer player;
    public ImageView backButton;
    public ImageView playButton;
    public ImageView confirmButton;
    public BasisVideoController controller;
    public Drawable thumbnail;
    /**
     * Taken from the silk_path argument and stays null when there are no arguments; it serves both
     * as the player URL and as the retriever source.
     */
    public String recordedPath;

    public VideoPreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview, container, false);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraActivity = (CameraActivity) getActivity();
        if (getArguments() != null) {
            recordedPath = getArguments().getString("silk_path");
        }
        backButton = view.findViewById(R.id.back_btn);
        confirmButton = view.findViewById(R.id.confirm_btn);
        playButton = view.findViewById(R.id.play_btn);
        // initPlayer reads recordedPath and cameraActivity, so it must run after both have been
        // set above.
        initPlayer(view);
        backButton.setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::confirmRecording);
    }

    public final void initPlayer(View rootView) {
        player = rootView.findViewById(R.id.video_player);
        controller = new BasisVideoController(cameraActivity);
        // Turns off the controller's orientation handling and adds its built-in components before
        // the custom gesture view is added.
        controller.setEnableOrientation(false);
        controller.initComponents();
        CustomGestureView customGestureView = new CustomGestureView(cameraActivity);
        controller.addControlComponent(customGestureView);
        player.setController(controller);
        player.setUrl(recordedPath);
        player.setLooping(true);
        // The first start is deferred 300 ms; the thumbnail load and the initial player.start both
        // happen in loadThumbnailAndPlay.
        player.postDelayed(VideoPreviewFragment.this::loadThumbnailAndPlay, 300);
        customGestureView.setOnClickListener(this::togglePlayPause);
        player.setOnStateChangeListener(new PlayerEventListener() {
            @Override
            public void onPlayerModeChanged(int playerMode) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Only state -1 is handled, and it shows a short toast; every other state is
                // ignored.
                switch (playState) {
                    case -1:
                        ToastUtils.showShort("视频播放失败.");
                        break;
                }
            }
        });
    }

    private void loadThumbnailAndPlay() {
        // Back within the 300 ms has already released the player and destroyed this fragment.
        if (!isAdded()) return;
        // Any exception while reading the file falls back to the bundled drawable, and playback
        // still starts afterwards.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
            retriever.setDataSource(recordedPath);
            // Asks for the sync frame closest to 1 microsecond, that is, the first key frame; a
            // null result also falls back to the drawable.
            bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                // Released in finally, so the retriever is freed even when setDataSource throws.
                retriever.release();
            }
            if (bitmap != null) {
                thumbnail = new BitmapDrawable(cameraActivity.getResources(), bitmap);
            } else {
                thumbnail = ContextResources.getDrawable(cameraActivity, com.evvavia.dalnovio.R.drawable.main_snow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            thumbnail = ContextResources.getDrawable(cameraActivity, com.evvavia.dalnovio.R.drawable.main_snow);
        }
        player.start();
        // Glide is bound to this fragment's lifecycle and loads the chosen drawable into the
        // controller's thumbnail view.
        com.bumptech.glide.Glide.with(this)
                .load(thumbnail)
                .into(controller.getThumb());
    }

    private void togglePlayPause(View v) {
        // The play button's visibility follows the state: it is shown while paused and hidden
        // while playing.
        if (player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            player.start();
            playButton.setVisibility(View.GONE);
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

    private void onBackClick(View v) {
        // Delegates to the host's back handling, so whatever the activity does on back applies
        // here as well.
        cameraActivity.onBackPressed();
    }

    private void confirmRecording(View v) {
        // Returns RESULT_OK with the host's own launch intent as the result data, and the recorded
        // path is added to it under the recoded_path key.
        cameraActivity.setResult(Activity.RESULT_OK, cameraActivity.getIntent());
        cameraActivity.getIntent().putExtra("recoded_path", recordedPath);
        cameraActivity.finish();
    }
}
