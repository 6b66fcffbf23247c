/*
 * Category adds three things to BaseCategory: a note count, Parcel writing and reading, and
 * identity by id. The Parcel constructor must read fields in the order writeToParcel writes them,
 * with a flag byte before an optional id. equals and hashCode use only the id, and toString
 * returns the name.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * Parcelable category, with the number of notes filed under it.
 */
@JSONType(ignores = {"stability"})
public class Category extends BaseCategory implements Parcelable {
    // The count travels in the Parcel and in copies, but equals and hashCode ignore it.
    private int count;

    public Category() {
    }

    public Category(Long id, String name, String description, String color) {
        super(id, name, description, color);
    }

    public Category(Long id, String name, String description, String color, int count) {
        super(id, name, description, color);
        this.count = count;
    }

    // The copy takes the count as well as the four base fields.
    public Category(Category category) {
        super(category.getId(), category.getName(), category.getDescription(), category.getColor());
        this.count = category.getCount();
    }

    /**
     * The read order must match writeToParcel: id flag and id, name, description, color, count.
     */
    public Category(Parcel in) {
        // The reads follow writeToParcel's order; a flag of 0 means that no long was written and
        // the id stays null.
        setId(in.readByte() == 0 ? null : in.readLong());
        setName(in.readString());
        setDescription(in.readString());
        setColor(in.readString());
        count = in.readInt();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id may be null, so a flag byte goes first and the long follows only when an id
        // exists.
        if (getId() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(getId());
        }
        dest.writeString(getName());
        dest.writeString(getDescription());
        dest.writeString(getColor());
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Two categories are the same when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Category)) return false;
        Long id = getId();
        // A category with a null id equals only itself, not even another category with a null id.
        // All such categories hash to 0, which still agrees with equals.
        return id != null && id.equals(((Category) o).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    @Override
    public String toString() {
        // Returns null when no name is set.
        return getName();
    }
}
