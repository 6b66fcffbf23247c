// Stand-in for Huawei's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (not served): a
// newer version offered by the app store.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String version;

    public ApkUpgradeInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
