/*
 * Keeps one shared instance that loads a Facebook native ad, builds its views from the
 * native_new_ads and native_ad_container layouts, and passes the finished view to the caller's
 * MyCallback. Only ad type 1 loads anything; any other type reports failure at once with an empty
 * message. The ad id alternates through FBloadads.isnativehome between native_1 and native_2, read
 * from the "myadsid" JSON that FBloadads.saveid stores. The id argument is used only when that
 * JSON cannot be read. A successful load goes through inflateAd and callbackCallSuccess; a failure
 * goes to callbackCallFail with the ad error's message.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AD;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.gson.Gson;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.ModelAdId;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.util.ArrayList;
import java.util.List;

public class Fb_Native
{
  private static Fb_Native mInstance = null;
  /**
   * The ad of the latest request; onAdLoaded compares the loaded ad against it and ignores any
   * older ad.
   */
  private NativeAd nativeAd;
  /**
   * Replaced on every NativeAds call, so results for an earlier request are reported to the newest
   * callback.
   */
  private MyCallback myCallback;
  /**
   * Inner container from the latest inflateAd call; in inflateAd a local NativeAdLayout with the
   * same name hides this field.
   */
  private LinearLayout adView;
  private NativeBannerAd nativeBannerAd;
  
  public static Fb_Native getInstance()
  {
    if (mInstance == null) {
      mInstance = new Fb_Native();
    }
    return mInstance;
  }
  
  /**
   * Only nativeadtype 1 loads an ad; any other value calls callbackCallFail("") at once.
   */
  public void NativeAds(Activity context, int nativeadtype, String id, MyCallback callback)
  {
    this.myCallback = callback;
    if (nativeadtype == 1) {
      FacebookAds(context, id);
    } else if (callback != null) {
      callback.callbackCallFail("");
    }
  }
  
  private void FacebookAds(final Activity activity, final String id)
  {
    try
    {
      SharedPreferences shr = activity.getSharedPreferences("myadsid", Context.MODE_PRIVATE);
      String adIdsJson = shr.getString("MyAd", "");
      Gson gson = new Gson();
      ModelAdId adIds = gson.fromJson(adIdsJson, ModelAdId.class);
      // Example: first call uses native_1 and sets the shared flag false; the next uses native_2
      // and sets it true.
      if (FBloadads.getInstance().isnativehome)
      {
        FBloadads.getInstance().isnativehome = false;
        String getid;
        if ((adIds.native_1 != null) && (!adIds.native_1.equalsIgnoreCase(""))) {
          getid = adIds.native_1;
        } else {
          getid = activity.getString(R.string.native_fb);
        }
        this.nativeAd = new NativeAd(activity, getid);
      }
      else
      {
        FBloadads.getInstance().isnativehome = true;
        String getid;
        if ((adIds.native_2 != null) && (!adIds.native_2.equalsIgnoreCase(""))) {
          getid = adIds.native_2;
        } else {
          getid = activity.getString(R.string.native_fb_home);
        }
        this.nativeAd = new NativeAd(activity, getid);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An empty "MyAd" value parses to null, so reading adIds.native_1 throws and the caller's id
      // is used.
      this.nativeAd = new NativeAd(activity, id);
    }
    this.nativeAd.loadAd(this.nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener()
    {
      public void onError(Ad ad, AdError adError)
      {
        if (Fb_Native.this.myCallback != null) {
          Fb_Native.this.myCallback.callbackCallFail(adError.getErrorMessage());
        }
      }
      
      public void onAdLoaded(Ad ad)
      {
        // A stale ad was delivered; it is dropped, as the current request delivers its own.
        if ((Fb_Native.this.nativeAd == null) || (Fb_Native.this.nativeAd != ad))
        {
          return;
        }
        Fb_Native.this.inflateAd(Fb_Native.this.nativeAd, activity);
      }
      
      public void onAdClicked(Ad ad) {}
      
      public void onLoggingImpression(Ad ad) {}
      
      public void onMediaDownloaded(Ad ad) {}
    }).build());
  }
  
  /**
   * Fills the ad views and passes the outer NativeAdLayout, not the inner container, to
   * callbackCallSuccess.
   */
  private void inflateAd(NativeAd nativeAd, Activity activity)
  {
    // Detaches views registered by an earlier use of this ad before new views are registered for
    // it.
    nativeAd.unregisterView();
    LayoutInflater inflater = LayoutInflater.from(activity);
    NativeAdLayout adView = (NativeAdLayout)inflater.inflate(R.layout.native_new_ads, null, false);
    this.adView = ((LinearLayout)inflater.inflate(R.layout.native_ad_container, adView, false));
    adView.addView(this.adView);
    LinearLayout adChoicesContainer = this.adView.findViewById(R.id.ad_choices_container);
    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adView);
    adChoicesContainer.removeAllViews();
    // Index 0 puts the AdChoices view first in its container.
    adChoicesContainer.addView(adOptionsView, 0);
    MediaView nativeAdIcon = this.adView.findViewById(R.id.native_ad_icon);
    TextView nativeAdTitle = this.adView.findViewById(R.id.native_ad_title);
    MediaView nativeAdMedia = this.adView.findViewById(R.id.native_ad_media);
    TextView nativeAdSocialContext = this.adView.findViewById(R.id.native_ad_social_context);
    TextView nativeAdBody = this.adView.findViewById(R.id.native_ad_body);
    TextView sponsoredLabel = this.adView.findViewById(R.id.native_ad_sponsored_label);
    Button nativeAdCallToAction = this.adView.findViewById(R.id.native_ad_call_to_action);
    nativeAdTitle.setText(nativeAd.getAdvertiserName());
    nativeAdBody.setText(nativeAd.getAdBodyText());
    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
    // INVISIBLE, not GONE, so the button keeps its space even when there is no call to action.
    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
    // Only the title and the call-to-action button are registered as clickable; media and icon go
    // in as separate arguments.
    List<View> clickableViews = new ArrayList<>();
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);
    nativeAd.registerViewForInteraction(this.adView, nativeAdMedia, nativeAdIcon, clickableViews);
    if (this.myCallback != null) {
      this.myCallback.callbackCallSuccess(adView);
    }
  }
  
  public interface MyCallback
  {
    void callbackCallSuccess(View adView);
    
    void callbackCallFail(String error);
    
    void callbackCallClose();
  }
}
