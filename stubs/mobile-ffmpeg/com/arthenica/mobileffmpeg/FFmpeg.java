// Stand-in for mobile-ffmpeg (not served here): runs Debian's ffmpeg (system property ffmpeg.path, else
// "ffmpeg" on PATH) with the same arguments on a background thread, stdin from /dev/null, stderr
// merged; each line goes to the log callback (progress lines also to the statistics callback), and
// the exit code is posted to the callback on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpeg {
    private static final AtomicLong ids = new AtomicLong();
    private static final Pattern STATS = Pattern.compile("frame=\\s*(\\d+).*?time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private FFmpeg() {
    }

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = ids.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int rc = run(arguments);
            main.post(() -> callback.apply(id, rc));
        }, "ffmpeg-" + id).start();
        return id;
    }

    private static int run(String[] arguments) {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        cmd.addAll(Arrays.asList(arguments));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) { // readLine also splits ffmpeg's \r progress lines
                    LogCallback log = Config.logCallback;
                    if (log != null) log.apply(new LogMessage(line));
                    Matcher m = STATS.matcher(line);
                    StatisticsCallback stats = Config.statisticsCallback;
                    if (stats != null && m.find()) {
                        long ms = ((Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 60
                                + Long.parseLong(m.group(4))) * 1000 + Long.parseLong((m.group(5) + "00").substring(0, 3));
                        stats.apply(new Statistics(Integer.parseInt(m.group(1)), ms));
                    }
                }
            }
            return p.waitFor();
        } catch (Exception e) {
            LogCallback log = Config.logCallback;
            if (log != null) log.apply(new LogMessage("ffmpeg could not run: " + e));
            return 1;
        }
    }
}
