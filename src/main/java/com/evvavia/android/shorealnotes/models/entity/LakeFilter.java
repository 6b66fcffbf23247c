/*
 * Adds an icon resource id to the checked group and keeps it across parcelling. The id is written
 * after everything super.writeToParcel writes, and read back only after the parent constructor has
 * consumed its part, so both sides must keep that order. The class needs its own CREATOR so that
 * unparcelling yields a LakeFilter with its icon rather than the parent type.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvavia.android.shorealnotes.utils.CheckedExpandableGroup;

import java.util.List;

/**
 * A filter group of the filter drawer: its name, its SecondaryMenu rows and its icon.
 */
public class LakeFilter extends CheckedExpandableGroup {
    private int iconResId;

    public LakeFilter(String title, List<SecondaryMenu> items, int iconResId) {
        super(title, items);
        this.iconResId = iconResId;
    }

    public LakeFilter(Parcel in) {
        super(in);
        iconResId = in.readInt();
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iconResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LakeFilter> CREATOR = new Parcelable.Creator<LakeFilter>() {
        @Override
        public LakeFilter createFromParcel(Parcel in) {
            return new LakeFilter(in);
        }

        @Override
        public LakeFilter[] newArray(int size) {
            return new LakeFilter[size];
        }
    };
}
