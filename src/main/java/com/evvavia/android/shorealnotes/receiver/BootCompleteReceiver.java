/*
 * Restores reminder alarms after the device finishes booting by passing the boot intent to
 * AlarmRestoreOnRebootService.enqueue.
 */
package com.evvavia.android.shorealnotes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.evvavia.android.shorealnotes.async.AlarmRestoreOnRebootService;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("System rebooted: refreshing reminders");
        // The log line runs for any broadcast delivered here, but only ACTION_BOOT_COMPLETED
        // triggers the restore.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmRestoreOnRebootService.enqueue(context, intent);
        }

    }


}
