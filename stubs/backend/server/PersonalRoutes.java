// Stand-in for the app's backend servers (203.0.113.x): the personal centre (profile, messages, points, funds, orders,
// gesture and password changes) and the Alipay/UnionPay billing behind top-ups, which answers unpaid.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The personal centre. Records, each with "userid" and "createtime" ("yyyy-MM-dd HH:mm:ss"):
 * "messages" {id, userid, title, content (HTML)};
 * "jifen" (points history) {id, userid, description, type ("248" earned, "249" spent), jifen};
 * "recharges" (top-ups) {id, userid, num, paytype ("265" Alipay, "266" UnionPay)};
 * "expenses" (purchases, buy_record) {id, userid, title, price, paytype ("265", "266", "267" member card)};
 * "orders" {id, userid, title, price, status ("待付款", "已付款", "已完成" or "已取消"; the last two are history)};
 * "payments" (billing) {id, userid, num, paytype, status ("unpaid", "paid", "done")}.
 * "mall" (points-mall goods) {id, pic (path under the image host), name, description, jifen}.
 * Users: "money" (balance, "0.00" form) and "jifen" change only through top-ups, purchases and point actions;
 * "member" "1" once a top-up is paid.
 */
public class PersonalRoutes implements Routes {
	private static final String PHONE = "1[3-9]\\d{9}";
	private static final String CARD = "[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]";

	@Override
	public void register(Backend b) {
		// pople_information: userid -> the profile; chepinpai is the car model's index ("-1" none).
		b.on("pople_information", r -> {
			JSONObject u = UserRoutes.user(b, r);
			if (u == null)
				return "false";
			JSONObject answer = new JSONObject(true);
			answer.put("name", u.getString("name"));
			answer.put("sex", u.getString("sex"));
			answer.put("shenfenzheng", u.getString("sfz"));
			answer.put("mobile", u.getString("mobile"));
			answer.put("chepinpai", u.containsKey("car") ? u.getString("car") : "-1");
			answer.put("goucheshijian", u.getString("time"));
			return answer;
		});
		// edit_name / edit_sfz / edit_mobile / edit_sex: userid + the field -> {"result": boolean, "info": text}.
		edit(b, "name", "name", "[\\u4e00-\\u9fa5a-zA-Z]{1,20}", "姓名");
		edit(b, "sfz", "sfz", CARD, "身份证号");
		edit(b, "mobile", "mobile", PHONE, "手机号");
		edit(b, "sex", "sex", "25[789]", "性别");

		// message_list: uerid -> [{month: "MM", des: [{id, title, createtime}]}], newest first.
		b.on("message_list", r -> byMonth(mine(b, "messages", r.param("uerid")), 5, "des", "id", "title", "createtime"));
		// show_message: id + uerid -> {title, createtime, content}; {} if the user has no such message.
		b.on("show_message", r -> {
			JSONObject answer = new JSONObject(true);
			for (JSONObject m : mine(b, "messages", r.param("uerid")))
				if (m.getString("id").equals(r.param("id")))
					copy(m, answer, "title", "createtime", "content");
			return answer;
		});

		// plope_integral: userid -> {"data": points}.
		b.on("plope_integral", r -> data(UserRoutes.user(b, r), "jifen", "0"));
		// jifenlist: userid -> {"result": "1" ("0" if none), "data": [{month: "yyyy-MM", info: [...]}]}.
		b.on("jifenlist", r -> {
			List<JSONObject> mine = mine(b, "jifen", r.param("userid"));
			JSONObject answer = new JSONObject(true);
			answer.put("result", mine.isEmpty() ? "0" : "1");
			answer.put("data", byMonth(mine, 0, "info", "description", "createtime", "type", "jifen"));
			return answer;
		});
		// integral_mall: the points-mall goods, a bare array.
		b.on("integral_mall", r -> b.store.list("mall"));
		// integral_give: userid + gid -> the goods' points are taken off and logged; {"result", "message"}.
		b.on("integral_give", r -> {
			JSONObject u = UserRoutes.user(b, r);
			JSONObject goods = null;
			for (Object o : b.store.list("mall"))
				if (((JSONObject) o).getString("id").equals(r.param("gid")))
					goods = (JSONObject) o;
			JSONObject answer = new JSONObject(true);
			if (u == null || goods == null)
				return result(answer, "0", "礼品不存在");
			int have = Integer.parseInt(u.getString("jifen") == null ? "0" : u.getString("jifen"));
			int cost = Integer.parseInt(goods.getString("jifen"));
			if (have < cost)
				return result(answer, "0", "积分不足");
			u.put("jifen", String.valueOf(have - cost));
			JSONObject log = record(b, "jifen", u);
			log.put("description", "兑换" + goods.getString("name"));
			log.put("type", "249");
			log.put("jifen", String.valueOf(cost));
			return result(answer, "1", "兑换成功");
		});

		// money_management: userid -> {"data": balance}.
		b.on("money_management", r -> data(UserRoutes.user(b, r), "money", "0.00"));
		// money_record: userid -> {"result":"1","data":[{month, info:[{paytype, createtime, num}]}]}.
		b.on("money_record", r -> records(byMonth(mine(b, "recharges", r.param("userid")), 0, "info", "paytype", "createtime", "num")));
		// buy_record: userid -> {"result":"1","data":[{month, info:[{title, price, paytype, createtime}]}]}.
		b.on("buy_record", r -> records(byMonth(mine(b, "expenses", r.param("userid")), 0, "info", "title", "price", "paytype", "createtime")));
		// orderlist: userid -> {"ing": [{id, title, price, status}], "end": [...]}, newest first.
		b.on("orderlist", r -> {
			JSONArray ing = new JSONArray();
			JSONArray end = new JSONArray();
			for (JSONObject o : newestFirst(mine(b, "orders", r.param("userid")))) {
				String status = o.getString("status");
				(status.equals("已完成") || status.equals("已取消") ? end : ing).add(copy(o, new JSONObject(true), "id", "title", "price", "status"));
			}
			JSONObject answer = new JSONObject(true);
			answer.put("ing", ing);
			answer.put("end", end);
			return answer;
		});

		// open_member_server (top-up, also opens the member card): userid + money + paytype (265/266). The billing
		// service answers unpaid; a payment the test marked paid (markPaid) is confirmed once: result "1".
		b.on("open_member_server", r -> {
			JSONObject u = UserRoutes.user(b, r);
			String num = r.param("money");
			String paytype = r.param("paytype");
			JSONObject answer = new JSONObject(true);
			if (u == null || num == null || !num.matches("[1-9]\\d{0,5}") || !"265".equals(paytype) && !"266".equals(paytype))
				return result(answer, "0", "充值金额或支付方式不正确");
			JSONObject unpaid = null;
			for (JSONObject p : mine(b, "payments", u.getString("id"))) {
				if (!p.getString("num").equals(num) || !p.getString("paytype").equals(paytype))
					continue;
				if (p.getString("status").equals("paid")) {
					p.put("status", "done");
					return result(answer, "1", "充值成功");
				}
				if (p.getString("status").equals("unpaid"))
					unpaid = p;
			}
			if (unpaid == null) {
				unpaid = record(b, "payments", u);
				unpaid.put("num", num);
				unpaid.put("paytype", paytype);
				unpaid.put("status", "unpaid");
			}
			return result(answer, "0", "支付未完成，充值失败");
		});

		// edit_login_image: userid + unlockpassword (4-9 distinct cells 0-8) -> stored; {"result", "message"}.
		b.on("edit_login_image", r -> {
			JSONObject u = UserRoutes.user(b, r);
			String pattern = r.param("unlockpassword");
			JSONObject answer = new JSONObject(true);
			if (u == null || pattern == null || !pattern.matches("(?:([0-8])(?!.*\\1)){4,9}"))
				return result(answer, "0", "解锁图案不正确");
			u.put("unlockpassword", pattern);
			return result(answer, "1", "修改成功");
		});
		// edit_password: mobile + password -> {"result": "1"/"0", "message"}. The app compares the typed SMS code
		// with the one sendcode answered and sends no code, so the phone must hold a code, which this uses up.
		b.on("edit_password", r -> {
			String mobile = r.param("mobile");
			String password = r.param("password");
			JSONObject u = UserRoutes.find(b, "mobile", mobile);
			JSONObject codes = b.store.data().getJSONObject("codes");
			JSONObject answer = new JSONObject(true);
			if (u == null)
				return result(answer, "0", "该手机号未注册");
			if (codes.getString(mobile) == null)
				return result(answer, "0", "请先获取验证码");
			if (password == null || password.isEmpty())
				return result(answer, "0", "密码不能为空");
			codes.remove(mobile);
			u.put("password", password);
			return result(answer, "1", "密码修改成功");
		});
	}

	/**
	 * The billing service (Alipay/UnionPay) reports the user's unpaid top-ups paid: each is credited to the
	 * balance, logged as a top-up and opens the member card; the app's next request for it is answered "1".
	 * Returns how many were marked. Only tests call this.
	 */
	public static int markPaid(Backend b, String userid) {
		JSONObject u = UserRoutes.find(b, "id", userid);
		int n = 0;
		for (JSONObject p : mine(b, "payments", userid)) {
			if (!p.getString("status").equals("unpaid"))
				continue;
			p.put("status", "paid");
			String money = u.getString("money") == null ? "0" : u.getString("money");
			u.put("money", new BigDecimal(money).add(new BigDecimal(p.getString("num"))).setScale(2).toPlainString());
			u.put("member", "1");
			String total = u.getString("chongzhi") == null ? "0" : u.getString("chongzhi");
			u.put("chongzhi", new BigDecimal(total).add(new BigDecimal(p.getString("num"))).setScale(2).toPlainString());
			JSONObject log = record(b, "recharges", u);
			log.put("num", p.getString("num"));
			log.put("paytype", p.getString("paytype"));
			n++;
		}
		return n;
	}

	// edit_NAME: userid + the param -> stored under field when it matches rule (a phone number only if no other user has it).
	private static void edit(Backend b, String name, String field, String rule, String label) {
		b.on("edit_" + name, r -> {
			JSONObject u = UserRoutes.user(b, r);
			String value = r.param(field) == null ? "" : r.param(field).trim();
			boolean ok = u != null && value.matches(rule);
			String info = u == null ? "用户不存在" : ok ? "修改成功" : label + "不正确";
			JSONObject holder = UserRoutes.find(b, field, value);
			if (ok && field.equals("mobile") && holder != null && holder != u) {
				ok = false;
				info = "该手机号已被使用";
			}
			if (ok)
				u.put(field, value);
			JSONObject answer = new JSONObject(true);
			answer.put("result", ok);
			answer.put("info", info);
			return answer;
		});
	}

	/** A new record in section key for user u, stamped now. */
	private static JSONObject record(Backend b, String key, JSONObject u) {
		JSONObject rec = new JSONObject(true);
		rec.put("id", b.store.nextId(key));
		rec.put("userid", u.getString("id"));
		rec.put("createtime", Store.now());
		b.store.list(key).add(rec);
		return rec;
	}

	/** The records of section key that belong to userid. */
	private static List<JSONObject> mine(Backend b, String key, String userid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : b.store.list(key))
			if (userid != null && userid.equals(((JSONObject) o).getString("userid")))
				list.add((JSONObject) o);
		return list;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort((x, y) -> y.getString("createtime").compareTo(x.getString("createtime")));
		return list;
	}

	/**
	 * Records grouped by month, newest first: [{month, (itemsKey): [records cut to fields]}]; month is
	 * createtime.substring(from, 7) ("yyyy-MM" from 0, "MM" from 5).
	 */
	private static JSONArray byMonth(List<JSONObject> records, int from, String itemsKey, String... fields) {
		JSONArray groups = new JSONArray();
		JSONObject group = null;
		for (JSONObject rec : newestFirst(records)) {
			String month = rec.getString("createtime").substring(from, 7);
			if (group == null || !group.getString("month").equals(month)) {
				group = new JSONObject(true);
				group.put("month", month);
				group.put(itemsKey, new JSONArray());
				groups.add(group);
			}
			group.getJSONArray(itemsKey).add(copy(rec, new JSONObject(true), fields));
		}
		return groups;
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... fields) {
		for (String f : fields)
			to.put(f, from.getString(f));
		return to;
	}

	private static JSONObject records(JSONArray data) {
		JSONObject answer = new JSONObject(true);
		answer.put("result", "1");
		answer.put("data", data);
		return answer;
	}

	private static JSONObject data(JSONObject u, String field, String none) {
		JSONObject answer = new JSONObject(true);
		answer.put("data", u == null || u.getString(field) == null ? none : u.getString(field));
		return answer;
	}

	private static JSONObject result(JSONObject answer, String result, String message) {
		answer.put("result", result);
		answer.put("message", message);
		return answer;
	}
}
