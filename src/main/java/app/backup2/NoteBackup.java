/*
 * Writes notes, inspirations, accounts, settings and their media files into a backup directory as
 * JSON files, and reads them back into the repository. Writers serialize each entity with fastjson
 * and may AES-encrypt text fields first. They then pass the JSON through translateKeys, which
 * swaps field names for fixed aliases. Readers call translateKeys with the two arrays swapped to
 * restore the names, then build the entity and save it through NoteRepository. All state sits in
 * static fields (derived keys, alias arrays, scratch maps), and the note writers rely on keyNames
 * and keyAliases, which only backupNotes and readNoteFromFile assign, so one of those must run
 * first.
 */
package app.backup2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.CreekInspiration;
import com.evvavia.android.shorealnotes.models.entity.GrapeAccount;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;
import com.evvavia.android.shorealnotes.utils.notifications.BackupNotifier;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import filters.ArchiveFilters;
import filters.ArchiveRules;
import filters.RegexFilter;

import app.util.CryptoUtils;

import app.data.NoteRepository;

import io.reactivex.rxjava3.core.Observable;

import files.FileCollector;
import files.FileNameUtils;

public class NoteBackup {
  /**
   * Key bytes built from a string resource between a fixed prefix and suffix; backupBasicInfo,
   * readNoteJson and readNoteVersion each reassign it on every call.
   */
  public static byte[] noteKey;
  /**
   * Key for decrypting note title and content on import; readNoteFromFile picks it from one of two
   * string resources on every call.
   */
  public static byte[] noteTextKey;
  /**
   * Key for inspiration content; backupInspirations and readInspiration derive it the same way, so
   * what one encrypts the other can decrypt.
   */
  public static byte[] inspirationKey;
  public static byte[] accountKey;
  /**
   * Note field names and their aliases, paired by index; translateKeys pairs names[i] with
   * classAliases[i], so both arrays must keep the same length and order.
   */
  public static String[] keyNames;
  public static String[] keyAliases;
  /**
   * Scratch maps that translateKeys or readNoteFromFile fill just before each lookup; entries
   * persist between calls, but every lookup reads a pair written earlier in the same call.
   */
  public static Map<String, String> noteKeyMap = new HashMap<>();
  public static Map<String, String> inspirationKeyMap = new HashMap<>();
  public static Map<String, String> accountKeyMap = new HashMap<>();
  public static Map<String, String> basicInfoKeyMap = new HashMap<>();
  /**
   * Assigned by backupBasicInfo from the app's private preferences file before it reads the backup
   * password and the restore delay.
   */
  public static SharedPreferences preferences;

  /**
   * When enabled, writes each account from the repository to codebook/<id>.json with its field
   * names aliased; a failed write is logged, and the loop moves on to the next account.
   */
  public static void backupAccounts(File archiveDirectory, boolean accountsBackup) {
    if (accountsBackup) {
      for (GrapeAccount grapeAccount : NoteRepository.getInstance(true).getGrapeAccounts()) {
        File accountFile = new File(archiveDirectory, "codebook/" + grapeAccount.getId() + ".json");

        String content = JSON.toJSONString(grapeAccount);
        // These pairs must mirror readAccount, which reverses them; for example {"id":7} is
        // written as {"reed":7}.
        content =
          translateKeys(
            content,
            new String[] {
              "id", "name", "account", "password", "category", "remark"
            },
            new String[] {
              "reed", "seaweed", "cactus", "eagle", "broccoli", "owl"
            },
            inspirationKeyMap);
        try {
          FileCollector.writeString(accountFile, content, "UTF-8");
        } catch (IOException e) {
          LogUtils.d("Failed to backup inspiration: " + grapeAccount.getId());
        }
      }
    }
  }

  /**
   * Stores a settings summary as one AES-encrypted JSON file, countryside_dandelion.json, which
   * readNoteJson decrypts with the same derived key.
   */
  public static void backupBasicInfo(File archiveDirectory) {
    preferences = DalnovioNotes.getAppContext().getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
    try {
      JSONObject jsonObject = new JSONObject();
      // The key is the UTF-8 encoding of a fixed prefix, the grape_account_key resource and a
      // fixed suffix; readNoteJson must build identical bytes.
      noteKey = ("kby5n61" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "kz51")
        .getBytes(StandardCharsets.UTF_8);
      String version = CryptoUtils.encryptAes(noteKey, String.valueOf(111));
      jsonObject.put(
        "note_version",
        String.valueOf(111));
      jsonObject.put("note_encryption_type", "sunflower");
      // Copied from preferences as stored; if the preference is unset, an empty string is written.
      jsonObject.put(
        "backup_password", preferences.getString("pea_wheat_dolphin", ""));
      // The delay preference is stored as a string and parsed here; unset gives 0, and a
      // non-numeric value throws NumberFormatException, which the IOException handler does not
      // catch.
      jsonObject.put("delayed_days", Integer.parseInt(preferences.getString("settings_delayed_restore", "0")));
      String content = jsonObject.toJSONString();
      File infoFile = new File(archiveDirectory, "countryside_dandelion.json");
      // The whole JSON document is encrypted as one string, and no key aliasing is applied to this
      // file.
      FileCollector.writeString(infoFile, CryptoUtils.encryptAes(noteKey, content), "UTF-8");
    } catch (IOException e) {
      LogUtils.d("Failed to backup basic info. ");
    }
  }

  /**
   * When enabled, writes each inspiration to inspiration/<id>.json with its content AES-encrypted
   * and its field names aliased; image files are handled by backupInspirationImagesIfEnabled.
   */
  public static void backupInspirations(File archiveDirectory, boolean inspirationsBackup) {
    if (inspirationsBackup) { // Backup inspiration notes text
      for (CreekInspiration inspiration : NoteRepository.getInstance(true).getInspirationList()) {
        File inspirationFile = new File(archiveDirectory, "inspiration/" + inspiration.getId() + ".json");
        // Re-derived on every iteration; readInspiration builds the same bytes for decryption.
        inspirationKey =
          ("c8b5niw" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "yo0m")
            .getBytes(StandardCharsets.UTF_8);
        // Changes the repository's object in place; null content is stored as an empty string
        // instead of being encrypted.
        inspiration.setContent(
          inspiration.getContent() != null
            ? CryptoUtils.encryptAes(inspirationKey, inspiration.getContent())
            : "");
        String content = JSON.toJSONString(inspiration);
        content =
          translateKeys(
            content,
            new String[] {
              "id", "content", "image_path", "updateTime"
            },
            new String[] {
              "moon", "dragonfly", "peanut", "lake_water"
            },
            inspirationKeyMap);
        String imageFilePath = archiveDirectory.getPath();
        String imageFileName = FileNameUtils.getFileName(inspiration.getImagePath());

        try {
          FileCollector.writeString(inspirationFile, content, "UTF-8");
        } catch (IOException e) {
          LogUtils.d("Failed to backup inspiration: " + inspiration.getId());
        }
      }
    }
  }

  /**
   * Copies every attachment into a subfolder named after the app's storage directory, which is the
   * name importAttachments looks for. The return value says whether the step ran, not whether
   * every file was found.
   */
  public static boolean backupAttachmentsIfEnabled(
    File archiveDirectory, BackupNotifier notifier, boolean isBackupAttachments) {
    if (isBackupAttachments) {
      backupAttachments(
        notifier,
        new File(archiveDirectory, AttachmentUtils.getStorageDir().getName()),
        NoteRepository.getInstance().getAllAttachments(),
        null);
      return true;
    }
    return false;
  }

  /**
   * Copies inspiration images into inspiration/images, the folder importInspirationImages reads;
   * like the attachment variant, it reports only whether the step ran.
   */
  public static boolean backupInspirationImagesIfEnabled(
    File archiveDirectory, boolean isBackupAttachments) {
    if (isBackupAttachments) {
      final File inspirationDirectory = new File(archiveDirectory, "inspiration/images");

      // The cast requires the repository to return an ArrayList; any other List type throws
      // ClassCastException here.
      final ArrayList<CreekInspiration> inspirations =
        (ArrayList<CreekInspiration>)
          NoteRepository.getInstance().getInspirationList();

      backupInspirationImages(inspirationDirectory, inspirations, null);
      return true;
    }
    return false;
  }

  /**
   * Writes every attachment file described in {@code attachments} into the {@code outputDir}, then
   * copies those {@code orphanImages} that are not among the attachments.
   *
   * @param notifier receives the progress, may be null
   * @param outputDir the folder into which the attachments should be written
   * @param attachments the attachments to write
   * @param orphanImages further images to copy, may be null
   * @return true if all files were found, false if some files were missing and were skipped
   */
  @SuppressLint("CheckResult")
  public static boolean backupAttachments(
    BackupNotifier notifier,
    final File outputDir,
    final List<Attachment> attachments,
    List<Attachment> orphanImages) {

    // A null orphan list becomes empty, so the Observable below emits nothing.
    orphanImages = orphanImages != null ? orphanImages : Collections.emptyList();

    int attachmentCount = 0;
    int brokenAttachmentCount = 0;
    boolean success = true;

    // Each attachment is opened through the content resolver and written under the file name of
    // its uri path; a missing source is counted as broken, and the loop continues with the next
    // one.
    for (Attachment attachment : attachments) {
      try {
        AttachmentUtils.writeStream(outputDir,
          FileNameUtils.getFileName(attachment.getUriPath()),
          DalnovioNotes.getAppContext().getContentResolver()
            .openInputStream(attachment.getUri()));
        attachmentCount++;
        LogUtils.e("菠萝："+attachment.getUriPath());

      } catch (FileNotFoundException e) {
        LogUtils.w("Attachment not found during backup: " + attachment.getUriPath());
        brokenAttachmentCount++;
        success = false;
      }

      // Example: with 10 attachments, after the fourth one where one was missing, attachmentCount
      // is 3 and brokenAttachmentCount is 1. The notifier then shows the capitalized attachments
      // label, then "3/10", then "(1 " plus the broken label and ")".
      String brokenCountLabel =
        brokenAttachmentCount > 0
          ? " ("
          + brokenAttachmentCount
          + " "
          + DalnovioNotes.getAppContext().getString(R.string.broken)
          + ")"
          : "";

      // Progress is reported after every attachment, broken ones included, but the counter only
      // counts successful writes.
      if (notifier != null) {
        notifier.update(
          NoteTextUtils.capitalize(DalnovioNotes.getAppContext().getString(R.string.attachments))
            + " "
            + attachmentCount
            + "/"
            + attachments.size()
            + brokenCountLabel);
      }
    }

    // Orphans equal to an attachment are skipped because the loop above already wrote them; no
    // scheduler is set, so the copies run synchronously on the calling thread.
    Observable.fromIterable(orphanImages)
      .filter(image -> !attachments.contains(image))
      .forEach(image -> copyAttachment(outputDir, image));

    return success;
  }

  /**
   * Assigns the shared alias arrays, then writes each note returned by getAllNotes(false),
   * choosing a writer per note from two flags in the export options JSON.
   */
  public static void backupNotes(
    File archiveDirectory,
    String preferenceExportOptions,
    boolean backupNotes,
    byte[] key) {
    if (backupNotes) {
      // There are nineteen names, paired index by index with the aliases below. attachmentsListOld
      // comes before attachmentsList, so translateKeys rewrites the longer key first and the
      // shorter name cannot split it.
      keyNames =
        new String[] {
          "title",
          "content",
          "lastModification",
          "creation",
          "_id",
          "archived",
          "trashed",
          "collected",
          "checklist",
          "locked",
          "reminderFired",
          "attachmentsListOld",
          "passwordChecked",
          "mime_type",
          "uriPath",
          "description",
          "attachmentsList",
          "size",
          "length"
        };
      keyAliases =
        new String[] {
          "荔枝",
          "西瓜",
          "板栗",
          "樱桃",
          "龙眼",
          "葡萄",
          "砂糖橘",
          "火龙果",
          "椰子",
          "柿子",
          "猕猴桃",
          "枣子",
          "杏子",
          "油桃",
          "柠檬",
          "莲雾",
          "草莓",
          "石榴",
          "甘蔗"
        };

      // Exporting notes from database
      for (Note note : NoteRepository.getInstance(true).getAllNotes(false)) {
        // The options are parsed again for every note. Text plus media picks the full encrypted
        // writer, and media alone drops the text; any other combination, including both flags
        // false, writes text only.
        JSONObject preferenceJson = JSON.parseObject(preferenceExportOptions);
        boolean isBackupText = preferenceJson.getBoolean("backup_note_text");
        boolean isBackupFile = preferenceJson.getBoolean("backup_note_media_file");
        if (isBackupText && isBackupFile) {
          backupEncryptedNote(archiveDirectory, note, key);
        } else if (isBackupFile) {
          backupMediaOnlyNote(archiveDirectory, note);
        } else {
          backupNoteText(archiveDirectory, note, key);
        }
      }
    }
  }

  /**
   * Encrypts a non-empty title and content in place with the given key, then writes the whole
   * note, attachment list included, to <id>.json.
   */
  public static void backupEncryptedNote(File archiveDirectory, Note note, byte[] key) {
    if (!TextUtils.isEmpty(note.getContent())) {
      note.setContent(CryptoUtils.encryptAes(key, note.getContent()));
    }

    if (!TextUtils.isEmpty(note.getTitle())) {
      note.setTitle(CryptoUtils.encryptAes(key, note.getTitle()));
    }

    final File outputFile = noteFile(archiveDirectory, note);
    try {
      String content = JSON.toJSONString(note);
      content = translateKeys(content, keyNames, keyAliases, noteKeyMap);
      FileCollector.writeString(outputFile, content, "UTF-8");
    } catch (IOException e) {
      LogUtils.d("Failed to backup note: " + note.get_id());
    }
  }

  /**
   * Blanks the title and content, and writes the note only when it has attachments; a note without
   * attachments produces no file.
   */
  public static void backupMediaOnlyNote(File archiveDirectory, Note note) {
    note.setTitle("");
    note.setContent("");
    final File outputFile = noteFile(archiveDirectory, note);
    if (!note.getAttachmentsList().isEmpty()) {
      try {
        String content = JSON.toJSONString(note);
        content = translateKeys(content, keyNames, keyAliases, noteKeyMap);
        FileCollector.writeString(outputFile, content, "UTF-8");
      } catch (IOException e) {
        LogUtils.d("Failed to backup note: " + note.get_id());
      }
    }
  }

  /**
   * Handles only notes with a non-empty title or content. It encrypts both fields, empties the
   * attachment list so no media references are stored, then writes <id>.json.
   */
  public static void backupNoteText(File archiveDirectory, Note note, byte[] key) {
    if (!note.getTitle().isEmpty() || !note.getContent().isEmpty()) {
      if (!TextUtils.isEmpty(note.getContent())) {
        note.setContent(CryptoUtils.encryptAes(key, note.getContent()));
      }

      if (!TextUtils.isEmpty(note.getTitle())) {
        note.setTitle(CryptoUtils.encryptAes(key, note.getTitle()));
      }

      if (!note.getAttachmentsList().isEmpty()) {
        note.getAttachmentsList().clear();
      }

      final File outputFile = noteFile(archiveDirectory, note);
      try {
        String content = JSON.toJSONString(note);
        content = translateKeys(content, keyNames, keyAliases, noteKeyMap);
        FileCollector.writeString(outputFile, content, "UTF-8");
      } catch (IOException e) {
        LogUtils.d("Failed to backup note: " + note.get_id());
      }
    }
  }

  /**
   * Shared by the three note writers, so all of them name a note's file after its id.
   */
  public static File noteFile(File targetDir, Note note) {
    return new File(targetDir, note.get_id() + ".json");
  }

  /**
   * Saves the attachment under the last path segment of its uri inside {@code outputDir}.
   */
  public static void copyAttachment(final File outputDir, final Attachment attachment) throws Throwable {
    final File destination =
      new File(outputDir.getAbsolutePath(), attachment.getUri().getLastPathSegment());

    AttachmentUtils.saveToPath(DalnovioNotes.getAppContext(), destination.getAbsolutePath());
  }

  /**
   * The suppression covers the Disposable returned by forEach below, which is ignored.
   */
  @SuppressLint("CheckResult")
  public static boolean backupInspirationImages(
    File archiveDirectory,
    List<CreekInspiration> inspirations,
    List<CreekInspiration> orphanImages) {

    orphanImages = orphanImages != null ? orphanImages : Collections.emptyList();
    boolean success = true;

    // Inspirations without an image path are skipped; a missing image file sets success to false,
    // but the loop continues.
    for (CreekInspiration inspiration : inspirations) {
      try {
        if (inspiration.getImagePath() != null) {

          // For a content uri, the file name comes from the path PictureFileUtils resolves and the
          // stream is opened from the uri itself; a plain path is used directly as the name and
          // opened as a file uri.
          AttachmentUtils.writeStream(
            archiveDirectory,
            FileNameUtils.getFileName(
              PictureMimeType.isContent(inspiration.getImagePath())
                ? PictureFileUtils.getPath(
                DalnovioNotes.getAppContext(), Uri.parse(inspiration.getImagePath()))
                : inspiration.getImagePath()),
            DalnovioNotes.getAppContext()
              .getContentResolver()
              .openInputStream(
                PictureMimeType.isContent(inspiration.getImagePath())
                  ? Uri.parse(inspiration.getImagePath())
                  : Uri.fromFile(new File(inspiration.getImagePath()))));
        }
      } catch (FileNotFoundException e) {
        LogUtils.w("Inspiration image not found during backup: " + inspiration.getImagePath());
        success = false;
      }
    }

    // Orphan images equal to an inspiration in the list were already written above, so only the
    // others are copied, synchronously.
    Observable.fromIterable(orphanImages)
      .filter(image -> !inspirations.contains(image))
      .forEach(image -> copyInspirationImage(archiveDirectory, image));

    return success;
  }

  public static void copyInspirationImage(File outputDir, final CreekInspiration image)
    throws Throwable {
    // Saved under the last path segment of the image path
    final File destination =
      new File(outputDir.getAbsolutePath(), Uri.parse(image.getImagePath()).getLastPathSegment());

    AttachmentUtils.saveToPath(DalnovioNotes.getAppContext(), destination.getAbsolutePath());
  }

  /**
   * Reads each file whose name matches the thirteen-digit pattern through readNote, which may also
   * save it; notes that are empty and not saved are still returned in the list.
   */
  public static List<Note> readNotes(File directory, boolean dbUpdate, boolean isBasicEncrypt) {
    List<Note> notes = new ArrayList<>();
    final List<File> files = FileCollector.listFiles(directory, new RegexFilter("\\d{13}.json"), ArchiveRules.DEFAULT);

    for (File file : files) {
      Note note = readNote(file, dbUpdate, isBasicEncrypt);
      notes.add(note);
    }
    return notes;
  }

  /**
   * Looks inside the inspiration subfolder for file names of one to five digits, the layout
   * backupInspirations writes; each file is read, saved and collected.
   */
  public static List<CreekInspiration> readInspirations(File directory) {
    List<CreekInspiration> inspirations = new ArrayList<>();
    directory =
      new File(directory, "inspiration");
    final List<File> files = FileCollector.listFiles(directory, new RegexFilter("\\d{1,5}.json"), ArchiveRules.DEFAULT);
    for (File file : files) {
      CreekInspiration inspiration = importInspiration(file);
      inspirations.add(inspiration);
    }
    return inspirations;
  }

  /**
   * Saves the note's category, then saves the note when it has text or attachments. With dbUpdate
   * true, readNoteFromFile has already decrypted the text and called updateNote, and this call
   * saves the same object again; with dbUpdate false, the text is saved exactly as read from the
   * file.
   */
  public static Note readNote(File file, boolean dbUpdate, boolean isBasicEncrypt) {
    Note note = readNoteFromFile(file, dbUpdate, isBasicEncrypt);

    // Import the note's category if it has one
    if (note.getCategory() != null) {
      NoteRepository.getInstance().updateCategory(note.getCategory());
    }
    // Save note to database
    if (!TextUtils.isEmpty(note.getContent())
      || !TextUtils.isEmpty(note.getTitle())
      || !note.getAttachmentsList().isEmpty()) {
      NoteRepository.getInstance().updateNote(note, false);
    }
    return note;
  }

  /**
   * Reads the file written by backupBasicInfo by decrypting the whole body with the same derived
   * key and parsing it; an empty decryption result or a read failure gives null.
   */
  public static JSONObject readNoteJson(File noteFile) {
    noteKey = ("kby5n61" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "kz51")
      .getBytes(StandardCharsets.UTF_8);
    try {
      String body = FileCollector.readString(noteFile, "UTF-8");
      String body2 = CryptoUtils.decryptAesNullSafe(noteKey, body);
      if (!TextUtils.isEmpty(body2)) {
        JSON.parseObject(body2);
        return JSON.parseObject(body2);
      }
    } catch (IOException e) {
      LogUtils.e("Error parsing note json");
    }
    return null;
  }

  /**
   * Returns the note_version value after renaming the valley and goldfish aliases to their field
   * names; the body is parsed as read, and an empty file or a read error gives null.
   */
  public static String readNoteVersion(File noteFile) {
    String[] names = new String[]{"note_version", "note_encryption_type"};
    String[] classAliases = new String[]{"valley", "goldfish"};
    noteKey = ("kby5n61" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "kz51")
      .getBytes(StandardCharsets.UTF_8);
    try {
      String body = FileCollector.readString(noteFile, "UTF-8");
      // The arguments are swapped relative to writing: the aliases are the search strings and the
      // field names are the replacements.
      body = translateKeys(body, classAliases, names, basicInfoKeyMap);
      if (!TextUtils.isEmpty(body)) {
        return JSON.parseObject(body).getString("note_version");
      }
    } catch (IOException e) {
      LogUtils.e("Error parsing note json");
    }
    return null;
  }

  /**
   * True when no element of the list equals the image, so the result depends on how Attachment
   * defines equals.
   */
  public static boolean notInList(List<Attachment> attachments, Attachment image) throws Throwable {
    return !attachments.contains(image);
  }

  public static boolean notInInspirationList(
    List<CreekInspiration> images, CreekInspiration image) throws Throwable {
    return !images.contains(image);
  }


  /**
   * Restores the alias arrays, picks a decryption key, renames aliases back to field names and
   * builds a Note. When dbUpdate is set and the note has text or attachments, it decrypts the text
   * and saves the note. A read error returns an empty Note instead of throwing.
   */
  public static Note readNoteFromFile(File file, boolean dbUpdate, boolean isBasicEncrypt) {
    keyNames =
      new String[]{
        "title",
        "content",
        "lastModification",
        "creation",
        "_id",
        "archived",
        "trashed",
        "collected",
        "checklist",
        "locked",
        "reminderFired",
        "attachmentsListOld",
        "passwordChecked",
        "mime_type",
        "uriPath",
        "description",
        "attachmentsList",
        "size",
        "length"
      };
    keyAliases =
      new String[]{
        "荔枝",
        "西瓜",
        "板栗",
        "樱桃",
        "龙眼",
        "葡萄",
        "砂糖橘",
        "火龙果",
        "椰子",
        "柿子",
        "猕猴桃",
        "枣子",
        "杏子",
        "油桃",
        "柠檬",
        "莲雾",
        "草莓",
        "石榴",
        "甘蔗"
      };
    // isBasicEncrypt selects between two string resources, each with its own fixed prefix and
    // suffix. The chosen bytes must equal the key that was passed to backupNotes when the file was
    // written.
    if (isBasicEncrypt) {
      noteTextKey = ("ba4m3wl" + DalnovioNotes.getAppContext().getString(R.string.puppet_backup_key) + "no71")
        .getBytes(StandardCharsets.UTF_8);
    } else {
      noteTextKey = ("b8buc7d" + DalnovioNotes.getAppContext().getString(R.string.cloud_backup_key) + "g7h5")
        .getBytes(StandardCharsets.UTF_8);
    }

    // Builds alias-to-name entries, the reverse of the name-to-alias entries translateKeys stores
    // when writing.
    for (int i = 0; i < keyAliases.length; i++) {
      noteKeyMap.put(keyAliases[i], keyNames[i]);
    }
    try {
      Note note = new Note();

      String body = FileCollector.readString(file, "UTF-8");
      // This is plain substring replacement over the whole body, so an alias that appears inside a
      // value is rewritten too.
      for (String s : keyAliases) {
        if (body.contains(s)) {
          body = body.replace(s, Objects.requireNonNull(noteKeyMap.get(s)));
        }
      }
      if (!TextUtils.isEmpty(body)) {
        note.buildFromJson(body);

        if (dbUpdate
          && (!TextUtils.isEmpty(note.getContent())
          || (!TextUtils.isEmpty(note.getTitle()))
          || !note.getAttachmentsList().isEmpty())) {
          // Only non-empty fields are decrypted, matching the writers, which encrypt only
          // non-empty fields.
          if (!TextUtils.isEmpty(note.getContent())) {
            note.setContent(CryptoUtils.decryptAesNullSafe(noteTextKey, note.getContent()));
          }

          if (!TextUtils.isEmpty(note.getTitle())) {
            note.setTitle(CryptoUtils.decryptAesNullSafe(noteTextKey, note.getTitle()));
          }

          //Save note to db
          NoteRepository.getInstance().updateNote(note, false);
        }
      }
      return note;
    } catch (IOException e) {
      LogUtils.e("Error parsing note json");
      return new Note();
    }
  }

  /**
   * Stores each pair names[i] to classAliases[i] in the map, then replaces every occurrence of
   * each name in the input, in array order, with its alias. Writers pass field names first;
   * readers pass aliases first. Example: {"id":3,"name":"x"} with names {id,name} and aliases
   * {reed,seaweed} becomes {"reed":3,"seaweed":"x"}. Matching is on plain substrings anywhere in
   * the text, values included, and classAliases must be at least as long as names.
   */
  public static String translateKeys(String input, String[] names, String[] classAliases, Map<String, String> map) {
    String jsonString = input;
    for (int i = 0; i < names.length; i++) {
      map.put(names[i], classAliases[i]);
    }

    for (String key : names) {
      if (jsonString.contains(key)) {
        jsonString = jsonString.replace(key, Objects.requireNonNull(map.get(key)));
      }
    }
    return jsonString;
  }

  /**
   * Reverses the account aliases used by backupAccounts and builds a GrapeAccount; an empty body
   * gives a blank account, and a read error returns a new empty one.
   */
  public static GrapeAccount readAccount(File file) {
    String[] names =
      new String[]{
        "id",
        "name",
        "account",
        "password",
        "category",
        "remark"
      };
    String[] classAliases =
      new String[]{
        "reed",
        "seaweed",
        "cactus",
        "eagle",
        "broccoli",
        "owl"
      };
    accountKey = ("b8buc7d" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "i9t5")
      .getBytes(StandardCharsets.UTF_8);
    try {
      GrapeAccount accountItem = new GrapeAccount();
      String body = FileCollector.readString(file, "UTF-8");
      body = translateKeys(body, classAliases, names, accountKeyMap);
      if (!TextUtils.isEmpty(body)) {
        accountItem.buildFromJson(body);

      }
      return accountItem;
    } catch (IOException e) {
      LogUtils.e("Error parsing account json");
      return new GrapeAccount();
    }
  }

  /**
   * Reads files in the codebook subfolder whose names have one to five digits, and saves each one
   * through importAccount.
   */
  public static List<GrapeAccount> importAccounts(File file) {
    List<GrapeAccount> accountList = new ArrayList<>();
    file = new File(file, "codebook");
    final List<File> files = FileCollector.listFiles(file, new RegexFilter("\\d{1,5}.json"), ArchiveRules.DEFAULT);
    for (File f : files) {
      accountList.add(importAccount(f));
    }
    return accountList;
  }

  public static GrapeAccount importAccount(File file) {
    GrapeAccount accountItem = readAccount(file);
    NoteRepository.getInstance().updateGrapeAccount(accountItem);
    return accountItem;
  }

  public static CreekInspiration importInspiration(File file) {
    CreekInspiration inspiration = readInspiration(file);
    NoteRepository.getInstance().updateCreekInspiration(inspiration);
    return inspiration;
  }

  /**
   * Import attachments from the backup folder named like the app's attachment storage directory
   * into that storage directory.
   *
   * @param attachmentsDirectory Backup directory that holds the attachments folder
   */
  public static boolean importAttachments(File attachmentsDirectory) {
    boolean success = true;

    final File localDir = AttachmentUtils.getStorageDir();
    // The backup subfolder name is taken from the local storage directory, matching what
    // backupAttachmentsIfEnabled writes.
    attachmentsDirectory = new File(attachmentsDirectory, localDir.getName());
    LogUtils.e("attachment file name: " + localDir.getName());

    // A backup without this folder has nothing to import, which counts as success.
    if (!attachmentsDirectory.exists()) {
      return true;
    }

    final List<File> files = FileCollector.listFiles(attachmentsDirectory, ArchiveFilters.allFiles(), ArchiveRules.DEFAULT);
    // Declared outside the loop so the catch block can log the name of the file being copied.
    File file = null;
    for (File f : files) {
      try {
        file = f;

        // Each file is copied into the storage directory; a failure sets the result to false, but
        // the remaining files are still copied.
        FileCollector.copyFile(file, localDir, true);

      } catch (IOException e) {
        LogUtils.e("Error importing the attachment " + file.getName());
        success = false;
      }
    }

    return success;
  }

  /**
   * Reverses the aliases used by backupInspirations, builds the entity, and decrypts its content
   * with the re-derived inspiration key; null content becomes an empty string.
   */
  public static CreekInspiration readInspiration(File file) {
    String[] names =
      new String[]{
        "id",
        "content",
        "image_path",
        "updateTime"
      };
    String[] classAliases = new String[]{
      "moon",
      "dragonfly",
      "peanut",
      "lake_water"
    };
    inspirationKey = ("c8b5niw" + DalnovioNotes.getAppContext().getString(R.string.grape_account_key) + "yo0m")
      .getBytes(StandardCharsets.UTF_8);
    try {
      CreekInspiration inspiration = new CreekInspiration();
      String body = FileCollector.readString(file, "UTF-8");
      body = translateKeys(body, classAliases, names, inspirationKeyMap);
      if (!TextUtils.isEmpty(body)) {
        inspiration.buildFromJson(body);
        inspiration.setContent(
          inspiration.getContent() != null
            ? CryptoUtils.decryptAes(inspirationKey, inspiration.getContent())
            : "");
      }
      return inspiration;
    } catch (IOException e) {
      LogUtils.e("Error parsing note json");
      return new CreekInspiration();
    }
  }

  /**
   * Copies files from inspiration/images into the same storage directory used for attachments; a
   * missing folder returns true, and a failed copy sets false without stopping the loop.
   */
  public static boolean importInspirationImages(File sourceDirectory) {
    boolean success = true;

    final File localDir = AttachmentUtils.getStorageDir();
    sourceDirectory = new File(sourceDirectory, "inspiration/images");
    LogUtils.e("inspiration file name: " + localDir.getName());

    if (!sourceDirectory.exists()) {
      return true;
    }

    final List<File> files = FileCollector.listFiles(sourceDirectory, ArchiveFilters.allFiles(), ArchiveRules.DEFAULT);
    File file = null;
    for (File f : files) {
      try {
        file = f;
        FileCollector.copyFile(file, localDir, true);
      } catch (IOException e) {
        LogUtils.e("Error importing the attachment " + file.getName());
        success = false;
      }
    }
    return success;
  }
}
