// Stand-in for ExoPlayer 2.9 (not served here): data source factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
