/*
 * Shows one merchant's details. The Merchant passed to newInstance is read back in onCreateView,
 * its id and location are posted to the detail endpoint, and the reply's data object is parsed
 * into a MerchantDetails that fills the views and the service list. A loading dialog is shown
 * before the request and cancelled in both callbacks. Tapping the up or down counter posts a vote
 * through sendFlag and bumps the shown count when the reply's result is 1. The flag field allows
 * one vote per fragment instance. Tapping a service opens MerchantDetailServiceFragment in the
 * same container, and the contact row starts a call to the parsed phone number.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ListViewUtils;
import com.melvebex.ccardpurse.adapter.NearbyServiceAdapter;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.domain.Merchant;
import com.melvebex.ccardpurse.domain.MerchantDetails;
import com.melvebex.ccardpurse.domain.S_shopService;
import com.melvebex.ccardpurse.webservice.HttpImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商户详情页的fragment
 */
public class MerchantDetailFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    private ImageButton ib_merchant_detail_back;
    private ImageView iv_merchant_detail_cover;
    private TextView tv_merchant_detail_name;
    private TextView tv_merchant_detail_dizhi;
    private TextView tv_merchant_detail_miaoshu;
    private TextView tv_merchant_detail_tel;
    private TextView tv_4s_shop_detail_ding;
    private TextView tv_4s_shop_detail_cai;
    private TextView tv_4s_shop_detail_julishu;
    private TextView tv_4s_shop_detail_phone_num;
    private RatingBar ratingBar_merchant_detail;
    private LinearLayout linearLayout_merchant_contact_number;
    private ListView listView_merchant_detail;
    private ScrollView scrollView_merchant_detail;
    private LinearLayout service;
    /**
     * Read from the arguments in onCreateView. Its id and shoplocation feed both requests, and its
     * juli fills the distance text.
     */
    private Merchant merchant;
    /**
     * Null until the detail request succeeds. onClick checks it before dialing, so a tap on the
     * contact row before then only shows the no-contact toast.
     */
    private MerchantDetails detail;
    private HttpImage httpImage;
    private NearbyServiceAdapter nearbyServiceAdapter;
    /**
     * Set by showRoundProcessDialog and cancelled by showRoundProcessDialogCancel, so the show
     * call has to come first.
     */
    private Dialog mDialog;
    /**
     * The same list handed to the adapter, kept so onItemClick can map a row position back to its
     * S_shopService.
     */
    private List<S_shopService> list;
    /**
     * Set after the first tap on either counter, so later taps on either one show the toast
     * instead of sending again. It lives only as long as this fragment instance.
     */
    private boolean flag = false;
    private DisplayImageOptions options;

    /**
     * Stores the merchant in the arguments bundle under the key that onCreateView reads back.
     * Arguments are kept with the fragment when the system recreates it, unlike constructor
     * parameters.
     */
    public static MerchantDetailFragment newInstance(Merchant merchant) {
        MerchantDetailFragment f = new MerchantDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("merchant", merchant);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_detail,
                container, false);
        // initView must run before initData and initViewListener. The request callback writes into
        // the views and uses the image options built there, and the listeners attach to the views
        // it finds.
        httpImage = new HttpImage(getActivity());
        merchant = (Merchant) getArguments().getSerializable("merchant");
        initView(view);
        initData();
        initViewListener();
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * Shows the loading dialog, then posts lat, lng, id and token to the detail endpoint.
     * Everything the page shows, apart from the distance, comes from the reply.
     */
    private void initData() {
        showRoundProcessDialog(getActivity());
        Log.i("CWS", merchant.shoplocation);
        Map<String, String> paramMap = new HashMap<String, String>();
        // shoplocation needs at least two comma-separated parts, latitude first. For example
        // "30.5,114.3" gives lat "30.5" and lng "114.3". With no comma, split[1] throws
        // ArrayIndexOutOfBoundsException here, before any request is sent.
        String[] split = merchant.shoplocation.split(",");
        paramMap.put("lat", split[0]);
        paramMap.put("lng", split[1]);
        paramMap.put("id", merchant.id);
        paramMap.put("token", "YOUR_API_TOKEN");
        AjaxParams params = new AjaxParams(paramMap);
        MyApplication.fh.post("http://203.0.113.10//Home/api/neardetail", params, new AjaxCallBack<String>() {
                                  public void onFailure(Throwable t, int errorNo, String strMsg) {
                                      // Closing the dialog here as well means it closes whether or
                                      // not the request reaches the server.
                                      showRoundProcessDialogCancel();
                                      Log.i("TAG", "-onFailure>> " + strMsg);
                                      super.onFailure(t, errorNo, strMsg);
                                  }

                                  public void onSuccess(String result) {
                                      Log.i("CWS", result);
                                      try {
                                          // Cancelled before parsing, so a malformed reply still
                                          // closes the dialog and only shows the network toast
                                          // from the catch block.
                                          showRoundProcessDialogCancel();
                                          Log.i("CWS", result);
                                          JSONObject jsonObject = JSONObject
                                                  .parseObject(result);
                                          // data is read out as a string and parsed a second time
                                          // into MerchantDetails, whose getters supply every field
                                          // set below.
                                          detail = JSONObject.parseObject(
                                                  jsonObject.getString("data"),
                                                  MerchantDetails.class);
                                          // The cover path from the reply is joined onto the
                                          // server base. options shows the placeholder while
                                          // loading, for an empty URI and on failure.
                                          ImageLoader.getInstance()
                                                  .displayImage(
                                                          "http://203.0.113.10/"
                                                                  + detail.getShoppic(),
                                                          iv_merchant_detail_cover, options);
                                          Log.i("CWS",
                                                  "getShopphone : "
                                                          + detail.getShopphone());
                                          tv_merchant_detail_name.setText(detail
                                                  .getShoptitle());
                                          // The distance comes from the Merchant passed in, not
                                          // from the reply.
                                          tv_4s_shop_detail_julishu
                                                  .setText(merchant.juli);
                                          tv_4s_shop_detail_phone_num.setText(detail.getShopphone());
                                          // The down and up counts are shown as text. sendFlag
                                          // later parses these same texts as integers to increment
                                          // them, so they only work as plain whole numbers.
                                          tv_4s_shop_detail_cai.setText(detail.getShopcai());
                                          tv_4s_shop_detail_ding.setText(detail.getShopzan());
                                          tv_merchant_detail_dizhi
                                                  .setText(detail.getShopaddress());
                                          tv_merchant_detail_miaoshu
                                                  .setText(detail.getShopdesc());
                                          // Shows a fixed no-contact text when the phone is null
                                          // or empty, since TextUtils.isEmpty covers both cases.
                                          tv_merchant_detail_tel.setText(TextUtils
                                                  .isEmpty(detail.getShopphone()) ? "暂无联系方式" : detail.getShopphone());
                                          list = detail.getFuwu();
                                          // With no services the section is hidden with INVISIBLE,
                                          // which, unlike GONE, keeps its space in the layout.
                                          if (list == null || 0 == list.size()) {
                                              service.setVisibility(View.INVISIBLE);
                                          } else {
                                              service.setVisibility(View.VISIBLE);
                                              nearbyServiceAdapter = new NearbyServiceAdapter(detail.getFuwu(), getActivity());
                                              listView_merchant_detail.setAdapter(nearbyServiceAdapter);
                                              // ListViewUtils is called after the adapter is set
                                              // so it has the rows to work with. Then the
                                              // ScrollView is moved to y 20.
                                              ListViewUtils
                                                      .setListViewHeightBasedOnChildren(listView_merchant_detail);
                                              scrollView_merchant_detail.smoothScrollTo(0, 20);
                                          }
                                          super.onSuccess(result);
                                      } catch (Exception e) {
                                          Log.i("CRASH", e.toString());
                                          Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                                      }
                                  }
                              }

        );
    }

    /**
     * Builds the cover image options: a placeholder for loading, empty and failed loads, memory
     * caching, RGB_565 at two bytes per pixel instead of four for ARGB_8888, and a 100 ms fade-in.
     * It then looks up every view the other methods touch.
     */
    private void initView(View view) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_a)
                .showImageForEmptyUri(R.drawable.placeholder_a)
                .showImageOnFail(R.drawable.placeholder_a).cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        listView_merchant_detail = (ListView) view
                .findViewById(R.id.listView_merchant_detail);
        iv_merchant_detail_cover = (ImageView) view
                .findViewById(R.id.iv_merchant_detail_cover);
        scrollView_merchant_detail = (ScrollView) view
                .findViewById(R.id.scrollView_merchant_detail);
        tv_merchant_detail_name = (TextView) view
                .findViewById(R.id.tv_merchant_detail_name);
        tv_merchant_detail_dizhi = (TextView) view
                .findViewById(R.id.tv_merchant_detail_dizhi);
        tv_merchant_detail_miaoshu = (TextView) view
                .findViewById(R.id.tv_merchant_detail_miaoshu);
        tv_merchant_detail_tel = (TextView) view
                .findViewById(R.id.tv_merchant_detail_tel);
        tv_4s_shop_detail_ding = (TextView) view.findViewById(R.id.tv_4s_shop_detail_ding);
        tv_4s_shop_detail_cai = (TextView) view.findViewById(R.id.tv_4s_shop_detail_cai);
        tv_4s_shop_detail_phone_num = (TextView) view.findViewById(R.id.tv_4s_shop_detail_phone_num);
        tv_4s_shop_detail_julishu = (TextView) view.findViewById(R.id.tv_4s_shop_detail_julishu);
        ratingBar_merchant_detail = (RatingBar) view
                .findViewById(R.id.ratingBar_merchant_detail);
        linearLayout_merchant_contact_number = (LinearLayout) view
                .findViewById(R.id.linearLayout_merchant_contact_number);
        service = (LinearLayout) view.findViewById(R.id.service);
        ib_merchant_detail_back = (ImageButton) view.findViewById(R.id.ib_merchant_detail_back);
    }

    /**
     * Registers this fragment for the back button, the service rows, the contact row and both vote
     * counters. onClick tells them apart by view id.
     */
    private void initViewListener() {
        ib_merchant_detail_back.setOnClickListener(this);
        listView_merchant_detail.setOnItemClickListener(this);
        linearLayout_merchant_contact_number.setOnClickListener(this);
        tv_4s_shop_detail_ding.setOnClickListener(this);
        tv_4s_shop_detail_cai.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_4s_shop_detail_ding:
                // Both counters share one flag, so one vote of either kind blocks the other. The
                // flag is set right after sending, not on success, so a failed request still uses
                // up the vote.
                if (!flag) {
                    sendFlag(1);
                    flag = true;
                } else {
                    Toast.makeText(MyApplication.mContext, "您今天已经赞过了", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.tv_4s_shop_detail_cai:
                if (!flag) {
                    sendFlag(0);
                    flag = true;
                } else {
                    Toast.makeText(MyApplication.mContext, "您今天已经赞过了", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.ib_merchant_detail_back:
                // Pops the top back-stack entry to leave this screen.
                getFragmentManager().popBackStack();
                break;
            case R.id.linearLayout_merchant_contact_number:
                // detail is null until the detail request succeeds, so this check also covers taps
                // made while the page is loading.
                if (detail != null && !TextUtils.isEmpty(detail.getShopphone())) {
                    // ACTION_CALL dials at once, without the dialer step that ACTION_DIAL shows,
                    // and it needs the CALL_PHONE permission. For example, phone 12345 becomes the
                    // URI tel:12345.
                    Intent phoneIntent = new Intent(
                            "android.intent.action.CALL", Uri.parse("tel:"
                            + detail.getShopphone()));
                    startActivity(phoneIntent);
                } else {
                    Toast.makeText(MyApplication.mContext, "暂无联系方式", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a vote for this merchant by the current user. Type 1 sends flag 1 and on success bumps
     * the up counter, and type 0 sends flag 0 and bumps the down counter. Any other type sends no
     * flag and changes no counter.
     */
    private void sendFlag(final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", MyApplication.UserId);
        map.put("id", merchant.id);
        switch (type) {
            case 1:
                map.put("flag", "1");
                break;
            case 0:
                map.put("flag", "0");
                break;
            default:
                break;
        }
        map.put("token", "YOUR_API_TOKEN");
        AjaxParams params = new AjaxParams(map);
        MyApplication.fh.post("http://203.0.113.10//Home/api/neargood", params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.i("TAG", "-onFailure>> " + strMsg);
                Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("CWS", "'" + result + "'");
                try {
                    // The reply's message is toasted whatever result says. Only a result of "1"
                    // changes a counter.
                    if (null != result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String resul = jsonObject.getString("result");
                        String message = jsonObject.getString("message");
                        Toast.makeText(MyApplication.mContext, message, Toast.LENGTH_SHORT).show();
                        // If the reply has no result field, resul is null and equals throws. The
                        // catch turns that into the network toast.
                        if (resul.equals("1")) {
                            switch (type) {
                                case 1:
                                    // The shown number is incremented locally rather than fetched
                                    // again, so a counter showing 7 becomes 8. Text that is not a
                                    // number makes parseInt throw into the catch.
                                    int now = Integer.parseInt(tv_4s_shop_detail_ding.getText().toString());
                                    Log.i("SVNB", String.valueOf(now + 1));
                                    tv_4s_shop_detail_ding.setText(String.valueOf(now + 1));
                                    break;
                                case 0:
                                    int now1 = Integer.parseInt(tv_4s_shop_detail_cai.getText().toString());
                                    Log.i("SVNB", String.valueOf(now1 + 1));
                                    tv_4s_shop_detail_cai.setText(String.valueOf(now1 + 1));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    super.onSuccess(result);
                } catch (Exception e) {
                    Log.i("CRASH", e.toString());
                    Toast.makeText(MyApplication.mContext, R.string.net_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Consume touches so they don't reach views underneath this fragment
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes list, the same list the adapter shows, so each row maps to its own
        // service.
        MerchantDetailServiceFragment merchantDetailServiceFragment = MerchantDetailServiceFragment
                .newInstance(list.get(position));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out);
        // The service fragment replaces this one in the container with slide animations. It is
        // added to the back stack so that its back button returns here.
        ft.replace(R.id.relativeLayout_nearby_container, merchantDetailServiceFragment).addToBackStack("merchantDetail")
                .commit();
    }

    /**
     * Creates a new AlertDialog on each call and stores it in mDialog. The loading layout is set
     * after show, because an AlertDialog installs its own content when first shown and would
     * replace a layout set before that.
     */
    private void showRoundProcessDialog(Context mContext) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Home and search keys are swallowed while loading. Returning false for every
                // other key lets back cancel the dialog as usual.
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
        mDialog.setContentView(R.layout.loading_process_dialog_icon);
    }

    /**
     * Cancels the dialog stored by showRoundProcessDialog, which must have been called first or
     * mDialog is null.
     */
    private void showRoundProcessDialogCancel() {
        mDialog.cancel();
    }
}
