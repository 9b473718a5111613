// Stand-in for ExoPlayer 2.9 (not served here): a media source handed to prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
