/*
 * Runs a single subscription purchase, or a trial, for the SKU and duration passed in the
 * launching intent. When the duration extra is "7", onCreate shows a dialog whose positive button
 * records the trial in shared preferences and closes the activity. Otherwise it connects the
 * billing client, queries details for that one SKU, wires the buy button and also launches the
 * billing flow at once from a timer. Results come back through onPurchasesUpdated, which
 * acknowledges each purchase and stores ad-removal or subscription state before finishing. The
 * packge and duration fields, set in onCreate, feed every later step.
 */
package com.welrozo.videorecovery

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.spacifi.videorecovery.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class PurchaseNewActivity : AppCompatActivity(), PurchasesUpdatedListener {
    /**
     * Only setupBillingClient initialises this, so the trial path never creates a client.
     */
    private lateinit var billingClient: BillingClient
    var myTimer: Timer? = null
    /**
     * SKU id from the "package" extra; it is the only id queried and the one matched against the
     * results.
     */
    var packge : String = ""
    /**
     * Duration extra as text; "7" selects the trial path, and the value is stored verbatim under
     * "duration" or "AdsDuration".
     */
    var duration : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_new)
        // The !! makes a missing extra throw, so the launcher must supply both "package" and
        // "duration".
        packge = intent.getStringExtra("package")!!
        duration = intent.getStringExtra("duration")!!
        Log.v("skpackage",packge)

        // Exact string comparison: only "7" takes the trial dialog, and any other value, such as
        // "07", goes to billing.
        if(duration.equals("7")){
            TrailAlert()
        }else {
            setupBillingClient()
        }
    }

    private fun setupBillingClient()
    {
        // This activity is the purchases listener, so every purchase result arrives in
        // onPurchasesUpdated.
        billingClient =  BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // Connection is asynchronous; the SKU query runs only from this callback and only when
        // setup returns OK.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    logger("Setup Billing Done")
                    // The billing client is ready. You can query purchases here.
                    loadAllSKUs()
                }
            }

            // Only logged; no reconnection is attempted here.
            override fun onBillingServiceDisconnected() {
                logger("Failed")
            }
        })


    }
    /**
     * Only the positive button saves the trial and finishes; dismissing the dialog another way,
     * such as with back, stores nothing and leaves the activity open.
     */
    private fun TrailAlert()
    {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    saveTrail("true")
                }

            }
        }

        val builder = AlertDialog.Builder(this)
        builder.setMessage("Your 7 days trail has been activated").setPositiveButton("Got it.", dialogClickListener)
            .show()
    }

    /**
     * The isReady check means a call before the connection completes only prints a message and
     * queries nothing.
     */
    private fun loadAllSKUs()
    {
        if (billingClient.isReady)
        {
            val skuList = ArrayList<String>()
            skuList.add(packge)

            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build()
            // The listener runs after the query completes, so the buy button has no click handler
            // until then.
            billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    // Process the result.


                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {

                            for (skuDetails in skuDetailsList) {

                                // Only the entry whose sku equals packge is bound to the buy
                                // button, and each click builds fresh flow params.
                                if (skuDetails.sku == packge) {

                                    findViewById<Button>(R.id.buttonBuyProduct)
                                        .setOnClickListener {
                                            val billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build()
                                            billingClient.launchBillingFlow(
                                                this@PurchaseNewActivity,
                                                billingFlowParams
                                            )
                                        }
                                }



                                // This sits outside the sku check, so a timer is created for every
                                // returned entry, not only the matching one.
                                myTimer = Timer()
                                // Delay 0 launches the flow immediately, and because run then
                                // cancels the timer, the 3000 ms period never produces a second
                                // launch.
                                myTimer!!.schedule(object : TimerTask() {
                                    override fun run() {
                                        val billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build()
                                        billingClient.launchBillingFlow(
                                            this@PurchaseNewActivity,
                                            billingFlowParams
                                        )
                                        // Cancels through the field, so it stops whichever timer
                                        // was assigned last.
                                        myTimer!!.cancel()

                                    }
                                }, 0, 3000)
                            }
                        }
                    }
                    // Independent of the response code: the first entry's description is logged
                    // whenever the list is non-empty.
                    if (skuDetailsList != null && skuDetailsList.size > 0)
                    {
                        logger(skuDetailsList.get(0).description)
                    }
                }
            })

        } else {
            println("Billing Client not ready")
        }
    }


    override fun onPurchasesUpdated(
        billingResult: BillingResult?,
        purchases: MutableList<Purchase>?
    ) {
        // Every purchase in an OK result is acknowledged and recorded; cancellation and any other
        // code only log.
        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                val purchaseToken = purchase.purchaseToken
                // Acknowledgement is asynchronous; the save below runs without waiting for its
                // result.
                acknowledgePurchase(purchaseToken)
                // A sku equal to Const.RemoveAds records ad-removal state, and any other records
                // the subscription; both finish the activity, so several purchases call finish
                // more than once.
                if (purchase.sku == Const.RemoveAds) saveAdsInformation() else savePaymentInformation("true")
            }
        } else if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            logger("User Cancelled")
            logger(billingResult.debugMessage.toString())
        } else {
            // When billingResult is null, the ?. operator yields null and toString logs "null".
            logger(billingResult?.debugMessage.toString())
        }
    }

    /**
     * The callback only logs the debug message, then the response code through the Int overload of
     * logger.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            logger(debugMessage)
            logger(responseCode)
        }

    }

    /**
     * Writes duration, the purchased flag, "Trail" as "purchased" and today's date to the
     * "VideoRecovery" preferences.
     */
    fun savePaymentInformation(purchased : String) {
        // The date is stored as text in the pattern yyyy.MM.dd, using the default locale and time
        // zone.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")
        val date = Date()
        val dateToday = dateFormat.format(date)
        val sharedPreferences = this.getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("duration", duration)
        editor.putString("purchased", purchased)
        editor.putString("Trail", "purchased")
        editor.putString("date", dateToday)
        // apply writes asynchronously, so finish below does not wait for the disk write.
        editor.apply()
        this.finish()
        // applicationContext lets the toast show even though finish has already been requested for
        // this activity.
        Toast.makeText(applicationContext, "Purchase made successfully.", Toast.LENGTH_SHORT).show()
    }
    /**
     * Same keys as savePaymentInformation plus "TrailPeriod" set to "true", and no toast; the
     * dialog passes "true" as purchased.
     */
    fun saveTrail(purchased : String) {
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")
        val date = Date()
        val dateToday = dateFormat.format(date)
        val sharedPreferences = this.getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("duration", duration)
        editor.putString("purchased", purchased)
        editor.putString("Trail", "purchased")
        editor.putString("TrailPeriod", "true")
        editor.putString("date", dateToday)
        editor.apply()
        this.finish()
    }
    /**
     * Ad-removal state uses its own keys, so it does not overwrite the subscription's duration or
     * date.
     */
    fun saveAdsInformation() {
        val dateFormat = SimpleDateFormat("yyyy.MM.dd")
        val date = Date()
        val dateToday = dateFormat.format(date)
        val sharedPreferences = this.getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("AdsDuration", duration)
        editor.putString("Adsdate", dateToday)
        editor.putString("noAd", "true")
        editor.apply()
        this.finish()
        Toast.makeText(applicationContext, "Purchase made successfully.", Toast.LENGTH_SHORT).show()
    }



}
