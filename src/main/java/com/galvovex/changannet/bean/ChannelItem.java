/*
 * Describes one channel (column) as a row of the local ChannelItem table, with every value held as
 * a String, ids, order numbers and flags included. Each field has a getter and a setter and there
 * is no other logic, so any number conversion or flag test happens in the code that reads the
 * item. Being Serializable, an item can be put into an Intent or Bundle.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 频道（本地栏目表ChannelItem中的一行）. Every field is kept as text, as the table's rows are read
 * back through ChannelDao.
 */
public class ChannelItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized items readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/** 栏目ID */
	private String id;
	/** 栏目名称 */
	private String name;
	/** 排序号，用户栏目从0起，其他栏目从1000起 */
	private String orderId;
	/** "1"为用户栏目，"0"为其他栏目 */
	private String selected;
	/**
	 * Like the other fields, this is kept as text; parse it before using it as a number.
	 */
	private String columnVersion;
	private String columnImgUrl;
	private String columnTopNum;
	private String columnType;
	private String columnValue;
	private String showcolumn;
	/** "1"为订阅栏目 */
	private String isSubColumn;
	/** 按名称排序的首字母 */
	private String sortLetters;
	private String highColumnImgUrl;
	private String cityCode;
	private String fullNodeName;
	private String description;
	private String linkUrl;
	private String columnStyle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Since this is text, string order puts "1000" before "2"; parse to int to sort user columns
	 * (from 0) ahead of the others (from 1000).
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSelected() {
		return selected;
	}

	/**
	 * Per the field's doc, the value is "1" or "0" as text, not a boolean.
	 */
	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getColumnVersion() {
		return columnVersion;
	}

	public void setColumnVersion(String columnVersion) {
		this.columnVersion = columnVersion;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public void setColumnImgUrl(String columnImgUrl) {
		this.columnImgUrl = columnImgUrl;
	}

	public String getColumnTopNum() {
		return columnTopNum;
	}

	public void setColumnTopNum(String columnTopNum) {
		this.columnTopNum = columnTopNum;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public String getShowcolumn() {
		return showcolumn;
	}

	public void setShowcolumn(String showcolumn) {
		this.showcolumn = showcolumn;
	}

	public String getIsSubColumn() {
		return isSubColumn;
	}

	/**
	 * Only "1" marks a subscribed column; other values, null included, do not.
	 */
	public void setIsSubColumn(String isSubColumn) {
		this.isSubColumn = isSubColumn;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * Holds the first letter used when ordering channels by name.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getHighColumnImgUrl() {
		return highColumnImgUrl;
	}

	public void setHighColumnImgUrl(String highColumnImgUrl) {
		this.highColumnImgUrl = highColumnImgUrl;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getFullNodeName() {
		return fullNodeName;
	}

	/**
	 * Set here and read by the code that reports click events through getFullNodeName.
	 */
	public void setFullNodeName(String fullNodeName) {
		this.fullNodeName = fullNodeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getColumnStyle() {
		return columnStyle;
	}

	public void setColumnStyle(String columnStyle) {
		this.columnStyle = columnStyle;
	}

}
