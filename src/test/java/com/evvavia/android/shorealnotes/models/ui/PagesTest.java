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
import com.king.camera.scan.CameraScan;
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

    private HttpServer server;

    @Before
    public void setUp() {
        // On a device utilcode starts itself from its own manifest's provider, which Robolectric
        // does not merge; its toasts and logs need it.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(RemoteService.BASE_URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    private static String loadedUrl(Activity activity, int webViewId) {
        WebView webView = activity.findViewById(webViewId);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void privacyAndUpdateLogPagesLoadTheirBundledPages() {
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
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent)
                .setup().get();
        assertEquals("file:///android_asset/web/member_service_agreement.html",
                loadedUrl(page, R.id.changelog_webview));
        assertEquals("小软笔记会员服务协议", page.pageTitle);
    }

    @Test
    public void aboutScreenShowsItsPageAndCountsTheOpenings() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = AppStart.visibleTexts(about);
        assertTrue(texts.toString(), texts.contains("Github"));
        assertTrue(texts.toString(), texts.contains("QQ交流群 123456789"));
        SharedPreferences prefs = about.getSharedPreferences("com.evvavia.dalnovio_preferences",
                Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("about_max_frequency", 0));
    }

    @Test
    public void qrCodeFrameDecodesToItsTextAndIsHandedBack() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("hello notes", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        scan.getCameraScan().onFrame(bitmap);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("hello notes", shadowOf(scan).getResultIntent().getStringExtra(CameraScan.SCAN_RESULT));
    }

    /** utilcode shows its toasts as a system toast with a view of its own. */
    private static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : textIn(toast.getView());
    }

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

    private UserRegisterActivity fill(String name, String password, String confirm) {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        activity.binding.inputTwo.setText(name);
        activity.binding.inputThree.setText(password);
        activity.binding.inputOne.setText(confirm);
        activity.binding.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void registrationRefusesEmptyFieldsAndMismatchedConfirmation() {
        String empty = "用户名或密码不能为空,请检查您的用户名或密码输入是否正确";
        fill("amy", " ", "secret");
        assertEquals(empty, latestToast());
        String mismatch = "两次密码不一致，请检查您的密码输入是否正确";
        fill("amy", "secret", "secreT");
        assertEquals(mismatch, latestToast());
    }

    private void startServer(Set<String> taken) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/register", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String name = null;
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("userName")) {
                    name = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            String reply = taken.add(name) ? "{\"code\":0,\"message\":\"ok\",\"data\":null}"
                    : "{\"code\":409,\"message\":\"name taken\",\"data\":null}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(RemoteService.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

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
        waitFor(() -> "name taken".equals(latestToast()));
        assertEquals("name taken", latestToast());
        assertNull(prefs.getString("userName", null));
        assertNull(shadowOf(refused).getNextStartedActivity());

        UserRegisterActivity activity = fill("amy", "secret", "secret");
        waitFor(activity::isFinishing);
        assertTrue(taken.contains("amy"));
        assertEquals("amy", prefs.getString("userName", null));
        assertEquals(EncryptUtils.encryptMD5ToString("secret"), prefs.getString("encryptedPassword", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> storedInspirations() {
        List<String> contents = new ArrayList<>();
        for (CreekInspiration inspiration : NoteRepository.getInstance().getInspirationList()) {
            contents.add(inspiration.getContent());
        }
        return contents;
    }

    private static AlertDialog editDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.word_input);
        input.setText(text);
        return dialog;
    }

    @Test
    public void inspirationsAreAddedEditedAndDeletedInTheDatabase() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evvavia.dalnovio_preferences",
                Context.MODE_PRIVATE).edit().putString("settings_language", "zh_CN").commit();
        InspirationActivity activity = Robolectric.buildActivity(InspirationActivity.class).setup().get();
        AppStart.settle();
        assertEquals(2, storedInspirations().size());

        activity.binding.avatarImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editDialog("a new idea").findViewById(R.id.process_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedInspirations().toString(), storedInspirations().contains("a new idea"));
        assertEquals(3, activity.adapter.getItemCount());

        String edited = activity.inspirations.get(0).getContent();
        activity.showEditDialog(false, 0);
        editDialog("an edited idea").findViewById(R.id.process_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedInspirations().toString(), storedInspirations().contains("an edited idea"));
        assertFalse(storedInspirations().contains(edited));

        activity.showEditDialog(false, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.process_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.confirm));
        assertEquals(storedInspirations().toString(), 2, storedInspirations().size());
        assertFalse(storedInspirations().contains("an edited idea"));
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void clockCompassTabChangesTheDialAndKeepsItForTheNextStart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        prefs.edit().putString("settings_language", "zh_CN").commit();
        ClockCompassActivity first = Robolectric.buildActivity(ClockCompassActivity.class).setup().get();
        assertFalse(((com.evvavia.android.shorealnotes.models.views.ClockCompassView) first.findViewById(R.id.compass_view)).isArabicFormat());
        ((com.google.android.material.tabs.TabLayout) first.findViewById(R.id.feature_tabs)).getTabAt(9).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((com.evvavia.android.shorealnotes.models.views.ClockCompassView) first.findViewById(R.id.compass_view)).isArabicFormat());
        assertTrue(prefs.getBoolean("isArabicFormat", false));

        ClockCompassActivity next = Robolectric.buildActivity(ClockCompassActivity.class).setup().get();
        assertTrue(((com.evvavia.android.shorealnotes.models.views.ClockCompassView) next.findViewById(R.id.compass_view)).isArabicFormat());
        assertEquals("中文数字\n格式", ((com.google.android.material.tabs.TabLayout) next.findViewById(R.id.feature_tabs)).getTabAt(9).getText().toString());
    }
}
