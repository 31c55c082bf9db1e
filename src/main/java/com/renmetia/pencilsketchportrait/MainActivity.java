/*
 * Loads a source photo and runs sketch, preset, overlay and filter effects on it, shows the
 * result, and lets the user adjust, save and share it. onCreate reads, crops and caps the source
 * bitmap, binds the views, and builds a toolbar of 25 effects ordered by stored use counts, then
 * selects the first one. A toolbar tap maps to an effect id and either shows the source at once or
 * opens a progress dialog and starts a worker thread. Shared state is originBitmap (the source),
 * resultBitmap (the output, which may be the same object as the source) and workingMat (an OpenCV
 * copy of the pixels that later adjustments and overlays read). The processing flag lets a new run
 * start only after stopProgress has cleared the previous one, and each save or share adds one to
 * that effect's count in preferences.
 */
package com.renmetia.pencilsketchportrait;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amber.moore.sketch.R;
import com.peltato.lib.share.AdIdResolver;
import com.peltato.lib.share.ShareActionListener;
import com.peltato.lib.share.ShareDialog;
import com.peltato.lib.share.image.ImageUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.yuhengapp.display.ScreenInfo;
import com.yuhengapp.imagefilter.GaussianBlurFilter;
import com.yuhengapp.imagefilter.GloomFilter;
import com.yuhengapp.imagefilter.ImageEffect;
import com.yuhengapp.imagefilter.MaximumComponentFilter;
import com.yuhengapp.imagefilter.MinimumComponentFilter;
import com.yuhengapp.imagefilter.NativeFilterFunc;
import com.yuhengapp.imagefilter.OilPaintFilter;
import com.yuhengapp.imagefilter.PixellateFilter;
import com.yuhengapp.imagefilter.PresetFilters;
import com.yuhengapp.imagefilter.StyleMode;
import com.yuhengapp.imagefilter.TintFilter;
import com.yuhengapp.imagefilter.ToneFilter;
import com.yuhengapp.imagefilter.VideoLineFilter;
import com.yuhengapp.imagefilter.VideoLineStyle;
import com.yuhengapp.imagefilter.WaterCircleFilter;
import com.yuhengapp.imagefilter.ZoomBlurFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

public class MainActivity extends FragmentActivity implements ShareActionListener, ProgressCallback, CropEventListener {

	/**
	 * Source pixels that every effect reads. loadSourceImage caps the longer side at 1280, and
	 * onApply replaces it with the current result.
	 */
	Bitmap originBitmap;
	/**
	 * Latest rendered output. It can be the same object as originBitmap, so it is freed only
	 * through recycleResult.
	 */
	Bitmap resultBitmap;
	ImageView imageView;
	
	SeekBar alphaSeekBar;
	TextView alphaSeekBarValue;
	private FilterSeekBarListener seekBarListener;
	private ToolbarFragment toolBarFragment;
	private Fragment currentToolFragment;
	ColorAdjustFragment colorAdjustFragment;
	private ImageView colorAdjustButton;
	private boolean colorAdjustVisible;
	private String adUnitId;
	
	private RelativeLayout rootView;
	InterstitialAd interstitialAd;
	private LinearLayout alphaControl;
	
	/**
	 * Last ImageEffect built by applyFilterEffect, kept after the result is produced.
	 */
	ImageEffect currentEffect;
	
	/**
	 * Bounds used to sample the picked image. maxHeight is the screen height minus the top and
	 * bottom insets.
	 */
	private float maxHeight;
	private float maxWidth;
	private float topInset;
	
	/**
	 * Sketch type of the current run. It decides which sliders are shown and which slider changes
	 * trigger a new sketch pass.
	 */
	SketchType currentSketchType;
	/**
	 * Compared with incoming slider values in onColorAdjustChanged to detect a real change, and
	 * pushed back into the adjust panel on reset.
	 */
	int lastLineWidth;
	float lastShadow;
	
	private TextView orderLabel;
	private TextView alphaSeekBarTitle;
	private String[] filterNames;
	private ViewFlipper viewFlipper;
	/**
	 * Index into filterNames for the page label. It starts from the intent's selectedIdx extra and
	 * is moved by onNext and onPre.
	 */
	int currentPage;
	
	
	/**
	 * Effect id (0 to 24) of the selected toolbar entry. It picks the effect, the preference
	 * counter key and which adjust sliders are shown.
	 */
	int currentEffectId;
	private boolean saveAsJpg;
	/**
	 * Effect id mapped to its stored use count, read from preferences in loadEffectIcons.
	 */
	private HashMap effectCounts;
	/**
	 * effectCounts entries in EntryComparator order. A list position is a toolbar position, so
	 * this list translates taps into effect ids.
	 */
	private List sortedEffects;

	/**
	 * OpenCV copy of the current effect's pixels. Each fresh effect releases it and builds a new
	 * one, and overlays, resets and adjustments read from it.
	 */
	Mat workingMat = null;

	private ScreenInfo	layoutHelper = null;

	static {
		// The native filter library is loaded only when OpenCV's debug initialisation succeeds.
		if (OpenCVLoader.initDebug()) {
			System.loadLibrary("AndroidImageFilter");
		}
	}

	ProgressDialog progressDialog = null;
	/**
	 * Set by startProgress and cleared by stopProgress. While it is true, startProgress refuses to
	 * start a second run.
	 */
	private boolean processing = false;
	/**
	 * Set to 16 in loadSourceImage. It bounds filterIndex in applyBeautifyFilter and picks the low
	 * contrast level in applySketchFilter.
	 */
	private int filterCount;

	private Timer progressTimer;
	private TimerTask progressTask;
	/**
	 * progressStep is chosen per sketch type in runSketchEffect, defaults to 4 in startProgress
	 * and is reset to 0 by stopProgress. progressCounter restarts at 0 on each run.
	 */
	int progressStep;
	int progressCounter;

	/**
	 * Overlay index read by applyOverlay, and the value applySketchFilter compares against
	 * filterCount.
	 */
	int filterIndex;
	Runnable progressRunnable;
	/**
	 * When true, refreshAd requests a fresh interstitial after showing one.
	 */
	boolean adShown = false;
	private Uri shareUri = null;
	/**
	 * While true, a back press flips the ad panel away instead of leaving the screen.
	 */
	private boolean adPanelVisible = false;

	/**
	 * Opens a store listing through a VIEW intent, then flips back to the main panel so the panel
	 * is already gone when the user returns.
	 */
	private void openMarketPage(){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.UCMobile.intl&referrer=utm_source%3Dpartner%2540pt-ShareCartoon"));
    	startActivity(intent);
    	showMainPanel();
	}
	
	/**
	 * Builds "position/total name" with a 1-based position. For example, currentPage 2 with 16
	 * names gives "3/16 " followed by filterNames[2]. currentPage must lie inside filterNames.
	 */
	private void updatePageLabel(){
			orderLabel.setText(new StringBuilder().append(currentPage + 1).append("/").append(getFilterCount()).append(" ").append(filterNames[currentPage]).toString());
	}

	private int getFilterCount() {
		return filterNames.length;
	}

	/**
	 * Picks an overlay drawable and an alpha for index, copies mat into a new resultBitmap and
	 * draws the overlay stretched over it. Index 0 and any unknown index use alpha 0, so the frame
	 * is drawn fully transparent and the result equals the mat. The paint alpha is 255 * alpha
	 * truncated: 0.5 gives 127, 0.4 gives 102 and 0.3 gives 76.
	 */
	void applyOverlay(int index, Mat mat) {
		Bitmap overlay = null;
		float alpha = 0.5f;
		String filterName = null;
		
		switch(index){
		case 0:
			filterName = "face_frame";
			alpha = 0.0f;
			break;
		case 1:
			filterName = "memory_style";
			break;
		case 2:
			filterName = "blue_art_style";
			break;
		case 3:
			filterName = "old_movie_style";
			break;
		case 4:
			filterName = "skateboards";
			alpha = 0.4f;
			break;
		case 5:
			filterName = "face_frame";
			break;
		case 6:
			filterName = "bg1";
			break;
		case 7:
			filterName = "bg2";
			break;
		case 8:
			filterName = "bg3";
			break;
		case 9:
			filterName = "bg4";
			break;
		case 10:
			filterName = "bg5";
			alpha = 0.4f;
			break;
		case 11:
			filterName = "bg6";
			break;
		case 12:
			filterName = "bg7";
			break;
		case 13:
			filterName = "bg8";
			alpha = 0.3f;
			break;
		case 14:
			filterName = "bg9";
			alpha = 0.3f;
			break;
			default:
				filterName = "face_frame";
				alpha = 0.0f;
				break;
		}
		
		// getIdentifier returns 0 when no drawable has this name. In that case resultBitmap is
		// left as it was.
		int id = getResources().getIdentifier(filterName, "drawable", getPackageName());
		
		if (id != 0) {
			Drawable drw = getResources().getDrawable(id);
			overlay = ((BitmapDrawable) drw).getBitmap();
			// The result takes the mat's size, and the destination rect stretches the overlay to
			// the full result whatever the overlay's own size.
			resultBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(mat, resultBitmap);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			paint.setAlpha((int)(255 * alpha));
			canvas.drawBitmap(overlay,null, new Rect(0,0,resultBitmap.getWidth(),resultBitmap.getHeight()),paint);
		}
	}

	/**
	 * Records filterIndex before the guard, so even a rejected call (no view, no source, or index
	 * at or above filterCount) changes it. A beautified copy of the source feeds the sketch pass
	 * only when workingMat is null. Otherwise the existing workingMat gets the overlay directly.
	 */
	final void applyBeautifyFilter(int index) {
		filterIndex = index;
		if (imageView == null
				|| index >= (filterCount)
				|| originBitmap == null) {
			return;
		}

		Mat inMat;
		inMat = new Mat(originBitmap.getHeight(), originBitmap.getWidth(),
				CvType.CV_8UC4);
		Utils.bitmapToMat(originBitmap, inMat);
		// The native call edits inMat in place through its native address, with the fixed strength
		// arguments 0.6 and 6.
		NativeFilterFunc.beautifyImage(inMat.getNativeObjAddr(), 0.6, 6);

		Bitmap beautified = Bitmap.createBitmap(inMat.cols(), inMat.rows(),
				Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(inMat, beautified);
		inMat.release();

		if(workingMat == null)
			applySketchFilter(beautified, 4);
		
		applyOverlay(filterIndex, workingMat);
	
		// The beautified bitmap has been read into workingMat by this point, so it can be freed.
		beautified.recycle();
		
	}
	

	/**
	 * Renders one of seven preset looks into resultBitmap, then rebuilds workingMat from that
	 * result so later adjustments start from the preset. Any other preset value makes the result
	 * the source object itself. The method does nothing without a view or a source.
	 */
	final void applyPresetFilter(int preset) {
		
		if (imageView != null
				&& originBitmap != null) {
		} else {
			return;
		}
		
		switch(preset){
		case 0:
			// Preset 0 chains two filters. The tone pass output feeds the tint pass, and the
			// intermediate bitmap is freed only when render returned a different object.
			Bitmap subBitmap = new ToneFilter(originBitmap).apply();
			resultBitmap = subBitmap;
			TintFilter hue = new TintFilter(resultBitmap);
			hue.setTintColor(Color.argb(255, 217, 129, 3));
			resultBitmap = hue.render();
			if (subBitmap != resultBitmap) {
				subBitmap.recycle();
			}
			break;
		case 1:
			resultBitmap = PresetFilters.applyToneStyle(originBitmap);
			break;
		case 2:
			resultBitmap = PresetFilters.applyStyle(originBitmap, 15);
			break;
		case 3:
			resultBitmap = PresetFilters.applyStyle(originBitmap, StyleMode.PRESET);
			break;
		case 4:
			resultBitmap = PresetFilters.applyStyle(originBitmap);
			break;
		case 5:
			resultBitmap = PresetFilters.applyColorStyle(originBitmap);
			break;
		case 6:
			resultBitmap = PresetFilters.applyLightStyle(originBitmap);
			break;
			default:
				resultBitmap = originBitmap;
				break;
		}
		
		// The old Mat's native memory is released before the field is replaced.
		if(workingMat != null){
			workingMat.release();
			workingMat = null;
		}
			
		workingMat = new Mat(resultBitmap.getHeight(), resultBitmap.getWidth(), 0, new Scalar(4));
		Utils.bitmapToMat(resultBitmap, workingMat);
	}

	/**
	 * Runs first in onCreate. It clears any leftover progress, reads the start page, derives the
	 * size bounds, and loads the picked image, falling back to a bundled drawable when there is no
	 * path or decoding fails. A crop from CropPhotoActivity overrides both. The longer side is
	 * then scaled to 1280 with the aspect ratio kept.
	 */
	private void loadSourceImage() {
		
		stopProgress();
		
		layoutHelper = new ScreenInfo(this);
		
		currentPage = getIntent().getIntExtra("selectedIdx", 0);
		filterCount = 16;
		
		topInset = layoutHelper.getTopInset();
		maxWidth = layoutHelper.getScreenWidth();
		maxHeight = layoutHelper.getScreenHeight() - layoutHelper.getBottomInset() - topInset;
		
		String imagePath = getIntent().getStringExtra("selectImage");
		if (imagePath == null) {
			originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
		} else {
			originBitmap = ImageUtils.loadSampledBitmap(imagePath, (int) maxWidth, (int) maxHeight);
			if(originBitmap == null){ //load default image
				originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
				}
		}
		
		// A pending crop wins, so the image just decoded is freed and replaced.
		if (CropPhotoActivity.croppedBitmap != null) {
			originBitmap.recycle();
			originBitmap = CropPhotoActivity.croppedBitmap;
		}

		if (originBitmap.getWidth() > 1280 ||
				originBitmap.getHeight() > 1280) {
			// The longer side becomes 1280 and the other side is scaled with integer division.
			// 3000x2000 gives 1280x853 (2000*1280/3000 = 853.3). 1500x2000 gives 960x1280. A
			// square goes through the height branch and gives 1280x1280.
			int reqW = (originBitmap.getWidth() > originBitmap.getHeight()) ? 1280:
				(originBitmap.getWidth() * 1280/originBitmap.getHeight());
			int reqH = (originBitmap.getWidth() > originBitmap.getHeight()) ? 
					(originBitmap.getHeight() * 1280/originBitmap.getWidth()):
						1280;
			Bitmap bm = Bitmap.createScaledBitmap(originBitmap, reqW, reqH, 
					false);
			// createScaledBitmap can return the same instance, so the old bitmap is recycled only
			// when a new one was made, and never the crop, which a recreated editor reads again.
			if (bm != null && bm != originBitmap) {
				if (originBitmap != CropPhotoActivity.croppedBitmap)
					originBitmap.recycle();
				originBitmap = bm;
			}
		}
	}

	/**
	 * Must run after setContentView, because each lookup reads the inflated activity_main layout.
	 */
	private void bindViews() {		
		rootView = (RelativeLayout)findViewById(R.id.view_root);
		viewFlipper = (ViewFlipper)findViewById(R.id.view_fliper);
		orderLabel = (TextView)findViewById(R.id.order_label);
		alphaSeekBar = (SeekBar)findViewById(R.id.alpha_seekbar);
		filterNames  = getResources().getStringArray(R.array.filtername);
		alphaSeekBarTitle = (TextView)findViewById(R.id.alpha_seekbar_title);
		alphaSeekBarValue = (TextView)findViewById(R.id.alpha_seekbar_value);
		alphaControl      = (LinearLayout)findViewById(R.id.alpha_control);
	}

	/**
	 * Adds a full-size ImageView whose touches go through a gesture detector, then builds the
	 * toolbar and the colour button and selects toolbar item 0. setupToolBar must come before
	 * onItemSelected, which needs sortedEffects and needs toolBarFragment to be the current tool.
	 * The seek bar defaults to 0 to 100 at 50 until updateAdjustControls overrides it for a filter
	 * page.
	 */
	private void setupViews() {

		imageView = new ImageView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		GestureDetector gestureDetector = new GestureDetector(this, new ImageTapGestureListener(this));
		imageView.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
		rootView.addView(imageView);
		
		setupToolBar();
		
		addColorAdjustButton();
		
		onItemSelected(0);
		
		updatePageLabel();
		
		alphaSeekBar.setMax(100);
		alphaSeekBar.setProgress(50);
		
		seekBarListener = new FilterSeekBarListener(this);
		alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		updateAdjustControls();
		
	}
	
	/**
	 * Skipped entirely when NewHomePageActivity.adLoaded is set. Otherwise it adds a banner and
	 * loads an interstitial, both with adUnitId. The interstitial listener is what can later set
	 * adShown.
	 */
	private void setupAds(){
		if (NewHomePageActivity.adLoaded)
			return;
		LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
		AdView adView = new AdView(this, AdSize.BANNER, adUnitId);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);	
		
		interstitialAd = new InterstitialAd(this, adUnitId);
		interstitialAd.loadAd(new AdRequest());
		interstitialAd.setAdListener(new MainAdListener(this));
	}
	
	/**
	 * currentToolFragment is cleared first so switchToolFragment does not return early and takes
	 * its add path for the new toolbar.
	 */
	private void setupToolBar(){
		currentToolFragment = null;
		ArrayList drawables = new ArrayList();
		
		loadEffectIcons(drawables);
		
		toolBarFragment = ToolbarFragment.newInstance(drawables,
				null,
				getResources().getDimensionPixelSize(R.dimen.main_toolbar_icon_width),
				getResources().getDimensionPixelSize(R.dimen.main_toolbar_icon_height),
				false, null,
				R.drawable.tool_bar_bg,
				0);
		
		switchToolFragment(currentToolFragment, toolBarFragment);
	}
	
	/**
	 * Reads the 25 per-effect use counts (ids 0 to 24) from the data preferences, sorts them with
	 * EntryComparator, and adds one icon per entry in sorted order. The switch covers every id
	 * from 0 to 24, so each sorted entry adds exactly one drawable and toolbar position i always
	 * matches sortedEffects position i. The preference keys here are the ones incrementEffectCount
	 * writes.
	 */
	@SuppressLint("UseSparseArrays")
	private void loadEffectIcons(ArrayList drawables){
		effectCounts = new HashMap();
		SharedPreferences prefs = getSharedPreferences(NewHomePageActivity.dataPrefsName, Context.MODE_PRIVATE);
		
		effectCounts.put(0 , prefs.getInt("e_origin", 0));
		effectCounts.put(1,  prefs.getInt("e_pencil", 0));
		effectCounts.put(2,  prefs.getInt("e_colorpencil", 0));
		effectCounts.put(3,  prefs.getInt("e_simple", 0));
		effectCounts.put(4,  prefs.getInt("e_print", 0));
		effectCounts.put(5,  prefs.getInt("e_comicbw", 0));
		effectCounts.put(6,  prefs.getInt("e_simple2", 0));
		effectCounts.put(7,  prefs.getInt("e_gouache", 0));
		effectCounts.put(8,  prefs.getInt("e_pencil2", 0));
    	effectCounts.put(9,  prefs.getInt("e_colorpencil2", 0));
    	effectCounts.put(10,  prefs.getInt("e_blackboard", 0));
    	effectCounts.put(11,  prefs.getInt("e_water", 0));
    	effectCounts.put(12,  prefs.getInt("e_crayon", 0));
    	effectCounts.put(13,  prefs.getInt("e_bw", 0));
    	effectCounts.put(14,  prefs.getInt("e_frame", 0));
    	effectCounts.put(15,  prefs.getInt("e_water2", 0));
		effectCounts.put(16, prefs.getInt("e_old1", 0));
		effectCounts.put(17, prefs.getInt("e_old2", 0));
		effectCounts.put(18, prefs.getInt("e_old3", 0));
		effectCounts.put(19, prefs.getInt("e_old4", 0));
		effectCounts.put(20, prefs.getInt("e_old5", 0));
		effectCounts.put(21, prefs.getInt("e_old6", 0));
		effectCounts.put(22, prefs.getInt("e_old7", 0));
		effectCounts.put(23, prefs.getInt("e_old8", 0));
		effectCounts.put(24, prefs.getInt("e_old9", 0));
		
		// The sort order sets the toolbar order. onItemSelected reads this same list to turn a
		// toolbar position back into an effect id.
		sortedEffects = new ArrayList(effectCounts.entrySet());
		Collections.sort(sortedEffects, new EntryComparator(this));
		
		for(int i=0; i < sortedEffects.size(); i++){
			switch ((Integer)((Map.Entry)sortedEffects.get(i)).getKey()) {
	    	case 0:	//Origin Image
	    		drawables.add(getResources().getDrawable(R.drawable.e_nosketch_selector));
	    		break;
	    	case 1:	//Pencil Sketch
	    		drawables.add(getResources().getDrawable(R.drawable.e_pencil_sketch_selector));
	    		break;
	    	case 2:	//Color Pencil Sketch
	    		drawables.add(getResources().getDrawable(R.drawable.e_color_pencil_selector));
				break;
	    	case 3:	//Simple Sketch
	    		drawables.add(getResources().getDrawable(R.drawable.e_simple_selector));
	    		break;
	    	case 4: //Comic Sketch Black & White
	    		drawables.add(getResources().getDrawable(R.drawable.e_comic_black_white_selector));
	    		break;
	    	case 5:		//Print Sketch Filter
	    		drawables.add(getResources().getDrawable(R.drawable.e_print_selector));
	    		break;
	    	case 6:	//Simple Sketch2
	    		drawables.add(getResources().getDrawable(R.drawable.e_simple2_selector));
	    		break;
	    	case 7:	//Gouache Sketch
	    		drawables.add(getResources().getDrawable(R.drawable.e_gouache_selector));
	    		break;
	    	case 8:	//Pencil Sketch2
	    		drawables.add(getResources().getDrawable(R.drawable.e_pencil_sketch2_selector));
	    		break;
	    	case 9:	//Color Pencil Sketch2
	    		drawables.add(getResources().getDrawable(R.drawable.e_color_pencil2_selector));
	    		break;
	    	case 10:	//BlackBoard Filter
	    		drawables.add(getResources().getDrawable(R.drawable.e_blackboard_selector));
	    		break;    	
	    	case 11:	//Water Color
	    		drawables.add(getResources().getDrawable(R.drawable.e_water_color_selector));
	    		break;   
	    	case 12:	//Crayon
	    		drawables.add(getResources().getDrawable(R.drawable.e_crayon_selector));
	    		break;
	    	case 13:	//BW Pencil Sketch
	    		drawables.add(getResources().getDrawable(R.drawable.e_black_white_selector));
	    		break;
	    	case 14:	//Frame Assembly Filter
	    		drawables.add(getResources().getDrawable(R.drawable.e_frame_assembler_selector));
	    		break;
	    	case 15:	//Water Color 2
	    		drawables.add(getResources().getDrawable(R.drawable.e_water_color2_selector));
	    		break;
	    	case 16:	//Old Memory
				drawables.add(getResources().getDrawable(R.drawable.e_old_memory_selector));
				break;
	    	case 17:	//Old Blue Art
				drawables.add(getResources().getDrawable(R.drawable.e_old_blue_art_selector));
				break;
	    	case 18:
				drawables.add(getResources().getDrawable(R.drawable.e_old_bg1_selector));
				break;
	    	case 19:
				drawables.add(getResources().getDrawable(R.drawable.e_old_bg2_selector));
				break;
	    	case 20:
				drawables.add(getResources().getDrawable(R.drawable.e_old_bg4_selector));
				break;
	    	case 21:
				drawables.add(getResources().getDrawable(R.drawable.e_old_bg5_selector));
				break;
	    	case 22:
				drawables.add(getResources().getDrawable(R.drawable.e_old_bg6_selector));
				break;
	    	case 23:
				drawables.add(getResources().getDrawable(R.drawable.e_old_bg8_selector));
				break;
	    	case 24:	//Old Sculpture 
				drawables.add(getResources().getDrawable(R.drawable.e_old_sculpt_selector));
				break;
	    	}
		}
	}
	
	
	/**
	 * A missing or empty save_format counts as jpg, and any other stored value turns saveAsJpg
	 * off. Called from onResume, so a setting changed elsewhere applies when the user returns.
	 */
	private void loadSavePreference(){
		SharedPreferences prefs = getSharedPreferences(NewHomePageActivity.settingsPrefsName, Context.MODE_PRIVATE);
		String savePref = prefs.getString("save_format", "jpg");
		if(savePref.equals(""))
			savePref = "jpg";
		saveAsJpg = (savePref.equals("jpg"));
	}
	
	/**
	 * Hides the slider row, and shows it again only for pages 22 to 37. Such a page maps to the
	 * FilterEffectType constant with ordinal currentPage - 22. Only five of those constants get a
	 * slider. The value label starts at the default each filter is built with in
	 * applyFilterEffect: 4, 4, 10, 25 and 30.
	 */
	private void updateAdjustControls(){
		
		alphaControl.setVisibility(View.GONE);
		
		if(currentPage < 22 || currentPage >= 38)
			return;
		
		FilterEffectType type = FilterEffectType.values()[currentPage - 22];
		
		switch(type){
		case EasyCIPixellate:
			alphaControl.setVisibility(View.VISIBLE);
			alphaSeekBar.setMax(29);
			alphaSeekBar.setProgress(3);
			alphaSeekBarTitle.setText("size");
			alphaSeekBarValue.setText(String.valueOf(4));
			break;
		case EasyCIGaussianBlur:
			alphaControl.setVisibility(View.VISIBLE);
			alphaSeekBar.setMax(30);
			alphaSeekBar.setProgress(4);
			alphaSeekBarTitle.setText("width");
			alphaSeekBarValue.setText(String.valueOf(4));
			break;
		case OilPanit:
			alphaControl.setVisibility(View.VISIBLE);
			alphaSeekBar.setMax(25);
			alphaSeekBar.setProgress(5);
			alphaSeekBarTitle.setText("width");
			alphaSeekBarValue.setText(String.valueOf(10));
			break;
		case WaterCircle:
			alphaControl.setVisibility(View.VISIBLE);
			alphaSeekBar.setMax(45);
			alphaSeekBar.setProgress(20);
			alphaSeekBarTitle.setText("wave length");
			alphaSeekBarValue.setText(String.valueOf(25));
			break;
		case ZoomBlur:
			alphaControl.setVisibility(View.VISIBLE);
			alphaSeekBar.setMax(50);
			alphaSeekBar.setProgress(20);
			alphaSeekBarTitle.setText("blur length");
			alphaSeekBarValue.setText(String.valueOf(30));
			break;
		}
	}

	/**
	 * Reads whatever the ImageView currently shows, so save and share use the on-screen image. The
	 * cast holds because this class fills the view through setImageBitmap.
	 */
	private Bitmap getCurrentBitmap(){
		BitmapDrawable drawable =(BitmapDrawable)imageView.getDrawable(); 
		Bitmap bitmap = drawable.getBitmap();
		return bitmap;
	}
	
	/**
	 * Click handler wired from the layout, dispatched on the clicked view's id.
	 */
	public void onBtnPressed(View sender){
		switch(sender.getId()){
		case R.id.ucad_view:
			openMarketPage();
			break;
		case R.id.ucad_cancel:
			showMainPanel();
			break;
		}
	}
	
	/**
	 * Shows the interstitial only when it is ready, and requests a new one only after adShown has
	 * been set.
	 */
	private void refreshAd() {
		if (interstitialAd != null) {
			if (interstitialAd.isReady())
				interstitialAd.show();
			if (adShown)
				interstitialAd.loadAd(new AdRequest());
		}
	}

	/**
	 * Advances the flipper with slide animations and clears adPanelVisible, so the next back press
	 * leaves the screen again.
	 */
	private void showMainPanel(){
		viewFlipper.setInAnimation(this, R.anim.push_left_in);
		viewFlipper.setOutAnimation(this, R.anim.push_right_out);
		viewFlipper.showNext();
		
		adPanelVisible = false;		
	}
	
	/**
	 * Runs when the adjust panel's view exists. It restores the last line width and shadow, zeroes
	 * hue, contrast and brightness, and sets which sliders suit the current sketch type.
	 */
	@Override
	public void onColorAdjustViewCreated() {
		colorAdjustFragment.setLineWidthAndShadow(lastLineWidth, lastShadow);
		colorAdjustFragment.setHueContrastBrightness(0, 0, 0);
		updateColorAdjustState();
	}

	
	@Override
	public void onBackPressed() {
		
		// The ad panel takes the first back press, and only a later press reaches the default
		// behaviour.
		if(adPanelVisible)
			showMainPanel();
		else
			super.onBackPressed();
	}
	
	/**
	 * Taps count only while the toolbar is the current tool fragment. pageNum is a toolbar
	 * position, translated to an effect id through sortedEffects. Ids 0 to 15 each run one sketch
	 * type. Ids 16 to 23 run a simple sketch plus an overlay. Id 24 runs filter 15 on a thread and
	 * marks the type as origin, so no line or shadow sliders apply. The label and slider row are
	 * then refreshed from currentPage, not from pageNum.
	 */
	@Override
	public void onItemSelected(int pageNum) {
		
		if(currentToolFragment == toolBarFragment){
		
	    currentEffectId = (Integer)((Map.Entry)sortedEffects.get(pageNum)).getKey();
		
		switch (currentEffectId) {
    	case 0:	//Origin Image
    		runSketchEffect(SketchType.Sketch_OriginImage, -1, -1, null);
    		break;
    	case 1:	//Pencil Sketch
    		runSketchEffect(SketchType.Sketch_PencilSketch, -1, -1, null);
    		break;
    	case 2:	//Color Pencil Sketch
    		runSketchEffect(SketchType.Sketch_ColorPencilSketch, -1, -1, null);
			break;
    	case 3:	//Simple Sketch
    		runSketchEffect(SketchType.Sketch_SimpleSketch, -1, -1, null);
    		break;
    	case 4: //Comic Sketch Black & White
    		runSketchEffect(SketchType.Sketch_ComicBlackWhite, -1, -1, null);
    		break;
    	case 5:		//Print Sketch Filter
    		runSketchEffect(SketchType.Sketch_Print, -1, -1, null);
    		break;
    	case 6:	//Simple Sketch2
    		runSketchEffect(SketchType.Sketch_SimpleSketch2, -1, -1, null);
    		break;
    	case 7:	//Gouache Sketch
    		runSketchEffect(SketchType.Sketch_Gouache, -1, -1, null);
    		break;
    	case 8:	//Pencil Sketch2
    		runSketchEffect(SketchType.Sketch_PencilSketch2, -1, -1, null);
    		break;
    	case 9:	//Color Pencil Sketch2
    		runSketchEffect(SketchType.Sketch_ColorPencilSketch2, -1, -1, null);
    		break;
    	case 10:	//BlackBoard Filter
    		runSketchEffect(SketchType.Sketch_Blackboard, -1, -1, null);
    		break;    	
    	case 11:	//Water Color
    		runSketchEffect(SketchType.Sketch_WaterColor, -1, -1, null);
    		break;   
    	case 12:	//Crayon
    		runSketchEffect(SketchType.Sketch_Crayon, -1, -1, null);
    		break;
    	case 13:	//BW Pencil Sketch
    		runSketchEffect(SketchType.Sketch_BlackWhite, -1, -1, null);
    		break;
    	case 14:	//Frame Assembly Filter
    		runSketchEffect(SketchType.Sketch_FrameAssembler, -1, -1, null);
    		break;
    	case 15:	//Water Color 2
	    	runSketchEffect(SketchType.Sketch_WaterColor2, -1, -1, null);
	    	break;
	    case 16:
	    case 17:
	    case 18:
	    case 19:
	    case 20:
	    case 21:
	    case 22:
	    case 23:
    		filterIndex = currentEffectId - 12;
    		
	    	// Overlay ids map to applyOverlay indices: 16 to 1, 17 to 2, 18 to 6, 19 to 7, 20 to
	    	// 9, 21 to 10, 22 to 11 and 23 to 13. For example, id 20 gives 20 - 11 = 9, which
	    	// draws bg4.
	    	if(currentEffectId == 16 || currentEffectId == 17)
	    		filterIndex = currentEffectId-15;
	    	else if(currentEffectId == 18 || currentEffectId == 19)
	    		filterIndex = currentEffectId-12;
	    	else if(currentEffectId == 20 || currentEffectId == 21 || currentEffectId == 22)
	    		filterIndex = currentEffectId-11;
	    	else
	    		filterIndex = currentEffectId-10;
			
			ImageRefreshTask task = new ImageRefreshTask(this);
			runSketchEffect(SketchType.Sketch_SimpleSketch, -1, -1, task);
			
			break;
	    case 24:	//Old Sculpture 
			applyFilterAsync(15);	
			currentSketchType = SketchType.Sketch_OriginImage;
			break;
    }
		}
		
	// Any new effect starts with hue, contrast and brightness back at zero in the adjust panel.
	if(colorAdjustFragment != null)
		colorAdjustFragment.setHueContrastBrightness(0,0,0);
	
	    	
		updateAdjustControls();
		updatePageLabel();
	}
	
	/**
	 * Ignored until an effect has produced workingMat. A colour task is built when hue, contrast
	 * or brightness is non-zero, and always for overlay ids 16 to 23 so the overlay is redrawn.
	 * The sketch type decides which of line width and shadow count, and types not listed keep
	 * both. A counted slider that differs from its last value reruns the whole sketch, with -1 for
	 * sliders that do not apply. Otherwise the colour task alone runs here on the calling thread.
	 */
	@Override
	public void onColorAdjustChanged(int lineWidthValue, float shadowValue, int hueValue, int contrastValue, int brightValue) {

		if(workingMat == null)
			return;
		
		Runnable task = null;
		
		if((hueValue != 0 || contrastValue != 0 || brightValue != 0) 
				|| (currentEffectId > 15 && currentEffectId <= 23)){
			task = new HslAdjustTask(this, hueValue, contrastValue, brightValue);
		}
		
		boolean shouldUpdateLineWidth = true;
		boolean shouldUpdateShadow = true;
		
		switch(currentSketchType){
		case Sketch_OriginImage:
		case Sketch_Gouache:
		case Sketch_FrameAssembler:
			shouldUpdateLineWidth = false;
			shouldUpdateShadow = false;
			break;
		case Sketch_SimpleSketch:
		case Sketch_SimpleSketch2:
		case Sketch_Print:
			shouldUpdateLineWidth = true;
			shouldUpdateShadow = false;
			break;
		case Sketch_BlackWhite:
		case Sketch_WaterColor2:
			shouldUpdateLineWidth = false;
			shouldUpdateShadow = true;
			break;
		}
		
		// Exact comparisons, so for a Print sketch with lastLineWidth 2, a line width of 3 reruns
		// with (3, -1, task), while any shadow change is ignored.
		boolean lineWidthUpdated = (shouldUpdateLineWidth && lineWidthValue != lastLineWidth);
		boolean shadowUpdated = (shouldUpdateShadow && shadowValue != lastShadow);
		
		if(lineWidthUpdated || shadowUpdated){
			runSketchEffect(currentSketchType, shouldUpdateLineWidth ? lineWidthValue : -1, shouldUpdateShadow ? shadowValue : -1, task);
		}else if(task != null){
			// The view is switched to the source before the old result is freed, so it never draws
			// a recycled bitmap. It then shows the resultBitmap that the task leaves behind.
			imageView.setImageBitmap(originBitmap);
			imageView.postInvalidate();
			recycleResult();
			task.run();
			imageView.setImageBitmap(resultBitmap);
		}
	}
	

	@Override
	public void shareToApp(ResolveInfo resolveInfo) {
		shareUri = ImageUtils.saveImage(this, getCurrentBitmap(), false, "PS", true);
		if(shareUri != null){
			String packageName = resolveInfo.activityInfo.packageName;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, shareUri);
			intent.putExtra(Intent.EXTRA_TEXT, "I just created a new photo using Photo Sketh!");
			intent.putExtra(Intent.EXTRA_SUBJECT,"Share A Image");
			intent.putExtra(Intent.EXTRA_TITLE, "Share A Image");
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, 1);
			
			incrementEffectCount();
		}
	}
	
	
	/**
	 * Replaces workingMat with a sketch of bitmap made by the native filter. A null bitmap leaves
	 * workingMat null. Two paper textures are scaled to the input size and passed as three Mats
	 * (two from pencil_6, one from pencil_5), and their native addresses go in recout. The colour
	 * reference comes from originBitmap, not from bitmap. Contrast is 15 except when filterIndex
	 * is exactly filterCount - 1 (15 with 16 filters), which gives 3. The helper Mats are released
	 * afterwards and workingMat is kept.
	 */
	public void applySketchFilter(Bitmap bitmap, int nContrastLevel) {
		
		if(workingMat != null){
			workingMat.release();
		}
		workingMat = null;
		
		if(bitmap == null){
			return;
		}
		int sourceWidth = bitmap.getWidth();
		int sourceHeight = bitmap.getHeight();
		int contrastLevel = 15;
		
		if (filterIndex < filterCount-1)
			contrastLevel = 15;
		else if (filterIndex  == filterCount-1)
			contrastLevel = 3;
		workingMat = new Mat(bitmap.getHeight(),
				bitmap.getWidth(), 0, new Scalar(4));
		
		// Non-ARGB_8888 input is copied to ARGB_8888 first, so workingMat always gets four-channel
		// pixels, and the temporary copy is freed at once.
		if(bitmap.getConfig() != Bitmap.Config.ARGB_8888){
			Bitmap argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Utils.bitmapToMat(argbBitmap, workingMat);
			argbBitmap.recycle();
		}else{
			Utils.bitmapToMat(bitmap, workingMat);
		}
		
		long[] recout = new long[3];

		Bitmap pbmp = ImageUtils.loadBitmapFromAssets(getResources(), "pencil_6.jpg");
		Bitmap aa = ImageUtils.scaleBitmap(pbmp, sourceWidth, sourceHeight);
		if (pbmp != aa)
			pbmp.recycle();
		Mat recMat1 = new Mat(aa.getHeight(), aa.getWidth(), 0, new Scalar(4));
		Utils.bitmapToMat(aa, recMat1);
		recout[0] = recMat1.getNativeObjAddr();
		
		Mat recMat3 = new Mat(aa.getHeight(), aa.getWidth(), 0, new Scalar(4));
		Utils.bitmapToMat(aa, recMat3);
		recout[1] = recMat3.getNativeObjAddr();
	
		Bitmap pbmp1 = ImageUtils.loadBitmapFromAssets(getResources(), "pencil_5.jpg");
		Bitmap aa1 = ImageUtils.scaleBitmap(pbmp1, sourceWidth, sourceHeight);
		if (pbmp1 != aa1)
			pbmp1.recycle();
		Mat recMat2 = new Mat(aa1.getHeight(), aa1.getWidth(), 0, new Scalar(4));
		Utils.bitmapToMat(aa1, recMat2);
		recout[2] = recMat2.getNativeObjAddr();
				
		Mat colorMat = new Mat(originBitmap.getHeight(),
				originBitmap.getWidth(), CvType.CV_8UC4);
		Utils.bitmapToMat(originBitmap, colorMat);

		NativeFilterFunc.opencvSketchFilter(workingMat.getNativeObjAddr(), sourceWidth, sourceHeight, colorMat.getNativeObjAddr(), contrastLevel, recout);
		recMat1.release();
		recMat3.release();
		recMat2.release();
		colorMat.release();		
	}

	/**
	 * The apply button opens the same share chooser as onShare.
	 */
	public void onApplyBtn(View sender) {
		onShare(sender);
	}

	/**
	 * For types without line or shadow sliders, rebuilds the result straight from workingMat,
	 * dropping colour changes that exist only in the result bitmap. Other types rerun the sketch
	 * with default parameters, adding a reset task for ids above 15. In both cases the panel then
	 * shows the last line width and shadow with zeroed colour sliders. The first branch requires
	 * workingMat to be non-null.
	 */
	@Override
	public void onColorAdjustReset() {
		
		if(currentSketchType == SketchType.Sketch_OriginImage || currentSketchType == SketchType.Sketch_Gouache || currentSketchType == SketchType.Sketch_FrameAssembler){
			imageView.setImageBitmap(originBitmap);
			recycleResult();
			resultBitmap = Bitmap.createBitmap(workingMat.cols(), workingMat.rows(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(workingMat, resultBitmap);
			imageView.setImageBitmap(resultBitmap);
		}else{
			Runnable task = null;
			if(currentEffectId > 15)
				task = new ImageResetTask(this);
			
			runSketchEffect(currentSketchType, -1, -1, task);
		}
		
		colorAdjustFragment.setLineWidthAndShadow(lastLineWidth, lastShadow);
		colorAdjustFragment.setHueContrastBrightness(0, 0, 0);
	}
	
	/**
	 * effectIndex is a FilterEffectType ordinal, so a value outside the constant range throws
	 * ArrayIndexOutOfBoundsException. Each case builds its filter from originBitmap with fixed
	 * defaults and stores the output in resultBitmap. A constant without a case leaves both
	 * currentEffect and resultBitmap unchanged.
	 */
	public void applyFilterEffect(int effectIndex) {
		FilterEffectType type = FilterEffectType.values()[effectIndex];
		
		switch(type){
		case NoneCIMaximumComponent:
			currentEffect = new MaximumComponentFilter(originBitmap);
			resultBitmap = currentEffect.apply();
			break;
		case NoneCIMinimumComponent:
			currentEffect = new MinimumComponentFilter(originBitmap);
			resultBitmap = currentEffect.apply();
			break;
		case EasyCIPixellate:
			currentEffect = new PixellateFilter(originBitmap, 4);
			resultBitmap = currentEffect.render();
			break;
		case EasyCIGaussianBlur:
			currentEffect = new GaussianBlurFilter(originBitmap, 4);
			resultBitmap = currentEffect.apply();
			break;
		case EasyCIGloom:
			currentEffect = new GloomFilter(originBitmap);
			resultBitmap = currentEffect.apply();
			break;
		case VideoLine:
			currentEffect = new VideoLineFilter(originBitmap, VideoLineStyle.STANDARD);
			resultBitmap = currentEffect.render();
			break;
		case OilPanit:
			currentEffect = new OilPaintFilter(originBitmap, 10);
			resultBitmap = currentEffect.render();
			break;
		case WaterCircle:
			currentEffect = new WaterCircleFilter(originBitmap, 25, 10, 0.0);
			resultBitmap = currentEffect.apply();
			break;
		case ZoomBlur:
			currentEffect = new ZoomBlurFilter(originBitmap, 30, 0.0, 0.0);
			resultBitmap = currentEffect.apply();
			break;
		}
	}
	
	/**
	 * Returns early when newFragment is already current, and records the new fragment before
	 * committing, so checks such as onItemSelected see it at once. With no old fragment the new
	 * one is added or shown. A null new fragment just hides the old one, leaving no current tool,
	 * so toolbar taps are ignored until onBack brings it back.
	 */
	public void switchToolFragment(Fragment oldFragment, Fragment newFragment) {
		if (currentToolFragment == newFragment) {
			return;
		}
		
		currentToolFragment = newFragment;
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        if (oldFragment == null) {
            if (newFragment != null) {
                if (!newFragment.isAdded()) {
                    ft.add(R.id.tool_bar_container, newFragment).commit();
                } else {
                    ft.show(newFragment).commit();
                }
            }
        } else {
            if (newFragment == null) {
                ft.hide(oldFragment).commit();
            } else {
                if (!newFragment.isAdded()) {
                    ft.hide(oldFragment).add(R.id.tool_bar_container, newFragment).commit();
                } else {
                    ft.hide(oldFragment).show(newFragment).commit();
                }
            }
        }
	}
	
	/**
	 * Always shows the source first, so the old result is not on screen while a new one is built.
	 * The origin type completes synchronously: the result is the source itself and workingMat is a
	 * fresh copy of it. Every other type picks a progress step (unlisted types keep the current
	 * value, which startProgress turns from 0 into 4) and starts FilterTask on a new thread only
	 * if startProgress accepts. Otherwise the request is dropped.
	 */
	void runSketchEffect(SketchType effectType, int lineWidth, float shadowValue, Runnable task){

		if (imageView == null
				|| originBitmap == null) {
			return;
		}
		
		imageView.setImageBitmap(originBitmap);
		
		if (effectType == SketchType.Sketch_OriginImage) {
			resultBitmap = originBitmap;
			if (workingMat != null) {
				workingMat.release();
			}
			workingMat = new Mat(originBitmap.getHeight(),
					originBitmap.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(originBitmap, workingMat);
			currentSketchType = effectType;
		} else {
			if(effectType == SketchType.Sketch_Gouache)
				progressStep = 14;
			else if(effectType == SketchType.Sketch_WaterColor)
				progressStep = 22;
			else if(effectType == SketchType.Sketch_WaterColor2)
				progressStep = 24;
			else if(effectType == SketchType.Sketch_ColorPencilSketch2)
				progressStep = 8;
			else if(effectType == SketchType.Sketch_ColorPencilSketch)
				progressStep = 6;
			
			if(startProgress()){
				new Thread(new FilterTask(this, effectType, lineWidth, shadowValue, task)).start();
			}
		}
	}
	
	/**
	 * The isRecycled check lets this run twice without recycling the same bitmap again.
	 */
	protected void recycleResult(){
		// resultBitmap can alias originBitmap, for the origin effect or after onApply. The
		// identity check keeps the source image from being freed through the result field.
		if(resultBitmap != null && resultBitmap != originBitmap&& !resultBitmap.isRecycled()){
			resultBitmap.recycle();
			resultBitmap = null;
		}
	}

	/**
	 * Places the colour-adjust button at the bottom left with equal margins on all sides. The
	 * panel itself is created on the first click, so colorAdjustVisible starts false.
	 */
	void addColorAdjustButton() {
		colorAdjustButton = new ImageView(this);
		colorAdjustButton.setImageResource(R.drawable.color_adjust_btn_selector);

		int btnSize = getResources().getDimensionPixelSize(R.dimen.main_color_adjust_btn_width);
		int padding = getResources().getDimensionPixelSize(R.dimen.main_color_adjust_btn_margin);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				btnSize, btnSize);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins(padding, padding, padding, padding);
		colorAdjustButton.setOnClickListener(new ColorAdjustClickListener(this));
		
		rootView.addView(colorAdjustButton, lp);
		colorAdjustVisible = false;
	}
	
	/**
	 * Builds a non-cancelable, indeterminate dialog once and reuses it. It returns false without
	 * doing anything while the dialog is showing or a run is in progress, and callers then skip
	 * their worker. The timer and its task are rebuilt when missing, because stopProgress cancels
	 * and drops them and a cancelled Timer or TimerTask cannot be scheduled again. The task then
	 * fires every 500 ms after a 500 ms delay.
	 */
	public boolean startProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.progressdialog));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing() && !processing) {
			progressDialog.show();
			processing = true;

			progressCounter = 0;
			
			if(progressStep == 0)
				progressStep = 4;
			
			if(progressTimer == null)
				progressTimer = new Timer();
			
			if(progressRunnable == null)	
				progressRunnable = new ProgressMessageUpdater(this);
			
			if(progressTask == null)
				progressTask = new ProgressTimerTask(this);
			
			if(progressTimer != null && progressTask != null)
				progressTimer.schedule(progressTask, 500, 500);
			
			return true;
		}
		return false;
	}

	
	/**
	 * Works when nothing is running, since each part is null-checked. This matters for the calls
	 * from loadSourceImage and onDestroy. The timer and task are dropped so the next start makes
	 * fresh ones. The dialog briefly shows 100% before dismissing, and its base message is
	 * restored for the next show.
	 */
	public void stopProgress() {
		if(progressTask != null){
			progressTask.cancel();
			progressTask = null;
		}
		
		if(progressTimer != null){
			progressTimer.cancel();
			progressTimer = null;
		}
			
		if (progressDialog != null) {
			progressDialog.setMessage(getResources().getString(
					R.string.progressdialog)+"100%");
			progressDialog.dismiss();
			progressDialog.setMessage(getResources().getString(
					R.string.progressdialog));
		}
		processing = false;
		
		progressStep = 0;
	}

	/**
	 * Shows the source while the filter runs, and starts EffectRunnable only when startProgress
	 * accepts a new run.
	 */
	private void applyFilterAsync(int pageIndex){
		
		imageView.setImageBitmap(originBitmap);

		if (startProgress()) {
			new Thread(new EffectRunnable(this, pageIndex)).start();
		}
	}
	
	/**
	 * Does nothing before the adjust panel exists. Line and shadow visibility follow the same
	 * per-type split as onColorAdjustChanged, with both shown for unlisted types. Hue and contrast
	 * are always shown for overlay and sculpture ids (above 15), and otherwise only for colour
	 * types.
	 */
	public void updateColorAdjustState(){
		
		if(colorAdjustFragment == null)
			return;
		
		boolean lineWidthVisible = false;
		boolean shadowVisible = false;
		
		switch(currentSketchType){
		case Sketch_OriginImage:
		case Sketch_Gouache:
		case Sketch_FrameAssembler:
			lineWidthVisible = false;
			shadowVisible = false;
			break;
		case Sketch_SimpleSketch:
		case Sketch_SimpleSketch2:
		case Sketch_Print:
			lineWidthVisible = true;
			shadowVisible = false;
			break;
		case Sketch_BlackWhite:
		case Sketch_WaterColor2:
			lineWidthVisible = false;
			shadowVisible = true;
			break;
		default:
			lineWidthVisible = true;
			shadowVisible = true;
			break;
		}
		
		colorAdjustFragment.setLineWidthVisible(lineWidthVisible);
		colorAdjustFragment.setShadowVisible(shadowVisible);
		
		if(currentEffectId > 15){
			colorAdjustFragment.setHueVisible(true);
			colorAdjustFragment.setContrastVisible(true);
		}else
		{
		
		switch(currentSketchType){
		case Sketch_OriginImage:
		case Sketch_Gouache:
		case Sketch_WaterColor:
		case Sketch_ColorPencilSketch:
		case Sketch_WaterColor2:
		case Sketch_ColorPencilSketch2:
		case Sketch_Crayon:
			colorAdjustFragment.setHueVisible(true);
			colorAdjustFragment.setContrastVisible(true);
			break;
		case Sketch_SimpleSketch:
		case Sketch_SimpleSketch2:
		case Sketch_PencilSketch:
		case Sketch_PencilSketch2:
		case Sketch_Blackboard:
		case Sketch_ComicBlackWhite:
		case Sketch_BlackWhite:
		case Sketch_FrameAssembler:
		case Sketch_Print:
			colorAdjustFragment.setHueVisible(false);
			colorAdjustFragment.setContrastVisible(false);
			break;
		default:
			colorAdjustFragment.setHueVisible(true);
			colorAdjustFragment.setContrastVisible(true);
			break;
		
		}
		
		}
	}
	
	@Override
	public void saveResult() {
		ImageUtils.saveImage(this, getCurrentBitmap(), true, "PS", saveAsJpg);
		runOnUiThread(new SaveToastTask(this));
		refreshAd();
		
		incrementEffectCount();
	
	}
	/**
	 * Adds one to the stored use count of the current effect, under the same keys loadEffectIcons
	 * reads, so a frequently used effect moves in the toolbar next time. An id outside 0 to 24
	 * leaves the key empty and nothing is written. commit writes synchronously.
	 */
	public void incrementEffectCount(){
		SharedPreferences prefs = getSharedPreferences(NewHomePageActivity.dataPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

    	String key = "";
		
		// update effect used counts in preference
		switch (currentEffectId) {
    	case 0:	//Origin Image
    		key = "e_origin";
    		break;
    	case 1:	//Pencil Sketch
    		key = "e_pencil";
    		break;
    	case 2:	//Color Pencil Sketch
    		key = "e_colorpencil";
			break;
    	case 3:	//Simple Sketch
    		key = "e_simple";
    		break;
    	case 4: //Comic Sketch Black & White
    		key = "e_print";
    		break;
    	case 5:		//Print Sketch Filter
    		key = "e_comicbw";
    		break;
    	case 6:	//Simple Sketch2
    		key = "e_simple2";
    		break;
    	case 7:	//Gouache Sketch
    		key = "e_gouache";
    		break;
    	case 8:	//Pencil Sketch2
    		key = "e_pencil2";
    		break;
    	case 9:	//Color Pencil Sketch2
    		key = "e_colorpencil2";
    		break;
    	case 10:	//BlackBoard Filter
    		key = "e_blackboard";
    		break;    	
    	case 11:	//Water Color
    		key = "e_water";
    		break;   
    	case 12:	//Crayon
    		key = "e_crayon";
    		break;
    	case 13:	//BW Pencil Sketch
    		key = "e_bw";
    		break;
    	case 14:	//Frame Assembly Filter
    		key = "e_frame";
    		break;
    	case 15:	//Water Color 2
	    	key = "e_water2"; 
	    	break;
	    case 16:
	    	key = "e_old1"; 
	    	break;
	    case 17:
	    	key = "e_old2"; 
	    	break;
	    case 18:
	    	key = "e_old3"; 
	    	break;
	    case 19:
	    	key = "e_old4"; 
	    	break;
	    case 20:
	    	key = "e_old5"; 
	    	break;
	    case 21:
	    	key = "e_old6"; 
	    	break;
	    case 22:
	    	key = "e_old7"; 
	    	break;
	    case 23:
	    	key = "e_old8"; 
	    	break;
	    case 24:	//Old Sculpture 
	    	key = "e_old9"; 
			break;
	    }
		
		if(!key.equals("")){
			int usedCount = prefs.getInt(key, 0);
			editor.putInt(key, ++usedCount);
			editor.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the share launch from shareToApp.
		if(requestCode == 1){
			refreshAd();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Moves one page forward. At the last page the increment is undone and nothing runs, so with
	 * 16 names page 15 stays 15. The page index is passed directly as the effect index for
	 * applyFilterAsync.
	 */
	public void onNext(View sender) {
		currentPage++;
		if (currentPage >= getFilterCount()) {
			currentPage--;
			return;
		} else {
			applyFilterAsync(currentPage);
			updateAdjustControls();
			updatePageLabel();
		}
	}

	/**
	 * Mirror of onNext. Below page 0 it resets to 0 and runs nothing.
	 */
	public void onPre(View sender) {
		currentPage--;
		if (currentPage < 0) {
			currentPage = 0;
			return;
		} else {
			applyFilterAsync(currentPage);
			updateAdjustControls();
			updatePageLabel();
		}
	}
	
	@Override
	protected void onResume() {
		// The save format is reloaded on each resume, so a change made in another screen takes
		// effect.
		loadSavePreference();
		super.onResume();
	}
	
	@Override
	public void onColorAdjustBtn(View v) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
		if (colorAdjustFragment == null) {
			colorAdjustFragment = new ColorAdjustFragment();
			ft.add(R.id.color_adjust_container, colorAdjustFragment).commit();
			colorAdjustVisible = true;
			colorAdjustButton.setVisibility(View.INVISIBLE);
		} else if (colorAdjustVisible) {
			ft.hide(colorAdjustFragment).commit();
			colorAdjustButton.setVisibility(View.VISIBLE);
			colorAdjustVisible = false;
		} else {
			ft.show(colorAdjustFragment).commit();
			colorAdjustButton.setVisibility(View.INVISIBLE);
			colorAdjustVisible = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If resolving the ad unit id throws, the error is printed and adUnitId stays null.
			adUnitId = AdIdResolver.decrypt(HomePageActivity.encryptionKey, HomePageActivity.encryptionSalt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Order matters. setupViews calls onItemSelected(0), which needs originBitmap, and
		// setupViews also uses the views and filterNames that bindViews sets.
		loadSourceImage();
		
		bindViews();

		setupViews();
		setupAds();
	}

	@Override
	protected void onDestroy() {
		// A filter run still in progress leaves its timer and dialog, which go first.
		stopProgress();
		// The result is freed next. recycleResult skips it when it aliases originBitmap, which is
		// then recycled once below, unless it is the crop, which a recreated editor reads again.
		recycleResult();
		// The Mat's native memory is released directly.
		if (workingMat != null) {
			workingMat.release();
			workingMat = null;
		}
		if (originBitmap != null && !originBitmap.isRecycled() && originBitmap != CropPhotoActivity.croppedBitmap) {
			originBitmap.recycle();
			originBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onApply(){
		originBitmap = resultBitmap;
		switchToolFragment(currentToolFragment, null);
	}
	
	/**
	 * The send intent here only collects the apps that accept images. The dialog lists them and
	 * calls shareToApp with the user's choice, which does the actual send.
	 */
	public void onShare(View sender){
		Intent intent=new Intent(); 
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, "I just created a new photo using Photo Sketh!");
		intent.putExtra(Intent.EXTRA_SUBJECT,"Share A Image");
		intent.putExtra(Intent.EXTRA_TITLE, "Share A Image");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("image/*");
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
		ShareDialog shareDialog = new ShareDialog(this, resInfo, true);
		shareDialog.setShareListener(this);
		shareDialog.show();
	}
	
	public void onBackBtn(View sender) {
		finish();
	}
	

	/**
	 * Toggles the toolbar: it is hidden when it is the current tool, and otherwise shown again in
	 * place of whatever is current.
	 */
	public void onBack(View view) {
		if(currentToolFragment == toolBarFragment)
			switchToolFragment(currentToolFragment, null);
		else
			switchToolFragment(currentToolFragment, toolBarFragment);
	}

}
