/*
 * Wraps the list of lives on one detail page in a single public field.
 */
package com.galvovex.changannet.bean;

import java.util.ArrayList;

/**
 * 直播详情的一页（liveView）：其中的直播列表
 */
public class SeeLivingGroup {

	public ArrayList<SeeLiving> list;

}
