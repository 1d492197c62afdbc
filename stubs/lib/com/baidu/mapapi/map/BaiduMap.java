// Stand-in for the Baidu map SDK's BaiduMap: the controller of a MapView. It keeps the map
// status, the overlays, the marker click listener and the shown info window; MapView draws and
// lays them out and passes taps back here.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {

	final MapView view;
	MapStatus status = new MapStatus.Builder().build();
	final List<Overlay> overlays = new ArrayList<Overlay>();
	OnMarkerClickListener markerClickListener;
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	private final Projection projection = new Projection(this);

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * Only stored; no location layer is ever drawn, unlike the SDK's.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Adds an overlay; for MarkerOptions the result is a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	/** Shows the window on the map, replacing the one shown before. */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
		}
		infoWindow = window;
		view.addInfoWindowView(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		changed();
	}

	public Projection getProjection() {
		return projection;
	}

	/** Redraws markers and places the info window again after a change. */
	void changed() {
		view.requestLayout();
		view.invalidate();
	}

	public interface OnMarkerClickListener {
		/** Returns true when the click was handled. */
		boolean onMarkerClick(Marker marker);
	}
}
