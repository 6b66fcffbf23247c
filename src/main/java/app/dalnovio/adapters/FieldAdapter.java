/*
 * Edits a fixed form of five text fields in a RecyclerView, one item_grape_field row per string in
 * mItems, each labelled from a built-in array by its position. Each bind installs a
 * length-and-character filter built by createInputFilter over filterInput. It also installs a
 * TextWatcher that reports every edit, with its row position, to the OnFieldChangedListener set
 * through setListener. The watcher is stored in the EditText's tag, so the next bind of a recycled
 * row can remove it before new text goes in. The listener must be set before any field is edited.
 */
package app.dalnovio.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.evvavia.android.shorealnotes.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.FieldViewHolder> {

    public final List<String> mItems;
    public final LayoutInflater inflater;
    public InputFilter inputFilter;
    public OnFieldChangedListener listener;
    public final Activity activity;

    public FieldAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.mItems = items;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public static OnFieldChangedListener getListener(FieldAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returning "" drops the inserted text, and returning null keeps it unchanged. Any insert that
     * contains a listed bracket or punctuation character is rejected whole. Any non-empty insert
     * is trimmed to the room left in dest after the replaced range, and blocked when no room is
     * left. Deletions, where source is empty,
     * always pass.
     */
    public static CharSequence filterInput(int maxLength, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Compiled again on every call, and a single match anywhere in the inserted text triggers
        // the rejection below.
        Pattern emoji = Pattern
                .compile("[(){};\\[\\]<>/￥（）{}【】‘；：”“。]");
        Matcher emojiMatcher = emoji.matcher(source.toString());
        if (emojiMatcher.find()) {
            ToastUtils.showShort(R.string.prohibit_special_character);
            return "";
        }
        // An empty source is a deletion, which skips the length check and falls through to return
        // null.
        if (!source.toString().equals("")) {
            // Room left is maxLength minus the chars of dest that survive the replacement.
            // Example: maxLength 20, dest length 18, replacing 2 chars gives 20 - 16 = 4.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                ToastUtils.showShort("最大支持输入字数为" + maxLength);
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                ToastUtils.showShort("最大支持输入字数为" + maxLength);
                // keep turns into an end index into source. Example: with room 4, inserting 6
                // chars from start 0 keeps source[0, 4).
                keep += start;
                // When the last kept char is the first half of a surrogate pair, it is dropped too
                // so the pair is not split. If that leaves nothing, the insert is discarded.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setListener(OnFieldChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public final InputFilter createInputFilter(int maxLength) {
        // Overwrites the inputFilter field on every call, so the field holds only the filter from
        // the latest bind.
        inputFilter = (source, start, end, dest, dstart, dend) -> filterInput(maxLength, source, start, end, dest, dstart, dend);
        return inputFilter;
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, final int position) {
        // Only five labels exist, so position must be 0 to 4; a longer mItems would throw
        // ArrayIndexOutOfBoundsException here.
        String[] hints = {"名称", "账号", "密码", "类别", "备注"};
        holder.labelText.setText(hints[position] + ":");
        // Removes the watcher left by an earlier bind of this recycled view, so the setText below
        // is not reported as an edit of the old row.
        if (holder.inputText.getTag() instanceof TextWatcher) {
            holder.inputText.removeTextChangedListener((TextWatcher) holder.inputText.getTag());
        }

        holder.inputText.setText(mItems.get(position));
        // Row 4 gets a 20-char limit and one line; rows 0 to 3 get 60 chars and two lines.
        holder.inputText.setFilters(new InputFilter[]{
                createInputFilter(position == 4 ? 20 : 60)
        });
        holder.inputText.setMaxLines(position == 4 ? 1 : 2);
        TextWatcher listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // position is captured at bind time, so the reported index is where the row sat
                // when it was last bound.
                getListener(FieldAdapter.this).onChanged(s, position);

            }
        };
        // Attached only after setText, so filling the row does not fire onChanged. The tag keeps
        // it for removal at the next bind.
        holder.inputText.addTextChangedListener(listener);
        holder.inputText.setTag(listener);
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_grape_field, parent, false);
        return new FieldViewHolder(itemView);
    }

    public interface OnFieldChangedListener {
        void onChanged(Editable editable, int pos);
    }

    public static class FieldViewHolder extends RecyclerView.ViewHolder {
        public final TextView labelText;
        public final EditText inputText;

        public FieldViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.labelText);
            inputText = (EditText) itemView.findViewById(R.id.inputText);
        }
    }
}
