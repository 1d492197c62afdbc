/*
 * Hands out one NearbyListFragment per tab position and caches each in a static map, so repeated
 * calls for a tab return the same instance with refreshed coordinates.
 */
package com.melvebex.ccardpurse.base;

import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.fragment.activity.NearbyListFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
	public static final int TAB_CAR = 0;
	public static final int TAB_FOOD = 1;
	public static final int TAB_HOTAL = 2;
	public static final int TAB_KTV = 3;

	/**
	 * Static, so cached fragments live as long as the class is loaded, keyed by tab position 0 to
	 * 3.
	 */
	private static Map<Integer, NearbyListFragment> mFragmentMap = new HashMap<Integer, NearbyListFragment>();

	/**
	 * A cached fragment gets the current URLS.lat and URLS.lng in its arguments each time it is handed out.
	 */
	public static NearbyListFragment createFragment(int position) {
		NearbyListFragment baseFragment = mFragmentMap.get(position);
		if (null == baseFragment) {
			// Tab positions 0 to 3 map to type codes 1 to 4. For example, TAB_FOOD (1) builds
			// newInstance(2, lat, lng).
			switch (position) {
			case TAB_CAR:
				baseFragment = NearbyListFragment.newInstance(1, URLS.lat, URLS.lng);
				break;
			case TAB_FOOD:
				baseFragment = NearbyListFragment.newInstance(2, URLS.lat, URLS.lng);
				break;
			case TAB_HOTAL:
				baseFragment = NearbyListFragment.newInstance(3, URLS.lat, URLS.lng);
				break;
			case TAB_KTV:
				baseFragment = NearbyListFragment.newInstance(4, URLS.lat, URLS.lng);
				break;
			// Any other position leaves baseFragment null; that null is stored and returned, and
			// later calls for it take this same path.
			default:
				break;
			}
			mFragmentMap.put(position, baseFragment);
		} else {
			// Writes into the fragment's existing arguments under "lat" and "lng", so
			// getArguments() must be non-null for a cached fragment.
			baseFragment.getArguments().putDouble("lat", URLS.lat);
			baseFragment.getArguments().putDouble("lng", URLS.lng);
		}
		return baseFragment;
	}
}
