/*
 * Shows a list of GrapeAccount records in a RecyclerView, one item_account row each. The stored
 * name and account values stay as they are in the list. Each time a row is bound, they are passed
 * through CryptoUtils.decryptAes with mKey, so only the bound views hold the decrypted text. The
 * add, update and remove methods change mItems in place and then notify the matching position, so
 * the list given to the constructor is shared with the caller.
 */
package app.dalnovio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.GrapeAccount;

import java.util.List;

import app.util.CryptoUtils;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    /**
     * Held by reference, not copied, so every change made by the add, update and remove methods is
     * seen by any other holder of the same list.
     */
    public List<GrapeAccount> mItems;
    public final LayoutInflater inflater;
    /**
     * Read again on every bind, so replacing it affects only rows bound afterwards.
     */
    public byte[] mKey;
    public final Activity activity;

    public AccountAdapter(Activity activity, List<GrapeAccount> items, byte[] key) {
        this.activity = activity;
        this.mItems = items;
        this.mKey = key;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the adapter position as the item id, so a record's id shifts whenever a row is
        // inserted or removed before it.
        return i;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAccount(int position, GrapeAccount item) {
        mItems.add(item);
        notifyItemInserted(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAccount(int position, GrapeAccount item) {
        // position must be from 0 to size minus 1, since List.set throws IndexOutOfBoundsException
        // otherwise.
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    public void removeAccount(int position) {
        // Removing shifts every later record down by one, matching the positions RecyclerView
        // expects after notifyItemRemoved.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        // Set on every bind, so a recycled row never keeps a colour from elsewhere.
        holder.nameText.setTextColor(Color.BLACK);
        // Decryption runs at bind time from the stored value, so scrolling repeats it and mKey
        // must be set before the first layout.
        holder.nameText.setText(CryptoUtils.decryptAes(mKey, mItems.get(position).getName()));
        holder.accountText.setText(CryptoUtils.decryptAes(mKey, mItems.get(position).getAccount()));
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_account, parent, false);
        return new AccountViewHolder(itemView);
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView accountText;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.accountSummary);
            accountText = (TextView) itemView.findViewById(R.id.accountName);
        }
    }
}
