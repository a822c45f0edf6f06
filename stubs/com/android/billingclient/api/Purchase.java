// Stand-in for Google Play Billing (3.x API), which needs the Play Store: see README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private static final Set<String> ACKNOWLEDGED = new HashSet<>();

    private final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    static void acknowledge(String purchaseToken) {
        ACKNOWLEDGED.add(purchaseToken);
    }

    /**
     * Always PURCHASED in this stub, unlike Play Billing, which can also report a pending or
     * unspecified state.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return ACKNOWLEDGED.contains(purchaseToken);
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", sku).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
