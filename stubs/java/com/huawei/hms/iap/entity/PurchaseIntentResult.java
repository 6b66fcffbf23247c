// Stand-in for Huawei's com.huawei.hms.iap.entity.PurchaseIntentResult (not served): the answer to
// a PurchaseIntentReq; its Status carries the checkout screen as a resolution.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
