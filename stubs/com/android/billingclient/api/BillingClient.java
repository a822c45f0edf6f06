// Stand-in for Google Play Billing (3.x API), which needs the Play Store: see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sells from a small catalogue held here. It answers unpaid: a billing flow ends cancelled unless
 * a test has called {@link #setPaying(boolean)}. Listeners run on the main thread.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    /** SKU to title, description and price. */
    private static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();
    static {
        CATALOGUE.put("vrecoveronemonth_.2", new String[]{"Free trial", "7 days free, then monthly", "$0.00"});
        CATALOGUE.put("vrecoveronemonth_.1", new String[]{"1 Month", "Unlimited restores for a month", "$2.99"});
        CATALOGUE.put("vrecoversixmonth_.1", new String[]{"6 Months", "Unlimited restores for six months", "$9.99"});
        CATALOGUE.put("vrecoveroneyear_.1", new String[]{"1 Year", "Unlimited restores for a year", "$14.99"});
        CATALOGUE.put("oneyearadsremove_.1", new String[]{"No Ads", "No ads for a year", "$4.99"});
    }

    private static boolean paying;
    private static int tokens;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test's own call sets this: with true, billing flows end in a purchase. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /**
     * The context is ignored, where the real library needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup always succeeds without contacting Google Play, unlike the real client; the
        // callback still arrives later on the main looper.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            String[] item = CATALOGUE.get(sku);
            if (item != null) {
                found.add(new SkuDetails(sku, params.type, item[0], item[1], item[2]));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails sku = params.skuDetails;
        // The outcome comes from the static paying flag read at launch, not from a choice on a
        // purchase screen as in the real library, and no screen is shown.
        final boolean pay = paying;
        main.post(() -> {
            if (pay) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(sku.getSku(), "token-" + (++tokens)));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        Purchase.acknowledge(params.purchaseToken);
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
