// Stand-in for the app's backend servers (203.0.113.x) and Baidu's weather web API: the home grid's car services.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Car rental and wedding convoys (seed sections "car_lease", "marriage"; orders go to "car_orders"), the request
 * forms (mortgage "car_mortgages", new car "car_purchases", second-hand appraisal "used_cars", insurance quote
 * "car_insurances", each stored with its uploaded photos), the recharge and spending rankings (the users'
 * "chongzhi" and "xiaofei" totals), complaints ("opinions") and the weather of the seeded city ("weather")
 * nearest to a location.
 */
public class ServiceRoutes implements Routes {
	private static final String[] WEEKDAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	@Override
	public void register(Backend b) {
		// car_lease_list / marriage_list: userid -> the bare array of the fleet, as listed in the seed.
		b.on("car_lease_list", r -> b.store.list("car_lease"));
		b.on("marriage_list", r -> b.store.list("marriage"));
		// add_car_ranks: an order for a rental car (types=276) or a wedding convoy (no types), with up to 3 photos.
		b.on("add_car_ranks", r -> submit(b, r, "car_orders", "chexing", "lianxiren", "lianxifangshi", "types?"));
		b.on("car_mortgage", r -> submit(b, r, "car_mortgages", "chexing", "lianxiren", "lianxifangshi"));
		// car_bug: the app sends the contact phone under "lianxiren".
		b.on("car_bug", r -> submit(b, r, "car_purchases", "chexing", "yusuan", "lianxiren"));
		b.on("userd_car", r -> submit(b, r, "used_cars", "chexing", "gonglishu", "lianxiren", "lianxifangshi"));
		b.on("car_insurance", r -> submit(b, r, "car_insurances", "city?", "gouxiannianyue", "chepaihao", "price",
				"lianxifangshi"));
		b.on("give_opinion", r -> submit(b, r, "opinions", "message"));
		// money_ranking / consumption_ranking: the members with a recharge / spending total, largest first.
		b.on("money_ranking", r -> ranking(b, "chongzhi"));
		b.on("consumption_ranking", r -> ranking(b, "xiaofei"));
		// Baidu telematics v3: location=LNG,LAT -> the weather of the nearest seeded city, today and three more days.
		b.onPath("/telematics/v3/weather", r -> weather(b, r.param("location")));
	}

	/**
	 * Stores the named parameters (a name ending in "?" is optional) and the uploaded photo1..photo3 of a form sent
	 * by an existing user, under a new id in {@code section}. Answer: {"result":"true"}, or "false" (nothing stored)
	 * when the user is unknown or a required field is missing.
	 */
	private static JSONObject submit(Backend b, Request r, String section, String... fields) {
		JSONObject answer = new JSONObject(true);
		boolean ok = UserRoutes.user(b, r) != null;
		for (String f : fields)
			ok &= f.endsWith("?") || (r.param(f) != null && !r.param(f).isEmpty());
		answer.put("result", String.valueOf(ok));
		if (!ok)
			return answer;
		JSONObject item = new JSONObject(true);
		item.put("id", b.store.nextId(section));
		item.put("userid", r.param("userid"));
		for (String f : fields) {
			String name = f.replace("?", "");
			if (r.param(name) != null)
				item.put(name, r.param(name));
		}
		JSONArray photos = new JSONArray();
		for (int i = 1; i <= 3; i++)
			if (r.file("photo" + i) != null)
				photos.add(r.file("photo" + i));
		if (!photos.isEmpty())
			item.put("photos", photos);
		b.store.list(section).add(item);
		return answer;
	}

	private static JSONObject ranking(Backend b, String field) {
		List<JSONObject> members = new ArrayList<JSONObject>();
		for (Object o : b.store.list("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString(field) != null && new BigDecimal(u.getString(field)).signum() > 0)
				members.add(u);
		}
		members.sort((x, y) -> new BigDecimal(y.getString(field)).compareTo(new BigDecimal(x.getString(field))));
		JSONArray data = new JSONArray();
		for (JSONObject u : members) {
			JSONObject vip = new JSONObject(true);
			vip.put("headpic", u.getString("headpic"));
			vip.put("username", u.getString("username"));
			vip.put("price", new BigDecimal(u.getString(field)).setScale(2).toPlainString());
			data.add(vip);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("result", "1");
		answer.put("data", data);
		return answer;
	}

	private static JSONObject weather(Backend b, String location) {
		JSONObject answer = new JSONObject(true);
		String[] ll = location == null ? new String[0] : location.split(",");
		double lng, lat;
		try {
			lng = Double.parseDouble(ll[0]);
			lat = Double.parseDouble(ll[1]);
		} catch (RuntimeException e) {
			answer.put("status", "No result available");
			return answer;
		}
		JSONObject city = null;
		double best = Double.MAX_VALUE;
		for (Object o : b.store.list("weather")) {
			JSONObject c = (JSONObject) o;
			double dx = (c.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
			double dy = c.getDoubleValue("lat") - lat;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				city = c;
			}
		}
		LocalDate today = LocalDate.now();
		JSONArray days = new JSONArray();
		JSONArray forecast = city.getJSONArray("days");
		for (int i = 0; i < forecast.size(); i++) {
			LocalDate d = today.plusDays(i);
			String date = WEEKDAYS[d.getDayOfWeek().getValue() - 1];
			if (i == 0)
				date += String.format(" %02d月%02d日 (实时：%s℃)", d.getMonthValue(), d.getDayOfMonth(), city.getString("now"));
			JSONObject day = new JSONObject(true);
			day.put("date", date);
			day.put("weather", forecast.getJSONObject(i).getString("weather"));
			day.put("temperature", forecast.getJSONObject(i).getString("temperature"));
			days.add(day);
		}
		JSONObject result = new JSONObject(true);
		result.put("currentCity", city.getString("city"));
		result.put("pm25", city.getString("pm25"));
		result.put("weather_data", days);
		JSONArray results = new JSONArray();
		results.add(result);
		answer.put("status", "success");
		answer.put("results", results);
		return answer;
	}
}
