// Stand-in for the app's backend servers (203.0.113.x): the user accounts that login, SMS codes and profiles share.
package server;

import java.util.Random;

import com.alibaba.fastjson.JSONObject;

/** Accounts (seed section "users") and SMS codes (kept per phone number; the answer carries the code, as the app expects). */
public class UserRoutes implements Routes {
	private final Random random = new Random();

	@Override
	public void register(Backend b) {
		// sendcode: phone -> {"result":"1","message":<code>}; a malformed phone number gets result "0".
		b.on("sendcode", r -> {
			String phone = r.param("phone");
			JSONObject answer = new JSONObject(true);
			if (phone == null || !phone.matches("1\\d{10}")) {
				answer.put("result", "0");
				answer.put("message", 0);
				return answer;
			}
			int code = 1000 + random.nextInt(9000);
			b.store.data().getJSONObject("codes").put(phone, String.valueOf(code));
			answer.put("result", "1");
			answer.put("message", code);
			return answer;
		});
		// check_login: username + password -> the session the app stores, or result "false".
		b.on("check_login", r -> {
			JSONObject u = find(b, "username", r.param("username"));
			JSONObject answer = new JSONObject(true);
			if (u == null || !u.getString("password").equals(r.param("password"))) {
				answer.put("result", "false");
				answer.put("info", "用户名或密码错误");
				return answer;
			}
			answer.put("result", "true");
			answer.put("message", "登录成功");
			answer.put("data", u.getString("id"));
			answer.put("unlockpassword", u.getString("unlockpassword"));
			answer.put("headpic", u.getString("headpic"));
			answer.put("sharecode", u.getString("sharecode"));
			return answer;
		});
		// edit_car (the car model's index) and edit_time (a purchase or insurance date): userid + the field -> stored on the user.
		for (String field : new String[] { "car", "time" }) {
			b.on("edit_" + field, r -> {
				JSONObject u = user(b, r);
				JSONObject answer = new JSONObject(true);
				answer.put("result", u != null && r.param(field) != null);
				if (u != null && r.param(field) != null)
					u.put(field, r.param(field).trim());
				answer.put("info", u != null ? "修改成功" : "用户不存在");
				return answer;
			});
		}
	}

	/** The user whose {@code key} equals {@code value}, or null. */
	public static JSONObject find(Backend b, String key, String value) {
		for (Object o : b.store.list("users")) {
			if (value != null && value.equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		}
		return null;
	}

	/** The user named by the request's "userid" parameter, or null. */
	public static JSONObject user(Backend b, Request r) {
		return find(b, "id", r.param("userid"));
	}

	/** Whether {@code code} is the last SMS code sent to {@code phone}. */
	public static boolean codeMatches(Backend b, String phone, String code) {
		return code != null && code.equals(b.store.data().getJSONObject("codes").getString(phone));
	}
}
