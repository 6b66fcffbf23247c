// Stand-in for Huawei's com.huawei.hms.jos.JosApps (not served): hands out the app update client.
package com.huawei.hms.jos;

import android.content.Context;

public final class JosApps {
    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
