/*
 * Shows a bitmap scaled to fit and overlays a CropFrameView that it draws itself, dimming
 * everything outside the frame's border. Touches go to a MultiTouchGestureDetector whose begin,
 * move and scale callbacks are forwarded to the frame, and the view redraws after each one.
 * setImageSize must run before any drawing or gesture, because frameView stays null until then. It
 * and updateImageSize recentre the frame at the chosen ratio, and getCropedImage maps the frame
 * back to bitmap pixels.
 */
package com.renmetia.pencilsketchportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.multitouch.gesture.detector.MultiTouchGestureDetector;
import com.multitouch.gesture.detector.OnMultiTouchGestureListener;

public class CropImageView extends ImageView implements View.OnTouchListener, OnMultiTouchGestureListener {
    /**
     * Displayed bounds of the image inside this view, filled by computeImageRect; they are also
     * handed to the frame as its clip rect.
     */
    private Rect cropRect;
    private CropFrameView frameView;
    private MultiTouchGestureDetector detector;
    private Paint dimPaint;
    /**
     * Width-to-height ratio of the initial frame; it is 1.0 in free mode, so that frame starts
     * square.
     */
    private double aspectRatio;

    private void setupView() {
        setOnTouchListener(this);
        detector = new MultiTouchGestureDetector(this);
        cropRect = new Rect();
        dimPaint = new Paint();
        dimPaint.setDither(true);
        dimPaint.setARGB(120, 0, 0, 0);
    }

    /**
     * Shrinks the image bounds to the ratio and centres the border. For example, with bounds of
     * 1080x810 and a 3:4 ratio, 1.33 > 0.75 gives a width of 810*0.75 = 607. With minBtnWidth 90,
     * left = (1080-607-90)/2 = 191, so the border starts at 236, the centred position. It edits
     * the frame's rect in place through the shared reference.
     */
    private void updateCropRect() {
        if (frameView == null) {
            return;
        }

        computeImageRect();
        int cropWidth = cropRect.width();
        int cropHeight = cropRect.height();

        if ((float) cropWidth / cropHeight > aspectRatio) {
            cropWidth = (int) (cropHeight * aspectRatio);
        } else {
            cropHeight = (int) (cropWidth / aspectRatio);
        }
        int top = (getMeasuredHeight() - cropHeight - frameView.getMinBtnWidth()) / 2;
        int left = (getMeasuredWidth() - cropWidth - frameView.getMinBtnWidth()) / 2;

        frameView.getImageRect().set(left, top, left + cropWidth, top + cropHeight);
        frameView.setClipRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
    }

    /**
     * Fits the drawable inside the view, keeping its aspect. For example, a 2000x1500 drawable in
     * a 1080x1920 view is wider, so it gets 1080x810 and a top of (1920-810)/2 = 555.
     */
    private void computeImageRect() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Rect imageRect = getDrawable().getBounds();
        int drawableWidth = imageRect.width();
        int drawableHeight = imageRect.height();

        int left, top, right, bottom;

        if (drawableWidth / (float) drawableHeight > width / (float) height) {
            right = width;
            bottom = (int) ((float) (drawableHeight * width) / (float) drawableWidth);
        } else {
            bottom = height;
            right = (int) ((float) drawableWidth * height / (float) drawableHeight);
        }

        left = (width - right) / 2;
        top = (height - bottom) / 2;
        cropRect.set(left, top, right + left, bottom + top);
    }

    public CropImageView(Context context) {
        super(context);
        setupView();
    }

    /**
     * Each call builds a new frame and replaces the previous one with all its state. A
     * non-positive width or height selects free resizing.
     */
    public void setImageSize(int ratioWidth, int ratioHeight) {
        frameView = new CropFrameView(getContext());
        Rect imageRect = new Rect();

        frameView.setVisibleHandles(3);
        frameView.setImageRect(imageRect);

        if (ratioWidth > 0 && ratioHeight > 0) {
            aspectRatio = ratioWidth / (float) ratioHeight;
            frameView.setForcedRatio(aspectRatio);
        } else {
            aspectRatio = 1.0;
            frameView.setForcedRatio(-1.0);
        }

        // The rect is filled in place first, then the frame is measured so its size follows it.
        updateCropRect();
        frameView.measure(0, 0);
    }

    @Override
    public boolean onScale(MultiTouchGestureDetector detector) {
        frameView.onScale(detector);
        postInvalidate();
        return false;
    }

    /**
     * Needs setImageSize to have run, since it uses frameView without a null check.
     */
    public void updateImageSize(int ratioWidth, int ratioHeight) {
        if (ratioWidth > 0 && ratioHeight > 0) {
            aspectRatio = ratioWidth / (float) ratioHeight;
            frameView.setForcedRatio(aspectRatio);
        } else {
            aspectRatio = 1.0;
            frameView.setForcedRatio(-1.0);
        }
        updateCropRect();
        frameView.measure(0, 0);
        postInvalidate();
    }

    @Override
    public boolean onMove(MultiTouchGestureDetector detector) {
        frameView.onMove(detector);
        postInvalidate();
        return true;
    }

    /**
     * Rotation gestures are not forwarded, so the frame keeps its angle here.
     */
    @Override
    public boolean onRotate(MultiTouchGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onGestureCancel(MultiTouchGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onGestureBegin(MultiTouchGestureDetector detector) {
        return frameView.onGestureBegin(detector);
    }

    @Override
    public void onGestureEnd(MultiTouchGestureDetector detector) {
    }

    /**
     * Maps the frame rect from view pixels to bitmap pixels. The ratio is bitmap width over
     * displayed width, e.g. 2000/1080 ≈ 1.85. The base adds half a button because the border is
     * drawn inset by that much.
     */
    public Bitmap getCropedImage() {
        // Throws ClassCastException unless the drawable is a BitmapDrawable.
        Bitmap sourceBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Rect imageRect = frameView.getImageRect();

        int baseX = imageRect.left + frameView.getMinBtnWidth() / 2;
        int baseY = imageRect.top + frameView.getMinBtnWidth() / 2;
        int outWidth = imageRect.width();
        int outHeight = imageRect.height();

        // One ratio from the width serves both axes because computeImageRect keeps the bitmap's
        // aspect. For example, with cropRect left 0 and width 1080, a frame left of 100 and
        // minBtnWidth 90, baseX is 145 and cropLeft is 268.
        double ratio = sourceBitmap.getWidth() / (float) cropRect.width();

        int cropLeft = (int) ((baseX - cropRect.left) * ratio);
        int cropTop = (int) ((baseY - cropRect.top) * ratio);
        int cropWidth = (int) (outWidth * ratio);
        int cropHeight = (int) (outHeight * ratio);
        // Clamp the origin to the bitmap bounds.

        cropLeft = Math.max(0, Math.min(cropLeft, sourceBitmap.getWidth()));
        cropTop = Math.max(0, Math.min(cropTop, sourceBitmap.getHeight()));

        // The size is not reduced to fit, so the method returns null whenever the clamped origin
        // plus the size overruns the bitmap.
        if (cropLeft + cropWidth <= sourceBitmap.getWidth() && cropTop + cropHeight <= sourceBitmap.getHeight()) {
            return Bitmap.createBitmap(sourceBitmap, cropLeft, cropTop, cropWidth, cropHeight);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();

        Rect imageRect = frameView.getImageRect();

        // Four strips dim the area above, below, left of and right of the border, each offset by
        // half a button to match the inset border.
        canvas.drawRect(0f, 0f, getMeasuredWidth(), imageRect.top + frameView.getMinBtnWidth() / 2, dimPaint);
        canvas.drawRect(0f, imageRect.bottom + frameView.getMinBtnWidth() / 2, getMeasuredWidth(), getMeasuredHeight(), dimPaint);
        canvas.drawRect(0f, imageRect.top + frameView.getMinBtnWidth() / 2, imageRect.left + frameView.getMinBtnWidth() / 2, imageRect.bottom + frameView.getMinBtnWidth() / 2, dimPaint);
        canvas.drawRect(imageRect.right + frameView.getMinBtnWidth() / 2, imageRect.top + frameView.getMinBtnWidth() / 2, getMeasuredWidth(), imageRect.bottom + frameView.getMinBtnWidth() / 2, dimPaint);

        // The frame draws at its own origin, so the canvas is moved to the frame's top-left first.
        canvas.translate(imageRect.left, imageRect.top);
        frameView.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass recentres the frame at the ratio, replacing any position or size the
        // user set.
        updateCropRect();

        if (frameView != null) {
            frameView.measure(0, 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch is passed to the detector, which calls the gesture methods above.
        return detector.onTouchEvent(motionEvent);
    }
}
