package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client, which no registry here serves. It is an unpaid
 * store: every purchase flow ends as cancelled and nothing is bought, unless a test's own call to
 * setTestPurchase has made the flows succeed. A purchase it made can be consumed once.
 */
public class BillingClient {
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static boolean testPurchase = false;
    private final Set<String> unconsumedTokens = new HashSet<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: makes the purchase flows that follow succeed. */
    public static void setTestPurchase(boolean purchase) {
        testPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike Play Billing, which connects asynchronously and can fail, this reports OK before
     * returning.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Unlike Play Billing, no purchase screen appears, and the listener is called before this
     * returns.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!testPurchase) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        Purchase purchase = new Purchase(params.sku, UUID.randomUUID().toString());
        unconsumedTokens.add(purchase.getPurchaseToken());
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    /**
     * Answers on the calling thread before returning, unlike Play Billing's asynchronous consume.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code = unconsumedTokens.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        consumeListener.onConsumeResponse(code, purchaseToken);
    }
}
