package app.gallery;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zenroro.effect.tiktik.act.StatusShown;

public class AdFailureLogger extends AdListener {
    public AdFailureLogger(StatusShown statusShown) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Formats the error's domain, code and message into a string; nothing else happens.
        String.format("domain: %s, code: %d, message: %s", error.getDomain(), error.getCode(), error.getMessage());
    }
}
