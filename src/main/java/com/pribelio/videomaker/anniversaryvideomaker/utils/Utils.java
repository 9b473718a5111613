/*
 * Static helpers for pixel units, media checks, connectivity, file copying and the app's folder
 * layout. Every directory helper goes through folder, which creates the directory when it is
 * missing and returns its absolute path with a trailing separator, so the file-name helpers can
 * append plain names.
 */
package com.pribelio.videomaker.anniversaryvideomaker.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Rounded to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width of the video at path from its metadata, or 0 when it cannot be read.
     */
    public static int getVideoWidth(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata can return null, and parseInt of null throws, so that case lands in
            // the 0 branch just like an unreadable file.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Runs on both the return and the failure path; release can itself throw, and that
                // error is only printed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isVideoFile(String path) {
        // Checks the extension only, case-insensitively: "Clip.MP4" passes, and the file's content
        // is never read.
        String name = path.toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv")
                || name.endsWith(".webm") || name.endsWith(".mov") || name.endsWith(".m4v");
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void copyFile(String sourcePath, String destinationPath) throws IOException {
        // try-with-resources closes both streams even when a read or write fails, and the
        // IOException then goes to the caller. An existing destination file is overwritten.
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destinationPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Writes only the bytes actually read, since the last chunk is usually shorter
                // than 8192.
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Tells the media scanner about a new file so gallery apps show it.
     */
    public static void broadcastForFileSave(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Drops the folders and the extension: "templates/hearts.zip" gives "hearts".
     */
    public static String getFileNameFromPath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so ".hidden" stays ".hidden", and a
        // name with no dot is returned unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Extracted templates and the app mark.
     */
    public static String getDataDirectoryPath(Context context) {
        return folder(new File(context.getFilesDir(), "data"));
    }

    /**
     * Downloaded template zips, deleted once extracted.
     */
    public static String getDownloadDirectoryPath(Context context) {
        return folder(new File(context.getCacheDir(), "download"));
    }

    /**
     * Cropped images.
     */
    public static String getCacheDirectoryPath(Context context) {
        return folder(context.getCacheDir());
    }

    /**
     * A new file name for a first-pass render.
     */
    public static String getOutputFileName(Context context) {
        // The cache path already ends in a separator, so the name joins directly; the millisecond
        // stamp keeps names from separate calls apart.
        return getCacheDirectoryPath(context) + "output_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * A new file name in the saved videos folder.
     */
    public static String getExternalOutputFileName(Context context) {
        // The stamp has second resolution, so two saves within the same second get the same name.
        return getExternalDirectoryPath(context) + "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
    }

    /**
     * The saved videos folder on shared storage: Movies/<app name>.
     */
    public static String getExternalDirectoryPath(Context context) {
        return folder(new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_MOVIES + File.separator + context.getString(R.string.app_name)));
    }

    private static String folder(File dir) {
        // The result of mkdirs is not checked, and the path is returned either way.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
