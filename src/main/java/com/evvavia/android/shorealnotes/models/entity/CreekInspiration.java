/*
 * Parcelable inspiration note holding an id, text content, an image path and an update time. It
 * can be rebuilt from a Parcel through CREATOR or filled in place from JSON text by buildFromJson.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

public class CreekInspiration implements Parcelable {
    public static final Creator<CreekInspiration> CREATOR = new Creator<CreekInspiration>() {
        @Override
        public CreekInspiration createFromParcel(Parcel in) {
            return new CreekInspiration(in);
        }

        @Override
        public CreekInspiration[] newArray(int size) {
            return new CreekInspiration[size];
        }
    };
    private Long id;
    private String content;
    private String imagePath;
    private Long updateTime;

    public CreekInspiration(Long id, String content, String imagePath, Long updateTime) {
        this.id = id;
        this.content = content;
        this.imagePath = imagePath;
        this.updateTime = updateTime;
    }

    /**
     * Reads long, string, string, long in the order writeToParcel writes them; both sides must
     * change together.
     */
    public CreekInspiration(Parcel in) {
        id = in.readLong();
        content = in.readString();
        imagePath = in.readString();
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and updateTime are unboxed, so either being null throws NullPointerException; content
        // and imagePath may be null.
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeString(imagePath);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CreekInspiration() {

    }

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * fastjson parses the text into a new instance with OrderedField, then its fields are copied
     * onto this one, so the existing object keeps its identity.
     */
    public void buildFromJson(String jsonDate) {
        this.buildFromInspiration(JSON.parseObject(jsonDate, CreekInspiration.class, new Feature[]{Feature.OrderedField}));
    }

    /**
     * Copies all four fields, nulls included: for {"id":3,"content":"x"} the result has id 3 and
     * content x, while imagePath and updateTime become null even if they were set before.
     */
    private void buildFromInspiration(CreekInspiration inspiration) {
        setId(inspiration.getId());
        setContent(inspiration.getContent());
        setImagePath(inspiration.getImagePath());
        setUpdateTime(inspiration.getUpdateTime());
    }
}
