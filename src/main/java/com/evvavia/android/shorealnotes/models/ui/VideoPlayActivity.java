/*
 * Hosts full-screen video playback inside one fragment container. onCreate reads the launch intent
 * and builds the menu title list for that kind of launch. It takes the video path, preferring
 * "ginger_path" over "video_path", plus the "grape_videos" attachment list and a starting index.
 * It then shows a VideoPlayFragment tagged "normal_mode". switchToSwipeMode swaps in a
 * SwipePlayFragment on the back stack, and onBackPressed unwinds that stack before leaving.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.FrameContainerBinding;

import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPlayFragment;
import com.evvavia.android.shorealnotes.models.fragment.SwipePlayFragment;
import com.evvavia.dalnovio.R;

import java.util.List;

public class VideoPlayActivity extends AppCompatActivity {
    public FrameContainerBinding binding;
    public String videoPath;
    public VideoPlayFragment fragment;
    public List<Attachment>attachments;
    /**
     * Index into attachments to start from; it is 0 when the launch intent has no
     * "gallery_clicked_image" extra.
     */
    public int initialPosition = 0;
    public String[] menuTitles;
    /**
     * Back stack size sampled at each back press.
     */
    public int backStackCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FrameContainerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupFullscreen();
        if (getIntent().getStringExtra("ginger_path") != null) videoPath = getIntent().getStringExtra("ginger_path"); else videoPath = getIntent().getStringExtra("video_path");
        fragment = VideoPlayFragment.newInstance();
        attachments = getIntent().getParcelableArrayListExtra("grape_videos");
        initialPosition = getIntent().getIntExtra("gallery_clicked_image",0);
        // The menu depends on the source. A "ginger_path" launch gets share and update entries but
        // no montage. More than one attachment adds swipemode. A single video gets the shortest
        // list.
        if (getIntent().getStringExtra("ginger_path") != null) menuTitles = new String[]{getString(R.string.sharevideo),getString(R.string.savevideo),getString(R.string.mirror),getString(R.string.imageshow),getString(R.string.loop),getString(R.string.fullplay),getString(R.string.mute),getString(R.string.adjust),getString(R.string.screenshot)};
        else if (attachments != null && attachments.size() > 1) menuTitles = new String[]{getString(R.string.mirror),getString(R.string.imageshow),getString(R.string.loop),getString(R.string.fullplay),getString(R.string.swipemode),getString(R.string.mute),getString(R.string.adjust),getString(R.string.screenshot),getString(R.string.montage)};
        else menuTitles = new String[]{getString(R.string.mirror),getString(R.string.imageshow),getString(R.string.loop),getString(R.string.fullplay),getString(R.string.mute),getString(R.string.adjust),getString(R.string.screenshot),getString(R.string.montage)};
        // The first fragment is not added to the back stack, so the count starts at 0 and only
        // switchToSwipeMode adds entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new VideoPlayFragment(),"normal_mode").commit();
    }

    public final void setupFullscreen() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Paints the status bar black; setStatusBarColor takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, as done above.
        window.setStatusBarColor(Color.BLACK);
    }

    public void switchToSwipeMode() {
        // Each call pushes one entry named "normal_mode", so backing out restores the previous
        // fragment; calling it twice stacks two entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new SwipePlayFragment(),"swipe_mode").addToBackStack("normal_mode").commit();
    }

    @Override
    public void onBackPressed() {
        // With 0 or 1 entries the default back handling runs, which pops the single entry or
        // leaves the activity. With more entries the loop pops all but one: a count of 3 pops 2
        // and leaves 1, so the next back press takes the default path.
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount <= 1)super.onBackPressed();
        else for (int i = 0; i < backStackCount -1 ; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
