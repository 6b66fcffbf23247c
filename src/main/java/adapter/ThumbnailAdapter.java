package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.FrameMessage;

/**
 * The frames of a video in a horizontal strip under the trimming range, each itemWidth pixels
 * wide and as high as the strip. Frames are added one by one as they are extracted.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.FrameHolder> {

    private final Context context;
    private final int itemWidth;
    private final List<FrameMessage> frames = new ArrayList<>();

    public ThumbnailAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void addFrame(FrameMessage frame) {
        frames.add(frame);
        notifyItemInserted(frames.size() - 1);
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameHolder(image);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        String path = frames.get(position).path;
        if (path != null) {
            Glide.with(context).load(path).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public FrameHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
