package com.evdevan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形（type 1，默认）或圆角矩形（type 2）的图片
 */
public class XCRoundImageView extends ImageView {
	/**
	 * Any type other than 2 draws the circle, so an unknown value falls back to it.
	 */
	private static final int TYPE_CIRCLE = 1;
	private static final int TYPE_ROUND = 2;

	private int mType = TYPE_CIRCLE;
	private float mBorderRadius;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		mType = type;
		invalidate();
	}

	/** 圆角半径，单位dp */
	public void setRoundBorderRadius(int radius) {
		mBorderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,
				getResources().getDisplayMetrics());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		if (mType == TYPE_ROUND) {
			mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
		} else {
			// The radius is half the shorter side, centred: a 200x100 view gets a circle of radius
			// 50 at (100, 50).
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
					Path.Direction.CW);
		}
		// Save and restore keep the clip from reaching anything drawn after this view's content.
		canvas.save();
		// The clip must be set before super.onDraw so the image is painted only inside the path.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
