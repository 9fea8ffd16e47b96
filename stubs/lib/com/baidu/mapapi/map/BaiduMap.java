// Stand-in for the Baidu map SDK (a renderer and remote search): the map behind a MapView. It keeps
// its status and overlays; touches on the MapView go to the touch listener; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.location.DevicePosition;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView view;
	private LatLng target = new LatLng(DevicePosition.latitude(), DevicePosition.longitude());
	private float zoom = 12f;
	private OnMapTouchListener touchListener;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status.target != null) {
			target = update.status.target;
		}
		if (update.status.zoom >= 0) {
			zoom = update.status.zoom;
		}
	}

	// no animation: the change is made at once
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, new Point(view.getWidth() / 2, view.getHeight() / 2), zoom);
	}

	// one kind of map only
	public void setMapType(int type) {
	}

	public void setPadding(int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	void onTouch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}

	// no "my location" dot is drawn
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * The data is dropped here; the SDK would move its location dot with it.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	// stand-in only: the overlays added so far, in order (for tests)
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}
