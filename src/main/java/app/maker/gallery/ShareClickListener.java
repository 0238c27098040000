/*
 * Opens SHareLife for the tapped creation with its video path in EXTRA_TEXT, then shows the
 * adapter's interstitial over it when one has loaded. The position is fixed when CreationAdapter
 * binds the row; it is stored in the adapter's selectedIndex and the path is read through that
 * index.
 */
package app.maker.gallery;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.SHareLife;

public class ShareClickListener implements View.OnClickListener{
    final CreationAdapter adapter;
    final int position;

    public ShareClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        Intent intent = new Intent(adapter.activity, SHareLife.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, adapter.items.get(adapter.selectedIndex).path);
        adapter.activity.startActivity(intent);
        // Runs only when an interstitial has loaded. isAdShowing is set after SHareLife has been
        // started.
        InterstitialAd ad = adapter.interstitialAd;
        if (ad != null) {
            ad.show(adapter.activity);
            MyLoaders.isAdShowing = true;
        }
    }
}
