/*
 * Runs the main screen of the notes app: a drawer fragment plus one container that holds a notes
 * list, an editor or a scan result fragment, swapped in by tagged transactions. onCreate inflates
 * the layout, opens preferences, registers for events and preference changes, starts an update
 * check and a startup thread, and seeds default categories, sample notes and images when the
 * repository is empty. Each resume either sets up fragments directly or first asks for
 * pattern-lock confirmation (request code 1214), then records daily use and grants acorn rewards.
 * handleIntent sends shortcut, widget, share and notification intents to the editor or the list.
 * Back presses are routed by the fragment that fills the container.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.binding.MainActivityBinding;
import dates.DateUtils2;
import app.data.NoteRepository;
import app.ui.dialog.MessageDialog;
import de.greenrobot.event.EventBus;
import app.event.CategoryDeletedEvent;
import app.event.NotesChangedEvent;
import consent.PrivacyConsent;
import app.ui.TextActionSpan;
import app.backup2.FileUriUtils;
import app.backup2.MediaUtils;
import tasks.StartupThread;
import app.toast.MessageToast;
import app.util.AcornHelper;
import app.util.AssetTextReader;
import app.util.NavigationUtils;
import app.util.PatternLockHelper;
import app.util.PrefsUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.evvavia.android.shorealnotes.async.bus.SwitchFragmentEvent;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.dalnovio.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qh.ColorPickerHost;

public class MainActivity extends BaseActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        PatternLockHelper.PatternConfirmListener,
        ColorPickerHost, ColorPickerDialogListener {
    /**
     * Static, so it is shared by every instance in the process and survives activity recreation.
     * init sets it to true. It is cleared only on the back-press path that falls through to the
     * default handling. onResume reads it to skip the pattern check once set.
     */
    public static boolean initialized;

    /**
     * Opened in onCreate from a private preferences file. selectCategory, getPrefs and category
     * deletion write through it, while the reward, usage and background code read the separate
     * preferences field.
     */
    public SharedPreferences prefs;


    /**
     * Assigned in onCreate. getToolbar, getDrawerLayout and initViews read it, so they must not
     * run before setContentView.
     */
    public MainActivityBinding binding;
    /**
     * Set by onSharedPreferenceChanged for any changed key on the preferences field; nothing in
     * this class sets it back to false.
     */
    public boolean prefsChanged = false; // 是否改变了preference


    /**
     * Null until getFragmentManagerSafe first fills it, so code here goes through that getter
     * rather than the field.
     */
    public FragmentManager fragmentManager;    // fragment manager

    /**
     * Receives the three sample notes in initDefaultData before they are handed to
     * NoteRepository.initTable.
     */
    public final List<Note> notes = new ArrayList<>();
    public final List<Attachment> attachments = new ArrayList<>();
    /**
     * Last dialog built by showDeleteCategoryDialog; both of its button handlers dismiss through
     * this field.
     */
    public BaseCircleDialog dialog;
    /**
     * Read from "currentAppVersion" after initViews, and 1 when nothing is stored yet; the update
     * dialogs write that key with the installed version code.
     */
    public int app_version;    // app 版本

    // 两次退出程序的按键间隔时间
    public long exitTime = 2000L;
    // 上次按键时间
    public long lastBackTime = 0L;

    /**
     * Holds the callback passed to the update client; the callback refers back to this activity
     * only through a weak reference.
     */
    public UpdateCheckCallback updateCallback;
    /**
     * Timestamp loaded from "currentTime" by trackAppUsage; when the key is absent it defaults to
     * the current time, which counts as today.
     */
    public long currentTime = 0;
    /**
     * This starts at 1. trackAppUsage loads the stored count from "app_usage_days", increments it
     * and writes it back.
     */
    public int app_opens_times = 1;

    /**
     * Navigation that overrides the stored "navigation" preference: a category id restored from
     * the saved state or picked by a list widget. Null when the preference applies.
     */
    public String selectedCategoryId;
    /**
     * When set, the list fragment initializes itself again on its next resume and clears it.
     */
    public boolean reloadOnResume;

    /**
     * Returns only the override, so null means the stored "navigation" preference applies and
     * callers must read it themselves.
     */
    public String getNavigation() {
        return selectedCategoryId;
    }

    /**
     * Returns the same value as getNavigation.
     */
    public String getCurrentCategoryKey() {
        return selectedCategoryId;
    }

    /**
     * Makes the given drawer entry, a category id or a menu identifier, the current navigation.
     * It is stored under "navigation" and clears selectedCategoryId. Returns false, storing
     * nothing, when the entry is already the current navigation.
     */
    public boolean selectCategory(String navigation) {
        // The effective current entry is the override if present, otherwise
        // NavigationUtils.getNavigationName(). Example: with the override "5", selecting "5"
        // returns false and keeps the override, while selecting "7" stores "7" and clears it.
        // navigation must be non-null because equals is called on it.
        String current = selectedCategoryId != null ? selectedCategoryId : NavigationUtils.getNavigationName();
        if (navigation.equals(current)) {
            return false;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("navigation", navigation).apply();
        // Once the override is cleared, later calls compare against the stored preference.
        selectedCategoryId = null;
        return true;
    }

    /**
     * A fixed drawer entry is opened like a category: true when it became the current navigation.
     */
    public boolean checkFunctionAvailable(String identifier) {
        return selectCategory(identifier);
    }

    /**
     * Builds the first update and privacy dialog. Its text joins four strings, and each occurrence
     * of the updata_log_tip3 string in it becomes a link through buildLinkedText. Cancel leads on
     * to showUpdateNotice; the positive button records consent and the installed version.
     */
    public void showUpdateDialog2(String url) {
        String tip = getString(R.string.updata_log_tip1) + getString(R.string.updata_log_tip2) + getString(R.string.updata_log_tip3) + getString(R.string.updata_log_tip4);
        String v1 = getString(R.string.updata_log_tip2);
        String v2 = getString(R.string.updata_log_tip3);
        String v3 = getString(R.string.updata_log_tip4);

        // 1. 创建生成超链接的文字
        SpannableString spannableString = buildLinkedText(tip);

        //2. 构建自定义弹出框
        MessageDialog messageDialog = new MessageDialog(this, spannableString, null, url).setButtonTexts(getString(R.string.dia_update), getString(R.string.dia_cancel));
        // On the negative button the dialog is dismissed before the second notice is shown. The
        // positive branch stores acceptance through PrivacyConsent, then writes the version code
        // and the "updateSymbol" flag.
        messageDialog.setListener(v -> {
            switch (v.getId()) {
                case R.id.negative_button:
                    messageDialog.dismiss();
                    showUpdateNotice();
                    break;
                case R.id.positive_button:
                    PrivacyConsent.setAccepted(MainActivity.this, true);
                    SharedPreferences.Editor editor = getPrefs(this).edit();

                    // The version code of the installed build is stored so that app_version
                    // reflects it on the next onCreate.
                    int currentAppVersionCode = AppUtils.getAppVersionCode();
                    editor.putInt("currentAppVersion", currentAppVersionCode);
                    // Both puts are made on the same editor, so this apply commits the version
                    // code and the flag together.
                    editor.putBoolean("updateSymbol", true).apply();

                    editor.apply();
            }
        }).show();
    }

    /**
     * Static accessor for the activity's prefs field; it returns null if called before onCreate
     * assigns it.
     */
    public static SharedPreferences getPrefs(MainActivity activity) {
        return activity.prefs;
    }

    /**
     * Adds one clickable span over each occurrence of the updata_log_tip3 string in text; each
     * span opens the bundled privacy policy page. The search resumes at endIndex, so matches never
     * overlap. Example: with target "AB" in "xABxAB", spans cover [1,3) and [4,6), and the loop
     * stops when indexOf returns -1.
     */
    public final SpannableString buildLinkedText(String text) {
        String v2 = getString(R.string.updata_log_tip3);
        SpannableString spannableString = new SpannableString(text);
        String target = v2;
        String title = getString(R.string.web_view_title_policy);
        int startIndex = text.indexOf(target);
        while (startIndex > -1) {
            int endIndex = startIndex + target.length();
            // Four palette colors are passed to TextActionSpan, two of one shade and two of
            // another; the click handler is supplied by overriding onSpanClick.
            spannableString.setSpan(new TextActionSpan(
                            ContextCompat.getColor(this, R.color.palette_cloud_02),
                            ContextCompat.getColor(this, R.color.palette_cloud_02),
                            ContextCompat.getColor(this, R.color.palette_cloud_06),
                            ContextCompat.getColor(this, R.color.palette_cloud_06)) {
                        @Override
                        public void onSpanClick(View widget) {
                            // The intent is built with the application context but started from
                            // this activity, and it carries the local asset URL and the title as
                            // extras.
                            final Intent intent = new Intent(DalnovioNotes.getAppContext(), UserAgreementActivity.class);
                            intent.putExtra("load_web_url", "file:///android_asset/web/privacyPolicy.html");
                            intent.putExtra("web_view_title", title);
                            startActivity(intent);
                        }
                    }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            startIndex = text.indexOf(target, endIndex);
        }
        return spannableString;
    }

    /**
     * Runs from onResume, after a confirmed pattern and on each NotesChangedEvent. The drawer and
     * list fragments are added only when absent, so repeated calls do not stack copies. It ends by
     * dispatching the current intent again.
     */
    public final void init() {
        initialized = true;
        // Set up the view
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getFragmentManagerSafe().findFragmentById(R.id.nav_drawer);
        // The drawer goes into its own container by id, while the list is looked up by its
        // "fragment_list" tag.
        if (drawerFragment == null) {
            getFragmentManagerSafe().beginTransaction().replace(R.id.nav_drawer,
                    new NavigationDrawerFragment(), "fragment_drawer").commit();
        }

        if (getFragmentManagerSafe().findFragmentByTag("fragment_list") == null) {
            getFragmentManagerSafe().beginTransaction().add(R.id.fragment_container, new NotesListFragment(), "fragment_list").commit();
        }

        handleIntent();
    }

    /**
     * Dispatches the intent returned by getIntent(). A null action returns at once; onNewIntent
     * replaces a null action with "action_start_app", which matches none of the branches.
     * Shortcut, widget, share and notification intents open the editor, send-and-exit saves
     * silently, ACTION_VIEW shows the list, and the shortcut widget opens a blank note.
     */
    public final void handleIntent() {
        final Intent intent = getIntent();
        if (intent.getAction() == null) return;

        if ("action_restart_app".equals(intent.getAction())) {
            // System.exit(0) ends the process, so none of the later checks run for this action.
            System.exit(0);
        }

        if (isActionIntent(intent)) {
            Note note = intent.getParcelableExtra("note");
            // A parceled note is used first; otherwise the note is looked up by "note_id", with 0
            // passed when that extra is missing.
            if (note == null) note = NoteRepository.getInstance().getNote(intent.getLongExtra("note_id", 0));
            // Returns without any transaction when the editor already shows a note with the same
            // id.
            if (note != null && isEditingNote(note)) return;

            // When neither lookup finds a note, a new empty Note is opened instead.
            openEditor(note == null ? new Note() : note);
        } else if ("action_send_and_exit".equals(intent.getAction())) {
            handleSendAndExit(intent);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            openListFragment();
        } else if ("action_shortcut_widget".equals(intent.getAction())) {
            openEditor(new Note());
        }
    }

    /**
     * Finds the editor by its "fragment_edit" tag and returns false when there is none.
     */
    public final boolean isEditingNote(Note note) {
        EditFragment editFragment = (EditFragment) getFragmentManagerSafe().findFragmentByTag("fragment_edit");
        if (editFragment != null) {
            return isSameNote(note, editFragment.getNote2());
        }
        return false;
    }

    /**
     * Compares ids with equals. The result is false when the editor has no note or its note has no
     * id, and an id-less incoming note never matches a stored one. note must be non-null, as
     * isEditingNote's caller ensures.
     */
    public final boolean isSameNote(Note note, Note editNote) {
        return editNote != null && editNote.get_id() != null && editNote.get_id().equals(note.get_id());
    }

    /**
     * && binds tighter than ||, so the MIME-type check applies only to the three send actions in
     * parentheses. The four custom actions match whatever their type, and the last clause matches
     * any action containing "action_notification_click". Example: ACTION_SEND with type
     * "text/plain" gives true; ACTION_SEND with no type gives false. getAction() is non-null here
     * because handleIntent has already returned on null.
     */
    public final boolean isActionIntent(Intent intent) {
        return "action_shortcut".equals(intent.getAction())
                || "action_notification_click".equals(intent.getAction())
                || "action_widget".equals(intent.getAction())
                || "action_widget_take_photo".equals(intent.getAction())
                || (Intent.ACTION_SEND.equals(intent.getAction())
                || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
                || "com.google.android.gm.action.AUTO_SEND".equals(intent.getAction()))
                && intent.getType() != null
                || intent.getAction().contains("action_notification_click");
    }

    /**
     * Builds a note from the subject and text extras, which are null when absent, saves it through
     * updateNote(note, true), shows a toast and finishes without showing any fragment.
     */
    public final void handleSendAndExit(Intent intent) {
        Note note = new Note();
        note.setTitle(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        note.setContent(intent.getStringExtra(Intent.EXTRA_TEXT));
        NoteRepository.getInstance().updateNote(note, true);
        MessageToast.show(getApplicationContext(), getString(R.string.note_updated), 0, 1);
        finish();
    }

    /**
     * When no editor is present, the new editor replaces the container under the back-stack name
     * "fragment_list", so back returns to the list. When one exists, it is popped synchronously
     * first, so only one editor entry stays on the stack. commitAllowingStateLoss lets this run
     * after state has been saved, for example from onNewIntent.
     */
    public void openEditor(Note note) {
        FragmentTransaction transaction = getFragmentManagerSafe().beginTransaction();
        animateTransition(transaction, 1);

        final EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("note", note);
        fragment.setArguments(bundle);
        if (getFragmentManagerSafe().findFragmentByTag("fragment_edit") == null) {
            transaction.replace(R.id.fragment_container, fragment, "fragment_edit")
                    .addToBackStack("fragment_list")
                    .commitAllowingStateLoss();
        } else {
            // The pop runs immediately, before the transaction begun above is committed.
            getFragmentManagerSafe().popBackStackImmediate();
            transaction.replace(R.id.fragment_container, fragment, "fragment_edit")
                    .addToBackStack("fragment_edit")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The positive button deletes the category and the negative one closes the dialog; both reach
     * it through the dialog field assigned here.
     */
    public void showDeleteCategoryDialog(Category category) {
        dialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(params -> applyDialogSize(params))
                .setText(getString(R.string.delete_category_title))
                .setTextColor(Color.BLACK)
                .configText(params -> applyTextStyle(params))
                .setPositive(getString(R.string.delete), view -> onCategoryDeleteClick(category, view))
                .setNegative(getString(R.string.cancel), view -> onCancelClick(view))
                .show(getSupportFragmentManager());
    }

    /**
     * If the deleted category is the stored navigation, the stored entry is reset to the first
     * item of R.array.navigation before the category is removed, so the list no longer points at
     * it. Only the stored preference is compared here, not selectedCategoryId. A
     * CategoryDeletedEvent is then posted to subscribers.
     */
    private boolean onCategoryDeleteClick(Category category, View button) {
        String navigation = getResources().getStringArray(R.array.navigation)[0];
        String categoryId = String.valueOf(category.getId());
        String currentNavigation = prefs.getString("navigation", navigation);
        if (categoryId.equals(currentNavigation)) {
            prefs.edit().putString("navigation", navigation).apply();
        }
        NoteRepository.getInstance().deleteCategory(category);
        EventBus.getDefault().post(new CategoryDeletedEvent());
        dialog.dismiss();
        return false;
    }

    private boolean onCancelClick(View button) {
        dialog.dialogDismiss();
        return false;
    }

    /**
     * Width is 0.7 on screens narrower than 1300 pixels and 0.6 otherwise. Example: a
     * 1080-pixel-wide screen gets 0.7.
     */
    public static void applyDialogSize(DialogParams params) {
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    /**
     * Aligns the text to the start, with 20 of padding on every side.
     */
    public static void applyTextStyle(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 20, 20, 20};
    }

    /**
     * Replaces the container with a new list under the back-stack name "fragment_edit", turns off
     * the drawer indicator when the drawer fragment exists, then posts a SwitchFragmentEvent with
     * direction PARENT.
     */
    public void openListFragment() {
        FragmentTransaction transaction = getFragmentManagerSafe().beginTransaction();
        animateTransition(transaction, 0);
        transaction.replace(R.id.fragment_container, new NotesListFragment(), "fragment_list")
                .addToBackStack("fragment_edit")
                .commitAllowingStateLoss();
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
        getFragmentManagerSafe().getFragments();
        EventBus.getDefault().post(new SwitchFragmentEvent(SwitchFragmentEvent.Direction.PARENT));
    }

    /**
     * Returns null until the drawer fragment is attached, for example before init's transaction
     * has run.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
        return getFragmentManagerSafe().findFragmentById(R.id.nav_drawer) != null
                ? ((NavigationDrawerFragment) getFragmentManagerSafe().findFragmentById(R.id.nav_drawer)).drawerToggle
                : null;
    }

    /**
     * Asks for the single top task. When that task's top activity belongs to this package and has
     * the fixed class name checked here, it returns true; an empty task list gives false.
     */
    public final boolean isQqAssistActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        final List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (!taskInfos.isEmpty()) {
            ComponentName cn = taskInfos.get(0).topActivity;
            ActivityManager.RunningTaskInfo info = taskInfos.get(0);
            if (cn.getPackageName().equals(getPackageName())) {
                if (cn.getClassName().equals("com.tencent.connect.common.AssistActivity")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Follows the same steps as openEditor, using the "fragment_scan" tag and passing the scanned
     * text under "scan_result".
     */
    public void openScanResult(String scanResult) {
        FragmentTransaction transaction = getFragmentManagerSafe().beginTransaction();
        animateTransition(transaction, 1);

        final ScanResultFragment fragment = new ScanResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scan_result", scanResult);
        fragment.setArguments(bundle);
        if (getFragmentManagerSafe().findFragmentByTag("fragment_scan") == null) {
            transaction.replace(R.id.fragment_container, fragment, "fragment_scan")
                    .addToBackStack("fragment_list")
                    .commitAllowingStateLoss();
        } else {
            getFragmentManagerSafe().popBackStackImmediate();
            transaction.replace(R.id.fragment_container, fragment, "fragment_scan")
                    .addToBackStack("fragment_scan")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Uses the file path stored under "set_edit_background" when present, and the bundled
     * background drawable otherwise. If the file cannot be decoded, Drawable.createFromPath
     * returns null and the window gets no background drawable.
     */
    public final void applyWindowBackground() {
        String backgroundPath = preferences.getString("set_edit_background", null);
        if (backgroundPath == null) {
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.background));
        } else {
            Drawable drawable = Drawable.createFromPath(backgroundPath);
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    /**
     * Seeding runs before any view setup. getSupportActionBar() returns the toolbar-backed bar
     * only after setSupportActionBar, so these calls must stay in this order.
     */
    public final void initViews() {
        initDefaultData();

        applyWindowBackground();
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    /**
     * Creates four categories when none exist: one literal title and three string resources. If no
     * notes exist, it adds three sample notes with attachments, all stamped with the same time.
     */
    public final void initDefaultData() {
        if (!NoteRepository.getInstance().isCategoryExist(this)) {
            String[] defaultCategoryTitles = new String[]{"2021", getString(R.string.cat01), getString(R.string.cat02), getString(R.string.cat03)};
            ArrayList<String> list = new ArrayList<>(Arrays.asList(defaultCategoryTitles));
            NoteRepository.getInstance().initCategory(list);
        }

        if (!NoteRepository.getInstance().isNoteExist()) {
            // The current date is formatted and parsed back by DateUtils2, and the result is used
            // as the timestamp for all three notes.
            long now = DateUtils2.parseMillis(DateUtils2.format(DateUtils2.getDate()));

            Note note = new Note();
            note.setTitle("\u5c0f\u661f \uff08\u793a\u4f8b\uff09");
            note.setContent("\u5612\u5f7c\u5c0f\u661f\uff0c\u4e09\u4e94\u5728\u4e1c\u3002\u8083\u8083\u5bb5\u5f81\uff0c\u5919\u591c\u5728\u516c\u3002\u5bd4\u547d\u4e0d\u540c\u3002\n\u5612\u5f7c\u5c0f\u661f\uff0c\u7ef4\u53c2\u4e0e\u6634\u3002\u8083\u8083\u5bb5\u5f81\uff0c\u62b1\u887e\u4e0e\u88ef\u3002\u5bd4\u547d\u4e0d\u72b9\u3002");
            note.setLastModification(now);

            Note note2 = new Note();
            note2.setTitle("\u6ed5\u738b\u9601\u5e8f");
            // The second note's body is read from the bundled asset "txt/scallop.txt".
            String content = AssetTextReader.readText(this, "txt/scallop.txt");

            note2.setContent(content);
            note2.setLastModification(now);

            Note note3 = new Note();
            note3.setTitle("\u8d60\u5218\u666f\u6587");
            note3.setContent("\\u0020\\u0020\\u0020\\\\u0020u0020\\u0020\\u0020\\u0020\\u0020--\u82cf\u8f7c\n\u8377\u5c3d\u5df2\u65e0\u64ce\u96e8\u76d6\uff0c\u83ca\u6b8b\u72b9\u6709\u50b2\u971c\u679d\u3002\n\u4e00\u5e74\u597d\u666f\u541b\u987b\u8bb0\uff0c\u6700\u662f\u6a59\u9ec4\u6a58\u7eff\u65f6\u3002");
            note3.setLastModification(now);

            // Attachments are attached before initTable, so the notes are stored together with
            // them.
            initDefaultAttachments(note, note2, note3);

            notes.add(note);
            notes.add(note2);
            notes.add(note3);

            NoteRepository.getInstance().initTable(notes);
        }
    }

    /**
     * Decodes two drawable resources and inserts each into the MediaStore. Each name is a prefix
     * plus the date string with every "-" replaced by "_" (for example "a-b-c" becomes "a_b_c").
     * The fixed ids 1 and 2 go to the first and second notes; the third note gets none. Both are
     * then stored through initAttachment.
     */
    public final void initDefaultAttachments(Note note, Note note2, Note note3) {
        Bitmap bmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.chalet);
        String filename = "chalet_" + DateUtils2.getDateString().replaceAll("-", "_");
        Uri downloadUri = MediaUtils.insertBitmapToMediaStore(this, bmp, filename);

        Attachment attachment = new Attachment(downloadUri, "image/jpeg");
        attachment.setId(1L);
        attachment.setMime_type("image/jpeg");
        attachment.setName("cloud_cover");
        note.addAttachment(attachment);

        Bitmap bmp2 = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.platycodon);
        String filename2 = "platycodon_" + DateUtils2.getDateString().replaceAll("-", "_");
        Uri downloadUri2 = MediaUtils.insertBitmapToMediaStore(this, bmp2, filename2);

        Attachment attachment2 = new Attachment(downloadUri2, "image/jpeg");
        attachment2.setId(2L);
        attachment2.setMime_type("image/jpeg");
        attachment2.setName("south_street");
        note2.addAttachment(attachment2);

        attachments.add(attachment);
        attachments.add(attachment2);

        NoteRepository.getInstance().initAttachment(attachments);
    }

    /**
     * Both getters return views from the binding, so they are valid only after onCreate.
     */
    public Toolbar getToolbar() {
        return binding.toolbar;
    }

    public DrawerLayout getDrawerLayout() {
        return binding.drawerLayout;
    }

    /**
     * Registered on the preferences field in onCreate; any key change marks prefsChanged.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        prefsChanged = true;
    }

    /**
     * setTheme runs before the layout is inflated so the inflated views pick up the theme. The
     * navigation override is restored from "navigationTmp". The EventBus registration is matched
     * by the unregister in onStop, and onStart registers again only if needed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(2131952236);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        if (savedInstanceState != null) {
            selectedCategoryId = savedInstanceState.getString("navigationTmp");
        }
        // Register this instance to preferences
        EventBus.getDefault().register(this);
        // Preference changes arrive through onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Starts the update check; its result comes back through UpdateCheckCallback.
        checkAppUpdate2();
        new StartupThread().start();

        initViews();
        // Read after initViews, so seeding has already run by this point.
        app_version = prefs.getInt("currentAppVersion", 1);
        PrivacyConsent.init(this);
    }

    /**
     * Fetches the support fragment manager once and caches it.
     */
    public final FragmentManager getFragmentManagerSafe() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    @Override
    public void onBackPressed() {
        // 判断当前fragment
        Fragment editFragment = findFragmentByClass(R.id.fragment_container, EditFragment.class);
        if (editFragment != null) {
            EditFragment noteEditFragment = (EditFragment) editFragment;
            // Instead of popping, the editor is flagged as editing and its auto-save is started,
            // and the method returns.
            noteEditFragment.isEditing = true;
            noteEditFragment.startAutoSave(noteEditFragment); //再一次调用自动保存
            return;
        }

        // 判断当前fragment
        Fragment scanFragment = findFragmentByClass(R.id.fragment_container, ScanResultFragment.class);
        if (scanFragment != null) {
            ((ScanResultFragment) scanFragment).exitFragment();
            return;
        }
        // 判断是否有图片活动
        Fragment picPreviewFragment = findFragmentByClass(R.id.fragment_container, PicturePreviewActivity.class);
        if (picPreviewFragment != null) {
            popBackStackOrFinish();
            return;
        }

        // 判断当前fragment
        Fragment listFragment = findFragmentByClass(R.id.fragment_container, NotesListFragment.class);
        // On the list, a press counts as the first of a pair only when more than 3000 ms have
        // passed since the last recorded press. Example: the first press at 10,000 ms toggles the
        // drawer, shows a toast and records 10,000. A press at 11,500 is only 1,500 ms later, so
        // it goes to the default handling. A press at 14,000 is 4,000 ms later and toggles the
        // drawer again.
        int gap = 3000;
        long backTime = System.currentTimeMillis();

        if (listFragment != null && backTime - lastBackTime > gap) {

            if (getDrawerLayout() != null && !getDrawerLayout().isDrawerOpen(GravityCompat.START)) {

                if (backTime - lastBackTime > exitTime) {
                    // 抽屉菜单未打开且未连续按下两次，则打开抽屉菜单
                    getDrawerLayout().openDrawer(GravityCompat.START);
                    ToastUtils.showShort("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
                    lastBackTime = backTime;
                } else {
                    finish();
                }
            } else if (getDrawerLayout() != null && getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
                //如果抽屉菜单打开了且未连续按下两次，则关闭抽屉菜单
                if (backTime - lastBackTime > exitTime) {
                    getDrawerLayout().closeDrawer(GravityCompat.START);
                    ToastUtils.showShort("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
                    lastBackTime = backTime;
                } else {
                    finish();
                }
            } else {
                // Reached only when the drawer layout is null; clearing initialized makes the next
                // resume go through checkPasswordOrInit.
                initialized = false;
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Worked trace: on the first ever resume "currentTime" is absent, so it defaults to now,
     * counts as today, and the same-day branch grants 10 acorns. On the first resume of a new day
     * the counter rises and the gift flag is cleared, with no grant. The next resume that day
     * grants the 10.
     */
    public final void trackAppUsage() {
        // 将上次记录的时间取出
        currentTime = preferences.getLong("currentTime", System.currentTimeMillis());
        // 如果不是今天，那么就更新数据
        if (!TimeUtils.isToday(currentTime)) { // 如果不是同一天，则++

            // When the key is absent the default is app_opens_times, 1 at first, so the first
            // stored value is 2.
            app_opens_times = preferences.getInt("app_usage_days", app_opens_times) + 1;
            preferences.edit().putInt("app_usage_days", app_opens_times).apply();

            // Each apply() goes through its own editor, so the time and flag writes are
            // independent.
            preferences.edit().putLong("currentTime", System.currentTimeMillis()).apply();
            preferences.edit().putBoolean("acorn_daily_gift", false).apply();
        } else {
            preferences.edit().putLong("currentTime", System.currentTimeMillis()).apply();
            // 是同一天，那么考虑是否进行奖励
            if (!preferences.getBoolean("acorn_daily_gift", false)) {
                // 存入
                AcornHelper.addAcorn(10, "\u6bcf\u65e5\u767b\u5f55");
                preferences.edit().putBoolean("acorn_daily_gift", true).apply();
            }
        }
    }


    /**
     * setIntent must come before handleIntent, because handleIntent reads getIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent.getAction() == null) {
            // Replacing a null action keeps handleIntent from returning early, but
            // "action_start_app" matches none of its branches, so nothing opens.
            intent.setAction("action_start_app");
        }
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();

        LogUtils.d("onNewIntent");
    }

    /**
     * The three reward calls run on every resume; their own stored flags and dates stop repeat
     * grants.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (initialized) {
            init();
        } else {
            checkPasswordOrInit();
        }

        //检测应用使用次数，奖励橡果
        trackAppUsage();
        //每月赠送
        rewardMonthlyAcorns();

        //新用户赠送橡果
        rewardNewUser();
    }

    /**
     * The pattern screen is shown only when a pattern exists and "settings_password_access" is
     * true. Its result, under request code 1214, is handled in onActivityResult; otherwise init
     * runs at once.
     */
    public final void checkPasswordOrInit() {
        // Check if we have to ask for password
        if (PatternLockHelper.hasPattern(this) && preferences.getBoolean("settings_password_access", false)) {
            Intent intent = new Intent(this, ConfirmPatternActivity.class);
            intent.putExtra("error_password", "error");
            startActivityForResult(intent, 1214);
        } else {
            init();
        }
    }

    /**
     * 新用户赠送橡果
     */
    public final void rewardNewUser() {
        if (!preferences.getBoolean("new_users_reward", false)) {
            AcornHelper.addAcorn(200, "\u65b0\u7528\u6237\u8d60\u9001");
            preferences.edit().putBoolean("new_users_reward", true).apply();
        }
    }

    /**
     * 每月赠送橡果
     */
    public final void rewardMonthlyAcorns() {
        // The current month is compared with the month stored under "acorn_month" at the last
        // resume. The flag is reset whenever the two strings
        // differ, and 100 acorns are granted when they match and the flag is clear.
        String nowMonth = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy-MM");
        // Worked trace: the first time, "acorn_month" is absent, defaults to the current month and
        // matches, so 100 acorns are granted. On the first resume in a new month the stored month
        // differs, so only the flag is cleared; the next resume that month then grants the 100.
        String currentMonthString = preferences.getString("acorn_month", nowMonth);
        // The current month is stored before the comparison, so the next resume compares against
        // it.
        preferences.edit().putString("acorn_month", nowMonth).apply();
        if (nowMonth.equals(currentMonthString)) {
            // 考虑当月是否已经奖励
            if (!preferences.getBoolean("acorn_month_rewarded", false)) {
                AcornHelper.addAcorn(100, "\u6bcf\u6708\u8d60\u9001");
                preferences.edit().putBoolean("acorn_month_rewarded", true).apply();
            }
        } else {
            preferences.edit().putBoolean("acorn_month_rewarded", false).apply();
        }
    }

    /**
     * super runs first, then the override is stored; a null override is saved as null and restores
     * as null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // selectedCategoryId is written under "navigationTmp".
        super.onSaveInstanceState(outState);
        // Saves current navigation
        outState.putString("navigationTmp", selectedCategoryId);
    }

    /**
     * 栈顶为 QQ 的 AssistActivity 时，重新把本界面带到前台
     */
    @Override
    public void onStart() {
        // Registers again because onStop unregisters. When the check matches, this class is
        // relaunched with CLEAR_TOP, which finishes any activities above an existing instance of
        // it in the task.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isQqAssistActivityOnTop()) {
            final Intent intent = new Intent(this, getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 1214 is acted on here: RESULT_OK runs init, and RESULT_CANCELED closes the
     * activity and removes its task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PrefsUtils.getIntPref(this, "time_and_frequency", "frequency");
        if (resultCode == RESULT_OK) {
            if (requestCode == 1214) {
                init();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1214) {
                finishAndRemoveTask();
            } else if (resultCode == 1 && requestCode == 1214) {
                startActivityForResult(new Intent(this, SetPatternActivity.class), RESULT_OK);
                init();
            }
        }
    }

    /**
     * 选择颜色
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        // Forwards the color to the editor found by tag; an editor must be present when a color
        // dialog reports back.
        final EditFragment editFragment = (EditFragment) getFragmentManagerSafe().findFragmentByTag("fragment_edit");
        editFragment.onColorSelected(dialogId, color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        new StringBuilder().append("onDialogDismissed() called with: dialogId = [").append(dialogId).append("]");
    }

    /**
     * 照片操控
     *
     * @param requestCode 请求码
     */

    @Override
    public void onRequestResult(int requestCode) {
        // Forwards to the editor found by tag, with the same requirement that an editor is
        // present.
        final EditFragment editFragment = (EditFragment) getFragmentManagerSafe().findFragmentByTag("fragment_edit");
        editFragment.onRequestResult(requestCode);
    }

    /**
     * 主界面刷新
     */
    public void refreshNoteList() {
        // Looks the list up by tag, so it is found even when it is not in the container; only its
        // action mode is dismissed.
        NotesListFragment listFragment = (NotesListFragment) getFragmentManagerSafe().findFragmentByTag("fragment_list");
        if (listFragment != null) {
            listFragment.dismissActionMode();
        }
    }

    /**
     * 刷新ListView
     */
    public void refreshListView() {
        // Looks the list up by class in the container, so it reloads only while the list is
        // showing, using the activity's current intent.
        NotesListFragment listFragment = (NotesListFragment) findFragmentByClass(R.id.fragment_container, NotesListFragment.class);
        if (listFragment != null) {
            listFragment.loadNotes(getIntent());
        }
    }


    /**
     * 由对应分类id更新分类列表内容
     *
     * @param category 分类
     */
    public void updateListCategory(Category category) {
        // Applies the category only while the list fills the container.
        NotesListFragment listFragment = (NotesListFragment) findFragmentByClass(R.id.fragment_container, NotesListFragment.class);
        if (listFragment != null) {
            listFragment.openCategory(category);
        }
    }

    /**
     * 更新主界面列表内容
     */
    public void refreshListFragment() {
        // Looks the list up by tag and runs its pending actions.
        NotesListFragment listFragment = (NotesListFragment) getFragmentManagerSafe().findFragmentByTag("fragment_list");
        if (listFragment != null) {
            listFragment.commitPendingActions();
        }
    }

    /**
     * 分享对应便签
     *
     * @param note 便签
     */
    public void shareNote(Note note) {

        // The text is the title, a line separator, then the content; subject and text are added in
        // every case. With no attachments it sends plain text; with one it uses that attachment's
        // MIME type and stream URI; with several it sends SEND_MULTIPLE.
        String title = note.getTitle();
        String text = title + System.getProperty("line.separator") + note.getContent();

        Intent sendIntent = new Intent();

        if (note.getAttachmentsList().isEmpty()) {

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

        } else if (note.getAttachmentsList().size() == 1) {

            sendIntent.setAction(Intent.ACTION_SEND);
            Attachment attachment = note.getAttachmentsList().get(0);
            sendIntent.setType(attachment.getMime_type());
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getAttachmentUri(attachment));

        } else if (note.getAttachmentsList().size() > 1) {

            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

            ArrayList<Uri> files = new ArrayList<>();

            Map<String, Boolean> mimes = new HashMap<>();

            for (Attachment attachment : note.getAttachmentsList()) {
                files.add(FileUriUtils.getAttachmentUri(attachment));
                mimes.put(attachment.getMime_type(), true);
            }

            if (mimes.size() > 1) {
                sendIntent.setType("*/*");
            } else {
                // Exactly one key exists in this branch, so the first array element is that type.
                sendIntent.setType((String) mimes.keySet().toArray()[0]);
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        }

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
    }

    /**
     * True starts a pattern request through PatternLockHelper; false starts a pattern check.
     */
    @Override
    public void onPatternConfirmed(boolean askForConfirmation) {
        if (askForConfirmation) {
            PatternLockHelper.startPatternRequest(this);
        } else {
            PatternLockHelper.startPatternCheck(this);
        }
    }

    // 设置弹出更新日志框
    public final void showUpdateNotice() {
        // 内容框
        String tip1 = getString(R.string.updata_log_tip) + getString(R.string.updata_log_tip3) + getString(R.string.updata_log_tip5);
        String v1 = getString(R.string.updata_log_tip2);
        String v2 = getString(R.string.updata_log_tip3);
        String v3 = getString(R.string.updata_log_tip4);

        // 2. 构建自定义弹出框
        MessageDialog messageDialog = new MessageDialog(this, buildLinkedText(tip1), null, getString(R.string.updata_log_tip0)).setButtonTexts(getString(R.string.dia_update), getString(R.string.dia_cancel));
        messageDialog.setButtonTexts(getString(R.string.confirm_dialog), getString(R.string.dia_update));
        // The negative branch records privacy acceptance, the installed version code and
        // "updateSymbol" true. The positive branch only sets "updateSymbol" to false. Both dismiss
        // the dialog first.
        messageDialog.setListener(v -> {
            switch (v.getId()) {
                case R.id.negative_button:
                    messageDialog.dismiss();
                    PrivacyConsent.setAccepted(MainActivity.this, true);
                    SharedPreferences.Editor editor = getPrefs(this).edit();

                    int currentAppVersionCode = AppUtils.getAppVersionCode();
                    editor.putInt("currentAppVersion", currentAppVersionCode);
                    editor.putBoolean("updateSymbol", true).apply();

                    editor.apply();

                    break;
                case R.id.positive_button:
                    messageDialog.dismiss();

                    SharedPreferences.Editor editor2 = getPrefs(this).edit();

                    editor2.putBoolean("updateSymbol", false).apply();
                    editor2.apply();
                    break;
                default:
                    break;
            }
        }).show();
    }


    /**
     * With at most one back-stack entry, the activity's own intent is started again. Otherwise
     * count-1 pops are queued, leaving the bottom entry. Example: 3 entries give 2 queued pops and
     * leave 1. popBackStack is asynchronous, so the pops run after this method returns.
     */
    public void popBackStackOrFinish() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount <= 1) {
            ActivityUtils.startActivity(getIntent());
        } else {
            for (int i = 0; i < backStackEntryCount - 1; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 获取指定containerId里的fragment
     *
     * @param containerId 容器id
     * @param fragmentClz fragment类
     * @return 如果容器里的fragment是指定类，则返回否则返回null
     */
    public final Fragment findFragmentByClass(int containerId, Object fragmentClz) {
        // Uses exact class equality rather than instanceof, so subclasses do not match; an empty
        // container returns null.
        Fragment fragment = getFragmentManagerSafe().findFragmentById(containerId);
        return fragment != null && fragmentClz.equals(fragment.getClass()) ? fragment : null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the activity is destroyed, the picture selector library's cache directories are
        // emptied.
        PictureCacheManager.deleteAllCacheDirFile(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This undoes the EventBus registration made in onCreate or onStart, so no events are
        // received while stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this onEvent method on the posting thread. init adds only missing fragments,
     * then re-dispatches the current intent, where isEditingNote stops the same note from being
     * opened twice.
     */
    public void onEvent(NotesChangedEvent event) {
        init();
    }

    public void checkAppUpdate2() {
        // The client reports back through the callback stored in updateCallback.
        final AppUpdateClient client = JosApps.getAppUpdateClient(this);
        updateCallback = new UpdateCheckCallback(this);
        client.checkAppUpdate(this, updateCallback);
    }

    /**
     * A static nested class holding only a weak reference to the context, so it keeps no strong
     * reference to the activity.
     */
    public static class UpdateCheckCallback implements CheckUpdateCallBack {

        public WeakReference<Context> contextRef;

        public UpdateCheckCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // -99 is the default when the status or failure extras are absent.
                int status = intent.getIntExtra("status", -99);
                new StringBuilder().append("check update status is:").append(status);

                int rtnCode = intent.getIntExtra("failcause", -99);
                String rtnMessage = intent.getStringExtra("failreason");
                boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                new StringBuilder().append("rtnCode = ").append(rtnCode).append("rtnMessage = ").append(rtnMessage);

                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // The upgrade dialog is shown only when the extra carries upgrade info and the
                // context is still alive.
                if (info instanceof ApkUpgradeInfo) {
                    Context context = contextRef.get();
                    if (context != null) {
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context, (ApkUpgradeInfo) info, false);
                    }

                }
                new StringBuilder().append("check update isExit=").append(isExit);
                // When the "compulsoryUpdateCancel" extra is true, the process exits.
                if (isExit) System.exit(0);
            }
        }

        /**
         * Market install info, market store errors and update store errors are all received
         * without any handling.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int responseCode) {
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }
    }
}
