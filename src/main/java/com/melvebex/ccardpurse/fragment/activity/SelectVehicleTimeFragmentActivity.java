/*
 * Lets the user pick a date, and in mode 0 also a time, where the "timerType" extra selects mode 0
 * (departure), 1 (car purchase) or 2 (insurance purchase). In mode 0 the pickers keep the choice
 * from falling before the moment the screen opened: the date listener snaps earlier dates back to
 * today, and the time listener resets the hour and minute when the combined moment is already
 * past. Modes 1 and 2 instead cap the date at today. Confirm builds a "yyyy-MM-dd" string followed
 * by two spaces. Mode 0 appends "HH:mm" and mode 2 appends nothing; both return the string to the
 * caller as the "time" extra, while mode 1 posts it to the server. A loading dialog is shown on
 * confirm and cancelled before the screen finishes or the post fails.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectVehicleTimeFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_select_vehicle_time_back;
	private ImageView iv_selection_time_comfig;
	private DatePicker datePicker_time;
	private TextView tv_selection_time_title;
	private TimePicker timePicker_time;
	private DatePicker.OnDateChangedListener listener;
	/**
	 * A missing extra yields -1, which matches no case in either switch, so no title is set and
	 * confirm returns nothing.
	 */
	private int type;

	// 圆圈进度条对话框
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_select_vehicle_time);
		if (getIntent() != null) {
			type = getIntent().getIntExtra("timerType", -1);
		}
		initView();
		initViewListener();
	}

	private void initView() {
		ib_select_vehicle_time_back = (ImageButton) findViewById(R.id.ib_select_vehicle_time_back);
		iv_selection_time_comfig = (ImageView) findViewById(R.id.iv_selection_time_comfig);
		tv_selection_time_title = (TextView) findViewById(R.id.tv_selection_time_title);
		datePicker_time = (DatePicker) findViewById(R.id.datePicker_time);
		timePicker_time = (TimePicker) findViewById(R.id.timePicker_time);

		final Calendar cal = Calendar.getInstance();
		// Today's date, captured once, is the lower bound for mode 0; the month is zero-based, as
		// DatePicker uses.
		final int minYear = cal.get(Calendar.YEAR);
		final int minMonth = cal.get(Calendar.MONTH);
		final int minDay = cal.get(Calendar.DATE);

		cal.setTimeInMillis(new Date().getTime());

		// Captured once, so "now" for the time resets means the moment the screen opened, not the
		// moment of each change.
		final Timestamp time = new Timestamp(new Date()
				.getTime());

		// Only mode 0 gets a date listener; the other modes pass null to init and rely on the
		// maximum date set below.
		if (type == 0) {

			listener = new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Three checks cover an earlier year, an earlier month in this year, and an
					// earlier day in this month; for example, with today as month 5 day 10,
					// picking month 5 day 9 meets only the third check and snaps back to day 10.
					if (year < minYear) {
						view.updateDate(minYear, minMonth, minDay);
					}
					if (monthOfYear < minMonth && year == minYear) {
						view.updateDate(minYear, minMonth, minDay);
					}
					if (dayOfMonth < minDay && year == minYear
							&& monthOfYear == minMonth) {
						view.updateDate(minYear, minMonth, minDay);
					}
					// Every date change, including a move to a later date, resets the time to the
					// opening hour and minute.
					timePicker_time.setCurrentHour(time.getHours());
					timePicker_time.setCurrentMinute(time.getMinutes());
				}
			};
		}
		datePicker_time.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), listener);
		timePicker_time.setIs24HourView(true);

		timePicker_time.setCurrentHour(time.getHours());
		timePicker_time.setCurrentMinute(time.getMinutes());
		timePicker_time
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						int day = datePicker_time.getDayOfMonth();
						// getMonth is zero-based, hence the +1. Each field is zero-padded so the
						// string matches the 12-digit yyyyMMddHHmm pattern; for example, hour 9
						// and minute 7 become "0907".
						int month = datePicker_time.getMonth() + 1;
						int year = datePicker_time.getYear();
						String hour;
						if (hourOfDay < 10) {
							hour = "0" + hourOfDay;
						} else {
							hour = hourOfDay + "";
						}
						String dateStr = String.format("%d%02d%02d%s%02d",
								year, month, day, hour, minute);
						Log.i("CWS", dateStr);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmm");
						try {
							long millionSeconds = sdf.parse(dateStr).getTime();
							Log.i("CWS", millionSeconds + "/"
									+ System.currentTimeMillis());
							// A moment earlier than now is pulled back to the opening hour and
							// minute; this listener is attached in every mode, though the time
							// picker is hidden in modes 1 and 2.
							if (millionSeconds < System.currentTimeMillis()) {
								view.setCurrentHour(time.getHours());
								view.setCurrentMinute(time.getMinutes());
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
		switch (type) {
		case 0:
			tv_selection_time_title.setText("选择出发时间");
			timePicker_time.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_selection_time_title.setText("选择购车时间");
			// The maximum date is now, so a purchase date cannot lie in the future.
			datePicker_time.setMaxDate(cal.getTimeInMillis());
			timePicker_time.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tv_selection_time_title.setText("选择购车险时间");
			datePicker_time.setMaxDate(cal.getTimeInMillis());
			timePicker_time.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void initViewListener() {
		ib_select_vehicle_time_back.setOnClickListener(this);
		iv_selection_time_comfig.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_select_vehicle_time_back:
			back();
			break;
		case R.id.iv_selection_time_comfig:
			showRoundProcessDialog(this);
			StringBuffer sb = new StringBuffer();
			sb.append(String.format("%d-%02d-%02d",
					datePicker_time.getYear(),
					datePicker_time.getMonth() + 1,
					datePicker_time.getDayOfMonth()));
			// These two spaces stay at the end of the string in modes 1 and 2, which add no time.
			sb.append("  ");
			Log.i("SHAGDJH", sb.toString());
			final Intent data = new Intent();

			switch (type) {
			case 0:
				// Hour and minute are padded like the date, so 9:07 gives "09:07".
				sb.append(String.format("%02d:%02d",
						timePicker_time.getCurrentHour(),
						timePicker_time.getCurrentMinute()));
				data.putExtra("time", sb.toString());
				showRoundProcessDialogCancel();
				setResult(RESULT_OK, data);
				finish();
				break;
			case 1:
				// Mode 1 sets no result for the caller; the chosen date is sent only to the
				// server, and the screen stays open if the request fails.
				AjaxParams params = new AjaxParams();
				params.put("userid", MyApplication.UserId);
				params.put("token", "YOUR_API_TOKEN");
				params.put("time", sb.toString());
				MyApplication.fh.post("http://203.0.113.10//Home/api/edit_time",
						params, new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								showRoundProcessDialogCancel();
								Log.i("TAG", "-onFailure>> " + strMsg);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String result) {
								Log.i("TAG", result);
								showRoundProcessDialogCancel();
								Toast.makeText(
										SelectVehicleTimeFragmentActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								super.onSuccess(result);
								finish();
							}
						});
				break;
			case 2:
				data.putExtra("time", sb.toString());
				showRoundProcessDialogCancel();
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载框
	 */
	@Override
	public void showRoundProcessDialog(Context mContext) {
		// HOME and SEARCH are consumed so they do not act while loading; other keys, such as back,
		// get the dialog's default handling.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// The content is set after show because the alert's window content is only ready once
		// shown; doing so replaces the default alert body with the loading layout.
		mDialog.setContentView(R.layout.loading_process_dialog_color);
	}

	@Override
	public void showRoundProcessDialogCancel() {
		// Relies on showRoundProcessDialog having been called first; otherwise mDialog is still
		// null.
		mDialog.cancel();
	}
}
