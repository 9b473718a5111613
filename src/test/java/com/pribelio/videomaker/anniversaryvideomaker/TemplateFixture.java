package com.pribelio.videomaker.anniversaryvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.utils.BaseActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Shared by the template tests (F4-F7): the sample template, effects, intents as BaseActivity builds them. */
final class TemplateFixture {
    static final File SAMPLE = new File("stubs/server/sample/templates");

    private TemplateFixture() {}

    /** An effect as the catalogue's JSON gives it. */
    static EffectClass effect(String assetName, String assetUrl, String videoUrl, int width, int duration) {
        // Values are pasted into the JSON unescaped, so arguments must hold no quote or backslash.
        // The name is always "Hearts".
        return new Gson().fromJson("{\"name\":\"Hearts\",\"asset_name\":\"" + assetName + "\",\"asset_url\":\"" + assetUrl
                + "\",\"video_url\":\"" + videoUrl + "\",\"width\":" + width + ",\"duration\":" + duration + "}", EffectClass.class);
    }

    /** The intent a BaseActivity starts for the screen when asked to open it (Dexter's permission screen skipped). */
    static Intent opened(Class<?> screen, Consumer<BaseActivity> open) {
        // setup() runs the host through create, start and resume before the screen is asked to
        // open.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        open.accept(host);
        // Started intents are drained in order, and any for other screens are dropped. Those
        // intents are gone for later checks.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError(screen + " not started");
    }

    static void unzip(File zip, File dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry names are used as given, under dest.
                File f = new File(dest, e.getName());
                f.getParentFile().mkdirs();
                // Files.copy without options throws if the file already exists, so dest must not
                // already hold these entries.
                Files.copy(in, f.toPath());
            }
        }
    }

    /** A real PNG file (native graphics), as the app's Bitmap.compress writes them. */
    static File png(File f, int w, int h) throws IOException {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.YELLOW);
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Runs Debian's ffmpeg or ffprobe quietly; returns what it printed. */
    static String run(String tool, String... args) throws Exception {
        // "-v error" limits logging to errors, so the returned text is only the tool's real
        // output.
        List<String> cmd = new ArrayList<>(Arrays.asList(tool, "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout means one stream is read to its end. The tool cannot then
        // block on a full second pipe, and failures carry its messages.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit fails the test, quoting what the tool printed.
        if (p.waitFor() != 0) throw new AssertionError(tool + " failed: " + out);
        return out;
    }
}
