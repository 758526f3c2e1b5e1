/*
 * Stand-in for the app's backend, which can't be had: the news area of the news server
 * (stubs/newsserver). News search, the columns one can subscribe to, and each device's
 * subscriptions, kept while the server runs.
 */
package newsserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * searchAll (keyword search of the articles, paged by start and count), getSubcribeCols (the
 * columns whose name or description holds the keyword), topicSub / topicSubCancel (a device
 * subscribes to a column or cancels it) and getUserSubscribe (a device's subscribed columns with
 * their latest articles).
 */
final class News implements NewsServer.Area {
	/** The newest articles of each subscribed column that getUserSubscribe answers. */
	static final int LATEST = 3;

	/** device -> subscribed column ids, in the order subscribed */
	static final Map<String, Set<Long>> subscriptions = new ConcurrentHashMap<String, Set<Long>>();

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		switch (action) {
		case "searchAll":
			return NewsServer.json(search(base, p));
		case "getSubcribeCols":
			return NewsServer.json(subscribableColumns(base, p));
		case "topicSub":
			return NewsServer.json(subscribe(p, true));
		case "topicSubCancel":
			return NewsServer.json(subscribe(p, false));
		case "getUserSubscribe":
			return NewsServer.json(userSubscribe(base, p));
		default:
			return null;
		}
	}

	/** The articles (of the column and its descendants, when columnId is given) whose title or abstract holds every word of key. */
	static List<Object> search(String base, Map<String, String> p) throws IOException {
		String[] words = NewsServer.str(p.get("key")).trim().split("\\s+");
		long columnId = NewsServer.integer(p.get("columnId"));
		List<Map<String, Object>> articles = columnId > 0 ? NewsServer.columnArticles(columnId, true)
				: NewsServer.allArticles();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> article : articles) {
			String text = NewsServer.str(article.get("title")) + " " + NewsServer.str(article.get("attAbstract"));
			boolean all = words.length > 0 && !words[0].isEmpty();
			for (String word : words) {
				all &= text.contains(word);
			}
			if (all) {
				found.add(article);
			}
		}
		int start = (int) NewsServer.integer(p.get("start"));
		int count = (int) NewsServer.integer(p.get("count"));
		if (count <= 0) {
			count = 20;
		}
		List<Object> page = new ArrayList<Object>();
		for (int i = start; i < found.size() && i < start + count; i++) {
			page.add(NewsServer.listEntry(base, found.get(i)));
		}
		return page;
	}

	/** The columns of the whole site that have a description can be subscribed to. */
	static List<Object> subscribableColumns(String base, Map<String, String> p) throws IOException {
		String key = NewsServer.str(p.get("key")).trim();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> column : NewsServer.allColumns()) {
			String description = NewsServer.str(column.get("description"));
			if (description.isEmpty()) {
				continue;
			}
			if (key.isEmpty() || NewsServer.str(column.get("columnName")).contains(key) || description.contains(key)) {
				list.add(entry(base, column));
			}
		}
		return list;
	}

	static Map<String, Object> entry(String base, Map<String, Object> column) throws IOException {
		Map<String, Object> entry = NewsServer.columnEntry(base, column);
		entry.put("topCount", column.get("topArticleNum"));
		return entry;
	}

	static Map<String, Object> subscribe(Map<String, String> p, boolean add) throws IOException {
		String device = NewsServer.str(p.get("device"));
		long id = NewsServer.integer(p.get("id"));
		if (NewsServer.findColumn(id) == null) {
			return NewsServer.map("success", "false");
		}
		Set<Long> ids = subscriptions.computeIfAbsent(device, k -> new CopyOnWriteArraySet<Long>());
		boolean changed = add ? ids.add(id) : ids.remove(id);
		return NewsServer.map("success", String.valueOf(changed));
	}

	/** {columns:[...], articles:{"<columnId>":[the newest articles]}} */
	static Map<String, Object> userSubscribe(String base, Map<String, String> p) throws IOException {
		Set<Long> ids = subscriptions.get(NewsServer.str(p.get("device")));
		List<Object> columns = new ArrayList<Object>();
		Map<String, Object> articles = new LinkedHashMap<String, Object>();
		if (ids != null) {
			for (long id : ids) {
				Map<String, Object> column = NewsServer.findColumn(id);
				if (column == null) {
					continue;
				}
				columns.add(entry(base, column));
				articles.put(String.valueOf(id), NewsServer.page(base, NewsServer.columnArticles(id, true), 0, LATEST)
						.get("articles"));
			}
		}
		return NewsServer.map("columns", columns, "articles", articles);
	}
}
