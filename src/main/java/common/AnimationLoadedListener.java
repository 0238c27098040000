/*
 * A Lottie listener holding the WebLife screen, so it can change how the download animation
 * renders once its composition is available.
 */
package common;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.zenroro.effect.video.store.WebLife;

public class AnimationLoadedListener implements LottieOnCompositionLoadedListener {
    /**
     * Held strongly, so a registered listener keeps the activity reachable.
     */
    public final WebLife activity;

    public AnimationLoadedListener(WebLife webLife) {
        this.activity = webLife;
    }

    /**
     * Once the download dialog's composition has loaded, forces its fetchAnimation to
     * RenderMode.SOFTWARE.
     */
    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        this.activity.fetchAnimation.setRenderMode(RenderMode.SOFTWARE);
    }
}
