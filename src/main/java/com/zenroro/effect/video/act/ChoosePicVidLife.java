/*
 * Lets the user pick the images for a video. An album list, an image grid and a sliding panel of
 * chosen images all read the selection held in MyLoaders.instance. Each list's click listener
 * re-reads the selection size into the count label and refreshes the other lists, so all views
 * stay in step with that shared state. Going on needs more than two images and leads either to
 * EditPicLife or, when opened from a preview, back to the caller with RESULT_OK. A banner ad is
 * built only when the device is online; offline, its container is shrunk to nothing.
 */
package com.zenroro.effect.video.act;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.gallery.RecyclerAnimatorInstaller;

import app.maker.gallery.ImageListAdapter;
import app.maker.gallery.ItemClickCallback;
import app.maker.gallery.AlbumAdapter;
import app.maker.gallery.VideoPickAdapter;

import base.BaseActivity;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.view.EmptyRecyclerView;
import com.zenroro.effect.video.view.ExpandIconView;
import com.zenroro.effect.video.view.VerticalSlidingPanel;

import utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * Picker screen for the images that go into a video. The count label, loader and two adapters are
 * static so that clearSelection() can be called from other screens. The label and adapters are
 * only set once onCreate has run here; before that clearSelection() clears the selection alone.
 */
public class ChoosePicVidLife extends BaseActivity implements
    VerticalSlidingPanel.PanelSlideListener {

    public static TextView totalSelectedText;
    public static MyLoaders loaders;

    public static VideoPickAdapter selectedAdapter;
    public static ImageListAdapter subMenuAdapter;

    public ExpandIconView expandIcon;
    public AlbumAdapter mainMenuAdapter;
    public EmptyRecyclerView selectedImagesList;
    public RecyclerView mainMenuList, subMenuList;
    public Button clearButton;
    public VerticalSlidingPanel slidingPanel;
    public FrameLayout adContainer;
    public View linPanel;
    public Toolbar toolbar;
    public AdManagerAdView adView;
    /**
     * Set when the launching intent carries "extra_from_preview" at all, since only its presence
     * is checked. It makes back and the next item return RESULT_OK to the caller instead of going
     * on, and it hides loveMenu4.
     */
    public boolean fromPreview = false;
    /**
     * Set on every pause so that the next resume re-reads the shared selection into the counter
     * and both image adapters, because another screen may have changed the selection in the
     * meantime.
     */
    public boolean needsRefresh = false;

    public static void clearSelection() {
        loaders = MyLoaders.instance;
        // Removes from the last index down so that each removal leaves the lower indices still
        // pointing at images not yet removed; with three images it removes index 2, then 1, then
        // 0.
        for (int pos = loaders.selectedImages.size() - 1; pos >= 0; pos--) {
            loaders.removeSelectedImage(pos);
        }
        // Only the label is checked; onCreate assigns it and both static adapters in the same
        // pass, so a non-null label means the adapters can be notified.
        if (totalSelectedText == null) {
            return;
        }
        totalSelectedText.setText("0");
        selectedAdapter.notifyDataSetChanged();
        subMenuAdapter.notifyDataSetChanged();
    }

    public class ClearClickListener
            implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelection();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (expandIcon != null) {
            expandIcon.setFraction(slideOffset, false);
        }
        // Offsets below 0.005 count as fully collapsed, so a tiny jitter of the panel does not
        // flash the bar.
        if (slideOffset >= 0.005f) {
            if (linPanel != null && linPanel.getVisibility() != View.VISIBLE) {
                linPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (linPanel != null && linPanel.getVisibility() == View.VISIBLE) {
                linPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
        if (linPanel != null) {
            linPanel.setVisibility(View.VISIBLE);
        }
        // showAll is false while the panel is collapsed and true while it is expanded; the adapter
        // is notified so the chosen-images grid is rebuilt under the new value.
        selectedAdapter.showAll = false;
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (linPanel != null) {
            linPanel.setVisibility(View.GONE);
        }
        selectedAdapter.showAll = true;
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelShown(View panel) {
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
            AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(
            String name,
            Context context,
            AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
   
    @Override
	public void onBackPressed() {
	   // An expanded panel consumes the back press and only collapses, so a second press is needed
	   // to leave.
	   if (slidingPanel.isPanelExpanded()) {
		   slidingPanel.collapsePanel();

	   } else {
		   if (fromPreview) {
			   setResult(RESULT_OK);
			   finish();
		   }

		   else {
			   // Leaving normally drops the pending images and resets the shared loader before
			   // default back handling; the preview path leaves that state untouched.
			   loaders.pendingImages.clear();
			   loaders.reset();
			   super.onBackPressed();
		   }
	   }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.album_a_vidmaker);
		
		loaders = MyLoaders.instance;
		fromPreview = getIntent().hasExtra("extra_from_preview");

		//setting tool Bar
		toolbar = (Toolbar) findViewById(R.id.appTxtToolbar);
		setSupportActionBar(toolbar);

		// A fresh start takes the title from the string resource, while a recreated screen
		// restores what onSaveInstanceState stored under "actionBarTitle".
		if (savedInstanceState == null) {

			String title = getResources().getString(R.string.choose_pic_msg);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(title);

			}
		} else {
			String title = (String) savedInstanceState
					.getCharSequence("actionBarTitle");
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(title);
			}
		}

		// Any exception during ad setup is caught and ignored, so the views below are still bound
		// either way.
		try {
			if (NetworkUtils
					.isOnline(getApplicationContext())) {
				MobileAds
						.initialize(
								this,
								new OnInitializationCompleteListener() {

									@Override
									public void onInitializationComplete(InitializationStatus initializationStatus) {
									}

								});

				// An empty list is passed, so no test device IDs are configured.
				List<String> testDevices = new ArrayList<String>();

				RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();

				MobileAds.setRequestConfiguration(requestConfiguration);

				adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);

				float density = outMetrics.density;

				// Before the first layout pass the container reports a width of 0, in which case
				// the full screen width is used instead.
				float adWidthPixels = adContainer.getWidth();

				if (adWidthPixels == 0) {
					adWidthPixels = outMetrics.widthPixels;
				}

				// The adaptive size is asked for in dp: a 1080 px width at density 3.0 gives 360.
				int adWidth = (int) (adWidthPixels / density);
				AdSize adSize = AdSize
						.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
				
				loadBannerAd(adSize);

			} else {
				adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
				// With no network the container gets zero height, so it takes no room in the
				// layout.
				adContainer.getLayoutParams().height = 0;
			}
		} catch (Exception e) {
		}
        
        totalSelectedText=(TextView) findViewById(R.id.totalSelectImages);

        this.expandIcon   = (ExpandIconView)      this.findViewById(R.id.whiteView);
        this.mainMenuList = (RecyclerView)        this.findViewById(R.id.videoMainMenu);
        this.subMenuList  = (RecyclerView)        this.findViewById(R.id.videoSubMenu);
        this.selectedImagesList = (EmptyRecyclerView) this.findViewById(R.id.gvSelectedImages);
        this.slidingPanel       = (VerticalSlidingPanel) this.findViewById(R.id.videoInclude);
        this.slidingPanel.setEnableDragViewTouchEvents(true);
        this.slidingPanel.setDragView(this.findViewById(R.id.videoExpandView));
        this.slidingPanel.setPanelSlideListener(this);
        this.linPanel = findViewById(R.id.videoLinPanel);
        this.clearButton = (Button) this.findViewById(R.id.statusGallery16);
        // Assigning the adapters here also sets the static fields that clearSelection() and the
        // listeners below use.
        this.mainMenuAdapter    = new AlbumAdapter(this);
        this.subMenuAdapter     = new ImageListAdapter(this);
        this.selectedAdapter = new VideoPickAdapter(this);
        this.mainMenuList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        RecyclerAnimatorInstaller.install(this.mainMenuList);
        this.mainMenuList.setAdapter(this.mainMenuAdapter);
        this.subMenuList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        RecyclerAnimatorInstaller.install(this.subMenuList);
        this.subMenuList.setAdapter(this.subMenuAdapter);
        this.selectedImagesList.setLayoutManager(new GridLayoutManager(
                getApplicationContext(),
                4));
        this.selectedImagesList.setItemAnimator(new DefaultItemAnimator());
        this.selectedImagesList.setAdapter(this.selectedAdapter);
        this.selectedImagesList.setEmptyView(this.findViewById(R.id.linChooseImages));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The counter starts from the shared selection as it is now, which is not cleared when
        // this screen opens.
        totalSelectedText.setText(String.valueOf(loaders.selectedImages.size()));

        clearButton.setOnClickListener(new ClearClickListener());

        // Listeners are set last, once every adapter exists, because each one notifies adapters
        // other than its own.
        this.mainMenuAdapter.listener    = new MainMenuListener();
        this.subMenuAdapter.listener     = new SubMenuListener();
        this.selectedAdapter.listener = new SelectedImagesListener();
    }

    /**
     * Creates a new ad view on each call, replaces whatever the container held, applies the given
     * size and requests an ad.
     */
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

@SuppressLint("ShowToast")
@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {

		case R.id.loveMenu4:
			clearSelection();
			break;
		case R.id.loveMenu5:

			// More than two means at least three: with 2 chosen only the toast shows, with 3 the
			// flow continues.
			if (loaders.selectedImages.size() > 2) {
				// A pending-edit flag takes priority over fromPreview; it is cleared and the
				// editor starts even when this screen was opened from a preview.
				if (MyLoaders.editPending) {

					MyLoaders.editPending = false;

					Intent intent = new Intent(
							ChoosePicVidLife.this,
							EditPicLife.class);
					// setFlags replaces any flags on the intent, then addFlags adds CLEAR_TOP, so
					// the intent carries both.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				} else {
					if (!fromPreview) {
						Intent intent = new Intent(
								ChoosePicVidLife.this,
								EditPicLife.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					} else {
						setResult(RESULT_OK);
						finish();
						// Returns false at once, so this path skips the superclass call at the
						// end.
						return false;
					}
				}

			} else {

				try {
					// The toast is posted through runOnUiThread and wrapped in a catch that
					// discards any exception.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									ChoosePicVidLife.this,
									"Select more than 2 Images for create video",
									Toast.LENGTH_LONG).show();
						}
					});

				} catch (Exception e) {
				}
			}
			break;
		}

		// Every branch that does not return early falls through to here, including the loveMenu4
		// branch.
		return super.onOptionsItemSelected(item);
	}
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		// Falls back to the app name when there is no action bar, so the key is written in both
		// cases.
		outState.putCharSequence(
				"actionBarTitle",
				getSupportActionBar() != null ? getSupportActionBar()
						.getTitle() : getString(R.string.app_name));

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image_option, menu);
		if (fromPreview) {
			// From a preview the loveMenu4 item, which runs clearSelection(), is taken out of the
			// menu.
			menu.removeItem(R.id.loveMenu4);
		}
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public void onDestroy() {
		// adView stays null when offline or when ad setup threw, so destroy, pause and resume each
		// check it first.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
    
    
    @Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		needsRefresh = true;
	}
    
    @Override
	public void onResume() {
		super.onResume();

		// Runs only after a pause, so the first resume after onCreate skips it; the counter and
		// adapters were just set there.
		if (needsRefresh) {
			needsRefresh = false;
			// Refresh the counter.
			totalSelectedText.setText(String.valueOf(loaders.selectedImages
					.size()));

			subMenuAdapter.notifyDataSetChanged();
			selectedAdapter.notifyDataSetChanged();
		}
		if (adView != null) {
			adView.resume();
		}

	}
    
    
    
    /**
     * A click in the chosen-images list updates the count and redraws the image grid; redrawing
     * its own list is left to that adapter.
     */
    public class SelectedImagesListener implements ItemClickCallback<Object> {
        
        @Override
        public void onItemClick(View view, Object item) {
            totalSelectedText.setText(String.valueOf(loaders.selectedImages.size()));
            subMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A click in the image grid updates the count and redraws the chosen-images list.
     */
    public class SubMenuListener implements ItemClickCallback<Object> {
        @Override
        public void onItemClick(View view, Object item) {
            totalSelectedText.setText(String.valueOf(loaders.selectedImages.size()));
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A click on an album only redraws the image grid, because the count label is not touched
     * here.
     */
    public class MainMenuListener implements ItemClickCallback<Object> {
        @Override
        public void onItemClick(View view, Object item) {
            subMenuAdapter.notifyDataSetChanged();
        }
    }


}
