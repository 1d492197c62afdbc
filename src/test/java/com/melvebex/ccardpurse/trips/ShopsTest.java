/*
 * Tests the 4S dealer screens against the backend: the list sorted by distance from URLS.lat/lng,
 * a dealer's detail and services, like and dislike voting, and the appointment form. openShop
 * builds the detail from the extras the list sends and waits until the like count shows. The
 * private tap clicks and waits for a given toast, so the asynchronous request has answered before
 * anything is asserted. Results are checked both on screen and in the backend's "shops4s" and
 * "shop4s_meetings" records.
 */
package com.melvebex.ccardpurse.trips;

import static com.melvebex.ccardpurse.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.TestBackend;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.fragment.activity._4sShopDetailFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity._4sShopDetailMeetingFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity._4sShopDetailServiceFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity._4sShopFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 4S dealers: the list near the user, a dealer's detail, likes and dislikes, a service, the appointment form. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
	/**
	 * Backend of the current test; its "shops4s" and "shop4s_meetings" lists are read to check
	 * votes and appointments.
	 */
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = TestBackend.start();
		// The screens read the user from this static field, set before any activity is built.
		MyApplication.UserId = "1";
	}

	private Activity openShop(String id) throws Exception {
		// The title comes from the "name" extra, not from the backend, so shop 1 shows "店1".
		Intent i = new Intent().putExtra("s_shopId", id).putExtra("juli", "1.0km").putExtra("name", "店" + id);
		Activity a = Robolectric.buildActivity(_4sShopDetailFragmentActivity.class, i).setup().get();
		// The like count appears only after the detail request has answered, so a non-empty count
		// marks the detail as loaded.
		TestBackend.idleUntil(() -> text(a, R.id.tv_4s_shop_detail_ding).length() > 0);
		return a;
	}

	private void tap(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		// The wait ends as soon as the latest toast equals toast; if an earlier toast already had
		// that text, it ends at once without waiting for the click's answer.
		TestBackend.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsDealersNearestFirstAndOpensOne() throws Exception {
		// Distances are measured from these static coordinates, so they must be set before the
		// list loads. Shop 3 lies at this point, giving "0m", and the next shop is "8.4km" away.
		URLS.lat = 39.671;
		URLS.lng = 118.262;
		Activity a = Robolectric.buildActivity(_4sShopFragmentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView_4s_shop);
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 3);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("唐山开平汽车4S店", ((TextView) row.findViewById(R.id.tv_4s_shop_name)).getText().toString());
		assertEquals("0m", ((TextView) row.findViewById(R.id.tv_4s_shop_distance)).getText().toString());
		assertEquals("8.4km", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_4s_shop_distance)).getText().toString());
		// Opening row 0 sends that dealer's id "3", its distance text and its name as extras.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(_4sShopDetailFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("s_shopId"));
		assertEquals("0m", next.getStringExtra("juli"));
		assertEquals("唐山开平汽车4S店", next.getStringExtra("name"));
	}

	@Test
	public void detailShowsDealerAndServicesAndOpensAService() throws Exception {
		Activity a = openShop("1");
		assertEquals("店1", text(a, R.id.tv_4s_shop_detail_name));
		assertEquals("0315-2345678", text(a, R.id.tv_tel));
		assertEquals("唐山市路北区建设北路88号", text(a, R.id.tv_4s_shop_detail_dizhi));
		ListView services = a.findViewById(R.id.listView_4s_shop_detail);
		assertEquals(2, services.getAdapter().getCount());
		// A null view is enough here because the listener needs only the position.
		services.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The first service of dealer 1 has id "1".
		assertEquals("1", next.getStringExtra("ServiceId"));

		Activity s = Robolectric.buildActivity(_4sShopDetailServiceFragmentActivity.class, next).setup().get();
		TestBackend.idleUntil(() -> text(s, R.id.tv_4s_shop_detail_service_decrition).length() > 0);
		assertTrue(text(s, R.id.tv_4s_shop_detail_service_decrition).startsWith("外观泡沫清洗"));
		// The service's notes are shown joined by a newline.
		assertEquals("1. 请提前取出车内贵重物品\n2. 雨天洗车可免费复洗一次", text(s, R.id.tv_zhuyishixiang));
		// A dealer with no phone shows the placeholder text instead.
		assertEquals("暂无联系方式", text(openShop("2"), R.id.tv_tel));
	}

	@Test
	public void likeAndDislikeChangeTheCounts() throws Exception {
		Activity a = openShop("1");
		// Counts are read from the screen before voting so each vote can be checked as +1 on
		// screen and in the stored record.
		int zan = Integer.parseInt(text(a, R.id.tv_4s_shop_detail_ding));
		tap(a, R.id.tv_4s_shop_detail_ding, "点赞成功");
		assertEquals(String.valueOf(zan + 1), text(a, R.id.tv_4s_shop_detail_ding));
		assertEquals(String.valueOf(zan + 1), b.store.find("shops4s", "1").getString("zan"));

		Activity c = openShop("3");
		int cai = Integer.parseInt(text(c, R.id.tv_4s_shop_detail_cai));
		tap(c, R.id.tv_4s_shop_detail_cai, "踩成功");
		assertEquals(String.valueOf(cai + 1), text(c, R.id.tv_4s_shop_detail_cai));
		assertEquals(String.valueOf(cai + 1), b.store.find("shops4s", "3").getString("cai"));
	}

	@Test
	public void oneVotePerVisitAndOnePerDay() throws Exception {
		Activity a = openShop("2");
		tap(a, R.id.tv_4s_shop_detail_ding, "点赞成功");
		// After a like, a dislike on the same visit is refused with the "already liked" toast.
		tap(a, R.id.tv_4s_shop_detail_cai, "您今天已经赞过了");
		Activity again = openShop("2");
		String cai = text(again, R.id.tv_4s_shop_detail_cai);
		// A new visit the same day is refused with another toast, and the dislike count stays the
		// same on screen and in the backend.
		tap(again, R.id.tv_4s_shop_detail_cai, "您今天已经评价过了");
		assertEquals(cai, text(again, R.id.tv_4s_shop_detail_cai));
		assertEquals(cai, b.store.find("shops4s", "2").getString("cai"));
	}

	@Test
	public void appointmentOpensForADealerWhoseDetailDidNotLoad() throws Exception {
		// Shop 9 has no record, so the detail fails to load; any toast means the load has ended.
		Activity d = Robolectric.buildActivity(_4sShopDetailFragmentActivity.class, new Intent().putExtra("s_shopId", "9")).setup().get();
		TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		d.findViewById(R.id.bt_meeting).performClick();
		// Appointment still opens and takes the shop id from the intent extra.
		assertEquals("9", shadowOf(d).getNextStartedActivity().getStringExtra("shopId"));
	}

	@Test
	public void appointmentSendsContactAndTextAndRefusesABadPhone() throws Exception {
		Activity d = openShop("1");
		d.findViewById(R.id.bt_meeting).performClick();
		Activity m = Robolectric.buildActivity(_4sShopDetailMeetingFragmentActivity.class, shadowOf(d).getNextStartedActivity())
				.setup().get();
		((EditText) m.findViewById(R.id.et_name)).setText("李四");
		((EditText) m.findViewById(R.id.et_phone)).setText("12345");
		// Name and phone without content are refused as incomplete before the phone is checked.
		m.findViewById(R.id.bt_submit).performClick();
		assertEquals("信息填写不全", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.et_content)).setText("周六上午看车");
		// The counter shows typed characters out of 140; the 6-character text gives "6/140".
		assertEquals("6/140", text(m, R.id.tv_zishu));
		m.findViewById(R.id.bt_submit).performClick();
		// Once every field is filled, "12345" is refused as a malformed mobile number.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.et_phone)).setText("13912345678");
		// meetings is read once and checked again after the submit, so the +1 check relies on
		// store.list returning the live list.
		JSONArray meetings = b.store.list("shop4s_meetings");
		int before = meetings.size();
		tap(m, R.id.bt_submit, "提交成功");
		assertTrue(m.isFinishing());
		assertEquals(before + 1, meetings.size());
		JSONObject sent = meetings.getJSONObject(before);
		// Four stored fields are compared in one string, joined by spaces: shop id, contact name,
		// phone and text.
		assertEquals("1 李四 13912345678 周六上午看车", sent.getString("shopid") + " " + sent.getString("lianxiren") + " "
				+ sent.getString("lianxifangshi") + " " + sent.getString("content"));
	}
}
