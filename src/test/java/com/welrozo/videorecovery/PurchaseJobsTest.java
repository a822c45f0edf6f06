/*
 * Drives the plans screen, AdScreenActivity, and PurchaseNewActivity against the billing client,
 * and checks what each purchase leaves behind: the purchase list in AppPreference, flags in the
 * VideoRecovery preferences, toasts, and whether the screen finishes. Every flow is cancelled
 * unless BillingClient.setPaying(true) was called, and that flag is static, so the @After method
 * clears it to keep one test's paying state out of the next. Answers from plans-screen flows are
 * drained with idle(), while PurchaseNewActivity tests poll with idleUntil.
 */
package com.welrozo.videorecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.spacifi.videorecovery.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/** The plans screen, buying there and in PurchaseNewActivity, and what a stored purchase unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file PhotosActivity keeps its restore count in; here it is read for
     * duration, TrailPeriod and noAd.
     */
    private final SharedPreferences videoRecovery = app.getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE);

    @After
    public void unpaid() {
        BillingClient.setPaying(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first idle lets the posted setup and price answers arrive before the click; the second
     * delivers the purchase result that the click posts.
     */
    private static AdScreenActivity plansClicking(int button) {
        AdScreenActivity plans = Robolectric.setupActivity(AdScreenActivity.class);
        idle();
        plans.findViewById(button).performClick();
        idle();
        return plans;
    }

    private static String text(AdScreenActivity plans, int id) {
        return ((TextView) plans.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowPricesAndCloseOpensMain() {
        // Cancel is clicked only to check the next started activity; the prices were already
        // filled from the catalogue during setup.
        AdScreenActivity plans = plansClicking(R.id.buttonCancel);
        assertEquals("$2.99", text(plans, R.id.one_mnt_price));
        assertEquals("$9.99", text(plans, R.id.six_mnt_price));
        assertEquals("$14.99", text(plans, R.id.one_year_price));
        assertEquals("$4.99", text(plans, R.id.no_ad_price));
        assertEquals(MainActivity.class.getName(), shadowOf(plans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAProPlanIsStoredOnDiskBesideEarlierOnesAndMakesTheUserPro() throws Exception {
        // A no-ads purchase is stored first, so the new plan has to be added to a list that
        // already holds an entry.
        new AppPreference(app).setPurchaseList(new HashSet<>(Arrays.asList(json(Const.RemoveAds))));
        BillingClient.setPaying(true);
        plansClicking(R.id.buttonSixMonthly);
        assertEquals("sixmonthsubscription", ShadowToast.getTextOfLatestToast());
        assertTrue(new AppPreference(app).isProActivated());
        // The preference XML is read straight from disk, so the purchase must have been written to
        // the PdfScanner file, not only kept in memory.
        File file = new File(app.getDataDir(), "shared_prefs/PdfScanner.xml");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains(Const.sixMonth));
    }

    @Test
    public void buyingNoAdsMakesTheUserAdFreeButNotPro() {
        BillingClient.setPaying(true);
        plansClicking(R.id.buttonRemoveAds);
        // No-ads sets only the ad-free flag: the user stays non-pro, yet AlbumActivity hides its
        // banner.
        assertTrue(new AppPreference(app).isDontShowAdSubscribed());
        assertFalse(new AppPreference(app).isProActivated());
        AlbumActivity albums = Robolectric.setupActivity(AlbumActivity.class);
        assertEquals(View.GONE, albums.findViewById(R.id.appodealBannerView1).getVisibility());
    }

    @Test
    public void aCancelledFlowIsToastedAndStoresNothing() {
        // setPaying is false here, so the flow ends with USER_CANCELED, code 1, which is the
        // number the toast shows.
        plansClicking(R.id.buttonTrail);
        assertEquals("Transaction canceled : 1", ShadowToast.getTextOfLatestToast());
        assertTrue(new AppPreference(app).getPurchaseList().isEmpty());
    }

    /**
     * Pro depends on which SKUs are stored: the no-ads SKU alone gives false, and adding the
     * one-month SKU gives true.
     */
    @Test
    public void onlyAStoredProSkuMakesTheUserPro() {
        AppPreference preference = new AppPreference(app);
        assertFalse(preference.isProActivated());
        preference.setPurchaseList(new HashSet<>(Arrays.asList(json(Const.RemoveAds))));
        assertFalse(preference.isProActivated());
        preference.setPurchaseList(new HashSet<>(Arrays.asList(json(Const.RemoveAds), json(Const.onemonth))));
        assertTrue(preference.isProActivated());
    }

    /**
     * Builds the minimal purchase JSON that Purchase reads back; json("x") gives
     * {"productId":"x"}. VideoJobsTest uses it too.
     */
    static String json(String sku) {
        return "{\"productId\":\"" + sku + "\"}";
    }

    /**
     * The package and duration extras give PurchaseNewActivity its SKU and plan length; setup()
     * runs the activity through to resumed, which starts its flow.
     */
    private PurchaseNewActivity purchaseNew(String sku, String duration) {
        Intent intent = new Intent(app, PurchaseNewActivity.class).putExtra("package", sku).putExtra("duration", duration);
        return Robolectric.buildActivity(PurchaseNewActivity.class, intent).setup().get();
    }

    /** The flow starts on a Timer thread; its answer comes back on the main looper. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper
        // after each sleep so answers posted from the other thread get run; the final assertion
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void trialDialogStoresTheTrial() {
        // The trial shows a dialog; confirming it stores duration "7" and TrailPeriod "true" as
        // strings and closes the screen.
        PurchaseNewActivity purchase = purchaseNew(Const.trail_pack, "7");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("7", videoRecovery.getString("duration", ""));
        assertEquals("true", videoRecovery.getString("TrailPeriod", ""));
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void aPlanBoughtInPurchaseNewIsRecordedAndCloses() throws InterruptedException {
        BillingClient.setPaying(true);
        PurchaseNewActivity purchase = purchaseNew(Const.oneYear, "365");
        // Finishing is the sign that the purchase result has been handled, so the checks below run
        // only after it.
        idleUntil(purchase::isFinishing);
        assertEquals("365", videoRecovery.getString("duration", ""));
        assertEquals("Purchase made successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAdsBoughtInPurchaseNewIsRecordedAsAdFreeOnly() throws InterruptedException {
        BillingClient.setPaying(true);
        PurchaseNewActivity purchase = purchaseNew(Const.RemoveAds, "365");
        idleUntil(purchase::isFinishing);
        assertEquals("true", videoRecovery.getString("noAd", ""));
        // No-ads stores noAd but leaves duration unset, so the "" default comes back.
        assertEquals("", videoRecovery.getString("duration", ""));
    }

    @Test
    public void aCancelledFlowInPurchaseNewCanBeStartedAgainByBuy() throws InterruptedException {
        // Unpaid, the flow started on opening is cancelled and logged once; tapping buy launches a
        // second flow, so the count reaches 2 and the screen stays open.
        PurchaseNewActivity purchase = purchaseNew(Const.onemonth, "30");
        idleUntil(() -> cancellations() == 1);
        purchase.findViewById(R.id.buttonBuyProduct).performClick();
        idle();
        assertEquals(2, cancellations());
        assertFalse(purchase.isFinishing());
    }

    private static long cancellations() {
        // Counts log lines with exactly that message under any tag, so each cancelled flow adds
        // one.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.equals("User Cancelled")).count();
    }
}
