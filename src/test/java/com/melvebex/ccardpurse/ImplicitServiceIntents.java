package com.melvebex.ccardpurse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.Intent;
import android.os.Build;

/**
 * Android refuses an implicit service Intent only for apps targeting Lollipop or later; Robolectric refuses it
 * always. This shadow applies Android's rule, so the welcome screen of this app (targetSdkVersion 19) can start
 * its location service by action as it does on a device. Use with {@code @Config(shadows = ImplicitServiceIntents.class)}.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitServiceIntents extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// Below Lollipop (API 21) the check is skipped, so an intent carrying only an action can
		// start a service. From 21 on it is refused, as Robolectric does by default.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
