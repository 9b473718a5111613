// Stand-in for mzip-android (not served here): unzip hands on to zip4j.
package ir.mahdi.mzip.zip;

import android.util.Log;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

public class ZipArchive {
    /** Extracts zip into dest; the password is used only when non-empty. Failures are logged, not thrown. */
    public void unzip(String zip, String dest, String password) {
        try (ZipFile zipFile = password == null || password.isEmpty()
                ? new ZipFile(zip) : new ZipFile(zip, password.toCharArray())) {
            zipFile.extractAll(dest);
        } catch (IOException e) {
            Log.e("ZipArchive", "unzip failed: " + e);
        }
    }
}
