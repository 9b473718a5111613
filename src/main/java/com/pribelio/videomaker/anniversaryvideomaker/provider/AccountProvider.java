package com.pribelio.videomaker.anniversaryvideomaker.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribelio.videomaker.anniversaryvideomaker.utils.StringUtils;

/**
 * Small stored settings of the app, kept in SharedPreferences.
 */
public class AccountProvider {

    SharedPreferences sharedPreferences;

    private AccountProvider(Context context) {
        sharedPreferences = context.getSharedPreferences("account_provider", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object over the same preferences file, so all instances see the same
     * stored values.
     */
    public static AccountProvider sharedClass(Context context) {
        return new AccountProvider(context);
    }

    /**
     * Gives the "" literal itself when nothing is stored, since the caller compares with ==.
     */
    public String getCheckAppVersionTime() {
        return sharedPreferences.getString(StringUtils.LATEST_RELEASE_CHECKED_TIME, "");
    }

    public void setCheckAppVersionTime(String time) {
        // apply writes in the background, but a read right after it already sees the new value.
        sharedPreferences.edit().putString(StringUtils.LATEST_RELEASE_CHECKED_TIME, time).apply();
    }
}
