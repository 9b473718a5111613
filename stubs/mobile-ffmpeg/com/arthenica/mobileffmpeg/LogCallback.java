// Stand-in for mobile-ffmpeg (not served here): receives each ffmpeg output line.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
