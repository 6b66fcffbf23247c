/*
 * Holds a title and an optional child list and carries both through a Parcel. writeToParcel writes
 * the title, then a presence byte, then the list only when that byte is 1. The Parcel constructor
 * reads in the same order, so a null list comes back as null rather than as an empty one, and
 * getItemCount counts that null as zero children. CREATOR always rebuilds a plain ExpandableGroup,
 * so a subclass that adds fields needs a creator of its own.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of child items in an expandable list. Items are parcelled as a list, so they
 * must be Parcelable (or otherwise writable by Parcel.writeList).
 */
public class ExpandableGroup<T> implements Parcelable {
    private String title;
    private List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public ExpandableGroup(Parcel in) {
        title = in.readString();
        byte hasItems = in.readByte();
        if (hasItems == 1) {
            items = new ArrayList<>();
            // Elements are restored with the class loader of the runtime class, so their types
            // must be loadable through it. The list is raw here, hence the unchecked warning.
            in.readList(items, getClass().getClassLoader());
        } else {
            items = null;
        }
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String toString() {
        return "ExpandableGroup{title='" + title + "', items=" + items + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        if (items == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(items);
        }
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<ExpandableGroup> CREATOR = new Creator<ExpandableGroup>() {
        @Override
        public ExpandableGroup createFromParcel(Parcel in) {
            return new ExpandableGroup(in);
        }

        @Override
        public ExpandableGroup[] newArray(int size) {
            return new ExpandableGroup[size];
        }
    };
}
