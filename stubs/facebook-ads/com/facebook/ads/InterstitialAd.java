// Stand-in for Facebook Audience Network's InterstitialAd (not served here): never loads, so show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder(this);
    }

    public void loadAd(AdLoadConfig config) {
        config.load();
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
