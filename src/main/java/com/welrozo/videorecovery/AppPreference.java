/*
 * Stores app state in the private SharedPreferences file "PdfScanner": first-launch and consent
 * flags, the trial start date and trial count, an ad-suppression flag, and purchases kept as a
 * string set. Every instance opens that same file, so values written through one, such as the
 * instance AppoDealAdUtils creates, are seen by all. isProActivated rebuilds Purchase objects from
 * the stored strings and matches their SKUs against Const.
 */
package com.welrozo.videorecovery;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrozo.videorecovery.inapp.Purchase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppPreference {
    private final String TAG = AppPreference.class.getSimpleName();

    private SharedPreferences mSharedPreferences;
    private static String KEY_CONSENT = "KEY_CONSENT";
    private static String KEY_TRAIL_STATUS = "KEY_TRAIL_STATUS";
    private static String KEY_TRAIL_DATE = "KEY_TRAIL_DATE";
    private static String KEY_ISFIRST_TIME = "KEY_ISFIRST_TIME";
    private static String KEY_TRAIL_COUNT = "KEY_TRAIL_COUNT";
    private static String KEY_PURCHASE_LIST = "KEY_PURCHASE_LIST";
    private static String KEY_DONT_SHOW_AD_SUBSCRIBED = "KEY_DONT_SHOW_AD_SUBSCRIBED";
    public AppPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences("PdfScanner", Context.MODE_PRIVATE);
    }

    /**
     * Generic int storage under a caller-chosen key. getData returns 0 for a key never written, so
     * a stored 0 and an absent key look the same.
     */
    public void putData(String key,int data){
        mSharedPreferences.edit().putInt(key,data).apply();
    }

    public int getData(String key){
        return mSharedPreferences.getInt(key,0);
    }

    public void setFistTimeOver(){
        mSharedPreferences.edit().putBoolean(KEY_ISFIRST_TIME,false).apply();
    }

    public boolean isFirstTime(){
        return mSharedPreferences.getBoolean(KEY_ISFIRST_TIME,true);
    }
    /**
     * The date must be in "dd MM yyyy" form because getFreeTrailDays parses it with that pattern.
     * The flag and the date are saved by two separate asynchronous writes.
     */
    public void startTrail(String date){
        mSharedPreferences.edit().putBoolean(KEY_TRAIL_STATUS,true).apply();
        mSharedPreferences.edit().putString(KEY_TRAIL_DATE,date).apply();
    }

    public boolean isTrailStarted(){
        return  mSharedPreferences.getBoolean(KEY_TRAIL_STATUS,false);
    }

    /**
     * Returns 0 when no trial has started or either date fails to parse, for example when no date
     * was saved and the empty default string is parsed.
     */
    public long getFreeTrailDays(){
        if (isTrailStarted()){
            SimpleDateFormat dates = new SimpleDateFormat("dd MM yyyy");
            // Formatting today and parsing it back drops the time of day, so both dates sit at
            // midnight and the difference is in whole days.
            String today =  dates.format(new Date());
            String app_date = mSharedPreferences.getString(KEY_TRAIL_DATE,"");

            try {
                Date mDateOfStart = dates.parse(today);
                Date mDeadLine = dates.parse(app_date);
                long difference = mDeadLine.getTime() - mDateOfStart.getTime();
                // convert truncates toward zero. With a stored date equal to today the difference
                // is 0 and the method returns 7; with a stored date two days after today it
                // returns 5.
                long remianingDays = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                return (7-(remianingDays));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setPurchaseList(Set<String> purchaseList) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(KEY_PURCHASE_LIST, purchaseList);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public List<Purchase> getPurchaseList() {
        Set<String> set = new HashSet<>();
        // Falls back to an empty set when nothing is stored, so the returned list is empty, not
        // null.
        Set<String> returnValue = mSharedPreferences.getStringSet(KEY_PURCHASE_LIST, set);
        List<Purchase> purchases=new ArrayList<>();
        for (String s: returnValue){
            purchases.add(new Purchase(s));
        }
        return purchases;
    }

    public Set<String> getPurchasedSet() {
        Set<String> set = new HashSet<>();
        return mSharedPreferences.getStringSet(KEY_PURCHASE_LIST, set);
    }

    public void setDontShowAddSubscribed(boolean dontShowAddSubscribed){
        mSharedPreferences.edit().putBoolean(KEY_DONT_SHOW_AD_SUBSCRIBED,dontShowAddSubscribed).apply();
    }

    public boolean isDontShowAdSubscribed(){
        return mSharedPreferences.getBoolean(KEY_DONT_SHOW_AD_SUBSCRIBED,false);
    }
    /**
     * True as soon as any stored purchase's SKU matches one of the four subscription constants,
     * ignoring case; Const.RemoveAds is not among them.
     */
    public boolean isProActivated() {
       List<Purchase> purchases=  getPurchaseList();

       if (purchases!=null){
           for (Purchase purchase:purchases){
               if (purchase.getSku().equalsIgnoreCase(Const.oneYear)||
                       purchase.getSku().equalsIgnoreCase(Const.sixMonth)||
               purchase.getSku().equalsIgnoreCase(Const.onemonth)||
               purchase.getSku().equalsIgnoreCase(Const.trail_pack)){
                   return true;
               }
           }
       }
       return false;
    }

    /**
     * Trials are allowed while fewer than three have been counted: after three increaseTrailCount
     * calls the count is 3 and this returns false.
     */
    public boolean isTrailPeriodAvailable(){
       int count = mSharedPreferences.getInt(KEY_TRAIL_COUNT,0);
       if (count < 3){
           return true;
       }
        return false;
    }

    public void increaseTrailCount(){
        int count = mSharedPreferences.getInt(KEY_TRAIL_COUNT,0);
        mSharedPreferences.edit().putInt(KEY_TRAIL_COUNT,count+1).apply();
    }

    public void setConsent(boolean flag){
        mSharedPreferences.edit().putBoolean(KEY_CONSENT, flag).apply();
    }

    /**
     * Defaults to true when consent was never set. AppoDealAdUtils passes this value to the ad SDK
     * on every initialization.
     */
    public boolean getConsent(){
        return mSharedPreferences.getBoolean(KEY_CONSENT,true);
    }

}
