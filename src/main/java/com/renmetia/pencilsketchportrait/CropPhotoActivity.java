/*
 * Lets the user crop a photo. onCreate loads the picked image, or a bundled fallback, sized to the
 * space between the status bar and the ad bar. It adds a CropImageView and builds a toolbar of
 * aspect ratios ordered from per-ratio usage counts kept in shared preferences. Picking a ratio
 * resizes the crop frame. Applying, or picking origin, stores the result in the static
 * croppedBitmap, starts MainActivity with the incoming extras and adds one to that ratio's
 * counter. Flip and rotate replace sourceBitmap with a transformed copy.
 */
package com.renmetia.pencilsketchportrait;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amber.moore.sketch.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.peltato.lib.share.AdIdResolver;
import com.peltato.lib.share.image.ImageUtils;
import com.yuhengapp.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropPhotoActivity extends FragmentActivity implements ProgressCallback {

	Bitmap sourceBitmap;
	/**
	 * Static, so it outlives this activity; it is recycled here only just before a new crop
	 * replaces it.
	 */
	public static Bitmap croppedBitmap;
	
	private HashMap ratioMap;
	/**
	 * Holds the ratio entries in toolbar order. Index i here matches icon i in the toolbar, which
	 * onItemSelected relies on to map a tapped index to a ratio key.
	 */
	List ratioEntries;
	CropImageView cropView;
	protected boolean initialized;
	/**
	 * Ratio key of the last pick: 0 is free, 1 is origin, and otherwise the two sides are written
	 * together, such as 43 for 4:3 or 916 for 9:16.
	 */
	int selectedRatio;

	private FrameLayout imageRoot;
	ToolbarFragment ratioToolbar;
	private Fragment currentToolbar;
	
	private int adBarHeight, screenWidth, cropHeight;
	private ScreenMetrics screenHelper;

	private String adUnitId;

	private void loadSourceBitmap() {
		screenHelper = new ScreenMetrics(this);
		adBarHeight = screenHelper.getAdBarHeight();
		screenWidth = screenHelper.getScreenWidth();
		// Height left for the image. For example, a 1280 px screen with a 50 px status bar and a
		// 75 px ad bar gives 1280 − 50 − 75 = 1155 px.
		cropHeight = screenHelper.getScreenHeight() - screenHelper.getStatusBarHeight() - adBarHeight;

		Intent data = getIntent();
		String filePath = data.getStringExtra("selectImage");

		// With no path in the intent, the bundled drawable is cropped instead.
		if(filePath == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
			sourceBitmap = bitmap;
			return;
		}

		// loadSampledBitmap swaps the two requested sizes for photos stored rotated 90 or 270
		// degrees and returns the image upright.
		Bitmap bitmap = ImageUtils.loadSampledBitmap(filePath, screenWidth, cropHeight);
		if(bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
		}

		sourceBitmap = bitmap;
	}

	private void bindViews() {
		imageRoot = (FrameLayout) findViewById(R.id.image_root);
	}

	private void setupCropView() {
		cropView = new CropImageView(this);
		imageRoot.addView(cropView);
		setupRatioToolbar();
		// onResume runs its default-ratio selection only while this flag is false.
		initialized = true;
		cropView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
	}

	@SuppressLint("UseSparseArrays")
	private void setupRatioToolbar() {
		ratioMap = new HashMap();
		// Right side is the frequency of usage
		SharedPreferences prefsData = getSharedPreferences(NewHomePageActivity.dataPrefsName, 0);
		ratioMap.put(1, prefsData.getInt("Crop_origin", 0));
		ratioMap.put(11, prefsData.getInt("Crop_11", 0));
		ratioMap.put(43, prefsData.getInt("Crop_43", 0));
		ratioMap.put(34, prefsData.getInt("Crop_34", 0));
		ratioMap.put(169, prefsData.getInt("Crop_169", 0));
		ratioMap.put(916, prefsData.getInt("Crop_916", 0));
		ratioMap.put(0, prefsData.getInt("Crop_free", 0));	

		// Sorted by RatioEntryComparator; the icon loop below walks the same order, so icons and
		// entries line up.
		ratioEntries = new ArrayList(ratioMap.entrySet());
		Collections.sort(ratioEntries, new RatioEntryComparator(this));

		ArrayList ratioIcons = new ArrayList();

		for(int i = 0; i < ratioEntries.size(); i++) {
			Map.Entry entry = (Map.Entry)ratioEntries.get(i);
			switch(((Integer)entry.getKey()).intValue()) {
			case 1: ratioIcons.add(getResources().getDrawable(R.drawable.crop_origin_selector)); break;
			case 11: ratioIcons.add(getResources().getDrawable(R.drawable.crop_1_1_selector)); break;
			case 43: ratioIcons.add(getResources().getDrawable(R.drawable.crop_4_3_selector)); break;
			case 34: ratioIcons.add(getResources().getDrawable(R.drawable.crop_3_4_selector)); break;
			case 169: ratioIcons.add(getResources().getDrawable(R.drawable.crop_16_9_selector)); break;
			case 916: ratioIcons.add(getResources().getDrawable(R.drawable.crop_9_16_selector)); break;
			case 0: ratioIcons.add(getResources().getDrawable(R.drawable.crop_free_selector)); break;
			}
		}

		ratioToolbar = ToolbarFragment.newInstance(ratioIcons, null, 
				getResources().getDimensionPixelSize(R.dimen.crop_toolbar_icon_width), 
				getResources().getDimensionPixelSize(R.dimen.crop_toolbar_icon_height), 
				false, null, R.drawable.crop_toolbar_bg, 1);

		// currentToolbar is still null on the first call, so switchToolbar takes its add branch.
		switchToolbar(currentToolbar, ratioToolbar);
	}

	private void loadAd() {
        // Skipped when NewHomePageActivity.adLoaded is set. Otherwise the banner container is
        // sized to adBarHeight, the same height subtracted when cropHeight was computed.
        if(!NewHomePageActivity.adLoaded) {
			LinearLayout adView = (LinearLayout) this.findViewById(R.id.adView);
			AdView adBar = new AdView(this, AdSize.BANNER, adUnitId);
			adView.addView(adBar);
			adBar.loadAd(new AdRequest());
			RelativeLayout.LayoutParams adLayout = (RelativeLayout.LayoutParams) adView.getLayoutParams();
			adLayout.height = adBarHeight; 
        }
	}
	
	/**
	 * Recycle the cropped bitmap if necessary
	 */
	private void recycleCroppedBitmap() {
		// The identity check keeps sourceBitmap alive when croppedBitmap refers to the same
		// object.
		if(croppedBitmap != null && !croppedBitmap.isRecycled() && croppedBitmap != sourceBitmap) {
			croppedBitmap.recycle();						
		}
	}
	
	/**
	 * Record which type of ratio this user uses.
	 */
	private void recordRatioUsage() {
		SharedPreferences prefsData = getSharedPreferences(NewHomePageActivity.dataPrefsName, 0);
		SharedPreferences.Editor dataEditor;
		// Each case adds one to the counter that setupRatioToolbar reads for that key, and commit
		// writes it synchronously. This runs only on apply or origin, so the counts reflect
		// finished crops rather than taps.
		switch(selectedRatio) {
			case 0: // free
				dataEditor = prefsData.edit();
				int free = prefsData.getInt("Crop_free", 0) + 1;
				dataEditor.putInt("Crop_free", free);
				dataEditor.commit();
				break;
				
			case 1: // origin
				dataEditor = prefsData.edit();
				int origin = prefsData.getInt("Crop_origin", 0) + 1;
				dataEditor.putInt("Crop_origin", origin);
				dataEditor.commit();
				break;

			case 11: // 1:1
				dataEditor = prefsData.edit();
				int ratio11 = prefsData.getInt("Crop_11", 0) + 1;
				dataEditor.putInt("Crop_11", ratio11);
				dataEditor.commit();
				break;
			case 43: // 4:3
				dataEditor = prefsData.edit();
				int ratio43 = prefsData.getInt("Crop_43", 0) + 1;
				dataEditor.putInt("Crop_43", ratio43);
				dataEditor.commit();
				break;
			case 34: // 3:4
				dataEditor = prefsData.edit();
				int ratio34 = prefsData.getInt("Crop_34", 0) + 1;
				dataEditor.putInt("Crop_34", ratio34);
				dataEditor.commit();
				break;
			case 169: // 16:9
				dataEditor = prefsData.edit();
				int ratio169 = prefsData.getInt("Crop_169", 0) + 1;
				dataEditor.putInt("Crop_169", ratio169);
				dataEditor.commit();
				break;
			case 916: // 9:16
				dataEditor = prefsData.edit();
				int ratio916 = prefsData.getInt("Crop_916", 0) + 1;
				dataEditor.putInt("Crop_916", ratio916);
				dataEditor.commit();
				break;
		}
	}

	@Override
	public void onItemSelected(int index) {
		// Maps the tapped toolbar index to its ratio key through the sorted entries.
		selectedRatio = (Integer)((Map.Entry)ratioEntries.get(index)).getKey();

		// Free passes -1, -1 to the crop view; fixed ratios pass width then height, such as 4, 3
		// for key 43.
		switch(selectedRatio) {
			// free
			case 0: cropView.updateImageSize(-1, -1); break; 
	
			case 1: // origin
				recycleCroppedBitmap();
				// Origin skips cropping. A mutable ARGB_8888 copy of the whole source becomes the
				// result, so later recycling of croppedBitmap never touches sourceBitmap.
				croppedBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Intent pcIntent = new Intent(Intent.ACTION_VIEW);
				pcIntent.setClass(this,  MainActivity.class);
				pcIntent.putExtra("selectImage", getIntent().getStringExtra("selectImage"));
				pcIntent.putExtra("selectedIdx", getIntent().getIntExtra("selectedIdx", 0));
				this.startActivity(pcIntent);
				recordRatioUsage();
				break;
			case 11: // 1:1
				cropView.updateImageSize(1, 1);
				break;
			case 43: // 4:3
				cropView.updateImageSize(4, 3);
				break;
			case 34: // 3:4
				cropView.updateImageSize(3, 4);
				break;
			case 169: // 16:9
				cropView.updateImageSize(16, 9);
				break;
			case 916: // 9:16
				cropView.updateImageSize(9, 16);
				break;
		}
	}
	
	public void switchToolbar(Fragment previousToolbar, Fragment newToolbar) {
		// Re-selecting the visible toolbar does nothing. Otherwise the previous toolbar is hidden,
		// and the new one is added on first use or shown if already added, with slide animations.
		if(currentToolbar != newToolbar) {
			currentToolbar = newToolbar;

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);

			if(previousToolbar == null) {
				if(newToolbar != null) {
					if(!newToolbar.isAdded()) {
						transaction.add(R.id.tool_bar_container, newToolbar).commit();
					} else {
						transaction.show(newToolbar).commit();
					}
				}
			} else {
				if(newToolbar == null) {
					transaction.hide(previousToolbar).commit();
				} else {
					if(!newToolbar.isAdded()) {
						transaction.hide(previousToolbar).add(R.id.tool_bar_container, newToolbar).commit();
					} else {
						transaction.hide(previousToolbar).show(newToolbar).commit();
					}
				}
			}
		}
	}

	@Override
	public void onApply() {
	}	

	public void onApplyBtn(View view) {
		recycleCroppedBitmap();
		// The crop comes from the view's current frame, and the activity then hands off to
		// MainActivity with the same two extras as the origin path.
		croppedBitmap = cropView.getCropedImage();

		Intent pcIntent = new Intent(Intent.ACTION_VIEW);
		pcIntent.setClass(this,  MainActivity.class);
		pcIntent.putExtra("selectImage", getIntent().getStringExtra("selectImage"));
		pcIntent.putExtra("selectedIdx", getIntent().getIntExtra("selectedIdx", 0));
		this.startActivity(pcIntent);

		recordRatioUsage();
	}

	public void onBackBtn(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// On failure adUnitId stays null and setup continues.
			adUnitId = AdIdResolver.decrypt(HomePageActivity.encryptionKey, HomePageActivity.encryptionSalt);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_photo);

		// Order matters: the bitmap and screen sizes must exist before the crop view and toolbar
		// are built, and adBarHeight must exist before loadAd sizes the banner.
		loadSourceBitmap();
		bindViews();
		setupCropView();
		loadAd();
	}

	@Override
	protected void onDestroy() {
		// Only sourceBitmap is released here; the static croppedBitmap is left as is.
		if(sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		
		super.onDestroy();
	}

	public void onFlipBtn(View view) {
		Matrix matrix = new Matrix();
        // preScale(-1, 1) mirrors the image left to right.
        matrix.preScale(-1, 1);
      	Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
       	// The crop view gets the new bitmap before the old one is recycled, and the frame is then
       	// reset to 1:1.
       	cropView.setImageBitmap(newBitmap);
        sourceBitmap.recycle();
        sourceBitmap = newBitmap;
		cropView.updateImageSize(1, 1);
		cropView.postInvalidate();
	}

	@Override
	protected void onResume() {
		if(!initialized) {
			// When origin ranks first, index 1 is picked instead. This avoids the origin branch of
			// onItemSelected, which would start MainActivity at once.
			if(((Integer)((Map.Entry)ratioEntries.get(0)).getKey()).intValue() == 1) {
				onItemSelected(1);
				ratioToolbar.setSelectedItem(1);
			} else {
				onItemSelected(0);
				ratioToolbar.setSelectedItem(0);
			}
		}
		
		super.onResume();
	}

	public void onRotateBtn(View view) {
		Matrix matrix = new Matrix();
        matrix.preRotate(90);
      	// A 90-degree turn swaps the sides, so an 800×600 source becomes 600×800; the frame then
      	// resets to 1:1.
      	Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
       	cropView.setImageBitmap(newBitmap);
        sourceBitmap.recycle();
        sourceBitmap = newBitmap;
		cropView.updateImageSize(1, 1);
		cropView.postInvalidate();
	}
}
