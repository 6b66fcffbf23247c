package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.evvavia.android.shorealnotes.AppStart;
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

import java.io.ByteArrayOutputStream;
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
import app.data.NoteRepository;
import app.ui.dialog.MessageFragment;
import app.util.PatternLockHelper;
import me.zhanghai.android.patternlock.PatternView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String SCOPE = "{\"backup_note_text\":true,\"backup_note_media_file\":false,"
            + "\"backup_inspiration\":false,\"backup_codebook\":false}";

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
        if (server != null) {
            server.stop(0);
        }
    }

    // ---- opening the settings ----

    @Test
    public void mainScreenSettingsButtonOpensSettingsWithEveryScreenTheFragmentLooksUp() {
        Activity main = reachMainScreen();
        main.findViewById(R.id.settings_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = openSettings(started);
        SettingsFragment root = settingsFragment(settings);
        Set<String> keys = new HashSet<>();
        collectKeys(root.getPreferenceScreen(), keys);
        for (String sub : new String[]{"settings_backup", "settings_cloud_backup", "settings_backup_password",
                "settings_general", "settings_navigation", "settings_management", "settings_notifications",
                "settings_data", "settings_membership_management"}) {
            SettingsFragment screen = openScreen(settings, sub);
            assertNotNull(sub, screen.getPreferenceScreen());
            collectKeys(screen.getPreferenceScreen(), keys);
            settings.getSupportFragmentManager().popBackStackImmediate();
        }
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
                "user_announcement")) {
            assertTrue(key, keys.contains(key));
        }
    }

    // ---- local backup and restore ----

    @Test
    public void localBackupOfNotesComesBackAfterTheDatabaseIsEmptied() {
        List<String> titles = makeNotes();
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment fragment = settingsFragment(settings);
        fragment.startLocalBackup("", "local-one", SCOPE);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> fragment.progressDialog.getDialog() == null || !fragment.progressDialog.getDialog().isShowing());

        emptyDatabase();
        restoreLocal(settings, "local-one");
        waitFor(() -> titlesInDatabase().containsAll(titles));
    }

    @Test
    public void backupPasswordIsSetTwiceAndAskedBeforeRestoreWhichRefusesAWrongOne() {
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
        Intent ask = waitForStarted(PasswordCheckActivity.class);
        assertEquals("locked-one", ask.getStringExtra("specified_backup_name"));
        assertTrue(titlesInDatabase().isEmpty());

        PasswordCheckActivity check = Robolectric.buildActivity(PasswordCheckActivity.class, ask).setup().get();
        type(check, "135790");
        AppStart.settle();
        assertEquals(check.getString(R.string.password_input_tip), check.binding.subtitleText.getText().toString());
        assertTrue(titlesInDatabase().isEmpty());

        check.binding.passwordInput.clearPassword();
        type(check, "246810");
        waitFor(() -> titlesInDatabase().containsAll(titles));
    }

    // ---- pattern lock ----

    @Test
    public void patternSetThroughTheHelperIsAskedForWhenALockedNoteIsOpened() {
        List<PatternView.Cell> pattern = Arrays.asList(PatternView.Cell.of(0, 0), PatternView.Cell.of(1, 1),
                PatternView.Cell.of(2, 2), PatternView.Cell.of(2, 1));
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PatternLockHelper.hasPattern(app));
        PatternLockHelper.savePattern(pattern, app);
        assertTrue(PatternLockHelper.matchesPattern(pattern, app));
        assertFalse(PatternLockHelper.matchesPattern(pattern.subList(0, 3), app));

        Activity main = reachMainScreen();
        Note note = new Note();
        note.setTitle("locked title");
        note.setContent("secret");
        note.setLocked(true);
        NoteRepository.getInstance().updateNote(note, true);
        NotesListFragment list = findFragment((MainActivity) main, NotesListFragment.class);
        list.openNote(note, new View(main));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmPatternActivity.class.getName(), started.getComponent().getClassName());
    }

    // ---- membership ----

    @Test
    public void subscriptionDetailWithUnpaidBillingSendsToThePurchasePageInsteadOfTheMemberJob() {
        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment screen = openScreen(settings, "settings_membership_management");
        screen.findPreference("settings_subscription_detail").performClick();
        AppStart.settle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PurchaseMemberActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- WebDAV ----

    @Test
    public void cloudBackupGoesToTheConfiguredWebDavServerAndRestoresFromIt() throws Exception {
        Map<String, byte[]> stored = startWebDav();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/dav/";
        prefs().edit().putString("server_url", base).putString("backup_account", "someone")
                .putString("backup_password", "app-password").apply();
        assertTrue(app.backup2.BackupManager.isConfigured(prefs()));
        List<String> titles = makeNotes();

        SettingsActivity settings = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        SettingsFragment fragment = settingsFragment(settings);
        Thread upload = new Thread(() -> fragment.prepareCloudBackup(base + "Dalnovio/cloud-one",
                base + "Dalnovio/cloud-one/MediaFile", SCOPE));
        upload.start();
        upload.join(10000);
        AppStart.settle();
        assertTrue(stored.keySet().toString(), stored.containsKey("/dav/Dalnovio/cloud-one/countryside_dandelion.json"));
        int jsonFiles = 0;
        for (String path : stored.keySet()) {
            if (path.startsWith("/dav/Dalnovio/cloud-one/") && path.endsWith(".json")) {
                jsonFiles++;
                // titles travel encrypted
                String body = new String(stored.get(path), StandardCharsets.UTF_8);
                for (String title : titles) {
                    assertFalse(body.contains(title));
                }
            }
        }
        assertTrue(stored.keySet().toString(), jsonFiles > titles.size());

        emptyDatabase();
        fragment.remoteFolder = base + "Dalnovio/cloud-one/";
        fragment.backupKey = fragment.cloudKeyText.getBytes(StandardCharsets.UTF_8);
        fragment.progressDialog = MessageFragment.newInstance("restoring");
        fragment.progressDialog.show(settings.getSupportFragmentManager(), "ProgressDialogFragment");
        BackupRestoreHelper.restoreBackupAsync(settings, fragment.webDavClient, fragment.remoteFolder,
                fragment.backupKey, false, fragment.restoreHandler, fragment.progressDialog);
        waitFor(() -> titlesInDatabase().containsAll(titles));
        // the media step that follows closes the progress dialog
        waitFor(() -> fragment.progressDialog.getDialog() == null);
    }

    // ---- helpers ----

    private Map<String, byte[]> startWebDav() throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        Set<String> dirs = new HashSet<>(Arrays.asList("/dav"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String bare = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            byte[] body = readAll(exchange.getRequestBody());
            switch (exchange.getRequestMethod()) {
                case "PUT":
                    synchronized (files) {
                        files.put(path, body);
                    }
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
                    respond(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
                    break;
                case "PROPFIND":
                    boolean isFile;
                    synchronized (files) {
                        isFile = files.containsKey(path);
                    }
                    if (!dirs.contains(bare) && !isFile) {
                        respond(exchange, 404, new byte[0]);
                        break;
                    }
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + "<d:multistatus xmlns:d=\"DAV:\">");
                    entry(xml, bare + "/", true, 0);
                    if (!"0".equals(exchange.getRequestHeaders().getFirst("Depth"))) {
                        for (String dir : dirs) {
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
        xml.append("<d:response><d:href>").append(href).append("</d:href><d:propstat><d:prop>")
                .append(collection ? "<d:resourcetype><d:collection/></d:resourcetype>" : "<d:resourcetype/>")
                .append("<d:getcontentlength>").append(length).append("</d:getcontentlength>")
                .append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>");
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evvavia.dalnovio_preferences", 0);
    }

    private static Activity reachMainScreen() {
        AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppStart.settle();
        Activity shown = AppStart.launch();
        assertEquals(MainActivity.class, shown.getClass());
        return shown;
    }

    private static List<String> makeNotes() {
        List<String> titles = Arrays.asList("Shopping list", "Meeting notes");
        for (String title : titles) {
            Note note = new Note();
            note.setTitle(title);
            note.setContent("text of " + title);
            NoteRepository.getInstance().updateNote(note, true);
        }
        assertTrue(titlesInDatabase().containsAll(titles));
        return titles;
    }

    private static void emptyDatabase() {
        for (Note note : NoteRepository.getInstance().getAllNotes(false)) {
            NoteRepository.getInstance().deleteNote(note);
        }
        assertTrue(titlesInDatabase().isEmpty());
    }

    private static List<String> titlesInDatabase() {
        List<String> titles = new ArrayList<>();
        for (Note note : NoteRepository.getInstance().getAllNotes(false)) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    private static void restoreLocal(SettingsActivity settings, String name) {
        MessageFragment dialog = MessageFragment.newInstance("restoring");
        dialog.show(settings.getSupportFragmentManager(), "ProgressDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        new RestoreBackupTask(name, settings, false, dialog)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void type(PasswordCheckActivity activity, String password) {
        activity.binding.passwordInput.inputView.setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the settings screen as the program starts it. The host's window draws no status bar,
     * so the status-bar background view a device's window has is put in first.
     */
    private static SettingsActivity openSettings(Intent intent) {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).create();
        View statusBar = new View(controller.get());
        statusBar.setId(android.R.id.statusBarBackground);
        ((ViewGroup) controller.get().getWindow().getDecorView()).addView(statusBar);
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static SettingsFragment settingsFragment(SettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_settings");
    }

    private static SettingsFragment openScreen(SettingsActivity activity, String key) {
        SettingsFragment root = settingsFragment(activity);
        Preference preference = root.findPreference(key);
        assertNotNull(key, preference);
        activity.onPreferenceStartFragment(root, preference);
        return settingsFragment(activity);
    }

    private static void collectKeys(PreferenceGroup group, Set<String> keys) {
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
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
                next = shadowOf(app).getNextStartedActivity();
            }
            pause();
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                pause();
            }
            assertTrue("condition not met in time; notes: " + titlesInDatabase(), condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
