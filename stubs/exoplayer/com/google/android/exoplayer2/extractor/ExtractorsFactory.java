// Stand-in for ExoPlayer 2.9 (not served here): extractor factory type.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
