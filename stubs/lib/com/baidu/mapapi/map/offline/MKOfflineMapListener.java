// Stand-in for the Baidu map SDK's MKOfflineMapListener: told about offline-map package changes.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
