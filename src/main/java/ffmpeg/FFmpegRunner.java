/*
 * Runs ffmpeg in one of two ways. execute hands a command to the RxFFmpeg library and reports
 * through an FFmpegCallback as the run goes on. runToEnd starts an external process and blocks the
 * caller until it exits.
 */
package ffmpeg;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Runs one ffmpeg command line, through RxFFmpeg or in a process of its own. */
public class FFmpegRunner {

    /**
     * The command is split on single spaces, so no argument may contain a space. durationUs is the
     * expected output length in microseconds; progress is reported as a fraction of it.
     */
    public static void execute(String cmd, final long durationUs, final FFmpegCallback callback) {
        // The "ffmpeg " prefix supplies the program name as the first argument. For example, "-i
        // a.mp4 b.mp4" becomes [ffmpeg, -i, a.mp4, b.mp4], and a double space would produce an
        // empty argument.
        RxFFmpegInvoke.getInstance().runCommandRxJava(("ffmpeg " + cmd).split(" ")).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                callback.onSuccess();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // progressTime and durationUs must share a unit. For example, 2,500,000 over
                // 10,000,000 reports 0.25, and a durationUs of 0 gives Infinity or NaN.
                callback.onProgress(progressTime / (float) durationUs);
            }

            @Override
            public void onCancel() {
                callback.onFailure();
            }

            @Override
            public void onError(String message) {
                callback.onFailure();
            }
        });
    }

    /**
     * Runs one ffmpeg command in a process and returns its exit code once it has ended, so its
     * output file is complete. Reading stderr to its end keeps the process from stalling on a full
     * pipe.
     */
    public static int runToEnd(String[] command) throws IOException, InterruptedException {
        // Blocks the calling thread for the whole run.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        while (reader.readLine() != null) {
            // Drain the stderr stream until ffmpeg finishes
        }
        reader.close();
        // stderr reaches its end when ffmpeg closes it on exit, so waitFor then returns the exit
        // status promptly.
        int exitCode = process.waitFor();
        process.destroy();
        return exitCode;
    }
}
