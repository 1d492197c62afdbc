/*
 * Checks that SlideShowViewIndex loads banner data from the backend into its ViewPager, saves the
 * raw JSON in MyApplication.sp under "shouyeJson", and builds the same pager from that saved JSON.
 */
package com.melvebex.ccardpurse.mView;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.ViewPager;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;

/** The banner: fetched from the backend stand-in, shown, stored, and shown again from the store. */
@RunWith(RobolectricTestRunner.class)
public class SlideShowViewIndexTest {

	@Test
	public void fetchesShowsAndStoresTheBanners() throws Exception {
		TestBackend.start();
		final SlideShowViewIndex banner = new SlideShowViewIndex(RuntimeEnvironment.getApplication());
		AjaxParams params = new AjaxParams();
		params.put("classid", "228");
		params.put("token", "YOUR_API_TOKEN");
		// setData sends the request asynchronously and the view fills itself once the answer
		// arrives.
		banner.setData(params, "http://203.0.113.1//Home/api/car_image");
		TestBackend.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The JSON is saved once the answer is handled, so its presence is the signal that
				// the pager has been filled.
				return MyApplication.sp.getString("shouyeJson", null) != null;
			}
		});
		// The backend returns three banners, so the adapter holds three pages.
		assertEquals(3, ((ViewPager) banner.findViewById(R.id.viewPager)).getAdapter().getCount());

		SlideShowViewIndex again = new SlideShowViewIndex(RuntimeEnvironment.getApplication());
		// A second view fed only the saved string must come out with the same three pages, without
		// any request.
		again.parseJson(MyApplication.sp.getString("shouyeJson", null));
		assertEquals(3, ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter().getCount());
	}
}
