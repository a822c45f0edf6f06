// Stand-in for Google Play Billing (3.x API), which needs the Play Store: see README.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, type, title, description, price;

    SkuDetails(String sku, String type, String title, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Lists the fields, where Play Billing prints the original JSON.
        return "SkuDetails: " + sku + " (" + type + ") " + title + " " + price;
    }
}
