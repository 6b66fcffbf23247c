// Stand-in for Huawei's com.huawei.hms.iap.entity.InAppPurchaseData (not served): one purchase,
// read from the purchase's JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String productId;
    private final String productName;
    private final String currency;
    private final long price;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final boolean subValid;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId", null);
        productName = o.optString("productName", null);
        currency = o.optString("currency", null);
        price = o.optLong("price", 0L);
        purchaseTime = o.optLong("purchaseTime", 0L);
        purchaseState = o.optInt("purchaseState", -1);
        developerPayload = o.optString("developerPayload", null);
        subValid = o.optBoolean("subIsvalid", false);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrency() {
        return currency;
    }

    /** The price in the currency's smallest unit (fen, cents). */
    public long getPrice() {
        return price;
    }

    /** Milliseconds since the epoch. */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** 0 purchased, 1 cancelled, 2 refunded, -1 not known. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** Whether a subscription is in force now. */
    public boolean isSubValid() {
        return subValid;
    }
}
