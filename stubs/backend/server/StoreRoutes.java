// Stand-in for the app's backend servers (203.0.113.x): the store (goods, comments, orders, card payment) and the
// nearby merchants.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Seed sections: "goodsclass" (categories with their sub-categories "son"), "goods" (classid = a sub-category id),
 * "goodspl" (comments on goods), "merchants" (type 1 car, 2 food, 3 hotel, 4 KTV; latitude/longitude; services in
 * "fuwu"), "nearvotes" (likes/dislikes of merchants). Users gain "uname", "uphone", "uaddress" (the delivery
 * address last used) and lose "money" through card payments.
 *
 * Records appended to sections owned by the personal-centre area:
 *   "orders":   {id, userid, goodsid, name, title, price, num, total, daigoushang, status ("待付款" / "已付款"), createtime,
 *                uname, uphone, uaddress, paytype ("265" Alipay / "266" UnionPay / "267" member card)}
 *   "expenses": {id, userid, orderid, goodsid, title, price, num, total, paytype, createtime}
 * Money values are strings with two decimals; times are "yyyy-MM-dd HH:mm:ss".
 *
 * Payments: the member card (cardpay) pays from the user's "money" when it is enough. Alipay and UnionPay are
 * billing services: submitorder answers unpaid for them unless a test marked the order paid with
 * {@link #markGatewayPaid}.
 */
public class StoreRoutes implements Routes {
	private static final String UNPAID = "待付款";
	private static final String PAID = "已付款";
	private static final String CARD = "267";
	private static final String ALIPAY = "265";
	private static final String UNIONPAY = "266";
	private static final int PAGE_SIZE = 10;

	@Override
	public void register(Backend b) {
		// goodsclass: the three categories with their sub-categories, a bare array [{id, name, son:[{id, name, pid}]}].
		b.on("goodsclass", r -> b.store.list("goodsclass"));
		// goodslist: classid (a sub-category) -> {"result":"1","data":[{id, name, pic, price, daigoushang}]}.
		b.on("goodslist", r -> {
			JSONArray data = new JSONArray();
			for (Object o : b.store.list("goods")) {
				JSONObject g = (JSONObject) o;
				if (g.getString("classid").equals(r.param("classid")))
					data.add(Store.pick(g, "id", "name", "pic", "price", "daigoushang"));
			}
			return Store.answer("1", null).fluentPut("data", data);
		});
		// goodsinfo: id -> {"result":"1","data":{id, pic, name, classname, price, daigoushang, daigouqudao,
		// description, pinglun:[{username, createtime, content}]}}.
		b.on("goodsinfo", r -> {
			JSONObject g = b.store.find("goods", r.param("id"));
			if (g == null)
				return Store.answer("0", "商品不存在");
			JSONObject data = Store.pick(g, "id", "pic", "name", "price", "daigoushang", "daigouqudao", "description");
			data.put("classname", className(b, g.getString("classid")));
			JSONArray pinglun = new JSONArray();
			for (Object o : b.store.list("goodspl")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("goodsid").equals(g.getString("id")))
					pinglun.add(Store.pick(c, "username", "createtime", "content"));
			}
			data.put("pinglun", pinglun);
			return Store.answer("1", null).fluentPut("data", data);
		});
		// addgoodspl: goodsid, userid, content -> the comment is stored; {"result":"1"|"0","message"}.
		b.on("addgoodspl", r -> {
			JSONObject u = UserRoutes.user(b, r);
			String content = r.param("content");
			if (u == null)
				return Store.answer("0", "请先登录");
			if (b.store.find("goods", r.param("goodsid")) == null)
				return Store.answer("0", "商品不存在");
			if (content == null || content.trim().isEmpty())
				return Store.answer("0", "请填写评论");
			JSONObject c = new JSONObject(true);
			c.put("id", b.store.nextId("goodspl"));
			c.put("goodsid", r.param("goodsid"));
			c.put("userid", u.getString("id"));
			c.put("username", u.getString("username"));
			c.put("content", content);
			c.put("createtime", Store.now());
			b.store.list("goodspl").add(c);
			return Store.answer("1", "评论成功");
		});
		// buildorder: userid, goodsid -> a new unpaid order of one piece;
		// {"result":"1","data":{id, name, price, num, total, daigoushang, status, time},"adds":{uname, uphone, uaddress}}.
		b.on("buildorder", r -> {
			JSONObject u = UserRoutes.user(b, r);
			JSONObject g = b.store.find("goods", r.param("goodsid"));
			if (u == null)
				return Store.answer("0", "请先登录");
			if (g == null)
				return Store.answer("0", "商品不存在");
			JSONObject order = new JSONObject(true);
			order.put("id", b.store.nextId("orders"));
			order.put("userid", u.getString("id"));
			order.put("goodsid", g.getString("id"));
			order.put("name", g.getString("name"));
			order.put("price", g.getString("price"));
			order.put("num", "1");
			order.put("total", money(new BigDecimal(g.getString("price"))));
			order.put("daigoushang", g.getString("daigoushang"));
			order.put("title", g.getString("name"));
			order.put("status", UNPAID);
			order.put("createtime", Store.now());
			b.store.list("orders").add(order);
			JSONObject adds = new JSONObject(true);
			adds.put("uname", u.containsKey("uname") ? u.getString("uname") : u.getString("name"));
			adds.put("uphone", u.containsKey("uphone") ? u.getString("uphone") : u.getString("mobile"));
			adds.put("uaddress", u.containsKey("uaddress") ? u.getString("uaddress") : "");
			return Store.answer("1", null)
					.fluentPut("data", Store.pick(order, "id", "name", "price", "num", "total", "daigoushang", "status")
							.fluentPut("time", order.getString("createtime")))
					.fluentPut("adds", adds);
		});
		// submitorder: id (order), userid, uname, uphone, uaddress, paytype -> the delivery address is kept on the order
		// and as the user's address. Member card: {"result":"1"}, paid next through cardpay. Alipay / UnionPay: paid
		// only if a test marked the order paid at the gateway, else {"result":"0"} (unpaid).
		b.on("submitorder", r -> {
			JSONObject u = UserRoutes.user(b, r);
			JSONObject order = u == null ? null : order(b, r.param("id"), u);
			String paytype = r.param("paytype");
			if (order == null)
				return Store.answer("0", "订单不存在");
			if (PAID.equals(order.getString("status")))
				return Store.answer("0", "订单已支付");
			if (r.param("uaddress") == null || r.param("uaddress").trim().isEmpty())
				return Store.answer("0", "请填写收货地址");
			for (String k : new String[] { "uname", "uphone", "uaddress" }) {
				order.put(k, r.param(k));
				u.put(k, r.param(k));
			}
			if (CARD.equals(paytype)) {
				order.put("paytype", CARD);
				return Store.answer("1", "订单已提交");
			}
			if (!ALIPAY.equals(paytype) && !UNIONPAY.equals(paytype))
				return Store.answer("0", "请选择支付方式");
			if (!"1".equals(order.getString("gatewaypaid")))
				return Store.answer("0", "支付未完成");
			pay(b, order, paytype);
			return Store.answer("1", "支付成功");
		});
		// cardpay: id (order), userid, lockpass (the user's gesture pattern) -> paid from the card balance if it is
		// enough: {"result":"1"|"0","message"}.
		b.on("cardpay", r -> {
			JSONObject u = UserRoutes.user(b, r);
			if (u == null)
				return Store.answer("0", "用户不存在");
			if (r.param("lockpass") == null || !r.param("lockpass").equals(u.getString("unlockpassword")))
				return Store.answer("0", "手势密码错误");
			JSONObject order = order(b, r.param("id"), u);
			if (order == null)
				return Store.answer("0", "订单不存在");
			if (PAID.equals(order.getString("status")))
				return Store.answer("0", "订单已支付");
			BigDecimal balance = new BigDecimal(u.getString("money"));
			BigDecimal total = new BigDecimal(order.getString("total"));
			if (balance.compareTo(total) < 0)
				return Store.answer("0", "余额不足，请先充值");
			u.put("money", money(balance.subtract(total)));
			u.put("xiaofei", money(new BigDecimal(u.getString("xiaofei") == null ? "0" : u.getString("xiaofei")).add(total)));
			pay(b, order, CARD);
			return Store.answer("1", "支付成功");
		});

		// nearlist: classid (merchant type 1-4), lat, lng, pageid -> {"result":"1","data":[merchant...]}, nearest first,
		// PAGE_SIZE a page.
		b.on("nearlist", r -> {
			double lat = number(r.param("lat"));
			double lng = number(r.param("lng"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : b.store.list("merchants")) {
				JSONObject m = (JSONObject) o;
				if (m.getString("type").equals(r.param("classid")))
					found.add(m);
			}
			found.sort(Comparator.comparingDouble(m -> Store.km(lat, lng, m.getDoubleValue("latitude"), m.getDoubleValue("longitude"))));
			int page = r.param("pageid") == null ? 1 : Integer.parseInt(r.param("pageid"));
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++)
				data.add(merchant(found.get(i), Store.km(lat, lng, found.get(i).getDoubleValue("latitude"), found.get(i).getDoubleValue("longitude"))));
			return Store.answer("1", null).fluentPut("data", data);
		});
		// neardetail: id -> {"result":"1","data":{shoppic, shopphone, shoptitle, shopcai, shopzan, shopaddress,
		// shopdesc, fuwu:[{id, fuwupic, fuwutitle, fuwuprice, fuwudesc, fuwunotice}]}}.
		b.on("neardetail", r -> {
			JSONObject m = b.store.find("merchants", r.param("id"));
			if (m == null)
				return Store.answer("0", "商户不存在");
			JSONObject data = new JSONObject(true);
			data.put("shoppic", m.getString("pic"));
			data.put("shopphone", m.getString("telephone"));
			data.put("shoptitle", m.getString("name"));
			data.put("shopcai", m.getString("cai"));
			data.put("shopzan", m.getString("zan"));
			data.put("shopaddress", m.getString("address"));
			data.put("shopdesc", m.getString("desc"));
			data.put("fuwu", m.getJSONArray("fuwu"));
			return Store.answer("1", null).fluentPut("data", data);
		});
		// neargood: userid + id (merchant) + flag ("1" like, "0" dislike) -> one vote per user, merchant and day,
		// added to the merchant's zan / cai.
		b.on("neargood", r -> {
			JSONObject m = b.store.find("merchants", r.param("id"));
			if (UserRoutes.user(b, r) == null)
				return Store.answer("0", "请先登录");
			if (m == null)
				return Store.answer("0", "商户不存在");
			if (!b.store.vote("nearvotes", r.param("userid"), m, r.param("flag")))
				return Store.answer("0", "您今天已经评价过了");
			return Store.answer("1", "1".equals(r.param("flag")) ? "点赞成功" : "已踩");
		});
	}

	/** A test's own call: the payment gateway (Alipay / UnionPay) reports order {@code orderid} as paid. */
	public static void markGatewayPaid(Backend b, String orderid) {
		b.store.find("orders", orderid).put("gatewaypaid", "1");
	}

	/** Marks the order paid and records the expense. */
	private static void pay(Backend b, JSONObject order, String paytype) {
		order.put("status", PAID);
		order.put("paytype", paytype);
		JSONObject e = Store.pick(order, "userid", "goodsid", "title", "price", "num", "total");
		e.put("id", b.store.nextId("expenses"));
		e.put("orderid", order.getString("id"));
		e.put("paytype", paytype);
		e.put("createtime", Store.now());
		b.store.list("expenses").add(e);
	}

	/** A merchant as nearlist answers it, {@code km} away. */
	private static JSONObject merchant(JSONObject m, double km) {
		JSONObject j = Store.pick(m, "id", "name", "branch_name", "address", "city");
		j.put("latitude", m.getDoubleValue("latitude"));
		j.put("longitude", m.getDoubleValue("longitude"));
		j.put("type", m.getIntValue("type"));
		j.put("shoptitle", m.getString("name"));
		j.put("shopaddress", m.getString("address"));
		j.put("shoppic", m.getString("pic"));
		j.put("shoplocation", m.getString("latitude") + "," + m.getString("longitude"));
		j.put("distance", km);
		j.put("juli", km < 1 ? Math.round(km * 1000) + "m" : new BigDecimal(km).setScale(1, RoundingMode.HALF_UP) + "km");
		return j;
	}

	private static String className(Backend b, String classid) {
		for (Object o : b.store.list("goodsclass"))
			for (Object s : ((JSONObject) o).getJSONArray("son"))
				if (((JSONObject) s).getString("id").equals(classid))
					return ((JSONObject) s).getString("name");
		return "";
	}

	/** The user's order {@code id}, or null. */
	private static JSONObject order(Backend b, String id, JSONObject user) {
		JSONObject o = b.store.find("orders", id);
		return o != null && user.getString("id").equals(o.getString("userid")) ? o : null;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

}
