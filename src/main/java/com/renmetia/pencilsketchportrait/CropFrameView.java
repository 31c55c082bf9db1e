/*
 * Draws a rotatable crop frame with edge handles and edits it from gestures; CropImageView paints
 * it on its own canvas and forwards gestures to it. onGestureBegin saves the frame rect, angle and
 * inverse rotation, then hit-tests the touch point to pick a region. onMove then either resizes
 * the frame evenly from an edge handle or moves and scales the whole frame, working from the saved
 * state and keeping the border inside clipRect. imageRect is shared by reference with
 * CropImageView, and after each change measure(0, 0) rebuilds the measured size and the inverse
 * matrix that onDraw and the next hit test use.
 */
package com.renmetia.pencilsketchportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.amber.moore.sketch.R;
import com.multitouch.gesture.detector.MultiTouchGestureDetector;
import com.multitouch.gesture.detector.OnMultiTouchGestureListener;

public class CropFrameView extends View implements View.OnTouchListener, OnMultiTouchGestureListener {
    private Paint borderPaint;
    /**
     * Width-to-height ratio held while an edge is dragged; zero or negative (CropImageView passes
     * -1) lets each axis resize on its own.
     */
    private double forcedRatio;
    private Bitmap reverseBitmap;
    private Bitmap reverseVerticalBitmap;
    /**
     * Frame position in CropImageView's coordinates; the visible border sits minBtnWidth/2 right
     * of and below its left and top, and spans its width and height.
     */
    private Rect imageRect;
    private Paint bitmapPaint;
    /**
     * Bounds the border must stay inside; CropImageView sets it to the displayed image area.
     */
    private Rect clipRect;
    private DisplayMetrics displayMetrics;
    /**
     * Rotation in degrees applied about the frame centre in onDraw; startDegrees and startRect
     * hold the state from gesture begin, so repeated callbacks compute from that base and do not
     * compound.
     */
    private int degrees;
    private int startDegrees;
    private Rect startRect;
    /**
     * Chosen once per gesture in onGestureBegin; it stays in force until the next begin.
     */
    private TouchRegion touchRegion = TouchRegion.NONE;

    /**
     * Bit mask for onDraw: 1 shows the top and bottom handles and 2 the left and right ones; 255
     * sets both bits.
     */
    private int visibleHandles = 255;
    /**
     * boundsWidth is the edge-handle hit size and minBtnWidth the corner-button and icon size,
     * both in pixels from loadBitmaps.
     */
    private int boundsWidth;
    private int minBtnWidth;
    private Matrix touchMatrix;
    /**
     * Rotation by -degrees about the frame centre, rebuilt in onMeasure; it maps a parent-space
     * point back into the unrotated frame.
     */
    private Matrix inverseMatrix;

    /**
     * coords are unrotated and local to the frame, with the origin at its top-left including the
     * margin. The corner squares are tested first, so they win over the edge handles when the
     * frame is small. For example, with a 590x590 frame, minBtnWidth 90 and boundsWidth 96, the
     * point (295, 40) misses every corner, but it lies in x 247..343 and y 0..96, so it gives
     * TOPBOUNDS.
     */
    private TouchRegion hitTest(float[] coords) {
        TouchRegion currentTouchRegion;
        // The top-left test is nested so that a point in the left column but below the first
        // button falls through to the remaining checks.
        if (coords[0] > 0.0f && coords[0] < minBtnWidth && coords[1] > 0.0f) {
            if (coords[1] < minBtnWidth) {
                currentTouchRegion = TouchRegion.DELETE_BTN;
                return currentTouchRegion;
            }
        }
        if (coords[0] > getMeasuredWidth() - minBtnWidth && coords[0] < getMeasuredWidth() && coords[1] > 0.0f && coords[1] < minBtnWidth) {
            currentTouchRegion = TouchRegion.CONFIRM_BTN;
        } else if (coords[0] > getMeasuredWidth() - minBtnWidth && coords[0] < getMeasuredWidth() && coords[1] > getMeasuredHeight() - minBtnWidth && coords[1] < getMeasuredHeight()) {
            currentTouchRegion = TouchRegion.RESIZE_BTN;
        } else if (coords[0] > 0.0f && coords[0] < minBtnWidth && coords[1] > getMeasuredHeight() - minBtnWidth && coords[1] < getMeasuredHeight()) {
            return TouchRegion.FLIP_BTN;
        } else {
            if (coords[0] > (getMeasuredWidth() / 2) - (boundsWidth / 2) && coords[0] < (getMeasuredWidth() / 2) + (boundsWidth / 2) && coords[1] > 0.0f && coords[1] < boundsWidth) {
                return TouchRegion.TOPBOUNDS;
            }
            if (coords[0] > (getMeasuredWidth() / 2) - (boundsWidth / 2) && coords[0] < (getMeasuredWidth() / 2) + (boundsWidth / 2) && coords[1] > getMeasuredHeight() - boundsWidth && coords[1] < getMeasuredHeight()) {
                return TouchRegion.BOTTOMBOUNDS;
            }
            if (coords[0] > 0.0f && coords[0] < boundsWidth && coords[1] > (getMeasuredHeight() / 2) - (boundsWidth / 2) && coords[1] < (getMeasuredHeight() / 2) + (boundsWidth / 2)) {
                return TouchRegion.LEFTBOUNDS;
            }
            // Inverted test: anything outside the right-edge square ends as NONE.
            if (coords[0] <= getMeasuredWidth() - boundsWidth || coords[0] >= getMeasuredWidth() || coords[1] <= (getMeasuredHeight() / 2) - (boundsWidth / 2) || coords[1] >= (getMeasuredHeight() / 2) + (boundsWidth / 2)) {
                currentTouchRegion = TouchRegion.NONE;
            } else {
                currentTouchRegion = TouchRegion.RIGHTBOUNDS;
            }
        }
        return currentTouchRegion;
    }

    private void loadBitmaps() {
        // The casts throw ClassCastException unless both resources load as BitmapDrawable; reverse
        // is used for the left and right handles and reverse_vertical for the top and bottom ones.
        reverseVerticalBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.reverse_vertical)).getBitmap();
        reverseBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.reverse)).getBitmap();

        displayMetrics = getContext().getResources().getDisplayMetrics();
        // 30dp buttons and 32dp handles, converted to pixels for this display.
        minBtnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, displayMetrics);
        boundsWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, displayMetrics);
    }

    /**
     * Also registers the touch listener and creates inverseMatrix and clipRect, which setClipRect
     * and onMeasure need to exist.
     */
    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(3.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.argb(255, 109, 228, 235));

        bitmapPaint = null;

        setOnTouchListener(this);
        inverseMatrix = new Matrix();

        clipRect = new Rect();
    }

    /**
     * imageRect stays null until setImageRect is called, and onMeasure, onDraw and onScale all
     * dereference it.
     */
    public CropFrameView(Context context) {
        super(context);

        loadBitmaps();
        initPaints();
    }

    public void setVisibleHandles(int handles) {
        visibleHandles = handles;
    }

    /**
     * Copies the values into this view's own Rect rather than keeping the caller's.
     */
    public void setClipRect(int left, int top, int right, int bottom) {
        clipRect.set(left, top, right, bottom);
    }

    public void setForcedRatio(double ratio) {
        forcedRatio = ratio;
    }

    /**
     * Resizes evenly from startRect by the gesture's scale factor. For example, with a start width
     * of 400 and a scale of 1.25 the target is 500; if the current width is 400, each side moves
     * out by 50. Odd differences lose a pixel to integer division.
     */
    @Override
    public boolean onScale(MultiTouchGestureDetector detector) {
        float scale = detector.getScaleFactor();

        assert startRect != null;
        int width = (int) (startRect.width() * scale);
        int currentWidth = imageRect.width();
        imageRect.left -= (width - currentWidth) / 2;
        imageRect.right += (width - currentWidth) / 2;

        int height = (int) (startRect.height() * scale);
        int currentHeight = imageRect.height();
        imageRect.top -= (height - currentHeight) / 2;
        imageRect.bottom += (height - currentHeight) / 2;

        // Recomputes the measured size and inverse matrix from the changed rect.
        measure(0, 0);
        return true;
    }

    @Override
    public boolean onMove(MultiTouchGestureDetector detector) {
        float difX = detector.getFocusDeltaX();
        float difY = detector.getFocusDeltaY();
        float scale = detector.getScaleFactor();

        int ajustX;
        int ajustY;

        // With TouchRegion's declared order, this range covers exactly TOPBOUNDS through
        // RIGHTBOUNDS; reordering the enum changes which regions resize.
        if (touchRegion.ordinal() > TouchRegion.FLIP_BTN.ordinal() && touchRegion.ordinal() < TouchRegion.NONE.ordinal()) {
            double radians = Math.toRadians(degrees);
            double growthBound;
            double ajust;
            double ajustRatio;
            switch (touchRegion) {
                case TOPBOUNDS:
                case BOTTOMBOUNDS:
                    if (touchRegion == TouchRegion.BOTTOMBOUNDS) {
                        // Projects the finger delta onto the frame's rotated vertical axis, which
                        // is (-sin, cos) for the bottom edge and its negative for the top, so a
                        // drag along the edge's normal counts and a drag along the edge does not.
                        ajust = difY * Math.cos(radians) - Math.sin(radians) * difX;
                    } else {
                        ajust = difX * Math.sin(radians) - Math.cos(radians) * difY;
                    }
                    // ajust is the growth per side, so both edges move and the height changes by
                    // 2*ajust. For example, with a clip height of 1000 and a start height of 600
                    // the cap is 200; a projection of 250 becomes 200 and the height becomes 1000.
                    // The lower bound keeps the height at least minBtnWidth + boundsWidth.
                    growthBound = (clipRect.height() - startRect.height()) / 2;
                    if (forcedRatio > 0.0d) {
                        // With a forced ratio, width grows by forcedRatio*ajust per side, so
                        // growth is also capped by the horizontal room divided by the ratio and
                        // floored by the minimum width scaled the same way.
                        ajust = Math.max(Math.max(Math.min(growthBound, Math.min(ajust, (clipRect.width() - startRect.width()) / 2 / forcedRatio)),
                                -(startRect.height() - minBtnWidth - boundsWidth) / 2), -(startRect.width() - minBtnWidth - boundsWidth) / 2 / forcedRatio);
                        ajustRatio = forcedRatio * ajust;
                        imageRect.top = startRect.top - ((int) ajust);
                        imageRect.bottom = ((int) ajust) + startRect.bottom;
                        imageRect.left = startRect.left - ((int) ajustRatio);
                        imageRect.right = startRect.right + ((int) ajustRatio);
                    } else {
                        ajust = Math.max(Math.min(growthBound, ajust), -(startRect.height() - minBtnWidth - boundsWidth) / 2);
                        imageRect.top = startRect.top - ((int) ajust);
                        imageRect.bottom = ((int) ajust) + startRect.bottom;
                    }
                    // Shifts the whole rect back without resizing. A left of clipRect.left -
                    // minBtnWidth/2 puts the border exactly on the clip edge because of the
                    // half-button inset; only one side per axis is corrected, with left and top
                    // tested first.
                    if (imageRect.left < clipRect.left - (minBtnWidth / 2)) {
                        ajustX = (clipRect.left - (minBtnWidth / 2)) - imageRect.left;
                        imageRect.left += ajustX;
                        imageRect.right += ajustX;
                    } else if (imageRect.right > clipRect.right - (minBtnWidth / 2)) {
                        ajustX = (imageRect.right - clipRect.right) + (minBtnWidth / 2);
                        imageRect.left -= ajustX;
                        imageRect.right -= ajustX;
                    }
                    if (imageRect.top < clipRect.top - (minBtnWidth / 2)) {
                        ajustY = (clipRect.top - (minBtnWidth / 2)) - imageRect.top;
                        imageRect.top += ajustY;
                        imageRect.bottom += ajustY;
                        break;
                    } else if (imageRect.bottom > clipRect.bottom - (minBtnWidth / 2)) {
                        ajustY = (imageRect.bottom - clipRect.bottom) + (minBtnWidth / 2);
                        imageRect.top -= ajustY;
                        imageRect.bottom -= ajustY;
                        break;
                    }
                    break;
                case LEFTBOUNDS:
                case RIGHTBOUNDS:
                    if (touchRegion == TouchRegion.RIGHTBOUNDS) {
                        // Projection onto the frame's rotated horizontal axis (cos, sin) for the
                        // right edge, and its negative for the left.
                        ajust = difX * Math.cos(radians) + Math.sin(radians) * difY;
                    } else {
                        ajust = (-difX) * Math.cos(radians) - Math.sin(radians) * difY;
                    }
                    // Same per-side growth rule as the vertical case, applied to widths. With a
                    // forced ratio the height changes by ajust/forcedRatio per side.
                    growthBound = (clipRect.width() - startRect.width()) / 2;
                    if (forcedRatio > 0.0d) {
                        ajust = Math.max(Math.max(Math.min(growthBound, Math.min(ajust, (clipRect.height() - startRect.height()) / 2 * forcedRatio)),
                                -(startRect.width() - minBtnWidth - boundsWidth) / 2), -(startRect.height() - minBtnWidth - boundsWidth) / 2 * forcedRatio);
                        ajustRatio = ajust / forcedRatio;
                        imageRect.left = startRect.left - ((int) ajust);
                        imageRect.right = ((int) ajust) + startRect.right;
                        imageRect.top = startRect.top - ((int) ajustRatio);
                        imageRect.bottom = startRect.bottom + ((int) ajustRatio);
                    } else {
                        ajust = Math.max(Math.min(growthBound, ajust), -(startRect.width() - minBtnWidth - boundsWidth) / 2);
                        imageRect.left = startRect.left - ((int) ajust);
                        imageRect.right = ((int) ajust) + startRect.right;
                    }
                    if (imageRect.left < clipRect.left - (minBtnWidth / 2)) {
                        ajustX = (clipRect.left - (minBtnWidth / 2)) - imageRect.left;
                        imageRect.left += ajustX;
                        imageRect.right += ajustX;
                    } else if (imageRect.right > clipRect.right - (minBtnWidth / 2)) {
                        ajustX = (imageRect.right - clipRect.right) + (minBtnWidth / 2);
                        imageRect.left -= ajustX;
                        imageRect.right -= ajustX;
                    }
                    if (imageRect.top < clipRect.top - (minBtnWidth / 2)) {
                        ajustY = (clipRect.top - (minBtnWidth / 2)) - imageRect.top;
                        imageRect.top += ajustY;
                        imageRect.bottom += ajustY;
                        break;
                    } else if (imageRect.bottom > clipRect.bottom - (minBtnWidth / 2)) {
                        ajustY = (imageRect.bottom - clipRect.bottom) + (minBtnWidth / 2);
                        imageRect.top -= ajustY;
                        imageRect.bottom -= ajustY;
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else if (startRect == null) {
            return true;
        } else {
            assert imageRect != null;
            // Moves the frame, and scales it on a pinch, from the saved rect: difX and difY are
            // added to startRect as the offset since begin. For example, with a start width of 400
            // and a scale of 1.5, ajustX is 100, so each side moves out by 100 in addition to the
            // translation.
            ajustX = (int) ((startRect.width() * (scale - 1.0f)) / 2.0f);
            ajustY = (int) ((startRect.height() * (scale - 1.0f)) / 2.0f);
            int left = (startRect.left + ((int) difX)) - ajustX;
            int top = (startRect.top + ((int) difY)) - ajustY;
            int right = (((int) difX) + startRect.right) + ajustX;
            int bottom = (((int) difY) + startRect.bottom) + ajustY;
            // Slides the moved rect back inside the clip, keeping its size, with the same
            // half-button allowance as the edge drag.
            if (left < clipRect.left - (minBtnWidth / 2)) {
                right += (clipRect.left - (minBtnWidth / 2)) - left;
                left = clipRect.left - (minBtnWidth / 2);
            } else if (right > clipRect.right - (minBtnWidth / 2)) {
                left -= right - (clipRect.right - (minBtnWidth / 2));
                right = clipRect.right - (minBtnWidth / 2);
            }
            if (top < clipRect.top - (minBtnWidth / 2)) {
                bottom += (clipRect.top - (minBtnWidth / 2)) - top;
                top = clipRect.top - (minBtnWidth / 2);
            } else if (bottom > clipRect.bottom - (minBtnWidth / 2)) {
                top -= bottom - (clipRect.bottom - (minBtnWidth / 2));
                bottom = clipRect.bottom - (minBtnWidth / 2);
            }
            imageRect.set(left, top, right, bottom);
        }

        measure(0, 0);
        postInvalidate();
        return true;
    }

    @Override
    public boolean onRotate(MultiTouchGestureDetector detector) {
        // The angle is the start angle plus the gesture's rotation delta, so it does not build up
        // across callbacks.
        setDegrees(((int) detector.getRotationDelta()) + startDegrees);
        measure(0, 0);
        return true;
    }

    @Override
    public boolean onGestureCancel(MultiTouchGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onGestureBegin(MultiTouchGestureDetector detector) {
        // Saves the matrix built at the last measure, together with the rect and angle; onMove and
        // onRotate compute only from these copies.
        touchMatrix = new Matrix(inverseMatrix);
        startRect = new Rect(imageRect);
        startDegrees = degrees;
        PointF middleTouchPoint = detector.getFocusPoint();
        assert touchMatrix != null;
        float[] coords = new float[]{middleTouchPoint.x, middleTouchPoint.y};
        // Undoing the rotation about the frame centre and then subtracting the frame origin gives
        // the frame-local point that hitTest expects.
        touchMatrix.mapPoints(coords);
        coords[0] = coords[0] - startRect.left;
        coords[1] = coords[1] - startRect.top;
        touchRegion = hitTest(coords);
        return false;
    }

    @Override
    public void onGestureEnd(MultiTouchGestureDetector detector) {
    }

    public int getDegrees() {
        return degrees;
    }

    public Rect getImageRect() {
        return imageRect;
    }

    /**
     * The rect is kept by reference. CropImageView edits it in place through getImageRect.
     */
    public void setImageRect(Rect imageRect) {
        this.imageRect = imageRect;
        requestLayout();
    }

    public int getMinBtnWidth() {
        return minBtnWidth;
    }

    /**
     * Returns the border rect in parent coordinates. For example, with imageRect (100, 200, 600,
     * 700) and a measured size of 590, left = 100 + 295 - 250 = 145, which is imageRect shifted by
     * minBtnWidth/2. Below the minimum frame size the shift is larger.
     */
    public Rect getRealImageRegion() {
        int left = this.imageRect.left + (getMeasuredWidth() / 2) - (this.imageRect.width() / 2);
        int top = this.imageRect.top + (getMeasuredHeight() / 2) - (this.imageRect.height() / 2);
        return new Rect(left, top, this.imageRect.width() + left, this.imageRect.height() + top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();

        // Rotates about the frame centre; CropImageView has already translated the canvas to
        // imageRect's top-left.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.rotate(degrees);
        canvas.translate(-(getMeasuredWidth() / 2), -(getMeasuredHeight() / 2));

        // Insetting by half a button leaves room for the handle icons that straddle the border.
        int offset = minBtnWidth / 2;
        canvas.drawRect(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset, borderPaint);

        int handleSave;
        // Bit 2 draws the left and right handles, vertically centred on the frame.
        if ((visibleHandles & 2) != 0) {
            handleSave = canvas.save();
            canvas.translate(0.0f, (getMeasuredHeight() / 2) - (boundsWidth / 2));
            // Scales the icon to a minBtnWidth square, for example a 60-pixel icon by 1.5 to 90,
            // whatever its source size.
            canvas.scale((float) minBtnWidth / reverseBitmap.getWidth(), (float) minBtnWidth / reverseBitmap.getHeight());
            canvas.drawBitmap(reverseBitmap, 0.0f, 0.0f, bitmapPaint);
            canvas.restoreToCount(handleSave);

            handleSave = canvas.save();
            // The right handle starts boundsWidth from the right edge, matching its hit box in
            // hitTest.
            canvas.translate(getMeasuredWidth() - boundsWidth, (getMeasuredHeight() / 2) - (boundsWidth / 2));
            canvas.scale((float) minBtnWidth / reverseBitmap.getWidth(), (float) minBtnWidth / reverseBitmap.getHeight());
            canvas.drawBitmap(reverseBitmap, 0.0f, 0.0f, bitmapPaint);
            canvas.restoreToCount(handleSave);
        }

        // Bit 1 draws the top and bottom handles, horizontally centred.
        if ((visibleHandles & 1) != 0) {
            handleSave = canvas.save();
            canvas.translate((getMeasuredWidth() / 2) - (boundsWidth / 2), 0.0f);
            canvas.scale((float) minBtnWidth / reverseVerticalBitmap.getWidth(), (float) minBtnWidth / reverseVerticalBitmap.getHeight());
            canvas.drawBitmap(reverseVerticalBitmap, 0.0f, 0.0f, bitmapPaint);
            canvas.restoreToCount(handleSave);

            handleSave = canvas.save();
            canvas.translate((getMeasuredWidth() / 2) - (boundsWidth / 2), getMeasuredHeight() - boundsWidth);
            canvas.scale((float) minBtnWidth / reverseVerticalBitmap.getWidth(), (float) minBtnWidth / reverseVerticalBitmap.getHeight());
            canvas.drawBitmap(reverseVerticalBitmap, 0.0f, 0.0f, bitmapPaint);
            canvas.restoreToCount(handleSave);
        }

        canvas.restoreToCount(save);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given specs are overridden, so measure(0, 0) is enough. The size is imageRect plus
        // one minBtnWidth, which gives a half-button margin on each side, with a minimum of
        // 2*minBtnWidth + boundsWidth. For example, with minBtnWidth 90 and boundsWidth 96, a
        // width of 500 gives 590 and a width of 150 gives 276.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(imageRect.width() < minBtnWidth + boundsWidth ? (minBtnWidth * 2) + boundsWidth : imageRect.width() + minBtnWidth,
                imageRect.height() < minBtnWidth + boundsWidth ? (minBtnWidth * 2) + boundsWidth : imageRect.height() + minBtnWidth);

        inverseMatrix.reset();
        // The pivot is the frame centre in parent coordinates, the same point onDraw rotates
        // about.
        inverseMatrix.setRotate(-degrees, imageRect.left + (getMeasuredWidth() / 2), imageRect.top + (getMeasuredHeight() / 2));
    }

    /**
     * Does not remeasure; the caller must call measure so that inverseMatrix picks up the new
     * angle.
     */
    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

	/**
	 * Returns false; the gesture callbacks are driven by CropImageView forwarding from its own
	 * detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
