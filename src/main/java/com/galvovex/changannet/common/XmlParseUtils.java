/*
 * Turns every start tag named tagName in a compiled XML resource into a map of its attributes, in
 * document order, so list configuration can be read as rows of name-value pairs. Attributes that
 * reference a string resource are replaced by the resolved text. A parse or read error is logged
 * and ends the walk, and the rows read so far are returned.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析res/xml下的列表配置
 */
public class XmlParseUtils {
	private static final String TAG = "XmlParseUtils";

	/**
	 * 取得xml中每个tagName标签的属性，每个标签一个Map（属性名-属性值）
	 */
	public static ArrayList<HashMap<String, String>> getList(Context context, int xmlId, String tagName) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Resources res = context.getResources();
		XmlResourceParser parser = res.getXml(xmlId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String value = parser.getAttributeValue(i);
						// @string/引用取其文字
						int resId = parser.getAttributeResourceValue(i, 0);
						// getAttributeResourceValue gives 0 for a literal value, so only
						// references whose type is "string" are swapped for their text; any other
						// reference keeps the parser's raw value.
						if (resId != 0 && "string".equals(res.getResourceTypeName(resId))) {
							value = res.getString(resId);
						}
						map.put(parser.getAttributeName(i), value);
					}
					list.add(map);
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.i(TAG, "getList: " + e.toString());
		} catch (IOException e) {
			Log.i(TAG, "getList: " + e.toString());
		} finally {
			// Closing in finally releases the parser on both the normal and the error path.
			parser.close();
		}
		return list;
	}
}
