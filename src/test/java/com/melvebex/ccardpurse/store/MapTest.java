/*
 * Checks the merchants' map with native graphics, so the drawn markers can be read back as pixels.
 * The test first posts to the local backend's nearby-list route to get the nearest merchant of
 * each of four kinds and hands the four to the map screen in the intent. It then renders the map
 * into a bitmap and, for each merchant, checks the marker colour under its point, taps the marker
 * and reads the info window. Finally it opens the menu dialog, checks the rows and the first
 * distance, and taps a row to open that merchant's detail.
 */
package com.melvebex.ccardpurse.store;

import static com.melvebex.ccardpurse.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.activity.LocationActivity;
import com.melvebex.ccardpurse.activity.NearbyActivity;
import com.melvebex.ccardpurse.domain.Merchant;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The merchants' map: a marker per merchant in its kind's colour, the info window of a tapped marker, the menu list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	/** The nearest merchant of a kind, as the stand-in's nearlist gives it to the nearby screen. */
	private static Merchant nearest(int classid) throws Exception {
		// Posts a form body with a fixed position and page 1; the first entry of the returned data
		// array is taken as the nearest merchant of that kind.
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.1//Home/api/nearlist").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("lat=39.63&lng=118.18&pageid=1&classid=" + classid).getBytes(StandardCharsets.UTF_8));
		}
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The response's data field is a JSON array string, which is parsed into Merchant objects.
		return JSON.parseArray(JSON.parseObject(body).getString("data"), Merchant.class).get(0);
	}

	/**
	 * A down and an up at the same point and time, which the map receives as a tap at that point.
	 */
	private static void touch(MapView map, Point p) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void markersInfoWindowsAndTheMenuListOpeningAMerchant() throws Exception {
		TestBackend.start();
		// The map screen reads the user's position from these statics.
		NearbyActivity.lat = 39.63;
		NearbyActivity.lng = 118.18;
		ArrayList<Merchant> all = new ArrayList<Merchant>();
		// Kinds are fetched in the order 4, 3, 2, 1, which is also the order the menu rows are
		// checked in below.
		for (int kind : new int[] { 4, 3, 2, 1 })
			all.add(nearest(kind));
		all.get(0).branch_name = null; // a merchant without a branch still shows its name
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra("allList", all)).setup().get();
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		// Marker colours indexed by merchant type; index 0 is a filler because the types used here
		// run from 1 to 4.
		int[] colours = { 0, 0xFFD32F2F, 0xFFF9A825, 0xFF2E7D32, 0xFF6A1B9A };
		for (Merchant m : all) {
			Point p = map.getMap().getProjection().toScreenLocation(new LatLng(m.latitude, m.longitude));
			p.y -= 12; // the middle of the 24-pixel icon standing on the merchant's point
			// Compared as hex strings, so a failing pixel shows both colours readably, labelled
			// with the merchant's name.
			assertEquals(m.name, Integer.toHexString(colours[m.type]), Integer.toHexString(shot.getPixel(p.x, p.y)));
			touch(map, p);
			// The info window for the tapped marker is the map's last child.
			ViewGroup window = (ViewGroup) map.getChildAt(map.getChildCount() - 1);
			assertEquals(m.name, ((TextView) window.getChildAt(0)).getText().toString());
			assertEquals(m.address, ((TextView) window.getChildAt(1)).getText().toString());
		}
		// Tapping the window closes it.
		map.getChildAt(map.getChildCount() - 1).performClick();
		// Closing the window removes it, which leaves the map with no children.
		assertEquals(0, map.getChildCount());

		tap(a.findViewById(R.id.iv_map_menu));
		// The menu dialog is added through the fragment manager and is not there at once, so the
		// test waits for its tag.
		TestBackend.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("MapMenu") != null);
		DialogFragment menu = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MapMenu");
		ListView rows = (ListView) menu.getDialog().findViewById(R.id.listView_map_menu);
		assertEquals("顺达汽修;唐山饭庄;凤凰大酒店;金曲KTV;", StoreTest.rows(rows, R.id.tv_map_menu_list_item_name));
		assertEquals("379m", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_map_menu_list_item_distance)).getText());
		// Position 1 is the second row, the food merchant; its detail should open and the menu
		// should no longer be showing.
		rows.performItemClick(null, 1, 1);
		TestBackend.idleUntil(() -> a.findViewById(R.id.tv_merchant_detail_name) != null
				&& ((TextView) a.findViewById(R.id.tv_merchant_detail_name)).getText().length() > 0);
		assertEquals("唐山饭庄", ((TextView) a.findViewById(R.id.tv_merchant_detail_name)).getText().toString());
		assertTrue(menu.getDialog() == null || !menu.getDialog().isShowing());
	}
}
