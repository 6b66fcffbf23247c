/*
 * Holds the three children of a RelativeLayout-rooted player layout: a QiqiPlayer, a
 * RelativeLayout container and a TabLayout. inflate creates the tree detached, attaches it on
 * request and passes it to bind. bind finds each child by ID in that order and throws a
 * NullPointerException naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.woodpecker.video.player.QiqiPlayer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoPlayerBinding2 implements ViewBinding {
    public final RelativeLayout playerContainer;
    public final RelativeLayout rootView;
    public final TabLayout tabs;
    public final QiqiPlayer videoPlayer;

    public VideoPlayerBinding2(RelativeLayout rootView, QiqiPlayer videoPlayer, RelativeLayout playerContainer, TabLayout tabs) {
        this.rootView = rootView;
        this.videoPlayer = videoPlayer;
        this.playerContainer = playerContainer;
        this.tabs = tabs;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * rootView must be a RelativeLayout for the final cast. For example, with the player present
     * but the container absent, the message names 2131298075 and the tabs are never looked up.
     */
    public static VideoPlayerBinding2 bind(View rootView) {
        int missingId = 2131298074;
        QiqiPlayer videoPlayer = (QiqiPlayer) ViewBindings.findChildViewById(rootView, 2131298074);
        if (videoPlayer != null) {
            missingId = 2131298075;
            RelativeLayout playerContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131298075);
            if (playerContainer != null) {
                missingId = 2131298076;
                TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, 2131298076);
                if (tabs != null) {
                    return new VideoPlayerBinding2((RelativeLayout) rootView, videoPlayer, playerContainer, tabs);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    public static VideoPlayerBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false leaves attachment to the addView below, so attachToParent true needs
        // a non-null parent; use (inflater, null, false) for a detached root.
        View root = inflater.inflate(2131493107, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
