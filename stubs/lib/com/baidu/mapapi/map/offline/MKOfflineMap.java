// Stand-in for the Baidu map SDK's MKOfflineMap (offline map packages). This stand-in draws no
// map tiles, so there are no offline packages to import: importOfflineData finds none.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {

	public boolean init(MKOfflineMapListener listener) {
		return true;
	}

	/** Imports the offline packages found on the SD card and returns how many were imported. */
	public int importOfflineData() {
		return 0;
	}
}
