/*
 * Keeps one shared manager over the channel table, converting Column objects into ChannelItem rows
 * and reading rows back as ChannelItem lists picked by the selected and isSubColumn flags. Writes
 * go through ChannelDao: a row already stored under the same ID is updated by name, and a new row
 * is inserted with an order number built from list position, the selected-channel count or the
 * stored count, often offset by 1000. Reads turn each row's column-name map into a ChannelItem
 * using the SQLHelper column constants. The userExist flag is set by any read that finds rows and
 * is never cleared, and it decides whether getOtherChannel falls back to its default list, so the
 * order of reads matters.
 */
package com.galvovex.changannet.bean.dao;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.ChannelItem;
import com.galvovex.changannet.bean.Column;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelManage
{

    /**
     * Fallback lists returned as they are by getUserChannel, getSubColumn and getOtherChannel when
     * the table has no matching rows; nothing in this class fills them, and a caller that changes
     * a returned list changes the shared default.
     */
    public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
    private ChannelDao channelDao;
    /**
     * Becomes true the first time getUserChannel, getSubColumn or loadChannelItem finds rows and
     * is never reset here; getOtherChannel reads it to choose between defaultOtherChannels and an
     * empty list.
     */
    private boolean userExist = false;
    /**
     * Created lazily by getInstance and then shared by every caller, including this class's own
     * methods that call getInstance().
     */
    private static ChannelManage channelManage;

    /**
     * 单例模式，获取instance实例
     *
     * @throws SQLException
     */
    public static ChannelManage getInstance() throws SQLException
    {
        // The unlocked check skips synchronization once the instance exists.
        if (channelManage == null)
        {

            synchronized (ChannelManage.class)
            {
                // The second check inside the lock stops two threads that both saw null from each
                // building a manager.
                if (channelManage == null)
                {
                    // Needs the application's SQLHelper; the constructor only uses its context to
                    // build the ChannelDao.
                    channelManage = new ChannelManage(ReaderApplication.getInstace().getSQLHelper());
                }
            }
        }
        return channelManage;
    }

    /**
     * 保存或更新栏目；已存在则保留原排序和选中状态，新栏目排在用户栏目之后
     */
    public void saveOrUpdateChannelInfo(Column column, String selected)
    {
        // Starts from the Column's own fields with isSubColumn "1"; columnToChannel already
        // reduces selected to "0" or "1".
        ChannelItem item = columnToChannel(column, selected, "1");
        int i = 0;
        // The count of selected channels is the base for a new row's order; when none are stored,
        // getUserChannel returns the default list, so that list's size is used instead.
        List<ChannelItem> list = getUserChannel();
        if (list != null && list.size() > 0)
        {
            i = list.size();
        }

        // Looks up stored rows with the same column ID; only the first match is used.
        List<ChannelItem> tempItemList = getInstance().loadChannelItem(column.getColumnID() + "");
        if (tempItemList != null && tempItemList.size() > 0)
        {
            // An existing row keeps its stored order and selection, so saving a Column again does
            // not change them; updateChannel then finds the row by name, not by ID.
            item.setOrderId(tempItemList.get(0).getOrderId());
            item.setSelected(tempItemList.get(0).getSelected());
            updateChannel(item);

        }
        else
        {
            // New rows go 1000 past the selected count, e.g. 5 selected channels give orderId
            // "1005".
            int orderNo = i + 1000;
            item.setOrderId(orderNo + "");
            // Only an exact "1" selects the new row; any other value stores "0".
            item.setSelected("1".equals(selected) ? "1" : "0");
            channelDao.addCache(item);
        }
    }

    /**
     * Converts Columns to ChannelItems without writing to the table: each starts unselected with
     * isSubColumn "1" and takes the stored order and selection when a row with the same ID exists.
     * A null or empty input returns null, not an empty list.
     */
    public List<ChannelItem> changeColumnToChannel(ArrayList<Column> mListDB)
    {
        List<ChannelItem> itemList = new ArrayList<ChannelItem>();
        if (mListDB != null && mListDB.size() > 0)
        {
            for (int j = 0; j < mListDB.size(); j++)
            {
                String selected = "0";
                Column column = mListDB.get(j);
                ChannelItem item = columnToChannel(column, selected, "1");
                List<ChannelItem> tempItemList = getInstance().loadChannelItem(column.getColumnID() + "");
                if (tempItemList != null && tempItemList.size() > 0)
                {
                    item.setOrderId(tempItemList.get(0).getOrderId());
                    item.setSelected(tempItemList.get(0).getSelected());
                }
                itemList.add(item);
            }
        }
        else
        {
            itemList = null;
        }
        return itemList;
    }

    /**
     * Copies a Column into a new ChannelItem, turning numeric fields into strings by concatenation
     * (top number 3 becomes "3") and using the column ID as the first orderId. selected is kept
     * only when it is exactly "0" or "1"; "-1", null or any other value become "0". showcolumn is
     * not set.
     */
    public ChannelItem columnToChannel(Column model, String selected, String isSub)
    {
        ChannelItem item = new ChannelItem();
        item.setColumnImgUrl(model.getColumnImgUrl());
        item.setColumnTopNum(model.getColumnTopNum() + "");
        item.setColumnType(model.getColumnType() + "");
        item.setColumnValue(model.getColumnValue());
        item.setColumnVersion(model.getColumnVersion() + "");
        item.setId(model.getColumnID() + "");
        item.setName(model.getColumnName());
        item.setOrderId(model.getColumnID() + "");
        item.setIsSubColumn(isSub);
        if ("-1".equals(selected))
        {
            item.setSelected("0");
        }
        else
        {
            item.setSelected(selected);
        }
        if (!"0".equals(selected) && !"1".equals(selected))
        {
            item.setSelected("0");
        }
        item.setSortLetters(model.getSortLetters());
        item.setHighColumnImgUrl(model.getHighColumnImgUrl());
        item.setCityCode(model.getCityCode());
        item.setFullNodeName(model.getFullNodeName());
        item.setDescription(model.getDescription());
        item.setLinkUrl(model.getLinkUrl());
        item.setColumnStyle(model.getColumnStyle() + "");
        return item;
    }


    /**
     * Reverses columnToChannel for the fields a Column holds: numeric strings are parsed only when
     * checkValue accepts them, otherwise that field is left as the new Column has it. orderId,
     * selected, isSubColumn, showcolumn and columnValue are not copied back.
     */
    public Column channelItemToColumn(ChannelItem item)
    {
        Column model = new Column();
        if (checkValue(item.getId()))
        {
            // Integer.parseInt throws NumberFormatException for text that passes checkValue but is
            // not an integer, such as " 3" or "abc".
            model.setColumnID(Integer.parseInt(item.getId()));
        }
        model.setColumnImgUrl(item.getColumnImgUrl());
        if (checkValue(item.getColumnTopNum()))
        {
            model.setColumnTopNum(Integer.parseInt(item.getColumnTopNum()));
        }
        if (checkValue(item.getColumnType()))
        {
            model.setColumnType(Integer.parseInt(item.getColumnType()));
        }
        if (checkValue(item.getColumnVersion()))
        {
            model.setColumnVersion(Integer.parseInt(item.getColumnVersion()));
        }
        model.setColumnName(item.getName());
        model.setSortLetters(item.getSortLetters());
        model.setHighColumnImgUrl(item.getHighColumnImgUrl());
        model.setCityCode(item.getCityCode());
        model.setFullNodeName(item.getFullNodeName());
        model.setDescription(item.getDescription());
        model.setLinkUrl(item.getLinkUrl());
        if (checkValue(item.getColumnStyle()))
        {
            model.setColumnStyle(Integer.parseInt(item.getColumnStyle()));
        }
        return model;

    }


    /**
     * Rejects null, the empty string and the literal text "null" in any letter case, e.g. "NULL",
     * which string concatenation of a null value, as in columnToChannel, produces; whitespace-only
     * text passes.
     */
    public boolean checkValue(String checkValue)
    {
        if (checkValue == null || "null".equalsIgnoreCase(checkValue) || "".equals(checkValue))
        {
            return false;
        }
        return true;
    }

    /**
     * 删除所有栏目
     */
    public void deleteAllChannel()
    {
        channelDao.clearFeedTable();
    }

    /**
     * 查找栏目
     */
    public String selectChannelItem(String ID)
    {
        // Callers in this class treat "-1" from selectCacheByID as no row with that ID and any
        // other result as a stored row.
        return channelDao.selectCacheByID(ID);
    }

    /**
     * 获取用户选中的栏目，无记录时返回默认栏目
     *
     * @return 用户栏目集合
     */

    public List<ChannelItem> getUserChannel()
    {
        // Builds one ChannelItem per row whose selected column is "1", copying each column by its
        // SQLHelper name; when none match, the shared defaultUserChannels itself is returned, not
        // a copy.
        List<Map<String, String>> cacheList = channelDao.listCache("selected= ?", new String[]{"1"});
        List<ChannelItem> list;
        if (cacheList != null && !cacheList.isEmpty())
        {
            // Setting this changes getOtherChannel's fallback for the rest of the manager's life.
            userExist = true;
            List<Map<String, String>> maplist = cacheList;
            int count = maplist.size();
            list = new ArrayList<ChannelItem>();
            for (int i = 0; i < count; i++)
            {
                ChannelItem navigate = new ChannelItem();
                navigate.setId(maplist.get(i).get(SQLHelper.ID));
                navigate.setName(maplist.get(i).get(SQLHelper.NAME));
                navigate.setOrderId(maplist.get(i).get(SQLHelper.ORDERID));
                navigate.setSelected(maplist.get(i).get(SQLHelper.SELECTED));
                navigate.setColumnVersion(maplist.get(i).get(SQLHelper.COLUMNVERSION));
                navigate.setColumnTopNum(maplist.get(i).get(SQLHelper.COLUMNTOPNUM));
                navigate.setColumnType(maplist.get(i).get(SQLHelper.COLUMNTYPE));
                navigate.setShowcolumn(maplist.get(i).get(SQLHelper.SHOWCOLUMN));
                navigate.setColumnImgUrl(maplist.get(i).get(SQLHelper.COLUMNIMGURL));
                navigate.setColumnValue(maplist.get(i).get(SQLHelper.COLUMNVALUE));
                navigate.setIsSubColumn(maplist.get(i).get(SQLHelper.ISSUBCOLUMN));
                navigate.setSortLetters(maplist.get(i).get(SQLHelper.SORTLETTERS));
                navigate.setHighColumnImgUrl(maplist.get(i).get(SQLHelper.HIGHCOLUMNIMGURL));
                navigate.setCityCode(maplist.get(i).get(SQLHelper.CITYCODE));
                navigate.setFullNodeName(maplist.get(i).get(SQLHelper.FULLNODENAME));
                navigate.setDescription(maplist.get(i).get(SQLHelper.DESCRIPTION));
                navigate.setLinkUrl(maplist.get(i).get(SQLHelper.LINKURL));
                navigate.setColumnStyle(maplist.get(i).get(SQLHelper.COLUMNSTYLE));
                list.add(navigate);
            }
        }
        else
        {
            list = defaultUserChannels;
        }
        return list;
    }

    /**
     * 获取订阅的频道
     *
     * @return 获取订阅的频道集合
     */
    public List<ChannelItem> getSubColumn()
    {
        // Same mapping as getUserChannel but only for rows with isSubColumn and selected both "1";
        // the fallback is also defaultUserChannels.
        List<Map<String, String>> cacheList = channelDao.listCache("isSubColumn= ? and selected = ? ", new String[]{"1", "1"});
        List<ChannelItem> list;
        if (cacheList != null && !cacheList.isEmpty())
        {
            userExist = true;
            List<Map<String, String>> maplist = cacheList;
            int count = maplist.size();
            list = new ArrayList<ChannelItem>();
            for (int i = 0; i < count; i++)
            {
                ChannelItem navigate = new ChannelItem();
                navigate.setId(maplist.get(i).get(SQLHelper.ID));
                navigate.setName(maplist.get(i).get(SQLHelper.NAME));
                navigate.setOrderId(maplist.get(i).get(SQLHelper.ORDERID));
                navigate.setSelected(maplist.get(i).get(SQLHelper.SELECTED));
                navigate.setColumnVersion(maplist.get(i).get(SQLHelper.COLUMNVERSION));
                navigate.setColumnTopNum(maplist.get(i).get(SQLHelper.COLUMNTOPNUM));
                navigate.setColumnType(maplist.get(i).get(SQLHelper.COLUMNTYPE));
                navigate.setShowcolumn(maplist.get(i).get(SQLHelper.SHOWCOLUMN));
                navigate.setColumnImgUrl(maplist.get(i).get(SQLHelper.COLUMNIMGURL));
                navigate.setColumnValue(maplist.get(i).get(SQLHelper.COLUMNVALUE));
                navigate.setIsSubColumn(maplist.get(i).get(SQLHelper.ISSUBCOLUMN));
                navigate.setSortLetters(maplist.get(i).get(SQLHelper.SORTLETTERS));
                navigate.setHighColumnImgUrl(maplist.get(i).get(SQLHelper.HIGHCOLUMNIMGURL));
                navigate.setCityCode(maplist.get(i).get(SQLHelper.CITYCODE));
                navigate.setFullNodeName(maplist.get(i).get(SQLHelper.FULLNODENAME));
                navigate.setDescription(maplist.get(i).get(SQLHelper.DESCRIPTION));
                navigate.setLinkUrl(maplist.get(i).get(SQLHelper.LINKURL));
                navigate.setColumnStyle(maplist.get(i).get(SQLHelper.COLUMNSTYLE));
                list.add(navigate);
            }
        }
        else
        {
            list = defaultUserChannels;
        }
        return list;
    }

    /**
     * 获取其他的频道
     *
     * @return 获取其他的频道集合
     */
    public List<ChannelItem> getOtherChannel()
    {
        // Rows with selected "0" go into a fresh list.
        List<Map<String, String>> cacheList = channelDao.listCache("selected= ?", new String[]{"0"});
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        if (cacheList != null && !cacheList.isEmpty())
        {
            List<Map<String, String>> maplist = cacheList;
            int count = maplist.size();
            for (int i = 0; i < count; i++)
            {
                ChannelItem navigate = new ChannelItem();
                navigate.setId(maplist.get(i).get(SQLHelper.ID));
                navigate.setName(maplist.get(i).get(SQLHelper.NAME));
                navigate.setOrderId(maplist.get(i).get(SQLHelper.ORDERID));
                navigate.setSelected(maplist.get(i).get(SQLHelper.SELECTED));
                navigate.setColumnVersion(maplist.get(i).get(SQLHelper.COLUMNVERSION));
                navigate.setColumnTopNum(maplist.get(i).get(SQLHelper.COLUMNTOPNUM));
                navigate.setColumnType(maplist.get(i).get(SQLHelper.COLUMNTYPE));
                navigate.setShowcolumn(maplist.get(i).get(SQLHelper.SHOWCOLUMN));
                navigate.setColumnImgUrl(maplist.get(i).get(SQLHelper.COLUMNIMGURL));
                navigate.setColumnValue(maplist.get(i).get(SQLHelper.COLUMNVALUE));
                navigate.setIsSubColumn(maplist.get(i).get(SQLHelper.ISSUBCOLUMN));
                navigate.setSortLetters(maplist.get(i).get(SQLHelper.SORTLETTERS));
                navigate.setHighColumnImgUrl(maplist.get(i).get(SQLHelper.HIGHCOLUMNIMGURL));
                navigate.setCityCode(maplist.get(i).get(SQLHelper.CITYCODE));
                navigate.setFullNodeName(maplist.get(i).get(SQLHelper.FULLNODENAME));
                navigate.setDescription(maplist.get(i).get(SQLHelper.DESCRIPTION));
                navigate.setLinkUrl(maplist.get(i).get(SQLHelper.LINKURL));
                navigate.setColumnStyle(maplist.get(i).get(SQLHelper.COLUMNSTYLE));
                list.add(navigate);
            }
        }
        else if (!userExist)
        {
            // The default list is used only while no read has found stored rows; once userExist is
            // true an empty result stays empty, e.g. after getUserChannel found rows and every
            // channel is selected, no others are returned.
            list = defaultOtherChannels;
        }
        return list;
    }

    /**
     * 保存用户栏目，按列表顺序重设排序
     *
     * @param userList
     */
    public void saveUserChannel(List<ChannelItem> userList)
    {
        // Items are changed in place: each gets its list position as orderId, "0" for the first,
        // so the saved order follows the list. Existence is checked by ID, but updateChannel then
        // finds the row by name; selected is saved as each item carries it.
        for (int i = 0; i < userList.size(); i++)
        {
            ChannelItem channelItem = userList.get(i);
            channelItem.setOrderId(i + "");
            if (!"-1".equals(selectChannelItem(channelItem
                    .getId())))
            {
                updateChannel(channelItem);
            }
            else
            {
                channelDao.addCache(channelItem);
            }
        }
    }

    /**
     * 按栏目名称更新栏目，选中状态取传入的值
     *
     * @param channelItem
     */
    public void updateChannel(ChannelItem channelItem, String relType)
    {
        // Writes every column from the item except selected, which takes relType instead; the keys
        // are literal strings equal to the SQLHelper column constants, and the where clause picks
        // rows by the item's name.
        ContentValues values = new ContentValues();
        values.put("selected", relType);
        values.put("id", channelItem.getId());
        values.put("name", channelItem.getName());
        values.put("orderId", channelItem.getOrderId());
        values.put("columnVersion", channelItem.getColumnVersion());
        values.put("columnImgUrl", channelItem.getColumnImgUrl());
        values.put("columnTopNum", channelItem.getColumnTopNum());
        values.put("columnType", channelItem.getColumnType());
        values.put("columnValue", channelItem.getColumnValue());
        values.put("showcolumn", channelItem.getShowcolumn());
        values.put("isSubColumn", channelItem.getIsSubColumn());
        values.put("sortLetters", channelItem.getSortLetters());
        values.put("highColumnImgUrl", channelItem.getHighColumnImgUrl());
        values.put("cityCode", channelItem.getCityCode());
        values.put("fullNodeName", channelItem.getFullNodeName());
        values.put("description", channelItem.getDescription());
        values.put("linkUrl", channelItem.getLinkUrl());
        values.put("columnStyle", channelItem.getColumnStyle());
        channelDao.updateCache(values, " name = ?", new String[]{channelItem.getName()});
    }

    /**
     * 按栏目名称更新栏目
     *
     * @param channelItem
     */
    public void updateChannel(ChannelItem channelItem)
    {
        // Same as the two-argument form but stores the item's own selected value; because rows are
        // picked by the new name, an item whose name changed no longer matches its old row.
        ContentValues values = new ContentValues();
        values.put("selected", channelItem.getSelected());
        values.put("id", channelItem.getId());
        values.put("name", channelItem.getName());
        values.put("orderId", channelItem.getOrderId());
        values.put("columnVersion", channelItem.getColumnVersion());
        values.put("columnImgUrl", channelItem.getColumnImgUrl());
        values.put("columnTopNum", channelItem.getColumnTopNum());
        values.put("columnType", channelItem.getColumnType());
        values.put("columnValue", channelItem.getColumnValue());
        values.put("showcolumn", channelItem.getShowcolumn());
        values.put("isSubColumn", channelItem.getIsSubColumn());
        values.put("sortLetters", channelItem.getSortLetters());
        values.put("highColumnImgUrl", channelItem.getHighColumnImgUrl());
        values.put("cityCode", channelItem.getCityCode());
        values.put("fullNodeName", channelItem.getFullNodeName());
        values.put("description", channelItem.getDescription());
        values.put("linkUrl", channelItem.getLinkUrl());
        values.put("columnStyle", channelItem.getColumnStyle());
        channelDao.updateCache(values, " name = ?", new String[]{channelItem.getName()});
    }

    /**
     * 保存其他 栏目
     *
     * @param otherList
     */
    public void saveOtherChannel(List<ChannelItem> otherList)
    {
        int i = 0;
        // Order numbers for these items continue after the selected channels: with 3 selected, the
        // others get "3", "4" and so on, set before the existence check so updates and inserts
        // both use them.
        List<ChannelItem> list = getUserChannel();
        if (list != null && list.size() > 0)
        {
            i = list.size();
        }

        for (int j = 0; j < otherList.size(); j++)
        {

            ChannelItem channelItem = otherList.get(j);
            channelItem.setOrderId(j + i + "");
            if (!"-1".equals(selectChannelItem(channelItem.getId())))
            {
                updateChannel(channelItem);
            }
            else
            {

                channelDao.addCache(channelItem);
            }
        }
    }

    /**
     * 保存其他 栏目
     *
     * @param otherList
     */
    public void saveOrUpdateOtherChannel(List<ChannelItem> otherList)
    {
        int i = 0;
        List<ChannelItem> list = getUserChannel();
        if (list != null && list.size() > 0)
        {
            i = list.size();
        }

        for (int j = 0; j < otherList.size(); j++)
        {

            ChannelItem channelItem = otherList.get(j);
            // Unlike saveOtherChannel, an existing row is updated with the orderId the item
            // already carries; only a new row gets a number, 1000 past the selected count plus its
            // position, e.g. 3 selected and j = 2 give "1005".
            if (!"-1".equals(selectChannelItem(channelItem.getId())))
            {
                updateChannel(channelItem);
            }
            else
            {
                int orderNo = j + i + 1000;
                channelItem.setOrderId(orderNo + "");
                channelDao.addCache(channelItem);
            }
        }
    }

    public List<ChannelItem> loadChannelItem(String columnID)
    {

        // Returns every row whose id equals columnID, or null when none match, so callers test for
        // null; a match also sets userExist.
        List<Map<String, String>> cacheList = channelDao.listCache("id= ?", new String[]{columnID});
        List<ChannelItem> list;
        if (cacheList != null && !cacheList.isEmpty())
        {
            userExist = true;
            List<Map<String, String>> maplist = cacheList;
            int count = maplist.size();
            list = new ArrayList<ChannelItem>();
            for (int i = 0; i < count; i++)
            {
                ChannelItem navigate = new ChannelItem();
                navigate.setId(maplist.get(i).get(SQLHelper.ID));
                navigate.setName(maplist.get(i).get(SQLHelper.NAME));
                navigate.setOrderId(maplist.get(i).get(SQLHelper.ORDERID));
                navigate.setSelected(maplist.get(i).get(SQLHelper.SELECTED));
                navigate.setColumnVersion(maplist.get(i).get(SQLHelper.COLUMNVERSION));
                navigate.setColumnTopNum(maplist.get(i).get(SQLHelper.COLUMNTOPNUM));
                navigate.setColumnType(maplist.get(i).get(SQLHelper.COLUMNTYPE));
                navigate.setShowcolumn(maplist.get(i).get(SQLHelper.SHOWCOLUMN));
                navigate.setColumnImgUrl(maplist.get(i).get(SQLHelper.COLUMNIMGURL));
                navigate.setColumnValue(maplist.get(i).get(SQLHelper.COLUMNVALUE));
                navigate.setIsSubColumn(maplist.get(i).get(SQLHelper.ISSUBCOLUMN));
                navigate.setSortLetters(maplist.get(i).get(SQLHelper.SORTLETTERS));
                navigate.setHighColumnImgUrl(maplist.get(i).get(SQLHelper.HIGHCOLUMNIMGURL));
                navigate.setCityCode(maplist.get(i).get(SQLHelper.CITYCODE));
                navigate.setFullNodeName(maplist.get(i).get(SQLHelper.FULLNODENAME));
                navigate.setDescription(maplist.get(i).get(SQLHelper.DESCRIPTION));
                navigate.setLinkUrl(maplist.get(i).get(SQLHelper.LINKURL));
                navigate.setColumnStyle(maplist.get(i).get(SQLHelper.COLUMNSTYLE));
                list.add(navigate);
            }
        }
        else
        {
            list = null;
        }
        return list;
    }

    /**
     * 保存其他 栏目.. 供SortChannelActivity
     *
     * @param otherList
     */
    public void saveOtherChannelFromSortChannelActivity(List<ChannelItem> otherList)
    {

        for (int j = 0; j < otherList.size(); j++)
        {

            ChannelItem channelItem = otherList.get(j);
            // Stored rows keep their order and selection, as in saveOrUpdateChannelInfo; only
            // unknown IDs are inserted.
            List<ChannelItem> itemList = getInstance().loadChannelItem(channelItem.getId() + "");
            if (itemList != null && itemList.size() > 0)
            {
                channelItem.setOrderId(itemList.get(0).getOrderId());
                channelItem.setSelected(itemList.get(0).getSelected());
                updateChannel(channelItem);
            }
            else
            {
                // A new row's order is 1000 past the count ChannelDao reports, read again for each
                // item, e.g. a count of 12 gives "1012".
                int orderNo = channelDao.countChannel() + 1000;
                channelItem.setOrderId(orderNo + "");
                channelDao.addCache(channelItem);
            }
        }
    }


    /**
     * 传入数据库管理类
     *
     * @param paramDBHelper
     * @throws SQLException
     */
    private ChannelManage(SQLHelper paramDBHelper) throws SQLException
    {
        // Builds the DAO from the context the helper kept; the private constructor is called only
        // from getInstance.
        if (channelDao == null)
        {
            channelDao = new ChannelDao(paramDBHelper.getContext());
        }
        initDefaultChannel();

    }

    /**
     * Only writes a debug log; it does not touch the table or fill the default lists.
     */
    private void initDefaultChannel()
    {
        Log.d("deleteAll", "deleteAll");
    }
}
