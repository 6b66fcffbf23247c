/*
 * The getters normalise the stored values: title and content never come back as null, and every
 * Boolean flag reads null as false. copyFrom copies every field through these getters and setters,
 * so a copy holds normalised values; the copy constructor relies on it. The alarm can be set
 * either as a string or as a long, which is stored as its decimal string.
 */
package com.evvavia.android.shorealnotes.models.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Note data without its category and attachments. The id is the creation time in milliseconds;
 * the alarm is kept as the string of its time in milliseconds.
 */
public class BaseNote {
    private Long _id;
    private String title;
    private String content;
    private Long creation;
    private Long lastModification;
    private Boolean archived;
    private Boolean trashed;
    private Boolean collected;
    private Boolean locked;
    private String alarm;
    private Boolean reminderFired;

    /**
     * Text starts empty and every flag starts false; id, creation, lastModification and alarm
     * start as null.
     */
    public BaseNote() {
        this.title = "";
        this.content = "";
        this.archived = false;
        this.trashed = false;
        this.collected = false;
        this.locked = false;
        this.reminderFired = false;
    }

    /**
     * Copies every field through copyFrom; a null note throws a NullPointerException.
     */
    public BaseNote(BaseNote note) {
        copyFrom(note);
    }

    /**
     * Being final, this method cannot be overridden, so the copy constructor always runs this
     * exact copy.
     */
    public final void copyFrom(BaseNote note) {
        set_id(note.get_id());
        setTitle(note.getTitle());
        setContent(note.getContent());
        setCreation(note.getCreation());
        setLastModification(note.getLastModification());
        // The is-getters turn null flags into false, so a flag that is null in the source is
        // copied as false.
        setArchived(note.isArchived());
        setTrashed(note.isTrashed());
        setCollected(note.isCollected());
        setLocked(note.isLocked());
        setAlarm(note.getAlarm());
        setReminderFired(note.isReminderFired());
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTitle() {
        // A null title reads as "", so callers can use the result without a null check; getContent
        // does the same.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public Long getCreation() {
        return creation;
    }

    public void setCreation(Long creation) {
        this.creation = creation;
    }

    public Long getLastModification() {
        return lastModification;
    }

    public void setLastModification(Long lastModification) {
        this.lastModification = lastModification;
    }

    public boolean isArchived() {
        // A null Boolean is checked before unboxing, so a flag that was never set reads as false
        // instead of throwing.
        return archived != null && archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public boolean isTrashed() {
        return trashed != null && trashed;
    }

    public void setTrashed(Boolean trashed) {
        this.trashed = trashed;
    }

    public boolean isCollected() {
        return collected != null && collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    public boolean isLocked() {
        return locked != null && locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    /**
     * The annotation keeps fastjson from using this overload when reading JSON, so the String
     * setter is used instead. A call such as setAlarm(1500L) stores "1500".
     */
    @JSONField(deserialize = false)
    public void setAlarm(long alarm) {
        this.alarm = String.valueOf(alarm);
    }

    public boolean isReminderFired() {
        return reminderFired != null && reminderFired;
    }

    public void setReminderFired(Boolean reminderFired) {
        this.reminderFired = reminderFired;
    }
}
