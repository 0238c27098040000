// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served by the registries here), replacing its
// RxFFmpegSubscriber: a Subscriber of RxFFmpegInvoke.runCommandRxJava that turns the stream into
// onProgress (each report), onCancel (ffmpeg stopped by a signal), onFinish (ffmpeg exited with 0)
// and onError (anything else, with ffmpeg's last error lines).
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Sends each progress report to onProgress, or to onCancel when its state is cancel; after a
 * cancel, completion no longer calls onFinish.
 */
public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    private boolean cancelled;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress progress) {
        if (progress.state == RxFFmpegProgress.STATE_CANCEL) {
            cancelled = true;
            onCancel();
        } else {
            onProgress(progress.progress, progress.progressTime);
        }
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        if (!cancelled) {
            onFinish();
        }
    }
}
