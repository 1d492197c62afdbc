/*
 * Shows an order received as the Serializable extra "orderInfo", with a delivery address from the
 * extra "address", and submits it with a chosen payment type. onCreate registers the screen with
 * ScreenManager and fills the views through showOrder, showAddress and showPaytype; onDestroy pops
 * it again. Tapping the address opens ModificationAddressFragmentActivity for a result, which
 * onActivityResult copies into the held Address and redisplays. Submit posts the order id, userid,
 * address fields and paytype. On result "1", a member-card payment continues to
 * PayUnlockPicFragmentActivity with the order id, while other types toast the message and close.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.Utils.Util;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;
import com.melvebex.ccardpurse.domain.Address;
import com.melvebex.ccardpurse.domain.Constants;
import com.melvebex.ccardpurse.domain.OrderInfo2;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详情（购买）：显示buildorder生成的订单和收货地址；点击收货地址修改；选择支付方式
 * （会员卡、支付宝、银联）后提交订单，会员卡支付再输入手势密码。
 */
public class PurchaseDetailFragmentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult to recognise the reply from the address editor.
	 */
	private static final int REQUEST_ADDRESS = 1;

	private ImageButton ib_purchase_detail_back;
	private TextView tv_purchase_detail_state, tv_purchase_detail_order_name,
			tv_purchase_detail_order_menoy, tv_purchase_detail_order_price,
			tv_purchase_detail_order_provider, tv_purchase_detail_order_number,
			tv_purchase_detail_order_time, tv_purchase_detail_distribution,
			tv_purchase_detail_order_physical_distribution,
			tv_purchase_detail_order_physical_distribution_num;
	private Button button_purchase_detail_huiyuan, button_purchase_detail_zhifubao,
			button_purchase_detail_yinlian, button_purchase_detail_submit,
			button_purchase_detail_cancle;
	/**
	 * Never null after onCreate: a missing extra is replaced by an empty Address, whose null
	 * fields nonNull turns into empty strings.
	 */
	private Address address;
	/**
	 * Must be present in the launching intent, because showOrder and submitOrder dereference it
	 * directly.
	 */
	private OrderInfo2 orderInfo;
	/** 支付方式，默认会员卡 */
	private int paytype = Constants.HUIYUAN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_purchase_detail);
		// Pushed here and popped in onDestroy; the two calls must stay paired if either one moves.
		ScreenManager.getScreenManager().pushActivity(this);
		address = (Address) getIntent().getSerializableExtra("address");
		if (address == null) {
			address = new Address();
		}
		orderInfo = (OrderInfo2) getIntent().getSerializableExtra("orderInfo");
		// initView must run first, because each show method writes into the views it looks up.
		initView();
		showOrder();
		showAddress();
		showPaytype();
	}

	private void initView() {
		ib_purchase_detail_back = (ImageButton) findViewById(R.id.ib_purchase_detail_back);
		tv_purchase_detail_state = (TextView) findViewById(R.id.tv_purchase_detail_state);
		tv_purchase_detail_order_name = (TextView) findViewById(R.id.tv_purchase_detail_order_name);
		tv_purchase_detail_order_menoy = (TextView) findViewById(R.id.tv_purchase_detail_order_menoy);
		tv_purchase_detail_order_price = (TextView) findViewById(R.id.tv_purchase_detail_order_price);
		tv_purchase_detail_order_provider = (TextView) findViewById(R.id.tv_purchase_detail_order_provider);
		tv_purchase_detail_order_number = (TextView) findViewById(R.id.tv_purchase_detail_order_number);
		tv_purchase_detail_order_time = (TextView) findViewById(R.id.tv_purchase_detail_order_time);
		tv_purchase_detail_distribution = (TextView) findViewById(R.id.tv_purchase_detail_distribution);
		tv_purchase_detail_order_physical_distribution = (TextView) findViewById(R.id.tv_purchase_detail_order_physical_distribution);
		tv_purchase_detail_order_physical_distribution_num = (TextView) findViewById(R.id.tv_purchase_detail_order_physical_distribution_num);
		button_purchase_detail_huiyuan = (Button) findViewById(R.id.button_purchase_detail_huiyuan);
		button_purchase_detail_zhifubao = (Button) findViewById(R.id.button_purchase_detail_zhifubao);
		button_purchase_detail_yinlian = (Button) findViewById(R.id.button_purchase_detail_yinlian);
		button_purchase_detail_submit = (Button) findViewById(R.id.button_purchase_detail_submit);
		button_purchase_detail_cancle = (Button) findViewById(R.id.button_purchase_detail_cancle);

		ib_purchase_detail_back.setOnClickListener(this);
		tv_purchase_detail_distribution.setOnClickListener(this);
		button_purchase_detail_huiyuan.setOnClickListener(this);
		button_purchase_detail_zhifubao.setOnClickListener(this);
		button_purchase_detail_yinlian.setOnClickListener(this);
		button_purchase_detail_submit.setOnClickListener(this);
		button_purchase_detail_cancle.setOnClickListener(this);
	}

	private void showOrder() {
		// Shows the status text exactly as stored in the order, without mapping it to a label.
		tv_purchase_detail_state.setText(orderInfo.getStatus());
		tv_purchase_detail_order_name.setText(orderInfo.getName());
		// The total is displayed as received, not recomputed from price and num.
		tv_purchase_detail_order_menoy.setText("总价：￥" + orderInfo.getTotal());
		tv_purchase_detail_order_price.setText("单价：￥" + orderInfo.getPrice() + "  数量：" + orderInfo.getNum());
		tv_purchase_detail_order_provider.setText("代购商：" + orderInfo.getDaigoushang());
		tv_purchase_detail_order_number.setText("订单号：" + orderInfo.getId());
		tv_purchase_detail_order_time.setText("下单时间：" + orderInfo.getTime());
	}

	private void showAddress() {
		// Each part goes through nonNull, so an empty Address shows "收货人：" followed by two spaces
		// instead of the word "null" that string concatenation would produce.
		tv_purchase_detail_order_physical_distribution.setText("收货人：" + nonNull(address.getUname()) + "  "
				+ nonNull(address.getUphone()));
		tv_purchase_detail_order_physical_distribution_num.setText(nonNull(address.getUaddress()));
	}

	/**
	 * Maps null to an empty string, so display text and posted form values never contain null from
	 * the address.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** 选中的支付方式文字高亮 */
	private void showPaytype() {
		int on = getResources().getColor(R.color.milk_green);
		int off = getResources().getColor(R.color.dark_gray);
		// When paytype holds one of the three constants, exactly one button matches: it turns
		// green and the other two turn gray.
		button_purchase_detail_huiyuan.setTextColor(paytype == Constants.HUIYUAN ? on : off);
		button_purchase_detail_zhifubao.setTextColor(paytype == Constants.ZHIFUBAO ? on : off);
		button_purchase_detail_yinlian.setTextColor(paytype == Constants.YINGLIAN ? on : off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_purchase_detail_back:
		// The back icon and the cancel button share one branch; cancelling only closes the screen
		// and sends nothing.
		case R.id.button_purchase_detail_cancle:
			back();
			break;
		case R.id.tv_purchase_detail_distribution:
			Intent intent = new Intent(this, ModificationAddressFragmentActivity.class);
			// The current Address is passed along so the editor can start from it. The reply
			// arrives in onActivityResult under REQUEST_ADDRESS.
			intent.putExtra("address", address);
			startActivityForResult(intent, REQUEST_ADDRESS);
			// Called right after starting the editor, so the slide animation applies to that
			// transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.button_purchase_detail_huiyuan:
			paytype = Constants.HUIYUAN;
			showPaytype();
			break;
		case R.id.button_purchase_detail_zhifubao:
			paytype = Constants.ZHIFUBAO;
			showPaytype();
			break;
		case R.id.button_purchase_detail_yinlian:
			paytype = Constants.YINGLIAN;
			showPaytype();
			break;
		case R.id.button_purchase_detail_submit:
			// Submission is skipped when Util.isFastDoubleClick reports true, so a rapid repeat
			// tap does not post the order again.
			if (!Util.isFastDoubleClick()) {
				submitOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks matter: another request code, a cancelled editor or a null intent
		// leaves the address untouched.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
			// Extras missing from the reply become null here, and showAddress displays them as
			// empty text.
			address.setUname(data.getStringExtra("uname"));
			address.setUphone(data.getStringExtra("uphone"));
			address.setUaddress(data.getStringExtra("uaddress"));
			showAddress();
		}
	}

	/** 提交订单（收货地址和支付方式）；会员卡支付接着输入手势密码 */
	private void submitOrder() {
		showRoundProcessDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", orderInfo.getId());
		map.put("userid", MyApplication.UserId);
		map.put("uname", nonNull(address.getUname()));
		map.put("uphone", nonNull(address.getUphone()));
		map.put("uaddress", nonNull(address.getUaddress()));
		// The int paytype is sent as its decimal text via String.valueOf.
		map.put("paytype", String.valueOf(paytype));
		map.put("token", "YOUR_API_TOKEN");
		AjaxParams params = new AjaxParams(map);
		MyApplication.fh.post("http://203.0.113.10//home/api/submitorder", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showRoundProcessDialogCancel();
				Log.i("TAG", "-onFailure>> " + strMsg);
				Toast.makeText(PurchaseDetailFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				// The dialog is cancelled before parsing, so it closes even if parsing throws.
				showRoundProcessDialogCancel();
				try {
					JSONObject jsonObject = JSONObject.parseObject(result);
					if ("1".equals(jsonObject.getString("result"))) {
						// A member-card payment is not finished by this reply. It continues on the
						// gesture screen with the order id and type 1, and this screen stays open.
						if (paytype == Constants.HUIYUAN) {
							Intent intent = new Intent(PurchaseDetailFragmentActivity.this,
									PayUnlockPicFragmentActivity.class);
							intent.putExtra("orderid", orderInfo.getId());
							intent.putExtra("type", 1);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							Toast.makeText(PurchaseDetailFragmentActivity.this, jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
							back();
						}
					} else {
						// A rejected order keeps the screen open, so the address or payment type
						// can be changed and the order submitted again.
						Toast.makeText(PurchaseDetailFragmentActivity.this, jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(result);
				} catch (Exception e) {
					Log.i("CRASH", e.toString());
					Toast.makeText(PurchaseDetailFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pops before super.onDestroy, undoing the push made in onCreate.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}
}
