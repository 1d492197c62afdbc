/*
 * Welcome screen that unlocks with a drawn pattern and also links to the login and registration
 * screens. On creation it starts a version check, requests service phone numbers into static URLS
 * fields, starts the location service and shows the cached avatar and user name. Wrong patterns
 * are counted. On the third, once the user confirms the alert, the pattern view is disabled for
 * five minutes and the lock time is saved under "time" in MyApplication.sp. Handler message 0
 * calls resetState to end the lock, and onResume reapplies or clears it from the saved time, so
 * the lock survives leaving and returning to the screen.
 */
package com.melvebex.ccardpurse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.CheckUpdate;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.URLS;
import com.melvebex.ccardpurse.fragment.activity.LoginFragmentActivity;
import com.melvebex.ccardpurse.fragment.activity.Signin1FragmentActivity;
import com.melvebex.ccardpurse.mView.CircleImageView;
import com.melvebex.ccardpurse.mView.LockPatternView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页，显示登陆->登陆界面、注册按钮->注册界面
 *
 */
public class SigninActivity extends BaseActivity {
    // 用户信息sharepreference实例对象
    private SharedPreferences sp;
    private LockPatternView lockPatternView_login;
    public static final int SUCCEED = 1;
    public static final int FAILED = 2;

    private CircleImageView iv_user_cover;
    private TextView tv_user_name;
    private TextView tv_notify;

    // 定义一个计数器
    private int count;

    /**
     * Only message 0 is handled: it is sent delayed by the lock alert and by onResume, and ends
     * the five-minute lock through resetState.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 重置数据，重设密码输入次数为0，清空文字提示，设置控件可用，重置时间
                    resetState();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private CheckUpdate checkUpdate;

    /**
     * Clears the failure count and notice, re-enables the pattern view and writes -1 to "time",
     * which onResume reads as no lock ever set.
     */
    private void resetState() {
        count = 0;
        tv_notify.setText("");
        lockPatternView_login.setEnabled(true);
        MyApplication.sp.edit().putLong("time", -1).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_or_signin);
        // 检测版本
        checkUpdate = new CheckUpdate(SigninActivity.this, false);
        // Started at creation; onPause dismisses its dialog and cancels it, and nothing restarts
        // it on resume.
        checkUpdate.checkversion();
        getPhone();
        // Must be opened before the avatar URL is read from it below; getPhone above does not use
        // it.
        sp = SigninActivity.this.getSharedPreferences("User", MODE_PRIVATE);
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.pushActivity(this);

        // The same drawable serves while loading, for an empty URI and on failure, so a missing
        // avatar and a failed download look the same.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape3262x)
                // 加载图片时显示给ImageView一张图片
                .showImageForEmptyUri(R.drawable.shape3262x)
                // 当URI是空或是错误要显示给ImageView一张图片
                .showImageOnFail(R.drawable.shape3262x)
                // 加载图片失败时显示给ImageView的图片
                .cacheInMemory(true)
                // 启用内存缓存
                .cacheOnDisk(true)
                // 启用硬盘缓存
                .considerExifParams(true)
                // 考虑EXIF参数图片的旋转
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                // 设置图片的缩放方式
                .resetViewBeforeLoading(true)
                // 设置图片在下载之前重置为空
                .displayer(new FadeInBitmapDisplayer(100))
                // 淡入显示图片
                .build();// 构建完成

        lockPatternView_login = (LockPatternView) findViewById(R.id.lockPatternView_login);
        iv_user_cover = (CircleImageView) findViewById(R.id.iv_user_cover);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_notify = (TextView) findViewById(R.id.tv_notify);
        String imgurl = sp.getString("UserHeadPicUrlNet", "");
        if (imgurl != null) {
            ImageLoader.getInstance().displayImage(imgurl, iv_user_cover,
                    options);
        }
        // A UserName of "-1" is treated like null and leaves the name view as laid out.
        if (MyApplication.UserName != null
                && !"-1".equals(MyApplication.UserName)) {
            tv_user_name.setText(MyApplication.UserName);
        }

        lockPatternView_login
                .setOnUnLockedListener(new LockPatternView.OnUnLockedListener() {

                    @Override
                    public void OnUnLocked(boolean isUnLock) {
                        // Success opens MainActivity and finishes this screen, so the pattern
                        // screen is not left behind it.
                        if (isUnLock) {
                            Toast.makeText(SigninActivity.this, "解锁成功",
                                    Toast.LENGTH_SHORT).show();
                            Intent intent2 = new Intent(SigninActivity.this,
                                    MainActivity.class);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            finish();
                            overridePendingTransition(R.anim.push_right_in,
                                    R.anim.push_right_out);
                        } else {
                            // count holds failures since the last reset: after one the notice says
                            // 3 - 1 = 2 tries left, after two it says 1, and the third opens the
                            // lock alert instead.
                            count++;
                            if (count >= 3) {
                                // The alert cannot be cancelled, so the disabled view, the saved
                                // timestamp and the delayed reset are applied only when the user
                                // taps the button; count stays at 3 until resetState runs.
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        SigninActivity.this);
                                builder.setMessage("输入3次密码错误，5分钟内无法输入！")
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        // 记录当前时间，五分钟内禁止输入，到时后重置
                                                        tv_notify
                                                                .setText("输入3次密码错误，5分钟内无法输入！");
                                                        lockPatternView_login
                                                                .setEnabled(false);
                                                        MyApplication.sp.edit()
                                                                .putLong("time",
                                                                        System.currentTimeMillis())
                                                                .commit();
                                                        handler.sendEmptyMessageDelayed(
                                                                0, 5 * 60 * 1000);
                                                    }
                                                }).create().show();
                            } else {
                                tv_notify.setVisibility(View.VISIBLE);
                                tv_notify.setText("密码错了，还可以输入" + (3 - count)
                                        + "次");
                            }

                        }
                    }

                });
        // Starts whatever service is registered for the "MY_LOCATION_SERVICE" action, using an
        // implicit intent.
        Intent intent = new Intent();
        intent.setAction("MY_LOCATION_SERVICE");
        startService(intent);

    }

    /**
     * Posts the token and, on success, copies five phone numbers from the "data" object into
     * static URLS fields. They are assigned in order, so a missing key throws JSONException after
     * the earlier fields are updated and leaves the later ones unchanged. A network failure shows
     * the net_exception toast and leaves all five as they were.
     */
    private void getPhone() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("token", "YOUR_API_TOKEN");
        AjaxParams params = new AjaxParams(map);
        MyApplication.fh.post("http://203.0.113.1//home/api/getallphone", params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.i("TAG", "-onFailure>> " + strMsg);
                Toast.makeText(SigninActivity.this, R.string.net_exception,
                        Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("CWS", result);
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    Log.i("CWS", "daijiaphone = " + jsonObject.getString("daijiaphone"));
                    URLS.jhdj = jsonObject.getString("daijiaphone");
                    URLS.dljy = jsonObject.getString("jiuyuanphone");
                    URLS.qczl = jsonObject.getString("zulinphone");
                    URLS.hqcd = jsonObject.getString("cheduiphone");
                    URLS.wmsc = jsonObject.getString("waimaiphone");
                } catch (JSONException e) {
                    Log.i("CWS", e.toString());
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Pairs with pushActivity in onCreate so ScreenManager no longer tracks this instance.
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.popActivity(this);
        super.onDestroy();
    }

    /**
     * Opens the login screen without finishing this one, so Back from there returns here.
     */
    public void signin(View v) {
        // 跳转到登陆界面
        Intent intent = new Intent(this, LoginFragmentActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void regist(View v) {
        // 跳转到注册界面
        Intent intent = new Intent(this, Signin1FragmentActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the update check started in onCreate and removes any dialog it
        // shows.
        checkUpdate.dismissDialog();
        checkUpdate.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //  判断是否需要解锁,获取密码输入错误时的时间
        long time = MyApplication.sp.getLong("time", -1);
        // 距上次输错未满5分钟则继续禁止输入，并在剩余时间到后重置；锁定已过期则重置控件状态，未曾锁定则保留已输错的次数
        if (time != -1
                && ((System.currentTimeMillis() - time) <= 5 * 60 * 1000)) {
            tv_notify.setVisibility(View.VISIBLE);
            tv_notify.setText("输入3次密码错误，5分钟内无法输入！");
            lockPatternView_login.setEnabled(false);
            // Schedules the reset for the time still left. Example: locked 120000 ms ago, the
            // delay is 300000 - 120000 = 180000 ms.
            handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000
                    - (System.currentTimeMillis() - time));
        } else if (time != -1) {
            resetState();
        }
        super.onResume();
    }

}
