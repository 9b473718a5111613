// Stand-in for uCrop (the served 2.2.0 needs the old support library): no crop screen; start()
// crops the source image centred to the aspect ratio, writes it to the destination path and hands
// the result to the activity's onActivityResult(REQUEST_CROP, RESULT_OK, data) on the main thread.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Unlike uCrop, which opens its crop activity with startActivityForResult, start() decodes, crops
 * and writes the image on the calling thread before it returns. The result still reaches
 * onActivityResult only later, through a main-thread post, so callers see the same asynchronous
 * delivery.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Uri source, destination;
    private float aspectX, aspectY;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public void start(Activity activity) {
        int resultCode = Activity.RESULT_CANCELED; // on failure: no data, as a cancelled crop
        Intent data = null;
        try {
            Bitmap src;
            String scheme = source.getScheme();
            try (InputStream in = scheme == null || "file".equals(scheme) ? new FileInputStream(source.getPath())
                    : activity.getContentResolver().openInputStream(source)) {
                src = BitmapFactory.decodeStream(in);
            }
            if (src == null) throw new IllegalArgumentException("cannot decode " + source);
            int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
            if (aspectX > 0 && aspectY > 0) {
                float ratio = aspectX / aspectY;
                if ((float) w / h > ratio) cw = Math.max(1, Math.round(h * ratio));
                else ch = Math.max(1, Math.round(w / ratio));
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            String path = destination.getPath();
            try (OutputStream os = new FileOutputStream(path)) {
                out.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, os);
            }
            resultCode = Activity.RESULT_OK;
            data = new Intent().putExtra(EXTRA_OUTPUT_URI, destination);
        } catch (Exception e) {
            Log.e("UCrop", "crop failed: " + e);
        }
        int code = resultCode;
        Intent result = data;
        // No crop activity: call the activity's protected onActivityResult directly (reflection).
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CROP, code, result);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
