// Stand-in for ExoPlayer 2.9 (not served here): transfer listener type.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
