package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evvavia.android.shorealnotes.models.entity.UserViewInfo;

import java.util.List;

/**
 * The pages of the picture browser, one picture each. The style decides the page's shape:
 * "round_corner" rounds the corners, "circle" cuts a circle, anything else shows the whole picture.
 */
public class GalleryPagerAdapter extends PagerAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public Context context;
    public List<UserViewInfo> infos;
    public String style;
    public OnItemClickListener onItemClickListener;

    public GalleryPagerAdapter(Context context, List<UserViewInfo> infos, String style) {
        this.context = context;
        this.infos = infos;
        this.style = style;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (style != null && style.contains("circle")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(context).load(infos.get(position).getUrl()).transform(new CircleCrop()).into(imageView);
        } else if (style != null && style.contains("round_corner")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(context).load(infos.get(position).getUrl()).transform(new RoundedCorners(40)).into(imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(infos.get(position).getUrl()).into(imageView);
        }
        imageView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Lets notifyDataSetChanged rebuild every page, so a new style shows at once.
        return POSITION_NONE;
    }
}
