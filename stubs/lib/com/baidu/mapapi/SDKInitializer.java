// Stand-in for the Baidu map SDK's SDKInitializer. The real SDK starts its native map engine
// here; this stand-in has no engine (see MapView), so there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
