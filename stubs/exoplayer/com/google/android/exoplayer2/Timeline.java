// Stand-in for ExoPlayer 2.9 (not served here): listener parameter type only.
package com.google.android.exoplayer2;

public final class Timeline {
}
