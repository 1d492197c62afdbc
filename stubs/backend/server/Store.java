// Stand-in for the app's backend servers (203.0.113.x and Baidu's weather web API): their in-memory state.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The servers' data, loaded from the one seed file (stubs/backend/seed.json, relative to the working directory,
 * or the file named by the system property backend.seed) into a mutable JSONObject. Each area keeps its own
 * top-level section. Requests are handled one at a time, so handlers may read and change {@link #data()} directly.
 */
public class Store {
	/** The seed file's directory; seed images live in its uploads/ folder. */
	public final File dir;
	private final JSONObject data;
	private final Map<String, Long> lastIds = new HashMap<String, Long>();

	public Store() throws IOException {
		this(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
	}

	public Store(File seed) throws IOException {
		if (!seed.isFile())
			throw new IOException("seed file not found: " + seed.getAbsolutePath()
					+ " (run from the project root or set -Dbackend.seed=FILE)");
		dir = seed.getAbsoluteFile().getParentFile();
		data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
	}

	public synchronized JSONObject data() {
		return data;
	}

	/** The top-level array section {@code key}, created empty if absent. */
	public synchronized JSONArray list(String key) {
		JSONArray a = data.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			data.put(key, a);
		}
		return a;
	}

	/** A new id for section {@code key}: above every numeric "id" in it and above every id given out before. */
	public synchronized String nextId(String key) {
		long max = lastIds.containsKey(key) ? lastIds.get(key) : 0;
		for (Object o : list(key)) {
			if (o instanceof JSONObject) {
				try {
					max = Math.max(max, Long.parseLong(String.valueOf(((JSONObject) o).get("id"))));
				} catch (NumberFormatException e) {
					// not a number: ignored
				}
			}
		}
		lastIds.put(key, max + 1);
		return String.valueOf(max + 1);
	}

	/** The record of section {@code section} whose "id" is {@code id}, or null. */
	public synchronized JSONObject find(String section, String id) {
		for (Object o : list(section))
			if (id != null && id.equals(((JSONObject) o).getString("id")))
				return (JSONObject) o;
		return null;
	}

	/** A new object holding {@code keys} of {@code from}, in that order. */
	public static JSONObject pick(JSONObject from, String... keys) {
		JSONObject j = new JSONObject(true);
		for (String k : keys)
			j.put(k, from.get(k));
		return j;
	}

	/** {"result": result, "message": message} (a null message is left out). */
	public static JSONObject answer(String result, String message) {
		JSONObject j = new JSONObject(true);
		j.put("result", result);
		if (message != null)
			j.put("message", message);
		return j;
	}

	/** The current time as the servers write it, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Records user {@code userid}'s vote {@code flag} ("1" like, else dislike) on {@code target} in section {@code votes}
	 * and adds it to the target's "zan" / "cai"; false, with nothing changed, when the user has voted on it today.
	 */
	public synchronized boolean vote(String votes, String userid, JSONObject target, String flag) {
		String day = now().substring(0, 10);
		for (Object o : list(votes)) {
			JSONObject v = (JSONObject) o;
			if (v.getString("userid").equals(userid) && v.getString("targetid").equals(target.getString("id"))
					&& v.getString("day").equals(day))
				return false;
		}
		String key = "1".equals(flag) ? "zan" : "cai";
		target.put(key, String.valueOf(target.getIntValue(key) + 1));
		JSONObject vote = new JSONObject(true);
		vote.put("userid", userid);
		vote.put("targetid", target.getString("id"));
		vote.put("flag", flag);
		vote.put("day", day);
		list(votes).add(vote);
		return true;
	}

	/** The great-circle distance in kilometres between two points. */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
