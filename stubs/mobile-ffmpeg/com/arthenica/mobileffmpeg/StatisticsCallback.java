// Stand-in for mobile-ffmpeg (not served here): receives ffmpeg progress statistics.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
