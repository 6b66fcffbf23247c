/*
 * Parcelable record of an acorn entry with an id, a quantity, a time value and a constitution
 * string, plus getters, setters and the CREATOR that Android uses to rebuild it from a Parcel.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Acorn implements Parcelable {
    private Long acornId;
    private Integer quantity;
    private Long getTime;
    private String constitution;

    public Acorn(Long acornId, Integer quantity, Long getTime, String constitution) {
        this.acornId = acornId;
        this.quantity = quantity;
        this.getTime = getTime;
        this.constitution = constitution;
    }

    /**
     * Reads long, int, long, string in the exact order writeToParcel writes them; changing one
     * side alone shifts every later field.
     */
    public Acorn(Parcel in) {
        acornId = in.readLong();
        quantity = in.readInt();
        getTime = in.readLong();
        constitution = in.readString();
    }

    public static final Creator<Acorn> CREATOR = new Creator<Acorn>() {
        @Override
        public Acorn createFromParcel(Parcel in) {
            return new Acorn(in);
        }

        @Override
        public Acorn[] newArray(int size) {
            return new Acorn[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // acornId, quantity and getTime are unboxed here, so any of them being null throws
        // NullPointerException; constitution may be null.
        dest.writeLong(acornId);
        dest.writeInt(quantity);
        dest.writeLong(getTime);
        dest.writeString(constitution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null, so the numeric fields must be set before the object is parcelled.
     */
    public Acorn() {

    }

    public Long getAcornId() {
        return acornId;
    }

    public String getConstitution() {
        return constitution;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Long getTime() {
        return getTime;
    }

    public void setAcornId(Long acornId) {
        this.acornId = acornId;
    }

    public void setConstitution(String constitution) {
        this.constitution = constitution;
    }

    public void setGetTime(Long getTime) {
        this.getTime = getTime;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
