// Stand-in for the app's backend servers (203.0.113.x): 4S dealers, self-drive trips, member posts and the merchant-application notes.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Seed sections: "shops4s" (dealers with lat/lng and their like/dislike counts), "shop4s_services", "shop4s_votes"
 * (one like or dislike per user, dealer and day), "shop4s_meetings" (appointment requests), "trips" and "posts"
 * (each with its "comments"), "companyinfo" (the merchant-application notes). Image paths are stored relative to the
 * host, as the app prefixes "http://host/".
 */
public class TripRoutes implements Routes {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void register(Backend b) {
		// car_list: lat+lng -> {"result":"1","data":[{id,name,adr,pic,juli}]}, nearest first; juli "850m" / "2.3km".
		b.on("car_list", r -> {
			double lat = Double.parseDouble(r.param("lat"));
			double lng = Double.parseDouble(r.param("lng"));
			JSONArray data = new JSONArray();
			for (Object o : b.store.list("shops4s")) {
				JSONObject s = (JSONObject) o;
				JSONObject row = Store.pick(s, "id", "name", "adr", "pic");
				row.put("m", 1000 * Store.km(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")));
				data.add(row);
			}
			data.sort((x, y) -> Double.compare(((JSONObject) x).getDoubleValue("m"), ((JSONObject) y).getDoubleValue("m")));
			for (Object o : data) {
				double m = (Double) ((JSONObject) o).remove("m");
				((JSONObject) o).put("juli", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
			}
			JSONObject answer = new JSONObject(true);
			answer.put("result", "1");
			answer.put("data", data);
			return answer;
		});
		// car_details: id -> {"info":[{id,pic,zan,cai,tel,adr,description}],"fuwu":[{id,pic,title,price}]}; both empty if unknown.
		b.on("car_details", r -> {
			JSONObject s = b.store.find("shops4s", r.param("id"));
			JSONArray info = new JSONArray();
			JSONArray fuwu = new JSONArray();
			if (s != null) {
				info.add(Store.pick(s, "id", "pic", "zan", "cai", "tel", "adr", "description"));
				for (Object o : b.store.list("shop4s_services"))
					if (s.getString("id").equals(((JSONObject) o).getString("shopid")))
						fuwu.add(Store.pick((JSONObject) o, "id", "pic", "title", "price"));
			}
			JSONObject answer = new JSONObject(true);
			answer.put("info", info);
			answer.put("fuwu", fuwu);
			return answer;
		});
		// clean_details: id (a dealer's service) -> {id,pic,title,price,decrition,zhuyi:[...]}, or {} if unknown.
		b.on("clean_details", r -> {
			JSONObject s = b.store.find("shop4s_services", r.param("id"));
			return s == null ? new JSONObject() : Store.pick(s, "id", "pic", "title", "price", "decrition", "zhuyi");
		});
		// is_good: userid + id + flag ("1" like, "0" dislike) -> {"result","message"}; one vote per user, dealer and day.
		b.on("is_good", r -> {
			JSONObject u = UserRoutes.user(b, r);
			JSONObject s = b.store.find("shops4s", r.param("id"));
			String flag = r.param("flag");
			String error = u == null ? "请先登录" : s == null ? "该4S店不存在" : !"1".equals(flag) && !"0".equals(flag) ? "参数错误"
					: !b.store.vote("shop4s_votes", u.getString("id"), s, flag) ? "您今天已经评价过了" : null;
			return error != null ? Store.answer("0", error) : Store.answer("1", "1".equals(flag) ? "点赞成功" : "踩成功");
		});
		// give_4s: id (dealer) + lianxiren + lianxifangshi + content -> {"result":true|false}; kept in "shop4s_meetings".
		b.on("give_4s", r -> {
			JSONObject s = b.store.find("shops4s", r.param("id"));
			String phone = r.param("lianxifangshi");
			boolean ok = s != null && notBlank(r.param("lianxiren")) && notBlank(r.param("content"))
					&& phone != null && phone.matches("1[3-9]\\d{9}");
			if (ok) {
				JSONObject m = new JSONObject(true);
				m.put("id", b.store.nextId("shop4s_meetings"));
				m.put("shopid", s.getString("id"));
				m.put("lianxiren", r.param("lianxiren"));
				m.put("lianxifangshi", phone);
				m.put("content", r.param("content"));
				m.put("createtime", Store.now());
				b.store.list("shop4s_meetings").add(m);
			}
			JSONObject answer = new JSONObject(true);
			answer.put("result", ok);
			return answer;
		});

		// Trips and posts: lists newest first, details count a view, comments and new entries stored.
		b.on("self_traveling_list", r -> list(b, "trips"));
		b.on("member_communication_list", r -> list(b, "posts"));
		b.on("self_traveling_details", r -> {
			JSONObject t = b.store.find("trips", r.param("id"));
			JSONObject answer = new JSONObject(true);
			JSONArray info = new JSONArray();
			if (t != null) {
				t.put("liulanshu", String.valueOf(t.getIntValue("liulanshu") + 1));
				info.add(row(b, t, "trips"));
			}
			answer.put("info", info);
			answer.put("pinglun", t == null ? new JSONArray() : comments(b, t));
			return answer;
		});
		b.on("member_communication_details", r -> {
			JSONObject p = b.store.find("posts", r.param("id"));
			JSONObject answer = new JSONObject(true);
			if (p != null) {
				p.put("liulanshu", String.valueOf(p.getIntValue("liulanshu") + 1));
				JSONObject info = row(b, p, "posts");
				info.put("pics", p.getJSONArray("pic"));
				info.put("pinglun", comments(b, p));
				answer.put("info", info);
			}
			return answer;
		});
		b.on("self_traveling_description", r -> comment(b, r, "trips"));
		b.on("member_communication_review", r -> comment(b, r, "posts"));
		// self_traveling_please: userid + chufadi + mudidi + chufashijian ("yyyy-MM-dd  H:m") + description + photo1..3.
		b.on("self_traveling_please", r -> {
			JSONObject u = UserRoutes.user(b, r);
			Date start = null;
			try {
				start = new SimpleDateFormat("yyyy-MM-dd H:m").parse(String.valueOf(r.param("chufashijian")).replaceAll("\\s+", " "));
			} catch (ParseException e) {
				// stays null: refused below
			}
			if (u == null || start == null || !notBlank(r.param("chufadi")) || !notBlank(r.param("mudidi"))
					|| !notBlank(r.param("description")))
				return result("0", u == null ? "用户不存在" : "信息填写不完全");
			JSONObject t = entry(b, r, u, "trips");
			t.put("chufadi", r.param("chufadi").trim());
			t.put("mudidi", r.param("mudidi").trim());
			t.put("chufashijian", new SimpleDateFormat(TIME).format(start));
			t.put("description", r.param("description").trim());
			return result("1", "提交成功");
		});
		// member_communication_send: userid + content + photo1..3.
		b.on("member_communication_send", r -> {
			JSONObject u = UserRoutes.user(b, r);
			if (u == null || !notBlank(r.param("content")))
				return result("0", u == null ? "用户不存在" : "内容不能为空");
			entry(b, r, u, "posts").put("content", r.param("content").trim());
			return result("1", "提交成功");
		});

		// addcompanyinfo: the merchant application's notes (申请说明), shown on step 1 of the application.
		b.on("addcompanyinfo", r -> Store.pick(b.store.data().getJSONObject("companyinfo"), "shenqingshuoming"));
	}

	/** {"result":"1","info":[rows]} of a trips/posts section, newest first. */
	private static JSONObject list(Backend b, String section) {
		JSONArray info = new JSONArray();
		JSONArray all = b.store.list(section);
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject e = all.getJSONObject(i);
			JSONObject row = row(b, e, section);
			if (section.equals("posts"))
				row.put("pics", String.join(",", e.getJSONArray("pic").toJavaList(String.class)));
			info.add(row);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("result", "1");
		answer.put("info", info);
		return answer;
	}

	/** A trip or post as the app shows it: its author's name and picture, counts, and (trips) places, time, pictures. */
	private static JSONObject row(Backend b, JSONObject e, String section) {
		JSONObject u = UserRoutes.find(b, "id", e.getString("userid"));
		JSONObject row = new JSONObject(true);
		row.put("id", e.getString("id"));
		row.put("headpic", u == null ? "" : u.getString("headpic"));
		row.put("username", u == null ? "" : u.getString("username"));
		row.put("liulanshu", e.getString("liulanshu"));
		row.put("pinglunshu", String.valueOf(e.getJSONArray("comments").size()));
		row.put("createtime", e.getString("createtime"));
		if (section.equals("trips")) {
			row.putAll(Store.pick(e, "chufashijian", "chufadi", "mudidi", "description"));
			row.put("pic", e.getJSONArray("pic"));
		} else {
			row.put("content", e.getString("content"));
		}
		return row;
	}

	/** The comments of a trip or post, oldest first: {username, headpic, createtime, content}. */
	private static JSONArray comments(Backend b, JSONObject e) {
		JSONArray out = new JSONArray();
		for (Object o : e.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o;
			JSONObject u = UserRoutes.find(b, "id", c.getString("userid"));
			JSONObject row = new JSONObject(true);
			row.put("username", u == null ? "" : u.getString("username"));
			row.put("headpic", u == null ? "" : u.getString("headpic"));
			row.put("createtime", c.getString("createtime"));
			row.put("content", c.getString("content"));
			out.add(row);
		}
		return out;
	}

	/** id + userid + content: a comment on a trip or post. */
	private static JSONObject comment(Backend b, Request r, String section) {
		JSONObject u = UserRoutes.user(b, r);
		JSONObject e = b.store.find(section, r.param("id"));
		if (u == null || e == null || !notBlank(r.param("content")))
			return result("0", u == null ? "用户不存在" : e == null ? "内容不存在" : "评论不能为空");
		JSONObject c = new JSONObject(true);
		c.put("userid", u.getString("id"));
		c.put("content", r.param("content").trim());
		c.put("createtime", Store.now());
		e.getJSONArray("comments").add(c);
		return result("1", "评论成功");
	}

	/** A new trip or post of user u, with the uploaded photo1..3 as its pictures. */
	private static JSONObject entry(Backend b, Request r, JSONObject u, String section) {
		JSONArray pic = new JSONArray();
		for (String field : new String[] { "photo1", "photo2", "photo3" })
			if (r.file(field) != null)
				pic.add(r.file(field).substring(1));
		JSONObject e = new JSONObject(true);
		e.put("id", b.store.nextId(section));
		e.put("userid", u.getString("id"));
		e.put("pic", pic);
		e.put("liulanshu", "0");
		e.put("createtime", Store.now());
		e.put("comments", new JSONArray());
		b.store.list(section).add(e);
		return e;
	}

	private static JSONObject result(String result, String info) {
		JSONObject answer = new JSONObject(true);
		answer.put("result", result);
		answer.put("info", info);
		return answer;
	}

	private static boolean notBlank(String s) {
		return s != null && !s.trim().isEmpty();
	}

}
