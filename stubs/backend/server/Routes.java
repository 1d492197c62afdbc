// Stand-in for the app's backend servers (203.0.113.x and Baidu's weather web API): a group of endpoints.
package server;

/** A group of endpoints; it registers its handlers with {@link Backend#on} / {@link Backend#onPath}. */
public interface Routes {
	void register(Backend b);
}
