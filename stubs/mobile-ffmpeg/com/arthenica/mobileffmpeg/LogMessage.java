// Stand-in for mobile-ffmpeg (not served here): one ffmpeg output line.
package com.arthenica.mobileffmpeg;

public final class LogMessage {
    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
