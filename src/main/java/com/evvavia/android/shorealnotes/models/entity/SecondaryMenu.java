package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A child row of a filter group: its title and whether it is checked. One adapter reads the title
 * as getTitle(), the other as getName(); both return the same value.
 */
public class SecondaryMenu implements Parcelable {
    private String title;
    private boolean checked;

    public SecondaryMenu(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public SecondaryMenu(Parcel in) {
        title = in.readString();
        checked = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecondaryMenu> CREATOR = new Creator<SecondaryMenu>() {
        @Override
        public SecondaryMenu createFromParcel(Parcel in) {
            return new SecondaryMenu(in);
        }

        @Override
        public SecondaryMenu[] newArray(int size) {
            return new SecondaryMenu[size];
        }
    };
}
