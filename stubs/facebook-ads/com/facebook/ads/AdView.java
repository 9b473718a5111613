// Stand-in for Facebook Audience Network's banner AdView (not served here): an empty layout that never loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder(this);
    }

    public void loadAd(AdLoadConfig config) {
        config.load();
    }
}
