/*
 * A preference screen that inflates a settings XML, hooks click and change handlers onto the
 * preferences it finds, and opens dialogs for local and WebDAV backup, restore, share, rename and
 * delete, plus theme colors, pattern lock, the password question, statistics and language. Most
 * handlers read and write the shared prefs object and mutable fields such as backupDir,
 * storageLocation, backupFiles, items and tipDialog. onResume recomputes the backup folder and
 * rebuilds the WebDAV client before wiring handlers. Storage-permission requests carry a request
 * code (0 backup, 1 delete, 2 restore, 3 share) that picks the dialog opened once access is
 * granted.
 */
package com.evvavia.android.shorealnotes.models.ui;

import app.backup.NoteBackupTask;
import app.backup.RestoreBackupTask;
import app.backup.CacheClearTask;
import app.backup.BackupRestoreHelper;
import app.backup.ShareBackupTask;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.permissionx.guolindev.PermissionX;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.google.android.material.snackbar.Snackbar;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shehuan.nicedialog.ViewConvertListener;
import com.suke.widget.SwitchButton;
import com.evvavia.android.shorealnotes.async.NotesDeleteService;
import com.evvavia.android.shorealnotes.models.entity.Acorn;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.BaseAttachment;
import com.evvavia.android.shorealnotes.models.views.PasswordToggleEditText;
import com.evvavia.android.shorealnotes.utils.ResourcesUtils;
import com.evvavia.android.shorealnotes.utils.notifications.RingtoneHelper;

import app.backup2.BackupManager;
import app.backup2.AttachmentUtils;
import app.backup2.NoteTextUtils;
import app.backup2.LocaleUtils;

import app.ui.dialog.MessageFragment;

import net.lorvalio.WebDavClient;

import app.util.PatternLockHelper;
import app.util.SnackbarHelper;
import app.util.AcornHelper;
import app.util.AppInfoHelper;
import app.util.PrefsHelper;
import app.util.CircleDialogHelper;
import app.util.MembershipHelper;
import app.util.BackupNameHelper;

import app.theme.ThemeStore;

import app.archive.ArchiveWriter;
import app.callback.BackupCallback;
import app.callback.BackupListCallback;
import app.compat.ContextResources;
import dates.DateUtils2;
import app.data.NoteRepository;
import app.guide.GuideBuilder;
import app.guide.GuideController;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionRequester;
import app.highlight.HighlightShape;
import app.toast.MessageToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents the Settings Fragment.
 * It extends the PreferenceFragmentCompat class which is
 * a special fragment which reads data from an XML resource
 */
public class SettingsFragment extends PreferenceFragmentCompat implements PatternLockHelper.PatternConfirmListener, MembershipHelper.PurchaseCallback {
    /**
     * Height passed to the rename dialog's input: 50 when the display is under 1400 px tall,
     * otherwise 100. styleDialogColor doubles it into the dialog's maxHeight, giving 100 or 200.
     */
    public static int inputHeight;
    /**
     * Last name accepted by renameBackup; it is the target folder name handed to the archive
     * writer.
     */
    public String renamedBackupName;
    /**
     * Host activity, cast in onCreatePreferences; dialogs use its fragment manager and it
     * registers and unregisters the location receiver.
     */
    public SettingsActivity settingsActivity;
    public int checkedIndex;
    /**
     * Stored value of "settings_storage_location". When it contains "recommend_location" and the
     * device runs API 30 (R) or newer, the recommended backup folder is used; otherwise the legacy
     * folder is used.
     */
    public String storageLocation;
    /**
     * Local backup folder, recomputed by onResume and by backupLocationReceiver. Listing, rename
     * and delete dialogs read from it, so it must be set before they run.
     */
    public File backupDir;
    /**
     * File resolved by the most recent properties, listing or restore-choice step; each of those
     * overwrites it.
     */
    public File selectedBackupFile;
    /**
     * Visible only on API 30 (R) and newer, set in onCreate; onResume may make it visible again
     * when it is enabled.
     */
    public ListPreference storageLocationPreference;
    public Preference dividerPreference;
    /**
     * Progress fragment shared by long operations. Each operation makes a new one and stores it
     * here, so a callback dismisses whichever one was stored last.
     */
    public MessageFragment progressDialog;
    /**
     * Rebuilt from the stored account and password by initWebDavClient; cloud backup, listing and
     * restore all use this instance.
     */
    public WebDavClient webDavClient;
    /**
     * UTF-8 bytes of localKeyText for local backups or cloudKeyText for cloud upload and restore;
     * set just before each of those operations.
     */
    public byte[] backupKey;
    /**
     * Stored server URL. Cloud folders are built by appending "Dalnovio/" and a backup name, so
     * the value is expected to end with a slash.
     */
    public String serverUrl;
    public String backupAccount;
    public String backupPassword;
    /**
     * Cloud folder of the backup picked for restore, serverUrl + "Dalnovio/" + name + "/";
     * restoreHandler appends "MediaFile/" to it.
     */
    public String remoteFolder;
    public String permissionKey;
    public String permissionDescription;
    /**
     * Snackbar explaining the permission request, dismissed once a result arrives.
     */
    public Snackbar permissionSnackbar;
    // key texts used to encrypt local and cloud backups
    public String localKeyText;
    /**
     * Built in onCreate from fixed text around a string resource; changing either part changes the
     * backupKey bytes handed to cloud upload and restore.
     */
    public String cloudKeyText;
    /**
     * Opened in onCreatePreferences with mode 0 (private); read and written by nearly every
     * handler below.
     */
    public SharedPreferences prefs;
    /**
     * Last CircleDialog opened by the show methods that assign it. The click helpers
     * dismissOnClick, dismissAndReturnTrue and the confirm callbacks close it through this field.
     */
    public BaseCircleDialog tipDialog;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Pattern-gated switch. Its change listener stores the requested state in
     * pendingPasswordAccess and returns false. The switch changes only after
     * ConfirmPatternActivity reports success through onActivityResult (code 1214) or
     * onPatternConfirmed.
     */
    public SwitchPreference passwordAccessPreference;
    public boolean pendingPasswordAccess;
    public Locale locale;
    /**
     * List view of items for the delete dialog; index i here matches checkbox i in that dialog.
     */
    public List<String> displayNames;
    /**
     * Raw folder names in listing order; the list views the backupFiles array, so it reflects
     * later writes into that array.
     */
    public List<String> backupFileNames;
    public String[] backupFiles;
    /**
     * Display labels "name(y/M/d)" built by buildDisplayItems, in the same order as backupFiles.
     */
    public String[] items;
    public String selectedDeleteName;
    /**
     * Maps a display label back to its raw folder name; buildDisplayItems adds entries and the
     * delete dialog reads them.
     */
    public Map<String, String> displayToFileMap = new HashMap<>();
    /**
     * Index chosen in the navigation text dialog; -1 means nothing picked yet and makes
     * saveNavigationText show a toast instead of saving.
     */
    public int navigationIndex = -1;
    /**
     * -1 marks "no color": selectedColor holds the picker's last color and savedColor the theme
     * color read when saving.
     */
    public int savedColor = -1;
    public int selectedColor = -1;
    /**
     * Counts guide displays in this fragment instance and is saved as "ambor_show_time";
     * showIdentifyCodeDialog shows the guide while the stored count is below 2.
     */
    public int guideShowCount = 0;
    /**
     * Time of the last success toast for a cloud upload; 0 means none yet. uploadMediaFiles
     * compares against it so two uploads that finish close together show one toast.
     */
    public long lastUploadTime = 0L;
    public final long uploadToastInterval = 5000L;
    /**
     * Runs on the main looper; confirmRestore hands it to BackupRestoreHelper.restoreBackupAsync.
     * On a message it ignores the message contents and restores the media folder under
     * remoteFolder with backupKey, so both must be set by showRestoreConfirm beforehand.
     */
    public Handler restoreHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BackupManager.restoreBackup(webDavClient, remoteFolder + "MediaFile/",
                    backupKey, new BackupCallback() {
                        @Override
                        public void onError(String errorMessage) {
                            // Failure closes the progress fragment and shows a fixed
                            // network-or-account toast.
                            progressDialog.dismiss();
                            ToastUtils.showShort("备份数据还原失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
                        }

                        @Override
                        public void onSuccess(String message) {
                            progressDialog.dismiss();
                            ToastUtils.showShort("备份数据还原成功");
                        }
                    });
        }
    };
    /**
     * Receives the "updateBackupLocation" broadcast sent when the storage location preference
     * changes, so backupDir follows the new choice without leaving the screen.
     */
    public final BroadcastReceiver backupLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the onResume folder choice; for example, "recommend_location" on API 29
            // still resolves to the legacy folder.
            storageLocation = prefs.getString("settings_storage_location", "recommend_location");
            if (storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                backupDir = AttachmentUtils.getRecommendedBackupDir();
            } else {
                backupDir = AttachmentUtils.getLegacyBackupDir();
            }
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Mode 0 is Context.MODE_PRIVATE. The androidx super.onCreate calls this method, so prefs
        // and settingsActivity are ready before the rest of onCreate runs.
        prefs = getContext().getSharedPreferences("com.evvavia.dalnovio_preferences", 0);
        settingsActivity = (SettingsActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to the main settings XML; an "xmlName" argument selects a nested screen by
        // resource name instead.
        int xmlRes = com.evvavia.dalnovio.R.xml.settings;
        if (getArguments() != null && getArguments().containsKey("xmlName"))
            xmlRes = ResourcesUtils.getResourceId(DalnovioNotes.getAppContext(),
                    ResourcesUtils.ResourceIdentifiers.XML, String.valueOf(getArguments().get("xmlName")));
        addPreferencesFromResource(xmlRes);
        storageLocationPreference = (ListPreference) findPreference("settings_storage_location");
        dividerPreference = findPreference("cherry_divider");
        // Key texts are formed here from fixed fragments and string resources; the exact
        // characters decide the key bytes used for backups.
        localKeyText = "ba4m3wl" + getString(2131887138) + "no71";
        cloudKeyText = "b8buc7d" + getString(2131886399) + "g7h5";
        // The divider and location chooser only matter where a second folder exists, which the
        // code ties to API 30 (R) and newer.
        if (dividerPreference != null) {
            dividerPreference.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
        }
        if (storageLocationPreference != null) {
            storageLocationPreference.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
        }
        // Custom action sent by the storage location listener below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateBackupLocation");
        // Android 13 (TIRAMISU) added the exported flag for registerReceiver, and from API 34 a
        // context-registered receiver must declare it; NOT_EXPORTED keeps the action private to
        // the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(backupLocationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(backupLocationReceiver, intentFilter);
        }
    }

    @Override
    @SuppressLint({"WrongConstant", "ResourceType"})
    public void onResume() {
        // onResume re-runs on every return to the screen, so folder, client and handlers are
        // refreshed after settings edited elsewhere.
        super.onResume();
        setupToolbar();
        settingsActivity.installStatusBarListener();
        // Default "recommend_location" selects the recommended folder on API 30+ when nothing is
        // stored.
        storageLocation = prefs.getString("settings_storage_location", "recommend_location");
        if (storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            backupDir = AttachmentUtils.getRecommendedBackupDir();
        } else {
            backupDir = AttachmentUtils.getLegacyBackupDir();
        }
        // 实例化WebDav客户端
        initWebDavClient();
        // Export uses the all-files permission only for the legacy folder on API 30+, since the
        // recommended folder needs no such access; request code 0 opens the backup dialog once
        // granted.
        Preference exportDataPreference = findPreference("settings_export_data");
        if (exportDataPreference != null) {
            exportDataPreference.setOnPreferenceClickListener(preference -> {
                if (!storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStoragePermission(0);
                } else {
                    requestStoragePermission(0);
                }
                // Returning false leaves the click for the preference library to handle as usual.
                return false;
            });
        }
        // Delete (code 1), import (code 2) and share (code 3) ask for all-files access on every
        // API 30+ device, whatever location is chosen.
        Preference deleteDataPreference = findPreference("settings_delete_backups");
        if (deleteDataPreference != null) {
            deleteDataPreference.setOnPreferenceClickListener(preference -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStoragePermission(1);
                } else {
                    requestStoragePermission(1);
                }
                return false;
            });
        }
        Preference importDataPreference = findPreference("settings_import_data");
        if (importDataPreference != null) {
            importDataPreference.setOnPreferenceClickListener(preference -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStoragePermission(2);
                } else {
                    requestStoragePermission(2);
                }
                return false;
            });
        }
        Preference mediaBackupPreference = findPreference("settings_share_backup");
        if (mediaBackupPreference != null) {
            mediaBackupPreference.setOnPreferenceClickListener(preference -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStoragePermission(3);
                } else {
                    requestStoragePermission(3);
                }
                return false;
            });
        }
        Preference accountSettingPreference = findPreference("account_settings");
        if (accountSettingPreference != null) {
            // Rebuilds the client first so the dialog shows the latest stored server, account and
            // password.
            accountSettingPreference.setOnPreferenceClickListener(preference -> {
                initWebDavClient();
                showAccountSettingsDialog();
                return false;
            });
        }
        Preference cloudDataBackupPreference = findPreference("cloud_data_backup");
        if (cloudDataBackupPreference != null) {
            cloudDataBackupPreference.setOnPreferenceClickListener(preference -> {
                // Code 0 starts a cloud backup and 1 lists cloud backups; both check the account
                // setup first.
                startCloudAction(0);
                return false;
            });
        }
        Preference cloudDataRecoverPreference = findPreference("cloud_data_recover");
        if (cloudDataRecoverPreference != null) {
            cloudDataRecoverPreference.setOnPreferenceClickListener(preference -> {
                startCloudAction(1);
                return false;
            });
        }
        Preference backupPasswordSettingsPreference = findPreference("backup_password_settings");
        if (backupPasswordSettingsPreference != null) {
            backupPasswordSettingsPreference.setOnPreferenceClickListener(preference -> {
                setBackupPassword();
                return false;
            });
        }
        Preference deleteBackupPasswordPreference = findPreference("remove_backup_password");
        if (deleteBackupPasswordPreference != null) {
            deleteBackupPasswordPreference.setOnPreferenceClickListener(preference -> {
                removeBackupPassword();
                return false;
            });
        }

        Preference navigationText = findPreference("navigation_top_text");
        if (navigationText != null) {
            navigationText.setOnPreferenceClickListener(preference -> {
                showNavigationTextDialog();
                return false;
            });
        }

        Preference themeColorPreference = findPreference("theme_color");
        if (themeColorPreference != null) {
            themeColorPreference.setOnPreferenceClickListener(preference -> {
                showThemeColorDialog();
                return false;
            });
        }
        Preference updatePreference = findPreference("settings_backup");
        // Read once per onResume and captured by the lambda, so the tip can show again until the
        // screen resumes after markDialogShown stores 1.
        int dialogDisplayTimes = prefs.getInt("dialogDisplayTimes", 0);
        if (updatePreference != null) {
            updatePreference.setOnPreferenceClickListener(preference -> {
                if (dialogDisplayTimes < 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    showBackupLocationTip();
                return false;
            });
        }
        SwitchPreference titleGravityPreference = (SwitchPreference) findPreference("title_gravity_left");
        if (titleGravityPreference != null) {
            // Returning true lets the switch store its new value normally.
            titleGravityPreference.setOnPreferenceChangeListener((preference, object) -> true);
        }
        Preference statisticsPreference = findPreference("settings_statistics");
        if (statisticsPreference != null) {
            statisticsPreference.setOnPreferenceClickListener(preference -> {
                showStatistics();
                return false;
            });
        }
        Preference passwordPreference = findPreference("settings_password");
        if (passwordPreference != null) {
            passwordPreference.setOnPreferenceClickListener(preference -> {
                // With no pattern stored the user creates one; otherwise a confirm dialog leads to
                // re-entering the current pattern (request code 16).
                if (!PatternLockHelper.hasPattern(getActivity())) {
                    Intent intent = new Intent(getActivity(), SetPatternActivity.class);
                    startActivity(intent);
                } else {
                    showResetPatternDialog();
                }
                return false;
            });
        }
        Preference fabButtonColorPreference = findPreference("fab_button_color");
        if (fabButtonColorPreference != null) {
            fabButtonColorPreference.setOnPreferenceClickListener(preference -> {
                // Dialog id 36 tags this picker; the color picker library reports the chosen color
                // to the hosting activity, so no result is handled in this fragment.
                ColorPickerDialog.newBuilder()
                        .setDialogType(0)
                        .setAllowPresets(false)
                        .setDialogId(36)
                        .setColor(Color.RED)
                        .setSelectedButtonText(2131886431)
                        .setPresetsButtonText(2131887055)
                        .setCustomButtonText(2131886464)
                        .setDialogTitle(2131887209)
                        .setShowAlphaSlider(false)
                        .show(getActivity());
                return false;
            });
        }

        Preference passwordProtectionPreference = findPreference("settings_password_protection");
        if (passwordProtectionPreference != null) {
            passwordProtectionPreference.setOnPreferenceClickListener(preference -> {
                // No stored question means protection is not set up yet, so the setup dialog
                // opens; otherwise the user must answer the stored question first.
                final String question = prefs.getString("password_verification_question", null);
                if (TextUtils.isEmpty(question)) {
                    PasswordSetupDialog.showDialog(getActivity());
                } else {
                    final String answer = prefs.getString("password_verification_answer", null);
                    int ny;
                    // ny is a tenth of ScreenUtils.getScreenWidth() on the first branch and a fiftieth otherwise. For
                    // example, 1600 gives 160 and 1080 gives 21.
                    if (DeviceUtils.isTablet() || ScreenUtils.getScreenWidth() > 1400) {
                        ny = ScreenUtils.getScreenWidth() / 10;
                    } else {
                        ny = ScreenUtils.getScreenWidth() / 50;
                    }
                    // One-slot array so the text watcher lambda can update the typed answer
                    // captured by the click handler.
                    final String[] sx = {""};
                    InputFilter step2Filter = (source, start, end, dest, dstart, dend) ->
                            filterIdentifyCode(answer, source, start, end, dest, dstart, dend);
                    NiceDialog.init()
                            .setLayoutId(2131493412)
                            .setTheme(2131952052)
                            .setConvertListener(new ViewConvertListener() {
                                @Override
                                public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                                    EditText answerCEt = (EditText) holder.getView(2131297553);
                                    TextView questionTv = (TextView) holder.getView(2131297554);
                                    TextView positionTv = (TextView) holder.getView(2131296676);
                                    TextView cancelTv = (TextView) holder.getView(2131296571);
                                    questionTv.setText(question);
                                    answerCEt.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            sx[0] = s.toString();
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                        }
                                    });
                                    // The stored answer is a SHA-256 hex string, so the typed text
                                    // is hashed the same way and compared; a match leads to the
                                    // dialog that clears the question and answer.
                                    positionTv.setOnClickListener(v -> {
                                        dialog.dismiss();
                                        if (answer.equals(EncryptUtils.encryptSHA256ToString(sx[0]))) {
                                            showClearVerificationDialog();
                                        } else {
                                            ToastUtils.showShort(2131887498);
                                        }
                                    });
                                    cancelTv.setOnClickListener(v -> {
                                        dialog.dismiss();
                                    });
                                }
                            })
                            .setDimAmount(0.3f)
                            .setGravity(Gravity.CENTER)
                            .setMargin(ny)
                            .setOutCancel(true)
                            .show(settingsActivity.getSupportFragmentManager());
                }

                return false;
            });
        }
        // The switch is usable only when a pattern exists; without one it is also forced off.
        if ((passwordAccessPreference = (SwitchPreference) findPreference("settings_password_access")) != null) {
            if (!PatternLockHelper.hasPattern(settingsActivity)) {
                passwordAccessPreference.setEnabled(false);
                passwordAccessPreference.setChecked(false);
            } else {
                passwordAccessPreference.setEnabled(true);
            }
            // Returns false so the switch keeps its old state until ConfirmPatternActivity returns
            // RESULT_OK for code 1214.
            passwordAccessPreference.setOnPreferenceChangeListener((preference, object) -> {
                Intent intent = new Intent(settingsActivity, ConfirmPatternActivity.class);
                startActivityForResult(intent, 1214);
                pendingPasswordAccess = (Boolean) object;
                return false;
            });
        }
        Preference listTextColorPreference = findPreference("list_text_color");
        if (listTextColorPreference != null) {
            listTextColorPreference.setOnPreferenceClickListener(preference -> {
                showListTextColorDialog();
                return false;
            });
        }

        Preference settingsEditPreference = findPreference("settings_edit");
        if (settingsEditPreference != null) {
            settingsEditPreference.setOnPreferenceClickListener(preference -> {
                settingsActivity.showEditSettings();
                return false;
            });
        }

        Preference accreditPreference = findPreference("settings_feedback");
        if (accreditPreference != null) {
            accreditPreference.setOnPreferenceClickListener(preference -> {
                showFeedbackDialog();
                return false;
            });
        }
        ListPreference settingsLanguagePreference = (ListPreference) findPreference("settings_language");
        if (settingsLanguagePreference != null) {
            settingsLanguagePreference.setNegativeButtonText(2131886357);
            // Summary uses the stored language's label when it is one of the list values;
            // otherwise it shows the current locale's display name with its first letter raised,
            // for example "español (España)" becomes "Español (España)".
            locale = getResources().getConfiguration().getLocales().get(0);
            String language = locale.getDisplayName();
            int languageIndex = settingsLanguagePreference.findIndexOfValue(prefs.getString("settings_language", ""));
            if (languageIndex != -1) {
                settingsLanguagePreference.setSummary(getResources().getStringArray(2130903064)[languageIndex]);
            } else {
                settingsLanguagePreference.setSummary(language.substring(0, 1).toUpperCase(locale) + language.substring(1));
            }
            // The new language is saved by LocaleUtils and the process exits with System.exit(0),
            // so the app restarts in that language; returning false skips the preference's own
            // save.
            settingsLanguagePreference.setOnPreferenceChangeListener((preference, object) -> {
                LocaleUtils.setLanguage(settingsActivity, object.toString());
                System.exit(0);
                return false;
            });
        }

        ListPreference navigationTopTextColorPreference = (ListPreference) findPreference("nav_top_text_color");
        if (navigationTopTextColorPreference != null) {
            navigationTopTextColorPreference.setNegativeButtonText(2131886357);
            // The stored value must be one of the list's entry values; findIndexOfValue returns -1
            // otherwise and the array lookup would throw.
            int colorIndex = navigationTopTextColorPreference.findIndexOfValue(prefs.getString("nav_top_text_color", "white"));
            navigationTopTextColorPreference.setSummary(getResources().getStringArray(2130903067)[colorIndex]);
            // The handler saves the pref itself and calls setValueIndex, returning false so the
            // library does not apply the change a second time.
            navigationTopTextColorPreference.setOnPreferenceChangeListener((preference, object) -> {
                int index = navigationTopTextColorPreference.findIndexOfValue(object.toString());
                navigationTopTextColorPreference.setSummary(getResources().getStringArray(2130903067)[index]);
                prefs.edit().putString("nav_top_text_color", object.toString()).apply();
                navigationTopTextColorPreference.setValueIndex(index);
                return false;
            });
        }

        // The same summary and save pattern as above, plus a broadcast so backupLocationReceiver
        // updates backupDir.
        if (storageLocationPreference != null && storageLocationPreference.isEnabled()) {
            storageLocationPreference.setVisible(true);
            storageLocationPreference.setNegativeButtonText(2131886357);
            int locationIndex = storageLocationPreference.findIndexOfValue(prefs.getString("settings_storage_location", "recommend_location"));
            String locationName = getResources().getStringArray(2130903043)[locationIndex];
            storageLocationPreference.setSummary(locationName);
            storageLocationPreference.setOnPreferenceChangeListener((preference, object) -> {
                int index = storageLocationPreference.findIndexOfValue(object.toString());
                String selectedLocation = getResources().getStringArray(2130903043)[index];
                storageLocationPreference.setSummary(selectedLocation);
                prefs.edit().putString("settings_storage_location", object.toString()).apply();
                storageLocationPreference.setValueIndex(index);
                // An intent with only an action; this fragment's own receiver picks it up.
                Intent intent = new Intent();
                intent.setAction("updateBackupLocation");
                settingsActivity.sendBroadcast(intent);
                return false;
            });

        }

        ListPreference settingsColorsAppPreference = (ListPreference) findPreference("settings_colors_app");
        if (settingsColorsAppPreference != null) {
            settingsColorsAppPreference.setNegativeButtonText(2131886357);
            int colorsIndex = settingsColorsAppPreference.findIndexOfValue(prefs.getString("settings_colors_app", "strip"));
            settingsColorsAppPreference.setSummary(getResources().getStringArray(2130903046)[colorsIndex]);
            settingsColorsAppPreference.setOnPreferenceChangeListener((preference, object) -> {
                int index = settingsColorsAppPreference.findIndexOfValue(object.toString());
                settingsColorsAppPreference.setSummary(getResources().getStringArray(2130903046)[index]);
                prefs.edit().putString("settings_colors_app", object.toString()).apply();
                settingsColorsAppPreference.setValueIndex(index);
                return false;
            });
        }


        Preference settingsRingtonePreference = findPreference("settings_notification_ringtone");
        if (settingsRingtonePreference != null) {
            settingsRingtonePreference.setOnPreferenceClickListener(preference -> {
                // The picked ringtone comes back through onActivityResult with request code 100.
                new RingtoneHelper(settingsActivity).pickRingtone();
                return false;
            });

        }

        Preference settingsServicePreference = findPreference("settings_notification_service_listener");
        if (settingsServicePreference != null) {
            // This service listener preference is taken off the screen whenever the XML contains
            // it.
            getPreferenceScreen().removePreference(settingsServicePreference);

        }

        Preference cacheClearPreference = findPreference("clear_cache");
        if (cacheClearPreference != null) {
            cacheClearPreference.setTitle(getString(2131887257));
            cacheClearPreference.setOnPreferenceClickListener(preference -> {
                // Runs on the shared thread pool so clearing cached files does not block the UI
                // thread.
                new CacheClearTask(prefs, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return false;
            });
        }

        Preference operateGuidePreference = findPreference("operate_guide");
        if (operateGuidePreference != null) {
            operateGuidePreference.setOnPreferenceClickListener(preference -> {
                // Width fraction 0.5 on tablets and 0.7 on phones; the dialog lists usage tips as
                // fixed text.
                new CircleDialog.Builder()
                        .setWidth(DeviceUtils.isTablet() ? 0.5f : 0.7f)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(false)
                        .setTitle(getString(2131887286))
                        .configTitle(this::styleTitleHeavy)
                        .configDialog(this::styleDialogMedium)
                        .setSubTitle("2022-05-26")
                        .configSubTitle(this::styleSubTitleOn)
                        .setText("● 长按图片可以选择对图片进行裁剪或者添加滤镜；\n\n● 短按图片进入图片画廊界面，点击工具栏的“画廊样式”菜单项可以自由选择默认、圆角以及圆形式样，当画廊处于圆形样式时，点击图片会触发旋转动画；\n\n● 编辑界面既可以自定义设置图片为背景，亦可以自定义设置颜色为背景；\n\n● 在选择一种图片滤镜后，可以选择工具栏的“暂存”菜单项保存滤镜效果，在此基础上可以添加新的滤镜效果，点击工具栏的“确定”菜单项可以将添加滤镜效果后的图片插入记事;\n\n● 当选择鱼眼、旋涡、缩放模糊或者晕影滤镜的时候，点击图片可以调整滤镜的中心位置；\n\n● 球形折射和水晶球滤镜的默认图片输出格式为PNG。")
                        .configText(this::styleTextCenter)
                        .setPositive(getString(2131886655), null)
                        .configPositive(this::styleButtonColor)
                        .show(settingsActivity.getSupportFragmentManager());
                return false;
            });
        }

        Preference announcementPreference = findPreference("user_announcement");
        if (announcementPreference != null) {
            announcementPreference.setOnPreferenceClickListener(preference -> {
                showAnnouncement();
                return false;
            });
        }
        Preference membershipPreference = findPreference("settings_membership_service_agreement");
        if (membershipPreference != null) {
            membershipPreference.setOnPreferenceClickListener(preference -> {
                // Both agreements are bundled HTML loaded from the app assets in
                // UserAgreementActivity.
                Intent intent = new Intent(settingsActivity, UserAgreementActivity.class);
                intent.putExtra("load_web_url", "file:///android_asset/web/member_service_agreement.html");
                intent.putExtra("web_view_title", "小软笔记会员服务协议");
                startActivity(intent);
                return false;
            });
        }

        Preference autoRenewalPreference = findPreference("settings_auto_renewal_agreement");
        if (autoRenewalPreference != null) {
            autoRenewalPreference.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(settingsActivity, UserAgreementActivity.class);
                intent.putExtra("load_web_url", "file:///android_asset/web/auto_renewal_agreement.html");
                intent.putExtra("web_view_title", "小软笔记会员自动续费服务协议");
                startActivity(intent);
                return false;
            });
        }

        Preference subscriptionPreference = findPreference("settings_subscription_detail");
        if (subscriptionPreference != null) {
            subscriptionPreference.setOnPreferenceClickListener(preference -> {
                // Type 1 makes onPurchaseVerified open showPurchaseDetail with the returned
                // purchase data.
                MembershipHelper.checkHuaweiAccount(settingsActivity, this, 1);
                return false;
            });
        }
        ListPreference settingsDelayedRestorePreference = (ListPreference) findPreference("settings_delayed_restore");
        if (settingsDelayedRestorePreference != null) {
            settingsDelayedRestorePreference.setNegativeButtonText(2131886357);
            // Summary is the label plus a fixed day unit; the default "0" must be one of the entry
            // values.
            int delayIndex = settingsDelayedRestorePreference.findIndexOfValue(prefs.getString("settings_delayed_restore", "0"));
            settingsDelayedRestorePreference.setSummary(getResources().getStringArray(2130903052)[delayIndex] + "天");
            settingsDelayedRestorePreference.setOnPreferenceChangeListener((preference, object) -> {
                int index = settingsDelayedRestorePreference.findIndexOfValue(object.toString());
                settingsDelayedRestorePreference.setSummary(getResources().getStringArray(2130903052)[index] + "天");
                prefs.edit().putString("settings_delayed_restore", object.toString()).apply();
                settingsDelayedRestorePreference.setValueIndex(index);
                return false;
            });
        }

        ListPreference autoArchivingDurationPreference = (ListPreference) findPreference("auto_archiving_duration");
        if (autoArchivingDurationPreference != null) {
            autoArchivingDurationPreference.setNegativeButtonText(2131886357);
            // Default "one_year" must exist among the entry values for the index lookup to
            // succeed.
            int durationIndex = autoArchivingDurationPreference.findIndexOfValue(prefs.getString("auto_archiving_duration", "one_year"));
            autoArchivingDurationPreference.setSummary(getResources().getStringArray(2130903040)[durationIndex]);
            autoArchivingDurationPreference.setOnPreferenceChangeListener((preference, object) -> {
                int index = autoArchivingDurationPreference.findIndexOfValue(object.toString());
                autoArchivingDurationPreference.setSummary(getResources().getStringArray(2130903040)[index]);
                prefs.edit().putString("auto_archiving_duration", object.toString()).apply();
                autoArchivingDurationPreference.setValueIndex(index);
                return false;
            });
        }
    }

    /**
     * Empty input puts an error on the field and returns false; non-empty text is shown as a toast
     * and true is returned.
     */
    public static boolean submitFeedback(String text, EditText editText) {
        if (TextUtils.isEmpty(text)) {
            editText.setError("请输入内容");
            return false;
        }
        ToastUtils.showShort(text);
        return true;
    }

    /**
     * Shows the explanation snackbar only while the given pref flag is still false.
     */
    public final void showSnackbarIfNeeded(String key, Snackbar sp) {
        if (!prefs.getBoolean(key, false)) {
            SnackbarHelper.showSnackbar(sp);
        }
    }

    /**
     * Handles all-files access results. A grant stores "allow_manage_permission" so the snackbar
     * is skipped next time, then opens the dialog for the request code.
     */
    private void onPermissionResult(int requestCode, boolean isAllGranted, List<String> permissions, List<String> deniedPermissions) {
        SnackbarHelper.dismissSnackbar(permissionSnackbar);
        if (isAllGranted) {
            prefs.edit().putBoolean("allow_manage_permission", true).apply();
            if (requestCode == 0) {
                showBackupDialog(false);
            } else if (requestCode == 1) {
                showDeleteBackupsDialog();
            } else if (requestCode == 2) {
                // Restore goes through three stages: the identification code until it has been
                // entered once ("restorePopupTime"), the version warning until a local list has
                // been loaded once ("restoreTimes"), then the list.
                if (prefs.getInt("restorePopupTime", 0) < 1) {
                    showIdentifyCodeDialog("面朝大海春暖花开", 2);
                } else if (prefs.getInt("restoreTimes", 0) < 1) {
                    showRestoreWarning();
                } else {
                    loadBackupList(false);
                }
            } else {
                // Code 3 (share) first checks the account with type 0; onPurchaseVerified then
                // opens the share dialog.
                MembershipHelper.checkHuaweiAccount(settingsActivity, this, 0);
            }

        } else {
            SnackbarHelper.dismissSnackbar(permissionSnackbar);
            MessageToast.show(getActivity(), getResources().getString(2131886609), 0, 3);
        }
    }

    /**
     * Uses PermissionX: explain before asking, then offer the settings page when access stays
     * denied; the combined result goes to onPermissionResult.
     */
    public final void requestManageStoragePermission(int requestCode) {
        if (!prefs.getBoolean("allow_manage_permission", false)) {
            SnackbarHelper.showSnackbar(permissionSnackbar = SnackbarHelper.makeSnackbar("所有文件访问权限说明：用于记事备份、删除备份、还原备份等",
                    settingsActivity.findViewById(android.R.id.content)));
        }
        PermissionX.init(getActivity())
                .permissions("android.permission.MANAGE_EXTERNAL_STORAGE")
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, getString(2131887169), getString(2131886287), getString(2131886357)))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, getString(2131886642), getString(2131886287), getString(2131886357)))
                .request((allGranted, grantedList, deniedList) -> onPermissionResult(requestCode, allGranted, grantedList, deniedList));
    }

    /**
     * Pre-API-30 path using read and write storage permissions. Unlike the all-files path, code 3
     * here goes to the identification code or straight to the share dialog with no account check.
     */
    public final void requestStoragePermission(int requestCode) {
        String[] x = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionKey = "allow_storage_permission";
        permissionDescription = "存储权限说明：用于记事备份、删除备份、还原备份等";
        Snackbar snackbar = permissionSnackbar = SnackbarHelper.makeSnackbar(permissionDescription, settingsActivity.findViewById(android.R.id.content));
        showSnackbarIfNeeded(permissionKey, snackbar);
        PermissionRequester.with(getActivity()).request(new PermissionRequest.PermissionRequestBuilder()
                .permissions(x)
                .build(), new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions) {
                SnackbarHelper.dismissSnackbar(permissionSnackbar);
                MessageToast.show(getActivity(), getResources().getString(2131886609), 0, 3);
            }

            @Override
            public void onGranted() {
                SnackbarHelper.dismissSnackbar(permissionSnackbar);
                // Stored under permissionKey so showSnackbarIfNeeded skips the explanation on
                // later requests.
                prefs.edit().putBoolean(permissionKey, true).apply();
                if (requestCode == 0) {
                    showBackupDialog(false);
                } else if (requestCode == 1) {
                    showDeleteBackupsDialog();
                } else if (requestCode == 2) {
                    if (prefs.getInt("restorePopupTime", 0) < 1) {
                        showIdentifyCodeDialog("面朝大海春暖花开", 2);
                    } else if (prefs.getInt("restoreTimes", 0) < 1) {
                        showRestoreWarning();
                    } else {
                        loadBackupList(false);
                    }
                } else if (requestCode == 3) {
                    if (prefs.getInt("backupPopupTime", 0) < 1) {
                        showIdentifyCodeDialog("539208", 1);
                    } else {
                        showShareBackupDialog();
                    }
                }
            }

        });
    }

    /**
     * Applies the switch state the user asked for once the pattern has been confirmed.
     */
    @Override
    public void onPatternConfirmed(boolean isConfirmed) {
        if (isConfirmed) {
            passwordAccessPreference.setChecked(pendingPasswordAccess);
        }
    }

    /**
     * Type 0 comes from the share path and type 1 from the subscription detail preference.
     */
    @Override
    public void onPurchaseVerified(int type, InAppPurchaseData data) {
        if (type == 0) {
            showShareBackupDialog();
        } else if (type == 1) {
            showPurchaseDetail(data);
        }
    }

    public final void showAnnouncement() {
        new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .setTitle(getString(2131887471))
                .setSubTitle("2024-02-21")
                .configTitle(this::styleTitleBlack)
                .configDialog(this::styleDialogMedium)
                .configSubTitle(this::styleSubTitleOn)
                .setText("当前版本不再支持2.7.2及以前版本记事备份数据还原，您可以通过豌豆荚下载旧版app恢复旧版本数据(2.6.6及以前版本记事备份数据仅能通过2.6.6版本及以前版本app进行还原，2.6.7至2.7.2版本记事备份数据仅能通过2.6.7至2.7.2版本app进行还原），亦可以通过旧版本app先恢复旧版本数据后再升级新版本app，后续再利用新版本app来进行数据的备份及还原等操作.")
                .configText(this::styleTextCenter)
                .setPositive(getString(2131886655), null)
                .configPositive(this::styleButtonColor)
                .show(settingsActivity.getSupportFragmentManager());
    }

    /**
     * Reads server, account and password, falling back to a default WebDAV URL and empty
     * credentials, then attaches basic auth. Call it again after the stored values change, since
     * the client keeps the old credentials.
     */
    public final void initWebDavClient() {
        serverUrl = prefs.getString("server_url", "https://dav.jianguoyun.com/dav/");
        backupAccount = prefs.getString("backup_account", "");
        backupPassword = prefs.getString("backup_password", "");
        //实例化WebDav客户端
        webDavClient = new WebDavClient();
        webDavClient.addBasicAuth(backupAccount, backupPassword);
    }

    private void styleButtonColor(ButtonParams params) {
        params.backgroundColorPress = ContextResources.getColor(settingsActivity, 2131101106);
    }

    /**
     * Highlights the given view with rounded corners; tapping the guide's close view removes it.
     */
    public final void showGuide(View v) {
        new GuideBuilder(this)
                .setAnchor(v)
                .addHighLight(v, new HighlightShape(12.0F))
                .setLayoutRes(2131493419)
                .alwaysShow(true)
                .setOnViewClickListener(2131297997, (view, guideController) -> guideController.remove())
                .setOnGuideChangedListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onRemoved(GuideController guide) {
                    }

                    @Override
                    public void onShowed(GuideController guide) {
                        // Each display raises the count and saves it, limiting how often
                        // showIdentifyCodeDialog shows the guide.
                        guideShowCount = guideShowCount + 1;
                        prefs.edit().putInt("ambor_show_time", guideShowCount).apply();
                        new StringBuilder().append("on guide show: ").append(guide.getGuideView()).append("\n and size is")
                                .append(guide.getGuideView().getWidth()).append(" ").append(guide.getGuideView().getHeight());
                    }
                })
                .show();
    }

    /**
     * The fields write to prefs on every keystroke through bindPrefText and bindPrefPassword, so
     * the confirm button only closes the dialog. The second button is relabeled and opens the
     * password help dialog.
     */
    public final void showAccountSettingsDialog() {
        checkedIndex = -1;
        InputFilter fileNameFilter = (source, start, end, dest, dstart, dend) ->
                filterNoteTitle(source, start, end, dest, dstart, dend);
        NiceDialog.init()
                .setLayoutId(2131493424)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        EditText serverCEt = (EditText) holder.getView(2131298102);
                        EditText accountCEt = (EditText) holder.getView(2131296346);
                        PasswordToggleEditText passWdCEt = (PasswordToggleEditText) holder.getView(2131297480);
                        View positionTv = (TextView) holder.getView(2131296676);
                        TextView cancelTv = (TextView) holder.getView(2131296571);
                        serverCEt.setText(serverUrl);
                        accountCEt.setText(backupAccount);
                        passWdCEt.setText(backupPassword);
                        passWdCEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // Account and password reject spaces, the listed symbols and input past 50
                        // characters; the server URL field has no filter.
                        accountCEt.setFilters(new InputFilter[]{fileNameFilter});
                        passWdCEt.setFilters(new InputFilter[]{fileNameFilter});
                        bindPrefText(serverCEt, "server_url");
                        bindPrefText(accountCEt, "backup_account");
                        bindPrefPassword(passWdCEt, "backup_password");
                        positionTv.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        cancelTv.setText(getString(2131886596));
                        cancelTv.setOnClickListener(v -> {
                            showPasswordHelp();
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setMargin(0)
                .setOutCancel(true)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * InputFilter contract: returning "" drops the inserted text and returning null keeps it. A
     * lone space, any listed symbol, or non-empty input while the field already has 50 or more
     * characters is dropped; deletions arrive as empty source and pass.
     */
    public static CharSequence filterNoteTitle(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern pattern = Pattern.compile("[`~^*()+=|{}':;',\\[\\]<>/~！￥……&*（）——+|{}【】‘；：”“’。，？]");
        Matcher matcher = pattern.matcher(source.toString());
        if (source.equals(" ")) {
            return "";
        } else if (matcher.find()) {
            ToastUtils.showShort(2131887348);
            return "";
        } else if (!source.toString().equals("") && dest.toString().length() >= 50) {
            ToastUtils.showShort(2131886786);
            return "";
        } else {
            return null;
        }
    }

    /**
     * Writes the whole text to the given pref key on every change, with no confirm step.
     */
    public final void bindPrefText(EditText editText, String tag) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prefs.edit().putString(tag, s.toString()).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same live saving as bindPrefText, for the password field.
     */
    public final void bindPrefPassword(PasswordToggleEditText passWdCEt, String tag) {
        passWdCEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prefs.edit().putString(tag, s.toString()).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Confirming starts ConfirmPatternActivity for code 16; onActivityResult then clears the
     * pattern and opens SetPatternActivity.
     */
    public final void showResetPatternDialog() {
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogDefault)
                .setText(getString(2131886435))
                .setTextColor(Color.BLACK)
                .configText(this::styleTextWide)
                .setPositive(getString(2131886431), this::onSetPatternClick)
                .setNegative(getString(2131886357), this::dismissOnClick)
                .show(settingsActivity.getSupportFragmentManager());
    }


    /**
     * Confirming removes the stored question and answer, then opens the setup dialog for a new
     * pair.
     */
    public final void showClearVerificationDialog() {
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogDefault)
                .setText(getString(2131887171))
                .setTextColor(Color.BLACK)
                .configText(this::styleTextWide)
                .setPositive(getString(2131886431), this::onClearPasswordConfirm)
                .setNegative(getString(2131886357), this::dismissOnClick)
                .show(settingsActivity.getSupportFragmentManager());
    }

    /**
     * str is the expected code and index picks the follow-up: 1 opens sharing and 2 continues
     * restore. A matching entry stores the matching popup flag so later attempts skip this dialog.
     */
    public final void showIdentifyCodeDialog(final String str, final int index) {
        final View layout = LayoutInflater.from(settingsActivity).inflate(2131493427, null);
        MaterialEditText identifyCEt = (MaterialEditText) layout.findViewById(2131298106);
        identifyCEt.setHint("请输入识别码");
        identifyCEt.setMaxCharacters(12);
        final String[] sx = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
        builder.setView(layout);
        builder.setPositiveButton(getString(2131886431), (dialog1, which) -> {
            sx[0] = identifyCEt.getText().toString();
            if (TextUtils.isEmpty(sx[0])) {
                ToastUtils.showShort("你还未输入内容.");
            } else if (!LocalDate.now().isBefore(LocalDate.of(2027, 1, 31)) && AppUtils.getAppVersionCode() <= 60) {
                ToastUtils.showShort("当前识别码已失效，无法使用还原及分享备份功能,请升级您的app!");
            } else if (sx[0].equals(str) && index == 1) {
                prefs.edit().putInt("backupPopupTime", 1).apply();
                showShareBackupDialog();
            } else if (sx[0].equals(str)) {
                prefs.edit().putInt("restorePopupTime", 1).apply();
                // Shows the version warning until a local list has been loaded once, since
                // loadBackupList stores "restoreTimes" as 1.
                if (prefs.getInt("restoreTimes", 0) < 1) {
                    showRestoreWarning();
                } else {
                    loadBackupList(false);
                }
            } else {
                ToastUtils.showShort("识别码错误!");
            }
            dialog1.dismiss();
        });
        builder.setNegativeButton(getString(2131886357), (dialog1, which) -> dialog1.dismiss());
        Dialog dialog = builder.create();

        TextView title = new TextView(settingsActivity);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundResource(2131231027);
        title.setText("自定义文字");
        title.setPadding(10, 40, 10, 40);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20.0F);
        // Window attributes are changed after show(), once the dialog has created its window.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(ContextResources.getDrawable(settingsActivity, 2131230866));
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        // The width is 90 % of ScreenUtils.getScreenWidth(), capped at 900. For example, 1080 gives 972, which is
        // capped to 900, and 720 gives 648.
        if ((int) (ScreenUtils.getScreenWidth() * 0.9) > 900) {
            wlp.width = 900;
        } else {
            wlp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        }
        dialogWindow.setAttributes(wlp);
        // Shows the guide over the dialog's decor view for the first two stored displays.
        if (prefs.getInt("ambor_show_time", 0) < 2) {
            showGuide(dialog.getWindow().peekDecorView());
        }
    }

    /**
     * Margin is a twentieth of the width on tablets or screens wider than 1400 px, else a
     * fiftieth; for example 1600 gives 80 and 1080 gives 21.
     */
    public final void showThemeColorDialog() {
        int ny;
        if (ScreenUtils.getScreenWidth() > 1400 || DeviceUtils.isTablet()) {
            ny = ScreenUtils.getScreenWidth() / 20;
        } else {
            ny = ScreenUtils.getScreenWidth() / 50;
        }
        NiceDialog.init()
                .setLayoutId(2131493121)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ColorPickerView colorPickerView = (ColorPickerView) holder.getView(2131296655);
                        LightnessSlider lBar = (LightnessSlider) holder.getView(2131298051);
                        View aBar = (AlphaSlider) holder.getView(2131298050);
                        SwitchButton whiteTextSwitch = (SwitchButton) holder.getView(2131297944);
                        SwitchButton toolbarSwitch = (SwitchButton) holder.getView(2131296663);
                        SwitchButton coloringEmptySwitch = (SwitchButton) holder.getView(2131296662);
                        TextView whiteTextTip = (TextView) holder.getView(2131296664);
                        TextView toolbarTip = (TextView) holder.getView(2131296658);
                        TextView coloringEmptyTip = (TextView) holder.getView(2131296660);
                        // Alpha slider hidden so theme colors stay opaque.
                        aBar.setVisibility(View.GONE);
                        if (prefs.getBoolean("onlyContainToolbar", false)) {
                            toolbarTip.setText(getString(2131886935));
                        } else {
                            toolbarTip.setText(getString(2131886647));
                        }
                        if (prefs.getBoolean("HeadWhiteText", false)) {
                            whiteTextTip.setText(getString(2131887494));
                        } else {
                            whiteTextTip.setText(getString(2131886332));
                        }
                        if (prefs.getBoolean("isColoringEmpty", true)) {
                            coloringEmptyTip.setText(getString(2131886490));
                        } else {
                            coloringEmptyTip.setText(getString(2131887431));
                        }
                        // Each switch updates its label at once; values are saved only on confirm.
                        toolbarSwitch.setOnCheckedChangeListener((view, isChecked) -> {
                            if (isChecked) {
                                toolbarTip.setText(getString(2131886935));
                            } else {
                                toolbarTip.setText(getString(2131886647));
                            }
                        });
                        coloringEmptySwitch.setOnCheckedChangeListener((view, isChecked) -> {
                            if (isChecked) {
                                coloringEmptyTip.setText(getString(2131886490));
                            } else {
                                coloringEmptyTip.setText(getString(2131887431));
                            }
                        });
                        whiteTextSwitch.setOnCheckedChangeListener((view, isChecked) -> {
                            if (isChecked) {
                                whiteTextTip.setText(getString(2131887494));
                            } else {
                                whiteTextTip.setText(getString(2131886332));
                            }
                        });

                        View positionTv = (TextView) holder.getView(2131296676);
                        View cancelTv = (TextView) holder.getView(2131296571);
                        //设置画笔填充色的初始值
                        colorPickerView.setInitialColor(ThemeStore.getPrimaryColor(settingsActivity), true);
                        toolbarSwitch.setChecked(prefs.getBoolean("onlyContainToolbar", false));
                        whiteTextSwitch.setChecked(prefs.getBoolean("HeadWhiteText", false));
                        coloringEmptySwitch.setChecked(prefs.getBoolean("isColoringEmpty", true));
                        //添加色值改变监听
                        colorPickerView.addOnColorChangedListener(color -> {
                            setSelectedColor(color);
                        });

                        positionTv.setOnClickListener(v -> {
                            Bundle args = getArguments();
                            // When the fragment's arguments hold a "prettyColor" entry, the picked
                            // color is replaced by it.
                            if (args != null && args.containsKey("prettyColor")) {
                                selectedColor = args.getInt("prettyColor");
                            }
                            // The three switch states are saved before the color, each with its
                            // own apply on the same editor.
                            prefsEditor = prefs.edit();
                            prefsEditor.putBoolean("onlyContainToolbar", toolbarSwitch.isChecked()).apply();
                            prefsEditor.putBoolean("HeadWhiteText", whiteTextSwitch.isChecked()).apply();
                            prefsEditor.putBoolean("isColoringEmpty", coloringEmptySwitch.isChecked()).apply();
                            savedColor = ThemeStore.getPrimaryColor(getActivity());
                            // THEN set theme color.
                            if (selectedColor != -1) {
                                ThemeStore.edit2(getActivity())
                                        .setPrimaryColor(selectedColor)
                                        .apply();
                            } else if (savedColor != -1) {
                                ThemeStore.edit2(getActivity())
                                        .setPrimaryColor(savedColor)
                                        .apply();
                            } else {
                                ThemeStore.edit2(getActivity())
                                        .setPrimaryColor(ContextResources.getColor(getActivity(), 2131101223))
                                        .apply();
                            }
                            // The "action.refreshFriend" broadcast tells receivers elsewhere in
                            // the app to redraw with the new theme.
                            Intent intent = new Intent();
                            intent.setAction("action.refreshFriend");
                            getActivity().sendBroadcast(intent);
                            dialog.dismiss();
                        });
                        // The second button opens the preset palette dialog instead of closing.
                        cancelTv.setOnClickListener(v -> {
                            showColorPresets();
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(ny)
                .setOutCancel(true)
                .show(settingsActivity.getSupportFragmentManager());
    }

    /**
     * Margin depends on width alone (no tablet check): over 1400 px a twentieth, else a fiftieth.
     */
    public final void showListTextColorDialog() {
        int ny;
        if (ScreenUtils.getScreenWidth() > 1400) {
            ny = ScreenUtils.getScreenWidth() / 20;
        } else {
            ny = ScreenUtils.getScreenWidth() / 50;
        }
        // One-slot arrays hold the wheel color (red by default) for note text and the radio choice
        // (blue by default) for time text until confirm.
        int[] colorNum = {Color.RED};
        int[] colorStr = {Color.parseColor("#1C86EE")};
        NiceDialog.init()
                .setLayoutId(2131493061)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ColorPickerView colorPickerView = (ColorPickerView) holder.getView(2131296655);
                        LightnessSlider lBar = (LightnessSlider) holder.getView(2131298051);
                        AlphaSlider aBar = (AlphaSlider) holder.getView(2131298050);
                        CompoundButton blueButton = (AppCompatRadioButton) holder.getView(2131296653);
                        CompoundButton greenButton = (AppCompatRadioButton) holder.getView(2131296657);
                        CompoundButton grayButton = (AppCompatRadioButton) holder.getView(2131296656);
                        CompoundButton blackButton = (AppCompatRadioButton) holder.getView(2131296651);
                        View positionTv = (TextView) holder.getView(2131296676);
                        View cancelTv = (TextView) holder.getView(2131296571);

                        //设置画笔填充色的初始值
                        colorPickerView.setInitialColor(Color.RED, true);
                        colorPickerView.addOnColorChangedListener(color -> {
                            colorNum[0] = color;
                        });
                        blueButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    colorStr[0] = Color.parseColor("#1C86EE");
                                }
                            }
                        });
                        greenButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    colorStr[0] = Color.parseColor("#27BF11");
                                }
                            }
                        });
                        grayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    colorStr[0] = Color.parseColor("#f1f1f1");
                                }
                            }
                        });
                        blackButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    colorStr[0] = Color.BLACK;
                                }
                            }
                        });
                        positionTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both colors are saved even if the user changed neither, so red
                                // and blue become the stored values.
                                prefsEditor = prefs.edit();
                                prefsEditor.putInt("note_list_text_color", colorNum[0]);
                                prefsEditor.putInt("note_time_text_color", colorStr[0]);
                                prefsEditor.apply();
                                dialog.dismiss();
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(ny)
                .setOutCancel(true)
                .show(getActivity().getSupportFragmentManager());
    }

    private void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Only RESULT_OK is handled. Code 100 saves the picked ringtone URI, or null when silence is
     * picked; 1214 applies the pending switch state; 16 follows a confirmed pattern.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                String ringtoneStr = (ringtone == null) ? null : ringtone.toString();
                prefs.edit().putString("settings_notification_ringtone", ringtoneStr).apply();
            } else if (requestCode == 1214) {
                passwordAccessPreference.setChecked(pendingPasswordAccess);
            } else if (requestCode == 16) {
                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result comes back for the new pattern screen.
                Intent intent = new Intent(getActivity(), SetPatternActivity.class);
                startActivityForResult(intent, -1);
                PatternLockHelper.clearPattern(getActivity());
            } else if (requestCode == 1) {
                if (requestCode == 16) {
                    PatternLockHelper.clearPattern(getActivity());
                    Intent intent = new Intent(getActivity(), SetPatternActivity.class);
                    startActivityForResult(intent, -1);
                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                    startActivity(mainIntent);
                }
            } else
                LogUtils.e("Wrong element choosen: ");
        }
    }


    /**
     * Tells users about the moved default backup folder; dismissing it stores the flag that stops
     * it from showing again.
     */
    public final void showBackupLocationTip() {
        new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogDefaultNarrow)
                .setTitle("记事备份默认位置\n变更提示")
                .configTitle(this::styleTitleDefault)
                .setText("在新版本中，记事备份文件默认文件已变调整”/storage/emulated/0/Documents/Dalnovio“文件下，您可以将原有文件（/storage/emulated/0/Dalnovio）下的备份文件迁移或复制到新的备份文件夹中，此外你也可以通过修改备份位置来还原为旧版备份存储路径.")
                .setTextColor(Color.BLACK)
                .configText(this::styleTextStart)
                .setPositive(getString(2131886655), null)
                .setOnDismissListener(this::markDialogShown)
                .show(settingsActivity.getSupportFragmentManager());
    }

    private void markDialogShown(DialogInterface dialog) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("dialogDisplayTimes", 1);
        editor.apply();

    }

    /**
     * Fills backupFiles, backupFileNames and the labeled items, then shows a multi-choice list.
     */
    public final void showDeleteBackupsDialog() {
        // list() returns null for a missing directory. A missing or empty directory shows the
        // "no backups" toast instead.
        if (backupDir.list() != null && backupDir.list().length != 0) {
            backupFiles = backupDir.list();
            backupFileNames = Arrays.asList(backupFiles);
            buildDisplayItems(backupFiles);
            displayNames = Arrays.asList(items);
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
            // The dialog writes each checkbox state into this array, which the confirm handler
            // reads by index.
            final boolean[] deleteTargets = new boolean[items.length];
            builder.setMultiChoiceItems(items, deleteTargets,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i,
                                            boolean b) {
                        }
                    });
            builder.setPositiveButton(getString(2131886431), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageFragment deleteDialog = MessageFragment.newInstance("数据正在删除中...");
                    deleteDialog.show(settingsActivity.getSupportFragmentManager(),
                            "ProgressDialogFragment");

                    // Each checked label is mapped back to its folder name and a delete is
                    // started; all deletes share one progress fragment.
                    for (int i = 0; i < deleteTargets.length; i++) {
                        if (deleteTargets[i]) {
                            selectedDeleteName = displayToFileMap.get(displayNames.get(i));
                            NotesDeleteService.startDelete(settingsActivity, deleteDialog,
                                    selectedDeleteName);
                        }

                    }

                    dialog.dismiss();
                }
            });

            //生成对话框的实例并显示。
            CircleDialogHelper.showListDialog(settingsActivity, builder, 2131493036);
        } else {
            MessageToast.show(getActivity(), getString(2131886890), 1, 2);
        }
    }

    /**
     * Unregisters the receiver added in onCreate and drops pending restore messages, so no restore
     * starts after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backupLocationReceiver != null)
            settingsActivity.unregisterReceiver(backupLocationReceiver);
        if (restoreHandler != null)
            restoreHandler.removeCallbacksAndMessages(null);
    }

    /**
     * index points into backupFileNames and the file is resolved with the same folder rule as
     * backupDir. The date uses a resource pattern and falls back to empty on ParseException.
     */
    public final void showBackupProperties(final int index) {
        if (storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            selectedBackupFile = AttachmentUtils.getRecommendedBackupFile(backupFileNames.get(index));
        else selectedBackupFile = AttachmentUtils.getLegacyBackupFile(backupFileNames.get(index));
        final long fileTimestamp = selectedBackupFile.lastModified();
        String dateStr;
        try {
            dateStr = DateUtils2.format(fileTimestamp, getString(2131886898));
        } catch (ParseException e) {
            e.printStackTrace();
            dateStr = "";
        }
        final String backupName = backupFileNames.get(index);
        final String backupAddr = selectedBackupFile.getAbsolutePath();
        // Size is in KB and shown in MB above 1024 KB, both by integer division: 3,500,000 bytes
        // is 3417 KB and shows "3Mb", while 500 KB shows "500Kb".
        final long fileSize = AttachmentUtils.getFileSize(selectedBackupFile) / 1024L;
        String fileSiz;
        if (fileSize > 1024L) {
            fileSiz = fileSize / 1024L + "Mb";
        } else {
            fileSiz = fileSize + "Kb";
        }
        String msg = "• 名字：" + backupName + "\n• 最后修改日期：" + dateStr + "\n• 大小：" + fileSiz + "\n• 位置：" + backupAddr;
        new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .setTitle(getString(2131887039))
                .configTitle(this::styleTitleOne)
                .setText(msg)
                .setTextColor(Color.BLACK)
                .configText(this::styleTextSmall)
                .setPositive(getString(2131886394), null)
                .show(settingsActivity.getSupportFragmentManager());
    }

    public final void showRenameDialog(CharSequence fileName) {
        // Reversing the Arrays.asList view also reverses backupFiles in place, because the list
        // writes through to that array.
        List<String> backupFileList = Arrays.asList(backupFiles = backupDir.list());
        Collections.reverse(backupFileList);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        if (dm.heightPixels < 1400) {
            inputHeight = 50;
        } else {
            inputHeight = 100;
        }
        // The confirm callback gets the list, the original name and this writer, then checks and
        // writes the renamed copy.
        final ArchiveWriter archiveWriter = new ArchiveWriter(getActivity());
        tipDialog = new CircleDialog.Builder().setCanceledOnTouchOutside(true).setCancelable(true).configDialog(this::styleDialogColor).setTitle(getResources().getString(2131886553)).setInputText((String) fileName).setInputHeight(inputHeight).setInputShowKeyboard(true).setInputCounter(36).configInput(this::styleRenameInput).setNegative(getResources().getString(2131886357), null).setPositiveInput(getResources().getString(2131886431), (s, editText) -> renameBackup(backupFileList, fileName, archiveWriter, s, editText)).show(getActivity().getSupportFragmentManager());
    }

    /**
     * Accepts the new name only if it is non-empty, contains no space and does not match an
     * existing backup. The archive is written in backupDir, which follows storageLocation; the
     * toast tells a duplicate name apart from an invalid one.
     */
    private boolean renameBackup(List<String> backupFileList, CharSequence fileName, ArchiveWriter archiveWriter, String s, EditText editText) {
        // For example "my backup" is refused for its space, and a name already in the folder gets
        // the duplicate message.
        if (!backupFileList.contains(s) && !TextUtils.isEmpty(s) && !s.contains(" ")) {
            tipDialog.dismiss();
            renamedBackupName = s;
            String separator = File.separator;
            // Both paths sit in backupDir: the old folder name goes in and the new name is the
            // output.
            archiveWriter.zipFolder(backupDir.getAbsolutePath() + separator + fileName,
                    backupDir.getAbsolutePath() + separator + renamedBackupName);
            ToastUtils.showShort(2131887166);
            return true;
        }
        String message = getString(backupFileList.contains(s) ? 2131886319 : 2131886318);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * maxHeight is twice inputHeight, so 100 or 200 depending on display height.
     */
    private void styleDialogColor(DialogParams params) {
        params.backgroundColor = getResources().getColor(2131101311, null);
        params.maxHeight = inputHeight * 2;
    }

    private void styleSubTitleOn(SubTitleParams params) {
        params.isShowBottomDivider = true;
    }

    private void styleTitleOne(TitleParams params) {
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.styleText = 1;
    }

    /**
     * Request code 16 is handled in onActivityResult.
     */
    private boolean onSetPatternClick(View v) {
        Intent intent = new Intent(getActivity(), ConfirmPatternActivity.class);
        startActivityForResult(intent, 16);
        tipDialog.dismiss();
        return false;
    }

    private boolean onClearPasswordConfirm(View v) {
        PrefsHelper.removePref("password_verification_answer", getActivity());
        PrefsHelper.removePref("password_verification_question", getActivity());
        PasswordSetupDialog.showDialog(settingsActivity);
        tipDialog.dismiss();
        return false;
    }

    private boolean dismissOnClick(View v) {
        tipDialog.dialogDismiss();
        return false;
    }

    private boolean dismissAndReturnTrue(View v) {
        tipDialog.dialogDismiss();
        return true;
    }

    private void styleTitleDefault(TitleParams params) {
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.textColor = ContextResources.getColor(settingsActivity, 2131099985);
    }

    /**
     * The single button loads the local backup list, which also stores "restoreTimes" so this
     * warning is not shown again.
     */
    public final void showRestoreWarning() {
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogDefaultNarrow)
                .setTitle("温馨提示")
                .configTitle(this::styleTitleDefault)
                .setText("当前版本不再支持2.7.2及以前版本记事备份数据还原，您可以通过豌豆荚下载旧版app恢复旧版本数据(2.6.6及以前版本记事备份数据仅能通过2.6.6版本及以前版本app进行还原，2.6.7至2.7.2版本记事备份数据仅能通过2.6.7至2.7.2版本app进行还原），亦可以通过旧版本app先恢复旧版本数据后再升级新版本app，后续再利用新版本app来进行数据的备份及还原等操作.")
                .setTextColor(Color.BLACK)
                .configText(this::styleTextStart)
                .setPositive("知道了", this::onRestoreWarningConfirm)
                .show(settingsActivity.getSupportFragmentManager());
    }

    private boolean onRestoreWarningConfirm(View v) {
        loadBackupList(false);
        tipDialog.dialogDismiss();
        return false;
    }

    public final void showAcornList() {
        // The suffix is passed to the repository query to cap the rows at 60.
        List acornList = NoteRepository.getInstance().getAcornList(" LIMIT 60");
        BaseQuickAdapter<Acorn, BaseViewHolder> adapter = new BaseQuickAdapter<Acorn, BaseViewHolder>(2131492897, acornList) {
            @Override
            public void convert(BaseViewHolder helper, Acorn item) {
                // Each row reads "• yyyy/MM/dd HH:mm quantity constitution" from the record's
                // time, quantity and constitution.
                helper.setText(com.huawei.hms.pay.R.id.title, "• " + TimeUtils.millis2String(item.getTime().longValue(), "yyyy/MM/dd HH:mm") + " " + item.getQuantity() + " " + item.getConstitution());
            }
        };

        tipDialog = new CircleDialog.Builder()
                .setWidth(0.7f)
                .configDialog(this::styleDialogBig)
                .setYOffset(0)
                .setTitle("橡果变动明细表")
                .configTitle(this::styleTitleBlue)
                .configItems(this::styleItemsTop)
                .setItems(adapter, new GridLayoutManager(settingsActivity, 1))
                .configItems(this::styleItemsBottom)
                .setPositive(getString(2131886394), this::dismissAndReturnTrue)
                .show(settingsActivity.getSupportFragmentManager());

    }

    /**
     * Gravity 17 is Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1).
     */
    private void styleDialogBig(DialogParams params) {
        params.backgroundColorPress = getResources().getColor(2131101107, null);
        params.gravity = 17;
        params.radius = 8;
        if (ScreenUtils.getScreenWidth() < 1300) {
            // Below 1300 this is 0.7 × ScreenUtils.getScreenWidth(), for example 1080 gives 756.0; from 1300 up it is
            // fixed at 800.
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.7);
        } else {
            params.width = 800.0F;
        }
    }

    /**
     * Width fraction 0.7 below 1300 px and 0.6 from 1300 px up.
     */
    private void styleDialogDefault(DialogParams params) {
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    /**
     * Like styleDialogDefault but narrower on wide screens: 0.5 from 1300 px up.
     */
    private void styleDialogDefaultNarrow(DialogParams params) {
        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.5f;
        }
    }

    private void styleDialogMedium(DialogParams params) {
        params.radius = 10;
        if (ScreenUtils.getScreenWidth() < 1300) {
            // Below 1300 this is 0.8 × ScreenUtils.getScreenWidth(), for example 1080 gives 864.0; from 1300 up it is
            // fixed at 1100.
            params.width = (float) (ScreenUtils.getScreenWidth() * 0.8);
        } else {
            params.width = 1100.0F;
        }
    }

    private void styleDialogNone(DialogParams params) {
    }

    /**
     * Padding arrays run left, top, right, bottom.
     */
    private void styleTextStart(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 10, 20, 10};
    }

    private void styleTextWide(TextParams params) {
        params.gravity = Gravity.START;
        params.padding = new int[]{20, 20, 20, 20};
    }

    private void styleTextSmall(TextParams params) {
        params.gravity = Gravity.LEFT;
        params.padding = new int[]{20, 10, 20, 2};
    }

    private void styleTextCenter(TextParams params) {
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.textColor = Color.BLACK;
        params.textSize = 16;
        params.padding = new int[]{20, 15, 20, 15};
    }

    private void styleTextBold(TextParams params) {
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.padding = new int[]{10, 20, 20, 20};
    }

    private void styleTitleBlack(TitleParams params) {
        params.textColor = Color.BLACK;
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.padding = new int[]{10, 20, 10, 5};
    }

    /**
     * Colored title bar with white text, used by the acorn list dialog.
     */
    private void styleTitleBlue(TitleParams params) {
        params.gravity = Gravity.CENTER;
        params.textSize = 19;
        params.height = 50;
        params.padding = new int[]{10, 10, 10, 10};
        params.textColor = Color.WHITE;
        params.backgroundColor = Color.parseColor("#1C86EE");
    }

    private void styleTitleHeavy(TitleParams params) {
        params.textColor = Color.BLACK;
        params.gravity = Gravity.CENTER;
        params.textSize = 18;
        params.padding = new int[]{10, 25, 10, 10};
    }

    private void styleItemsTop(ItemsParams params) {
        params.dividerHeight = 0;
    }

    private void styleItemsBottom(ItemsParams params) {
        params.bottomMargin = 0;
    }

    /**
     * Plain single-line text type and a padded background for the rename input.
     */
    private void styleRenameInput(InputParams params) {
        params.padding = new int[]{10, 10, 10, 10};
        params.inputBackgroundResourceId = 2131231354;
        params.inputType = InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Margin is a fifteenth of the width on tablets or above 1400 px, else a twenty-fifth; for
     * example 1080 gives 43.
     */
    public final void showStatistics() {
        int ny;
        if (ScreenUtils.getScreenWidth() > 1400 || DeviceUtils.isTablet()) {
            ny = ScreenUtils.getScreenWidth() / 15;
        } else {
            ny = ScreenUtils.getScreenWidth() / 25;
        }
        PackageManager ps = settingsActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = ps.getPackageInfo(AppUtils.getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String installDays = "0";
        if (packageInfo != null) {
            // Whole days since first install, by integer division by 86,400,000 ms: 10 days and 5
            // hours gives 10. Without package info the value stays "0".
            installDays = String.valueOf(Math.round((System.currentTimeMillis() - packageInfo.firstInstallTime) / 86400000L));
        }
        String updateDays = String.valueOf(prefs.getInt("update_days", 0));
        String finalInstallDays = installDays;
        NiceDialog.init()
                .setLayoutId(2131493389)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    @SuppressLint("SuspiciousIndentation")
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        View positionTv = (TextView) holder.getView(2131296676);
                        TextView totalNum = (TextView) holder.getView(2131297432);
                        TextView yesNum = (TextView) holder.getView(2131297587);
                        TextView picNum = (TextView) holder.getView(2131296979);
                        TextView videoNum = (TextView) holder.getView(2131298068);
                        TextView audioNum = (TextView) holder.getView(2131296458);
                        TextView acornNum = (TextView) holder.getView(2131296347);
                        TextView installDay = (TextView) holder.getView(2131298042);
                        TextView updateDay = (TextView) holder.getView(2131298037);
                        String allNotes = String.valueOf(NoteRepository.getInstance().getAllNotes(Boolean.TRUE).size());
                        String lastYearNotes = String.valueOf(NoteRepository.getInstance().getLastYearNotes().size());
                        List pictures = new ArrayList<>();
                        List videos = new ArrayList<>();
                        List audios = new ArrayList<>();
                        List<Attachment> myAttachments = NoteRepository.getInstance().getAllAttachments();
                        // Attachments are counted by MIME type: JPEG and PNG as pictures, AMR and
                        // WAV as audio, MP4 as video; other types are not counted.
                        for (BaseAttachment attachment : myAttachments) {
                            switch (attachment.getMime_type()) {
                                case "image/jpeg":
                                case "image/png":
                                    pictures.add(attachment);
                                    break;
                                case "audio/amr":
                                case "audio/wav":
                                    audios.add(attachment);
                                    break;
                                case "video/mp4":
                                    videos.add(attachment);
                                    break;
                                default:
                                    break;
                            }
                        }
                        String pictureCount = String.valueOf(pictures.size());
                        String videoCount = String.valueOf(videos.size());
                        String audioCount = String.valueOf(audios.size());
                        totalNum.setText(allNotes);
                        yesNum.setText(lastYearNotes);
                        acornNum.setText(String.valueOf(AcornHelper.getTotalAcorns()));
                        picNum.setText(pictureCount);
                        videoNum.setText(videoCount);
                        audioNum.setText(audioCount);
                        installDay.setText(finalInstallDays);
                        updateDay.setText(updateDays);
                        // Tapping the acorn total opens the acorn change list on top of this
                        // dialog.
                        acornNum.setOnClickListener(v -> {
                            showAcornList();
                        });
                        positionTv.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(ny)
                .setOutCancel(true)
                .show(settingsActivity.getSupportFragmentManager());
    }

    public final void showPurchaseDetail(InAppPurchaseData purchaseData) {
        int ny;
        if (ScreenUtils.getScreenWidth() > 1400 || DeviceUtils.isTablet()) {
            ny = ScreenUtils.getScreenWidth() / 15;
        } else {
            ny = ScreenUtils.getScreenWidth() / 25;
        }
        NiceDialog.init()
                .setLayoutId(2131493391)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    @SuppressLint({"SuspiciousIndentation", "SetTextI18n"})
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        View positionTv = (TextView) holder.getView(2131296676);
                        TextView productName = (TextView) holder.getView(2131297850);
                        TextView price = (TextView) holder.getView(2131297260);
                        TextView purchaseTime = (TextView) holder.getView(2131297849);
                        TextView currency = (TextView) holder.getView(2131297848);
                        productName.setText(String.valueOf(purchaseData.getProductName()));
                        // Integer division by 100: 1800 shows 18 and 1850 also shows 18.
                        price.setText(String.valueOf(purchaseData.getPrice() / 100L));
                        purchaseTime.setText(TimeUtils.millis2String(purchaseData.getPurchaseTime(), "yyyy年M月d日"));
                        currency.setText(purchaseData.getCurrency());
                        positionTv.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(ny)
                .setOutCancel(true)
                .show(settingsActivity.getSupportFragmentManager());
    }

    /**
     * Tapping outside does not close it, but back does; submitFeedback checks the text.
     */
    public final void showFeedbackDialog() {
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .setTitle("反馈意见")
                .setInputText("如果您在使用过程中遇到什么问题，或者您对本软件有什么改进建议，您可以填写相应的内容然后发送给我们")
                .setInputShowKeyboard(true)
                .setInputCounter(2048)
                .configInput(this::styleInputPriority)
                .setNegative("放弃", null)
                .setPositiveInput("提交", (s, editText) -> submitFeedback(s, editText))
                .show(settingsActivity.getSupportFragmentManager());
    }

    private void styleInputPriority(InputParams params) {
        params.inputType = InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Hashes the inserted text with SHA-256 and drops it with a toast only when the hex digest's
     * length equals the text's length (64 characters) and the digest does not match answer as a
     * regular expression.
     */
    public static CharSequence filterIdentifyCode(String answer, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean sameLength = (EncryptUtils.encryptSHA256ToString(source.toString()).length() == source.toString().length());
        if (sameLength && !EncryptUtils.encryptSHA256ToString(source.toString()).matches(answer)) {
            ToastUtils.showShort(2131887498);
            return "";
        }
        return null;
    }

    /**
     * Like filterNoteTitle but with a wider symbol set that includes '.' and '!', a 40-character
     * limit, and no special case for a space; for example, typing "." is dropped with a toast.
     */
    public static CharSequence filterPathName(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern p = Pattern
                .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = p.matcher(source.toString());
        if (matcher.find()) {
            ToastUtils.showShort(2131887348);
            return "";
        } else if (!source.toString().equals("") && dest.toString().length() >= 40) {
            ToastUtils.showShort(2131886786);
            return "";
        } else {
            return null;
        }
    }

    /**
     * Rebuilds the client from stored values, then checks that an account and server are
     * configured before any network call.
     */
    public final void startCloudAction(int index) {
        initWebDavClient();
        if (BackupManager.isConfigured(prefs)) {
            if (index == 0) {
                showBackupDialog(true);
            } else {
                loadBackupList(true);
            }
        } else {
            ToastUtils.showShort("请先配置账户和服务器地址!");
        }
    }

    /**
     * Confirming opens PasswordCheckActivity with option 1 to change the existing password.
     */
    public final void showChangePasswordDialog() {
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogDefault)
                .setText("备份密码已存在，是否进行修改？")
                .setTextColor(Color.BLACK)
                .configText(this::styleTextStart)
                .setPositive(getString(2131886431), this::onSetPasswordClick)
                .setNegative(getString(2131886394), this::dismissOnClick)
                .show(settingsActivity.getSupportFragmentManager());
    }

    /**
     * Cloud backups are listed from serverUrl + "Dalnovio/". The result is posted to the main
     * looper before any dialog is touched.
     */
    public final void loadBackupList(boolean fromCloud) {
        // Cloud mode lists folder names under the remote root; local mode marks that the warning
        // has been seen and lists backupDir.
        if (fromCloud) {
            progressDialog = MessageFragment.newInstance("备份列表正在加载中...");
            progressDialog.show(settingsActivity.getSupportFragmentManager(), "ProgressDialogFragment");
            BackupManager.listBackupNames(webDavClient, serverUrl + "Dalnovio/", new BackupListCallback() {
                @Override
                public void onResult(List<String> backupList) {
                    backupFiles = backupList.toArray(new String[0]);
                    // Switches to the main looper before showing the list, since the result can
                    // arrive on another thread.
                    new Handler(settingsActivity.getMainLooper()).post(this::showCloudBackups);

                }

                private void showCloudBackups() {
                    showRestoreListIfAny(true);
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showShort("获取备份列表失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
                }
            });
        } else {
            prefs.edit().putInt("restoreTimes", 1).apply();
            // list() returns null for a missing folder, and showRestoreListIfAny then shows the
            // empty toast.
            backupFiles = backupDir.list();
            showRestoreListIfAny(false);
        }
    }

    /**
     * The list shows labels while backupFileNames keeps raw names in the same order; positive
     * starts compress-and-share and negative is relabeled as rename.
     */
    public final void showShareBackupDialog() {
        if (backupDir.list() != null && backupDir.list().length != 0) {
            backupFiles = backupDir.list();
            backupFileNames = Arrays.asList(backupFiles);
            buildDisplayItems(backupFiles);
            // -1 until a row is picked; both buttons refuse to act while it stays -1.
            final int[] fragmentIndex = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
            builder.setSingleChoiceItems(items, -1,
                    (dialog, which) -> fragmentIndex[0] = which);
            builder.setPositiveButton(getString(2131886431), (dialog, which) -> startCompressBackup(fragmentIndex, dialog, which));
            builder.setNegativeButton(getString(2131887165), (dialog, which) -> renameBackupFile(fragmentIndex, dialog, which));

            //生成对话框的实例并显示。
            CircleDialogHelper.showListDialog(settingsActivity, builder, 2131493348);
        } else {
            MessageToast.show(getActivity(), getString(2131886890), 1, 2);
        }
    }

    /**
     * Cloud lists show raw folder names; local lists show "name(date)" labels and offer a
     * properties button where cloud offers cancel.
     */
    public final void showRestoreList(boolean isAllowedSource) {
        backupFileNames = Arrays.asList(backupFiles);
        if (!isAllowedSource)
            buildDisplayItems(backupFiles);
        final int[] checked = {-1};
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
        builder.setSingleChoiceItems(isAllowedSource ? backupFiles : items, -1,
                (dialog, which) -> selectChoice(checked, dialog, which));
        builder.setPositiveButton(getString(2131886431), (dialog, which) -> confirmRestoreChoice(checked, isAllowedSource, dialog, which));
        builder.setNegativeButton(getString(isAllowedSource ? 2131886357 : 2131886502), (dialog, which) -> viewBackupProperties(isAllowedSource, checked, dialog, which));
        CircleDialogHelper.showListDialog(settingsActivity, builder, 2131493071);
    }

    /**
     * For local restore, the label reads "name (size, includes settings)" when the backup folder
     * has a copy of the preferences file. For cloud, it sets remoteFolder and the cloud key before
     * confirmation.
     */
    public final void showRestoreConfirm(File path, List<String> displayNames, int which, boolean isAllowedSource) {
        String st = FileUtils.getSize(path);
        String storageFileName = AttachmentUtils.getPreferencesFile(getActivity()).getName();
        boolean prefFileExists = new File(path, storageFileName).exists();

        String backupTag;
        if (!isAllowedSource) {
            backupTag = String.format("%s (%s %s)", displayNames.get(which), st,
                    prefFileExists ? "包括设置" : "");
        } else {
            backupTag = displayNames.get(which);
            remoteFolder = serverUrl + "Dalnovio/" + displayNames.get(which) + "/";
            backupKey = cloudKeyText.getBytes(StandardCharsets.UTF_8);
        }
        // Created here and shown only once restore is confirmed in confirmRestore.
        progressDialog = MessageFragment.newInstance("备份正在还原中...");
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogNone)
                .setTitle(getString(2131886436))
                .setText(backupTag)
                .configText(this::styleTextBold)
                .setNegative(getString(2131886357), null)
                .setPositive(getString(2131886431), v -> confirmRestore(isAllowedSource, displayNames, which, v))
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Cloud restore runs through the helper with restoreHandler, which restores media afterward;
     * local restore runs a task on the thread pool. The tip dialog closes right after starting
     * either.
     */
    private boolean confirmRestore(boolean isAllowedSource, List<String> displayNames, int which, View v) {
        progressDialog.show(settingsActivity.getSupportFragmentManager(), "ProgressDialogFragment");
        if (isAllowedSource) {
            BackupRestoreHelper.restoreBackupAsync(settingsActivity, webDavClient,
                    remoteFolder, backupKey, false, restoreHandler, progressDialog);
        } else {
            new RestoreBackupTask(displayNames.get(which), getActivity(), false,
                    progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        tipDialog.dialogDismiss();
        return false;
    }

    /**
     * A null array from a failed folder listing shows the no-backups toast instead of an empty
     * list.
     */
    public final void showRestoreListIfAny(boolean isAllowedSource) {
        if (backupFiles != null) {
            showRestoreList(isAllowedSource);
        } else {
            MessageToast.show(getActivity(), getString(2131886890), 1, 2);
        }
    }

    /**
     * Reads index i from backupFiles, backupFileNames and the argument together, so all three must
     * hold the same names in the same order. For each name it adds "name(y/M/d)" to items and maps
     * it back in displayToFileMap.
     */
    public final void buildDisplayItems(final String[] binaryBackupFiles) {
        items = new String[0];
        // 遍历所有的外部备份文件
        for (int i = 0; i < backupFiles.length; i++) {
            // 获取备份文件的最后修改时间
            if (storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                selectedBackupFile = AttachmentUtils.getRecommendedBackupFile(backupFileNames.get(i));
            else selectedBackupFile = AttachmentUtils.getLegacyBackupFile(backupFileNames.get(i));
            final long fileTimestamp = selectedBackupFile.lastModified();
            String dateStr;
            try {
                dateStr = DateUtils2.format(fileTimestamp, "yyyy/M/d");
            } catch (ParseException e) {
                e.printStackTrace();
                dateStr = "";
            }
            final String item = binaryBackupFiles[i] + "(" + dateStr + ")";
            items = NoteTextUtils.appendToArray(items, item);
            displayToFileMap.put(item, binaryBackupFiles[i]);
        }

    }

    /**
     * Picks a label from a string array resource; saving needs a selection first.
     */
    public final void showNavigationTextDialog() {
        final String[] labs = getResources().getStringArray(2130903069);
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
        builder.setSingleChoiceItems(labs, -1, (dialog, which) -> {
            navigationIndex = which;
        });
        builder.setPositiveButton(getString(2131886431), (dialog, which) -> saveNavigationText(labs, dialog, which));
        CircleDialogHelper.showTextDialog(settingsActivity, builder, getString(2131886521), true);
    }

    private void saveNavigationText(String[] labs, DialogInterface dialog, int which) {
        if (navigationIndex != -1) {
            prefsEditor = prefs.edit();
            prefsEditor.putString("prefs_navigation_text", labs[navigationIndex]);
            prefsEditor.apply();
            dialog.dismiss();
        } else {
            ToastUtils.showShort(getString(2131887212));
        }
    }

    /**
     * For a nested screen named "settings_backup", the title comes from string
     * "settings_screen_backup"; a missing string (id 0) keeps the default title.
     */
    public final void setupToolbar() {
        String step2 = getString(2131887227);
        Bundle args = getArguments();
        if (args != null && args.containsKey("xmlName")) {
            String xmlName = args.getString("xmlName");
            if (!TextUtils.isEmpty(xmlName)) {
                String stringStr = xmlName.replace("settings_", "settings_screen_");
                int id = settingsActivity.getResources().getIdentifier(stringStr, "string", getActivity().getPackageName());
                if (id != 0) {
                    step2 = getString(id);
                }
            }
        }
        Toolbar toolbar = (Toolbar) settingsActivity.findViewById(2131296926);
        if (toolbar != null) {
            toolbar.setTitle(step2);
            toolbar.setNavigationIcon(2131231221);
            toolbar.setBackgroundColor(ContextResources.getColor(requireActivity(), 2131101223));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home sends back through the activity; super is still called so the default handling runs
        // too.
        if (item.getItemId() == android.R.id.home) {
            settingsActivity.onBackPressed();
        } else {
            LogUtils.e("Wrong element choosen: " + item.getItemId());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A non-empty "pea_wheat_dolphin" value counts as a set backup password; option 2 tells
     * PasswordCheckActivity to remove it after the check.
     */
    public final void removeBackupPassword() {
        if (!TextUtils.isEmpty(prefs.getString("pea_wheat_dolphin", ""))) {
            Intent intent = new Intent(settingsActivity, PasswordCheckActivity.class);
            intent.putExtra("set_new_backup_password", false);
            intent.putExtra("next_execute_option", 2);
            startActivity(intent);
        } else {
            CircleDialogHelper.showCircleDialog(settingsActivity, "您尚未设置备份密码，无法执行删除功能");
        }
    }

    /**
     * With no password stored, it sets a new one; otherwise the user must confirm a change.
     */
    public final void setBackupPassword() {
        if (TextUtils.isEmpty(prefs.getString("pea_wheat_dolphin", ""))) {
            Intent intent = new Intent(settingsActivity, PasswordCheckActivity.class);
            intent.putExtra("set_new_backup_password", true);
            startActivity(intent);
        } else {
            showChangePasswordDialog();
        }
    }

    private boolean onSetPasswordClick(View v) {
        Intent intent = new Intent(settingsActivity, PasswordCheckActivity.class);
        intent.putExtra("set_new_backup_password", false);
        intent.putExtra("next_execute_option", 1);
        startActivity(intent);
        tipDialog.dialogDismiss();
        return false;
    }

    /**
     * Compresses and shares the chosen backup on the thread pool, with a new progress fragment.
     */
    private void startCompressBackup(int[] fragmentIndex, DialogInterface dialog, int which) {
        if (fragmentIndex[0] != -1) {
            progressDialog = MessageFragment.newInstance("备份正在压缩中...");
            progressDialog.show(settingsActivity.getSupportFragmentManager(),
                    "ProgressDialogFragment");
            new ShareBackupTask(backupFileNames.get(fragmentIndex[0]), progressDialog, settingsActivity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dialog.dismiss();
        } else {
            ToastUtils.showShort("您尚未选择需要分享的备份文件.");
        }
    }

    /**
     * Opens the rename input for the chosen raw folder name, then closes the list.
     */
    private void renameBackupFile(int[] fragmentIndex, DialogInterface dialog, int which) {
        if (fragmentIndex[0] != -1) {
            showRenameDialog(backupFileNames.get(fragmentIndex[0]));
            dialog.dismiss();
        } else {
            ToastUtils.showShort("您尚未选择需要重命名的备份文件.");
        }
    }

    private static void selectChoice(int[] checked, DialogInterface dialog, int which) {
        checked[0] = which;
    }

    /**
     * Local choices resolve the file under the current location rule; cloud choices pass null and
     * use the folder name alone.
     */
    private void confirmRestoreChoice(int[] checked, boolean isAllowedSource, DialogInterface dialog, int which) {
        if (checked[0] != -1) {
            if (!isAllowedSource) {
                if (storageLocation.contains("recommend_location") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    selectedBackupFile = AttachmentUtils.getRecommendedBackupFile(backupFileNames.get(checked[0]));
                else selectedBackupFile = AttachmentUtils.getLegacyBackupFile(backupFileNames.get(checked[0]));
                showRestoreConfirm(selectedBackupFile, backupFileNames, checked[0], false);
            } else {
                showRestoreConfirm(null, backupFileNames, checked[0], true);
            }
            LogUtils.e("备份位置：" + selectedBackupFile);

            dialog.dismiss();
        } else {
            ToastUtils.showShort("您尚未选择需要还原的备份文件.");
        }
    }

    private void viewBackupProperties(boolean isAllowedSource, int[] checked, DialogInterface dialog, int which) {
        if (isAllowedSource) {
            dialog.dismiss();
        } else {
            if (checked[0] != -1) {
                showBackupProperties(checked[0]);
            } else {
                ToastUtils.showShort("您尚未选择准备查看属性的备份文件.");
            }
        }
    }

    /**
     * json holds the scope flags chosen in showBackupDialog; notes and media upload start side by
     * side. Called from the worker thread that prepareCloudBackup runs on.
     */
    public final void uploadBackup(final String backupDestOne, final String backupDestTwo,
                                   final String json) {
        backupKey = cloudKeyText.getBytes(StandardCharsets.UTF_8);
        final JSONObject backupConfigVal = JSON.parseObject(json);
        final boolean rslt = backupConfigVal.getBoolean("backup_note_text");
        final boolean rsl = backupConfigVal.getBoolean("backup_note_media_file");
        // Neither notes nor media chosen means nothing is uploaded and no progress fragment is
        // shown.
        if (!rslt && !rsl) {
            ToastUtils.showLong("您尚未选择需要备份的内容");
        } else {
            progressDialog = MessageFragment.newInstance("备份正在上传中...");
            progressDialog.show(settingsActivity.getSupportFragmentManager(),
                    "ProgressDialogFragment");
            uploadNoteData(backupDestOne, json, backupKey, rslt);
            uploadMediaFiles(backupDestTwo, rsl);
        }
    }

    /**
     * s1 is the remote notes folder, s2 the scope JSON and dataStr the key bytes. Success records
     * lastUploadTime so the media callback can skip a second toast.
     */
    public final void uploadNoteData(final String s1, String s2, byte[] dataStr, boolean backupNote) {
        if (backupNote)
            BackupManager.startBackup(
                    s1, s2,
                    webDavClient, dataStr, new BackupCallback() {
                        @Override
                        public void onError(final String errorMessage) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showShort("备份上传失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
                        }

                        @Override
                        public void onSuccess(final String message) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showShort("备份上传成功");
                            lastUploadTime = System.currentTimeMillis();
                        }
                    });
    }

    /**
     * Uploads all attachments to the media folder when chosen; both callbacks dismiss the same
     * shared progress fragment.
     */
    public final void uploadMediaFiles(String mediaPath, boolean backupMedia) {
        if (backupMedia)
            BackupManager.uploadAllAttachments(
                    mediaPath, webDavClient, new BackupCallback() {
                        @Override
                        public void onError(final String errorMessage) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showShort("备份上传失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
                        }

                        @Override
                        public void onSuccess(final String message) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Shows success when no toast appeared in the last 5000 ms or none
                            // yet; for example, notes done at t and media at t+3000 ms gives one
                            // toast, while media at t+7000 ms gives two.
                            if (System.currentTimeMillis() - lastUploadTime > 5000L || lastUploadTime == 0L) {
                                ToastUtils.showShort("备份上传成功");
                                lastUploadTime = System.currentTimeMillis();
                            }
                        }
                    });
    }

    public final void showPasswordHelp() {
        tipDialog = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(this::styleDialogDefaultNarrow)
                .setText("密码为第三方应用授权密码，非登录密码，更多操作细节请访问https://help.jianguoyun.com/?p=2064")
                .setTextColor(Color.BLACK)
                .configText(this::styleTextStart)
                .setPositive(getString(2131886655), this::dismissOnClick)
                .show(settingsActivity.getSupportFragmentManager());
    }

    /**
     * A network error shows a toast and returns false, so the caller then tries to create the
     * folder.
     */
    public final boolean remotePathExists(WebDavClient webDavClient, String serverPath) {
        try {
            return webDavClient.exists(serverPath);
        } catch (IOException e) {
            ToastUtils.showShort("备份失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
            return false;
        }
    }

    /**
     * Creates the "Dalnovio" root, then the note folder, then the media folder inside it, in that
     * order. WebDAV MKCOL fails when the parent collection is missing, so this order is required.
     */
    public final void prepareCloudBackup(String serverPathOne, String serverPathTwo, String baseStr) {
        // Runs on a worker thread from showBackupDialog; any IOException while creating folders
        // stops the upload and shows a toast.
        try {
            if (!remotePathExists(webDavClient, serverUrl + "Dalnovio")) {
                webDavClient.createDirectory(serverUrl + "Dalnovio");
            }
            if (!remotePathExists(webDavClient, serverPathOne)) {
                webDavClient.createDirectory(serverPathOne);
            }
            if (!remotePathExists(webDavClient, serverPathTwo)) {
                webDavClient.createDirectory(serverPathTwo);
            }
            // Trailing slashes are added so the upload helpers can append file names directly.
            uploadBackup(serverPathOne + "/", serverPathTwo + "/", baseStr);

        } catch (IOException e) {
            LogUtils.e("备份失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
            ToastUtils.showShort("备份失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
        }
    }

    /**
     * An empty typed name uses the suggested default; the local key bytes go to the backup task.
     */
    public final void startLocalBackup(String inputName, String defaultName, String backupScope) {
        progressDialog = MessageFragment.newInstance("数据正在备份中...");
        progressDialog.show(settingsActivity.getSupportFragmentManager(), "ProgressDialogFragment");
        String backupName = TextUtils.isEmpty(inputName) ? defaultName : inputName;
        backupKey = localKeyText.getBytes(StandardCharsets.UTF_8);
        new NoteBackupTask(backupName, backupScope, backupKey, settingsActivity, progressDialog)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void showColorPresets() {
        // Sixteen preset colors from resources for the palette picker.
        final int[] colors = {
                ContextResources.getColor(settingsActivity, 2131100062),
                ContextResources.getColor(getActivity(), 2131101311),
                ContextResources.getColor(getActivity(), 2131101223),
                ContextResources.getColor(getActivity(), 2131099869),
                ContextResources.getColor(getActivity(), 2131099998),
                ContextResources.getColor(getActivity(), 2131100099),
                ContextResources.getColor(getActivity(), 2131100082),
                ContextResources.getColor(getActivity(), 2131100083),
                ContextResources.getColor(getActivity(), 2131100100),
                ContextResources.getColor(getActivity(), 2131099994),
                ContextResources.getColor(getActivity(), 2131100098),
                ContextResources.getColor(getActivity(), 2131101046),
                ContextResources.getColor(getActivity(), 2131099885),
                ContextResources.getColor(getActivity(), 2131100115),
                ContextResources.getColor(getActivity(), 2131099870),
                ContextResources.getColor(getActivity(), 2131101061)
        };
        // Dialog id 45 and type 1 open the presets view; the result goes to the hosting activity
        // through the color picker library.
        ColorPickerDialog.newBuilder()
                .setPresets(colors)
                .setDialogId(45)
                .setDialogType(1)
                .setColor(Color.parseColor("#BFEFFF"))
                .setSelectedButtonText(2131886431)
                .setDialogTitle(2131887151)
                .setShowAlphaSlider(false)
                .show(getActivity());
    }

    /**
     * isAllowed selects cloud (true) or local (false) backup. The suggested name uses the cloud or
     * local prefix, and the inspiration and codebook boxes appear only for local backups.
     */
    public final void showBackupDialog(boolean isAllowed) {
        int ny;
        if (ScreenUtils.getScreenWidth() > 1400 || DeviceUtils.isTablet()) {
            ny = ScreenUtils.getScreenWidth() / 10;
        } else {
            ny = ScreenUtils.getScreenWidth() / 50;
        }
        final String[] sx = {""};
        checkedIndex = -1;
        String ss = isAllowed ? BackupNameHelper.buildName(BackupNameHelper.cloudPrefix()) : BackupNameHelper.buildName(BackupNameHelper.localPrefix());
        InputFilter backupNameFilter = (source, start, end, dest, dstart, dend) ->
                filterPathName(source, start, end, dest, dstart, dend);

        NiceDialog.init()
                .setLayoutId(2131493015)
                .setTheme(2131952052)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView backupNameCEt = (EditText) holder.getView(2131296840);
                        AppCompatCheckBox noteTextCb = (AppCompatCheckBox) holder.getView(2131296478);
                        AppCompatCheckBox mediaFileCb = (AppCompatCheckBox) holder.getView(2131296476);
                        AppCompatCheckBox inspirationCb = (AppCompatCheckBox) holder.getView(2131296475);
                        AppCompatCheckBox codebookCb = (AppCompatCheckBox) holder.getView(2131296474);
                        inspirationCb.setVisibility(isAllowed ? View.GONE : View.VISIBLE);
                        codebookCb.setVisibility(!isAllowed ? View.VISIBLE : View.GONE);

                        View positionTv = (TextView) holder.getView(2131296676);
                        View cancelTv = (TextView) holder.getView(2131296571);
                        backupNameCEt.setHint(ss);
                        backupNameCEt.setFilters(new InputFilter[]{backupNameFilter});
                        final JSONObject backupConfigVal = new JSONObject();
                        // Restores the last chosen scope; the stored JSON must carry all four
                        // keys, which the confirm handler below writes.
                        if (!prefs.getString("backup_scope", "").isEmpty()) {
                            noteTextCb.setChecked(JSON.parseObject(prefs.getString("backup_scope", "")).getBoolean("backup_note_text"));
                            mediaFileCb.setChecked(JSON.parseObject(prefs.getString("backup_scope", "")).getBoolean("backup_note_media_file"));
                            inspirationCb.setChecked(JSON.parseObject(prefs.getString("backup_scope", "")).getBoolean("backup_inspiration"));
                            codebookCb.setChecked(JSON.parseObject(prefs.getString("backup_scope", "")).getBoolean("backup_codebook"));
                        }
                        backupNameCEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                sx[0] = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // The scope is saved before branching, so the next dialog starts with the
                        // same boxes checked.
                        positionTv.setOnClickListener(v -> {
                            backupConfigVal.put("backup_note_text", Boolean.valueOf(noteTextCb.isChecked()));
                            backupConfigVal.put("backup_note_media_file", Boolean.valueOf(mediaFileCb.isChecked()));
                            backupConfigVal.put("backup_inspiration", Boolean.valueOf(inspirationCb.isChecked()));
                            backupConfigVal.put("backup_codebook", Boolean.valueOf(codebookCb.isChecked()));
                            prefs.edit().putString("backup_scope", backupConfigVal.toString()).apply();
                            if (isAllowed) {
                                dialog.dismiss();
                                // Network folder checks and uploads run off the UI thread; an
                                // empty typed name falls back to the suggested name for both
                                // remote folders.
                                new Thread(() -> {
                                    String notePath;
                                    String mediaPath;
                                    // fall back to the suggested name when nothing was typed
                                    if (sx[0].isEmpty()) {
                                        notePath = serverUrl + "Dalnovio/" + ss;
                                        mediaPath = serverUrl + "Dalnovio/" + ss + "/MediaFile";
                                    } else {
                                        notePath = serverUrl + "Dalnovio/" + sx[0];
                                        mediaPath = serverUrl + "Dalnovio/" + sx[0] + "/MediaFile";
                                    }
                                    prepareCloudBackup(notePath, mediaPath, JSON.toJSONString(backupConfigVal));
                                }).start();
                            } else if (backupDir.list() != null) {
                                backupFiles = backupDir.list();
                                backupFileNames = Arrays.asList(backupFiles);
                                // The duplicate check uses the typed name; for example, typing an
                                // existing folder name keeps the dialog open with a toast, while
                                // an empty name goes ahead with the default.
                                if (backupFileNames.contains(sx[0])) {
                                    Toast.makeText(getActivity(), getResources().getString(2131886559), Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    startLocalBackup(sx[0], ss, JSON.toJSONString(backupConfigVal));
                                }
                            } else {
                                dialog.dismiss();
                                startLocalBackup(sx[0], ss, JSON.toJSONString(backupConfigVal));
                            }

                        });
                        cancelTv.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .setMargin(ny)
                .setOutCancel(true)
                .show(getActivity().getSupportFragmentManager());
    }
}
