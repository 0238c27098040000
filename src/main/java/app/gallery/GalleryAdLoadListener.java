/*
 * Completion listener for ads SDK initialization tied to the gallery activity; neither the
 * constructor nor the completion callback does any work.
 */
package app.gallery;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenroro.effect.tiktik.act.StatusGalleryLife;

public class GalleryAdLoadListener implements OnInitializationCompleteListener {
    public GalleryAdLoadListener(StatusGalleryLife statusGalleryLife) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
