// Stand-in for Firebase Realtime Database's reference (not served here): no server, so each listener gets onCancelled on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class DatabaseReference {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onCancelled(new DatabaseError("No database server here (" + path + ")"));
            }
        }, listener, SystemClock.uptimeMillis());
        return listener;
    }

    /** A listener removed before its answer is delivered gets nothing. */
    public void removeEventListener(ValueEventListener listener) {
        main.removeCallbacksAndMessages(listener);
    }
}
