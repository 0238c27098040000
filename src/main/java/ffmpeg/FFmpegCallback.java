/*
 * Callbacks FFmpegRunner.execute forwards from RxFFmpeg. Cancellation and errors both arrive as
 * onFailure.
 */
package ffmpeg;

/** Outcome of one FFmpegRunner command. */
public interface FFmpegCallback {
    /** Fraction done, 0..1 (output time over the expected duration). */
    void onProgress(float progress);

    void onSuccess();

    void onFailure();
}
