package com.welrozo.videorecovery.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored purchase, read back from the original JSON that billing handed over.
 */
public class Purchase {
    private String sku = "";

    public Purchase(String originalJson) {
        try {
            sku = new JSONObject(originalJson).optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSku() {
        return sku;
    }
}
