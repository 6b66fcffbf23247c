/*
 * Keeps at most one checked child in an expandable group, and lets the group be written to and
 * rebuilt from a Parcel. Checking a child clears the others first. Parcelling goes to the parent
 * class through writeToParcel and through the Parcel constructor that CREATOR calls.
 */
package com.evvavia.android.shorealnotes.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SingleCheckExpandableGroup extends CheckedExpandableGroup {

    public SingleCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    // Only one child may be checked: clear all, then check the clicked one
    @Override
    public void onChildClicked(int i, boolean b) {
        // A click that unchecks (b false) changes nothing, so the checked child stays checked.
        if(b) {
            for(int j = 0;j < this.getItemCount(); j++) {
                uncheckChild(j);
            }
            // For example, with child 1 checked, clicking child 3 leaves only child 3 checked.
            checkChild(i);
        }

    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag){
        super.writeToParcel(dest, flag);
    }

    public SingleCheckExpandableGroup(Parcel in) {
        super(in);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SingleCheckExpandableGroup> CREATOR = new Parcelable.Creator<SingleCheckExpandableGroup>() {
        @Override
        public SingleCheckExpandableGroup createFromParcel(Parcel source) {
            return new SingleCheckExpandableGroup(source);
        }

        @Override
        public SingleCheckExpandableGroup[] newArray(int size) {
            return new SingleCheckExpandableGroup[size];
        }

    };
}
