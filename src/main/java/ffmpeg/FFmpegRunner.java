package ffmpeg;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/** Runs one ffmpeg command line through RxFFmpeg. */
public class FFmpegRunner {

    /**
     * The command is split on single spaces, so no argument may contain a space. durationUs is the
     * expected output length in microseconds; progress is reported as a fraction of it.
     */
    public static void execute(String cmd, final long durationUs, final FFmpegCallback callback) {
        RxFFmpegInvoke.getInstance().runCommandRxJava(("ffmpeg " + cmd).split(" ")).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                callback.onSuccess();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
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
}
