package com.galvovex.changannet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播. Parsed with fastjson from the live lists (SeeHelper, SeeDetailLivingFragment) or filled
 * from a list row.
 */
public class SeeLiving implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 直播ID */
	public String fileId;
	public String title;
	public String content;
	/** 发布时间 yyyy-MM-dd HH:mm:ss */
	public String publishtime;
	/** 发布人 */
	public String user;
	/** 发布人头像 */
	public String userIcon;
	public int countPraise;
	/** 参与讨论数 */
	public int countDiscuss;
	/** 距离（米） */
	public double distance;
	/** 发布地点 */
	public String location;
	public ArrayList<SeeLivingAttachment> attachments;

}
