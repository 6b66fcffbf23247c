package com.evvavia.android.shorealnotes.models.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.FrameContainerBinding;

import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPlayFragment;
import com.evvavia.android.shorealnotes.models.fragment.VideoPagerFragment;
import com.evvavia.dalnovio.R;

import java.util.List;

public class VideoPlayActivity extends AppCompatActivity {
    public FrameContainerBinding binding;
    public String videoPath;
    public VideoPlayFragment fragment;
    public List<Attachment>attachments;
    public int initialPosition = 0;
    public String[] menuTitles;
    public int backStackCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FrameContainerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupFullscreen();
        // "ginger_path" takes priority; "video_path" is read only when it is absent.
        if (getIntent().getStringExtra("ginger_path") != null) videoPath = getIntent().getStringExtra("ginger_path"); else videoPath = getIntent().getStringExtra("video_path");
        fragment = VideoPlayFragment.newInstance();
        attachments = getIntent().getParcelableArrayListExtra("grape_videos");
        // Defaults to 0 when the extra is missing.
        initialPosition = getIntent().getIntExtra("gallery_clicked_image",0);
        // The menu depends on the source. A "ginger_path" launch gets share and update entries but
        // no exit. More than one attachment adds switch_video. A single video gets the shortest
        // list.
        if (getIntent().getStringExtra("ginger_path") != null) menuTitles = new String[]{getString(R.string.share),getString(R.string.update_attachment),getString(R.string.settings),getString(R.string.s_full_renamed_attachment),getString(R.string.resolution_display),getString(R.string.recommend),getString(R.string.qr_code),getString(R.string.help),getString(R.string.about)};
        else if (attachments.size() > 1) menuTitles = new String[]{getString(R.string.settings),getString(R.string.s_full_renamed_attachment),getString(R.string.resolution_display),getString(R.string.recommend),getString(R.string.switch_video),getString(R.string.qr_code),getString(R.string.help),getString(R.string.about),getString(R.string.exit)};
        else menuTitles = new String[]{getString(R.string.settings),getString(R.string.s_full_renamed_attachment),getString(R.string.resolution_display),getString(R.string.recommend),getString(R.string.qr_code),getString(R.string.help),getString(R.string.about),getString(R.string.exit)};
        // The first fragment is tagged "normal_mode" and is not put on the back stack.
        getSupportFragmentManager().p().t(R.id.fragment_container,new VideoPlayFragment(),"normal_mode").i();
    }

    public final void setupFullscreen() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
    }

    public void switchToSwipeMode() {
        // Swipe mode replaces the normal view and is pushed on the back stack under the name
        // "normal_mode".
        getSupportFragmentManager().p().t(R.id.fragment_container,new VideoPagerFragment(),"swipe_mode").g("normal_mode").i();
    }

    @Override
    public void onBackPressed() {
        // With one or no back stack entries, default back handling applies. Otherwise all but one
        // entry are popped, so 3 entries leave 1.
        backStackCount = getSupportFragmentManager().p0();
        if (backStackCount <= 1)super.onBackPressed();
        else for (int i = 0; i < backStackCount -1 ; i++) {
            getSupportFragmentManager().d1();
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
