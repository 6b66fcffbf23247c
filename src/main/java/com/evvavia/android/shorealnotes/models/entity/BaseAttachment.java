/*
 * Abstract holder of the fields shared by attachments, with plain getters and setters and no
 * checks on any value.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcelable;

import java.util.Calendar;

/**
 * Attachment data: location, name, size, length and MIME type.
 * Its subclass Attachment does the parcelling, so lists of attachments can go into intents.
 */
public abstract class BaseAttachment implements Parcelable {
    private Long id;
    private String uriPath;
    private String name;
    /**
     * size and length are primitives and read 0 when never set, unlike id, which may be null.
     */
    private long size;
    private long length;
    private String mime_type;

    /**
     * The id defaults to the current time in milliseconds, so attachments made in the same
     * millisecond share an id.
     */
    public BaseAttachment() {
        id = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Gets the same time-based id; name stays null, and size and length stay 0 until set.
     */
    public BaseAttachment(String uriPath, String mime_type) {
        id = Calendar.getInstance().getTimeInMillis();
        this.uriPath = uriPath;
        this.setMime_type(mime_type);
    }

    /**
     * Takes every value as given, including a null id.
     */
    public BaseAttachment(Long id, String uriPath, String name, long size, long length, String mime_type) {
        this.id = id;
        this.uriPath = uriPath;
        this.name = name;
        this.size = size;
        this.length = length;
        this.setMime_type(mime_type);
    }

    public Long getId() {
        return this.id;
    }

    public long getLength() {
        return this.length;
    }

    public String getMime_type() {
        return this.mime_type;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public String getUriPath() {
        return this.uriPath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setMime_type(String mimeType) {
        this.mime_type = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }
}
