/*
 * Splits a search string into distinct words and wraps case-insensitive matches of them in red
 * font tags within HTML-escaped text. The text and each word are both escaped before matching, so
 * a word containing "&" or "<" still finds its escaped form.
 */
package com.galvovex.changannet.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索关键字处理
 */
public class RegexStringUtils {
	private static final String TAG = "RegexStringUtils";

	/** 关键字标记的颜色 */
	private static final String MARK_COLOR = "#D32F2F";

	/**
	 * 按空白拆分搜索关键字，去掉重复的
	 */
	public static List<String> splitKeyWordsStr(String keyWords) {
		List<String> list = new ArrayList<String>();
		if (keyWords == null) {
			return list;
		}
		// Trimming first avoids an empty leading token; all-blank input still gives one empty
		// token, dropped by the length check. Example: " a  b a " gives [a, b].
		for (String word : keyWords.trim().split("\\s+")) {
			if (word.length() > 0 && !list.contains(word)) {
				list.add(word);
			}
		}
		return list;
	}

	/**
	 * 把文字中出现的关键字用红色标出，返回供Html.fromHtml使用的HTML（不区分大小写）
	 */
	public static String markString(List<String> keyWords, String str) {
		if (str == null) {
			return "";
		}
		String html = TextUtils.htmlEncode(str);
		if (keyWords == null || keyWords.isEmpty()) {
			return html;
		}
		StringBuilder regex = new StringBuilder();
		for (String word : keyWords) {
			if (word == null || word.length() == 0) {
				continue;
			}
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Quoting makes regex characters literal; alternatives are tried in list order, so
			// with [ab, abc] the text "abc" marks only "ab".
			regex.append(Pattern.quote(TextUtils.htmlEncode(word)));
		}
		if (regex.length() == 0) {
			return html;
		}
		Matcher matcher = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps "$" or "\" in matched text from being read as group
			// references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(
					"<font color=\"" + MARK_COLOR + "\">" + matcher.group() + "</font>"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
