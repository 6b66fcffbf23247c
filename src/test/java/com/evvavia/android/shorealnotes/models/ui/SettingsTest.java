/*
 * Robolectric tests that drive the app's settings screens and check what each preference stores,
 * shows or starts. Each test builds SettingsActivity through openSettings, moves into a sub-screen
 * with openScreen and clicks preferences. It idles the main looper so posted dialogs and clicks
 * run, then asserts on the shared preferences file, toasts, started activities or services, and
 * the note repository. Work that finishes later (backup, restore, archiving, cache clearing) is
 * awaited by waitFor, which idles the looper and sleeps between checks until its condition holds.
 * The one shared field is the WebDAV test's HttpServer, which holds uploads in memory and is
 * stopped after every test.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.models.entity.GrapeAccount;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.dalnovio.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import app.backup.BackupRestoreHelper;
import app.backup.RestoreBackupTask;
import app.theme.ThemeStore;
import app.data.NoteRepository;
import app.ui.dialog.MessageFragment;
import app.util.PatternLockHelper;
import me.zhanghai.android.patternlock.PatternView;

/**
 * The Robolectric runner gives each test method a new Application, which is why freshProcess runs
 * again before every test.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Backup scope handed to startLocalBackup and prepareCloudBackup: only backup_note_text is
     * true, and the other three parts are false.
     */
    private static final String SCOPE = "{\"backup_note_text\":true,\"backup_note_media_file\":false,"
            + "\"backup_inspiration\":false,\"backup_codebook\":false}";

    /**
     * Set only by startWebDav and left null by every other test, so stopServer checks for null
     * first.
     */
    private HttpServer server;

    /**
     * On a device utilcode's own content provider initialises it at start; the host starts no
     * providers. Each test has a new application, so the repository is opened on its database.
     */
    @Before
    public void freshProcess() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        NoteRepository.getInstance(true);
    }

    @After
    public void stopServer() {
        // stop(0) closes the listener at once, without waiting for exchanges still in progress.
        if (server != null) {
            server.stop(0);
        }
    }

    // ---- opening the settings ----

    @Test
    public void mainScreenSettingsButtonOpensSettingsWithEveryScreenTheFragmentLooksUp() {
        // Goes through the launcher and its first-start dialog to reach MainActivity.
        Activity main = reachMainScreen();
        main.findViewById(R.id.settings_button).performClick();
        // Robolectric only records the intent from the click and does not create the activity, so
        // openSettings builds it from that same intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = openSettings(started);
        SettingsFragment root = settingsFragment(settings);
        AppStart.visibleTexts(settings);
        // after its first layout the screen paints the window's status bar with its dark gradient
        assertTrue(settings.getWindow().getDecorView().findViewById(android.R.id.statusBarBackground)
                .getBackground() instanceof GradientDrawable);
        // Keys are gathered from the root screen and from every sub-screen into one set, so the
        // later check does not record which screen holds a key.
        Set<String> keys = new HashSet<>();
        collectKeys(root.getPreferenceScreen(), keys);
        for (String sub : new String[]{"settings_backup", "settings_cloud_backup", "settings_backup_password",
                "settings_general", "settings_navigation", "settings_management", "settings_notifications",
                "settings_data", "settings_membership_management"}) {
            // Each sub-screen is opened from the root, so the back stack must return to the root
            // before the next key is looked up there.
            SettingsFragment screen = openScreen(settings, sub);
            assertNotNull(sub, screen.getPreferenceScreen());
            collectKeys(screen.getPreferenceScreen(), keys);
            // Pops the sub-screen so the fragment tagged fragment_settings is the root again for
            // the next openScreen.
            settings.getSupportFragmentManager().popBackStackImmediate();
        }
        // Every listed key must turn up somewhere in the collected set; a missing one fails with
        // the key as its message.
        for (String key : Arrays.asList("account_settings", "auto_archiving_duration", "backup_password_settings",
                "cherry_divider", "clear_cache", "cloud_data_backup", "cloud_data_recover", "fab_button_color",
                "list_text_color", "nav_top_text_color", "navigation_top_text", "operate_guide",
                "remove_backup_password", "settings_auto_renewal_agreement", "settings_colors_app",
                "settings_delayed_restore", "settings_delete_backups", "settings_edit", "settings_export_data",
                "settings_feedback", "settings_import_data", "settings_language",
                "settings_membership_service_agreement", "settings_notification_ringtone",
                "settings_password", "settings_password_access",
                "settings_password_protection", "settings_share_backup", "settings_statistics",
                "settings_storage_location", "settings_subscription_detail", "theme_color", "title_gravity_left",
                "user_announcement", "enable_auto_archiving", "settings_about")) {
            // The key is the assertion message, so a failure names the missing preference.
            assertTrue(key, keys.contains(key));
        }
    }

    // ---- what each preference does ----

    @Test
    public void generalScreenStoresThemeListTextAndFabColoursTitleGravityAndColourMode() {
        // The language is stored before the screen opens, so the summary shows it from the start.
        prefs().edit().putString("settings_language", "zh_HK").apply();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment general = openScreen(settings, "settings_general");
        ListPreference language = general.findPreference("settings_language");
        // The summary must be the entry label at the index of the stored value; if zh_HK were not
        // a value, findIndexOfValue gives -1 and the array access throws.
        assertEquals(language.getEntries()[language.findIndexOfValue("zh_HK")], language.getSummary());

        // theme colour: a preset picked from the theme dialog becomes the primary colour on confirm
        general.findPreference("theme_color").performClick();
        // Dialogs are shown through posted messages, so the looper is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog theme = ShadowDialog.getLatestDialog();
        // Pressing cancel here brings up a second dialog; its positive button is pressed before
        // confirm is pressed on the first one.
        theme.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        theme.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirm the stored primary colour must be the preset #BFEFFF.
        assertEquals(Color.parseColor("#BFEFFF"), ThemeStore.getPrimaryColor(settings));

        // list text colours: the picker's red for the text, the green choice for the time
        general.findPreference("list_text_color").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog listColours = ShadowDialog.getLatestDialog();
        // Only the green choice is clicked; the text colour stays at the picker's red, as the two
        // assertions below expect.
        listColours.findViewById(R.id.green_button).performClick();
        listColours.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 0 makes a missing key fail, because 0 differs from both expected colours.
        assertEquals(Color.RED, prefs().getInt("note_list_text_color", 0));
        assertEquals(Color.parseColor("#27BF11"), prefs().getInt("note_time_text_color", 0));

        // fab colour: the picker's colour is stored as the fab tint
        general.findPreference("fab_button_color").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, prefs().getInt("fab_button_tint", 0));

        // title gravity: the switch stores its new state
        boolean left = prefs().getBoolean("title_gravity_left", false);
        general.findPreference("title_gravity_left").performClick();
        // The default is the old value, so an unstored key returns left and fails against !left.
        assertEquals(!left, prefs().getBoolean("title_gravity_left", left));

        // An empty suffix means the summary must equal the chosen entry's label exactly.
        chooseAndCheck(general, "settings_colors_app", "");

        // the main list paints its add button with the stored tint
        NotesListFragment list = findFragment((MainActivity) reachMainScreen(), NotesListFragment.class);
        // The stored fab_button_tint is red, and the main button's GradientDrawable must carry
        // that colour as its default.
        assertEquals(Color.RED, ((GradientDrawable) list.binding.fabMenu.mainButton.getBackground())
                .getColor().getDefaultColor());
    }

    @Test
    public void navigationTopTextAndItsColourAreStoredAndShownAtopTheDrawer() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment navigation = openScreen(settings, "settings_navigation");
        // Chooses the entry other than the one shown; the assertion further down expects the value
        // this leaves stored to be black.
        chooseAndCheck(navigation, "nav_top_text_color", "");

        navigation.findPreference("navigation_top_text").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog texts = (AlertDialog) ShadowDialog.getLatestDialog();
        // confirmed with no row picked: a hint, nothing stored
        texts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(2131887212), latestToast());
        // The key stays absent, so getString returns the given default of null.
        assertEquals(null, prefs().getString("prefs_navigation_text", null));

        navigation.findPreference("navigation_top_text").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        texts = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = texts.getListView();
        // Clicks row 1 of the single-choice list with a freshly built row view, checking it as a
        // tap would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        texts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is the label text at index 1 of navigation_text_labels, not its index.
        String label = settings.getResources().getStringArray(R.array.navigation_text_labels)[1];
        assertEquals(label, prefs().getString("prefs_navigation_text", null));

        // the drawer's top shows the picked text in the picked colour (black)
        NavigationDrawerFragment drawer = NotesListTest.drawer((MainActivity) reachMainScreen());
        assertEquals("black", prefs().getString("nav_top_text_color", null));
        // The drawer's title shows the stored label and uses Color.BLACK, matching the stored
        // "black".
        assertEquals(label, drawer.binding.titleText.getText().toString());
        assertEquals(Color.BLACK, drawer.binding.titleText.getCurrentTextColor());
    }

    @Test
    public void dataScreenStoresArchivingDurationClearsTheCacheAndCountsNotesInStatistics() throws IOException {
        List<String> titles = makeNotes();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment data = openScreen(settings, "settings_data");
        // a note untouched for ten days is kept under the shown year and archived under a week
        Note old = new Note();
        old.setTitle("Old list");
        old.setContent("milk");
        old.setLastModification(System.currentTimeMillis() - 10 * 86400000L);
        NoteRepository.getInstance().updateNote(old, false);
        // With the duration in force before the change, the ten-day-old note is not outdated yet.
        assertTrue(NoteRepository.getInstance().getNotesOutdated().isEmpty());
        // Chooses the other duration entry, which must store one_week, so the ten-day-old note now
        // counts as outdated.
        chooseAndCheck(data, "auto_archiving_duration", "");
        assertEquals("one_week", prefs().getString("auto_archiving_duration", null));
        // Runs the archiving service as Android would: created, then started with flags 0 and
        // start id 1.
        Robolectric.buildService(com.evvavia.android.shorealnotes.services.AutoArchivingService.class)
                .create().startCommand(0, 1);
        // Polls until the only archived note is "Old list"; the two notes from makeNotes must stay
        // unarchived.
        waitFor(() -> archivedTitles().equals(Arrays.asList("Old list")));

        File cache = app.backup2.AttachmentUtils.getCacheDir(settings);
        File nested = new File(cache, "thumbs");
        // mkdirs returns false if the folder already exists, so isDirectory covers that case.
        assertTrue(nested.mkdirs() || nested.isDirectory());
        assertTrue(new File(nested, "a.jpg").createNewFile());
        // One file sits in a nested folder and one at the top, so clearing must reach both to
        // leave the cache empty.
        assertTrue(new File(cache, "b.tmp").createNewFile());
        data.findPreference("clear_cache").performClick();
        // If the cache folder itself is removed, list() returns null and the lambda throws;
        // waitFor turns that into an immediate failure.
        waitFor(() -> cache.list().length == 0);
        waitFor(() -> "缓存已清理！".equals(latestToast()));

        data.findPreference("settings_statistics").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statistics = ShadowDialog.getLatestDialog();
        // the notes of the shown list (the archived one left out); created within a year: all three
        assertEquals(String.valueOf(titles.size()),
                ((android.widget.TextView) statistics.findViewById(R.id.total_num)).getText().toString());
        // The year count includes the archived "Old list" note, giving 2 + 1 = 3, while the total
        // counts only the two shown notes.
        assertEquals(String.valueOf(titles.size() + 1),
                ((android.widget.TextView) statistics.findViewById(R.id.year_num)).getText().toString());
        // None of the notes have pictures, so the picture count is 0.
        assertEquals("0", ((android.widget.TextView) statistics.findViewById(R.id.pic_num)).getText().toString());
    }

    @Test
    public void theAutoArchivingSwitchMakesTheListStartArchivingOldNotes() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // The switch starts off in a fresh install; one click turns it on, as the next line
        // checks.
        openScreen(settings, "settings_data").findPreference("enable_auto_archiving").performClick();
        assertTrue(prefs().getBoolean("enable_auto_archiving", false));
        Note old = new Note();
        old.setTitle("Old list");
        old.setContent("milk");
        // Last modified 400 days ago, far older than any archiving duration offered.
        old.setLastModification(System.currentTimeMillis() - 400 * 86400000L);
        NoteRepository.getInstance().updateNote(old, false);
        reachMainScreen();
        // getNextStartedService pops the oldest queued service, so the archiving service must be
        // the first one started while reaching the main screen.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.evvavia.android.shorealnotes.services.AutoArchivingService.class.getName(),
                service.getComponent().getClassName());
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settingsFragment(settings).findPreference("settings_about").performClick();
        // The About preference starts AboutActivity instead of opening a sub-screen.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void delayedRestoreSetBeforeABackupRefusesItsRestoreOnAFreshInstall() {
        List<String> titles = makeNotes();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // The suffix is the unit appended to each entry label in the summary; chooseAndCheck
        // strips it before looking the label up.
        chooseAndCheck(openScreen(settings, "settings_backup"), "settings_delayed_restore", "天");
        // The chosen entry stores the value "1".
        assertEquals("1", prefs().getString("settings_delayed_restore", null));
        // Returns to the root screen, whose fragment starts the backup.
        settings.getSupportFragmentManager().popBackStackImmediate();
        SettingsFragment fragment = settingsFragment(settings);
        fragment.startLocalBackup("", "delayed-one", SCOPE);
        shadowOf(Looper.getMainLooper()).idle();
        // The backup is done once its progress dialog is gone or no longer showing.
        waitFor(() -> fragment.progressDialog.getDialog() == null || !fragment.progressDialog.getDialog().isShowing());
        emptyDatabase();

        // installed today: the backup asks for one day of use first
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        restoreLocal(settings, "delayed-one");
        // The refusal is shown as a toast, and no note comes back.
        waitFor(() -> "您使用本app天不满1天,暂无法还原该备份".equals(latestToast()));
        assertTrue(titlesInDatabase().isEmpty());

        // installed two days ago: it comes back
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 2 * 86400000L;
        restoreLocal(settings, "delayed-one");
        waitFor(() -> titlesInDatabase().containsAll(titles));
    }

    @Test
    public void notificationRingtonePickedIsStoredAndOfferedNextTime() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        Preference ringtone = openScreen(settings, "settings_notifications").findPreference("settings_notification_ringtone");
        ringtone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click starts the system ringtone picker; the test plays its part.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        android.net.Uri tone = android.net.Uri.parse("content://media/internal/audio/media/7");
        // Delivers the picker's result to the settings activity as though the user picked that
        // tone.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen URI is stored as its string form.
        assertEquals(tone.toString(), prefs().getString("settings_notification_ringtone", null));

        ringtone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next picker is opened with the stored tone passed as the existing choice.
        assertEquals(tone, shadowOf(settings).getNextStartedActivity()
                .getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }

    @Test
    public void guideAnnouncementAndAgreementPagesAreShown() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment root = settingsFragment(settings);
        root.findPreference("operate_guide").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each page is a dialog, and it must contain the expected resource string somewhere in its
        // view tree.
        assertNotNull(AppStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(2131887286)));
        root.findPreference("user_announcement").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(2131887471)));

        SettingsFragment membership = openScreen(settings, "settings_membership_management");
        for (String key : Arrays.asList("settings_membership_service_agreement", "settings_auto_renewal_agreement")) {
            membership.findPreference(key).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(UserAgreementActivity.class.getName(), page.getComponent().getClassName());
            // Builds the agreement page from the intent the click queued, so it reads the same
            // load_web_url extra.
            UserAgreementActivity shown = Robolectric.buildActivity(UserAgreementActivity.class, page).setup().get();
            String url = shadowOf((android.webkit.WebView) shown.findViewById(R.id.changelog_webview)).getLastLoadedUrl();
            assertEquals(page.getStringExtra("load_web_url"), url);
            // Both agreements load pages bundled in the app's assets.
            assertTrue(url, url.startsWith("file:///android_asset/web/"));
        }
    }

    @Test
    public void editorSettingsAreStoredWithTheirLabelsAndANewNotesEditorFollowsThem() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        com.evvavia.android.shorealnotes.models.fragment.EditSettingFragment edit = openEditorSettings(settings);
        assertNotNull(edit);
        // Each list preference stores the other entry and shows its label as the summary.
        chooseAndCheck(edit, "edit_page_title_size", "");
        // The test relies on the other entry of max_number_videos being 3; the new editor's limit
        // is checked against it at the end.
        chooseAndCheck(edit, "max_number_videos", "");
        ListPreference font = edit.findPreference("content_font_style");
        choose(edit, "content_font_style", 1);
        // choose picks row 1, so the stored value is entry value 1 and the summary its label.
        assertEquals(font.getEntryValues()[1], prefs().getString("content_font_style", null));
        assertEquals(font.getEntries()[1], font.getSummary());

        // Fresh install: the switch starts off, and one click turns it on for the editor check at
        // the end.
        assertFalse(prefs().getBoolean("title_gravity_left", false));
        edit.findPreference("title_gravity_left").performClick();
        assertTrue(prefs().getBoolean("title_gravity_left", false));

        edit.findPreference("change_page_divider").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dividers = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dividers.getListView();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        dividers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The divider choice is stored as the row position, here 2.
        assertEquals(2, prefs().getInt("selected_divider_item", 0));

        // the picture-ratio switch tells the editor to redraw its attachments
        edit.findPreference("display_ratio").performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, since others may have been sent before it.
        assertEquals("updateAttachment", sent.get(sent.size() - 1).getAction());

        // text obfuscation rules: refused within the first year of use, stored after it
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        obfuscate(edit, "abc", "xyz");
        assertEquals("您使用本app的时间不足一年，暂时无法修改文本混淆规则", latestToast());
        assertEquals(null, prefs().getString("dice_origin_text", null));
        // 400 days of use is past a year, so the same input is stored this time.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 400 * 86400000L;
        obfuscate(edit, "abc", "xyz");
        assertEquals("abc", prefs().getString("dice_origin_text", null));
        assertEquals("xyz", prefs().getString("dice_obfuscated_text", null));

        // the editor of a new note reads them: the title kept to the start, at most three videos
        EditFragment editor = newNoteEditor();
        // The new note's editor allows at most three videos, the value stored above.
        assertEquals(3, editor.maxSelectCount);
        // The mask keeps the horizontal bits together with the relative flag, so the test can
        // compare the result to START exactly.
        assertEquals(android.view.Gravity.START,
                editor.binding2.editText.getGravity() & android.view.Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void theHarmonyFontPickedForTitleAndContentIsLoadedFromTheAppsFontAsset() {
        // commit writes at once, so the screen reads the custom file path when it opens.
        prefs().edit().putString("title_font_style", "/sdcard/Fonts/a.ttf").commit();
        androidx.preference.PreferenceFragmentCompat edit = openEditorSettings(
                openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)));
        // A font file picked earlier is shown as the custom entry and stays stored.
        assertEquals("/sdcard/Fonts/a.ttf", prefs().getString("title_font_style", null));
        for (String key : Arrays.asList("title_font_style", "content_font_style")) {
            ListPreference font = edit.findPreference(key);
            // Picks the row whose entry value is harmony_font; if that value were missing, indexOf
            // would give -1.
            choose(edit, key, Arrays.asList(font.getEntryValues()).indexOf("harmony_font"));
            assertEquals("harmony_font", prefs().getString(key, null));
        }

        EditFragment editor = newNoteEditor();
        for (android.widget.TextView field : Arrays.asList(editor.binding2.editText, editor.contentBinding.editText)) {
            // The typeface shadow records how each face was made, so its family name gives the
            // asset path the font was loaded from.
            org.robolectric.shadows.ShadowLegacyTypeface face = org.robolectric.shadow.api.Shadow.extract(field.getTypeface());
            // The title field and the content field must both use the font from the asset path in
            // this assertion.
            assertEquals("fonts/HarmonyOS_Sans_SC_Light.ttf", face.getFontDescription().getFamilyName());
        }
    }

    /** Settings > Editor, opened from the settings screen. */
    private static com.evvavia.android.shorealnotes.models.fragment.EditSettingFragment openEditorSettings(
            SettingsActivity settings) {
        // The click adds the editor settings fragment under the tag settings_edit once the looper
        // runs.
        settingsFragment(settings).findPreference("settings_edit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (com.evvavia.android.shorealnotes.models.fragment.EditSettingFragment)
                settings.getSupportFragmentManager().findFragmentByTag("settings_edit");
    }

    /** The editor of a new note, opened from the main screen reached from the launcher. */
    private static EditFragment newNoteEditor() {
        MainActivity main = (MainActivity) reachMainScreen();
        // The primary fab opens the editor for a new note.
        findFragment(main, NotesListFragment.class).binding.fabPrimary.performClick();
        AppStart.settle();
        // Returns null if no editor was added under that tag; callers would then fail on first
        // use.
        return (EditFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit");
    }

    /**
     * Picks, in the list preference's own dialog, an entry other than the shown one; checks it is
     * stored and its label (with the suffix) becomes the summary.
     */
    private static void chooseAndCheck(androidx.preference.PreferenceFragmentCompat screen, String key, String suffix) {
        // Works for any list preference with at least two entries whose summary is its label
        // followed by the suffix.
        ListPreference list = screen.findPreference(key);
        int shown = Arrays.asList(list.getEntries()).indexOf(
                list.getSummary().toString().substring(0, list.getSummary().length() - suffix.length()));
        // A summary that matches no entry gives -1 and fails here, with the summary in the
        // message.
        assertTrue(key + " shows " + list.getSummary(), shown >= 0);
        // Chooses row 1 when row 0 is shown, and otherwise row 0. For example, a shown index of 2
        // leads to row 0 being chosen.
        int index = shown == 0 ? 1 : 0;
        choose(screen, key, index);
        // The stored string must be the entry value of the chosen row, and the summary its label
        // with the suffix added back.
        assertEquals(key, list.getEntryValues()[index].toString(), prefs().getString(key, null));
        assertEquals(key, list.getEntries()[index] + suffix, list.getSummary().toString());
    }

    private static void obfuscate(androidx.preference.PreferenceFragmentCompat edit, String origin, String dice) {
        // Opens the editor's text-rule dialog, fills both fields and applies them.
        edit.findPreference("text_obfuscation_rule").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.origin_obfus_setting)).setText(origin);
        ((android.widget.EditText) dialog.findViewById(R.id.dice_obfus_setting)).setText(dice);
        dialog.findViewById(R.id.applyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must close whether the rule is refused or stored; the caller checks which
        // happened.
        assertFalse(dialog.isShowing());
    }

    /** utilcode shows its toasts as a system toast with a view of its own. */
    static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown or its view holds no TextView.
        View text = toast == null ? null : AppStart.findView(toast.getView(), v -> v instanceof android.widget.TextView);
        return text == null ? null : ((android.widget.TextView) text).getText().toString();
    }

    private static void choose(androidx.preference.PreferenceFragmentCompat screen, String key, int index) {
        // Opens the preference's own list dialog.
        screen.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The id passed is the index, and the row view is built fresh from the adapter, as a tap
        // on that row would supply.
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        // Idles again so the work posted by the click, such as storing and closing, runs before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- local backup and restore ----

    @Test
    public void localBackupOfNotesComesBackAfterTheDatabaseIsEmptied() {
        List<String> titles = makeNotes();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment fragment = settingsFragment(settings);
        // The empty first argument and the name are passed straight through; the backup is written
        // under that name.
        fragment.startLocalBackup("", "local-one", SCOPE);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> fragment.progressDialog.getDialog() == null || !fragment.progressDialog.getDialog().isShowing());

        // The database is emptied so that only the restore can bring the titles back.
        emptyDatabase();
        restoreLocal(settings, "local-one");
        waitFor(() -> titlesInDatabase().containsAll(titles));
    }

    @Test
    public void backupPasswordIsSetTwiceAndAskedBeforeRestoreWhichRefusesAWrongOne() {
        // Built with no extras, the activity takes a new password; typing the same six digits
        // twice sets it and finishes.
        PasswordCheckActivity setter = Robolectric.buildActivity(PasswordCheckActivity.class).setup().get();
        type(setter, "246810");
        type(setter, "246810");
        assertTrue(setter.isFinishing());

        List<String> titles = makeNotes();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment fragment = settingsFragment(settings);
        fragment.startLocalBackup("", "locked-one", SCOPE);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> fragment.progressDialog.getDialog() == null || !fragment.progressDialog.getDialog().isShowing());
        emptyDatabase();

        restoreLocal(settings, "locked-one");
        // Restoring a protected backup starts the password check, which carries the backup name,
        // and restores nothing yet.
        Intent ask = waitForStarted(PasswordCheckActivity.class);
        assertEquals("locked-one", ask.getStringExtra("specified_backup_name"));
        assertTrue(titlesInDatabase().isEmpty());

        PasswordCheckActivity check = Robolectric.buildActivity(PasswordCheckActivity.class, ask).setup().get();
        type(check, "135790");
        AppStart.settle();
        // A wrong password leaves the input tip in the subtitle and the database empty.
        assertEquals(check.getString(R.string.password_input_tip), check.binding.subtitleText.getText().toString());
        assertTrue(titlesInDatabase().isEmpty());

        // Resets the input before the right password is typed.
        check.binding.passwordInput.clearPassword();
        type(check, "246810");
        // The right password makes the restore go ahead.
        waitFor(() -> titlesInDatabase().containsAll(titles));
    }

    @Test
    public void deleteBackupsRemovesTheTickedBackupOnly() {
        makeNotes();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment fragment = settingsFragment(settings);
        // Two backups are made one after the other, each waited on before the next starts.
        for (String name : Arrays.asList("keep-one", "drop-one")) {
            fragment.startLocalBackup("", name, SCOPE);
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> fragment.progressDialog.getDialog() == null || !fragment.progressDialog.getDialog().isShowing());
        }
        File dir = app.backup2.AttachmentUtils.getRecommendedBackupDir();
        // Each backup shows up by its name in the recommended backup folder.
        assertTrue(Arrays.asList(dir.list()).containsAll(Arrays.asList("keep-one", "drop-one")));

        // The delete screen needs all-files access and shared storage, which the host does not
        // give by default.
        grantAllFilesAccess();
        openScreen(settings, "settings_backup").findPreference("settings_delete_backups").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choose.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows show the name followed by "(", so the prefix "drop-one(" matches that row and
            // never "keep-one".
            if (String.valueOf(list.getItemAtPosition(i)).startsWith("drop-one(")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the delete service the dialog starts, run as Android runs it
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // One service is started, carrying the ticked backup's name; the next check shows no
        // second one was queued.
        assertEquals("drop-one", service.getStringExtra("backup_name"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);
        // The service is run with the dialog's own intent, created and then started as Android
        // would.
        Robolectric.buildService(com.evvavia.android.shorealnotes.async.NotesDeleteService.class, service)
                .create().startCommand(0, 1);
        waitFor(() -> !new File(dir, "drop-one").exists());
        // The unticked backup is left in place.
        assertTrue(new File(dir, "keep-one").exists());
    }

    @Test
    public void shareBackupWithUnpaidBillingSendsToThePurchasePage() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        grantAllFilesAccess();
        openScreen(settings, "settings_backup").findPreference("settings_share_backup").performClick();
        // With billing unpaid, sharing does not go ahead and the purchase page opens instead.
        assertSentToThePurchasePage(settings);
    }

    // ---- password question ----

    @Test
    public void passwordProtectionWithoutAQuestionOpensTheSetupDialogWhichStoresQuestionAndHashedAnswer() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // With no question stored yet, this click opens the setup dialog instead of the protection
        // screen.
        openScreen(settings, "settings_management").findPreference("settings_password_protection").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PasswordSetupDialog setup = (PasswordSetupDialog) settings.getSupportFragmentManager()
                .findFragmentByTag(PasswordSetupDialog.dialogTag);
        Dialog dialog = setup.getDialog();
        assertTrue(dialog.isShowing());

        // blank input is refused and the dialog stays
        setup.questionField.setText("  ");
        setup.answerField.setText("Rex");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(null, prefs().getString("password_verification_question", null));
        // the question takes no special characters: such an input is dropped whole
        setup.questionField.setText("name@home");
        assertEquals("", setup.questionField.getText().toString());

        // The answer "Rex" typed before is still in its field, so only the question changes.
        setup.questionField.setText("First pet");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("First pet", prefs().getString("password_verification_question", null));
        // The answer is stored as the SHA-256 hex string of its text, and the question as plain
        // text.
        assertEquals(com.blankj.utilcode.util.EncryptUtils.encryptSHA256ToString("Rex"),
                prefs().getString("password_verification_answer", null));
    }

    // ---- pattern lock ----

    @Test
    public void patternSetThroughTheHelperIsAskedForWhenALockedNoteIsOpened() {
        // Four cells: the diagonal from the top-left to the bottom-right, then one step to the
        // left.
        List<PatternView.Cell> pattern = Arrays.asList(PatternView.Cell.of(0, 0), PatternView.Cell.of(1, 1),
                PatternView.Cell.of(2, 2), PatternView.Cell.of(2, 1));
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PatternLockHelper.hasPattern(app));
        PatternLockHelper.savePattern(pattern, app);
        assertTrue(PatternLockHelper.matchesPattern(pattern, app));
        // The first three cells of the saved pattern must not match; only the full pattern does.
        assertFalse(PatternLockHelper.matchesPattern(pattern.subList(0, 3), app));

        Activity main = reachMainScreen();
        Note note = new Note();
        note.setTitle("locked title");
        note.setContent("secret");
        note.setLocked(true);
        // A locked note is saved so that opening it must first ask for the pattern.
        NoteRepository.getInstance().updateNote(note, true);
        NotesListFragment list = findFragment((MainActivity) main, NotesListFragment.class);
        // A bare View is passed as the view the note was opened from.
        list.openNote(note, new View(main));
        Intent started = shadowOf(main).getNextStartedActivity();
        // Opening a locked note starts the pattern check instead of the editor.
        assertEquals(ConfirmPatternActivity.class.getName(), started.getComponent().getClassName());
    }

    // ---- membership ----

    @Test
    public void subscriptionDetailWithUnpaidBillingSendsToThePurchasePageInsteadOfTheMemberJob() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment screen = openScreen(settings, "settings_membership_management");
        // With billing unpaid, the member job does not run and the purchase page opens instead.
        screen.findPreference("settings_subscription_detail").performClick();
        assertSentToThePurchasePage(settings);
    }

    /** A member-only job with billing unpaid: the purchase page opens instead, no dialog stays. */
    private static void assertSentToThePurchasePage(SettingsActivity settings) {
        // Lets the click's posted and delayed work run before the started activity is read.
        AppStart.settle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PurchaseMemberActivity.class.getName(), started.getComponent().getClassName());
        // The latest dialog may be null, or one left from earlier that is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- WebDAV ----

    @Test
    public void cloudBackupGoesToTheConfiguredWebDavServerAndRestoresFromIt() throws Exception {
        Map<String, byte[]> stored = startWebDav();
        // The server was bound to port 0, so the real port is read back from its address.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/dav/";
        // The three preferences that make cloud backup count as configured, as the next line
        // checks.
        prefs().edit().putString("server_url", base).putString("backup_account", "someone")
                .putString("backup_password", "app-password").apply();
        assertTrue(app.backup2.BackupManager.isConfigured(prefs()));
        List<String> titles = makeNotes();

        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment fragment = settingsFragment(settings);
        // The upload runs on its own thread; join waits at most ten seconds and returns even if
        // the upload is still running.
        Thread upload = new Thread(() -> fragment.prepareCloudBackup(base + "Dalnovio/cloud-one",
                base + "Dalnovio/cloud-one/MediaFile", SCOPE));
        upload.start();
        upload.join(10000);
        AppStart.settle();
        // The folder must hold the countryside_dandelion.json file; on failure the message lists
        // every stored path.
        assertTrue(stored.keySet().toString(), stored.containsKey("/dav/Dalnovio/cloud-one/countryside_dandelion.json"));
        int jsonFiles = 0;
        for (String path : stored.keySet()) {
            // Counts the .json files directly or deeply under the backup folder and checks each
            // one for plain-text titles.
            if (path.startsWith("/dav/Dalnovio/cloud-one/") && path.endsWith(".json")) {
                jsonFiles++;
                // titles travel encrypted
                String body = new String(stored.get(path), StandardCharsets.UTF_8);
                for (String title : titles) {
                    // No uploaded JSON body may contain any note title in plain text.
                    assertFalse(body.contains(title));
                }
            }
        }
        // More JSON files than notes: at least one file besides one per note.
        assertTrue(stored.keySet().toString(), jsonFiles > titles.size());

        emptyDatabase();
        // Sets the fields a restore reads: the folder with its trailing slash, the key as the
        // UTF-8 bytes of cloudKeyText, and a progress dialog.
        fragment.remoteFolder = base + "Dalnovio/cloud-one/";
        fragment.backupKey = fragment.cloudKeyText.getBytes(StandardCharsets.UTF_8);
        fragment.progressDialog = MessageFragment.newInstance("restoring");
        fragment.progressDialog.show(settings.getSupportFragmentManager(), "ProgressDialogFragment");
        // Restores from the in-memory server through the fragment's WebDAV client and handler; the
        // false flag is passed straight through.
        BackupRestoreHelper.restoreBackupAsync(settings, fragment.webDavClient, fragment.remoteFolder,
                fragment.backupKey, false, fragment.restoreHandler, fragment.progressDialog);
        // Polls until every uploaded title is back in the emptied database.
        waitFor(() -> titlesInDatabase().containsAll(titles));
        // the media step that follows closes the progress dialog
        waitFor(() -> fragment.progressDialog.getDialog() == null);
    }

    // ---- codebook ----

    @Test
    public void codebookFromTheDrawerAddsEditsAndDeletesAccountsBehindItsChecks() {
        // Each later step uses the main screen's drawer.
        Activity main = reachMainScreen();
        // A fresh install: the codebook's "installed over 240 days" allowance does not apply.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        NavigationDrawerFragment drawer = NotesListTest.drawer((MainActivity) main);
        // The footer opens a dialog; its select_function view leads to the power menu, whose first
        // row and a confirm button start the codebook.
        drawer.binding.footerLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drawer.powerMenu.getMenuListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CodebookActivity.class.getName(), started.getComponent().getClassName());

        CodebookActivity book = Robolectric.buildActivity(CodebookActivity.class, started).setup().get();
        waitFor(() -> book.binding.listRecycler.getAdapter() != null);
        // Two accounts are present when the codebook first opens, before any are added.
        assertEquals(2, NoteRepository.getInstance().getGrapeAccounts().size());

        // add: refused with fewer than two of name, account, password; kept with two
        book.binding.headerMenu.performClick();
        // Only a name is filled, one of three, so the save is refused and the count stays at two.
        fillAccountDialog("Mail", null, null);
        assertEquals(2, NoteRepository.getInstance().getGrapeAccounts().size());
        book.binding.headerMenu.performClick();
        fillAccountDialog("Mail", "amy@example.org", "pw-1");
        // Names are stored encrypted and decrypted with the activity's key; the new account comes
        // last.
        assertEquals(Arrays.asList("哔哩哔哩", "原神", "Mail"), accountNames(book));
        assertEquals(3, book.accountAdapter.getItemCount());
        // an account saved with no category or remark opens with those fields empty
        tap(book.binding.listRecycler, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The five field values: name, account and password as typed, then two empty fields.
        assertEquals(Arrays.asList("Mail", "amy@example.org", "pw-1", "", ""), book.fieldValues);
        ShadowDialog.getLatestDialog().dismiss();

        // edit the first account, opened by a tap on it
        tap(book.binding.listRecycler, 0);
        // A null account leaves that field as loaded; only the name and password change.
        fillAccountDialog("Video", null, "pw-2");
        assertEquals(Arrays.asList("Video", "原神", "Mail"), accountNames(book));
        GrapeAccount edited = NoteRepository.getInstance().getGrapeAccounts().get(0);
        // The password is stored encrypted and decrypts to the new value with the activity's key.
        assertEquals("pw-2", app.util.CryptoUtils.decryptAes(book.key, edited.getPassword()));
        // the values typed in that dialog do not count for the next one
        book.binding.headerMenu.performClick();
        // Only one field is filled, so this must be refused; values typed into the earlier dialog
        // are not carried over.
        fillAccountDialog("Solo", null, null);
        assertEquals(3, NoteRepository.getInstance().getGrapeAccounts().size());

        // delete it from its dialog, after confirming
        tap(book.binding.listRecycler, 0);
        // The negative button asks for confirmation; the retreat text in the dialog that follows
        // confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog(), book.getString(R.string.ag_retreat));
        // The first account, renamed "Video", is gone, and the list's adapter shrinks to match.
        assertEquals(Arrays.asList("原神", "Mail"), accountNames(book));
        assertEquals(2, book.accountAdapter.getItemCount());

        // past five accounts, adding asks for 2000 acorns and refuses without them
        for (String name : Arrays.asList("A".repeat(100), "B", "C")) {
            book.binding.headerMenu.performClick();
            fillAccountDialog(name, "user", null);
        }
        assertEquals(5, NoteRepository.getInstance().getGrapeAccounts().size());
        // a name longer than the field's 60 characters is cut to them
        assertEquals("A".repeat(60), accountNames(book).get(2));
        book.binding.headerMenu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A sixth add brings up the allowance dialog; backing out through the retreat text adds
        // nothing.
        clickText(ShadowDialog.getLatestDialog(), book.getString(R.string.ag_retreat));
        assertEquals(5, NoteRepository.getInstance().getGrapeAccounts().size());
        // The add allowance stays off.
        assertFalse(prefs().getBoolean("enable_add_new_account", false));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types the given fields (null leaves one untouched) into the shown account dialog and saves. */
    private static void fillAccountDialog(String name, String account, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's window is laid out so the RecyclerView binds its rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        layOut(dialog.getWindow().getDecorView());
        androidx.recyclerview.widget.RecyclerView fields = dialog.findViewById(R.id.detail_layout);
        // Positions 0, 1 and 2 of the field list take the name, account and password.
        String[] values = {name, account, password};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ((android.widget.EditText) fields.findViewHolderForAdapterPosition(i).itemView
                        .findViewById(R.id.inputText)).setText(values[i]);
            }
        }
        dialog.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> accountNames(CodebookActivity book) {
        List<String> names = new ArrayList<>();
        for (GrapeAccount account : NoteRepository.getInstance().getGrapeAccounts()) {
            // Names come in the repository's order, each decrypted with the activity's key.
            names.add(app.util.CryptoUtils.decryptAes(book.key, account.getName()));
        }
        return names;
    }

    private static void layOut(View root) {
        // Width exactly 1080 and height at most 2340, so the views get real sizes and positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** Taps the list's item at the position as a finger does. */
    private static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        // The whole window is laid out first; without it findViewByPosition returns null and the
        // next line throws.
        layOut(list.getRootView());
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // Both events use the uptime clock, with the up coming 50 ms after the down, as a short
        // tap.
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Moves the looper clock on by 500 ms so the list's delayed click handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches, ignoring case, each view whose text contains the given
        // string.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        // Clicks the last match in view-tree order.
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers ----

    private Map<String, byte[]> startWebDav() throws IOException {
        // Uploads are stored in memory by their full request path; the TreeMap keeps paths sorted.
        Map<String, byte[]> files = new TreeMap<>();
        Set<String> dirs = new HashSet<>(Arrays.asList("/dav"));
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Strips one trailing slash so "/dav/" and "/dav" both match the folder set.
            String bare = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            // The request body is read in full before any reply, even when it is empty.
            byte[] body = readAll(exchange.getRequestBody());
            switch (exchange.getRequestMethod()) {
                case "PUT":
                    synchronized (files) {
                        files.put(path, body);
                    }
                    // 201 Created with no body.
                    respond(exchange, 201, new byte[0]);
                    break;
                case "MKCOL":
                    dirs.add(bare);
                    respond(exchange, 201, new byte[0]);
                    break;
                case "GET":
                    byte[] data;
                    synchronized (files) {
                        data = files.get(path);
                    }
                    // A path that was never uploaded gets 404 with no body.
                    respond(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
                    break;
                case "PROPFIND":
                    boolean isFile;
                    synchronized (files) {
                        isFile = files.containsKey(path);
                    }
                    // A path that is neither a known folder nor a stored file gets 404.
                    if (!dirs.contains(bare) && !isFile) {
                        respond(exchange, 404, new byte[0]);
                        break;
                    }
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + "<d:multistatus xmlns:d=\"DAV:\">");
                    // The first response entry is the requested path itself, written as a folder.
                    entry(xml, bare + "/", true, 0);
                    // Depth "0" asks for the path alone; any other value also lists its direct
                    // children.
                    if (!"0".equals(exchange.getRequestHeaders().getFirst("Depth"))) {
                        for (String dir : dirs) {
                            // A direct child starts with the path and a slash and has no further
                            // slash. For "/dav/Dalnovio" (13 chars), "/dav/Dalnovio/cloud-one" has
                            // no slash from index 14 on, but ".../cloud-one/MediaFile" has one at
                            // 23.
                            if (dir.startsWith(bare + "/") && dir.indexOf('/', bare.length() + 1) < 0) {
                                entry(xml, dir + "/", true, 0);
                            }
                        }
                        synchronized (files) {
                            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                                String name = file.getKey();
                                if (name.startsWith(bare + "/") && name.indexOf('/', bare.length() + 1) < 0) {
                                    entry(xml, name, false, file.getValue().length);
                                }
                            }
                        }
                    }
                    xml.append("</d:multistatus>");
                    exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=utf-8");
                    // 207 Multi-Status carries the XML listing.
                    respond(exchange, 207, xml.toString().getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    respond(exchange, 405, new byte[0]);
            }
        });
        server.start();
        return files;
    }

    private static void entry(StringBuilder xml, String href, boolean collection, int length) {
        // Writes one d:response element with the href, the resource type (a folder or an empty
        // type) and the content length, all with status 200.
        xml.append("<d:response><d:href>").append(href).append("</d:href><d:propstat><d:prop>")
                .append(collection ? "<d:resourcetype><d:collection/></d:resourcetype>" : "<d:resourcetype/>")
                .append("<d:getcontentlength>").append(length).append("</d:getcontentlength>")
                .append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>");
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells the server there is no body; otherwise the exact byte count is
        // sent.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        // Closing ends the exchange even when no body was written.
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 4096 bytes at a time until read returns -1 at the end of the stream.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The user allows "all files access" in the system settings, as the backup screens ask. */
    private static void grantAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // the host lists no shared-storage volume; a device has one
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                android.os.Environment.getExternalStorageDirectory().getPath());
        // Marks the app's MANAGE_EXTERNAL_STORAGE operation as allowed for this uid and package.
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                        app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the tests read the values written by the preference screens from
        // this file.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evvavia.dalnovio_preferences", 0);
    }

    private static Activity reachMainScreen() {
        // The first launch shows a dialog whose positive button is pressed; the second launch must
        // then reach MainActivity.
        AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppStart.settle();
        Activity shown = AppStart.launch();
        assertEquals(MainActivity.class, shown.getClass());
        return shown;
    }

    private static List<String> makeNotes() {
        // Two notes with distinct titles and contents, saved through the repository.
        List<String> titles = Arrays.asList("Shopping list", "Meeting notes");
        for (String title : titles) {
            Note note = new Note();
            note.setTitle(title);
            note.setContent("text of " + title);
            NoteRepository.getInstance().updateNote(note, true);
        }
        // Both titles must be readable back before a test goes on.
        assertTrue(titlesInDatabase().containsAll(titles));
        return titles;
    }

    private static void emptyDatabase() {
        // Deletes every note getAllNotes(false) returns, archived ones included, and checks that
        // none are left.
        for (Note note : NoteRepository.getInstance().getAllNotes(false)) {
            NoteRepository.getInstance().deleteNote(note);
        }
        assertTrue(titlesInDatabase().isEmpty());
    }

    private static List<String> archivedTitles() {
        List<String> titles = new ArrayList<>();
        for (Note note : NoteRepository.getInstance().getAllNotes(false)) {
            // Filters the same list titlesInDatabase reads, so archived notes are part of it.
            if (note.isArchived()) {
                titles.add(note.getTitle());
            }
        }
        return titles;
    }

    private static List<String> titlesInDatabase() {
        List<String> titles = new ArrayList<>();
        for (Note note : NoteRepository.getInstance().getAllNotes(false)) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    private static void restoreLocal(SettingsActivity settings, String name) {
        // The progress dialog is shown and the looper idled before the task starts, because the
        // task is handed that dialog.
        MessageFragment dialog = MessageFragment.newInstance("restoring");
        dialog.show(settings.getSupportFragmentManager(), "ProgressDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // Runs on the thread pool and returns at once; callers poll for the result.
        new RestoreBackupTask(name, settings, false, dialog)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void type(PasswordCheckActivity activity, String password) {
        // setText replaces any earlier input, and the idle runs what the input view posts in
        // response.
        activity.binding.passwordInput.inputView.setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the settings screen as the program starts it. The host gives the window no status-bar
     * inset, so the window's own status-bar background view (android:id/statusBarBackground, made
     * by the framework's decor view, not by a layout) would never be made; the window is shown and
     * handed the inset a device's status bar gives before the screen resumes.
     */
    private static SettingsActivity openSettings(Intent intent) {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent)
                .create().start().postCreate(null).visible();
        // A 63-pixel top inset for the status bar, sent after the window is visible and before
        // resume.
        Insets statusBar = Insets.of(0, 63, 0, 0);
        controller.get().getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), statusBar)
                .setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), statusBar)
                .setVisible(WindowInsets.Type.statusBars(), true).build());
        return controller.resume().get();
    }

    private static SettingsFragment settingsFragment(SettingsActivity activity) {
        // Runs pending fragment transactions so the lookup by tag finds the current screen; the
        // root and its sub-screens share that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_settings");
    }

    private static SettingsFragment openScreen(SettingsActivity activity, String key) {
        SettingsFragment root = settingsFragment(activity);
        // Each sub-screen key must be a preference on the root screen.
        Preference preference = root.findPreference(key);
        assertNotNull(key, preference);
        // Calls the activity's handler directly, as a click on that preference would, so the
        // sub-screen replaces the root.
        activity.onPreferenceStartFragment(root, preference);
        return settingsFragment(activity);
    }

    private static void collectKeys(PreferenceGroup group, Set<String> keys) {
        // Depth first: each keyed preference is recorded, and groups such as categories are
        // searched in turn.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference.getKey() != null) {
                keys.add(preference.getKey());
            }
            if (preference instanceof PreferenceGroup) {
                collectKeys((PreferenceGroup) preference, keys);
            }
        }
    }

    private static <T extends Fragment> T findFragment(MainActivity activity, Class<T> type) {
        // Returns the first fragment of that type; the error lists every fragment present if there
        // is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in "
                + activity.getSupportFragmentManager().getFragments());
    }

    private static Intent waitForStarted(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 200 rounds of 25 ms, about five seconds plus the idle time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Drains the application's queue of started activities, discarding those of other
            // types.
            while (next != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
                next = shadowOf(app).getNextStartedActivity();
            }
            pause();
        }
        // Thrown only once all rounds pass without an activity of that type starting.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 400 rounds of 25 ms, about ten seconds; the condition is checked after each
            // idle.
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                pause();
            }
            // One last check, whose message lists the notes in the database at that moment.
            assertTrue("condition not met in time; notes: " + titlesInDatabase(), condition.call());
        } catch (Exception e) {
            // An exception from the condition ends the wait at once as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
