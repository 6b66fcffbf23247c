// Stand-in for Huawei's com.huawei.hms.iap.entity.IsEnvReadyResult (not served): the answer of
// IapClient.isEnvReady().
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final String carrierId;

    public IsEnvReadyResult(String carrierId) {
        this.carrierId = carrierId;
    }

    /** The carrier of the signed-in account, or null when none is known. */
    public String getCarrierId() {
        return carrierId;
    }
}
