/*
 * Extends BaseNote with a category, the current attachment list, a snapshot of the attachments as
 * loaded and a session-only password flag, and moves all of these between components through a
 * Parcel. writeToParcel and the Parcel constructor mirror each other field by field, with nullable
 * Long values going through writeLong and readLong. buildFromJson fills an existing note from
 * JSON, and the JSONField annotations keep the old list and the password flag out of JSON.
 * isChanged compares contents, while equals and hashCode look only at the id.
 */
package com.evvavia.android.shorealnotes.models.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable note with its category and attachments; can also be filled from JSON.
 */
@JSONType(ignores = {"stability"})
public class Note extends BaseNote implements Parcelable {
    private Category category;
    private List<Attachment> attachmentsList = new ArrayList<>();
    /**
     * The attachments as read from the database, kept to find the ones removed while editing.
     */
    private List<Attachment> attachmentsListOld = new ArrayList<>();
    /**
     * Set once the password of a locked note was entered in this session; never stored.
     */
    private boolean passwordChecked;

    public Note() {
        super();
    }

    public Note(Note note) {
        super(note);
        setCategory(note.getCategory());
        setPasswordChecked(note.isPasswordChecked());
        // These are new list objects, so adding or removing attachments on the copy leaves the
        // source's lists untouched. The Attachment objects themselves are shared.
        setAttachmentsList(new ArrayList<>(note.getAttachmentsList()));
        setAttachmentsListOld(new ArrayList<>(note.getAttachmentsListOld()));
    }

    /**
     * The read order must match writeToParcel.
     */
    public Note(Parcel in) {
        super();
        set_id(readLong(in));
        setTitle(in.readString());
        setContent(in.readString());
        setCreation(readLong(in));
        setLastModification(readLong(in));
        setArchived(in.readInt() == 1);
        setTrashed(in.readInt() == 1);
        setCollected(in.readInt() == 1);
        setLocked(in.readInt() == 1);
        setAlarm(in.readString());
        setReminderFired(in.readInt() == 1);
        category = in.readParcelable(Category.class.getClassLoader());
        // readList appends to the list it is given. This relies on the field initialisers having
        // created empty lists, which happens after super() and before this body runs.
        in.readList(attachmentsList, Attachment.class.getClassLoader());
        in.readList(attachmentsListOld, Attachment.class.getClassLoader());
        passwordChecked = in.readInt() == 1;
    }

    private static Long readLong(Parcel in) {
        // A leading byte marks presence: 0 means null, and any other value means a long follows,
        // as written by writeLong.
        return in.readByte() == 0 ? null : in.readLong();
    }

    private static void writeLong(Parcel dest, Long value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(value);
        }
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeLong(dest, get_id());
        dest.writeString(getTitle());
        dest.writeString(getContent());
        writeLong(dest, getCreation());
        writeLong(dest, getLastModification());
        dest.writeInt(isArchived() ? 1 : 0);
        dest.writeInt(isTrashed() ? 1 : 0);
        dest.writeInt(isCollected() ? 1 : 0);
        dest.writeInt(isLocked() ? 1 : 0);
        dest.writeString(getAlarm());
        dest.writeInt(isReminderFired() ? 1 : 0);
        // A null category is written here and read back as null by readParcelable.
        dest.writeParcelable(category, flags);
        dest.writeList(attachmentsList);
        dest.writeList(attachmentsListOld);
        dest.writeInt(passwordChecked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Attachment> getAttachmentsList() {
        return attachmentsList;
    }

    public void setAttachmentsList(List<Attachment> attachmentsList) {
        // A null list is replaced by an empty one, so this note's attachment list is never null.
        this.attachmentsList = attachmentsList == null ? new ArrayList<>() : attachmentsList;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<Attachment> getAttachmentsListOld() {
        return attachmentsListOld;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setAttachmentsListOld(List<Attachment> attachmentsListOld) {
        this.attachmentsListOld = attachmentsListOld == null ? new ArrayList<>() : attachmentsListOld;
    }

    public void addAttachment(Attachment attachment) {
        attachmentsList.add(attachment);
    }

    public void removeAttachment(Attachment attachment) {
        attachmentsList.remove(attachment);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isPasswordChecked() {
        return passwordChecked;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setPasswordChecked(boolean passwordChecked) {
        this.passwordChecked = passwordChecked;
    }

    /**
     * True when the other note differs in any stored value: text, flags, alarm, category or
     * attachments. Timestamps are not compared.
     */
    public boolean isChanged(Note other) {
        if (other == null) return true;
        // getTitle and getContent are dereferenced without a check, so both must be non-null on
        // this note. List equality needs the same attachments in the same order, as judged by
        // Attachment.equals. For example, two notes that differ only in lastModification return
        // false.
        return !getTitle().equals(other.getTitle())
                || !getContent().equals(other.getContent())
                || isArchived() != other.isArchived()
                || isTrashed() != other.isTrashed()
                || isCollected() != other.isCollected()
                || isLocked() != other.isLocked()
                || !same(getAlarm(), other.getAlarm())
                || !same(category, other.getCategory())
                || !attachmentsList.equals(other.getAttachmentsList());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * fastjson parses into a temporary note, keeping the field order, and its values are then
     * copied onto this one.
     */
    public void buildFromJson(String jsonNote) {
        Note note = JSON.parseObject(jsonNote, Note.class, new Feature[]{Feature.OrderedField});
        // The category and attachments belong to this class and are set after copyFrom. The old
        // list and the password flag keep their current values, because fastjson neither reads nor
        // writes them.
        copyFrom(note);
        setCategory(note.getCategory());
        setAttachmentsList(note.getAttachmentsList());
    }

    /**
     * Notes are the same when their ids are equal; unsaved notes (no id) only equal themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Note)) return false;
        return get_id() != null && get_id().equals(((Note) o).get_id());
    }

    @Override
    public int hashCode() {
        // Unsaved notes fall back to the identity hash, which keeps hashCode consistent with
        // equals. Once an id is set the hash changes, so a note should not sit in a hash set or
        // map while it gains its id.
        return get_id() == null ? System.identityHashCode(this) : get_id().hashCode();
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
