package com.melvebex.ccardpurse.personal;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.ccardpurse.application.MyApplication;

import server.Backend;
import server.UserRoutes;

/** A fresh copy of the seed account at the stand-in, logged in on the app's side, so a test's changes touch no one else. */
final class Accounts {
	private Accounts() {
	}

	/**
	 * Clones the seed user and gives the copy the next id, the username "user" + id and a mobile
	 * of "139" + id padded to 8 digits (id 7 gives 13900000007). The id must parse as an int.
	 */
	static JSONObject login(Backend b) {
		// Cloned so the seed record stays unchanged for other tests.
		JSONObject u = UserRoutes.find(b, "id", "1").clone();
		String id = b.store.nextId("users");
		u.put("id", id);
		u.put("username", "user" + id);
		u.put("mobile", String.format("139%08d", Integer.parseInt(id)));
		b.store.list("users").add(u);
		MyApplication.UserId = id;
		MyApplication.UserName = u.getString("username");
		return u;
	}
}
