// Stand-in for Huawei's com.huawei.hms.iap.entity.PurchaseResultInfo (not served): the outcome of
// the checkout screen (an OrderStatusCode).
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int returnCode;

    public PurchaseResultInfo(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
