// Stand-in for the Baidu map SDK's MapView. The real view renders map tiles natively; this one
// draws a plain background with the markers' icons at their projected points, shows the info
// window view over the map, and reports a tap on a marker to the BaiduMap's listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

	/** Size of the box drawn and tapped for a marker whose icon cannot be drawn. */
	private static final int DEFAULT_ICON_SIZE = 24;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing renders in the background here, so there is nothing to pause or resume. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Releases the map: overlays, listener and info window are dropped. */
	public void onDestroy() {
		map.hideInfoWindow();
		map.overlays.clear();
		map.markerClickListener = null;
		invalidate();
	}

	void addInfoWindowView(final InfoWindow window) {
		if (window.listener != null) {
			window.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (window != null && window.view.getParent() == this) {
			// The window's bottom centre sits on its position.
			Point p = map.getProjection().toScreenLocation(window.position);
			int w = window.view.getMeasuredWidth();
			int h = window.view.getMeasuredHeight();
			window.view.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFE9E5DC);
		for (Marker marker : markersByZ()) {
			Rect bounds = bounds(marker);
			Bitmap icon = icon(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, null, bounds, paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), DEFAULT_ICON_SIZE / 2f, paint);
			}
		}
	}

	/**
	 * Drag and pinch are not handled, so the map never pans or zooms by touch, unlike the SDK's
	 * view; every tap is consumed, whether or not it hits a marker.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			List<Marker> markers = markersByZ();
			// The top-most marker under the finger gets the tap.
			for (int i = markers.size() - 1; i >= 0; i--) {
				Marker marker = markers.get(i);
				if (bounds(marker).contains((int) event.getX(), (int) event.getY())) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
					return true;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Markers in drawing order: by zIndex, then in the order they were added. */
	private List<Marker> markersByZ() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).position != null) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return markers;
	}

	/** The icon's screen rectangle, anchored at its bottom centre on the marker's position. */
	private Rect bounds(Marker marker) {
		Point p = map.getProjection().toScreenLocation(marker.position);
		Bitmap icon = icon(marker);
		int w = icon != null ? icon.getWidth() : DEFAULT_ICON_SIZE;
		int h = icon != null ? icon.getHeight() : DEFAULT_ICON_SIZE;
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	private Bitmap icon(Marker marker) {
		BitmapDescriptor descriptor = marker.icon;
		if (descriptor == null) {
			return null;
		}
		if (descriptor.bitmap == null) {
			descriptor.bitmap = BitmapFactory.decodeResource(getResources(), descriptor.resId);
		}
		return descriptor.bitmap;
	}
}
