/*
 * Wraps the Appodeal SDK for one activity. The load methods set user targeting, debug logging and
 * the stored consent, then initialize banner ads, interstitial ads or both. The show methods
 * display an ad only when AppPreference reports neither a pro subscription nor the don't-show-ads
 * flag. Preferences are read on each show call, so a purchase recorded later takes effect at the
 * next call. An interstitial is shown only once the SDK reports it loaded, which needs a load
 * method that includes INTERSTITIAL.
 */
package com.welrozo.videorecovery;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.Log;

public class AppoDealAdUtils {
    AppCompatActivity mActivity;
    AppPreference appPreference;
    private static final String APP_KEY = "YOUR_APPODEAL_APP_KEY";
    private static final String TAG = "AppoDealAdUtils";
    public AppoDealAdUtils(AppCompatActivity activity) {
        this.mActivity = activity;
        appPreference = new AppPreference(mActivity);
    }

    public void loadInterstitialAd(){
        Appodeal.setUserAge(25);
        Appodeal.setLogLevel(Log.LogLevel.debug);
        Appodeal.setUserGender(UserSettings.Gender.MALE);
        // Consent is sent through updateConsent and passed again to initialize, both times from
        // AppPreference, which defaults to true.
        Appodeal.updateConsent(appPreference.getConsent());
        Appodeal.initialize(mActivity, APP_KEY, Appodeal.INTERSTITIAL,appPreference.getConsent());
    }

    public void loadBannerAd(){
        Appodeal.setUserAge(25);
        Appodeal.setLogLevel(Log.LogLevel.debug);
        Appodeal.setUserGender(UserSettings.Gender.MALE);
        Appodeal.updateConsent(appPreference.getConsent());
        Appodeal.initialize(mActivity, APP_KEY, Appodeal.BANNER,appPreference.getConsent());
    }

    public void loadBothInterstitialAndBannerAd(){
        Appodeal.setUserAge(25);
        Appodeal.setLogLevel(Log.LogLevel.debug);
        Appodeal.setUserGender(UserSettings.Gender.MALE);
        // Only this variant turns on automatic caching of interstitials.
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, true);
        Appodeal.updateConsent(appPreference.getConsent());
        // The ad types are OR-ed into one bit mask, so a single initialize call covers both.
        Appodeal.initialize(mActivity, APP_KEY, Appodeal.BANNER|Appodeal.INTERSTITIAL,appPreference.getConsent());
    }

    public void showBannerAd(){
        // The ad is skipped if either a pro SKU is stored or the don't-show flag is set.
        if (!appPreference.isProActivated() && !appPreference.isDontShowAdSubscribed()){
            android.util.Log.d(TAG, "showBannerAd: ");
            Appodeal.show(mActivity, Appodeal.BANNER);
        }else{
            android.util.Log.d(TAG, "showBannerAd: Pro Activated");
        }
    }

    public void setInterstitialAdCallback(){

        // Every callback only writes a debug log line; none changes state or triggers loading or
        // showing.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {
                android.util.Log.d(TAG, "onInterstitialLoaded: ");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                android.util.Log.d(TAG, "onInterstitialFailedToLoad: ");
            }

            @Override
            public void onInterstitialShown() {
                android.util.Log.d(TAG, "onInterstitialShown: ");
            }

            @Override
            public void onInterstitialShowFailed() {
                android.util.Log.d(TAG, "onInterstitialShowFailed: ");
            }

            @Override
            public void onInterstitialClicked() {
                android.util.Log.d(TAG, "onInterstitialClicked: ");
            }

            @Override
            public void onInterstitialClosed() {
                android.util.Log.d(TAG, "onInterstitialClosed: ");
            }

            @Override
            public void onInterstitialExpired() {
                android.util.Log.d(TAG, "onInterstitialExpired: ");
            }
        });
    }

    public void showInterstitialAd(){

        if (!appPreference.isProActivated() && !appPreference.isDontShowAdSubscribed()){
            // When no interstitial is ready, the call just logs and returns, with no retry or load
            // request.
            if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                android.util.Log.d(TAG, "showInterstitialAd: Showing");
                Appodeal.show(mActivity, Appodeal.INTERSTITIAL);
            }else{
                android.util.Log.d(TAG, "showInterstitialAd: Not Loaded");
            }
        }else{
            android.util.Log.d(TAG, "showInterstitialAd: Pro is activated");
        }

    }

}
