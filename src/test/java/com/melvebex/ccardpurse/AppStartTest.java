package com.melvebex.ccardpurse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.melvebex.ccardpurse.application.MyApplication;

/** The app process starts under the manifest and loads the stored user. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void processStartLoadsStoredUser() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("-1", MyApplication.UserName);
		app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("UserName", "lisi")
				.putString("UserId", "7").putString("AppsLock", "01258").commit();
		app.onCreate();
		assertEquals("lisi", MyApplication.UserName);
		assertEquals("7", MyApplication.UserId);
		assertEquals("01258", MyApplication.mPatternDrawLookupRecorder);
	}
}
