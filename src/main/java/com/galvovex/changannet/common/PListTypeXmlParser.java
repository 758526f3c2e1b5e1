/*
 * Fills a caller-owned map lazily with per-column settings read from the plist file, then answers
 * single lookups from it. The map acts as the cache: loadConfig runs only while the map is empty.
 * A missing or unreadable file is therefore tried again on each lookup, and existing entries are
 * never refreshed.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.util.Log;

import com.galvovex.xmlwise.Plist;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目的自定义配置：FounderReader/CustomColumn/webColumn.plist 是一个dict数组，
 * 每个dict以ColumnId标识栏目，其它键（ColumnType、ColumnValue、CityCode等）是该栏目的配置
 */
public class PListTypeXmlParser {
	private static final String TAG = "PListTypeXmlParser";

	/**
	 * 取栏目id的配置项key的值，没有时返回""。
	 * map为 栏目id-配置(键-值) 的缓存，为空时先从plist文件读入
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String GetValueById(String id, String key, Context context, Map map) {
		// map must not be null; the caller keeps it between calls.
		if (map.isEmpty()) {
			loadConfig(context, map);
		}
		Object config = map.get(id);
		// An unknown id or a missing key gives "".
		if (config instanceof Map) {
			Object value = ((Map) config).get(key);
			if (value != null) {
				return value.toString();
			}
		}
		return "";
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void loadConfig(Context context, Map map) {
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		if (!FileUtils.isFileExist(context, folderName, fileName, FileUtils.getStorePlace())) {
			Log.i(TAG, "loadConfig: no " + fileName);
			return;
		}
		File file = FileUtils.getFile(context, folderName, fileName, FileUtils.getStorePlace());
		try {
			// The root must be a list of dicts; anything else leaves the map unchanged.
			Object root = Plist.loadObject(file);
			if (!(root instanceof List)) {
				return;
			}
			for (Object item : (List) root) {
				if (!(item instanceof Map)) {
					continue;
				}
				Map dict = (Map) item;
				Object columnId = dict.get("ColumnId");
				if (columnId == null) {
					continue;
				}
				HashMap<String, String> config = new HashMap<String, String>();
				for (Object entryKey : dict.keySet()) {
					Object value = dict.get(entryKey);
					// Every key and value is stored as text, including ColumnId itself; a null
					// value becomes "".
					config.put(entryKey.toString(), value == null ? "" : value.toString());
				}
				// A ColumnId that appears twice keeps the later dict.
				map.put(columnId.toString(), config);
			}
		} catch (Exception e) {
			Log.i(TAG, "loadConfig: " + e.toString());
		}
	}
}
