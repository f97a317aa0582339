// Stand-in for the Chartboost SDK class com.chartboost.sdk.Chartboost, written for this project.
// No ad ever loads here: has* always returns false, show/cache and lifecycle calls do nothing.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    private Chartboost() {
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void showRewardedVideo(String location) {
    }

    public static void cacheInterstitial(String location) {
    }

    public static boolean hasInterstitial(String location) {
        return false;
    }

    public static void showInterstitial(String location) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
