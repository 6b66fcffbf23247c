package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.dalnovio.R;

import java.util.List;
import java.util.Locale;

import app.backup2.NoteTextUtils;
import holders.NoteViewHolder;

/**
 * The notes of the notes list, each shown with the row layout chosen for the list (list, grid or
 * transparent list). A row shows the title and a preview of the content, the date, the category
 * colour and the first attachment. Selected positions are kept here so recycled rows keep their
 * highlight; text matching the search query is shown in bold.
 */
public class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder> {

    public final Activity activity;
    public final int layout;
    public List<Note> notes;
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    public String searchQuery;
    /** Holds the list text colours picked in Settings. */
    public final SharedPreferences preferences;

    public NoteAdapter(Activity activity, int layout, List<Note> notes) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        this.layout = layout;
        this.notes = notes;
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        Note note = notes.get(position);

        Spanned[] preview = NoteTextUtils.buildPreviewSpans(activity, note);
        holder.title.setText(highlight(preview[0]));
        holder.content.setText(highlight(preview[1]));
        holder.content.setVisibility(TextUtils.isEmpty(preview[1].toString().trim()) ? View.GONE : View.VISIBLE);
        holder.date.setText(NoteTextUtils.formatNoteDate(activity, note, 0));
        // The list text colours picked in Settings; the row layout's own until one is picked.
        if (preferences.contains("note_list_text_color")) {
            holder.title.setTextColor(preferences.getInt("note_list_text_color", 0));
        }
        if (preferences.contains("note_time_text_color")) {
            holder.date.setTextColor(preferences.getInt("note_time_text_color", 0));
        }

        // The category colour is stored as the decimal string of its ARGB value.
        if (note.getCategory() != null && !TextUtils.isEmpty(note.getCategory().getColor())) {
            holder.categoryMarker.setVisibility(View.VISIBLE);
            holder.categoryMarker.setColorFilter(Integer.parseInt(note.getCategory().getColor()), PorterDuff.Mode.SRC_IN);
        } else {
            holder.categoryMarker.setVisibility(View.GONE);
        }

        // Locked notes never show their pictures.
        if (!note.getAttachmentsList().isEmpty() && !note.isLocked()) {
            holder.attachmentThumbnail.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(note.getAttachmentsList().get(0).getUri())
                    .centerCrop()
                    .into(holder.attachmentThumbnail);
        } else {
            holder.attachmentThumbnail.setVisibility(View.GONE);
        }

        if (selectedItems.get(position)) {
            holder.itemLayout.setBackgroundResource(isGrid() ? R.drawable.grid_item_selected : R.drawable.list_item_selected);
        } else {
            restoreItemView(note, holder.itemLayout);
        }
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public Note getNote(int position) {
        return notes.get(position);
    }

    /**
     * Position of the note in the list (matched with Note.equals), or -1.
     */
    public int positionOf(Note note) {
        return notes.indexOf(note);
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void insertNote(int position, Note note) {
        notes.add(position, note);
        shiftSelection(position, 1);
        notifyItemInserted(position);
    }

    public void updateNote(Note note, int position) {
        if (position < 0) {
            return;
        }
        notes.set(position, note);
        notifyItemChanged(position);
    }

    public void removeNote(Note note) {
        int position = positionOf(note);
        if (position >= 0) {
            notes.remove(position);
            selectedItems.delete(position);
            shiftSelection(position + 1, -1);
            notifyItemRemoved(position);
        }
    }

    private void shiftSelection(int from, int delta) {
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            shifted.put(key >= from ? key + delta : key, selectedItems.valueAt(i));
        }
        selectedItems.clear();
        for (int i = 0; i < shifted.size(); i++) {
            selectedItems.put(shifted.keyAt(i), shifted.valueAt(i));
        }
    }

    public void removeNotes(List<Note> notesToRemove) {
        for (Note note : notesToRemove) {
            removeNote(note);
        }
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void selectItem(int position) {
        selectedItems.put(position, true);
    }

    public void deselectItem(int position) {
        selectedItems.delete(position);
    }

    public void resetSelection() {
        selectedItems.clear();
    }

    /**
     * Gives a row back the background of an unselected note.
     */
    public void restoreItemView(Note note, View itemLayout) {
        if (itemLayout != null) {
            itemLayout.setBackgroundResource(isGrid() ? R.drawable.grid_item_background : R.drawable.list_item_background);
        }
    }

    public final boolean isGrid() {
        return layout == R.layout.note_grid_item;
    }

    /**
     * Every occurrence of the search query, ignoring case, becomes bold.
     */
    public final CharSequence highlight(Spanned text) {
        if (TextUtils.isEmpty(searchQuery) || text == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toString().toLowerCase(Locale.getDefault());
        String query = searchQuery.toLowerCase(Locale.getDefault());
        int index = lower.indexOf(query);
        while (index >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lower.indexOf(query, index + query.length());
        }
        return spannable;
    }
}
