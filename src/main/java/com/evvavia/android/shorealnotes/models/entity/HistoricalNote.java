/*
 * A plain holder for one archived revision: noteId links it to the note it came from, and
 * updateTime marks when that version was saved. It has only constructors, getters and setters,
 * with no checks, so any field may be null.
 */
package com.evvavia.android.shorealnotes.models.entity;

/**
 * One saved version of a note: its title and content at an update time.
 */
public class HistoricalNote {
    private Long id;
    private Long noteId;
    private String title;
    private String content;
    /**
     * Boxed like the ids, so a time that was never set stays null rather than 0.
     */
    private Long updateTime;

    public HistoricalNote() {
    }

    public HistoricalNote(Long id, Long noteId, String title, String content, Long updateTime) {
        this.id = id;
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNoteId() {
        return noteId;
    }

    public void setNoteId(Long noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
