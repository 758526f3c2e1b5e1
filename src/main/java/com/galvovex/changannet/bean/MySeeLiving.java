/*
 * Adds nothing to SeeLiving; it is a separate type for the lives the user published.
 */
package com.galvovex.changannet.bean;

/**
 * 我发布的直播
 */
public class MySeeLiving extends SeeLiving {
	private static final long serialVersionUID = 1L;

}
