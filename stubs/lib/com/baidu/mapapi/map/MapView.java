// Stand-in for the Baidu map SDK (a renderer and remote search): a plain View that draws no tiles,
// only a flat background, the markers' icons and, when enabled, the "my location" dot.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
		dot.setColor(Color.rgb(0x2B, 0x85, 0xE4));
	}

	public BaiduMap getMap() {
		return map;
	}

	// no zoom controls are drawn
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.setOnMapTouchListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker && ((Marker) overlay).icon != null) {
				Marker marker = (Marker) overlay;
				Point p = map.getProjection().toScreenLocation(marker.getPosition());
				Drawable icon = getContext().getDrawable(marker.icon.resourceId);
				// the icon's bottom centre is on the point
				icon.setBounds(p.x - icon.getIntrinsicWidth() / 2, p.y - icon.getIntrinsicHeight(),
						p.x + icon.getIntrinsicWidth() / 2, p.y);
				icon.draw(canvas);
			}
		}
		MyLocationData here = map.shownLocation();
		if (here != null) {
			Point p = map.getProjection().toScreenLocation(new LatLng(here.latitude, here.longitude));
			canvas.drawCircle(p.x, p.y, 12f, dot);
		}
	}
}
