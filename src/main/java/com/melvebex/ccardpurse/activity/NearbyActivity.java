/*
 * Shows nearby merchants in four category pages (car, food, hotel, KTV) held in a ViewPager, with
 * a tab bar whose background and text colors follow the selected page. The screen starts with a
 * progress dialog and the last saved address, then waits for a "LocationServiceCast" broadcast.
 * The broadcast it applies is saved in the "Location" preferences and copied into the static
 * lat/lng and URLS fields. It then triggers initData, which dismisses the dialog and attaches the
 * page adapter. Tab clicks move the pager, and onPageSelected keeps the tab bar in step with
 * swipes. Bottom navigation buttons switch to other top-level screens, and Back needs two presses
 * within five seconds to exit.
 */
package com.melvebex.ccardpurse.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.adapter.MyPageAdapter;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.base.FragmentFactory;
import com.melvebex.ccardpurse.domain.Merchant;
import com.melvebex.ccardpurse.domain.URLS;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边活动(附近)
 *
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    private FragmentManager fragmentManager;

    /**
     * Exactly one of these tabs is shown with light_gray text and the other three with
     * mid_light_gray; both onClick and onPageSelected set all four each time, so the two paths
     * never leave two tabs highlighted.
     */
    private Button button_nearby_category_car, button_nearby_category_food,
            button_nearby_category_hotel, button_nearby_category_ktv;
    /**
     * Tab bar container whose background drawable is swapped per selected tab, so the highlight
     * position comes from the image rather than from the buttons.
     */
    private LinearLayout linearLayout_nearby_category_bar;
    public static List<Merchant> allList = new ArrayList<>();

    private ViewPager viewPager_nearby;
    private TextView tv_nearby_current_location;

    private DataListReceiver cmdReceiver;
    /**
     * Address from the applied location broadcast; while it is null DataListReceiver keeps
     * accepting broadcasts, and once set it blocks the rest for this instance.
     */
    private String address;
    /**
     * Coordinates from the applied location broadcast, static so other classes can read them
     * without a reference to this activity; they keep their previous value (0.0 at first) until a
     * broadcast is applied.
     */
    public static double lat;
    public static double lng;

    private String city;
    /**
     * The "Location" preferences file, holding address, lat and lng as strings; initView reads the
     * address from it to show the last known place before a new fix arrives.
     */
    private SharedPreferences sp;

    private MyPageAdapter myPageAdapter;

    /**
     * Static flag for the double-press exit in onKeyDown; it is true during the five seconds after
     * a first Back press.
     */
    private static boolean isExit = false;
    private Dialog mDialog;

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Parameterless overload that hands out the "Location" preferences opened in onCreate; it
     * returns null if called before onCreate.
     */
    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    /**
     * Ends the exit window: the delayed message posted by onKeyDown clears isExit. Being static,
     * it and isExit are shared by every instance of this activity.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nearby);
        fragmentManager = getSupportFragmentManager();
        ScreenManager screenManager = ScreenManager.getScreenManager();
        // Pops every other activity ScreenManager tracks except NearbyActivity, then pushes this
        // instance; onDestroy pops it again so pushes and pops stay paired.
        screenManager.popAllActivityExceptOne(NearbyActivity.class);
        screenManager.pushActivity(this);
        // sp has to be opened before initView, which reads the saved address from it.
        sp = getSharedPreferences("Location", MODE_PRIVATE);
        initView();
        initViewListener();
        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // onDestroy throws for an unregistered receiver.
        cmdReceiver = new DataListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LocationServiceCast");
        registerReceiver(cmdReceiver, filter);
        // The progress dialog stays up until initData cancels it, either on the first applied
        // location broadcast or when the Nearby navigation button is pressed.
        showRoundProcessDialog(this);
    }

    private void initView() {
        linearLayout_nearby_category_bar = (LinearLayout) findViewById(R.id.linearLayout_nearby_category_bar);
        button_nearby_category_car = (Button) findViewById(R.id.button_nearby_category_car);
        button_nearby_category_food = (Button) findViewById(R.id.button_nearby_category_food);
        button_nearby_category_hotel = (Button) findViewById(R.id.button_nearby_category_hotel);
        button_nearby_category_ktv = (Button) findViewById(R.id.button_nearby_category_ktv);
        tv_nearby_current_location = (TextView) findViewById(R.id.tv_nearby_current_location);
        viewPager_nearby = (ViewPager) findViewById(R.id.viewPager_nearby);
        // With four category pages, a limit of 3 keeps every page alive from any position: from
        // page 0, pages 1 to 3 are all within range, so switching tabs never recreates a page.
        viewPager_nearby.setOffscreenPageLimit(3);
        if (sp.getString("address", "") != null) {
            tv_nearby_current_location.setText(sp.getString("address", ""));
        }

    }

    /**
     * Called from DataListReceiver and from the Nearby navigation button. Each call builds a new
     * MyPageAdapter, sets it on the pager and re-registers this activity as page listener. A null
     * address keeps the text view on the saved address shown by initView.
     */
    private void initData(String address, double lat, double lng) {
        showRoundProcessDialogCancel();

        if (address != null) {
            tv_nearby_current_location.setText(address);
        }

        myPageAdapter = new MyPageAdapter(getSupportFragmentManager());
        viewPager_nearby.setAdapter(myPageAdapter);
        viewPager_nearby.setOnPageChangeListener(this);
    }

    private void initViewListener() {
        button_nearby_category_car.setOnClickListener(this);
        button_nearby_category_food.setOnClickListener(this);
        button_nearby_category_hotel.setOnClickListener(this);
        button_nearby_category_ktv.setOnClickListener(this);

    }

    /**
     * Handles the bottom navigation buttons: Store, Home and Person start their activity and
     * finish this one, while Nearby reloads the pager in place. Every accepted click ends with the
     * push-left transition, except a Nearby click rejected by the inner fast-click check, which
     * returns before it.
     */
    public void function_nearby(View v) {
        if (!Util.isFastDoubleClick()) {
            Intent intent = null;
            switch (v.getId()) {

                case R.id.button_nearby_store:
                    intent = new Intent(this, StoreActivity.class);
                    startActivity(intent);
                    finish();

                    break;
                case R.id.button_nearby_nearby:
                    // Second fast-click check for this button alone; when it rejects the click the
                    // method returns and skips the transition below.
                    if (!Util.isFastDoubleClick()) {
                        this.initData(address, lat, lng);
                        break;
                    }
                    // 快速重复点击时不切换动画
                    return;
                case R.id.button_nearby_home_page:
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.button_nearby_person:
                    intent = new Intent(this, PersonActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case restyles the tab bar and moves the pager. setCurrentItem fires onPageSelected
        // when the page actually changes, which applies the same styling again, so both switch
        // statements must be changed together.
        switch (v.getId()) {
            case R.id.button_nearby_category_car:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                viewPager_nearby.setCurrentItem(FragmentFactory.TAB_CAR);
                break;
            case R.id.button_nearby_category_food:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_2_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.mid_light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                viewPager_nearby.setCurrentItem(FragmentFactory.TAB_FOOD);
                break;
            case R.id.button_nearby_category_hotel:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_3_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.mid_light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                viewPager_nearby.setCurrentItem(FragmentFactory.TAB_HOTAL);
                break;
            case R.id.button_nearby_category_ktv:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_4_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.mid_light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.light_gray));
                viewPager_nearby.setCurrentItem(FragmentFactory.TAB_KTV);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumedKey = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (!isExit) {
                        isExit = true;
                        Toast.makeText(this,
                                getResources().getString(R.string.exit),
                                Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    } else {
                        finish();
                        // Ends the whole process, not only this activity.
                        System.exit(0);
                    }

                } else {
                    getSupportFragmentManager().popBackStack();
                }

                break;
            default:
                consumedKey = super.onKeyDown(keyCode, event);
                break;
        }
        return consumedKey;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(cmdReceiver);
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.popActivity(this);
        super.onDestroy();
    }

    /**
     * Applies a location broadcast only while address is still null, so normally only the first
     * one per activity instance counts. If the "Address" extra is absent, address stays null and
     * the next broadcast is applied as well.
     */
    private class DataListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.i("DHSGDJ", "WUQEU________---<14>");
            if (address == null) {
                address = intent.getExtras().getString("Address");
                lat = intent.getExtras().getDouble("Latitude");
                lng = intent.getExtras().getDouble("Longitude");
                city = intent.getExtras().getString("City");
                Log.i("CWS", "address->" + address + ",lat->" + lat + ",lng->"
                        + lng + ",city->" + city);
                // Coordinates are stored as strings, e.g. 31.23 becomes "31.23". commit writes
                // synchronously, so the values are saved before initData runs.
                sp.edit().putString("address", address).putString("lat", lat + "")
                        .putString("lng", lng + "").commit();
                URLS.lat = lat;
                URLS.lng = lng;
                initData(address, lat, lng);
            }


        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        FragmentFactory.createFragment(position);
        // Mirrors the styling in onClick so that swipes and tab taps give the same tab bar; a
        // position that matches none of the four TAB_ constants changes nothing.
        switch (position) {
            case FragmentFactory.TAB_CAR:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                break;

            case FragmentFactory.TAB_FOOD:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_2_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.mid_light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                break;
            case FragmentFactory.TAB_HOTAL:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_3_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.mid_light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                break;
            case FragmentFactory.TAB_KTV:
                linearLayout_nearby_category_bar
                        .setBackgroundResource(R.drawable.store_category_bar_4_2x);
                button_nearby_category_car.setTextColor(getResources().getColor(
                        R.color.mid_light_gray));
                button_nearby_category_food.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_hotel.setTextColor(getResources()
                        .getColor(R.color.mid_light_gray));
                button_nearby_category_ktv.setTextColor(getResources()
                        .getColor(R.color.light_gray));
                break;
        }

    }

}
