/*
 * Holds one check flag per child beside the group's items; clicks set or clear a single flag,
 * clearSelections resets all, and the flags travel through a Parcel after the group's own data.
 */
package com.evvavia.android.shorealnotes.utils;

import android.os.Parcel;

import com.evvavia.android.shorealnotes.models.entity.ExpandableGroup;

import java.util.List;

/**
 * An expandable group whose children can be checked. Each click on a child sets its check state
 * as given (several children may be checked); SingleCheckExpandableGroup keeps one at most.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CheckedExpandableGroup extends ExpandableGroup {

    // Sized once to the item count; an index outside it throws.
    public boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[getItemCount()];
    }

    public CheckedExpandableGroup(Parcel in) {
        super(in);
        // The length is read before the flags, in the order writeToParcel writes them after the
        // superclass data.
        selectedChildren = new boolean[in.readInt()];
        in.readBooleanArray(selectedChildren);
    }

    public void onChildClicked(int childIndex, boolean checked) {
        if (checked) {
            checkChild(childIndex);
        } else {
            uncheckChild(childIndex);
        }
    }

    public void checkChild(int childIndex) {
        selectedChildren[childIndex] = true;
    }

    public void uncheckChild(int childIndex) {
        selectedChildren[childIndex] = false;
    }

    public boolean isChildChecked(int childIndex) {
        return selectedChildren[childIndex];
    }

    public void clearSelections() {
        for (int i = 0; i < selectedChildren.length; i++) {
            selectedChildren[i] = false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written first so the Parcel constructor can size the array before filling it.
        dest.writeInt(selectedChildren.length);
        dest.writeBooleanArray(selectedChildren);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
