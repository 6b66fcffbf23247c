/*
 * Attachment adds three things to BaseAttachment: conversion between an Android Uri and the stored
 * uri string, Parcel writing and reading, and field-by-field equality. writeToParcel and the
 * Parcel constructor must keep the same field order, with an id flag byte written before an
 * optional id. getUri parses the stored string on every call, while setUri and the constructors
 * store a Uri's string form, and null stays null.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * Parcelable note attachment; its location is kept as the uri string of BaseAttachment.
 */
@JSONType(ignores = {"stability"})
public class Attachment extends BaseAttachment implements Parcelable {

    public Attachment() {
        super();
    }

    // A null uri is stored as a null path instead of being converted.
    public Attachment(Uri uri, String mimeType) {
        super(uri == null ? null : uri.toString(), mimeType);
    }

    public Attachment(Long id, Uri uri, String name, long size, long length, String mimeType) {
        super(id, uri == null ? null : uri.toString(), name, size, length, mimeType);
    }

    // The fields are copied from the other attachment's getters, so the stored uri string is
    // reused without being parsed.
    public Attachment(BaseAttachment attachment) {
        super(attachment.getId(), attachment.getUriPath(), attachment.getName(), attachment.getSize(),
                attachment.getLength(), attachment.getMime_type());
    }

    /**
     * The read order must match writeToParcel: id flag and id, uri, name, size, length, MIME type.
     */
    public Attachment(Parcel in) {
        // Java evaluates constructor arguments left to right, so the reads follow the write order.
        // A flag of 0 means that no long was written and the id is null.
        super(in.readByte() == 0 ? null : in.readLong(), in.readString(), in.readString(), in.readLong(),
                in.readLong(), in.readString());
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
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
        // Parcel.writeString accepts null and readString gives it back, so a null uri, name or
        // MIME type survives the round trip.
        dest.writeString(getUriPath());
        dest.writeString(getName());
        dest.writeLong(getSize());
        dest.writeLong(getLength());
        dest.writeString(getMime_type());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The uri is stored as its string, so JSON carries uriPath only.
     */
    @JSONField(serialize = false)
    public Uri getUri() {
        // Each call builds a new Uri from the stored string, or returns null when no path is set.
        return getUriPath() == null ? null : Uri.parse(getUriPath());
    }

    public void setUri(Uri uri) {
        setUriPath(uri == null ? null : uri.toString());
    }

    /**
     * Equal when id, location, name, size, length and MIME type all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Attachment)) return false;
        Attachment other = (Attachment) o;
        // Object fields are compared with the null-safe helper; size and length are primitives and
        // are compared directly.
        return same(getId(), other.getId())
                && same(getUriPath(), other.getUriPath())
                && same(getName(), other.getName())
                && getSize() == other.getSize()
                && getLength() == other.getLength()
                && same(getMime_type(), other.getMime_type());
    }

    private static boolean same(Object a, Object b) {
        // Two nulls count as equal, and a null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // The hash uses only the id. Equal attachments always share an id, so this agrees with
        // equals, and every attachment with a null id hashes to 0.
        return getId() == null ? 0 : getId().hashCode();
    }
}
