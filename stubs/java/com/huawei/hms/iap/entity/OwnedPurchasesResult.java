// Stand-in for Huawei's com.huawei.hms.iap.entity.OwnedPurchasesResult (not served): the owned
// purchases as JSON strings, each with its signature at the same index.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.inAppPurchaseDataList = new ArrayList<>(inAppPurchaseDataList);
        this.inAppSignature = new ArrayList<>(inAppSignature);
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
