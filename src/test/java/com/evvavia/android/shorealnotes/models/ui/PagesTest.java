/*
 * Robolectric tests that drive the app's screens end to end: bundled web pages, the about screen,
 * registration against a local HTTP server, inspirations stored in the database, the agreement
 * dialog, the clock dial, the markdown editor, the support page, QR scanning and PDF export. Most
 * tests build an activity, click its views, then drain the main looper so posted work runs before
 * asserting. Work done on background threads is awaited by polling helpers that idle the looper
 * between sleeps. Global state is the JVM system properties that redirect network addresses, the
 * server field, and the shared preferences file several tests read; tearDown resets the first two.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;
import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.dalnovio.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.remote.RemoteService;
import com.evvavia.android.shorealnotes.models.entity.CreekInspiration;
import app.data.NoteRepository;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Set only by startServer, so it stays null in every test that needs no server, and tearDown
     * stops it only when one was started.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // On a device utilcode starts itself from its own manifest's provider, which Robolectric
        // does not merge; its toasts and logs need it.
        Utils.init(RuntimeEnvironment.getApplication());
        // Each test has a new application, so the repository is opened on its database.
        NoteRepository.getInstance(true);
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so an address set by one test would otherwise
        // redirect the next test's requests.
        System.clearProperty(RemoteService.BASE_URL_PROPERTY);
        System.clearProperty(MarkdownEditorActivity.EDITOR_URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Returns null when the page's WebView was never asked to load anything; the offline editor
     * test asserts exactly that, and the editor test polls for it to turn non-null.
     */
    private static String loadedUrl(Activity activity, int webViewId) {
        WebView webView = activity.findViewById(webViewId);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void privacyAndUpdateLogPagesLoadTheirBundledPages() {
        // setup() runs the create, start and resume steps, so whatever URL onCreate loads has
        // already been recorded by the shadow.
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("file:///android_asset/web/about.html", loadedUrl(privacy, R.id.web_view));
        Activity log = Robolectric.buildActivity(UpdateRecordActivity.class).setup().get();
        assertEquals("file:///android_asset/web/dalnovio-changelog.html",
                loadedUrl(log, R.id.changelog_webview));
    }

    @Test
    public void userAgreementLoadsTheUrlAndTitleItIsSent() {
        // The extras the settings screen sends for its membership agreement.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra("load_web_url", "file:///android_asset/web/member_service_agreement.html")
                .putExtra("web_view_title", "小软笔记会员服务协议");
        // Extras given to buildActivity become the activity's getIntent(), the same path the
        // sending screen uses.
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent)
                .setup().get();
        assertEquals("file:///android_asset/web/member_service_agreement.html",
                loadedUrl(page, R.id.changelog_webview));
        assertEquals("小软笔记会员服务协议", page.pageTitle);
    }

    @Test
    public void aboutScreenShowsItsPageAndCountsTheOpenings() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Drains work the screen posts during creation, so the texts and the opening counter are
        // final before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = AppStart.visibleTexts(about);
        assertTrue(texts.toString(), texts.contains("Github"));
        assertTrue(texts.toString(), texts.contains("QQ交流群 123456789"));
        SharedPreferences prefs = about.getSharedPreferences("com.evvavia.dalnovio_preferences",
                Context.MODE_PRIVATE);
        // 1 because the preference starts empty and this is the only opening in the test; a second
        // build here would expect 2.
        assertEquals(1, prefs.getInt("about_max_frequency", 0));

        // its group entry opens the group dialog, which its button closes
        ArrayList<View> found = new ArrayList<>();
        // The match is the label's TextView; the click listener sits on an ancestor row, so the
        // loop climbs parents until it reaches a view that has one.
        about.getWindow().getDecorView().findViewsWithText(found, about.getString(R.string.wechat_group),
                View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog group = ShadowDialog.getLatestDialog();
        assertTrue(group.isShowing());
        group.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(group.isShowing());
    }

    /** utilcode shows its toasts as a system toast with a view of its own. */
    private static String latestToast() {
        // Null when no toast has been shown yet, which makes latestToast null and lets waitFor
        // keep polling.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : textIn(toast.getView());
    }

    /**
     * Depth-first search that returns the first non-empty TextView text. Empty text views are
     * skipped so a blank label ahead of the message does not end the search; for a layout holding
     * an empty view and then the message view, the message is returned. Returns null for a
     * non-group view with no text.
     */
    private static String textIn(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof android.view.ViewGroup
                && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = textIn(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Builds a new registration screen on every call, types the three values, submits, and drains
     * the looper so the resulting toast or request has been started before the caller checks it.
     */
    private UserRegisterActivity fill(String name, String password, String confirm) {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // Filled as a person does: the form's fields top to bottom, as their hints label them.
        android.view.ViewGroup form = (android.view.ViewGroup) activity.binding.inputOne.getParent();
        String[] values = {name, password, confirm};
        int[] hints = {R.string.views_name_hint, R.string.views_password_hint, R.string.views_confirm_password_hint};
        for (int i = 0; i < values.length; i++) {
            android.widget.EditText field = (android.widget.EditText) form.getChildAt(i);
            assertEquals(activity.getString(hints[i]), field.getHint().toString());
            field.setText(values[i]);
        }
        activity.binding.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void registrationRefusesEmptyFieldsAndMismatchedConfirmation() {
        String empty = "用户名或密码不能为空,请检查您的用户名或密码输入是否正确";
        // The password is one space; the test expects it to count as empty and to get the
        // empty-field message instead of the mismatch one.
        fill("amy", " ", "secret");
        assertEquals(empty, latestToast());
        String mismatch = "两次密码不一致，请检查您的密码输入是否正确";
        // The confirmation differs only in the case of its last letter, so the test expects the
        // comparison to be case-sensitive.
        fill("amy", "secret", "secreT");
        assertEquals(mismatch, latestToast());
    }

    private void startServer(Set<String> taken) throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back below when
        // the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handles each registration POST: reads the whole form-encoded body, finds the userName
        // pair, and answers with JSON.
        server.createContext("/user/register", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read reports no more data (-1 at end of
                // stream).
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String name = null;
            for (String pair : body.toString("UTF-8").split("&")) {
                // The limit of 2 keeps any '=' inside a value as part of that value.
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("userName")) {
                    name = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            // Set.add returns false for a name already present, so a name's first registration
            // gets code 0 and every repeat gets 409 "name taken". With taken = {bob}, "bob" is
            // refused and "amy" succeeds and is added. The HTTP status is 200 either way; only the
            // JSON code tells them apart.
            String reply = taken.add(name) ? "{\"code\":0,\"message\":\"ok\",\"data\":null}"
                    : "{\"code\":409,\"message\":\"name taken\",\"data\":null}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is known up front, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Points the remote service at this server; tearDown clears the property.
        System.setProperty(RemoteService.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each round
     * so callbacks posted from network threads run. It returns without failing on timeout, leaving
     * the caller's assertions to report what is missing; the last idle drains anything posted
     * during the final check.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationPostsToTheServerStoresTheUserAndOpensTheMainScreen() throws Exception {
        Set<String> taken = new HashSet<>();
        taken.add("bob");
        startServer(taken);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);

        UserRegisterActivity refused = fill("bob", "pw1", "pw1");
        // The server's message text is what the screen shows as its toast.
        waitFor(() -> "name taken".equals(latestToast()));
        assertEquals("name taken", latestToast());
        // A refused name must leave no stored user and start no activity.
        assertNull(prefs.getString("userName", null));
        assertNull(shadowOf(refused).getNextStartedActivity());

        UserRegisterActivity activity = fill("amy", "secret", "secret");
        // The screen finishing is taken as the sign that the successful reply has been handled.
        waitFor(activity::isFinishing);
        assertTrue(taken.contains("amy"));
        assertEquals("amy", prefs.getString("userName", null));
        // The password is stored as the MD5 hex digest made by the same utility, never as typed.
        assertEquals(EncryptUtils.encryptMD5ToString("secret"), prefs.getString("encryptedPassword", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the last view whose text matches, then drains the looper so the click's effects have
     * run.
     */
    private static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        // The cast holds because the list was created as an ArrayList just above.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads straight from the repository, so the test checks the database and not only what the
     * adapter shows.
     */
    private static List<String> storedInspirations() {
        List<String> contents = new ArrayList<>();
        for (CreekInspiration inspiration : NoteRepository.getInstance().getInspirationList()) {
            contents.add(inspiration.getContent());
        }
        return contents;
    }

    /**
     * Takes the newest dialog as the edit dialog and types into its input; the caller presses
     * confirm or cancel.
     */
    private static AlertDialog editDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.word_input);
        input.setText(text);
        return dialog;
    }

    @Test
    public void inspirationsAreAddedEditedAndDeletedInTheDatabase() throws Exception {
        // commit() writes synchronously, so the language is stored before the activity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evvavia.dalnovio_preferences",
                Context.MODE_PRIVATE).edit().putString("settings_language", "zh_CN").commit();
        InspirationActivity activity = Robolectric.buildActivity(InspirationActivity.class).setup().get();
        // The list is filled asynchronously, so the adapter can be null at first; a fresh database
        // starts with two inspirations.
        waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() == 2);
        assertEquals(2, storedInspirations().size());

        activity.binding.avatarImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding goes through the dialog the avatar opens; confirming should leave 3 rows in both
        // the database and the adapter.
        editDialog("a new idea").findViewById(R.id.process_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedInspirations().toString(), storedInspirations().contains("a new idea"));
        assertEquals(3, activity.adapter.getItemCount());

        // The first item's old text is kept so the test can check the edit replaced it rather than
        // adding a new row.
        String edited = activity.inspirations.get(0).getContent();
        activity.showEditDialog(false, 0);
        editDialog("an edited idea").findViewById(R.id.process_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedInspirations().toString(), storedInspirations().contains("an edited idea"));
        assertFalse(storedInspirations().contains(edited));

        // Cancel in the edit dialog leads to a confirmation dialog whose confirm deletes the item:
        // 3 rows become 2 and the edited text is gone.
        activity.showEditDialog(false, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.process_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.confirm));
        assertEquals(storedInspirations().toString(), 2, storedInspirations().size());
        assertFalse(storedInspirations().contains("an edited idea"));
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void agreementDialogAndWordCountReadAsPlainEnglish() {
        // The first launch shows the agreement dialog; the expected strings here are the
        // default-resource texts.
        AppStart.launch();
        android.app.Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("Terms of use", ((TextView) agreement.findViewById(R.id.dialog_title)).getText().toString());
        // the right-hand button accepts the agreement, the left one only asks for it again
        assertEquals("Agree", ((TextView) agreement.findViewById(R.id.positive_button)).getText().toString());
        assertEquals("Cancel", ((TextView) agreement.findViewById(R.id.negative_button)).getText().toString());
        // the editor's word count appends this text to the number
        assertEquals("33 characters", 33 + RuntimeEnvironment.getApplication().getString(R.string.alert));
    }

    @Test
    public void clockCompassTabChangesTheDialAndKeepsItForTheNextStart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        // The language is set before the first build so the tab label read at the end comes from
        // the Chinese resources.
        prefs.edit().putString("settings_language", "zh_CN").commit();
        ClockCompassActivity first = Robolectric.buildActivity(ClockCompassActivity.class).setup().get();
        assertFalse(((com.evvavia.android.shorealnotes.models.views.ClockCompassView) first.findViewById(R.id.compass_view)).isArabicFormat());
        ((com.google.android.material.tabs.TabLayout) first.findViewById(R.id.feature_tabs)).getTabAt(9).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((com.evvavia.android.shorealnotes.models.views.ClockCompassView) first.findViewById(R.id.compass_view)).isArabicFormat());
        assertTrue(prefs.getBoolean("isArabicFormat", false));

        // A second screen reads the stored flag, so the dial starts in the format chosen on the
        // first one.
        ClockCompassActivity next = Robolectric.buildActivity(ClockCompassActivity.class).setup().get();
        assertTrue(((com.evvavia.android.shorealnotes.models.views.ClockCompassView) next.findViewById(R.id.compass_view)).isArabicFormat());
        assertEquals("中文数字\n格式", ((com.google.android.material.tabs.TabLayout) next.findViewById(R.id.feature_tabs)).getTabAt(9).getText().toString());
    }

    // ---- markdown editor ----

    @Test
    public void markdownEditorLoadsThePageAtTheConfiguredAddressAndItsBridgeCopiesText() throws Exception {
        // The shadow WebView records the address without fetching it, so nothing needs to listen
        // on this port.
        String address = "http://127.0.0.1:8765/simplemde/index_mobile.html";
        System.setProperty(MarkdownEditorActivity.EDITOR_URL_PROPERTY, address);
        MarkdownEditorActivity editor = Robolectric.buildActivity(MarkdownEditorActivity.class).setup().get();
        // Loading can follow a connectivity check, so the test polls until some URL has been
        // recorded.
        waitFor(() -> loadedUrl(editor, R.id.web_view) != null);
        assertEquals(address, loadedUrl(editor, R.id.web_view));
        WebView page = editor.findViewById(R.id.web_view);
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // the page hands its markdown to the app's "webview" bridge, which copies it
        ((MarkdownEditorActivity.JsBridge) shadowOf(page).getJavascriptInterface("webview"))
                .displayMessage("# Title\n\n*text*");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("# Title\n\n*text*", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void markdownEditorWithoutNetworkLoadsNothing() throws Exception {
        System.setProperty(MarkdownEditorActivity.EDITOR_URL_PROPERTY, "http://127.0.0.1:8765/index.html");
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the editor shows its offline toast and never loads the page, so
        // the loaded URL stays null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MarkdownEditorActivity editor = Robolectric.buildActivity(MarkdownEditorActivity.class).setup().get();
        waitFor(() -> latestToast() != null);
        assertEquals("当前功能需要联网方可使用,请检查您的设备是否连接网络", latestToast());
        assertNull(loadedUrl(editor, R.id.web_view));
    }

    // ---- support page ----

    @Test
    public void supportPageTogglesItsQrCodeAndSavesItToTheGallery() throws Exception {
        SupportDevelopActivity page = Robolectric.buildActivity(SupportDevelopActivity.class).setup().get();
        assertEquals(page.getString(R.string.support_develop_title), page.titleView.getText().toString());
        // Each click toggles the title and background; a second click restores the first title.
        page.toggleButton.performClick();
        assertEquals(page.getString(R.string.support_develop_special), page.titleView.getText().toString());
        assertEquals(page.getColor(R.color.blue_2774f0),
                ((android.graphics.drawable.ColorDrawable) page.backgroundView.getBackground()).getColor());
        page.toggleButton.performClick();
        assertEquals(page.getString(R.string.support_develop_title), page.titleView.getText().toString());

        // Granting the image permission lets saving go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        android.content.ContentResolver resolver = page.getContentResolver();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // the host's media store gives the first picture row id 1
        shadowOf(resolver).registerOutputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        // Clicking the QR image opens a dialog whose save action writes the picture through the
        // content resolver.
        page.qrImageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.action_save));
        // Lets the background save finish before the insert and the stream are read.
        AppStart.settle();

        android.content.ContentValues entry = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", entry.getAsString(android.provider.MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/dalnovio", entry.getAsString(android.provider.MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] jpeg = picture.toByteArray();
        // A JPEG begins with the bytes 0xFF 0xD8, so this checks that a real compressed image,
        // more than 100 bytes long, was written to the registered stream.
        assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    // ---- QR scan shown ----

    @Test
    public void qrScanFromTheListMenuShowsTheDecodedTextInTheScanResultPage() throws Exception {
        MainActivity main = startMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // With the camera already granted, the menu starts the scanner for a result instead of
        // asking for permission.
        shadowOf(main).clickMenuItem(R.id.menu_scan_qr);
        AppStart.settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult scanRequest =
                shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scanRequest.intent.getComponent().getClassName());

        // The scanner is built from the intent main sent, so it sees the same extras.
        QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class, scanRequest.intent).setup().get();
        // A generated QR frame is fed to the camera scanner; decoding it sets the scanner's result
        // code and intent.
        scan.getCameraScan().onFrame(qrBitmap("https://example.org/notes"));
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the scanner's result back to main as the system would when the scanner closes.
        shadowOf(main).receiveResult(scanRequest.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AppStart.settle();

        // The decoded text should appear in the scan-result fragment's edit field and among the
        // visible texts.
        ScanResultFragment shown = (ScanResultFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_scan");
        assertTrue(shown.isVisible());
        assertEquals("https://example.org/notes", shown.binding.editText.getText().toString());
        assertTrue(AppStart.visibleTexts(main).toString(),
                AppStart.visibleTexts(main).contains("https://example.org/notes"));
    }

    /** Starts the program, agrees to the first-use agreement and starts it again: the main screen. */
    private static MainActivity startMain() {
        // The first launch stops at the agreement dialog; accepting it and launching again reaches
        // the main screen.
        AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppStart.settle();
        MainActivity main = (MainActivity) AppStart.launch();
        AppStart.visibleTexts(main);
        AppStart.settle();
        return main;
    }

    /**
     * Encodes the text as a 300x300 QR module matrix and copies it pixel by pixel into a bitmap,
     * black where the matrix is set and white elsewhere.
     */
    private static Bitmap qrBitmap(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    // ---- PDF from the editor ----

    @Test
    public void pdfFromTheEditorIsLaidOutFromTheNotesTitleContentAndPictures() throws Exception {
        MainActivity main = startMain();
        ((NotesListFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_list")).binding.fabPrimary.performClick();
        AppStart.settle();
        EditFragment editor = (EditFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit");
        editor.binding2.editText.setText("Trip plan");
        ((EditText) editor.getView().findViewById(R.id.material_edit_text)).setText("Pack the tent");
        // a picture attached to the note, and a recording the PDF leaves out
        java.io.File picture = new java.io.File(main.getFilesDir(), "tent.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditFragment.getCurrentNote(editor).getAttachmentsList().add(
                new com.evvavia.android.shorealnotes.models.entity.Attachment(android.net.Uri.fromFile(picture), "image/png"));
        EditFragment.getCurrentNote(editor).getAttachmentsList().add(
                new com.evvavia.android.shorealnotes.models.entity.Attachment(android.net.Uri.fromFile(picture), "audio/amr"));
        grantAllFilesAccess();

        // the editor's document menu, with "PDF" chosen as it is by default
        shadowOf(main).clickMenuItem(R.id.menu_document_type);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The checked row of the single-choice list should be the PDF option before anything is
        // picked.
        assertEquals(main.getString(R.string.generate_pdf), choose.getListView().getItemAtPosition(
                choose.getListView().getCheckedItemPosition()));
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        // with pictures the editor waits 600 ms behind a progress dialog
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfCreatorActivity.class.getName(), started.getComponent().getClassName());
        List<com.evvavia.android.shorealnotes.models.entity.Attachment> sent = started.getParcelableArrayListExtra("edit_attachment");
        // Only one of the two attachments is sent: the image/png one is kept and the audio/amr one
        // is dropped.
        assertEquals(1, sent.size());
        assertEquals("image/png", sent.get(0).getMime_type());

        // The file written holds the title heading the page, the content as its body and the
        // page number in the footer; the picture is in the body drawn onto the page.
        PdfCreatorActivity creator = Robolectric.buildActivity(PdfCreatorActivity.class, started).setup().get();
        int pictures = 0;
        // Counts body views that are image views with a drawable set; exactly one means the
        // picture was drawn and nothing else was.
        for (com.tejpratapsingh.pdfcreator.views.basic.PDFView part : creator.getBodyViews().getChildViewList()) {
            if (part.getView() instanceof android.widget.ImageView
                    && ((android.widget.ImageView) part.getView()).getDrawable() != null) {
                pictures++;
            }
        }
        assertEquals(1, pictures);
        // Writing runs in the background; this polls up to 50 times with 100 ms sleeps, about 5
        // seconds, for the success toast.
        for (int i = 0; i < 50 && !creator.getString(R.string.pdf_generated).equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.settle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(creator.getString(R.string.pdf_generated), ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected in the app's external PDF folder.
        java.io.File[] files = creator.getExternalFilesDir("PDF").listFiles();
        assertEquals(1, files.length);
        // ISO-8859-1 maps each byte to one char, so binary streams decode without errors and text
        // positions match byte positions.
        String pdf = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // "(text) Tj" is the PDF operator that shows a string, so these find where the title and
        // content are drawn.
        int title = pdf.indexOf("(Trip plan) Tj");
        int content = pdf.indexOf("(Pack the tent) Tj");
        assertTrue(pdf, title >= 0 && content > title);
        // The page label followed by 1 must appear after the content, so the footer is drawn after
        // the body.
        assertTrue(pdf.indexOf("(" + creator.getString(R.string.page) + " 1", content) > content);

        // A file stands where the PDF folder goes: the failure is told and the wait dialog closes.
        files[0].delete();
        files[0].getParentFile().delete();
        // A plain file now stands at the folder's path, so writing the next PDF there fails.
        files[0].getParentFile().createNewFile();
        PdfCreatorActivity failing = Robolectric.buildActivity(PdfCreatorActivity.class, started).setup().get();
        String error = failing.getString(R.string.pdf_generated_error);
        for (int i = 0; i < 50 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.settle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // After the failure the progress dialog fragment must no longer be attached.
        assertNull(failing.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    /** The user allows "all files access" in the system settings, as the editor asks. */
    private static void grantAllFilesAccess() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the host lists no shared-storage volume; a device has one
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                android.os.Environment.getExternalStorageDirectory().getPath());
        // Sets the app-op behind the all-files-access setting to allowed for this app's uid and
        // package.
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                        app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }
}
