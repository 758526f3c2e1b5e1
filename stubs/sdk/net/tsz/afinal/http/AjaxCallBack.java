// Stand-in for afinal (net.tsz.afinal.http), which no package registry serves.
package net.tsz.afinal.http;

/**
 * 请求的回调，都在主线程上调用：先onStart，然后onSuccess或onFailure
 *
 * @param <T> the answer's type; FinalHttp gives the body as a String
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status code, or 0 when no answer came
	 * @param strMsg  the error's text
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

}
