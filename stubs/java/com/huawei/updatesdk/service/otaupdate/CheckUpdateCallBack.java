// Stand-in for Huawei's com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack (not served):
// receives the answer of an app update check.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    /** Extras: "status", "failcause", "failreason", "compulsoryUpdateCancel", "updatesdk_update_info". */
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
