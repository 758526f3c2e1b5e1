/*
 * Opens the app's SQLite database file and creates the channel table whose column names
 * ChannelManage reads and writes through these constants.
 */
package com.galvovex.changannet.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    // 数据库名称
	public static final String DB_NAME = "database.db";
    // 数据库版本
	public static final int VERSION = 1;
	
	/**
	 * Kept so ChannelManage can build its ChannelDao from the same context.
	 */
	private final Context context;
	
	//下面开始是表名 表的字段，请声明为常量
	/**
	 * 频道数据表
	 */
	public static final String TABLE_CHANNEL = "ChannelItem";//频道

    //数据库字段
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";
    public static final String COLUMNVERSION = "columnVersion";
    public static final String COLUMNIMGURL = "columnImgUrl";
    public static final String COLUMNTOPNUM = "columnTopNum";
    public static final String COLUMNTYPE = "columnType";
    public static final String COLUMNVALUE = "columnValue";
    public static final String SHOWCOLUMN = "showcolumn";
    public static final String ISSUBCOLUMN = "isSubColumn";
    public static final String SORTLETTERS = "sortLetters";
    public static final String HIGHCOLUMNIMGURL = "highColumnImgUrl";
    public static final String CITYCODE = "cityCode";
    public static final String FULLNODENAME = "fullNodeName";
    public static final String DESCRIPTION = "description";
    public static final String LINKURL = "linkUrl";
    public static final String COLUMNSTYLE = "columnStyle";


    /**
	 * 数据库建立
	 */
	public SQLHelper(Context context) {
		// A null cursor factory uses the default; the file name and VERSION decide when onCreate
		// or onUpgrade runs.
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

    /**
     * 获取上下文
     * @return 创建时传入的上下文
     */
    public Context getContext(){
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String createtable = null;
        // _id is its own auto-increment key, so the id column holding the channel ID is a plain
        // INTEGER without a unique constraint and duplicate IDs can be stored; selected is TEXT,
        // matching the "0" and "1" strings the queries bind.
        createtable = ("create table if not exists ").concat(TABLE_CHANNEL).concat("(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " TEXT ,"+COLUMNVERSION+" INTEGER , "+COLUMNIMGURL+" VARCHAR  ,"+COLUMNTOPNUM+" INTEGER ,"
                +COLUMNTYPE+" INTEGER , "+COLUMNVALUE+" VARCHAR , "+SHOWCOLUMN+" INTEGER  ,"+ISSUBCOLUMN+" INTEGER ,"
                +SORTLETTERS+" VARCHAR , "+HIGHCOLUMNIMGURL+" VARCHAR , "+CITYCODE+" VARCHAR , "+FULLNODENAME+" VARCHAR , "+DESCRIPTION+" VARCHAR , "+LINKURL+" VARCHAR , "+COLUMNSTYLE+" VARCHAR "
                + " )");
		db.execSQL(createtable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because onCreate uses "if not exists", an existing table is left unchanged, so raising
		// VERSION adds no new columns to it.
		onCreate(db);// 升级时仅在表不存在时建表
	}
	
}
