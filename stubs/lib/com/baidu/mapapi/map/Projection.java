// Stand-in for the Baidu map SDK's Projection: converts between map positions and MapView pixels.
// A simple linear projection: the map status target sits at the view's centre, and a zoom level z
// shows 2^(18 - z) metres per pixel (one degree of latitude taken as 111320 m, a degree of
// longitude shrunk by the cosine of the target's latitude); y grows southwards.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private static final double METERS_PER_DEGREE = 111320.0;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng position) {
		MapStatus status = map.status;
		double pxPerDegLat = METERS_PER_DEGREE / metersPerPixel(status);
		double pxPerDegLng = pxPerDegLat * Math.cos(Math.toRadians(status.target.latitude));
		double x = map.view.getWidth() / 2.0 + (position.longitude - status.target.longitude) * pxPerDegLng;
		double y = map.view.getHeight() / 2.0 - (position.latitude - status.target.latitude) * pxPerDegLat;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.status;
		double pxPerDegLat = METERS_PER_DEGREE / metersPerPixel(status);
		double pxPerDegLng = pxPerDegLat * Math.cos(Math.toRadians(status.target.latitude));
		double lat = status.target.latitude - (point.y - map.view.getHeight() / 2.0) / pxPerDegLat;
		double lng = status.target.longitude + (point.x - map.view.getWidth() / 2.0) / pxPerDegLng;
		return new LatLng(lat, lng);
	}

	private static double metersPerPixel(MapStatus status) {
		return Math.pow(2, 18 - status.zoom);
	}
}
