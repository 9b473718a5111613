// Stand-in for mobile-ffmpeg (not served here): called on the main thread with ffmpeg's exit code.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
