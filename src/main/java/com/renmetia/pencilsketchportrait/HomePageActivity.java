/*
 * Builds a home screen with a list of filters taken from three parallel string arrays, and a photo
 * chooser shown as a context menu on the root layout. A gallery pick (request 0) or a camera shot
 * (request 1) sends the image path and selectedIdx to MainActivity. "Use Selected Photo" sends the
 * same data to CropPhotoActivity. On first launch an overlay view, found later by its tag, is
 * added and then removed once a choice starts. onCreate decrypts an ad unit id, loads a banner and
 * an interstitial ad with it, and posts a task after 60 seconds.
 */
package com.renmetia.pencilsketchportrait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.peltato.lib.share.AdIdResolver;
import com.peltato.lib.share.image.ImageUtils;
import com.amber.moore.sketch.R;
import com.google.ads.AdRequest;
import com.yuhengapp.util.ScreenHelper;

import java.io.File;
import java.util.List;

public class HomePageActivity extends Activity {

	/**
	 * These static values are passed to AdIdResolver.decrypt here and in NewHomePageActivity.
	 */
	public static String encryptionSalt = "YOUR_DECRYPTION_KEY";
	public static String encryptionKey = "702821FA2B48BA50D11FEE00C81A1C38";
	private RelativeLayout rootLayout;
	private int itemCount;
	private ViewFlipper viewFlipper;
	private LinearLayout listRoot;
	private String[] filterNames;
	private String[] filterImageNames;
	private String[] filterStars;
	private String selectedImagePath;
	private int selectedIdx;
	private LinearLayout toolBar;
	boolean hasSelectedImage;
	private ScreenHelper screenHelper;
	private final String overlayTag = "1000";
	/**
	 * Stays empty if decryption throws, and the ads are then created with the empty id.
	 */
	private String adUnitId = "";

	private void initViews() {
		screenHelper = new ScreenHelper(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_fliper);
		rootLayout = (RelativeLayout) findViewById(R.id.home_page_root);
		rootLayout.setBackgroundColor(Color.BLACK);
		filterNames = getResources().getStringArray(R.array.filtername);
		filterImageNames = getResources().getStringArray(R.array.filterimage);
		filterStars = getResources().getStringArray(R.array.filterstar);
		itemCount = screenHelper.getItemCount();
		listRoot = (LinearLayout) findViewById(R.id.list_root);
	}

	public void setSelectedImagePath(String selectedImagePath) {
		this.selectedImagePath = selectedImagePath;
	}

	/**
	 * Removes the first-launch overlay, stores the index that later travels in the "selectedIdx"
	 * extra, then opens the photo chooser.
	 */
	void setSelectedIdx(int selectedIdx) {
		View v = rootLayout.findViewWithTag(overlayTag);
		if (v != null) {
			// Remove the first-launch overlay
			rootLayout.removeView(v);
		}
		this.selectedIdx = selectedIdx;
		loadNewImage(findViewById(R.id.toolbar_open));
	}

	private void populateFilterList() {
		// The filterimage and filterstar arrays are read with the same index, so each needs at
		// least as many entries as filtername, or ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < filterNames.length; i++) {
			FrameLayout view = (FrameLayout) View.inflate(this,
					R.layout.homepage_list, null);
			TextView tv = (TextView) view.findViewWithTag("index");
			tv.setText(String.valueOf(i + 1));
			ImageView imageView = (ImageView) view.findViewWithTag("typeimage");
			// getIdentifier returns 0 for an unknown drawable name, and getDrawable then throws
			// Resources.NotFoundException.
			int imageId = getResources().getIdentifier(filterImageNames[i],
					"drawable", getPackageName());
			BitmapDrawable drawable = (BitmapDrawable) getResources()
					.getDrawable(imageId);
			imageView.setImageBitmap(drawable.getBitmap());
			tv = (TextView) view.findViewWithTag("typename");
			tv.setText(filterNames[i]);
			ImageView lockIcon = (ImageView) view.findViewWithTag("lock");
			lockIcon.setVisibility(View.GONE);
			// A level from 1 to 4 shows that many stars and hides the rest: 3 shows star1 to star3
			// and hides star4 and star5. Any other level keeps the layout's defaults, and a
			// non-numeric entry throws NumberFormatException.
			int starLevel = Integer.parseInt(filterStars[i]);
			if (starLevel > 0 && starLevel < 5) {
				for (int j = 0; j < starLevel; j++) {
					ImageView star = (ImageView) view.findViewWithTag("star"
							+ String.valueOf(j + 1));
					star.setVisibility(View.VISIBLE);
				}
				for (int j = starLevel; j < 5; j++) {
					ImageView star = (ImageView) view.findViewWithTag("star"
							+ String.valueOf(j + 1));
					star.setVisibility(View.GONE);
				}
			}
			view.setOnClickListener(new ButtonClickListener(this, i));
			listRoot.addView(view);
		}
	}

	private void inflateToolBar() {
		toolBar = (LinearLayout) findViewById(R.id.homepage_tool_bar);
		View.inflate(this, R.layout.toolbar_pro, toolBar);
	}

	public void loadNewImage(View view) {
		// First remove the first-launch overlay
		View v = rootLayout.findViewWithTag(overlayTag);
		if (v != null) {
			rootLayout.removeView(v);
		}
		// The menu was registered in onCreate, so this call runs onCreateContextMenu with
		// rootLayout as the view.
		this.openContextMenu(rootLayout);
	}

	final void openCustomAd() {
		startActivity(new Intent(this, CustomAdActivity.class));
	}

	private void showNextPage() {
		viewFlipper.setInAnimation(this, R.anim.push_left_in);
		viewFlipper.setOutAnimation(this, R.anim.push_right_out);
		viewFlipper.showNext();
		// With flipped false, onBackPressed does a normal back instead of flipping the page.
		flipped = false;
	}

	private void openMarketPage() {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3Dsampleuser%2540pt-SampleApp"));
		startActivity(intent);
		showNextPage();
	}

	public void onBtnPressed(View v) {
		switch (v.getId()) {
		case R.id.ucad_view:
			openMarketPage();
			break;
		case R.id.ucad_cancel:
			showNextPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(requestCode){
		case 0:			
			if (resultCode == RESULT_OK) {
				// The gallery returns a content Uri, which ImageUtils turns into a file path.
				Uri uri = data.getData();
				String realPath = ImageUtils.getRealPathFromUri(uri, this);
				setSelectedImagePath(realPath);
				hasSelectedImage = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(HomePageActivity.this, MainActivity.class);
				intent.putExtra("selectImage", selectedImagePath);
				intent.putExtra("selectedIdx", selectedIdx);
				startActivity(intent);
			}
			break;
		
		case 1:
			if (resultCode == RESULT_OK) {
				// The camera wrote to the file passed as EXTRA_OUTPUT, so the image is found again
				// by the same name rather than in data.
				File saveFile = ImageUtils.getOrCreateFile("cameratemp.jpg");
				if (saveFile != null) {
	            	setSelectedImagePath(saveFile.getAbsolutePath());
	            	hasSelectedImage = true;
					Intent intent = new Intent("android.media.action.VIEW");
					intent.setClass(HomePageActivity.this, MainActivity.class);
					intent.putExtra("selectImage", selectedImagePath);
					intent.putExtra("selectedIdx", selectedIdx);
					startActivity(intent);
	            } else {
	            	Toast.makeText(this, "Select Image Failed", Toast.LENGTH_SHORT).show();
	            }
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean flipped = false;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every chooser item carries rootLayout's id, and the order value picks the action; order
		// 4, Cancel, falls through and just closes the menu.
		if (item.getItemId() == R.id.home_page_root) {
			if (item.getOrder() == 1) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
			} else if (item.getOrder() == 2) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File saveFile = ImageUtils.getOrCreateFile("cameratemp.jpg");
				if (saveFile != null) {
					Uri imageUri = Uri.fromFile(saveFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				}
				startActivityForResult(intent, 1);
			} else if (item.getOrder() == 3) {
				// use selected photo
				if (hasSelectedImage) {
					Intent intent = new Intent("android.media.action.VIEW");
					intent.setClass(HomePageActivity.this,
							CropPhotoActivity.class);
					intent.putExtra("selectImage", selectedImagePath);
					intent.putExtra("selectedIdx", selectedIdx);
					startActivity(intent);
				}
			} 
		} 
		return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (flipped) {
			showNextPage();
		} else {
			super.onBackPressed();
		}
	}

	private boolean shouldDelayAd() {
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure is only printed, and adUnitId keeps its empty value.
		try {
			adUnitId = AdIdResolver.decrypt(encryptionKey,
					encryptionSalt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// requestWindowFeature must come before setContentView, or Android throws
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_page);
		// initViews must run first: populateFilterList needs filterNames and listRoot, and the
		// first-launch block needs screenHelper and rootLayout.
		initViews();
		populateFilterList();
		inflateToolBar();
		SharedPreferences settings = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// The flag is committed before the overlay is added, so the overlay appears on the first
		// launch only.
		if (!settings.getBoolean("hasLauched", false)) {
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("hasLauched", true);
			editor.commit();
			// On first launch, place an overlay above the bottom area

			ImageView overlay = new ImageView(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenHelper.getIconSize(), screenHelper.getIconSize());
			// The top margin puts the icon just above the bottom bar. For a screen of 800, a bar
			// of 100 and an icon of 64, the margin is 636.
			params.setMargins(10, screenHelper.getScreenHeight()
					- screenHelper.getBarHeight() - screenHelper.getIconSize(), 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			overlay.setLayoutParams(params);
			overlay.setTag(overlayTag);
			rootLayout.addView(overlay);
		}
		this.registerForContextMenu(rootLayout);
		// With long-click off, the menu opens only through openContextMenu in loadNewImage.
		rootLayout.setLongClickable(false);
		hasSelectedImage = false;
		// Create the adView
		LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
		com.google.ads.AdView adView = new com.google.ads.AdView(this,
				com.google.ads.AdSize.BANNER, adUnitId);
		// Add the adView to it
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
		interstitialAd = new com.google.ads.InterstitialAd(this, adUnitId);
		interstitialAd.loadAd(new com.google.ads.AdRequest());
		interstitialAd.setAdListener(new HomeAdListener(this));
		// shouldDelayAd returns false, so AdLoadTask is the task posted after 60000 ms.
		if (this.shouldDelayAd()) {
			new Handler().postDelayed(new HomeRefreshTask(this), 60000);
		} else {
			new Handler().postDelayed(new AdLoadTask(this), 60000);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.home_page_root) {
			menu.setHeaderTitle("Choose A Photo");
			
			// Using the view id as the item id lets onContextItemSelected match the items; the
			// third argument is the order it reads.
			menu.add(0, v.getId(), 1, "Use Photo from Library");
			menu.add(0, v.getId(), 2, "Take Photo with Camera");
			if(hasSelectedImage){
				menu.add(0, v.getId(), 3, "Use Selected Photo");
			}
			menu.add(0, v.getId(), 4, "Cancel");
		}

	}

	com.google.ads.InterstitialAd interstitialAd;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Any pending interstitial load stops while the activity is not visible.
		if (interstitialAd != null) {
			interstitialAd.stopLoading();
		}
		super.onStop();
	}
	
	/**
	 * Finds the activities that can open a market Uri and targets the store app package matched in
	 * the loop by explicit class name. If none matches, it opens the store's https page in a
	 * browser.
	 */
	public void onRate(View v) {
		Intent marketnotfound = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"market://details?id=" + this.getPackageName()));

		List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(
				marketnotfound, 0);

		for(int i=0;i < apps.size();i++) {
			if(apps.get(i).activityInfo.packageName.equals("com.android.vending")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
						"market://details?id=" + this.getPackageName()));
				intent.setClassName(apps.get(i).activityInfo.packageName,
						apps.get(i).activityInfo.name);
	
				this.startActivity(intent);
	
				return;
			}
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://play.google.com/store/apps/details?id=" + this.getPackageName()));
		this.startActivity(intent);
	}

}
