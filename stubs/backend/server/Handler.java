// Stand-in for the app's backend servers (203.0.113.x and Baidu's weather web API): one endpoint's answer.
package server;

/**
 * Answers one request. The returned object is the body: a String is sent as it is, a {@link Raw} as its bytes,
 * anything else (JSONObject, JSONArray, Map, List, bean) is written as JSON with fastjson.
 */
public interface Handler {
	Object handle(Request r) throws Exception;
}
