// Stand-in for coolerfall android-http-download-manager (not served here): request priorities.
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
