/*
 * Shows the meal delivery page: a picture slideshow, a service phone number and a two-tab text
 * panel. On creation it posts the user id and token to the meal_show endpoint and keeps the
 * songcanzifei and songcanshuoming strings from the reply. The left tab shows the first string and
 * the right tab the second, and the first is displayed as soon as it arrives. The slideshow JSON
 * is fetched separately and handed to SlideShowViewIndex, and tapping the contact row calls
 * URLS.wmsc. Several handlers hide the soft keyboard on touch, on resume and on tab change.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.activity.MainActivity;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.mView.SlideShowViewIndex;
import com.melvebex.ccardpurse.webservice.HttpImage;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;


public class TakeAwayMealsFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ib_take_away_meals_back;

	private Button button_take_away_meals_left;
	private Button button_take_away_meals_right;
	private LinearLayout linearLayout_take_away_meals_field;
	private TextView tv_take_away_meals_content;

	private HttpImage httpImage;

	private SlideShowViewIndex vp_main_show;
	private LinearLayout linearLayout_designated_driver_contact_number;
	private TextView tv_tel;

	private ScrollView scrollView;

	/**
	 * Text for the left tab, filled by initData; it is null until the reply is parsed.
	 */
	private String songcanzifei;
	/**
	 * Text for the right tab, read after songcanzifei, so a reply missing songcanzifei leaves both
	 * fields null.
	 */
	private String songcanshuoming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_take_away_meals);

		ScreenManager.getScreenManager().pushActivity(this);

		httpImage = new HttpImage(this);

		initView();

		initViewListener();

		initData();

		// When URLS.jhdj is not yet set, the MainActivity instance is asked to fetch the phone
		// data; initView has already filled tv_tel from URLS.wmsc by this point.
		if(URLS.jhdj == null)
		{
			MainActivity.getInstance().getPhone();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the focused view and its window token are checked, because hideSoftInputFromWindow
		// needs a token.
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			MyApplication.manager.hideSoftInputFromWindow(this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initData() {

		showRoundProcessDialog(this);


		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.UserId);
		params.put("token", "YOUR_API_TOKEN");
		MyApplication.fh.post("http://203.0.113.10//Home/api/meal_show", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						// The outer catch turns any exception other than JSONException into the
						// net_exception toast, while JSON errors only print a trace.
						try {
							showRoundProcessDialogCancel();

							Log.i("CWS", "-onSuccess>> " + result);

							try {
								JSONObject jsonObject = new JSONObject(result);

								// getString throws when a key is missing. Without songcanzifei
								// neither field is set; without songcanshuoming the left text is
								// kept in the field but not displayed here.
								songcanzifei = jsonObject
										.getString("songcanzifei");
								songcanshuoming = jsonObject
										.getString("songcanshuoming");
								// A null or empty value leaves the content view with whatever text
								// it already had.
								if ((songcanzifei != null)
										&& (songcanzifei.length() != 0)) {
									tv_take_away_meals_content
											.setText(songcanzifei);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(result);
						} catch (Exception e) {
							Log.i("CRASH", e.toString());
							Toast.makeText(MyApplication.mContext,
									R.string.net_exception, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showRoundProcessDialogCancel();

						Toast.makeText(TakeAwayMealsFragmentActivity.this, R.string.net_exception,
								Toast.LENGTH_SHORT).show();

						// If the text request fails, the page closes after the toast.
						back();
						Log.i("TAG", "-onFailure>> " + strMsg);
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initView() {
		vp_main_show = (SlideShowViewIndex) findViewById(R.id.vp_main_show);
		ib_take_away_meals_back = (ImageButton) findViewById(R.id.ib_take_away_meals_back);
		button_take_away_meals_left = (Button) findViewById(R.id.button_take_away_meals_left);
		button_take_away_meals_right = (Button) findViewById(R.id.button_take_away_meals_right);
		linearLayout_take_away_meals_field = (LinearLayout) findViewById(R.id.linearLayout_take_away_meals_field);
		linearLayout_designated_driver_contact_number = (LinearLayout) findViewById(R.id.linearLayout_designated_driver_contact_number);
		tv_take_away_meals_content = (TextView) findViewById(R.id.tv_take_away_meals_content);

		tv_tel = (TextView) findViewById(R.id.tv_tel);
		// Set once from URLS.wmsc; nothing in this class updates it afterwards.
		tv_tel.setText(URLS.wmsc);

		scrollView = (ScrollView) findViewById(R.id.sv);
		// Returning false hides the keyboard without consuming the touch, so scrolling still
		// works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				Util.hideSoftInput(TakeAwayMealsFragmentActivity.this);
				return false;
			}
		});

		// The argument is passed to URLS.getFocusPicture to build the slideshow request URL.
		initPic(230);
	}

	private void initPic(int num) {
		Log.i("CWS", "-URL>>" + URLS.getFocusPicture(num));
		// Sent with no parameters. A failure is only logged and leaves the slideshow unchanged,
		// while success passes the raw reply to parseJson.
		MyApplication.fh.get(URLS.getFocusPicture(num), null,
				new AjaxCallBack<String>() {
					private String pic;

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("TAG", "-onFailure>> " + strMsg);

						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String result) {
						Log.i("CWS", "-onSuccess>>" + result);
						vp_main_show.parseJson(result);
					}

				});
	}

	private void initViewListener() {
		ib_take_away_meals_back.setOnClickListener(this);
		button_take_away_meals_left.setOnClickListener(this);
		button_take_away_meals_right.setOnClickListener(this);
		linearLayout_designated_driver_contact_number
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_designated_driver_contact_number:
			// Uses the CALL action, which places the call directly instead of opening the dialer.
			Intent phoneIntent = new Intent("android.intent.action.CALL", 
					Uri.parse("tel:" + URLS.wmsc));
			startActivity(phoneIntent);
			break;
		case R.id.ib_take_away_meals_back:
			back();
			break;
		case R.id.button_take_away_meals_left:
			Util.hideSoftInput(TakeAwayMealsFragmentActivity.this);

			// The selected tab's label turns light_gray and the other's milk_green, and the field
			// background is swapped to match.
			linearLayout_take_away_meals_field
					.setBackgroundResource(R.drawable.field_left_2x);
			button_take_away_meals_left.setTextColor(getResources().getColor(
					R.color.light_gray));
			button_take_away_meals_right.setTextColor(getResources().getColor(
					R.color.milk_green));

			if ((songcanzifei != null) && (songcanzifei.length() != 0)) {
				tv_take_away_meals_content.setText(songcanzifei);
			}

			break;
		case R.id.button_take_away_meals_right:
			Util.hideSoftInput(TakeAwayMealsFragmentActivity.this);

			linearLayout_take_away_meals_field
					.setBackgroundResource(R.drawable.field_right_2x);
			button_take_away_meals_left.setTextColor(getResources().getColor(
					R.color.milk_green));
			button_take_away_meals_right.setTextColor(getResources().getColor(
					R.color.light_gray));

			// If the tab's string is null or empty, the previous tab's text stays visible; for
			// example, an empty songcanshuoming keeps the songcanzifei text on the right tab.
			if ((songcanshuoming != null) && (songcanshuoming.length() != 0)) {
				tv_take_away_meals_content.setText(songcanshuoming);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a view has focus, a down event returns whatever hideSoftInputFromWindow reports and
		// skips super; otherwise the event goes to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {

				return MyApplication.manager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through the same back() as the header button instead of the
		// default handling.
		back();
		return;
	}
}
