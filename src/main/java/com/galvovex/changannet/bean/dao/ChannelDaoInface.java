/*
 * Declares the channel-row operations: insert one ChannelItem, update or delete by a where clause
 * with bound arguments, read one row or many as column-name maps, and clear the table.
 */
package com.galvovex.changannet.bean.dao;

import android.content.ContentValues;

import com.galvovex.changannet.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

    public boolean addCache(ChannelItem obj);

    public boolean updateCache(ContentValues obj, String whereClause, String[] whereArgs);

    public boolean deleteCache(String whereClause, String[] whereArgs);

    public Map<String, String> viewCache(String whereClause, String[] whereArgs);

    public List<Map<String, String>> listCache(String whereClause, String[] whereArgs);

    public void clearFeedTable();

}
