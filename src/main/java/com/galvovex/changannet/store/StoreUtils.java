/*
 * Reads cached column and article JSON files from local storage and turns them into a bean, a
 * column list, or maps of strings. Each reader builds a file name with ReaderHelper and resolves
 * it under a "FounderReader/<id>" folder through FileUtils. It then reads the whole file and
 * closes the stream in a finally block. getColumnAtricalsMap and getColumnArticalsList are meant
 * to be chained: the first keeps the raw "articles" JSON array under the "articles" key, and the
 * second flattens each article into string pairs. Every method catches its exceptions and falls
 * back to null, empty or partial results.
 */
package com.galvovex.changannet.store;

import android.content.Context;
import android.util.Log;

import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.NewsColumnAttBean;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreUtils {
    private static String TAG = StoreUtils.class.getSimpleName();

    /**
     * 获取菜单下面的文章，内部调用
     */
    public static Articles getColumnAtricals(Context context, int columnid,
                                             int lastfileid, int filenum, int storePlace,
                                             int attId) {
        // Stays null when the file is missing, empty or fails to deserialize, so callers must
        // null-check the result.
        Articles albumList = null;
        String filename = ReaderHelper.getColumnName("getArticles", columnid,
                lastfileid, filenum);
        // The folder is keyed by attId, so article files cached for different att ids live apart
        // even with the same file name.
        String columnfile = "FounderReader" + File.separator + attId;
        File f = FileUtils.getFile(context, columnfile, filename, storePlace);
        InputStream input = null;
        try {
            if (f.exists()) {
                input = new FileInputStream(f);
                String columnjson = FileUtils.inputStreamToString(input);
                if (columnjson != null && !columnjson.equals("")) {
                    albumList = (Articles) JsonUtils.fromJson(columnjson,
                            Articles.class);
                    if (albumList != null) {
                        // Called only when deserialization actually produced an object.
                        albumList.updateArticlesColumnId();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the method falls through to return albumList, normally
            // still null.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return albumList;
    }

    /**
     * 根据类型 获取内部栏目(可多次调用)
     */
    public static ArrayList<Column> getColumnsByAttId(Context context,
                                                      int siteId, int newsColumnAttType) {
        // The result is null when the file is missing, the column array is empty, or parsing fails
        // before the list is created. An exception partway through the loop returns the partly
        // filled list and skips the version update.
        ArrayList<Column> columnDataList = null;
        int count = 0;
        // Starts as an empty array, so a null file body leaves count at 0 and the method returns
        // null.
        JSONArray columnsJSONArray = new JSONArray();
        long version = 0;
        String filename = ReaderHelper.getColumnFileName("getColumns", siteId,
                newsColumnAttType);
        String columnfile = "FounderReader" + File.separator
                + newsColumnAttType;
        File f = FileUtils.getFile(context, columnfile, filename,
                FileUtils.getStorePlace());
        InputStream input = null;
        try {
            if (f.exists()) {
                input = new FileInputStream(f);
                String temp = FileUtils.inputStreamToString(input);
                System.out.println("getColumnsByAttId：strColumns===" + temp);
                Log.i(TAG, "getColumnsByAttId：strColumns===" + temp);
                if (temp != null) {
                    JSONObject columnsJsonObject = new JSONObject(temp);
                    // Both "version" and "columns" are required; get throws when a key is absent,
                    // which jumps to the catch block and yields null.
                    version = Long.parseLong(columnsJsonObject.get("version").toString());
                    columnsJSONArray = (JSONArray) columnsJsonObject.get("columns");
                    Log.i(TAG, "getColumnsByAttId===columnArray===" + columnsJSONArray);
                }
                if (columnsJSONArray != null) {
                    count = columnsJSONArray.length();
                }
                if (count == 0) {
                    // Returning inside the try still runs the finally block, so the stream is
                    // closed on this path too.
                    return null;
                }
                int i;
                JSONObject columJOBJ;
                columnDataList = new ArrayList<Column>();
                for (i = 0; i < count; i++) {

                    columJOBJ = (JSONObject) columnsJSONArray.get(i);
                    Column columnNew = new Column();
                    // columnId and topArticleNum must be numeric text: a value such as "12" gives
                    // 12, while a non-numeric value throws and ends the loop. The icon fields fall
                    // back to an empty string.
                    columnNew.setColumnID(Integer.parseInt(columJOBJ.get("columnId").toString()));
                    columnNew.setColumnName(columJOBJ.get("columnName").toString());
                    columnNew.setColumnImgUrl(columJOBJ.optString("phoneIcon", ""));
                    columnNew.setHighColumnImgUrl(columJOBJ.optString("phoneRetinaIcon", ""));
                    columnNew.setColumnTopNum(Integer.parseInt(columJOBJ.get("topArticleNum").toString()));
                    columnDataList.add(columnNew);
                }

                //更新菜单版本后的版本处理
                NewsColumnAttBean bean = new NewsColumnAttBean();
                bean.setNewsColumnAttType(newsColumnAttType);
                bean.setNewsColumnAttVersion(version);
                bean.setNewsSiteId(siteId);
                //更新菜单版本
                ReaderHelper.upColumnVersionByType(context, bean, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return columnDataList;
    }

    /**
     * 获取菜单下面的文章，内部调用---Map
     *
     * @return HashMap<String, Object>   包含：version 更新标识  hasMore 有无更多标识 articles list集合
     */
    public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnid,
                                                               int lastfileid, int filenum, int storePlace,
                                                               int newsColumnAttType) {
        // The map stays empty if the file is missing or cannot be parsed; its keys are present
        // only after a successful parse.
        HashMap<String, Object> map = new HashMap<String, Object>();
        String filename = ReaderHelper.getColumnName("getArticles", columnid,
                lastfileid, filenum);
        String columnfile = "FounderReader" + File.separator
                + newsColumnAttType;
        File f = FileUtils.getFile(context, columnfile, filename, storePlace);
        InputStream input = null;
        try {
            if (f.exists()) {
                input = new FileInputStream(f);
                String columnjson = FileUtils.inputStreamToString(input);
                if (columnjson != null) {
                    //解析 result
                    JSONObject jsonArticles = new JSONObject(columnjson);
                    // A missing version becomes "" and a missing hasMore becomes false. A missing
                    // articles array is still stored, as a null value.
                    map.put("version", jsonArticles.optString("version"));
                    map.put("hasMore", jsonArticles.optBoolean("hasMore", false));
                    map.put("articles", jsonArticles.opt("articles"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return map;
    }

    /**
     * 获取文章列表
     *
     * @param mapArticles 文章集合  hasMore 有无更多标识 articles
     */
    public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap mapArticles) {
        // The list is never null; on bad input it is empty or holds the articles converted before
        // the failure.
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        try {
            if (mapArticles != null && mapArticles.containsKey("articles")) {
                // The value is cast to JSONArray; any other type throws and is swallowed below,
                // giving an empty list.
                JSONArray list = (JSONArray) mapArticles.get("articles");
                if (list != null && list.length() > 0) {
                    int count = list.length();
                    for (int i = 0; i < count; i++) {
                        // Every value is kept as its toString form, so nested objects and arrays
                        // end up as JSON text.
                        JSONObject jsonObj = new JSONObject(list.get(i).toString());
                        HashMap<String, String> map = new HashMap<String, String>();
                        Iterator<String> iter = jsonObj.keys();
                        while (iter.hasNext()) {
                            String key = iter.next().toString();
                            String value = jsonObj.get(key).toString();
                            // A JSON null extproperty prints as "null", fails this test, and is
                            // stored by the else branch as the string "null". An empty extproperty
                            // array adds nothing.
                            if (key.equals("extproperty") && value != null && !value.equals("null")) {
                                JSONArray ja = (JSONArray) jsonObj.get(key);
                                if (ja != null && ja.length() > 0) {
                                    // Only the first element's type decides. For "food", every
                                    // element's fields are merged flat into the article map;
                                    // otherwise the whole array is kept as JSON text under
                                    // extproperty.
                                    String type = (String) ((JSONObject) ja.get(0)).get("type");
                                    if (!StringUtils.isBlank(type) && type.equals("food")) {
                                        handleExtproperty(ja, map);
                                    } else {
                                        map.put(key, value);
                                    }
                                }

                            } else {
                                map.put(key, value);
                            }
                        }
                        // Articles with no keys are left out of the list.
                        if (map.size() > 0) {
                            listData.add(map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure on one article stops the loop, and the articles already converted are
            // still returned.
            e.getStackTrace();
            e.getMessage();
        }

        return listData;
    }


    /**
     * 处理文章的扩展字段
     */
    private static void handleExtproperty(JSONArray list, HashMap<String, String> map) {
        try {
            if (list != null && list.length() > 0) {
                int count = list.length();
                for (int i = 0; i < count; i++) {
                    // Keys are copied in iteration order, so a later element overwrites an earlier
                    // one with the same key. For example, two elements that both carry "type"
                    // leave only the last value. Article fields with matching names can be
                    // overwritten the same way.
                    JSONObject jsonObj = new JSONObject(list.get(i).toString());
                    Iterator<String> iter = jsonObj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next().toString();
                        String value = jsonObj.get(key).toString();
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            e.getMessage();
        }

    }


}
