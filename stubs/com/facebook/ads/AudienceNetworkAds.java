// Stand-in for Facebook's Audience Network SDK, which no registry here serves: see README.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /** The app runs no separate ads process. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
