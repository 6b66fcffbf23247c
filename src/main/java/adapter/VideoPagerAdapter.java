package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.woodpecker.video.controller.BaseVideoController;
import com.woodpecker.video.controller.IControlComponent;
import com.woodpecker.video.player.QiqiPlayer;

import java.util.List;

/**
 * The pages of the vertical video feed, one attachment each. A page is an empty frame for the
 * shared player with the video's first frame laid over it as a cover; the page view's tag is its
 * ViewHolder, which the fragment reads to find the page of a position.
 */
public class VideoPagerAdapter extends PagerAdapter {
    public Context context;
    public List<Attachment> attachments;

    public VideoPagerAdapter(Context context, List<Attachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(Color.BLACK);
        ViewHolder holder = new ViewHolder();
        holder.position = position;
        holder.container = page;
        holder.coverView = new CoverView(context);
        page.addView(holder.coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(attachments.get(position).getUri()).into(holder.coverView.thumb);
        page.setTag(holder);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public static class ViewHolder {
        public int position;
        public FrameLayout container;
        public CoverView coverView;
    }

    /**
     * The page's cover: the first frame of the video, shown until the player in this page plays.
     * A tap pauses or resumes the player.
     */
    public static class CoverView extends FrameLayout implements IControlComponent {
        public final ImageView thumb;
        public BaseVideoController controller;

        public CoverView(Context context) {
            super(context);
            thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(v -> {
                if (controller != null) {
                    controller.togglePlay();
                }
            });
        }

        @Override
        public void attach(BaseVideoController controller) {
            this.controller = controller;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPlayStateChanged(int playState) {
            thumb.setVisibility(playState == QiqiPlayer.STATE_IDLE || playState == QiqiPlayer.STATE_PREPARING
                    || playState == QiqiPlayer.STATE_ERROR ? VISIBLE : GONE);
        }

        @Override
        public void onPlayerModeChanged(int playerMode) {
        }
    }
}
