// Stand-in for Huawei's com.huawei.hms.iap.entity.ProductInfo (not served): the details of one
// product offered for sale. No store is reachable here, so none is ever made.
package com.huawei.hms.iap.entity;

public class ProductInfo {
}
