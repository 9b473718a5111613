/*
 * Holds app-wide static state for fetched video lists, language categories and liked videos, plus
 * helpers for a permission request, a progress dialog and a VPN check. getvideo and getfunnyvideo
 * send Retrofit requests asynchronously, append parsed videoinfo entries to static lists, and then
 * notify one stored MyCallback once. Both skip the request when isvpn finds a tunnel-like
 * interface. Liked videos live in Likevideolist and are mirrored as JSON under the "MyObject"
 * preference key, so getlikevideo has to run before islike or addlikevideo can see stored likes.
 * The dialog, like helpers and isvpn are instance members reached through the lazily created
 * getInstance object.
 */
package com.pribelio.videomaker.anniversaryvideomaker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.videoinfo;
import com.pribelio.videomaker.anniversaryvideomaker.R;
import com.pribelio.videomaker.anniversaryvideomaker.Rest.ApiClient;
import com.pribelio.videomaker.anniversaryvideomaker.Rest.ApiInterface;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Constant {
    /**
     * Filled by getfunnyvideo and never cleared in this class, so entries pile up across calls.
     */
    public static ArrayList<videoinfo> funnylist = new ArrayList<>();
    /**
     * Filled by getvideo across pages and categories and never cleared in this class.
     */
    public static ArrayList<videoinfo> videolist = new ArrayList<>();
    /**
     * In-memory copy of the liked videos; getlikevideo replaces it with a new list object, so a
     * reference to the old list stops tracking it.
     */
    public static ArrayList<videoinfo> Likevideolist = new ArrayList<>();
    /**
     * Guards getvideo: it is set false before a request and set true again only inside a response
     * that parses. While a request is pending, or after one fails, getvideo sends nothing.
     */
    public static boolean isincreament = true;
    /**
     * Picks getvideo's endpoint: true sends a GET built from VideoStatus and count, and false
     * POSTs a JSON body to myhost + mypath.
     */
    public static boolean isvideostatus = false;
    /**
     * Page number appended to the VideoStatus path; it is incremented only after a status response
     * parses as a JSON array.
     */
    public static int count = 0;
    /**
     * json and json1 wrap the quoted category name from cat. The joined string has to parse as a
     * JSON object for the POST body to be built.
     */
    public static String json = "";
    public static String json1 = "";
    public static String myhost = "https://v.videohost.example/";
    public static String mypath = "";
    public static String funny = "";
    public static String VideoStatus = "";
    /**
     * A single shared slot that each fetch overwrites and that is cleared after its first
     * notification. If fetches overlap, only the most recently passed callback is called, and only
     * once.
     */
    public static MyCallback myCallback;


    /**
     * Category names already wrapped in double quotes so they can be spliced into the POST body as
     * JSON string values; the indexes line up with catname and catimg.
     */
    public static String cat[] = {"\"Gujarati\"",
            "\"Hindi\"",
            "\"Marathi\"",
            "\"Tamil\"",
            "\"Telugu\"",
            "\"Punjabi\"",
            "\"Kannada\"",
            "\"Bhojpuri\"",
            "\"Malayalam\"",
            "\"Bengali\"",
            "\"Haryanvi\"",
            "\"Urdu\"",
            "\"Rajasthani\"",
            "\"Odia\"",
            "\"Assamese\""};

    public static String catname[] = {"Gujarati",
            "Hindi",
            "Marathi",
            "Tamil",
            "Telugu",
            "Punjabi",
            "Kannada",
            "Bhojpuri",
            "Malayalam",
            "Bengali",
            "Haryanvi",
            "Urdu",
            "Rajasthani",
            "Odia",
            "Assamese"};

    /**
     * Drawable ids in the same order as catname, so index i gives the image for catname[i].
     */
    public static int catimg[] = {R.drawable.gujarati,
            R.drawable.hindi,
            R.drawable.marathi,
            R.drawable.tamil,
            R.drawable.telugu,
            R.drawable.punjabi,
            R.drawable.kannada,
            R.drawable.bhojpuri,
            R.drawable.malayalam,
            R.drawable.bangali,
            R.drawable.haryanvi,
            R.drawable.urdu,
            R.drawable.rajasthani,
            R.drawable.odia,
            R.drawable.assamese};

    /**
     * Index into cat used by getvideo's POST body; the default 1 selects "Hindi".
     */
    public static int currentcat = 1;

    /**
     * Created lazily by getInstance with no synchronization.
     */
    private static Constant mInstance;
    public AlertDialog alertDialog;

    public static Constant getInstance() {
        if (mInstance == null) {
            mInstance = new Constant();
        }
        return mInstance;
    }

    /**
     * Runs only when write-storage permission is missing, and then asks for read storage, write
     * storage and camera together. onSameThread delivers the listener callbacks on the calling
     * thread.
     */
    public static void requestPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Dexter.withActivity(activity)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The result of this check is not acted on, so nothing changes here whether or
                    // not the permissions were granted.
                    report.areAllPermissionsGranted();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues the system request right away instead of showing a rationale.
                    token.continuePermissionRequest();
                }
            }).
                    onSameThread().check();
        }

    }

    /**
     * Returns videolist at once, before any response arrives, so callers should read the list
     * after the callback fires. The callback gets false after a successful HTTP response and true
     * otherwise. When the guard or the VPN check blocks the request, the callback is never called.
     */
    public static ArrayList<videoinfo> getvideo(MyCallback myCallback1) {
        myCallback = myCallback1;
        // A one-element array lets the anonymous callbacks change the flag; it starts true, so
        // onFailure reports true.
        final boolean[] iscall = {true};
        if (isincreament && !Constant.getInstance().isvpn()) {
            isincreament = false;
            final ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
            if (isvideostatus) {

                // For example, with count 2 the path is VideoStatus + "2/created/0/API_KEY/no/".
                Call<JsonElement> call = ai.getvideo(VideoStatus + count + "/created/0/API_KEY/no/");
                call.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(final Call<JsonElement> call, final Response<JsonElement> response) {
                        final int statusCode = response.code();
                        if (response.isSuccessful()) {

                            try {
                                Gson gson = new Gson();
                                // Gson turns the body back into text so org.json can parse it.
                                String respo = gson.toJson(response.body());

                                try {

                                    JSONArray arr = new JSONArray(respo);
                                    // Only a body that parses as an array advances the page and
                                    // re-arms isincreament. A JSONException leaves isincreament
                                    // false, which blocks later getvideo calls.
                                    count++;
                                    isincreament = true;
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject object = arr.getJSONObject(i);

                                        videoinfo data = new videoinfo();

                                        // Maps the response keys "image", "video", "thumbnail" and
                                        // "title" onto original thumbnail, video URL, thumbnail
                                        // and user.
                                        data.setThumbnail_original(object.getString("image"));
                                        data.setVideourl(object.getString("video"));
                                        data.setThumbnail(object.getString("thumbnail"));
                                        data.setUser(object.getString("title"));


                                        Constant.videolist.add(data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Set even when the JSON parse failed, because that JSONException
                                // is caught inside, so the callback still reports a load.
                                iscall[0] = false;

                            } catch (Exception e) {
                                iscall[0] = true;
                            }

                        } else {
                            iscall[0] = true;
                        }
                        if (myCallback != null) {
                            myCallback.callbackCall(iscall[0]);
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable tr) {
                        // Here iscall is still true and isincreament stays false.
                        if (myCallback != null) {
                            myCallback.callbackCall(iscall[0]);
                            myCallback = null;
                        }
                    }
                });
            } else {
                JSONObject data = null;
                try {
                    // For example, with currentcat 0 the body text is json + "\"Gujarati\"" +
                    // json1.
                    data = new JSONObject(json + cat[Constant.currentcat] + json1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
                Call<JsonElement> call = ai.getvideo(myhost + mypath, body);
                call.enqueue(new Callback<JsonElement>() {

                    @Override
                    public void onResponse(final Call<JsonElement> call, final Response<JsonElement> response) {
                        final int statusCode = response.code();


                        if (response.isSuccessful()) {

                            try {
                                Gson gson = new Gson();
                                String respo = gson.toJson(response.body());

                                try {
                                    JSONObject msg1 = new JSONObject(respo);
                                    // The "payload" field holds JSON encoded as a string, so it is
                                    // parsed a second time. Its "d" items map "b", "v", "y" and
                                    // "n" to original thumbnail, video URL, thumbnail and user.
                                    JSONObject data = new JSONObject(msg1.getString("payload"));

                                    // isincreament is reset before "d" is read, so it stays true
                                    // even if "d" is missing. This path never increments count.
                                    isincreament = true;
                                    JSONArray arr = data.getJSONArray("d");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject object = arr.getJSONObject(i);

                                        videoinfo data1 = new videoinfo();

                                        data1.setThumbnail_original(object.getString("b"));
                                        data1.setVideourl(object.getString("v"));
                                        data1.setThumbnail(object.getString("y"));
                                        data1.setUser(object.getString("n"));

                                        Constant.videolist.add(data1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                iscall[0] = false;

                            } catch (Exception e) {
                                iscall[0] = true;
                            }

                        } else {
                            iscall[0] = true;
                        }
                        if (myCallback != null) {
                            myCallback.callbackCall(iscall[0]);
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable tr) {
                        if (myCallback != null) {
                            myCallback.callbackCall(iscall[0]);
                            myCallback = null;
                        }
                    }
                });
            }
        }

        return videolist;
    }

    /**
     * Receives the iscall flag: false after a successful HTTP response, true after a non-success
     * response or a failure.
     */
    public interface MyCallback {
        void callbackCall(boolean isloaded);
    }

    /**
     * Has no isincreament guard, so each call that passes the VPN check sends a request. Returns
     * funnylist before the response arrives.
     */
    public static ArrayList<videoinfo> getfunnyvideo(MyCallback myCallback1) {
        myCallback = myCallback1;
        final boolean[] iscall = {true};
        if (!Constant.getInstance().isvpn()) {
            final ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

            Call<JsonElement> call = ai.getvideo(funny);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(final Call<JsonElement> call, final Response<JsonElement> response) {
                    final int statusCode = response.code();


                    if (response.isSuccessful()) {

                        try {
                            Gson gson = new Gson();
                            String respo = gson.toJson(response.body());

                            try {
                                JSONObject msg1 = new JSONObject(respo);
                                JSONArray arr = msg1.getJSONArray("data");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject object = arr.getJSONObject(i);

                                    videoinfo data1 = new videoinfo();

                                    // Each "data" item supplies only "url", which is used as both
                                    // the thumbnail and the video; the thumbnail and user are left
                                    // empty.
                                    data1.setThumbnail_original(object.getString("url"));
                                    data1.setVideourl(object.getString("url"));
                                    data1.setThumbnail("");
                                    data1.setUser("");

                                    funnylist.add(data1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            iscall[0] = false;

                        } catch (Exception e) {
                            iscall[0] = true;
                        }

                    } else {
                        iscall[0] = true;
                    }
                    if (myCallback != null) {
                        myCallback.callbackCall(iscall[0]);
                        myCallback = null;
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable tr) {
                    if (myCallback != null) {
                        myCallback.callbackCall(iscall[0]);
                        myCallback = null;
                    }
                }
            });
        }
        return funnylist;
    }


    /**
     * Clears the list, then replaces it with the list parsed from "MyObject". If the key is
     * missing or empty, the list stays empty.
     */
    public static void getlikevideo(Activity activity) {

        Likevideolist.clear();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        String json = sp.getString("MyObject", "");
        Type type = new TypeToken<ArrayList<videoinfo>>() {
        }.getType();
        if (!json.equals("")) {
            Likevideolist = gson.fromJson(json, type);
        }
    }

    /**
     * Inflates progressdialog, keeps its download TextView in text for callers to update, and
     * shows a dialog that cannot be cancelled and has a transparent window background. Each call
     * creates a new dialog and overwrites alertDialog, so hideprogress reaches only the latest
     * one.
     */
    public void showprogress(Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.progressdialog, null);
        builder.setView(promptView);
        text = promptView.findViewById(R.id.download);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Null until showprogress has run at least once.
     */
    public TextView text;

    /**
     * Dismisses only a dialog that is currently showing; any exception from dismissing is logged
     * and swallowed.
     */
    public void hideprogress() {

        try {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Toggles a like by video URL: a match is removed and false is returned, otherwise the item is
     * appended and true is returned. For example, liking the same item twice returns true, then
     * false. Each path writes the whole list to "MyObject" with a synchronous commit.
     */
    public boolean addlikevideo(videoinfo selected_item, Activity activity) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        if (Likevideolist.size() > 0) {

            for (int i = 0; i < Likevideolist.size(); i++) {
                String id = Likevideolist.get(i).getVideourl();
                if (id.equals(selected_item.getVideourl())) {
                    // Returning right after the removal means the loop never goes on with shifted
                    // indexes.
                    Likevideolist.remove(i);
                    editor.putString("MyObject", gson.toJson(Likevideolist));
                    editor.commit();
                    return false;
                }
            }
            Likevideolist.add(selected_item);
            editor.putString("MyObject", gson.toJson(Likevideolist));
            editor.commit();
            return true;

        } else {
            Likevideolist.add(selected_item);
            editor.putString("MyObject", gson.toJson(Likevideolist));
            editor.commit();
            return true;
        }

    }

    /**
     * Does a linear scan that compares video URLs; the activity argument is not used.
     */
    public boolean islike(videoinfo selected_item, Activity activity) {
        if (Likevideolist.size() > 0) {

            for (int i = 0; i < Likevideolist.size(); i++) {
                String id = Likevideolist.get(i).getVideourl();
                if (id.equals(selected_item.getVideourl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks every network interface and treats a name containing "tun", "ppp" or "pptp" as a VPN.
     * A SocketException yields false.
     */
    public boolean isvpn() {
        boolean isvpn = false;
        try {
            String iface = "";
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // iface changes only for interfaces that are up, so a down interface is tested
                // against the name of the last up interface seen.
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                Log.d("DEBUG", "IFACE NAME: " + iface);
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    isvpn = true;
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return isvpn;
    }
}
