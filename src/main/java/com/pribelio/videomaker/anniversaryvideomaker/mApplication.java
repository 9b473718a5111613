package com.pribelio.videomaker.anniversaryvideomaker;

import android.app.Application;
import android.content.Context;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

/**
 * Keeps the application context for code that has no activity at hand, and starts the
 * connectivity checker that screens register with.
 */
public class mApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so this static holds no activity.
        context = this;
        InternetAvailabilityChecker.init(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
