// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served by the registries here), replacing its
// RxFFmpegProgress: one progress report of a running ffmpeg command, as emitted by
// RxFFmpegInvoke.runCommandRxJava and read by RxFFmpegSubscriber.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** ffmpeg is running; progress/progressTime tell how far it got. */
    public static final int STATE_RUNNING = 0;
    /** ffmpeg was stopped by a signal before it finished. */
    public static final int STATE_CANCEL = 1;

    public int state;
    /** Percent of the longest input duration reported by ffmpeg, 0 when that is unknown. */
    public int progress;
    /** Output time written so far, in microseconds. */
    public long progressTime;

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
