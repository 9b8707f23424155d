/*
 * Sets up app-wide services when the process starts. onCreate counts launches in shared
 * preferences and decides from that count and a configured date whether ads are allowed. Only then
 * does it initialize AdMob with test-device settings, and it always gets the Firebase Analytics
 * instance. The results sit in public static fields for other code to read, and attachBaseContext
 * installs MultiDex before any of this runs.
 */
package com.telsaria.babyfruits;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telsaria.babyfruits.util.DateUtil;
import com.telsaria.babyfruits.util.LogUtils;
import com.telsaria.babyfruits.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Starts as true, but onCreate overwrites it through setAdAllowed before AdMob is touched.
     */
    public static boolean isAdAllowed = true;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        setAdAllowed(this);
        if (isAdAllowed) {
            // When ads are not allowed, the Mobile Ads SDK is never initialized in this process.
            initAdmob();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private void initAdmob() {
        // The listener is empty, so nothing waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("A38626F4143067984239EAD941928FBC");
        testDeviceIds.add("9C7611969308B164EC0549EDE849D054");
        testDeviceIds.add("A056AF4D1BA6680661866517B6DBC698");
        // Ad requests from the listed devices are served as test ads.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    private void setAdAllowed(Context mContext){
        // The count is read before it is incremented, so it is the number of previous launches: 0
        // on the first launch.
        int openCounts = (Integer) SPUtil.get(mContext, "sp_open_counts", 0);
        LogUtils.w("openCounts:" + openCounts);
        SPUtil.put(mContext, "sp_open_counts", openCounts + 1);

        String allowedDate = mContext.getResources().getString(R.string.adOrComment_allowed_date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        String curDate = format.format(date);

        long diffDays = DateUtil.dateDiffDayAbs(allowedDate, curDate, "yyyy/MM/dd");

        // On the first launch (0) ads are off; on the second (1) they need a gap of more than 3
        // days; from the fourth launch (3) they are always on.
        if ((diffDays > 3 && openCounts > 0) || openCounts > 2) {
            isAdAllowed = true;
        }else{
            isAdAllowed = false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files can be loaded there.
        MultiDex.install(this);
    }
}
