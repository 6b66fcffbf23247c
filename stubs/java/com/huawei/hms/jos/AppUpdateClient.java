// Stand-in for Huawei's com.huawei.hms.jos.AppUpdateClient (not served). There is no app store on
// this host, so an update check always finds no update.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.pay.R;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The "status" the check reports when the store has no newer version. */
    public static final int NO_UPGRADE_INFO = 3;

    AppUpdateClient() {
    }

    /** Reports on the main thread, through onUpdateInfo, that there is no update. */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        final Intent answer = new Intent();
        answer.putExtra("status", NO_UPGRADE_INFO);
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(answer));
    }

    /** Tells the user that a newer version exists. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.hms_update_available)
                .setMessage(context.getString(R.string.hms_update_version, info.getVersion()))
                .setCancelable(!forceUpdate)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
