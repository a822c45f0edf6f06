// Stand-in for the Appodeal ads SDK, which no registry here serves: see README.
package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.appodeal.ads.utils.Log;

/**
 * Ad types are bit flags. An initialized type counts as loaded; a banner shows as a plain coloured
 * placeholder in the view set by setBannerViewId, and an interstitial only runs its callbacks.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 64;

    private static int initializedTypes;
    private static int bannerViewId;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void setUserAge(int age) {
    }

    public static void setLogLevel(Log.LogLevel logLevel) {
    }

    public static void setUserGender(UserSettings.Gender gender) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void updateConsent(boolean consent) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        initializedTypes |= adTypes;
    }

    public static boolean isLoaded(int adTypes) {
        return adTypes != 0 && (initializedTypes & adTypes) == adTypes;
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes)) {
            return false;
        }
        if ((adTypes & BANNER) != 0) {
            View banner = activity.findViewById(bannerViewId);
            if (banner == null) {
                return false;
            }
            banner.setBackgroundColor(Color.rgb(255, 193, 7));
            banner.setVisibility(View.VISIBLE);
        }
        if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        }
        return true;
    }
}
