// Stand-in for Facebook Audience Network's load configurations (not served here): carries the listener; every load ends in "No fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoadConfig {
    private final Ad ad;
    private final AdListener listener;

    AdLoadConfig(Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    /** Reports no fill to the listener on the main thread. */
    void load() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    public static class Builder {
        private final Ad ad;
        private AdListener listener;

        Builder(Ad ad) {
            this.ad = ad;
        }

        public Builder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig(ad, listener);
        }
    }
}
