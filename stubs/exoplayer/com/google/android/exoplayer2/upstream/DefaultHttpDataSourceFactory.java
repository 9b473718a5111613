// Stand-in for ExoPlayer 2.9 (not served here): HTTP data source factory (reads nothing).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
