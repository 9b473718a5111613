// Stand-in for Firebase Realtime Database's snapshot (not served here): holds no data.
package com.google.firebase.database;

public class DataSnapshot {
    public <T> T getValue(Class<T> valueType) {
        return null;
    }
}
