/*
 * Sets or checks a six-digit backup password, depending on the launching intent. In set mode, the
 * password is entered twice and stored AES-encrypted in shared preferences. In check mode, a
 * correct password runs one of four follow-up actions picked by nextOption: local restore,
 * changing the password, removing it, or restoring from a WebDAV server. onCreate loads the
 * preferences and intent extras first, then setupView sends every change in the grid input either
 * to handleSetPasswordInput or to verifyPassword. Failed checks are counted per day and in total
 * in the same preferences, and once a limit is reached even a correct password is refused.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.BackupRestoreHelper;
import app.backup.RestoreBackupTask;

import app.callback.BackupCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TextParams;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.kapokPassword.GridPasswordView;

import app.binding.PasswordInputBinding;

import dates.DateUtils2;

import app.ui.dialog.MessageFragment;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Calendar;

import app.statusbar.StatusBarUtils;

import app.backup2.BackupManager;

import app.util.CircleDialogHelper;
import app.util.CryptoUtils;

import net.lorvalio.WebDavClient;

public class PasswordCheckActivity extends AppCompatActivity {


    /**
     * handleSetPasswordInput sets this to false after an accepted first entry, and sets it back to
     * true after more than three mismatches.
     */
    public boolean firstEntry = true;          //是否为第一次输入新的备份密码
    /**
     * Stored under "input_error_frequency". verifyPassword resets it to 0 when the day of the year
     * changes, and once it reaches 10 a correct password is refused.
     */
    public int errorCount = 0;                    //当天密码输入错误次数
    public String title = "请输入备份密码";
    public String firstInput;                   //用于校验两次输入是否一致
    public SharedPreferences prefs;
    /**
     * Lets the anonymous handler and callbacks below reach the activity.
     */
    public PasswordCheckActivity activity;
    /**
     * Set by showRemovePasswordDialog; both button handlers dismiss it, so they only work once the
     * dialog is shown.
     */
    public BaseCircleDialog removeDialog;
    /**
     * Comes from the intent and defaults to true. verifyPassword also sets it to true for option
     * 1, so the entries that follow go to handleSetPasswordInput.
     */
    public boolean setNewPassword;
    public int sessionErrorCount = 0;                 /*设置新密码密码输入失败次数*/
    /**
     * Stored under "total_input_error_frequency" and not reset by the day change. At 60, a correct
     * password is refused. It is zeroed in memory only when more than 30 days have passed since
     * the last recorded failure.
     */
    public int totalErrorCount = 0;
    /**
     * Number of days from the stored "input_error_password_time" to today. It is 0 when no time is
     * stored or the date cannot be parsed.
     */
    public int daysSinceFirstError;
    /**
     * Built in onCreate. It encrypts the stored password and decrypts both the stored password and
     * the one passed in the intent.
     */
    public byte[] cipherKey;
    public PasswordInputBinding binding;
    /**
     * verifyPassword handles 0 (local restore), 1 (change password), 2 (remove password) and 3
     * (remote restore). Any other value does nothing after a correct entry.
     */
    public int nextOption;                             //跳转到密码界面执行的下一步操作
    public String backupName;                      //需要手动还原的备份
    public MessageFragment progressDialog;
    /**
     * Encrypted with cipherKey. When it is non-empty, it is checked instead of the stored
     * password.
     */
    public String intentPassword;                  //从intent中获取的密码
    public String serverUrl;
    /**
     * loadBackupSettings replaces this client each time it runs.
     */
    public WebDavClient webDavClient;
    public String backupAccount;
    public String backupPassword;
    /**
     * Taken from the intent and passed to both the remote data restore and the media restore.
     */
    public byte[] encryptKey;





    private void onBackClick(View view) {

        onBackPressed();
    }

    /**
     * Screens narrower than 1300 px get a dialog width fraction of 0.7; wider screens get 0.6.
     */
    public static void setDialogWidth(DialogParams params) {

        if (ScreenUtils.getScreenWidth() < 1300) {
            params.width = 0.7f;
        } else {
            params.width = 0.6f;
        }
    }

    public static void setTextParams(TextParams params) {
        params.gravity=Gravity.START;
        params.padding= new int[]{20, 10, 20, 10};

    }

    /**
     * Removing this key leaves verifyPassword without a stored password, so only an intent
     * password can then match.
     */
    private boolean onRemovePasswordClick(View v) {

        prefs.edit().remove("pea_wheat_dolphin").apply();
        ToastUtils.showShort("备份密码已移除.");
        removeDialog.dialogDismiss();

        return false;
    }

    private boolean onCancelRemoveClick(View v) {
        removeDialog.dialogDismiss();
        return false;
    }





    public final void initViews() {
        binding.iconImage.setOnClickListener(this::onBackClick);
            setupView();

    }

    /**
     * The first six-digit entry is kept as firstInput and the field is cleared. A matching second
     * entry is encrypted, saved and closes the screen. Shorter text from the grid is ignored,
     * because both branches need exactly six characters.
     */
    public final void handleSetPasswordInput(String input) {
        if ((input.length()==6)&&firstEntry){
            // When changing the password, re-entering the old one shows a tip and leaves the
            // screen waiting for a first entry.
            if ((nextOption == 1)&&(input.equals(CryptoUtils.decryptAes(cipherKey, prefs.getString("pea_wheat_dolphin", ""))))){
                //修改密码时,如果第一次输入的是原密码则提醒用户
                binding.subtitleText.setText(getString(R.string.restored_password_tip));
                return;
            }
            binding.passwordInput.clearPassword();
            binding.subtitleText.setText("");
            binding.titleText.setText(getString(R.string.enter_backup_password_again_title));
            firstEntry = false;
            // Starts the mismatch count afresh for each new first entry.
            sessionErrorCount = 0;
            firstInput = input;
        } else if ((input.length()==6)&&!firstEntry) {
            if(input.equals(firstInput)){
                binding.subtitleText.setText("");
                // Saved under the same key that verifyPassword reads and onRemovePasswordClick
                // deletes.
                prefs.edit().putString("pea_wheat_dolphin", CryptoUtils.encryptAes(cipherKey ,input)).apply();
                ToastUtils.showLong(getString(R.string.set_backup_password_success));
                finish();
            }else {
                sessionErrorCount++;
                binding.subtitleText.setText(getString(R.string.password_input_dont_match));
                binding.passwordInput.clearPassword();
                // Mismatches 1 to 3 keep the first entry. The fourth makes the count 4, which is
                // more than 3, so the user must choose a new first entry.
                if(sessionErrorCount >3){
                    firstEntry = true;
                    binding.titleText.setText(getString(R.string.enter_backup_password_title));
                    binding.subtitleText.setText("");
                }

            }
        }
    }






    /**
     * Preferences, the key and the intent extras are all set before initViews, because the input
     * listener it installs uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PasswordInputBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.coolapk_bg_grey,null),true);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = this.getSharedPreferences("com.evvavia.dalnovio_preferences", 0);
        cipherKey = ("yb26nu4"+getString(R.string.configuration_password_key_3)+"k65y")
                .getBytes(StandardCharsets.UTF_8);
        activity = this;

        // Without extras, the screen opens in set mode with option 0.
        setNewPassword = getIntent().getBooleanExtra("set_new_backup_password", true);
        errorCount = prefs.getInt("input_error_frequency", 0);
        totalErrorCount = prefs.getInt("total_input_error_frequency", 0);
        nextOption = getIntent().getIntExtra("next_execute_option",0);
        backupName = getIntent().getStringExtra("specified_backup_name");
        intentPassword = getIntent().getStringExtra("celery_password");
        encryptKey = getIntent().getByteArrayExtra("backup_encrypt_key");

        loadBackupSettings();
        initViews();
    }

    /**
     * Reads the account and password (empty by default) and builds a new client with basic auth.
     * Option 3 calls this again, so credentials changed in the meantime are used.
     */
    public final void loadBackupSettings() {
        serverUrl = prefs.getString("server_url","https://dav.jianguoyun.com/dav/");
        backupAccount = prefs.getString("backup_account","");
        backupPassword = prefs.getString("backup_password","");
        webDavClient = new WebDavClient();
        webDavClient.addBasicAuth(backupAccount, backupPassword);
    }



    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Keeps the shown dialog in removeDialog so that the OK and Cancel handlers can dismiss it.
     */
    public final void showRemovePasswordDialog() {
        CircleDialog.Builder builder = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .configDialog(PasswordCheckActivity::setDialogWidth)
                .setText("确定要移除备份密码吗？")
                .setTextColor(Color.BLACK)
                .configText(PasswordCheckActivity::setTextParams);
                  builder.setPositive(getString(R.string.ok), this::onRemovePasswordClick)
                .setNegative(getString(R.string.cancel), this::onCancelRemoveClick);
        removeDialog = builder.show(getSupportFragmentManager());
    }


    public final void setupView (){
        title = nextOption == 1 ? getString(R.string.enter_old_password_title):getString(R.string.enter_backup_password_title);
        if (setNewPassword) {
            // The warning subtitle appears only in set mode.
            binding.subtitleText.setText("设置备份密码后，还原新的记事备份需要进行密码验证，如遗忘备份密码，您将无法对相应的记事备份进行还原");
        }
        binding.titleText.setText(nextOption == 1 ? getString(R.string.enter_old_password_title):getString(R.string.enter_backup_password_title));
        // All routing happens in onTextChanged, so the handlers receive every partial entry, not
        // only the finished six digits.
        binding.passwordInput.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String str) {
            }

            @Override
            public void onTextChanged(String password) {
                if (setNewPassword) {
                    handleSetPasswordInput(password);
                } else {
                    binding.subtitleText.setText("");
                    verifyPassword(password);
                }
            }
        });
    }

    /**
     * Before checking anything, the 30-day window on the total count is re-evaluated. Nothing
     * happens until six characters have been entered.
     */
    public final void verifyPassword(String password) {
        //获取输入密码错误时的时间
        try {
            // With no stored failure time, the default of now gives 0 days. Example: a last
            // failure 31 days ago gives 31, which is more than 30, so the total count is zeroed in
            // memory.
            daysSinceFirstError = DateUtils2.daysBetween(DateUtils2.format(prefs.getLong("input_error_password_time",System.currentTimeMillis()),"yyyy-MM-dd"), TimeUtils.getNowDate());
        } catch (ParseException e) {
            daysSinceFirstError = 0;
        }
        if (daysSinceFirstError > 30){
            totalErrorCount = 0;
        }
        //完整输入密码后开始校验
        if(password.length() == 6){
            // Only one source is loaded: the intent password wins over the stored one. The unused
            // one stays "", which a six-character entry can never equal.
            String intentDecryptedPassword = "",dbPassword = "";
            if (!TextUtils.isEmpty(intentPassword)){
                intentDecryptedPassword = CryptoUtils.decryptAes(cipherKey, intentPassword);
            }else if (!TextUtils.isEmpty(prefs.getString("pea_wheat_dolphin", ""))){
                dbPassword = prefs.getString("pea_wheat_dolphin", "");
                dbPassword = CryptoUtils.decryptAes(cipherKey,dbPassword);
            }
            // Example: if "comb_yesterday" holds day 45 and today is day 46, the daily count is
            // zeroed and 46 is saved. With no saved day, today is assumed, so nothing is reset.
            int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);			//以此来按天重置输入错误次数
            int yesterday = prefs.getInt("comb_yesterday", currentDate);
            if (currentDate != yesterday){
                prefs.edit().putInt("input_error_frequency", 0).apply();
                errorCount = 0;
                prefs.edit().putInt("comb_yesterday", currentDate).apply();
            }else {
                prefs.edit().putInt("comb_yesterday", yesterday).apply();
            }
            // Even a correct entry is refused once errorCount reaches 10 or totalErrorCount reaches 60.
            if ((password.equals(intentDecryptedPassword)||password.equals(dbPassword)) && errorCount < 10 && totalErrorCount < 60){
                    // Created for every option, but shown only by options 0 and 3.
                    progressDialog = MessageFragment.newInstance("备份正在还原中...");
                    switch (nextOption){
                        case 0:
                            progressDialog.show(this.activity.getSupportFragmentManager(), "ProgressDialogFragment");
                            // The restore runs on the shared thread pool and receives the progress
                            // dialog.
                            new RestoreBackupTask(backupName,this.activity,true,progressDialog)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            break;
                        case  1:
                            // firstEntry is still true, so the new password must be entered twice.
                            // Because nextOption stays 1, typing the old password again gets the
                            // tip.
                            setNewPassword = true;
                            binding.titleText.setText(getString(R.string.enter_new_password_title));
                            binding.passwordInput.clearPassword();
                            break;
                        case 2:
                            showRemovePasswordDialog();
                             break;
                        case 3:
                            // Credentials are reloaded before the remote restore, and
                            // resultHandler is handed to the helper.
                            loadBackupSettings();
                            progressDialog.show(this.activity.getSupportFragmentManager(),"ProgressDialogFragment");
                            BackupRestoreHelper.restoreBackupAsync(this, webDavClient, backupName, encryptKey, true, resultHandler, progressDialog);
                            break;
                    }

            }else {
                    // Example: a total of 59 fails and becomes 60, after which even a correct
                    // entry is refused. A daily count of 9 shows the tip and becomes 10; later
                    // failures show the ten-failures dialog without counting higher.
                    if (totalErrorCount < 60){
                        if (totalErrorCount == 1) {
                            prefs.edit().putLong("input_error_password_time",System.currentTimeMillis()).apply();
                        }
                        // The time is written on every counted failure, so the 30-day window runs
                        // from the latest failure.
                        totalErrorCount ++;
                        prefs.edit().putInt("total_input_error_frequency", totalErrorCount).apply();
                        prefs.edit().putLong("input_error_password_time",System.currentTimeMillis()).apply();
                        if (errorCount < 10){
                            binding.subtitleText.setText(getString(R.string.password_input_tip));
                            errorCount ++;
                            prefs.edit().putInt("input_error_frequency", errorCount).apply();
                        }else {
                            CircleDialogHelper.showCircleDialog(this.activity, getString(R.string.backup_ten_consecutives));
                        }
                    }else {
                        // At the total limit, only this dialog is shown and nothing more is
                        // stored.
                        CircleDialogHelper.showCircleDialog(this.activity, "您的输错次数已达上限，在后续一段时间内无法执行下一步操作");
                    }
            }
        }

    }

    /**
     * Runs on the main looper and ignores the message contents. Each message restores the
     * "MediaFile/" folder under backupName with encryptKey.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BackupManager.restoreBackup(webDavClient, backupName + "MediaFile/", encryptKey, new BackupCallback() {
                @Override
                public void onSuccess(String message) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Starting an activity from the application context, rather than an activity,
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(intent);
                    ToastUtils.showShort(getString(R.string.backup_success));

                }

                @Override
                public void onError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showShort("备份数据还原失败");
                }
            });



        }
    };
}
