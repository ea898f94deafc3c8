/*
 * Stand-in for the Play billing client (a billing service, not served here), see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mPurchaseToken;
    private final int mPurchaseState;
    boolean mAcknowledged;

    /**
     * Takes a token and a state, unlike the library's Purchase, which is built from purchase JSON
     * and a signature.
     */
    public Purchase(String purchaseToken, int purchaseState) {
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchases;

        PurchasesResult(List<Purchase> purchases) {
            mPurchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
