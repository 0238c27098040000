package app.gallery;

import com.zenroro.effect.tiktik.act.StatusShown;

public class AdFailureLogger extends i5.a_2 {
    public AdFailureLogger(StatusShown statusShown) {
    }

    @Override
    public void c(com.google.android.gms.ads.e_2 error) {
        // Formats error fields c, a and b into a string; nothing else happens.
        String.format("domain: %s, code: %d, message: %s", error.c, Integer.valueOf(error.a), error.b);
    }
}
