/*
 * Wraps a BillingClient built in the constructor. connect opens the service connection and reports
 * success, or the failing response code, to the BillingListener. launchPurchaseFlow opens the
 * store's purchase screen, and the client answers through onPurchasesUpdated. Each reported
 * purchase's token is kept in purchaseTokens under its product id until handlePurchase takes it
 * out and consumes it. So connect must have succeeded, and onPurchaseUpdated must have arrived for
 * a product, before handlePurchase is called for it. Errors always reach onBillingError with a
 * null throwable, because the client reports only response codes.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buys one-time products through Google Play Billing and passes the store's answers on to its
 * listener. A purchase is consumed in handlePurchase, so the same donation can be made again.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface BillingListener {
        void onBillingConnected();

        void onBillingError(int errorCode, Throwable throwable);

        void onPurchaseUpdated(String productId, PurchaseInfo purchaseInfo);

        void onBillingDisconnected();
    }

    public interface PurchaseCallback {
        void onSuccess();

        void onFailure();
    }

    private final BillingClient billingClient;
    private final BillingListener listener;
    /** Purchase tokens by product id, for purchases not yet consumed. */
    private final Map<String, String> purchaseTokens = new HashMap<>();

    /** The app passes no licence key, and none is used. */
    public BillingHelper(Activity activity, String licenseKey, BillingListener listener) {
        this.listener = listener;
        // Registering this object as the listener is what routes purchase results into
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
    }

    public void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingResponse.OK) {
                    listener.onBillingConnected();
                } else {
                    listener.onBillingError(responseCode, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onBillingDisconnected();
            }
        });
    }

    public void disconnect() {
        billingClient.endConnection();
    }

    public void launchPurchaseFlow(Activity activity, String productId) {
        // Without a ready connection the flow can't start, so the caller gets SERVICE_DISCONNECTED
        // instead of nothing at all.
        if (!billingClient.isReady()) {
            listener.onBillingError(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(productId).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A cancelled or failed purchase, or an OK answer with no list, is reported as an error
        // carrying that code, and no token is stored.
        if (responseCode != BillingResponse.OK || purchases == null) {
            listener.onBillingError(responseCode, null);
            return;
        }
        for (Purchase purchase : purchases) {
            String productId = purchase.getSku();
            // A later purchase of the same product overwrites the earlier token, so only the
            // newest one is kept for consuming.
            purchaseTokens.put(productId, purchase.getPurchaseToken());
            listener.onPurchaseUpdated(productId, new PurchaseInfo(purchase));
        }
    }

    /** Consumes the product's purchase with the store: onSuccess once it is, else onFailure. */
    public void handlePurchase(String productId, PurchaseCallback callback) {
        // remove both fetches the token and forgets it, so the map holds only purchases that have
        // not yet been sent to be consumed.
        billingClient.consumeAsync(purchaseTokens.remove(productId), (responseCode, purchaseToken) -> {
            if (responseCode == BillingResponse.OK) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }
}
