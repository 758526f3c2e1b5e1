/*
 * One image or video attached to a live post, held as a type code and a url in public fields.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 直播的附件
 */
public class SeeLivingAttachment implements Serializable {
	private static final long serialVersionUID = 1L;

	/** "1"图片，"2"视频 */
	public String type;
	public String url;

}
