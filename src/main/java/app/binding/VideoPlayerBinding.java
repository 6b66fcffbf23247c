/*
 * Binds the simple_video_player layout: a RelativeLayout root holding a QiqiPlayer under
 * R.id.video_player and a TabLayout under R.id.tabLayout. bind finds both and throws a
 * NullPointerException naming whichever one is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.woodpecker.video.player.QiqiPlayer;
import com.evvavia.android.shorealnotes.R;

/**
 * View binding for the video player layout.
 */
public final class VideoPlayerBinding implements ViewBinding {

    public final RelativeLayout rootView;
    public final QiqiPlayer player;
    public final TabLayout tabLayout;

    /**
     * The parameter is named videoPlayer but is stored in the field player.
     */
    public VideoPlayerBinding(RelativeLayout rootView, QiqiPlayer videoPlayer, TabLayout tabLayout) {
        this.rootView = rootView;
        this.player = videoPlayer;
        this.tabLayout = tabLayout;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a
     * hierarchy.
     */
    public static VideoPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoPlayerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.simple_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoPlayerBinding bind(View view) {
        // If video_player is missing, tabLayout is never searched and id still holds
        // R.id.video_player for the message.
        int id = R.id.video_player;
        QiqiPlayer videoPlayer = ViewBindings.findChildViewById(view, id);
        if (videoPlayer != null) {
            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout != null) {
                return new VideoPlayerBinding((RelativeLayout) view, videoPlayer, tabLayout);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
