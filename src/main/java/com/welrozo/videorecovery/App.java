/*
 * Initializes the Audience Network SDK when the multidex application is created, before any
 * activity starts.
 */
package com.welrozo.videorecovery;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class App  extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        if (AudienceNetworkAds.isInAdsProcess(this)) { }
    }
}
