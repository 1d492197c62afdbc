// Stand-in for the afinal library's AjaxCallBack: the callback FinalHttp calls on the main
// thread when a request ends. Callers override onSuccess/onFailure and call super, so both
// are plain methods that do nothing here.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** The request answered 2xx; t is the response body (a String for every caller). */
	public void onSuccess(T t) {
	}

	/**
	 * The request failed: errorNo is the HTTP status of a non-2xx answer, or -1 when no answer
	 * came (t is then the exception); strMsg describes the failure.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
