// Stand-in for the app's backend servers (203.0.113.x): the welcome screen, registration, the personal centre,
// the self-update, the hotlines, the designated-driver and take-away pages and the merchant application.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Seed sections: "hotlines" (the service numbers), "release" (the version the server offers; a test may change
 * it), "drivers", "servicenotes" (tariff and delivery texts), "merchantapplications" (submitted applications).
 * Accounts live in "users" (see {@link UserRoutes}).
 */
public class AccountRoutes implements Routes {
	@Override
	public void register(Backend b) {
		// getallphone: {"data":{"daijiaphone":..,"jiuyuanphone":..,"zulinphone":..,"cheduiphone":..,"waimaiphone":..}}
		b.on("getallphone", r -> {
			JSONObject answer = new JSONObject(true);
			answer.put("data", b.store.data().getJSONObject("hotlines"));
			return answer;
		});
		// checkversion: {"version":"<name>\n"}: the version file's line comes with its line end, which the app drops.
		b.on("checkversion", r -> {
			JSONObject answer = new JSONObject(true);
			answer.put("version", release(b).getString("version") + "\n");
			return answer;
		});
		// upversion: the update package, with its size in the Accept-Length header the app reads. The stand-in
		// holds no package of this app: it serves a plain zip naming the version, which the app must refuse.
		b.on("upversion", r -> {
			byte[] bytes = updatePackage(release(b).getString("version"));
			return new Raw(bytes, "application/vnd.android.package-archive")
					.header("Accept-Length", String.valueOf(bytes.length));
		});
		// get_code (registration, step 1): mobile -> result "1" once a code was sent to this number and it is not
		// registered yet; the app itself compares the typed code with the one sendcode answered.
		b.on("get_code", r -> {
			String mobile = r.param("mobile");
			String refusal = !isPhone(mobile) ? "手机号码格式不正确"
					: UserRoutes.find(b, "mobile", mobile) != null ? "该手机号已注册"
					: !codeSent(b, mobile) ? "请先获取验证码" : null;
			return Store.answer(refusal == null ? "1" : "0", refusal == null ? "验证通过" : refusal);
		});
		// set_password (registration, step 2): username -> result "1" if it has 2-20 characters and is free.
		b.on("set_password", r -> {
			String refusal = usernameRefusal(b, r.param("username"));
			return Store.answer(refusal == null ? "1" : "0", refusal == null ? "用户名可用" : refusal);
		});
		// set_unlock_password (registration, step 3): mobile, sharecode (who invited), username, password,
		// unlockpassword -> the account is created: {"result":"1","data":<new user id>}.
		b.on("set_unlock_password", r -> {
			String mobile = r.param("mobile");
			String password = r.param("password");
			String pattern = r.param("unlockpassword");
			String refusal = !isPhone(mobile) ? "手机号码格式不正确"
					: UserRoutes.find(b, "mobile", mobile) != null ? "该手机号已注册"
					: !codeSent(b, mobile) ? "手机号未验证"
					: usernameRefusal(b, r.param("username")) != null ? usernameRefusal(b, r.param("username"))
					: password == null || password.trim().isEmpty() ? "密码不能为空"
					: !isPattern(pattern) ? "手势密码至少连接4个点" : null;
			JSONObject answer = Store.answer(refusal == null ? "1" : "0", refusal == null ? "注册成功" : refusal);
			if (refusal != null) {
				answer.put("data", "");
				return answer;
			}
			String id = b.store.nextId("users");
			JSONObject u = new JSONObject(true);
			u.put("id", id);
			u.put("username", r.param("username").trim());
			u.put("password", password);
			u.put("mobile", mobile);
			u.put("unlockpassword", pattern);
			u.put("headpic", "");
			u.put("sharecode", String.format("CK%04d", Integer.parseInt(id)));
			u.put("invitedby", r.param("sharecode") == null ? "" : r.param("sharecode").trim());
			u.put("money", "0.00");
			u.put("jifen", "0");
			b.store.list("users").add(u);
			answer.put("data", id);
			return answer;
		});
		// pople_center: userid -> {"user":{"headpic","jifen","mobile","username","money","sharecode"}}
		b.on("pople_center", r -> {
			JSONObject u = UserRoutes.user(b, r);
			JSONObject answer = new JSONObject(true);
			if (u == null) {
				answer.put("info", "用户不存在");
				return answer;
			}
			JSONObject user = new JSONObject(true);
			for (String key : new String[] { "headpic", "jifen", "mobile", "username", "money", "sharecode" })
				user.put(key, u.getString(key));
			answer.put("user", user);
			return answer;
		});
		// head_pic: multipart userid + photo -> the photo becomes the avatar: {"result":"true","headpic":path,"info":..}
		b.on("head_pic", r -> {
			JSONObject u = UserRoutes.user(b, r);
			String photo = r.file("photo");
			boolean ok = u != null && photo != null && r.fileSize("photo") > 0;
			if (ok)
				u.put("headpic", photo);
			JSONObject answer = new JSONObject(true);
			answer.put("result", ok ? "true" : "false");
			answer.put("headpic", u == null ? "" : u.getString("headpic"));
			answer.put("info", ok ? "头像修改成功" : u == null ? "用户不存在" : "请选择图片");
			return answer;
		});
		// driver_ranks: the driver team, most trips first (a bare array of {"zhaopian","name","jialing","cishu"}).
		b.on("driver_ranks", r -> {
			List<JSONObject> drivers = new ArrayList<JSONObject>();
			for (Object o : b.store.list("drivers"))
				drivers.add((JSONObject) o);
			drivers.sort((x, y) -> Integer.compare(y.getIntValue("cishu"), x.getIntValue("cishu")));
			return new JSONArray(new ArrayList<Object>(drivers));
		});
		// charge_standard: {"zifeibiaozhun": the designated-driver tariff}
		b.on("charge_standard", r -> notes(b, "zifeibiaozhun"));
		// meal_show: {"songcanzifei": delivery fee, "songcanshuoming": delivery notes}
		b.on("meal_show", r -> notes(b, "songcanzifei", "songcanshuoming"));
		// add_businesses_three (merchant application, last step): userid, shangjia, faren, fanwei, adr, mobile and
		// the licence photo -> the application is stored: {"result":"1","message":..}
		b.on("add_businesses_three", r -> {
			JSONObject u = UserRoutes.user(b, r);
			String[] fields = { "shangjia", "faren", "fanwei", "adr", "mobile" };
			String refusal = u == null ? "用户不存在" : null;
			for (String f : fields)
				if (refusal == null && (r.param(f) == null || r.param(f).trim().isEmpty()))
					refusal = "信息填写不完全";
			if (refusal == null && !codeSent(b, r.param("mobile")))
				refusal = "手机号未验证";
			if (refusal == null && r.file("photo") == null)
				refusal = "证件照不能为空";
			if (refusal != null)
				return Store.answer("0", refusal);
			JSONObject a = new JSONObject(true);
			a.put("id", b.store.nextId("merchantapplications"));
			a.put("userid", u.getString("id"));
			for (String f : fields)
				a.put(f, r.param(f).trim());
			a.put("photo", r.file("photo"));
			a.put("state", "待审核");
			b.store.list("merchantapplications").add(a);
			return Store.answer("1", "提交成功");
		});
	}

	private static JSONObject release(Backend b) {
		return b.store.data().getJSONObject("release");
	}

	private static JSONObject notes(Backend b, String... keys) {
		JSONObject answer = new JSONObject(true);
		for (String k : keys)
			answer.put(k, b.store.data().getJSONObject("servicenotes").getString(k));
		return answer;
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Whether an SMS code was sent to {@code phone} (the app sends the number, not the code, once verified). */
	private static boolean codeSent(Backend b, String phone) {
		return phone != null && b.store.data().getJSONObject("codes").containsKey(phone);
	}

	/** A gesture: at least 4 distinct cells 0-8. */
	private static boolean isPattern(String s) {
		return s != null && s.matches("[0-8]{4,9}") && s.chars().distinct().count() == s.length();
	}

	private static String usernameRefusal(Backend b, String username) {
		String name = username == null ? "" : username.trim();
		if (name.length() < 2 || name.length() > 20)
			return "用户名应输入2-20个字符";
		return UserRoutes.find(b, "username", name) != null ? "用户名已存在" : null;
	}

	private static byte[] updatePackage(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("version " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
