/*
 * Tests member posts (type 1 of SelfDrivingTravelFragmentActivity) against the backend: the list,
 * a post's detail with its comments, and publishing through AddCommunicationFragmentActivity.
 * Activities are built one at a time. Where the app would start another screen, the test takes the
 * started intent from the shadow and builds the next activity from it. It then feeds that
 * activity's result code and intent back to the list with receiveResult. Photo slots are filled
 * through Forms, and b.store's "posts" list is compared with what the screens show and send.
 */
package com.melvebex.ccardpurse.trips;

import static com.melvebex.ccardpurse.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.CommunicationItem;
import com.melvebex.ccardpurse.fragment.activity.AddCommunicationFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SelfDrivingTravelDetailsFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SelfDrivingTravelFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Member posts: the list, a post's detail with its comments, publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	/**
	 * Backend of the current test, whose "posts" list the assertions read.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		MyApplication.UserId = "1";
		MyApplication.UserName = "zhangsan";
	}

	private static Activity list() throws Exception {
		// Type 1 selects the member-post flavour of the shared list screen; the activity then goes
		// to TripsTest.loadedList before being returned.
		Activity a = Robolectric.buildActivity(SelfDrivingTravelFragmentActivity.class, new Intent().putExtra("type", 1)).setup().get();
		TripsTest.loadedList(a);
		return a;
	}

	@Test
	public void listOpensAPostWithItsComments() throws Exception {
		Activity a = list();
		assertEquals("会员交流", text(a, R.id.tv_self_driving_travel_title));
		ListView rows = a.findViewById(R.id.listView_self_driving_travel);
		JSONArray posts = b.store.list("posts");
		// One row per stored post.
		assertEquals(posts.size(), rows.getAdapter().getCount());
		// The list is in reverse of stored order: the last row is stored post 0, whose id "1" is
		// the one sent below, and a new post appears as row 0 though it is stored last.
		int last = posts.size() - 1;
		View row = rows.getAdapter().getView(last, null, rows);
		assertEquals("新车首保做完了，分享一下流程。", ((TextView) row.findViewById(R.id.tv_self_traveling_item_description)).getText().toString());
		assertEquals(1, ((LinearLayout) row.findViewById(R.id.linearLayout_self_traveling_item_pictures_contianer)).getChildCount());
		// Position and id are both last, matching the row passed in.
		rows.performItemClick(row, last, last);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The extra key is spelled exactly as the app reads it.
		assertEquals("1", next.getStringExtra("traveringRedoerID"));
		assertEquals(1, next.getIntExtra("type", -1));

		// The detail is built from the very intent the list started, so it gets the same post id
		// and type.
		Activity d = Robolectric.buildActivity(SelfDrivingTravelDetailsFragmentActivity.class, next).setup().get();
		TestBackend.idleUntil(() -> text(d, R.id.tv_self_traveling_item_detail_description).length() > 0);
		assertEquals(View.GONE, d.findViewById(R.id.ll).getVisibility());
		assertEquals("zhangsan", text(d, R.id.tv_self_traveling_item_detail_name));
		ListView comments = d.findViewById(R.id.listView_pinglun);
		View c = comments.getAdapter().getView(0, null, comments);
		assertEquals("\t多少钱？", ((TextView) c.findViewById(R.id.tv_self_travel_detail_pinglun_content)).getText().toString());
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.linearLayout_self_traveling_item_detail_pictures_contianer)).getChildCount());

		// back from the detail: the list reloads with the counted view
		Object shown = rows.getAdapter();
		// Handing the detail's result back to the list makes the list reload, which shows up as a
		// new adapter object.
		shadowOf(a).receiveResult(next, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		TestBackend.idleUntil(() -> rows.getAdapter() != shown);
		// After the visit, the reloaded row must show the view count that stored post 0 has in the
		// backend.
		assertEquals(posts.getJSONObject(0).getString("liulanshu"), ((CommunicationItem) rows.getAdapter().getItem(last)).getLiulanshu());
	}

	@Test
	public void publishingAPostWithTextAndPhotoAddsItAndAnEmptyOneIsRefused() throws Exception {
		Activity a = list();
		ListView rows = a.findViewById(R.id.listView_self_driving_travel);
		// Row count before publishing, so the new post is detected as before + 1.
		int before = rows.getAdapter().getCount();
		a.findViewById(R.id.ib_self_driving_travel_add).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddCommunicationFragmentActivity.class.getName(), add.getComponent().getClassName());
		ActivityController<AddCommunicationFragmentActivity> form = Robolectric.buildActivity(AddCommunicationFragmentActivity.class, add).setup();
		Activity f = form.get();
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_miaoshu)).setText("   ");
		f.findViewById(R.id.button_add_add_self_driving_travel_submit).performClick();
		assertEquals("信息填写不完全", ShadowToast.getTextOfLatestToast());
		assertEquals(before, b.store.list("posts").size());

		((EditText) f.findViewById(R.id.et_add_self_driving_travel_miaoshu)).setText("洗车店推荐：建设路那家不错");
		// The counter shows typed characters out of 140; the 13-character text gives "13/140".
		assertEquals("13/140", text(f, R.id.tv_add_self_driving_travel_zishu));
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_miaoshu)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Back with unsaved input opens a confirmation dialog instead of finishing.
		f.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(f.isFinishing());
		// Slot 1 gets a 128x128 album picture.
		Forms.pickPhoto(f, R.id.button_add_self_driving_travel_pic1);
		// crops without a picture change nothing; the photos stay when the screen is turned; a cancelled retake keeps the photo
		Forms.pickPhoto(f, R.id.button_add_self_driving_travel_pic3, new Intent());
		Forms.pickPhoto(f, R.id.button_add_self_driving_travel_pic3, new Intent().putExtra("outputX", 128));
		// Slot 2 gets a camera photo, then the form is recreated as on a screen turn. A second
		// shot and a cancelled retake follow, and slot 2 must still hold a photo.
		Forms.takePhoto(f, R.id.button_add_self_driving_travel_pic2, true);
		f = form.recreate().get();
		Forms.takePhoto(f, R.id.button_add_self_driving_travel_pic2, true);
		Forms.takePhoto(f, R.id.button_add_self_driving_travel_pic2, false);
		f.findViewById(R.id.button_add_add_self_driving_travel_submit).performClick();
		// Submitting uploads and finishes the form; the wait ends when it is finishing.
		TestBackend.idleUntil(f::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The form's result goes back to the list, which reloads with the new post.
		shadowOf(a).receiveResult(add, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		TestBackend.idleUntil(() -> rows.getAdapter().getCount() == before + 1);
		CommunicationItem first = (CommunicationItem) rows.getAdapter().getItem(0);
		assertEquals("洗车店推荐：建设路那家不错", first.getContent());
		// Pictures are stored as one comma-separated string. Slots 1 and 2 give two paths, and
		// slot 3 stays empty because neither of its crops carried a bitmap.
		String[] pics = first.getPics().split(",");
		assertEquals(2, pics.length);
		// Each uploaded path must be served as a JPEG, checked by its first two bytes 0xFF 0xD8.
		assertTrue(Forms.servesJpeg(pics[0]) && Forms.servesJpeg(pics[1]));
		// The new post is appended at index before, and its userid is MyApplication.UserId.
		JSONObject stored = b.store.list("posts").getJSONObject(before);
		assertEquals("1", stored.getString("userid"));
	}
}
