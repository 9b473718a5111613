/*
 * Reads a whole text file into one String and returns an empty string if anything fails.
 */
package com.pribelio.videomaker.anniversaryvideomaker.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class JsonFileManager {

    public static String readJsonFile(String file_path) {
        String data = "";
        try {
            File file = new File(file_path);
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops the line breaks, so the lines are joined with no separator; JSON
            // still parses because newlines there are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            fis.close();
            data = sb.toString();
        } catch (Throwable e) {
            // Any Throwable is logged with its stack trace, and the empty default is returned.
            Log.e("FileException>>>>", Log.getStackTraceString(e));
        }
        return data;
    }


}
