// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon. It keeps the drawable
// resource; MapView decodes it the first time it draws the icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final int resId;
	Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
