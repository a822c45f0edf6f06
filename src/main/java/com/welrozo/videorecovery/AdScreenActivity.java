/*
 * Shows subscription plans priced by the Play Billing library, starts a purchase when a plan is
 * tapped, and records completed purchases in AppPreference. onCreate binds the views and calls
 * loadSkus. loadSkus builds the BillingClient, connects, and queries details for five subscription
 * SKUs, keeping each one in its own field and writing its price into the matching text view. A
 * click listener starts a purchase only once its field is filled, so taps made before the query
 * returns do nothing. Purchase results arrive in onPurchasesUpdated, which acknowledges each
 * purchased item, shows a toast, sets the ad-removal flag for that SKU, and adds the purchase JSON
 * to the stored set.
 */
package com.welrozo.videorecovery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.spacifi.videorecovery.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdScreenActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private static final String TAG = "AdScreenActivity";
    /**
     * Created in loadSkus and null until then, which is why startPurchaseFlow and
     * acknowledgeIfNeeded check it before use.
     */
    private BillingClient billingClient;
    /**
     * Each SkuDetails field stays null until a successful detail query returns its SKU, and the
     * click handlers skip a purchase while it is null.
     */
    private SkuDetails skuDetailsForFreeTrails;
    private SkuDetails skuDetailsForRemoveAds;
    private SkuDetails skuDetailsForOneMonth;
    private SkuDetails skuDetailsForSixMonth;
    private SkuDetails skuDetailsForOneYear;

    AppPreference appPreference;

    AppCompatImageView buttonCancel;
    Button buttonTrail;
    AppCompatTextView mOneMonthPrice, mSixMonthPrice, mOneYearPrice, mNoAdPrice;
    RelativeLayout relativeLayoutMonthly, relativeLayoutSixMonthly, relativeLayoutYearly, relativeLayoutRemoveAd;

    /**
     * Holds the whole list from the last OK detail response and is replaced on each such response.
     */
    List<SkuDetails> skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_screen);

        setSupportActionBar(findViewById(R.id.toolbar));

        appPreference = new AppPreference(AdScreenActivity.this);

        mOneMonthPrice = findViewById(R.id.one_mnt_price);
        mSixMonthPrice = findViewById(R.id.six_mnt_price);
        mOneYearPrice = findViewById(R.id.one_year_price);
        mNoAdPrice = findViewById(R.id.no_ad_price);

        buttonCancel = findViewById(R.id.buttonCancel);
        buttonTrail = findViewById(R.id.buttonTrail);

        relativeLayoutMonthly = findViewById(R.id.buttonMonthly);
        relativeLayoutSixMonthly = findViewById(R.id.buttonSixMonthly);
        relativeLayoutYearly = findViewById(R.id.buttonYearly);
        relativeLayoutRemoveAd = findViewById(R.id.buttonRemoveAds);

        // The query runs asynchronously, so the listeners set below can be called before any SKU
        // field is filled.
        loadSkus();

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity without finishing this activity, so this screen stays on the
                // back stack.
                startActivity(new Intent(AdScreenActivity.this, MainActivity.class));
            }
        });

        buttonTrail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trial button is bound to "vrecoveronemonth_.2", the SKU that gets no price
                // label in the query callback.
                if (skuDetailsForFreeTrails != null)
                    startPurchaseFlow(skuDetailsForFreeTrails);
            }
        });

        relativeLayoutMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuDetailsForOneMonth != null)
                    startPurchaseFlow(skuDetailsForOneMonth);
            }
        });

        relativeLayoutSixMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuDetailsForSixMonth != null)
                    startPurchaseFlow(skuDetailsForSixMonth);
            }
        });

        relativeLayoutYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuDetailsForOneYear != null)
                    startPurchaseFlow(skuDetailsForOneYear);
            }
        });

        relativeLayoutRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuDetailsForRemoveAds != null)
                    startPurchaseFlow(skuDetailsForRemoveAds);
            }
        });

    }

    private void loadSkus() {
        // setListener(this) sends every purchase result from launchBillingFlow to
        // onPurchasesUpdated; enablePendingPurchases lets purchases arrive in a pending state, and
        // those are skipped there.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The detail query runs only when setup succeeds. If setup fails or the service
                // disconnects, nothing here reconnects, so all SKU fields stay null and the plan
                // buttons do nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("vrecoveronemonth_.2");
                    skuList.add("vrecoveronemonth_.1");
                    skuList.add("vrecoversixmonth_.1");
                    skuList.add("vrecoveroneyear_.1");
                    skuList.add("oneyearadsremove_.1");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // All five SKUs are queried as SUBS, including the ad-removal one, so a SKU
                    // registered under another type would not come back in this response.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(
                                        BillingResult billingResult,
                                        List<SkuDetails> skuDetailsList) {
                                    // A non-OK result or a null list leaves every field and price
                                    // label as it was.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && skuDetailsList != null) {
                                        skuDetails = skuDetailsList;
                                        // Each SKU is matched case-insensitively. A SKU missing
                                        // from the response keeps its field null and its price
                                        // text unchanged.
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            Log.d(TAG, "onSkuDetailsResponse: " + skuDetails.toString());
                                            if (skuDetails.getSku().equalsIgnoreCase("vrecoveronemonth_.2")) {
                                                // The trial SKU gets no price label, unlike the four
                                                // paid plans below.
                                                skuDetailsForFreeTrails = skuDetails;
                                            }

                                            if (skuDetails.getSku().equalsIgnoreCase("vrecoveronemonth_.1")) {
                                                skuDetailsForOneMonth = skuDetails;

                                                mOneMonthPrice.setText(skuDetails.getPrice());
                                            }

                                            if (skuDetails.getSku().equalsIgnoreCase("vrecoversixmonth_.1")) {
                                                skuDetailsForSixMonth = skuDetails;
                                                mSixMonthPrice.setText(skuDetails.getPrice());
                                            }

                                            if (skuDetails.getSku().equalsIgnoreCase("vrecoveroneyear_.1")) {
                                                skuDetailsForOneYear = skuDetails;
                                                mOneYearPrice.setText(skuDetails.getPrice());
                                            }

                                            if (skuDetails.getSku().equalsIgnoreCase("oneyearadsremove_.1")) {
                                                skuDetailsForRemoveAds = skuDetails;
                                                mNoAdPrice.setText(skuDetails.getPrice());
                                            }
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The working set starts as a copy of the stored entries, so the saved result is the
            // old entries plus the JSON of each new purchase.
            Set<String> productList = new HashSet<>(appPreference.getPurchasedSet());
            for (Purchase purchase : purchases) {
                // Pending or other non-purchased items are neither acknowledged nor recorded.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                // Acknowledgement runs asynchronously, and its outcome is only logged, so
                // recording below does not wait for it.
                acknowledgeIfNeeded(purchase);
                String sku = purchase.getSku();
                String subscriptionInfo = purchase.getOriginalJson();

                // This switch matches SKUs exactly and case-sensitively, unlike the
                // equalsIgnoreCase checks in loadSkus. A SKU that matches no case gets no toast
                // but is still added to the set.
                switch (sku) {
                    case "vrecoveronemonth_.2":
                        Toast.makeText(
                                this,
                                "Trail Added", Toast.LENGTH_SHORT).show();

                        break;

                    case "vrecoveronemonth_.1":
                        Toast.makeText(
                                this,
                                "onemonthsubscription", Toast.LENGTH_SHORT).show();
                        break;

                    case "vrecoversixmonth_.1":
                        Toast.makeText(
                                this,
                                "sixmonthsubscription", Toast.LENGTH_SHORT).show();

                        break;

                    case "vrecoveroneyear_.1":
                        Toast.makeText(
                                this,
                                "oneYearsubscription", Toast.LENGTH_SHORT).show();

                        break;

                    case "oneyearadsremove_.1":
                        Toast.makeText(AdScreenActivity.this, "removeAdsOnly", Toast.LENGTH_SHORT).show();
                        // Only the ad-removal SKU sets a flag here; the subscription cases only
                        // show a toast.
                        appPreference.setDontShowAddSubscribed(true);
                        break;
                }

                // The original JSON is the stored entry, so a purchase delivered again with
                // identical JSON adds nothing new to the set.
                productList.add(subscriptionInfo);

            }

            // Saved once after the loop. An OK result with no PURCHASED items writes back the same
            // set it read.
            appPreference.setPurchaseList(productList);

        } else {
            // Every non-OK code, including a user cancel, lands here and shows the raw response
            // code.
            Toast.makeText(this, "Transaction canceled : " + responseCode, Toast.LENGTH_SHORT).show();
        }
    }

    private void acknowledgeIfNeeded(Purchase purchase) {
        // Nothing is sent when the client was never built or the purchase is already acknowledged,
        // so repeat deliveries of the same purchase do not trigger a second request.
        if (billingClient == null || purchase.isAcknowledged()) {
            return;
        }
        // The purchase token identifies which purchase is being acknowledged.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
            }
        });
    }

    private void startPurchaseFlow(SkuDetails skuDetails) {

        if (billingClient == null) {
            Log.e(TAG, "onSwipeConfirm: billingClient is null");
            return;
        }
        Log.d(TAG, "onSwipeConfirm: Loading launch flow" + skuDetails.toString());
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The purchase outcome is not returned here; it is delivered later to onPurchasesUpdated
        // through the listener set in loadSkus.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

}
