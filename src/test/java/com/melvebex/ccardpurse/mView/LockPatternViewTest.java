/*
 * Checks that LockPatternView reports success only for the pattern held in
 * MyApplication.mLockPattern.
 */
package com.melvebex.ccardpurse.mView;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.melvebex.ccardpurse.Gestures;
import com.melvebex.ccardpurse.application.MyApplication;

/** The gesture check the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

	@Test
	public void unlocksOnlyForTheStoredPattern() {
		// The view compares drawings with this static, so it is set before the view is created.
		MyApplication.mLockPattern = "01258";
		LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
		// The view is laid out first so that its cells have positions for the drawn touches.
		Gestures.layout(view);
		final List<Boolean> results = new ArrayList<Boolean>();
		view.setOnUnLockedListener(new LockPatternView.OnUnLockedListener() {
			@Override
			public void OnUnLocked(boolean isUnLock) {
				results.add(isUnLock);
			}
		});
		Gestures.draw(view, 0, 1, 2, 4);
		Gestures.draw(view, 0, 1, 2, 5, 8);
		// The listener fires once per finished drawing, in order: 0,1,2,4 fails and 0,1,2,5,8
		// matches "01258".
		assertEquals("[false, true]", results.toString());
	}
}
