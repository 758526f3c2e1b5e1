/*
 * Stores Comment objects as rows of the "newscommentlib" table through a DBHelper, mapping each
 * Comment getter to a NEWS_COMMENT_* column and back. Each of create, delete, select and selectAll
 * gets its own handle from dbHelper, puts it in the shared newsCommentDatabase field and closes it
 * before returning, so none of them depends on open() having been called. Rows are matched by
 * NEWS_COMMENT_ID. select returns null when nothing matches, and selectAll returns an empty list
 * for an empty table.
 */
package com.galvovex.changannet.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvovex.changannet.bean.Comment;

import java.util.ArrayList;

/**
 * 新闻评论持久化Dao
 * 
 * 
 * */
public class NewsCommentHelper {

	// 数据库相关的对象
	private DBHelper dbHelper = null;
	private SQLiteDatabase newsCommentDatabase = null;
	private Context mContext = null;

	public NewsCommentHelper(Context mContext) {
		this.mContext = mContext;
		// dbHelper is built here, so the data methods can use it without an earlier open().
		dbHelper = new DBHelper(mContext);
	}

	// 打开数据库
	public void open() {
		// Repeated open() calls reuse the existing helper and handle.
		if (dbHelper == null) {
			dbHelper = new DBHelper(mContext);
		}
		if (newsCommentDatabase == null) {
			newsCommentDatabase = dbHelper.getWritableDatabase();
		}
	}

	// 关闭数据库
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (newsCommentDatabase != null) {
			newsCommentDatabase.close();
		}
	}

	public boolean create(Comment commentBean) {
		// The shared field is replaced with a fresh writable handle on each call, and that handle
		// is closed again after the insert.
		newsCommentDatabase = dbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put("NEWS_COMMENT_ID", commentBean.getId());
		initialValues.put("NEWS_COMMENT_CONTENT",
				commentBean.getContent());
		initialValues.put("NEWS_COMMENT_USERNAME",
				commentBean.getUserName());
		initialValues.put("NEWS_COMMENT_COMMENTTIME",
				commentBean.getCreated());
		initialValues.put("NEWS_COMMENT_GREAT",
				commentBean.getCountPraise());
		initialValues.put("NEWS_COMMENT_ARTICLEID",
				commentBean.getArticleId());
		initialValues.put("NEWS_COMMENT_ARTICLETITLE",
				commentBean.getArticleTitle());
		initialValues.put("NEWS_COMMENT_ATTR", commentBean.getAttr());

		// insert returns -1 on error, so the check below counts any positive row id as success.
		long addRow = newsCommentDatabase.insert("newscommentlib",
				null, initialValues);

		newsCommentDatabase.close();

		return addRow > 0;
	}

	public boolean delete(int newsCommentID) {

		newsCommentDatabase = dbHelper.getWritableDatabase();

		// The id is written into the clause as a number, for example 42 gives "NEWS_COMMENT_ID =
		// 42".
		String strWhere = "NEWS_COMMENT_ID = " + newsCommentID;
		long deRow = newsCommentDatabase.delete("newscommentlib",
				strWhere, null);

		newsCommentDatabase.close();

		// delete returns the number of removed rows, so the result is true when at least one row
		// matched.
		return deRow > 0;
	}

	/**
	 * 根据评论ID，将相应的数据记录返回
	 * 
	 * @param newsCommentId
	 * @return 没有记录时返回null
	 */
	public Comment select(int newsCommentId) {
		newsCommentDatabase = dbHelper.getReadableDatabase();
		// The object is created up front and replaced with null when the cursor has no rows.
		Comment resultComment = new Comment();

		String strWhere = "NEWS_COMMENT_ID = " + newsCommentId;
		Cursor cursor = newsCommentDatabase.query(
				"newscommentlib",
				NewsComment.PROJECTION_COMMENT, 
				strWhere,
				null,
				null, 
				null, 
				null);

		// Only the first row is read, so any further rows with the same id are ignored.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Columns are looked up by name, so their order in NewsComment.PROJECTION_COMMENT does
			// not matter, but each name read here must be in it.
			resultComment.setId(cursor.getInt(cursor
					.getColumnIndex("NEWS_COMMENT_ID")));
			resultComment
					.setContent(cursor.getString(cursor
							.getColumnIndex("NEWS_COMMENT_CONTENT")));
			resultComment.setUserName(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_USERNAME")));
			resultComment.setCreated(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_COMMENTTIME")));
			resultComment.setCountPraise(cursor.getInt(cursor
					.getColumnIndex("NEWS_COMMENT_GREAT")));
			resultComment.setArticleId(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_ARTICLEID")));
			resultComment.setArticleTitle(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_ARTICLETITLE")));
			resultComment
					.setAttr(cursor.getString(cursor
							.getColumnIndex("NEWS_COMMENT_ATTR")));
		} else {
			resultComment = null;
		}

		// The cursor is closed before its database.
		if (cursor != null) {
			cursor.close();
		}
		newsCommentDatabase.close();
		return resultComment;

	}

	/**
	 * 返回所有评论记录
	 * 
	 * @return
	 */
	public ArrayList<Comment> selectAll() {
		newsCommentDatabase = dbHelper.getReadableDatabase();
		ArrayList<Comment> resultComment = new ArrayList<Comment>();

		Cursor cursor = newsCommentDatabase.query("newscommentlib",
				NewsComment.PROJECTION_COMMENT, null, null, null, null, null);
		// moveToNext starts before the first row, so each row is visited once and an empty table
		// leaves the list empty.
		while (cursor.moveToNext()) {
			Comment mComment = new Comment();
			mComment.setId(cursor.getInt(cursor
					.getColumnIndex("NEWS_COMMENT_ID")));
			mComment.setContent(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_CONTENT")));
			mComment.setUserName(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_USERNAME")));
			mComment.setCreated(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_COMMENTTIME")));
			mComment.setCountPraise(cursor.getInt(cursor
					.getColumnIndex("NEWS_COMMENT_GREAT")));
			mComment.setArticleId(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_ARTICLEID")));
			mComment.setArticleTitle(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_ARTICLETITLE")));
			mComment.setAttr(cursor.getString(cursor
					.getColumnIndex("NEWS_COMMENT_ATTR")));

			resultComment.add(mComment);
		}

		cursor.close();
		newsCommentDatabase.close();
		return resultComment;

	}
}
