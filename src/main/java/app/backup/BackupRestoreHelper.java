/*
 * Decides whether a WebDAV backup may be restored, then either restores it directly or hands off
 * to a password screen. restoreBackup lists the backup's file names. If a settings file is among
 * them, it reads and decrypts that file, fills the static fields with the backup password and
 * waiting period, and blocks restores from installs younger than that period.
 * restoreBackupAndNotify wraps it with a callback that signals a Handler or shows an error, and
 * restoreBackupAsync runs that on a new thread. The static fields are shared state that every
 * restore overwrites.
 */
package app.backup;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evvavia.android.shorealnotes.models.ui.PasswordCheckActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.backup2.BackupManager;
import app.callback.BackupCallback;
import app.callback.BackupListCallback;
import app.ui.dialog.MessageFragment;
import app.util.AppInfoHelper;
import app.util.CryptoUtils;
import net.lorvalio.WebDavClient;

public class  BackupRestoreHelper {

    /**
     * Key bytes used to decrypt the settings file; rebuilt on each restore that finds one.
     */
    public static byte[] backupBytes;

    /**
     * Password read from the backup settings; set to an empty string when no settings could be
     * decoded.
     */
    public static String backupPassword;

    /**
     * Settings parsed from the last decrypted settings file, or null when decryption gave an empty
     * result.
     */
    public static JSONObject backupSettings;

    /**
     * Required install age in days; -1 means no waiting period, because a missing or zero value is
     * mapped to -1.
     */
    public static int delayedDays;

    public static String getBackupPassword() {
        return backupPassword;
    }

    public static int getDelayedDays() {
        return delayedDays;
    }

    public static JSONObject getBackupSettings() {
        return backupSettings;
    }

    public static byte[] getBackupBytes() {
        return backupBytes;
    }

    public static void setBackupPassword(String backupPassword) {
        BackupRestoreHelper.backupPassword = backupPassword;
    }

    public static void setDelayedDays(int delayedDays) {
        BackupRestoreHelper.delayedDays = delayedDays;
    }

    public static void setBackupSettings(JSONObject backupSettings) {
        BackupRestoreHelper.backupSettings = backupSettings;
    }

    public static void setBackupBytes(byte[] backupBytes) {
        BackupRestoreHelper.backupBytes = backupBytes;
    }

    // 定义方法来恢复备份并执行回调
    public static void restoreBackup(Activity activity, WebDavClient client, String path, byte[] key, boolean showPassword, MessageFragment dialog, BackupCallback callback) {
        // All later steps run inside the listing callback, so the restore decision is made only
        // after the remote names are known; listing errors go straight to the caller's callback.
        BackupManager.listBackupNames(client, path, new BackupListCallback() {
            @Override
            public void onResult(List<String> backupList) {
                // Without this settings file the restore runs at once, with no password or
                // waiting-period check.
                if(backupList.contains("countryside_dandelion.json")){
                    StringBuilder builder = new StringBuilder();
                    try (InputStream inputStream = client.openStream(path + "countryside_dandelion.json");
                         BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                        // Only the first line is read, so the encrypted settings must fit on one
                        // line.
                        builder.append(in.readLine());
                        in.close();
                        inputStream.close();
                    } catch (java.io.IOException e){
                        LogUtils.e("Error parsing note json");
                        callback.onError(e.getMessage());
                        // Returning here means restoreNotes is not called after a read failure.
                        return;
                    }
                    String backupJson = builder.toString();
                    // The key is assembled from a fixed prefix, a string resource and a fixed
                    // suffix, encoded as UTF-8.
                    setBackupBytes(("kby5n61" + DalnovioNotes.getAppContext().getString(2131886657) + "kz51").getBytes(StandardCharsets.UTF_8));
                    String strJson = CryptoUtils.decryptAes(getBackupBytes(), backupJson);
                    // Cleared first, so settings from an earlier restore do not survive a
                    // decryption that yields nothing.
                    setBackupSettings(null);
                    if (!TextUtils.isEmpty(strJson)){
                        setBackupSettings(JSON.parseObject(strJson));
                    }

                    if (getBackupSettings() == null){
                        setBackupPassword("");
                        setDelayedDays(-1);

                    }else {
                        setBackupPassword(getBackupSettings().getString("backup_password"));
                        // Example: delayed_days 7 stores 7; 0 or an absent key both store -1.
                        Integer delayed_days = getBackupSettings().getInteger("delayed_days");
                        if(delayed_days != null){
                            setDelayedDays(getBackupSettings().getInteger("delayed_days") != 0 ? getBackupSettings().getInteger("delayed_days") : -1);
                        }else{
                            setDelayedDays(-1);
                        }
                    }
                    // Example: installed 3 days with delayed_days 7 gives 3 <= 7, so the restore
                    // stops here and the callback is never called; with -1, any install age of
                    // zero or more passes.
                    if (AppInfoHelper.getAppInstallDays(activity) <= getDelayedDays()){
                        // Clamped so the toast never states a period below one day.
                        setDelayedDays(Math.max(getDelayedDays(), 1));
                        ToastUtils.showShort("您使用本app天不满" + getDelayedDays() + "天,暂无法还原该备份");
                        return;
                    }
                    // Setting showPassword to true skips the password check, and so does an empty
                    // backup password; both restore directly.
                    if(showPassword){
                        BackupManager.restoreNotes(client, path, backupList, key, callback);
                    }else if(TextUtils.isEmpty(getBackupPassword())){
                        BackupManager.restoreNotes(client, path, backupList, key, callback);
                    }else{
                        // On this path the restore moves to PasswordCheckActivity, which receives
                        // the stored password, backup list, key and path as extras; the callback
                        // is not invoked here.
                        dialog.dismiss();
                        Intent intent = new Intent(activity, PasswordCheckActivity.class);
                        intent.putExtra("set_new_backup_password", false);
                        intent.putExtra("next_execute_option", 3);
                        intent.putExtra("celery_password", getBackupPassword());
                        intent.putStringArrayListExtra("note_backup_list", (ArrayList<String>) backupList);
                        intent.putExtra("backup_encrypt_key", key);
                        intent.putExtra("specified_backup_name", path);
                        activity.startActivity(intent);
                    }
                }else{
                    BackupManager.restoreNotes(client, path, backupList, key, callback);
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    // 定义方法来恢复备份并发送消息
    public static void restoreBackupAndNotify(Activity activity, WebDavClient client, String path, byte[] key, boolean showPassword, MessageFragment dialog, Handler handler) {
        // Success sends empty message 0 to the handler; any error dismisses the dialog and shows a
        // network or account toast.
        restoreBackup(activity, client, path, key, showPassword, dialog, new BackupCallback() {
            @Override
            public void onSuccess(String backupName) {
                // 发送成功消息
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(String errorMessage) {
                // 关闭对话框
                dialog.dismiss();
                // 显示错误提示
                ToastUtils.showShort("备份还原失败，请确认您的网络是否连接正常或者账户密码配置是否正确");
            }
        });
    }

    /**
     * 异步恢复备份
     * @param activity 活动
     * @param client 客户端
     * @param path 路径
     * @param key 密钥
     * @param showPassword 是否跳过备份密码验证
     */
    public static void restoreBackupAsync(Activity activity, WebDavClient client, String path, byte[] key, boolean showPassword, Handler handler, MessageFragment dialog) {
        // The listing and restore start from this new thread rather than from the caller's thread.
        new Thread(() -> {
            // 在这里执行备份还原的操作
            restoreBackupAndNotify(activity, client, path, key, showPassword, dialog, handler);
        }).start();
    }
}
