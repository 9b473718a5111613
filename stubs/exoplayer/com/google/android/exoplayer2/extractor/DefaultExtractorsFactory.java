// Stand-in for ExoPlayer 2.9 (not served here): extractor factory (no extractors).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
