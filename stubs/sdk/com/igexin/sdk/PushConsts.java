// Stand-in for the Getui push SDK (com.igexin.sdk), which no package registry serves.
package com.igexin.sdk;

/**
 * Getui广播的约定：动作名为ACTION_PREFIX加应用包名，extras中的"action"为命令
 */
public class PushConsts {

	public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
	public static final String CMD_ACTION = "action";

	/** 透传消息，extras中"payload"为byte[] */
	public static final int GET_MSG_DATA = 10001;
	/** 客户端ID，extras中"clientid"为String */
	public static final int GET_CLIENTID = 10002;

}
