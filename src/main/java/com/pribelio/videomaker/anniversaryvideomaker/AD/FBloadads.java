/*
 * Keeps one shared instance that loads Facebook Audience Network interstitial and banner ads,
 * using ad unit ids read from Firebase Realtime Database under a key built from the package name.
 * getadsid stores those ids (or the bundled string ids when the read fails or finds no record) as
 * JSON in shared preferences, and saveid then starts Unity ad loading. FBShowFullScreen and
 * loadAdView read that JSON back; when it is absent or unreadable they use a bundled id instead.
 * Each ad type alternates between two ids through the public boolean flags. After an interstitial
 * closes or fails, setdelay turns interstitials off for 15 seconds, and a failed Facebook load
 * hands off to UnityADS.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AD;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.ModelAdId;
import com.pribelio.videomaker.anniversaryvideomaker.R;

public class FBloadads
{
  /**
   * Created lazily by getInstance; every caller shares the flags, dialog and ad fields below
   * through this one object.
   */
  private static FBloadads mInstance = null;
  /**
   * Set by showprogress and dismissed by hideprogress; each showprogress call replaces the
   * reference.
   */
  AlertDialog alertDialog;
  /**
   * Destroyed and replaced on each FBShowFullScreen call; onAdLoaded shows whichever ad this field
   * holds at that moment.
   */
  public InterstitialAd interstitial;
  boolean isloading = false;
  /**
   * False during the 15-second window started by setdelay; while false, FBShowFullScreen loads no
   * ad and runs the callback at once.
   */
  boolean isshow = true;
  /**
   * True means the next interstitial uses interstitial_1; each FBShowFullScreen call that gets
   * past the cooldown flips it, so calls alternate between the two ids.
   */
  public boolean isinterstialhome = true;
  /**
   * Never read here; Fb_Native reads and flips it to alternate between native_1 and native_2.
   */
  public boolean isnativehome = true;
  /**
   * Flipped by every loadAdView call: true picks banner_1, false picks banner_2.
   */
  public boolean isbannerhome = true;
  private ValueEventListener valueEventListener;
  /**
   * Kept so removelistner can detach the listener from the same reference it was added to.
   */
  private DatabaseReference mUsersRef;
  private DatabaseReference mDatabase;
  /**
   * Callback of the current interstitial request; it is set to null after it runs, so a later ad
   * event cannot run it again.
   */
  MyCallback1 myCallback1;
  
  public static FBloadads getInstance()
  {
    if (mInstance == null) {
      mInstance = new FBloadads();
    }
    return mInstance;
  }
  
  /**
   * True only when there is an active network and it reports being connected.
   */
  public boolean checkinternet(Activity activity)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    return (connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isConnected());
  }
  
  public void internetalert(final Activity activity)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("No internet Connection");
    builder.setMessage("Please turn on internet connection to continue!");
    builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // The only button closes the calling activity, so the user cannot continue without a
        // connection through this dialog.
        activity.finish();
      }
    });
    builder.create().show();
  }
  
  // Reads the ad unit ids from Firebase, falling back to the bundled ids when none are available.
  public void getadsid(final Activity activity)
  {
    try
    {
      this.mDatabase = FirebaseDatabase.getInstance().getReference();
      // Firebase keys cannot contain '.', so the dots in the package name become underscores; for
      // example a.b.c becomes a_b_c.
      this.mUsersRef = this.mDatabase.child(activity.getPackageName().replace(".", "_"));
      // A value listener fires once with the current data and again on every change, so saveid can
      // run many times until removelistner detaches it.
      this.valueEventListener = new ValueEventListener()
      {
        public void onDataChange(DataSnapshot dataSnapshot)
        {
          ModelAdId remoteIds = dataSnapshot.getValue(ModelAdId.class);
          // banner_1 is the only field checked; a record without it is discarded in full and
          // replaced with the bundled ids.
          if ((remoteIds != null) && (remoteIds.banner_1 != null))
          {
            FBloadads.this.saveid(remoteIds, activity);
          }
          else
          {
            ModelAdId addclass = new ModelAdId();
            addclass.banner_1 = activity.getString(R.string.banner_fb_home);
            addclass.banner_2 = activity.getString(R.string.banner_fb);
            addclass.interstitial_1 = activity.getString(R.string.interstial_fb_home);
            addclass.Interstitial_2 = activity.getString(R.string.interstial_fb);
            addclass.native_1 = activity.getString(R.string.native_fb_home);
            addclass.native_2 = activity.getString(R.string.native_fb);
            addclass.native_banner = activity.getString(R.string.native_banner_fb);
            addclass.unity_id = activity.getString(R.string.Unity);
            FBloadads.this.saveid(addclass, activity);
          }
        }
        
        // On a failed read the bundled ids are saved as well, so later ad loads still find a
        // stored record.
        public void onCancelled(DatabaseError databaseError)
        {
          ModelAdId addclass = new ModelAdId();
          addclass.banner_1 = activity.getString(R.string.banner_fb_home);
          addclass.banner_2 = activity.getString(R.string.banner_fb);
          addclass.interstitial_1 = activity.getString(R.string.interstial_fb_home);
          addclass.Interstitial_2 = activity.getString(R.string.interstial_fb);
          addclass.native_1 = activity.getString(R.string.native_fb_home);
          addclass.native_2 = activity.getString(R.string.native_fb);
          addclass.native_banner = activity.getString(R.string.native_banner_fb);
          addclass.unity_id = activity.getString(R.string.Unity);
          FBloadads.this.saveid(addclass, activity);
        }
      };
      this.mUsersRef.addValueEventListener(this.valueEventListener);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Serializes the ids with Gson under "MyAd" in the "myadsid" preferences, the same key
   * FBShowFullScreen, loadAdView and Fb_Native read. commit writes synchronously before Unity ad
   * loading starts, and loading starts again each time ids are saved.
   */
  void saveid(ModelAdId modelAdId, Activity activity)
  {
    SharedPreferences shr = activity.getSharedPreferences("myadsid", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = shr.edit();
    Gson gson = new Gson();
    String objectlink = gson.toJson(modelAdId);
    editor.putString("MyAd", objectlink);
    editor.commit();
    UnityADS.getInstance().loadunityads(activity);
  }
  
  /**
   * Does nothing if getadsid never created a listener; mUsersRef is set before the listener, so it
   * is non-null whenever the listener is.
   */
  public void removelistner()
  {
    try
    {
      if (this.valueEventListener != null) {
        this.mUsersRef.removeEventListener(this.valueEventListener);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Runs the callback at once during the cooldown. Otherwise it shows a loader, loads a new
   * interstitial and shows it as soon as it loads. Dismissal runs the callback and starts the
   * cooldown; a load error starts the cooldown and moves on to a Unity interstitial, whose
   * completion runs the callback.
   */
  public void FBShowFullScreen(final Activity context, MyCallback1 myCallback1)
  {
    // Stored before the cooldown check, so the listener below and the Unity fallback can reach the
    // caller's callback.
    this.myCallback1 = myCallback1;
    if (this.isshow == false)
    {
      if (myCallback1 != null)
      {
        myCallback1.callbackCall1();
        this.myCallback1 = null;
      }
      return;
    }
    // The loader stays up until the ad loads, is displayed or fails; each of those three events
    // hides it.
    showprogress(context);
    try
    {
      if (this.interstitial != null) {
        this.interstitial.destroy();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      SharedPreferences shr = context.getSharedPreferences("myadsid", Context.MODE_PRIVATE);
      String adIdsJson = shr.getString("MyAd", "");
      Gson gson = new Gson();
      // On a first run the stored value is "", which Gson turns into null; adIds.interstitial_1
      // then throws and the catch falls back to the bundled id.
      ModelAdId adIds = gson.fromJson(adIdsJson, ModelAdId.class);
      // Example: first call uses interstitial_1 and sets the flag false; the second uses
      // Interstitial_2 and sets it true; the third uses interstitial_1 again.
      if (this.isinterstialhome)
      {
        this.isinterstialhome = false;
        String id;
        // A missing or empty stored id falls back to a bundled string id.
        if ((adIds.interstitial_1 != null) && (!adIds.interstitial_1.equalsIgnoreCase(""))) {
          id = adIds.interstitial_1;
        } else {
          id = context.getString(R.string.interstial_fb);
        }
        this.interstitial = new InterstitialAd(context, id);
      }
      else
      {
        this.isinterstialhome = true;
        String id;
        if ((adIds.Interstitial_2 != null) && (!adIds.Interstitial_2.equalsIgnoreCase(""))) {
          id = adIds.Interstitial_2;
        } else {
          id = context.getString(R.string.interstial_fb_home);
        }
        this.interstitial = new InterstitialAd(context, id);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Reached when the stored JSON is missing or cannot be parsed; the flag may already have
      // flipped before the exception.
      this.interstitial = new InterstitialAd(context, context.getString(R.string.interstial_fb));
    }
    this.interstitial.loadAd(this.interstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener()
    {
      public void onInterstitialDisplayed(Ad ad)
      {
        FBloadads.this.hideprogress();
      }
      
      public void onInterstitialDismissed(Ad ad)
      {
        try
        {
          if (FBloadads.this.myCallback1 != null)
          {
            FBloadads.this.myCallback1.callbackCall1();
            FBloadads.this.myCallback1 = null;
          }
          // The cooldown starts only after the user closes the ad, so the 15 seconds count from
          // dismissal.
          FBloadads.this.setdelay();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      
      public void onError(Ad ad, AdError adError)
      {
        FBloadads.this.hideprogress();
        // The cooldown also starts on failure, so for 15 seconds after a failed load, calls skip
        // both the Facebook ad and the Unity fallback.
        FBloadads.this.setdelay();
        try
        {
          // The Unity completion callback forwards to the stored callback and clears it, as
          // dismissal does.
          UnityADS.getInstance().displayInterstitial(context, new UnityADS.MyCallback1()
          {
            public void callbackCall1()
            {
              if (FBloadads.this.myCallback1 != null)
              {
                FBloadads.this.myCallback1.callbackCall1();
                FBloadads.this.myCallback1 = null;
              }
            }
          });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      
      public void onAdLoaded(Ad ad)
      {
        FBloadads.this.hideprogress();
        try
        {
          // The ad is shown as soon as it loads; the caller has no separate step to show it.
          FBloadads.this.interstitial.show();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      
      public void onAdClicked(Ad ad) {}
      
      public void onLoggingImpression(Ad ad) {}
    }).build());
  }
  
  /**
   * new Handler() uses the calling thread's Looper, so this must run on a thread that has one.
   * Each call posts its own reset; calls at 0 s and 10 s leave isshow true again at 15 s, not at
   * 25 s.
   */
  public void setdelay()
  {
    this.isshow = false;
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        FBloadads.this.isshow = true;
      }
    }, 15000L);
  }
  
  /**
   * Shows a loader dialog that outside touches cannot dismiss; the Back key can still cancel it,
   * because the builder's default cancelable setting is kept.
   */
  public void showprogress(Activity activity)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    LayoutInflater flater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogLayout = flater.inflate(R.layout.loader_dialog, null);
    builder.setView(dialogLayout);
    this.alertDialog = builder.create();
    this.alertDialog.setCanceledOnTouchOutside(false);
    // The window background is transparent, so only the inflated loader layout is visible.
    this.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.alertDialog.show();
  }
  
  /**
   * Does nothing if no dialog is showing; any exception from dismiss is printed and ignored.
   */
  public void hideprogress()
  {
    try
    {
      if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
        this.alertDialog.dismiss();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Loads a 50-pixel-high banner with the alternating id and puts it into the layout only when it
   * loads, replacing the layout's children; on error the layout is left unchanged. getInstance()
   * returns this same object, so the flag is shared.
   */
  public void loadAdView(final Activity activity, final LinearLayout layout)
  {
    AdView finalBannerAdView;
    try
    {
      SharedPreferences shr = activity.getSharedPreferences("myadsid", Context.MODE_PRIVATE);
      String adIdsJson = shr.getString("MyAd", "");
      Gson gson = new Gson();
      ModelAdId adIds = gson.fromJson(adIdsJson, ModelAdId.class);
      if (getInstance().isbannerhome)
      {
        getInstance().isbannerhome = false;
        String id;
        if ((adIds.banner_1 != null) && (!adIds.banner_1.equalsIgnoreCase(""))) {
          id = adIds.banner_1;
        } else {
          id = activity.getString(R.string.banner_fb);
        }
        finalBannerAdView = new AdView(activity, id, AdSize.BANNER_HEIGHT_50);
      }
      else
      {
        getInstance().isbannerhome = true;
        String id;
        if ((adIds.banner_2 != null) && (!adIds.banner_2.equalsIgnoreCase(""))) {
          id = adIds.banner_2;
        } else {
          id = activity.getString(R.string.banner_fb_home);
        }
        finalBannerAdView = new AdView(activity, id, AdSize.BANNER_HEIGHT_50);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Used when the stored JSON is missing or unreadable.
      finalBannerAdView = new AdView(activity, activity.getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
    }
    final AdView adView = finalBannerAdView;
    adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener()
    {
      public void onError(Ad ad, AdError adError) {}
      
      public void onAdLoaded(Ad ad)
      {
        // Clears the layout first so repeated loads leave only one banner in it.
        layout.removeAllViews();
        layout.addView(adView);
      }
      
      public void onAdClicked(Ad ad) {}
      
      public void onLoggingImpression(Ad ad) {}
    }).build());
  }
  
  /**
   * Tells the caller that the interstitial step is over: after dismissal, during the cooldown, or
   * through the Unity fallback's completion.
   */
  public interface MyCallback1
  {
    void callbackCall1();
  }
}
