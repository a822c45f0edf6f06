// Stand-in for Google Play Billing (3.x API), which needs the Play Store: see README.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
