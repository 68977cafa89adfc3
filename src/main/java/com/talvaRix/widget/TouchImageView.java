/*
 * Shows its drawable through an image matrix. resetZoom fits and centres the drawable on each new
 * drawable or size. The scale detector multiplies the zoom around the fingers' focus, clamped
 * between 1 and maxZoom, and a one-finger move pans while zoomed. After each change
 * keepWithinImage maps the drawable's bounds through the matrix and shifts them so no gap opens at
 * an edge the image overflows.
 */
package com.talvaRix.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a two-finger pinch zooms, from the image fitted in the view up to the max
 * zoom, and that a drag pans while zoomed, always within the image.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	/**
	 * Zoom relative to the fitted scale, not the matrix's own scale; 1 means fitted.
	 */
	private float zoom = 1f;
	private float maxZoom = 3f;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// For example zoom 2.5 with factor 1.5 asks for 3.75, clamped to 3, so the
						// matrix scales only by 3 / 2.5 = 1.2.
						float newZoom = Math.max(1f,
								Math.min(maxZoom, zoom * detector.getScaleFactor()));
						float factor = newZoom / zoom;
						zoom = newZoom;
						matrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						keepWithinImage();
						return true;
					}
				});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/** Back to the whole image fitted in the view. */
	public void resetZoom() {
		zoom = 1f;
		Drawable drawable = getDrawable();
		// zoom is reset above even when this returns; with no size yet, onSizeChanged calls again
		// once the view is laid out.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0)
			return;
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
				(getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger outside a pinch; at zoom 1 the image fits, so there is
			// nothing to pan.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepWithinImage();
			}
			// Updated on every move, panned or not, so a pan after a pinch starts from where the
			// finger is now.
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}

	/** Centres the image on an axis where it fits the view, else keeps the view inside it. */
	private void keepWithinImage() {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
				shift(bounds.top, bounds.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, float viewSize) {
		// A fitting image is centred: start 0, end 80 in a 100 view gives (100 - 80 - 0) / 2 = 10.
		// An overflowing one loses its gap: start 20 gives -20, and end 950 in a 1000 view gives
		// 50.
		if (end - start <= viewSize)
			return (viewSize - end - start) / 2;
		if (start > 0)
			return -start;
		if (end < viewSize)
			return viewSize - end;
		return 0;
	}
}
