// Stand-in for Facebook Audience Network's NativeBannerAd (not served here): only named by the app.
package com.facebook.ads;

public class NativeBannerAd implements Ad {
}
