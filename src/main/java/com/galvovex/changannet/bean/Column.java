package com.galvovex.changannet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 栏目. Built by ReaderHelper from the column document ("getColumns"), kept in lists, passed in
 * intents and fragment arguments (Serializable) and written with Gson to the chosen and unchosen
 * column files. Two columns are equal when their column ids are equal, so contains and remove
 * find a column again after it was read back from storage.
 */
public class Column implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 栏目ID, also read directly by callers */
	public int columnID = 0;
	private String columnName = "";
	/** 手机图标 */
	private String columnImgUrl = "";
	/** 高清图标 */
	private String highColumnImgUrl = "";
	/** 外链地址（样式206等） */
	private String linkUrl = "";
	/** 栏目头条数 */
	private int columnTopNum = 0;
	/** 栏目类型, e.g. 4004 is never chosen automatically */
	private int columnType = 0;
	/** 栏目样式, chooses the fragment that shows the column; -1 marks an unusable column */
	private int columnStyle = 0;
	private String columnValue = "";
	private long columnVersion = 0;
	private String description = "";
	private boolean forbidden = false;
	/**
	 * Set for a column that the server lists but the app leaves out (SplashActivity drops the
	 * columns for which isShowcolumn() is true).
	 */
	private boolean showcolumn = false;
	/** 栏目全路径名, e.g. "新闻~本地" */
	private String fullNodeName = "";
	private String sortLetters = "";
	private String cityCode = "";
	/** 订阅人数 */
	private int rssCount = 0;
	/** 栏目下的稿件（专题页等按栏目分组时使用） */
	private ArrayList<HashMap<String, String>> articals;

	public int getColumnID() {
		return columnID;
	}

	public void setColumnID(int columnID) {
		this.columnID = columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public void setColumnImgUrl(String columnImgUrl) {
		this.columnImgUrl = columnImgUrl;
	}

	public String getHighColumnImgUrl() {
		return highColumnImgUrl;
	}

	public void setHighColumnImgUrl(String highColumnImgUrl) {
		this.highColumnImgUrl = highColumnImgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getColumnTopNum() {
		return columnTopNum;
	}

	public void setColumnTopNum(int columnTopNum) {
		this.columnTopNum = columnTopNum;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public int getColumnStyle() {
		return columnStyle;
	}

	public void setColumnStyle(int columnStyle) {
		this.columnStyle = columnStyle;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public long getColumnVersion() {
		return columnVersion;
	}

	public void setColumnVersion(long columnVersion) {
		this.columnVersion = columnVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isForbidden() {
		return forbidden;
	}

	public void setForbidden(boolean forbidden) {
		this.forbidden = forbidden;
	}

	public boolean isShowcolumn() {
		return showcolumn;
	}

	public void setShowcolumn(boolean showcolumn) {
		this.showcolumn = showcolumn;
	}

	public String getFullNodeName() {
		return fullNodeName;
	}

	public void setFullNodeName(String fullNodeName) {
		this.fullNodeName = fullNodeName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getRssCount() {
		return rssCount;
	}

	public void setRssCount(int rssCount) {
		this.rssCount = rssCount;
	}

	public ArrayList<HashMap<String, String>> getArticals() {
		return articals;
	}

	public void setArticals(ArrayList<HashMap<String, String>> articals) {
		this.articals = articals;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Column)) {
			return false;
		}
		return columnID == ((Column) o).columnID;
	}

	@Override
	public int hashCode() {
		return columnID;
	}

	@Override
	public String toString() {
		return "Column[columnID=" + columnID + ", columnName=" + columnName + ", columnStyle="
				+ columnStyle + ", columnType=" + columnType + ", columnVersion=" + columnVersion
				+ ", linkUrl=" + linkUrl + "]";
	}
}
