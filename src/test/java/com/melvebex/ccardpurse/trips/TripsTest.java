/*
 * Runs the self-drive trip screens under Robolectric against the backend from TestBackend.start,
 * checking each screen against the records in b.store. loadedList and detail wait through
 * TestBackend.idleUntil until the asynchronous load has filled a view. Screen changes are followed
 * by taking the next started intent from the shadow activity and building the target activity from
 * it. Results are handed back with receiveResult. One test edits a stored trip in place and
 * restores it in a finally block.
 */
package com.melvebex.ccardpurse.trips;

import static com.melvebex.ccardpurse.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.TraveringRedoer;
import com.melvebex.ccardpurse.fragment.activity.AddSelfDrivingTravelFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.ImageShowActivity;
import com.melvebex.ccardpurse.fragment.activity.SelfDrivingTravelDetailsFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SelfDrivingTravelFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.SelectVehicleTimeFragmentActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Self-drive trips: the list, a trip's detail with comments and pictures, commenting and publishing one. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
	/**
	 * Tests read b.store to work out the expected counts, ids and comments, so assertions follow
	 * the seed data rather than fixed numbers.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		// This user id is the one the published trip must carry in its userid field, checked in
		// the publishing test.
		MyApplication.UserId = "1";
		MyApplication.UserName = "zhangsan";
	}

	/**
	 * The list is filled after an asynchronous load, so this waits until an adapter is set before
	 * returning the list.
	 */
	static ListView loadedList(Activity a) throws Exception {
		ListView list = a.findViewById(R.id.listView_self_driving_travel);
		TestBackend.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private Activity detail(String id) throws Exception {
		// These are the same extras the list sends when a row is clicked: trip id, type 0 and
		// position 0.
		Intent i = new Intent().putExtra("traveringRedoerID", id).putExtra("type", 0).putExtra("position", 0);
		Activity a = Robolectric.buildActivity(SelfDrivingTravelDetailsFragmentActivity.class, i).setup().get();
		// A non-empty description is taken as the sign that the detail answer has arrived and been
		// bound.
		TestBackend.idleUntil(() -> text(a, R.id.tv_self_traveling_item_detail_description).length() > 0);
		return a;
	}

	@Test
	public void listShowsTripsNewestFirstAndOpensOne() throws Exception {
		Activity a = Robolectric.buildActivity(SelfDrivingTravelFragmentActivity.class, new Intent().putExtra("type", 0)).setup().get();
		assertEquals("自驾游", text(a, R.id.tv_self_driving_travel_title));
		ListView list = loadedList(a);
		JSONArray trips = b.store.list("trips");
		assertEquals(trips.size(), list.getAdapter().getCount());
		// The newest trip is the last stored record, yet it must be adapter item 0, so the list
		// shows the store in reverse order.
		String newest = trips.getJSONObject(trips.size() - 1).getString("id");
		assertEquals(newest, ((TraveringRedoer) list.getAdapter().getItem(0)).getId());
		// The last position holds the oldest stored trip; its time shows as month-day hour:minute,
		// with year and seconds dropped.
		View row = list.getAdapter().getView(trips.size() - 1, null, list);
		assertEquals("北戴河", ((TextView) row.findViewById(R.id.tv_self_traveling_item_mudidi)).getText().toString());
		assertEquals("06-06 08:00", ((TextView) row.findViewById(R.id.tv_self_traveling_item_updata_time)).getText().toString());
		assertEquals(2, ((LinearLayout) row.findViewById(R.id.linearLayout_self_traveling_item_pictures_contianer)).getChildCount());
		// The click passes position 0, so the started intent must carry item 0's id, which is the
		// newest trip.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelfDrivingTravelDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(newest, next.getStringExtra("traveringRedoerID"));
		assertEquals(0, next.getIntExtra("type", -1));
		assertEquals(0, next.getIntExtra("position", -1));
	}

	@Test
	public void detailShowsCommentsAndPicturesInTheViewer() throws Exception {
		// The view count is read before the detail opens, because opening it adds one; for example
		// a stored 5 must show as 6.
		int views = b.store.find("trips", "1").getIntValue("liulanshu");
		Activity a = detail("1");
		assertEquals("唐山", text(a, R.id.tv_self_traveling_item_detail_chufadi));
		assertEquals(String.valueOf(views + 1), text(a, R.id.tv_self_traveling_item_detail_guanzhushu));
		ListView comments = a.findViewById(R.id.listView_pinglun);
		assertEquals(b.store.find("trips", "1").getJSONArray("comments").size(), comments.getAdapter().getCount());
		View c = comments.getAdapter().getView(0, null, comments);
		// Comment times show in a year-month-day form with zero-padded fields.
		assertEquals("2015年06月01日", ((TextView) c.findViewById(R.id.tv_self_travel_detail_pinglun_time)).getText().toString());
		LinearLayout pictures = a.findViewById(R.id.linearLayout_self_traveling_item_detail_pictures_contianer);
		assertEquals(2, pictures.getChildCount());
		// Clicking the second picture starts the viewer with every picture URL in stored order,
		// not only the clicked one.
		pictures.getChildAt(1).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals("[http://203.0.113.10/Uploads/seed/b1.png, http://203.0.113.10/Uploads/seed/b2.png]",
				show.getStringArrayListExtra("infos").toString());
		Activity viewer = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
		ViewPager pager = viewer.findViewById(R.id.image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The page label is the 1-based page over the count, and it follows setCurrentItem.
		assertEquals("1/2", text(viewer, R.id.page_number));
		pager.setCurrentItem(1);
		assertEquals("2/2", text(viewer, R.id.page_number));
	}

	@Test
	public void aTripDateWithoutAClockShowsInTheListAndTheDetail() throws Exception {
		// trip is the live stored record, so the change is seen by the backend, and the finally
		// block puts the old time back for later tests.
		JSONObject trip = b.store.find("trips", "2");
		String time = trip.getString("chufashijian");
		trip.put("chufashijian", "2015-06-20");
		try {
			ListView list = loadedList(Robolectric.buildActivity(SelfDrivingTravelFragmentActivity.class, new Intent().putExtra("type", 0)).setup().get());
			// With newest first, count - 2 is the second stored trip, which this takes to be trip
			// "2".
			View row = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
			// A date with no clock part shows as month-day alone in both the list row and the
			// detail.
			assertEquals("06-20", ((TextView) row.findViewById(R.id.tv_self_traveling_item_updata_time)).getText().toString());
			assertEquals("06-20", text(detail("2"), R.id.tv_self_traveling_item_detail_updata_time));
		} finally {
			trip.put("chufashijian", time);
		}
	}

	@Test
	public void postedCommentShowsInTheDetail() throws Exception {
		Activity a = detail("2");
		ListView comments = a.findViewById(R.id.listView_pinglun);
		ListAdapter shown = comments.getAdapter();
		int before = shown.getCount();
		// The comment counter is read from the screen so the check after posting needs no stored
		// number.
		int count = Integer.parseInt(text(a, R.id.tv_self_traveling_item_detail_pinglunshu));
		// Submitting with an empty field only shows a toast; the adapter and counter stay as they
		// were.
		a.findViewById(R.id.button_pinglun_tijiao).performClick();
		assertEquals("评论信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_pinglun_content)).setText("算我一个");
		a.findViewById(R.id.button_pinglun_tijiao).performClick();
		// The success toast marks the end of the post and the refresh of the comment list.
		TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// the adapter built over the grown comments is the one set on the list
		assertNotSame(shown, comments.getAdapter());
		assertEquals(before + 1, comments.getAdapter().getCount());
		assertEquals(String.valueOf(count + 1), text(a, R.id.tv_self_traveling_item_detail_pinglunshu));
		// After a successful post the input field is emptied.
		assertEquals("", text(a, R.id.et_pinglun_content));
		JSONArray stored = b.store.find("trips", "2").getJSONArray("comments");
		// The new comment is appended at the end of the stored comments array.
		assertEquals("算我一个", stored.getJSONObject(stored.size() - 1).getString("content"));
	}

	@Test
	public void publishingATripWithAPhotoAddsItToTheList() throws Exception {
		Activity list = Robolectric.buildActivity(SelfDrivingTravelFragmentActivity.class, new Intent().putExtra("type", 0)).setup().get();
		int before = loadedList(list).getAdapter().getCount();
		// The add button starts the form; its intent is kept to hand the form's result back to the
		// list later.
		list.findViewById(R.id.ib_self_driving_travel_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		// The controller is kept so the form can be recreated later, as on a screen turn.
		ActivityController<AddSelfDrivingTravelFragmentActivity> form = Robolectric.buildActivity(AddSelfDrivingTravelFragmentActivity.class, add).setup();
		Activity f = form.get();
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_chufadi)).setText("唐山");
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_chufadi)).getText().insert(1, "!");
		// The inserted "!" is gone, so the field drops that character when it is typed in the
		// middle.
		assertEquals("唐山", text(f, R.id.et_add_self_driving_travel_chufadi));
		// With only the start point filled, submitting shows the incomplete-information toast.
		f.findViewById(R.id.button_add_add_self_driving_travel_submit).performClick();
		assertEquals("信息填写不完全", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_mudidi)).setText("秦皇岛");
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_miaoshu)).setText("周日出发，欢迎报名");
		((EditText) f.findViewById(R.id.et_add_self_driving_travel_miaoshu)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The time row opens the picker with timerType 0.
		f.findViewById(R.id.relativeLayout_add_self_driving_travel_chufatime).performClick();
		Intent picker = shadowOf(f).getNextStartedActivity();
		assertEquals(0, picker.getIntExtra("timerType", -1));
		Activity time = Robolectric.buildActivity(SelectVehicleTimeFragmentActivity.class, picker).setup().get();
		// Next year's date is after today on any run date.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) time.findViewById(R.id.datePicker_time)).updateDate(year, 6, 5);
		((TimePicker) time.findViewById(R.id.timePicker_time)).setCurrentHour(8);
		((TimePicker) time.findViewById(R.id.timePicker_time)).setCurrentMinute(5);
		time.findViewById(R.id.iv_selection_time_comfig).performClick();
		// The picker's result is handed to the form by hand, since the two activities were built
		// separately.
		shadowOf(f).receiveResult(picker, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		// DatePicker months start at 0, so month 6 shows as "07"; the label puts two spaces
		// between date and time.
		assertEquals(year + "-07-05  08:05", text(f, R.id.tv_add_self_driving_travel_chufatime));
		// Filling the first photo slot reveals the second.
		Forms.pickPhoto(f, R.id.button_add_self_driving_travel_pic1);
		assertEquals(View.VISIBLE, f.findViewById(R.id.button_add_self_driving_travel_pic2).getVisibility());
		// crops without a picture change nothing; the photos and the time stay when the screen is turned; a cancelled retake keeps the photo
		Forms.pickPhoto(f, R.id.button_add_self_driving_travel_pic3, new Intent());
		Forms.pickPhoto(f, R.id.button_add_self_driving_travel_pic3, new Intent().putExtra("outputX", 128));
		Forms.takePhoto(f, R.id.button_add_self_driving_travel_pic2, true);
		// recreate replaces the activity, so f must point at the new instance before any further
		// lookups.
		f = form.recreate().get();
		assertEquals(year + "-07-05  08:05", text(f, R.id.tv_add_self_driving_travel_chufatime));
		// pic3 being visible after the rebuild shows the two photos survived it.
		assertEquals(View.VISIBLE, f.findViewById(R.id.button_add_self_driving_travel_pic3).getVisibility());
		Forms.takePhoto(f, R.id.button_add_self_driving_travel_pic2, true);
		Forms.takePhoto(f, R.id.button_add_self_driving_travel_pic2, false);
		f.findViewById(R.id.button_add_add_self_driving_travel_submit).performClick();
		// The form finishes itself once the publish succeeds.
		TestBackend.idleUntil(f::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray trips = b.store.list("trips");
		JSONObject t = trips.getJSONObject(trips.size() - 1);
		// The stored time has one space and adds ":00" seconds, unlike the two-space label; userid
		// is the one set in setUp.
		assertEquals("唐山 秦皇岛 " + year + "-07-05 08:05:00 1", t.getString("chufadi") + " " + t.getString("mudidi") + " "
				+ t.getString("chufashijian") + " " + t.getString("userid"));
		// Handing the form's result back makes the list reload, which the next wait picks up as
		// one extra row.
		shadowOf(list).receiveResult(add, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		ListView rows = list.findViewById(R.id.listView_self_driving_travel);
		TestBackend.idleUntil(() -> rows.getAdapter().getCount() == before + 1);
		// The new trip is at the top, as the newest.
		TraveringRedoer first = (TraveringRedoer) rows.getAdapter().getItem(0);
		assertEquals("秦皇岛", first.getMudidi());
		// Two pictures remain: the slot-one pick and the slot-two photo; the empty crops added
		// none.
		assertEquals(2, first.getPic().size());
		assertTrue(Forms.servesJpeg(first.getPic().get(0)) && Forms.servesJpeg(first.getPic().get(1)));
	}
}
