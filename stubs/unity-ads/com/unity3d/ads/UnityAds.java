// Stand-in for Unity Ads (not served here): never has an ad ready, so nothing is ever shown or reported.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private UnityAds() {
    }

    /**
     * Ignores both arguments, whereas Unity Ads would begin loading ads.
     */
    public static void initialize(Context context, String gameId, IUnityAdsListener unityAdsListener) {
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
