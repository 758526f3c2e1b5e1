// Stand-in for SMSSDK (cn.smssdk), which no package registry serves.
package cn.smssdk;

/**
 * SMSSDK的事件回调，在后台线程上调用
 */
public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_*
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   the event's data on success, a Throwable on error
	 */
	public void afterEvent(int event, int result, Object data) {
	}

}
