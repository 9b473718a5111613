// Stand-in for mobile-ffmpeg (not served here): frame number and time (ms) parsed from ffmpeg's progress lines.
package com.arthenica.mobileffmpeg;

public final class Statistics {
    private final int videoFrameNumber;
    private final long time;

    Statistics(int videoFrameNumber, long time) {
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public long getTime() {
        return time;
    }
}
