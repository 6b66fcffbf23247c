/*
 * Shows note attachments in a RecyclerView, one row per Attachment, and picks each row's style by
 * MIME type. Rows typed "audio/wav" or "audio/amr" become a wide bar with a duration text and
 * preview and share buttons. Every other type gets a rounded thumbnail loaded by Glide, and
 * "image/gif" is played once. The fields currentAttachment, imageName and imageUri are shared
 * across binds: onBindViewHolder overwrites them on every bind, and bindAudioInfo and the
 * thumbnail loaders read them instead of taking arguments, so they must be set first. Preview and
 * share clicks go to the optional listeners with the position captured at bind time.
 */
package app.dalnovio.adapters;

import ak.sh.ay.musicwave.MusicWave;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.dalnovio.R;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import app.backup2.BitmapMirror;
import app.backup2.MediaUtils;
import com.bumptech.glide.request.transition.Transition;
import androidx.core.content.res.ResourcesCompat;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    /**
     * Never null after construction. The adapter reads it directly, so changes to the list only
     * show after a matching notify call.
     */
    public List<Attachment> attachments;
    public Activity activity;
    /**
     * Read on every bind for the "display_ratio" flag, which decides the thumbnail's maximum
     * height.
     */
    public SharedPreferences preferences;
    public LayoutInflater inflater;
    public OnPreviewClickListener previewListener;

    public void setPreviewListener(OnPreviewClickListener listener) {
        this.previewListener = listener;
    }

    /**
     * The listener is optional; with none set, a preview click does nothing.
     */
    private void notifyPreviewClick(int position, View v) {
        if (previewListener != null) {
            previewListener.onPreviewClick(v, position);
        }
    }

    public void setShareListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    /**
     * As with preview, a share click does nothing when no listener is set.
     */
    private void notifyShareClick(int position, View v) {
        if (shareListener != null) {
            shareListener.onShareClick(v, position);
        }
    }

    public OnShareClickListener shareListener;


    /**
     * 附件预览
     */
    public interface OnPreviewClickListener {
        /**
         * position is the adapter position captured when the row was bound, not read at click
         * time.
         */
        void onPreviewClick(View v, int position);

    }

    /**
     * 附件分享
     */
    public interface OnShareClickListener {
        void onShareClick(View v, int position);

    }


    public AttachmentAdapter(Activity activity, List<Attachment> attachments, RecyclerView recyclerView) {
        this.activity = activity;
        // A null list becomes an immutable empty list, so getItemCount returns 0 instead of
        // throwing. A non-null list is kept by reference.
        this.attachments = attachments != null ? attachments : Collections.emptyList();
        preferences = this.activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }


    /**
     * Per-bind scratch state: overwritten at the start of each onBindViewHolder and read by the
     * helpers it calls, so these fields describe only the row bound last.
     */
    public String imageName;
    public Uri imageUri;
    public Attachment currentAttachment;
    @Override
    public void onBindViewHolder(AttachmentAdapter.AttachmentViewHolder holder, int position) {


        // Must come first, because bindAudioInfo and the name and MIME checks below all read this
        // field.
        currentAttachment = attachments.get(position);

        // VOICE RECORDING & AUDIO FILE
        if ((currentAttachment.getMime_type() != null && currentAttachment.getMime_type().equals("audio/wav")) ||
                (currentAttachment.getMime_type() != null && currentAttachment.getMime_type().equals("audio/amr"))) {

            bindAudioInfo(holder, position);
        } else {
            // Non-audio rows hide a duration and the audio views that a recycled holder may still
            // show from an audio row.
            holder.durationText.setVisibility(View.GONE);
            holder.waveform.setVisibility(View.GONE);
            holder.audioBar.setVisibility(View.GONE);
            holder.previewButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
            // Restores the size captured in the holder's constructor. This undoes the MATCH_PARENT
            // width and 0.18-screen height that an audio bind may have left on this recycled
            // holder.
            containerParams.width = holder.containerWidth;
            containerParams.height = holder.containerHeight;
            holder.container.setLayoutParams(containerParams);
        }


        // VIDEO
        holder.videoIcon.setVisibility("video/mp4".equals(currentAttachment.getMime_type()) ? View.VISIBLE : View.GONE);


        // Holds the screen height. It is used only for the cap applied when more than 9
        // attachments are shown.
        int screenWidth = ScreenUtils.getScreenHeight();

        if (preferences.getBoolean("display_ratio", true)) {
            // Divides before multiplying, so the width is truncated first. A 1080 px wide screen
            // gives 1080 / 32 = 33, then 33 * 19 = 627 px.
            holder.thumbnail.setMaxHeight(ScreenUtils.getScreenWidth() / 32 * 19);
        } else {
            // With the flag off and 9 or fewer attachments, the thumbnail's maximum height is left
            // as it was.
            if (attachments.size() > 9) {
                // For example, a 2400 px screen height caps the thumbnail at 1440 px.
                holder.thumbnail.setMaxHeight((int) (screenWidth * 0.6));
            }
        }
        imageName = currentAttachment.getName();

        // BUILT-IN DRAWABLES FOR NAMED ATTACHMENTS
        if (!TextUtils.isEmpty(currentAttachment.getName()) && currentAttachment.getName().equals("cloud_cover")) {
            // These two names map to bundled drawables instead of the attachment's own file.
            // TextUtils.isEmpty keeps a null name from reaching equals.
            imageUri = MediaUtils.getResourceUri(activity, R.drawable.chalet);
        } else if (!TextUtils.isEmpty(currentAttachment.getName()) && currentAttachment.getName().equals("south_street")) {
            imageUri = MediaUtils.getResourceUri(activity, R.drawable.platycodon);
        } else { // NORMAL IMAGES
            imageUri = BitmapMirror.getResourceUri(activity, currentAttachment);
        }
        // LOAD GIF & IMAGES WITH GLIDE
        if (currentAttachment.getMime_type() != null && currentAttachment.getMime_type().equals("image/gif")) {
            loadGifThumbnail(holder);
        } else {
            loadStaticThumbnail(holder);
        }
    }

    /**
     * Turns the holder into an audio row and reads currentAttachment, so it is only valid inside
     * onBindViewHolder after that field is set; the attachment's URI must not be null. The text is
     * "00:00/" plus the total, so a total of "01:23" shows "00:00/01:23".
     */
    public final void bindAudioInfo(AttachmentViewHolder h, int position) {
        // SHOW THE DURATION OF THE VOICE RECORDING INSIDE TEXTVIEW
        String firstPart = "00:00";
        String secondPart = MediaUtils.getVideoDurationText(currentAttachment.getUri().getPath());
        String duration = firstPart + "/" + secondPart;
        // DURATION IS EMPTY: SHOW ZEROS
        if (MediaUtils.getVideoDurationText(currentAttachment.getUri().getPath()).isEmpty()) {
            duration = firstPart + "/" + firstPart;
        }

        h.waveform.setVisibility(View.VISIBLE);

        // 最外层背景
        Drawable backgroundRoundedDrawable = ResourcesCompat.getDrawable(activity.getResources(),
                R.drawable.bg_corner6_backgound_blue, null);
        h.container.setBackground(backgroundRoundedDrawable);
        h.card.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = h.container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 屏幕的 0.18
        layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.18);
        h.container.setLayoutParams(layoutParams);
        h.audioBar.setVisibility(View.VISIBLE);
        h.audioBar.setBackgroundColor(Color.parseColor("#33C710"));
        // 删除按钮：
        h.deleteButton.setVisibility(View.GONE);
        // 修改删除按钮颜色
        h.deleteButton.setColorFilter(Color.RED);

        h.previewButton.setVisibility(View.VISIBLE);
        h.shareButton.setVisibility(View.VISIBLE);
        h.thumbnail.setVisibility(View.GONE);
        h.durationText.setText(duration);
        h.durationText.setVisibility(View.VISIBLE);

        // The lambdas capture the position passed in at bind time. A row that moves without being
        // rebound still reports its old position.
        h.previewButton.setOnClickListener(v -> {
            notifyPreviewClick(position, v);
        });
        h.shareButton.setOnClickListener(v -> {
            notifyShareClick(position, v);
        });
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
     */
    public Attachment getAttachment(int index) {
        return attachments.get(index);
    }

    /**
     * Loads imageUri into the thumbnail with 16 px rounded corners on every corner. The request
     * kept on the holder is cleared first, so a slow earlier load cannot paint a stale image into
     * the reused row. The new target is stored back on the holder for the next bind. Requests use
     * the application context, so they are not tied to the activity's lifecycle.
     */
    public final void loadStaticThumbnail(AttachmentViewHolder h) {
        if (h.thumbnailTarget != null) {
            Glide.with(activity.getApplicationContext()).clear(h.thumbnailTarget);
        }
        h.thumbnailTarget = Glide.with(activity.getApplicationContext())
                .load(imageUri)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(16, 0,
                        RoundedCornersTransformation.CornerType.ALL)))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        h.thumbnail.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Only a GifDrawable resource is shown and started. Any other drawable leaves the thumbnail
     * as it was.
     */
    @SuppressLint("CheckResult")
    public final void loadGifThumbnail(AttachmentViewHolder h) {
        if (h.thumbnailTarget != null) {
            Glide.with(activity.getApplicationContext()).clear(h.thumbnailTarget);
        }
        // Disk caching is turned off for GIFs, so each bind loads the source again.
        h.thumbnailTarget = Glide.with(activity.getApplicationContext())
                .load(imageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(16, 0,
                        RoundedCornersTransformation.CornerType.ALL)))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable =
                                    (GifDrawable) resource;
                            // A loop count of 1 plays the animation once and then stops.
                            gifDrawable.setLoopCount(1);
                            h.thumbnail.setImageDrawable(resource);
                            gifDrawable.start();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    @Override
    public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(activity) // 创建布局解释器
                .inflate(R.layout.adapter_attachment_item, parent, false);

        return new AttachmentViewHolder(view);
    }

    @Override
    public void onViewRecycled(AttachmentViewHolder holder) {
        // Clears any Glide request bound to the thumbnail view before the holder is reused.
        if (holder.thumbnail != null) {
            Glide.with(activity).clear(holder.thumbnail);
        }
        super.onViewRecycled(holder);
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, videoIcon; // 初始化界面布局控制
        public TextView durationText;
        public MusicWave waveform;
        public View audioBar;

        public ImageButton previewButton, shareButton, deleteButton;
        public RoundRelativeLayout container;
        public CardView card;
        public int containerWidth, containerHeight;
        /**
         * Target of this holder's last thumbnail load, kept so the next load can cancel it. Null
         * until the first load.
         */
        public CustomTarget<Drawable> thumbnailTarget;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            videoIcon = itemView.findViewById(R.id.video_icon);
            durationText = itemView.findViewById(R.id.duration_textview);
            waveform = itemView.findViewById(R.id.music_wave);
            previewButton = itemView.findViewById(R.id.image_button_preview);
            shareButton = itemView.findViewById(R.id.image_button_share);
            deleteButton = itemView.findViewById(R.id.image_button_delete);
            audioBar = itemView.findViewById(R.id.audio_bar);
            container = itemView.findViewById(R.id.large_container);
            card = itemView.findViewById(R.id.large_card_layout);
            // Captures the container size from the layout once, so non-audio binds can restore it
            // after an audio bind has changed it.
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerWidth = containerParams.width;
            containerHeight = containerParams.height;
        }
    }
}
