/*
 * Once a Lottie composition for the gallery activity has loaded, switches the activity's
 * animationView to software rendering.
 */
package app.gallery;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.zenroro.effect.tiktik.act.StatusGalleryLife;

public class GalleryLottieListener implements LottieOnCompositionLoadedListener {
    public final StatusGalleryLife activity;

    public GalleryLottieListener(StatusGalleryLife statusGalleryLife) {
        this.activity = statusGalleryLife;
    }

    /**
     * The composition argument is not read; only the render mode of the stored activity's
     * animationView changes.
     */
    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        this.activity.animationView.setRenderMode(RenderMode.SOFTWARE);
    }
}
