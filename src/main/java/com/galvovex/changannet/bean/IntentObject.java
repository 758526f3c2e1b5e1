/*
 * A plain holder of public fields for one row of the 更多 list; callers set the fields directly,
 * with no accessors.
 */
package com.galvovex.changannet.bean;

import android.content.Intent;

/**
 * "更多"列表中的一项：标题、图标、布局及点击时打开的Intent
 */
public class IntentObject {

	public String title;
	public String name;
	public String description;
	/** 栏目ID */
	public String thisAttID;
	/** 图标资源ID */
	public int resID;
	/** 布局资源ID */
	public int layoutID;
	/** 点击时打开；没有时为null */
	public Intent intent;

}
