// Stand-in for Huawei's com.huawei.hms.iap.util.IapClientHelper (not served): reads the result code
// a Huawei screen put in its answer intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.entity.OrderStatusCode;

public final class IapClientHelper {
    public static final String KEY_RETURN_CODE = "returnCode";

    private IapClientHelper() {
    }

    /** The intent's result code; ORDER_STATE_FAILED when it has none. */
    public static int parseRespCodeFromIntent(Intent intent) {
        if (intent == null) {
            return OrderStatusCode.ORDER_STATE_FAILED;
        }
        return intent.getIntExtra(KEY_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED);
    }
}
