// Stand-in for InternetAvailabilityChecker's listener (not served here).
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
