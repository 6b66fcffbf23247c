/*
 * A plain holder for one audio clip. serialNumber ties the clip to a key, uri and mimeType locate
 * and type the file, name is its label and duration its length. There is no validation: with the
 * no-argument constructor the ints start at 0 and the strings at null.
 */
package com.evvavia.android.shorealnotes.models.entity;

/**
 * An audio file bound to one key of the music pad, found by the key's serial number.
 */
public class SwanNote {
    private int serialNumber;
    private String name;
    private String uri;
    private int duration;
    private String mimeType;

    public SwanNote() {
    }

    public SwanNote(int serialNumber, String name, String uri, int duration, String mimeType) {
        this.serialNumber = serialNumber;
        this.name = name;
        this.uri = uri;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Length in whole seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
