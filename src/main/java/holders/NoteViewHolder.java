package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavia.dalnovio.R;

/**
 * The views of one note row of the notes list (list, grid and transparent list layouts share
 * these ids). The thumbnail and the category marker are absent from no layout, but may be hidden.
 */
public class NoteViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout itemLayout;
    public final TextView title;
    public final TextView content;
    public final TextView date;
    public final ImageView attachmentThumbnail;
    public final ImageView categoryMarker;
    public final ImageView itemImage;

    public NoteViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.item_layout);
        title = view.findViewById(R.id.note_title);
        content = view.findViewById(R.id.note_content);
        date = view.findViewById(R.id.note_date);
        attachmentThumbnail = view.findViewById(R.id.attachment_thumbnail);
        categoryMarker = view.findViewById(R.id.category_marker);
        itemImage = view.findViewById(R.id.item_image);
    }
}
