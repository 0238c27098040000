package app.gallery;

import com.zenroro.effect.tiktik.act.Status1Life;

public class Status1AdCallback extends com.google.android.gms.ads.g_2.a_2 {
    public Status1AdCallback(Status1Life status1Life) {
    }

    /**
     * Does nothing; the activity argument passed in is discarded.
     */
    @Override
    public void a() {
    }
}
