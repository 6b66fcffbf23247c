/*
 * Keeps the app's records in one SQLite database behind a single shared helper, which getInstance
 * builds and can replace. Notes are written by updateNote in one transaction with their attachment
 * rows. They are read by getNotes, which runs further queries to fill each note's category and
 * attachments. List queries build their WHERE clause from the current navigation index or a
 * category, and order rows by the "sorting_column" preference. Both these settings and the period
 * settings are read from the preferences file named PREFS_NAME. The other tables are handled by
 * their own insert-or-replace, query and delete methods.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;

import com.evvavia.android.shorealnotes.models.entity.Acorn;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.CreekInspiration;
import com.evvavia.android.shorealnotes.models.entity.GrapeAccount;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.entity.SwanNote;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.NavigationUtils;

/**
 * The app's SQLite store: notes with their attachments, categories and edit history, and the
 * inspirations, codebook accounts, acorn records and music-pad notes.
 * <p>
 * Navigation indexes (NavigationUtils): 0 notes, 1 recent notes (settings_time_interval),
 * 2 archive, 3 collected, 4 trash, 5 a category (its id is the stored navigation).
 */
public class NoteRepository extends SQLiteOpenHelper {

    /**
     * Name of the database file; getInstance(true) opens it again through a new helper.
     */
    public static final String DATABASE_NAME = "dalnovio_notes.db";
    /**
     * Version given to SQLiteOpenHelper; onUpgrade has no steps, so the tables stay as onCreate
     * made them.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NOTES = "notes";
    public static final String TABLE_ATTACHMENTS = "attachments";
    public static final String TABLE_CATEGORIES = "categories";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_INSPIRATIONS = "inspirations";
    public static final String TABLE_ACCOUNTS = "accounts";
    public static final String TABLE_ACORNS = "acorns";
    public static final String TABLE_SWAN_NOTES = "swan_notes";

    /**
     * Primary key of notes; ids are creation times in milliseconds, moved on by one while taken.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_CREATION = "creation";
    public static final String KEY_LAST_MODIFICATION = "last_modification";
    public static final String KEY_ARCHIVED = "archived";
    public static final String KEY_TRASHED = "trashed";
    public static final String KEY_COLLECTED = "collected";
    public static final String KEY_LOCKED = "locked";
    /**
     * Stored as TEXT; sortOrder casts it to INTEGER so alarms order by number.
     */
    public static final String KEY_ALARM = "alarm";
    public static final String KEY_REMINDER_FIRED = "reminder_fired";
    /**
     * Same column name as KEY_CATEGORY_ID; getCategories qualifies both with table aliases to tell
     * them apart.
     */
    public static final String KEY_CATEGORY = "category_id";

    public static final String KEY_ATTACHMENT_ID = "attachment_id";
    public static final String KEY_ATTACHMENT_URI = "uri";
    public static final String KEY_ATTACHMENT_NAME = "name";
    public static final String KEY_ATTACHMENT_SIZE = "size";
    public static final String KEY_ATTACHMENT_LENGTH = "length";
    public static final String KEY_ATTACHMENT_MIME_TYPE = "mime_type";
    /**
     * Null for attachment rows written by initAttachment until a note holding them is saved.
     */
    public static final String KEY_ATTACHMENT_NOTE_ID = "note_id";

    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "name";
    public static final String KEY_CATEGORY_DESCRIPTION = "description";
    /**
     * TEXT column; initCategory stores the decimal string of an ARGB int in it.
     */
    public static final String KEY_CATEGORY_COLOR = "color";

    /**
     * Preferences file read for the navigation filters, category filters, periods and sorting.
     */
    public static final String PREFS_NAME = "com.evvavia.dalnovio_preferences";

    /**
     * One day in milliseconds, 86,400,000; being long, products such as 730 * DAY do not overflow
     * int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Default category colors, as the decimal string of the ARGB int like CategoryActivity keeps.
     */
    private static final String[] DEFAULT_CATEGORY_COLORS = {"#64dd17", "#2196f3", "#ff9800", "#e91e63", "#9c27b0"};

    /**
     * Shared helper, replaced only in getInstance under the class lock.
     */
    private static NoteRepository instance;

    /**
     * Used only to open the preferences file.
     */
    private final Context context;

    private NoteRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns the existing helper and builds it on the first call.
     */
    public static synchronized NoteRepository getInstance() {
        return getInstance(false);
    }

    /**
     * With forcedNewInstance a fresh helper (and connection) replaces the shared one, e.g. after
     * the database file was restored.
     */
    public static synchronized NoteRepository getInstance(boolean forcedNewInstance) {
        // A forced call closes the old helper before replacing it, so its open database is
        // released.
        if (instance == null || forcedNewInstance) {
            if (instance != null) {
                instance.close();
            }
            instance = new NoteRepository(DalnovioNotes.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database has no tables yet, and makes every table. The note flags
        // default to 0, so rows written without them read as false.
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " ("
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_TITLE + " TEXT, "
                + KEY_CONTENT + " TEXT, "
                + KEY_CREATION + " INTEGER, "
                + KEY_LAST_MODIFICATION + " INTEGER, "
                + KEY_ARCHIVED + " INTEGER DEFAULT 0, "
                + KEY_TRASHED + " INTEGER DEFAULT 0, "
                + KEY_COLLECTED + " INTEGER DEFAULT 0, "
                + KEY_LOCKED + " INTEGER DEFAULT 0, "
                + KEY_ALARM + " TEXT, "
                + KEY_REMINDER_FIRED + " INTEGER DEFAULT 0, "
                + KEY_CATEGORY + " INTEGER)");
        // note_id links each attachment row to its note; no foreign key is declared, so deleteNote
        // removes these rows itself.
        db.execSQL("CREATE TABLE " + TABLE_ATTACHMENTS + " ("
                + KEY_ATTACHMENT_ID + " INTEGER PRIMARY KEY, "
                + KEY_ATTACHMENT_URI + " TEXT, "
                + KEY_ATTACHMENT_NAME + " TEXT, "
                + KEY_ATTACHMENT_SIZE + " INTEGER, "
                + KEY_ATTACHMENT_LENGTH + " INTEGER, "
                + KEY_ATTACHMENT_MIME_TYPE + " TEXT, "
                + KEY_ATTACHMENT_NOTE_ID + " INTEGER)");
        // The name is NOT NULL, which is why updateCategory writes an empty string for a null
        // name.
        db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " ("
                + KEY_CATEGORY_ID + " INTEGER PRIMARY KEY, "
                + KEY_CATEGORY_NAME + " TEXT NOT NULL, "
                + KEY_CATEGORY_DESCRIPTION + " TEXT, "
                + KEY_CATEGORY_COLOR + " TEXT)");
        // AUTOINCREMENT ids keep growing; they break ties between versions that share an
        // update_time.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ("
                + "history_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_id INTEGER, "
                + "title TEXT, "
                + "content TEXT, "
                + "update_time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_INSPIRATIONS + " ("
                + "inspiration_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "content TEXT, "
                + "image_path TEXT, "
                + "update_time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " ("
                + "account_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, "
                + "account TEXT, "
                + "password TEXT, "
                + "category TEXT, "
                + "remark TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ACORNS + " ("
                + "acorn_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "quantity INTEGER, "
                + "get_time INTEGER, "
                + "constitution TEXT)");
        // serial_number is both the pad key and the primary key, so each key holds at most one
        // audio row.
        db.execSQL("CREATE TABLE " + TABLE_SWAN_NOTES + " ("
                + "serial_number INTEGER PRIMARY KEY, "
                + "name TEXT, "
                + "uri TEXT, "
                + "duration INTEGER, "
                + "mime_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---------------------------------------------------------------------------------------
    // Notes
    // ---------------------------------------------------------------------------------------

    /**
     * Inserts or replaces the note with its attachments. A new note gets its creation time as
     * id (moved on by a millisecond while that id is taken). The last modification becomes now
     * when updateLastModification is set or the note has none. Attachments no longer in the
     * note's list lose their rows; the files are left to the caller.
     */
    public synchronized Note updateNote(Note note, boolean updateLastModification) {
        // All writes below share one transaction, so the note row and its attachment rows commit
        // together or not at all.
        SQLiteDatabase db = getWritableDatabase();
        long now = Calendar.getInstance().getTimeInMillis();
        db.beginTransaction();
        try {
            // The creation time is set once, on the first save.
            if (note.getCreation() == null) {
                note.setCreation(now);
            }
            if (updateLastModification || note.getLastModification() == null) {
                note.setLastModification(now);
            }
            // Example: creation 5000 is taken, so the note gets 5001 if that id is free.
            if (note.get_id() == null) {
                long id = note.getCreation();
                // rowExists runs inside the open transaction, so rows written earlier in it count
                // as taken.
                while (rowExists(db, TABLE_NOTES, KEY_ID, id)) {
                    id++;
                }
                note.set_id(id);
            }

            ContentValues values = new ContentValues();
            values.put(KEY_ID, note.get_id());
            values.put(KEY_TITLE, note.getTitle());
            values.put(KEY_CONTENT, note.getContent());
            values.put(KEY_CREATION, note.getCreation());
            values.put(KEY_LAST_MODIFICATION, note.getLastModification());
            // Booleans go into INTEGER columns; getNotes reads them back by comparing with 1.
            values.put(KEY_ARCHIVED, note.isArchived());
            values.put(KEY_TRASHED, note.isTrashed());
            values.put(KEY_COLLECTED, note.isCollected());
            values.put(KEY_LOCKED, note.isLocked());
            values.put(KEY_ALARM, note.getAlarm());
            values.put(KEY_REMINDER_FIRED, note.isReminderFired());
            // A category object without an id is stored as no category.
            if (note.getCategory() != null && note.getCategory().getId() != null) {
                values.put(KEY_CATEGORY, note.getCategory().getId());
            } else {
                values.putNull(KEY_CATEGORY);
            }
            // REPLACE makes saving an existing id overwrite the whole row.
            db.insertWithOnConflict(TABLE_NOTES, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // Rows of attachments taken off the note go; the current ones are written anew.
            for (Attachment attachment : getNoteAttachments(db, note.get_id())) {
                // The old rows are read before any attachment is written, so only rows the note
                // had before this save are checked, and they are matched by id.
                if (!containsId(note.getAttachmentsList(), attachment.getId())) {
                    db.delete(TABLE_ATTACHMENTS, KEY_ATTACHMENT_ID + " = ?",
                            new String[]{String.valueOf(attachment.getId())});
                }
            }
            // Each current attachment is written again under this note's id, which also claims
            // rows stored by initAttachment.
            for (Attachment attachment : note.getAttachmentsList()) {
                writeAttachment(db, attachment, note.get_id());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after the transaction ended without an exception; records the list just
        // saved as the note's old list.
        note.setAttachmentsListOld(new ArrayList<>(note.getAttachmentsList()));
        return note;
    }

    /**
     * Seeds the notes table (first start); each note is stored like updateNote with its own
     * timestamps kept.
     */
    public void initTable(List<Note> notes) {
        // Each note is saved in its own transaction through updateNote, so a failure leaves the
        // earlier notes stored.
        for (Note note : notes) {
            updateNote(note, false);
        }
    }

    public boolean isNoteExist() {
        // Any row counts, trashed and archived notes included.
        return count(TABLE_NOTES) > 0;
    }

    /**
     * The note with this id, with its category and attachments, or null.
     */
    public Note getNote(long id) {
        // order is false: at most one row has this id, so no sort is needed.
        List<Note> notes = getNotes(KEY_ID + " = ?", new String[]{String.valueOf(id)}, false);
        return notes.isEmpty() ? null : notes.get(0);
    }

    /**
     * With checkNavigation the notes shown by the current navigation, else every note
     * (archived and trashed included).
     */
    public List<Note> getAllNotes(Boolean checkNavigation) {
        // A null flag is treated as false.
        if (checkNavigation == null || !checkNavigation) {
            return getNotes(null, null, true);
        }
        List<String> args = new ArrayList<>();
        // navigationWhere may add its own values (recent notes, category), so args is filled
        // before the array is built.
        String where = navigationWhere(args);
        return getNotes(where, args.toArray(new String[0]), true);
    }

    /**
     * Notes of the current navigation whose title or content contains the pattern.
     */
    public List<Note> getNotesByPattern(String pattern) {
        List<String> args = new ArrayList<>();
        String where = navigationWhere(args);
        // Example: "milk" becomes "%milk%", used once for the title and once for the content; a
        // null pattern becomes "%%", which matches any non-null text.
        String like = "%" + (pattern == null ? "" : pattern) + "%";
        // The pattern values follow the navigation values, matching the order of the ? marks in
        // the final clause.
        args.add(like);
        args.add(like);
        return getNotes(where + " AND (" + KEY_TITLE + " LIKE ? OR " + KEY_CONTENT + " LIKE ?)",
                args.toArray(new String[0]), true);
    }

    /**
     * Untrashed notes of the category; archived and collected ones are left out where the
     * category's "filter archived/collected" preference is set.
     */
    public List<Note> getNotesByCategory(Long categoryId) {
        List<String> args = new ArrayList<>();
        // categoryWhere adds the id to args before the array is built.
        return getNotes(categoryWhere(categoryId, args), args.toArray(new String[0]), true);
    }

    public List<Note> getNotesWithLock(boolean locked) {
        // Trashed and archived notes are included; only the lock flag filters.
        return getNotes(KEY_LOCKED + " = ?", new String[]{locked ? "1" : "0"}, true);
    }

    /**
     * Untrashed notes with an alarm that has not fired yet.
     */
    public List<Note> getNotesWithReminderNotFired() {
        // Every untrashed note whose alarm column is set is returned, whatever the alarm time.
        return getNotes(KEY_ALARM + " IS NOT NULL AND " + KEY_REMINDER_FIRED + " = 0 AND "
                + KEY_TRASHED + " = 0", null, true);
    }

    /**
     * Notes in the list (not archived, not trashed) last modified before the
     * "auto_archiving_duration" period.
     */
    public List<Note> getNotesOutdated() {
        // A missing or unknown period name falls back to one year.
        String duration = getPreferences().getString("auto_archiving_duration", "one_year");
        // Example: with "three_month" the limit is now minus 7,776,000,000 ms (90 days).
        long limit = Calendar.getInstance().getTimeInMillis() - periodMillis(duration, 365 * DAY);
        // Strictly before: a note modified exactly at the limit is not returned.
        return getNotes(KEY_ARCHIVED + " = 0 AND " + KEY_TRASHED + " = 0 AND "
                + KEY_LAST_MODIFICATION + " < ?", new String[]{String.valueOf(limit)}, true);
    }

    /**
     * Notes created within the last 365 days.
     */
    public List<Note> getLastYearNotes() {
        // Trashed and archived notes count too; only creation time is tested.
        long limit = Calendar.getInstance().getTimeInMillis() - 365 * DAY;
        return getNotes(KEY_CREATION + " >= ?", new String[]{String.valueOf(limit)}, true);
    }

    public void archiveNote(Note note, boolean archive) {
        // The flag is set on the caller's object before saving, and the last modification time is
        // kept.
        note.setArchived(archive);
        updateNote(note, false);
    }

    public void trashNote(Note note, boolean trash) {
        // Only the trashed flag changes; the row keeps its timestamps and category.
        note.setTrashed(trash);
        updateNote(note, false);
    }

    public void collectNote(Note note, boolean collect) {
        note.setCollected(collect);
        updateNote(note, false);
    }

    /**
     * Deletes the note, its attachment rows and its history. True when the note row existed.
     */
    public synchronized boolean deleteNote(Note note) {
        // A note without an id has no row, so false is returned without a query.
        if (note == null || note.get_id() == null) return false;
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(note.get_id())};
        int deleted;
        db.beginTransaction();
        try {
            // Only the note row's count decides the result; the attachment and history deletes may
            // find nothing.
            deleted = db.delete(TABLE_NOTES, KEY_ID + " = ?", args);
            // Attachment rows go, but the files they point to are not touched here.
            db.delete(TABLE_ATTACHMENTS, KEY_ATTACHMENT_NOTE_ID + " = ?", args);
            db.delete(TABLE_HISTORY, "note_id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted > 0;
    }

    // ---------------------------------------------------------------------------------------
    // Attachments
    // ---------------------------------------------------------------------------------------

    public List<Attachment> getAllAttachments() {
        List<Attachment> attachments = new ArrayList<>();
        // Every attachment, unowned ones included, in id order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ATTACHMENTS, null, null, null, null, null,
                KEY_ATTACHMENT_ID)) {
            while (cursor.moveToNext()) {
                attachments.add(readAttachment(cursor));
            }
        }
        return attachments;
    }

    /**
     * Writes attachments that have no note yet; the notes that hold them claim them when saved.
     */
    public synchronized void initAttachment(List<Attachment> attachments) {
        // No transaction wraps the loop, so each insert commits on its own.
        SQLiteDatabase db = getWritableDatabase();
        for (Attachment attachment : attachments) {
            // writeAttachment may move the id past taken ones and sets the final id on the object.
            writeAttachment(db, attachment, null);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Categories
    // ---------------------------------------------------------------------------------------

    /**
     * All categories by name, each with the number of its untrashed notes.
     */
    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // The LEFT JOIN keeps categories without notes, and the trashed test sits in the join
        // condition rather than WHERE, so they still appear. COUNT(n._id) skips the null rows of
        // the join, giving 0 for a category whose notes are all trashed or that has none.
        String sql = "SELECT c." + KEY_CATEGORY_ID + ", c." + KEY_CATEGORY_NAME + ", c." + KEY_CATEGORY_DESCRIPTION
                + ", c." + KEY_CATEGORY_COLOR + ", COUNT(n." + KEY_ID + ") FROM " + TABLE_CATEGORIES + " c LEFT JOIN "
                + TABLE_NOTES + " n ON n." + KEY_CATEGORY + " = c." + KEY_CATEGORY_ID + " AND n." + KEY_TRASHED
                + " = 0 GROUP BY c." + KEY_CATEGORY_ID + " ORDER BY c." + KEY_CATEGORY_NAME + " COLLATE NOCASE";
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Columns are read by position, in the order of the SELECT.
                categories.add(new Category(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        }
        return categories;
    }

    /**
     * The category with this id, or null.
     */
    public Category getCategory(Long id) {
        // A note without a category costs no query.
        if (id == null) return null;
        try (Cursor cursor = getReadableDatabase().query(TABLE_CATEGORIES, null, KEY_CATEGORY_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return readCategory(cursor);
            }
        }
        return null;
    }

    /**
     * Inserts or replaces the category; a new one gets the current time as id.
     */
    public synchronized Category updateCategory(Category category) {
        if (category.getId() == null) {
            // The id is the current time in milliseconds.
            category.setId(Calendar.getInstance().getTimeInMillis());
        }
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, category.getId());
        // The name column is NOT NULL, so a null name is written as an empty string.
        values.put(KEY_CATEGORY_NAME, category.getName() == null ? "" : category.getName());
        values.put(KEY_CATEGORY_DESCRIPTION, category.getDescription());
        values.put(KEY_CATEGORY_COLOR, category.getColor());
        // REPLACE keeps the id and overwrites name, description and color.
        getWritableDatabase().insertWithOnConflict(TABLE_CATEGORIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return category;
    }

    /**
     * Deletes the category; its notes stay, without a category.
     */
    public synchronized long deleteCategory(Category category) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(category.getId())};
        long deleted;
        db.beginTransaction();
        try {
            // Notes lose the category before its row goes, in the same transaction, so no note is
            // left pointing at a missing category.
            ContentValues values = new ContentValues();
            values.putNull(KEY_CATEGORY);
            db.update(TABLE_NOTES, values, KEY_CATEGORY + " = ?", args);
            deleted = db.delete(TABLE_CATEGORIES, KEY_CATEGORY_ID + " = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Rows deleted: 1, or 0 when no stored category had this id.
        return deleted;
    }

    public boolean isCategoryExist(Context context) {
        return count(TABLE_CATEGORIES) > 0;
    }

    /**
     * Creates one category per name, in order, with ids one millisecond apart and a default color.
     */
    public synchronized void initCategory(List<String> names) {
        // One start time for the whole list; ids only move forward from it.
        long id = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < names.size(); i++) {
            // Example: at time T with names [a, b], a gets T; T is then taken, so b gets T+1.
            while (rowExists(getReadableDatabase(), TABLE_CATEGORIES, KEY_CATEGORY_ID, id)) {
                id++;
            }
            Category category = new Category();
            category.setId(id);
            category.setName(names.get(i));
            category.setDescription("");
            // Colors cycle by position, so the sixth name takes the first color again. parseColor
            // gives an opaque ARGB int, whose decimal string is stored.
            category.setColor(String.valueOf(Color.parseColor(DEFAULT_CATEGORY_COLORS[i % DEFAULT_CATEGORY_COLORS.length])));
            updateCategory(category);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Edit history
    // ---------------------------------------------------------------------------------------

    /**
     * The saved versions of the note, newest first.
     */
    public List<HistoricalNote> getHistoricalNote(Note note) {
        List<HistoricalNote> history = new ArrayList<>();
        // A note without an id has no history, so an empty list is returned.
        if (note == null || note.get_id() == null) return history;
        // Newest first; for versions saved in the same millisecond, the higher id comes first.
        try (Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, null, "note_id = ?",
                new String[]{String.valueOf(note.get_id())}, null, null, "update_time DESC, history_id DESC")) {
            while (cursor.moveToNext()) {
                history.add(new HistoricalNote(
                        cursor.getLong(cursor.getColumnIndexOrThrow("history_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("note_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("update_time"))));
            }
        }
        return history;
    }

    /**
     * Adds a saved version of the note with this id.
     */
    public synchronized void updateHistoricalNote(Long noteId, HistoricalNote historicalNote) {
        // The note id is also set on the passed version, so the object matches the row it gets.
        historicalNote.setNoteId(noteId);
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("title", historicalNote.getTitle());
        values.put("content", historicalNote.getContent());
        values.put("update_time", historicalNote.getUpdateTime());
        long id = getWritableDatabase().insert(TABLE_HISTORY, null, values);
        // insert returns -1 on failure, and the object's id is then left as it was.
        if (id != -1) historicalNote.setId(id);
    }

    /**
     * Drops the oldest saved version of the note, keeping its history bounded.
     */
    public synchronized void deleteHistoricalNote(Note note) {
        if (note == null || note.get_id() == null) return;
        // The subquery picks the single oldest version (earliest update_time, then lowest id), so
        // each call removes at most one row.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_HISTORY + " WHERE history_id = (SELECT history_id FROM "
                        + TABLE_HISTORY + " WHERE note_id = ? ORDER BY update_time ASC, history_id ASC LIMIT 1)",
                new Object[]{note.get_id()});
    }

    // ---------------------------------------------------------------------------------------
    // Inspirations
    // ---------------------------------------------------------------------------------------

    /**
     * All inspirations, most recently updated first.
     */
    public List<CreekInspiration> getInspirationList() {
        List<CreekInspiration> inspirations = new ArrayList<>();
        // For equal update times, the inspiration with the higher id comes first.
        try (Cursor cursor = getReadableDatabase().query(TABLE_INSPIRATIONS, null, null, null, null, null,
                "update_time DESC, inspiration_id DESC")) {
            while (cursor.moveToNext()) {
                inspirations.add(new CreekInspiration(
                        cursor.getLong(cursor.getColumnIndexOrThrow("inspiration_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content")),
                        cursor.getString(cursor.getColumnIndexOrThrow("image_path")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("update_time"))));
            }
        }
        return inspirations;
    }

    /**
     * Inserts or replaces the inspiration; a new one gets its id from the table.
     */
    public synchronized CreekInspiration updateCreekInspiration(CreekInspiration inspiration) {
        ContentValues values = new ContentValues();
        // Without an id the column is left out and the table assigns the next AUTOINCREMENT value.
        if (inspiration.getId() != null) values.put("inspiration_id", inspiration.getId());
        values.put("content", inspiration.getContent());
        values.put("image_path", inspiration.getImagePath());
        values.put("update_time", inspiration.getUpdateTime());
        // With REPLACE an existing id overwrites its row; the returned row id is the
        // inspiration_id, as that column is the INTEGER PRIMARY KEY.
        long id = getWritableDatabase().insertWithOnConflict(TABLE_INSPIRATIONS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // On failure (-1) the id stays as it was.
        if (id != -1) inspiration.setId(id);
        return inspiration;
    }

    public synchronized void deleteInspiration(CreekInspiration inspiration) {
        // An inspiration without an id has no row, so nothing is deleted.
        if (inspiration == null || inspiration.getId() == null) return;
        getWritableDatabase().delete(TABLE_INSPIRATIONS, "inspiration_id = ?",
                new String[]{String.valueOf(inspiration.getId())});
    }

    public boolean isInspirationExist() {
        return count(TABLE_INSPIRATIONS) > 0;
    }

    public void initInspiration(List<CreekInspiration> inspirations) {
        for (CreekInspiration inspiration : inspirations) {
            // Each goes through updateCreekInspiration, so given ids are kept and missing ones are
            // assigned.
            updateCreekInspiration(inspiration);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Codebook accounts
    // ---------------------------------------------------------------------------------------

    public List<GrapeAccount> getGrapeAccounts() {
        List<GrapeAccount> accounts = new ArrayList<>();
        // Ordered by id, which follows insertion order for ids the table assigned.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ACCOUNTS, null, null, null, null, null,
                "account_id")) {
            while (cursor.moveToNext()) {
                accounts.add(new GrapeAccount(
                        cursor.getLong(cursor.getColumnIndexOrThrow("account_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("account")),
                        cursor.getString(cursor.getColumnIndexOrThrow("password")),
                        cursor.getString(cursor.getColumnIndexOrThrow("category")),
                        cursor.getString(cursor.getColumnIndexOrThrow("remark"))));
            }
        }
        return accounts;
    }

    /**
     * Inserts or replaces the account; a new one gets its id from the table.
     */
    public synchronized GrapeAccount updateGrapeAccount(GrapeAccount account) {
        ContentValues values = new ContentValues();
        // Same rule as inspirations: no id means a new AUTOINCREMENT id, and a given id replaces
        // that row.
        if (account.getId() != null) values.put("account_id", account.getId());
        values.put("name", account.getName());
        values.put("account", account.getAccount());
        values.put("password", account.getPassword());
        values.put("category", account.getCategory());
        values.put("remark", account.getRemark());
        long id = getWritableDatabase().insertWithOnConflict(TABLE_ACCOUNTS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // -1 marks a failed write, and the id is kept then.
        if (id != -1) account.setId(id);
        return account;
    }

    public synchronized void deleteAccount(GrapeAccount account) {
        // An account without an id has no row, so nothing is deleted.
        if (account == null || account.getId() == null) return;
        getWritableDatabase().delete(TABLE_ACCOUNTS, "account_id = ?", new String[]{String.valueOf(account.getId())});
    }

    public boolean isAccountExist() {
        return count(TABLE_ACCOUNTS) > 0;
    }

    public void initAccount(List<GrapeAccount> accounts) {
        for (GrapeAccount account : accounts) {
            // Accounts are written one at a time, each as its own write.
            updateGrapeAccount(account);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Acorns
    // ---------------------------------------------------------------------------------------

    /**
     * Acorn records, newest first. limitClause is SQL the caller appends, "" or " LIMIT n".
     */
    public List<Acorn> getAcornList(String limitClause) {
        List<Acorn> acorns = new ArrayList<>();
        // Newest get_time first, with the higher id first on ties; a null clause appends nothing.
        String sql = "SELECT acorn_id, quantity, get_time, constitution FROM " + TABLE_ACORNS
                + " ORDER BY get_time DESC, acorn_id DESC" + (limitClause == null ? "" : limitClause);
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Columns are read by position, in the order of the SELECT.
                acorns.add(new Acorn(cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), cursor.getString(3)));
            }
        }
        return acorns;
    }

    /**
     * Stores the acorn record; a new one gets its id from the table.
     */
    public synchronized Acorn updateAcorn(Acorn acorn) {
        ContentValues values = new ContentValues();
        // Without an id the table assigns one; with an id, that row is replaced.
        if (acorn.getAcornId() != null) values.put("acorn_id", acorn.getAcornId());
        values.put("quantity", acorn.getQuantity());
        values.put("get_time", acorn.getTime());
        values.put("constitution", acorn.getConstitution());
        long id = getWritableDatabase().insertWithOnConflict(TABLE_ACORNS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // The id is set only when the write returned a row id.
        if (id != -1) acorn.setAcornId(id);
        return acorn;
    }

    // ---------------------------------------------------------------------------------------
    // Music-pad notes
    // ---------------------------------------------------------------------------------------

    /**
     * The audio bound to the key with this serial number, or null.
     */
    public SwanNote getSwanNote(int serialNumber) {
        // serial_number is the primary key, so at most one row matches.
        try (Cursor cursor = getReadableDatabase().query(TABLE_SWAN_NOTES, null, "serial_number = ?",
                new String[]{String.valueOf(serialNumber)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // Only the first row is read.
                return new SwanNote(
                        cursor.getInt(cursor.getColumnIndexOrThrow("serial_number")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("uri")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("duration")),
                        cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            }
        }
        return null;
    }

    /**
     * Binds the audio to its key, replacing what the key held.
     */
    public synchronized void updateSwanNote(SwanNote swanNote) {
        ContentValues values = new ContentValues();
        // The serial number is the key, so writing new audio for the same key replaces the old
        // row.
        values.put("serial_number", swanNote.getSerialNumber());
        values.put("name", swanNote.getName());
        values.put("uri", swanNote.getUri());
        values.put("duration", swanNote.getDuration());
        values.put("mime_type", swanNote.getMimeType());
        getWritableDatabase().insertWithOnConflict(TABLE_SWAN_NOTES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE opens the file for this app only; it is read on every call, so changed
        // settings apply to the next query.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The WHERE clause of the current navigation; its values are added to args.
     */
    private String navigationWhere(List<String> args) {
        // The current navigation index picks the clause; any index outside 1 to 5, 0 included,
        // gets the default list of untrashed, unarchived notes.
        switch (NavigationUtils.getNavigationIndex()) {
            case 1: {
                // Example: the default "one_month" gives now minus 2,592,000,000 ms (30 days); an
                // unknown name also gives 30 days.
                String interval = getPreferences().getString("settings_time_interval", "one_month");
                long limit = Calendar.getInstance().getTimeInMillis() - periodMillis(interval, 30 * DAY);
                args.add(String.valueOf(limit));
                // Recent notes leave out archived and trashed ones and keep those modified at or
                // after the limit.
                return KEY_ARCHIVED + " = 0 AND " + KEY_TRASHED + " = 0 AND " + KEY_LAST_MODIFICATION + " >= ?";
            }
            case 2:
                return KEY_ARCHIVED + " = 1 AND " + KEY_TRASHED + " = 0";
            case 3:
                return KEY_COLLECTED + " = 1 AND " + KEY_TRASHED + " = 0";
            case 4:
                // The trash shows every trashed note, archived and collected ones included.
                return KEY_TRASHED + " = 1";
            case 5:
                // The saved navigation id is used as the category id.
                return categoryWhere(NavigationUtils.getSavedNavigationId(), args);
            default:
                return KEY_ARCHIVED + " = 0 AND " + KEY_TRASHED + " = 0";
        }
    }

    private String categoryWhere(Long categoryId, List<String> args) {
        // The id goes first into args, matching the first ? of the clause.
        args.add(String.valueOf(categoryId));
        String where = KEY_CATEGORY + " = ? AND " + KEY_TRASHED + " = 0";
        SharedPreferences prefs = getPreferences();
        // The preference keys end in the category id, e.g.
        // "settings_filter_archived_in_categories42" for category 42.
        if (prefs.getBoolean("settings_filter_archived_in_categories" + categoryId, false)) {
            where += " AND " + KEY_ARCHIVED + " = 0";
        }
        if (prefs.getBoolean("settings_filter_collected_in_categories" + categoryId, false)) {
            where += " AND " + KEY_COLLECTED + " = 0";
        }
        return where;
    }

    /**
     * Length of a named period ("last_fifteen_days", "one_week", "one_month", "three_month",
     * "half_a_year", "one_year", "two_years"), or the fallback for any other name.
     */
    private static long periodMillis(String name, long fallback) {
        // A switch on a null String would throw a NullPointerException, so null takes the fallback
        // here.
        if (name == null) return fallback;
        switch (name) {
            case "one_week":
                return 7 * DAY;
            case "last_fifteen_days":
                return 15 * DAY;
            case "one_month":
                return 30 * DAY;
            case "three_month":
            // Both spellings give 90 days.
            case "three_months":
                return 90 * DAY;
            case "half_a_year":
                // 182 days is 15,724,800,000 ms.
                return 182 * DAY;
            case "one_year":
                return 365 * DAY;
            case "two_years":
                return 730 * DAY;
            // Other names take the caller's fallback: 365 days for auto-archiving and 30 for
            // recent notes.
            default:
                return fallback;
        }
    }

    /**
     * The ORDER BY of the "sorting_column" preference: time_desc (default), time_asc, alarm or
     * title.
     */
    private String sortOrder() {
        // Any value not matched below, time_desc included, sorts by last modification, newest
        // first; "creation" sorts by creation time, newest first.
        String column = getPreferences().getString("sorting_column", "time_desc");
        switch (column) {
            case "time_asc":
                return KEY_LAST_MODIFICATION + " ASC";
            case "alarm":
                // IS NULL is 0 for notes with an alarm, so they come first, earliest first once
                // the text is cast to a number; notes without an alarm follow.
                return KEY_ALARM + " IS NULL, CAST(" + KEY_ALARM + " AS INTEGER) ASC";
            case "title":
                // NOCASE puts "apple" and "Apple" together.
                return KEY_TITLE + " COLLATE NOCASE ASC";
            case "creation":
                return KEY_CREATION + " DESC";
            default:
                return KEY_LAST_MODIFICATION + " DESC";
        }
    }

    /**
     * Builds a full Note from each row; with order false, no ORDER BY is sent.
     */
    private List<Note> getNotes(String where, String[] args, boolean order) {
        List<Note> notes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A null where returns every row.
        try (Cursor cursor = db.query(TABLE_NOTES, null, where, args, null, null, order ? sortOrder() : null)) {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.set_id(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID)));
                note.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE)));
                note.setContent(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONTENT)));
                // Nullable columns go through getLongOrNull, so a missing time stays null instead
                // of 0.
                note.setCreation(getLongOrNull(cursor, KEY_CREATION));
                note.setLastModification(getLongOrNull(cursor, KEY_LAST_MODIFICATION));
                note.setArchived(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ARCHIVED)) == 1);
                note.setTrashed(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TRASHED)) == 1);
                note.setCollected(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COLLECTED)) == 1);
                note.setLocked(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LOCKED)) == 1);
                note.setAlarm(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ALARM)));
                note.setReminderFired(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_REMINDER_FIRED)) == 1);
                // On top of the note query, each row runs its own category query and attachment
                // query.
                note.setCategory(getCategory(getLongOrNull(cursor, KEY_CATEGORY)));
                List<Attachment> attachments = getNoteAttachments(db, note.get_id());
                note.setAttachmentsList(attachments);
                // The old list is a separate copy, so changes to the current list do not alter it.
                note.setAttachmentsListOld(new ArrayList<>(attachments));
                notes.add(note);
            }
        }
        return notes;
    }

    private static Long getLongOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // isNull is checked first so that a NULL is not read as a number.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private List<Attachment> getNoteAttachments(SQLiteDatabase db, Long noteId) {
        List<Attachment> attachments = new ArrayList<>();
        // Ordered by attachment id, which follows creation time for default ids.
        try (Cursor cursor = db.query(TABLE_ATTACHMENTS, null, KEY_ATTACHMENT_NOTE_ID + " = ?",
                new String[]{String.valueOf(noteId)}, null, null, KEY_ATTACHMENT_ID)) {
            while (cursor.moveToNext()) {
                attachments.add(readAttachment(cursor));
            }
        }
        return attachments;
    }

    private static Attachment readAttachment(Cursor cursor) {
        // A null uri stays null instead of going to Uri.parse.
        String uri = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_URI));
        return new Attachment(
                cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_ID)),
                uri == null ? null : Uri.parse(uri),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_SIZE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_LENGTH)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_ATTACHMENT_MIME_TYPE)));
    }

    private static void writeAttachment(SQLiteDatabase db, Attachment attachment, Long noteId) {
        // Ids default to the millisecond an attachment is made: one whose row holds another file
        // moves on a millisecond, as note ids do.
        long id = attachment.getId() == null ? Calendar.getInstance().getTimeInMillis() : attachment.getId();
        // A row with this id and the same file is no clash and is overwritten below; example: id
        // 5000 held by another file moves to 5001.
        while (rowHoldsOtherFile(db, id, attachment.getUriPath())) {
            id++;
        }
        // The final id goes back to the object, so the caller's list refers to the stored row.
        attachment.setId(id);
        ContentValues values = new ContentValues();
        values.put(KEY_ATTACHMENT_ID, attachment.getId());
        values.put(KEY_ATTACHMENT_URI, attachment.getUriPath());
        values.put(KEY_ATTACHMENT_NAME, attachment.getName());
        values.put(KEY_ATTACHMENT_SIZE, attachment.getSize());
        values.put(KEY_ATTACHMENT_LENGTH, attachment.getLength());
        values.put(KEY_ATTACHMENT_MIME_TYPE, attachment.getMime_type());
        // A null note id leaves the attachment without a note.
        if (noteId != null) {
            values.put(KEY_ATTACHMENT_NOTE_ID, noteId);
        } else {
            values.putNull(KEY_ATTACHMENT_NOTE_ID);
        }
        // REPLACE overwrites the row with this id, even one that held this file under another
        // note.
        db.insertWithOnConflict(TABLE_ATTACHMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static Category readCategory(Cursor cursor) {
        // Columns are looked up by name, as the query returns all columns; no note count is read
        // here.
        return new Category(
                cursor.getLong(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_DESCRIPTION)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_COLOR)));
    }

    private static boolean containsId(List<Attachment> attachments, Long id) {
        for (Attachment attachment : attachments) {
            // A null id matches nothing, so an attachment without an id is never found.
            if (id != null && id.equals(attachment.getId())) return true;
        }
        return false;
    }

    private static boolean rowHoldsOtherFile(SQLiteDatabase db, long id, String uri) {
        // IS NOT compares like != but treats NULL as a value; a match is a row with this id and a
        // different uri.
        try (Cursor cursor = db.query(TABLE_ATTACHMENTS, new String[]{KEY_ATTACHMENT_ID},
                KEY_ATTACHMENT_ID + " = ? AND " + KEY_ATTACHMENT_URI + " IS NOT ?",
                new String[]{String.valueOf(id), String.valueOf(uri)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Checks a single id in any table; used for note and category ids.
     */
    private static boolean rowExists(SQLiteDatabase db, String table, String column, long id) {
        try (Cursor cursor = db.query(table, new String[]{column}, column + " = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    private long count(String table) {
        // COUNT(*) without GROUP BY yields one row; the 0 covers an empty cursor only.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
