// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served by the registries here), replacing its
// RxFFmpegInvoke. Instead of an FFmpeg built into the app it runs the system ffmpeg binary
// (/usr/bin/ffmpeg) in a child process on an io thread. It reports the output time read from
// ffmpeg's "-progress pipe:1" stream, completes when ffmpeg exits with 0, emits a CANCEL report
// when ffmpeg says it received a signal, and errors with ffmpeg's last stderr lines otherwise.
// Disposing the subscription destroys the process.
// Callbacks are delivered on the Android main thread.
package io.microshow.rxffmpeg;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final String FFMPEG_BINARY = "/usr/bin/ffmpeg";
    private static final int ERROR_LINES = 10;
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private static RxFFmpegInvoke instance;

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /** argv[0] is the program name ("ffmpeg"); the rest are ffmpeg's arguments. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] argv) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                run(argv, emitter);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void run(String[] argv, final FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG_BINARY);
        // No banner, overwrite the output without asking, never read the console, and write
        // machine-readable progress to stdout instead of the stats line on stderr.
        command.addAll(Arrays.asList("-hide_banner", "-y", "-nostdin", "-nostats", "-progress", "pipe:1"));
        // The flags above are added to every command, unlike the library, which runs exactly the
        // given arguments, so outputs are always overwritten here.
        command.addAll(Arrays.asList(argv).subList(1, argv.length));
        final Process process = new ProcessBuilder(command).start();
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                process.destroy();
            }
        });

        // stderr is drained on its own thread so ffmpeg never blocks on a full pipe.
        final LinkedList<String> lastLines = new LinkedList<>();
        final long[] inputDurationUs = {0};
        Thread stderrReader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher m = DURATION.matcher(line);
                        if (m.find()) {
                            long us = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                                    + Long.parseLong(m.group(3))) * 1000000L
                                    + Long.parseLong(m.group(4)) * (long) Math.pow(10, 6 - m.group(4).length());
                            synchronized (inputDurationUs) {
                                inputDurationUs[0] = Math.max(inputDurationUs[0], us);
                            }
                        }
                        synchronized (lastLines) {
                            lastLines.add(line);
                            if (lastLines.size() > ERROR_LINES) {
                                lastLines.removeFirst();
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }, "ffmpeg-stderr");
        stderrReader.start();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    long timeUs;
                    try {
                        timeUs = Long.parseLong(line.substring("out_time_us=".length()).trim());
                    } catch (NumberFormatException e) {
                        continue; // "N/A" before the first frame
                    }
                    long durationUs;
                    synchronized (inputDurationUs) {
                        durationUs = inputDurationUs[0];
                    }
                    int percent = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING, percent, timeUs));
                }
            }
        } catch (IOException e) {
            // The pipe closes when the process is destroyed; the exit code below tells the rest.
        }
        int exitCode = process.waitFor();
        stderrReader.join();
        if (emitter.isCancelled()) {
            return;
        }
        String stderrTail;
        synchronized (lastLines) {
            stderrTail = TextUtils.join("\n", lastLines);
        }
        if (exitCode == 0) {
            emitter.onComplete();
        } else if (stderrTail.contains("received signal")) {
            // ffmpeg was stopped by SIGINT/SIGTERM from outside and shut down cleanly.
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
            emitter.onComplete();
        } else {
            emitter.onError(new RuntimeException(stderrTail));
        }
    }
}
