// Stand-in for Huawei's in-app purchase client com.huawei.hms.iap.IapClient (not served). There is
// no Huawei store on this host, so it answers as for an account that has bought nothing: the
// environment is ready, no purchase is owned, no product is offered, and a purchase attempt is
// refused.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import java.util.Collections;

public class IapClient {
    IapClient() {
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        Task<IsEnvReadyResult> task = new Task<>();
        task.setResult(new IsEnvReadyResult(null));
        return task;
    }

    /** No purchase is owned: both lists are empty. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        Task<OwnedPurchasesResult> task = new Task<>();
        task.setResult(new OwnedPurchasesResult(Collections.<String>emptyList(), Collections.<String>emptyList()));
        return task;
    }

    /** No product is offered. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        Task<ProductInfoResult> task = new Task<>();
        task.setResult(new ProductInfoResult(Collections.emptyList()));
        return task;
    }

    /** A purchase cannot be made here: the task fails with ORDER_STATE_FAILED. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Task<PurchaseIntentResult> task = new Task<>();
        task.setException(new IapApiException(new Status(OrderStatusCode.ORDER_STATE_FAILED,
                "In-app purchases are not available for product " + req.getProductId())));
        return task;
    }

    /** Reads the checkout screen's answer; with no answer in the intent the purchase was cancelled. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL);
        }
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data));
    }
}
