// Stand-in for the Baidu map SDK's PoiInfo (a point of interest from a POI search). The app only
// names the type in POIList and reads none of its fields, so it has none here.
package com.baidu.mapapi.search.core;

public class PoiInfo {
}
