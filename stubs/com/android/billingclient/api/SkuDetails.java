/*
 * Stand-in for the Play billing client (a billing service, not served here), see BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }
}
