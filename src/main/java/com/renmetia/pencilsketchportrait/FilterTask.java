/*
 * Renders one sketch style from the activity's original bitmap on the calling thread. It frees the
 * old result and matrix, copies the original into a fresh four-channel OpenCV matrix, lets the
 * native filter for the chosen SketchType rewrite it in place, and converts it back into
 * resultBitmap. It then records the style, line width and shadow on the activity, informs the
 * color-adjust fragment, runs the optional callback and posts FilterResultUpdater to the UI
 * thread.
 */
package com.renmetia.pencilsketchportrait;

import android.graphics.Bitmap;

import com.yuhengapp.imagefilter.NativeFilterFunc;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

class FilterTask implements Runnable {
	/**
	 * Level and intensity go unchanged to the native filter's parameters.
	 */
	private final int level;
	private final float intensity;
	private final SketchType sketchType;
	/**
	 * May be null; when set, it runs on this worker thread after the result is ready and before
	 * the UI update is posted.
	 */
	private final Runnable doneCallback;

	FilterTask(MainActivity activity,SketchType sketchType, int level, float intensity,Runnable doneCallback) {
		this.activity = activity;
		this.sketchType = sketchType;
		this.level = level;
		this.intensity = intensity;
		this.doneCallback = doneCallback;
	}

	public void run() {
		activity.recycleResult();
		// The previous matrix's native memory is released before its reference is replaced.
		if (activity.workingMat != null) {
			activity.workingMat.release();
		}
		// Mat takes rows then columns, so height comes first; CV_8UC4 gives the four 8-bit
		// channels that bitmapToMat writes.
		activity.workingMat = new Mat(activity.originBitmap.getHeight(), activity.originBitmap.getWidth(), CvType.CV_8UC4);
		Utils.bitmapToMat(activity.originBitmap, activity.workingMat);
		NativeFilterFunc func = new NativeFilterFunc(activity);
		// The SketchType ordinal is the style index the native side uses, both here and for the
		// read-backs below.
		func.setParam(sketchType.ordinal(), level, intensity);
		switch (sketchType) {
		case Sketch_SimpleSketch:
			func.simpleSketch(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_SimpleSketch2:
			func.simpleSketch2(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_PencilSketch:
			func.pencilSketch(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_PencilSketch2:
			func.pencilSketch2(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_ColorPencilSketch:
			func.colorPencil(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_ColorPencilSketch2:
			func.colorPencil2(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_Blackboard:
			func.blackboard(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_ComicBlackWhite:
			func.comicBlackWhite(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_Crayon:
			func.crayon(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_Gouache:
			func.gouache(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_BlackWhite:
			func.blackWhite(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_FrameAssembler:
			func.frameAssembler(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_Print:
			func.print(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_WaterColor:
			func.waterColor1(activity.workingMat.getNativeObjAddr());
			break;
		case Sketch_WaterColor2:
			func.waterColor2(activity.workingMat.getNativeObjAddr());
			break;
		// The original-image style leaves the copied pixels untouched, so the result equals the
		// source.
		case Sketch_OriginImage:
			break;
		default:
			break;
		}
		// The width is the column count and the height is the row count, the reverse of the Mat
		// constructor above.
		activity.resultBitmap = Bitmap.createBitmap(activity.workingMat.cols(), activity.workingMat.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(activity.workingMat, activity.resultBitmap);

		// update the sketch type, stroke & shadow values of the result
		activity.currentSketchType = sketchType;
		activity.lastLineWidth = func.getStockValue(sketchType.ordinal());
		activity.lastShadow = func.getShadowValue(sketchType.ordinal());
		// The fragment may not exist yet, in which case only the activity fields keep the new
		// values.
		if (activity.colorAdjustFragment != null)
			activity.colorAdjustFragment.setLineWidthAndShadow(activity.lastLineWidth, activity.lastShadow);

		if (doneCallback != null) {
			doneCallback.run();
		}

		// refresh result to view
		activity.runOnUiThread(new FilterResultUpdater(this));
	}
	
	final MainActivity activity;
}
