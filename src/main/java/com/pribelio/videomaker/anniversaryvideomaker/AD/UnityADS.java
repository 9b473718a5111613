/*
 * Wraps Unity Ads in one lazily created shared instance. loadunityads registers a listener and
 * initializes the SDK, using the R.string.Unity resource as the ID. displayInterstitial shows an
 * ad if one is ready. The caller's callback is kept in a field and run once: right away when no ad
 * is ready, or from the listener when the ad finishes.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AD;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.pribelio.videomaker.anniversaryvideomaker.R;

public class UnityADS {
    private static UnityADS mInstance;
    MyCallback1 myCallback1;

    public static UnityADS getInstance() {
        if (mInstance == null) {
            mInstance = new UnityADS();
        }
        return mInstance;
    }

    public void loadunityads(Activity mContext) {
        UnityAdsListener unityAdsListener = new UnityAdsListener();
        UnityAds.setListener(unityAdsListener);
        UnityAds.initialize(mContext, mContext.getString(R.string.Unity), unityAdsListener);
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // Clearing the field after the call stops a later finish event from running the same
            // callback a second time.
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                myCallback1 = null;
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        }
    }

    public void displayInterstitial(final Activity mContext, MyCallback1 myCallback1) {
        // The callback is stored before the ready check because a shown ad reports back through
        // onUnityAdsFinish, which reads this field.
        this.myCallback1 = myCallback1;
        if (UnityAds.isReady()) {
            UnityAds.show(mContext);
        } else {
            if (this.myCallback1 != null) {
                this.myCallback1.callbackCall1();
                this.myCallback1 = null;
            }
        }
    }

    public interface MyCallback1 {
        public void callbackCall1();
    }
}
