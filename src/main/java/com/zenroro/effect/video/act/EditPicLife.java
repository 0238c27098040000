/*
 * Lets the user reorder the chosen images by dragging them in a two-column grid backed by
 * ReorderableAdapter, with the shared loader's isEditing flag kept true while the screen is in
 * use. ImageDragCallback moves each item in the adapter and records in the shared MyLoaders state
 * the lowest position a move touched, plus a static imagesChanged flag. The next item goes on to
 * VidMakerLife, or returns RESULT_OK when the screen was opened from a preview. Back from a normal
 * start clears the whole selection first.
 */
package com.zenroro.effect.video.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import app.maker.gallery.ReorderableAdapter;

import base.BaseActivity;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.view.EmptyRecyclerView;

import util.AdsInitCallback;
import utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class EditPicLife
extends BaseActivity {

public EmptyRecyclerView imageList;
/**
 * Created in the constructor so it exists before onCreate attaches it to the grid through an
 * ItemTouchHelper.
 */
public ItemTouchHelper.Callback dragCallback;
public MyLoaders loaders;
public ReorderableAdapter gridAdapter;
public Toolbar toolbar;
public FrameLayout adContainer;
public AdManagerAdView adView;

public boolean fromPreview= false;

public EditPicLife() {
  this.dragCallback = new EditPicLife.ImageDragCallback();
}

/**
 * Shared exit for the next item and for back from a preview: clears isEditing, then either returns
 * RESULT_OK to the caller or starts VidMakerLife with CLEAR_TASK and CLEAR_TOP and closes this
 * screen.
 */
public final void exitEditor() {
  this.loaders.isEditing = false;
  if (this.fromPreview) {
    setResult(RESULT_OK);
    finish();
  } else {
    Intent intent = new Intent(this, VidMakerLife.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }
}

@Override
public void onBackPressed() {
  if (this.fromPreview) {
    exitEditor();
  } else {
    // Clears through ChoosePicVidLife.clearSelection(), which also redraws that screen's label and
    // adapters when they exist; any exception is ignored so that back still proceeds.
    try {
      if (this.loaders.selectedImages.size()>0)
        ChoosePicVidLife.clearSelection();
    } catch (Exception e) {
    }

    this.loaders.isEditing = false;
    super.onBackPressed();
  }
}

@Override
public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  setContentView(R.layout.swap_vidmaker);

  // Only the presence of the extra is checked, not its value.
  fromPreview = getIntent().hasExtra("extra_from_preview");

  this.loaders = MyLoaders.instance;
  // Stays true until the editor is left, through exitEditor() or back.
  this.loaders.isEditing = true;

  this.toolbar = ((Toolbar) findViewById(R.id.appTxtToolbar));
  setSupportActionBar(this.toolbar);

  if (savedInstanceState == null) {

    String title = getResources().getString(R.string.edit2_msg);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);

    }
  } else {
    String title = (String) savedInstanceState.getCharSequence("actionBarTitle");
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
    }
  }

  try {
	  if (NetworkUtils.isOnline(getApplicationContext())) {
		  MobileAds.initialize(this, new AdsInitCallback(this));

		List<String> testDevices = new ArrayList<String>();

		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();

		MobileAds.setRequestConfiguration(requestConfiguration);

		adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = adContainer.getWidth();

		// Before layout the container width reads 0, so the screen width is used; a 720 px width
		// at density 2.0 then gives a 360 dp ad.
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}

		int adWidth = (int) (adWidthPixels / density);
		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

		loadBannerAd(adSize);

	  } else {
		  adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		  // Offline, the ad container is collapsed to zero height.
		  adContainer.getLayoutParams().height = 0;
	  }
  } catch (Exception e) {
  }
  
  
	
	
  this.imageList = ((EmptyRecyclerView) findViewById(R.id.gvEditImages));
  // Two columns, scrolling vertically, not reversed.
  GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
  this.gridAdapter = new ReorderableAdapter(this);
  this.imageList.setLayoutManager(layoutManager);
  this.imageList.setItemAnimator(new DefaultItemAnimator());
  this.imageList.setEmptyView(findViewById(R.id.linChooseImages));
  this.imageList.setAdapter(this.gridAdapter);
  // Attaching the helper routes drag gestures on this grid to the callback made in the
  // constructor.
  new ItemTouchHelper(this.dragCallback).attachToRecyclerView(this.imageList);
  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
}

public final void loadBannerAd(AdSize adSize) {
	adView = new AdManagerAdView(this);
	adView.setAdUnitId(getResources().getString(R.string.ads_banner));
	adView.setBackgroundColor(getResources().getColor(
			android.R.color.holo_blue_light));
	adContainer.removeAllViews();
	adContainer.addView(adView);
	adView.setAdSizes(adSize);

	AdRequest adRequest = new AdRequest.Builder().build();
	
	adView.loadAd(adRequest);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
  MenuInflater inflater = getMenuInflater();
  inflater.inflate(R.menu.image_option, menu);
  // loveMenu4 is always removed here, so the only item handled is loveMenu5.
  menu.removeItem(R.id.loveMenu4);

  return super.onCreateOptionsMenu(menu);

}

@Override
public View onCreateView(View parent, String name, Context context,
    AttributeSet attrs) {
  return super.onCreateView(parent, name, context, attrs);
}

@Override
public View onCreateView(String name, Context context, AttributeSet attrs) {
  return super.onCreateView(name, context, attrs);
}

@Override
public void onDestroy() {
  if (adView != null) {
    adView.destroy();
  }
  super.onDestroy();
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
  if (item.getItemId() == R.id.loveMenu5) {
    exitEditor();
  }
  // The superclass handler still runs after exitEditor, and its return value is passed back.
  return super.onOptionsItemSelected(item);
}

@Override
public void onPause() {
  if (adView != null) {
    adView.pause();
  }
  super.onPause();
}

@Override
public void onResume() {
  super.onResume();
  super.onRestart();
  if (this.gridAdapter != null) {
    // The grid is redrawn on every resume, including the first, so it shows the shared order after
    // returning from another screen.
    this.gridAdapter.notifyDataSetChanged();
  }
  if (adView != null) {
    adView.resume();
  }
}

@Override
public void onSaveInstanceState(Bundle outState) {
  outState.putCharSequence(
		  "actionBarTitle",
		  getSupportActionBar() != null ? getSupportActionBar()
		          .getTitle() : getString(R.string.app_name));

  super.onSaveInstanceState(outState);
}

public class ImageDragCallback
extends ItemTouchHelper.Callback {
@Override
public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder dragged,
    int fromPos, RecyclerView.ViewHolder target, int toPos,
    int x, int y) {
  // The move uses the holders' adapter positions, while fromPos and toPos feed only the change
  // marker below.
  EditPicLife.this.gridAdapter.moveItem(dragged.getAdapterPosition(), target.getAdapterPosition());
  // Keeps the smallest index any move has touched: with the marker at 5, a drag from 3 to 1 sets
  // it to 1, and a later drag from 4 to 6 leaves it at 1.
  loaders.minChangedPosition = Math.min(loaders.minChangedPosition, Math.min(fromPos, toPos));
  MyLoaders.imagesChanged = true;
}

@Override
public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
  // An idle state means the drag has ended, so the whole grid is redrawn once.
  if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
    EditPicLife.this.gridAdapter.notifyDataSetChanged();
  }
}

@Override
public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
  // Drag up, down, start and end; no swipe.
  return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
}

@Override
public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
    RecyclerView.ViewHolder target) {
  // Returning true for every target lets ItemTouchHelper follow each step with onMoved, so the
  // adapter moves the item as it passes over others.
  return true;
}

/**
 * The movement flags enable no swipe direction, so there is nothing to handle here.
 */
@Override
public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
}
}
}
