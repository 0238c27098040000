/*
 * Switches the StatusShown activity's loadingAnimation view to software rendering once a Lottie
 * composition finishes loading.
 */
package app.gallery;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.zenroro.effect.tiktik.act.StatusShown;

public class ShownLottieListener implements LottieOnCompositionLoadedListener {
    public final StatusShown activity;

    public ShownLottieListener(StatusShown statusShown) {
        this.activity = statusShown;
    }

    /**
     * The passed composition is not read; only the render mode of the stored activity's view
     * changes.
     */
    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        this.activity.loadingAnimation.setRenderMode(RenderMode.SOFTWARE);
    }
}
