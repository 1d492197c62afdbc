// Stand-in for the app's backend servers (203.0.113.x): endpoints shared by many screens (banners).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Endpoints that several screens use. Seed section: "banners". */
public class CommonRoutes implements Routes {
	@Override
	public void register(Backend b) {
		// car_image: the banner (focus picture) list of one classid (228 home, 229 designated driver,
		// 230 take-away, 231 car rental, 232 wedding convoy). POST classid+token, or GET /classid/N/token/T.
		// Answer: {"result":"true","data":[{"title":..., "pic":"http://<host>/Uploads/..."}, ...]}
		b.on("car_image", r -> {
			String classid = r.param("classid");
			JSONArray data = new JSONArray();
			for (Object o : b.store.list("banners")) {
				JSONObject banner = (JSONObject) o;
				if (classid == null || !classid.equals(banner.getString("classid")))
					continue;
				String pic = banner.getString("pic");
				JSONObject item = new JSONObject(true);
				item.put("title", banner.getString("title"));
				item.put("pic", pic.startsWith("/") ? r.url(pic) : pic);
				data.add(item);
			}
			JSONObject answer = new JSONObject(true);
			answer.put("result", "true");
			answer.put("data", data);
			return answer;
		});
	}
}
