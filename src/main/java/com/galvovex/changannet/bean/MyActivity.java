/*
 * Holds one page of the user's enrolled activities and a flag for whether another page exists.
 * Each Active is read-only and has no setters, so its values come only from parsing. Gson matches
 * JSON keys to these field names, so renaming a field stops it from being filled.
 */
package com.galvovex.changannet.bean;

import java.util.List;

/**
 * 我的活动. Parsed with Gson from activityServer + "getActivitiesByUserId".
 */
public class MyActivity {

	private List<Active> activities;
	/** 是否还有下一页 */
	private boolean hasMore;

	public List<Active> getActivities() {
		return activities;
	}

	public void setActivities(List<Active> activities) {
		this.activities = activities;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * 一个报名参加的活动
	 */
	public static class Active {
		private int activityId;
		/** 活动稿件ID */
		private int articleId;
		private String articleTitle;
		/** 开始时间 yyyy-MM-dd HH:mm */
		private String stratTime;
		/** 结束时间 yyyy-MM-dd HH:mm */
		private String endTime;
		private String address;
		private String articleUrl;

		public int getActivityId() {
			return activityId;
		}

		public int getArticleId() {
			return articleId;
		}

		public String getArticleTitle() {
			return articleTitle;
		}

		public String getStratTime() {
			return stratTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getAddress() {
			return address;
		}

		public String getArticleUrl() {
			return articleUrl;
		}
	}

}
