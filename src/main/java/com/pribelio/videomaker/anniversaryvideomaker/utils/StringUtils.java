/*
 * Holds three public string constants shared across the app.
 */
package com.pribelio.videomaker.anniversaryvideomaker.utils;

public class StringUtils {
    public static String EFFECT = "effect";
    public static String SAVED_FILE_PATH = "saved_file_path";
    public static String LATEST_RELEASE_CHECKED_TIME = "latest_release_check_time";
}
