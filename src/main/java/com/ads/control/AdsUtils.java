/*
 * Lazily creates one shared AdsUtils and keeps the context from the latest getInstance call in a
 * static field, which every call replaces, even after creation.
 */
package com.ads.control;

import android.content.Context;

public class AdsUtils {

    private static AdsUtils instance = null;
    public static Context mContext;

    public static AdsUtils getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new AdsUtils();

        }
        return instance;
    }

    private AdsUtils() {
    }


    public interface AdCloseRewardListener{
        void onAdSuccess();
        void onAdFail();
    }
}
