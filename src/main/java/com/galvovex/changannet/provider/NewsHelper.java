/*
 * Keeps one version number per news item in the "newslib" table, keyed by NEWS_ID. The constructor
 * creates no DBHelper, and every data method works on the shared newsDatabase field, so open()
 * must run before them and close() after. updataOrCreate builds an insert-or-update of a given
 * version out of select, update, delete and create.
 */
package com.galvovex.changannet.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvovex.changannet.bean.NewsBean;

/**
 * 新闻持久化Dao
 * 
 * 
 * */
public class NewsHelper {

	// 数据库相关的对象
	private DBHelper dbHelper = null;
	private SQLiteDatabase newsDatabase = null;
	private Context mContext = null;

	public NewsHelper(Context mContext) {
		this.mContext = mContext;
	}

	// 打开数据库
	public void open() {
		// The helper is created lazily, and its writable handle is cached for all the other
		// methods.
		if (dbHelper == null) {
			dbHelper = new DBHelper(mContext);
		}
		if (newsDatabase == null) {
			newsDatabase = dbHelper.getWritableDatabase();
		}
	}

	// 关闭数据库
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (newsDatabase != null) {
			newsDatabase.close();
		}
	}

	public boolean create(NewsBean newsBean) {
		ContentValues initialValues = new ContentValues();

		initialValues.put("NEWS_ID", newsBean.getNews_id());
		initialValues.put("NEWS_VERSION", newsBean.getNews_version());

		long addRow = newsDatabase.insert("newslib", null,
				initialValues);

		return addRow > 0;
	}

	public boolean delete(int newsID) {

		String strWhere = "NEWS_ID = " + newsID;
		long deRow = newsDatabase.delete("newslib", strWhere, null);
		return deRow > 0;
	}

	public boolean update(NewsBean newsBean, int newsID) {
		// An id of 0 means "use the bean's own id", for example update(bean with id 7, 0) matches
		// NEWS_ID = 7; any other id picks the row to change, and NEWS_ID is then overwritten with
		// the bean's id.
		if (newsID == 0) {
			newsID = newsBean.getNews_id();
		}

		ContentValues args = new ContentValues();

		args.put("NEWS_ID", newsBean.getNews_id());
		args.put("NEWS_VERSION", newsBean.getNews_version());

		String strWhere = "NEWS_ID = " + newsID;

		long upRow = newsDatabase.update("newslib", args,
				strWhere, null);

		return upRow > 0;
	}

	/**
	 * 根据新闻ID，将相应的数据记录返回
	 * 
	 * @param newsId
	 * @return 没有记录时返回null
	 */
	public NewsBean select(int newsId) {
		NewsBean resultNews = new NewsBean();

		String strWhere = "NEWS_ID = " + newsId;
		Cursor cursor = newsDatabase.query("newslib",// 表名
				NewsColumn.PROJECTION_COLLECT,// 要检索的列，如果为空，将返回所有的列
				strWhere,// where子句，相当于选择条件
				null,// 为where子句传递参数
				null,// 分组类
				null,// 过滤器
				null);// 排序类
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Values are read by position, so index 1 of NewsColumn.PROJECTION_COLLECT must be the
			// id and index 11 the version.
			resultNews.setNews_id(cursor.getInt(1));
			resultNews.setNews_version(cursor.getInt(11));
		} else {
			resultNews = null;
		}

		if (cursor != null) {
			cursor.close();
		}

		return resultNews;

	}
	/**
	 * 调用这个方法需要保证newsBean的id和传递的newsVersion是正确的
	 * */
	public void updataOrCreate(NewsBean newsBean,int newsVersion){
		if(newsBean!=null){
			int newsId = newsBean.getNews_id();
			// select returns null when no row has this id, which selects the create path.
			NewsBean tempNews = select(newsId);
			if (tempNews == null) {// 没有该记录时
				// Both the create and the update paths store newsVersion.
				newsBean.setNews_version(newsVersion);
				create(newsBean);
			} else {
				// 先更新，更新失败则删除后重新创建
				newsBean.setNews_version(newsVersion);
				boolean isUp = update(newsBean, newsId);
				// When the update changes no row, the row is deleted and recreated, but only if
				// the delete removed something.
				if (!isUp) {
					boolean isDe = delete(newsId);
					if (isDe) {
						newsBean.setNews_version(newsVersion);
						create(newsBean);
					}
				}

			}
		}

	}
}
