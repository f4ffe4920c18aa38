/*
 * Holds the store's Purchase object unchanged in a public final field for the listener to read.
 */
package billing;

import com.android.billingclient.api.Purchase;

/**
 * The store's record of one purchase, as BillingHelper hands it to its listener.
 */
public class PurchaseInfo {
    public final Purchase purchase;

    public PurchaseInfo(Purchase purchase) {
        this.purchase = purchase;
    }
}
