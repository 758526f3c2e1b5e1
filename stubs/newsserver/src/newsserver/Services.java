/*
 * Stand-in for the app's backend (stubs/newsserver): the services area. Columns below the top
 * level for local services, the store, topics and live pages, their articles and web pages, from
 * data/services/.
 */
package newsserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Local services, the store, special topics, live and web columns below the top columns. */
final class Services implements NewsServer.Area {

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		switch (action) {
		case "getColumns":
			return columns(base, NewsServer.integer(p.get("parentColumnId")), NewsServer.integer(p.get("version")));
		case "getArticles":
		case "getSubColumnArticles":
			long columnId = NewsServer.integer(p.get("columnId"));
			List<Map<String, Object>> list = columnId == 0 ? new ArrayList<Map<String, Object>>() : articles(columnId);
			return list.isEmpty() ? null : NewsServer.json(NewsServer.articlePage(base, list, p, true));
		case "getColumn":
			for (Map<String, Object> column : allColumns()) {
				if (NewsServer.number(column.get("columnId")) == NewsServer.integer(p.get("columnId"))) {
					return NewsServer.json(NewsServer.map("column", NewsServer.columnEntry(base, column)));
				}
			}
			return null;
		case "live":
			return lives(base, p);
		case "liveView":
			return live(base, p);
		case "getArticleContent":
			return content(base, NewsServer.integer(p.get("articleId")));
		default:
			return page(action);
		}
	}

	static List<Map<String, Object>> allColumns() throws IOException {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(Json.object(NewsServer.readJson("services/columns.json")).get("columns"))) {
			all.add(Json.object(item));
		}
		return all;
	}

	/** The children of a column that this area holds, or null when it holds none. */
	static NewsServer.Response columns(String base, long parentId, long version) throws IOException {
		List<Object> children = new ArrayList<Object>();
		long listVersion = 0;
		for (Map<String, Object> column : allColumns()) {
			if (NewsServer.number(column.get("parentColumnId")) == parentId) {
				children.add(NewsServer.columnEntry(base, column));
				listVersion = Math.max(listVersion, NewsServer.number(column.get("version")));
			}
		}
		if (children.isEmpty()) {
			return null;
		}
		return NewsServer.json(NewsServer.map("version", listVersion, "changed", listVersion != version, "columns", children));
	}

	/** This area's articles of a column, newest first. */
	static List<Map<String, Object>> articles(long columnId) throws IOException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(NewsServer.readJson("services/articles.json"))) {
			Map<String, Object> article = Json.object(item);
			if (columnId == 0 || NewsServer.number(article.get("columnId")) == columnId) {
				list.add(article);
			}
		}
		list.sort((a, b) -> Long.compare(NewsServer.number(b.get("fileId")), NewsServer.number(a.get("fileId"))));
		return list;
	}

	static NewsServer.Response content(String base, long articleId) throws IOException {
		for (Map<String, Object> article : articles(0)) {
			if (NewsServer.number(article.get("fileId")) == articleId) {
				Map<String, Object> content = new java.util.LinkedHashMap<String, Object>();
				content.put("fileId", String.valueOf(articleId));
				for (Map.Entry<String, Object> e : article.entrySet()) {
					if (!e.getKey().equals("fileId")) {
						content.put(e.getKey(), e.getValue());
					}
				}
				content.put("columnID", article.get("columnId"));
				content.put("shareUrl", base + "pub/share.html?id=" + articleId);
				content.put("images", new ArrayList<Object>());
				return NewsServer.json(content);
			}
		}
		return null;
	}

	/**
	 * One live item's page {main, list}: its updates newest first, after lastFileId when one is
	 * given, else from start; count of them. Attachment addresses are resolved.
	 */
	static NewsServer.Response live(String base, Map<String, String> p) throws IOException {
		for (Object item : Json.array(Json.object(NewsServer.readJson("services/live.json")).get("lives"))) {
			Map<String, Object> live = Json.object(item);
			if (!String.valueOf(live.get("id")).equals(p.get("id"))) {
				continue;
			}
			List<Object> updates = new ArrayList<Object>(Json.array(live.get("list")));
			updates.sort((a, b) -> Long.compare(NewsServer.number(Json.object(b).get("fileId")),
					NewsServer.number(Json.object(a).get("fileId"))));
			long lastFileId = NewsServer.integer(p.get("lastFileId"));
			int start = (int) NewsServer.integer(p.get("start"));
			if (lastFileId > 0) {
				start = 0;
				while (start < updates.size() && NewsServer.number(Json.object(updates.get(start)).get("fileId")) >= lastFileId) {
					start++;
				}
			}
			int count = (int) NewsServer.integer(p.get("count"));
			List<Object> page = new ArrayList<Object>();
			for (int i = start; i < updates.size() && i < start + (count <= 0 ? 10 : count); i++) {
				page.add(updates.get(i));
			}
			return NewsServer.json(NewsServer.map("main", main(base, live), "list", page));
		}
		return NewsServer.json(NewsServer.map("main", null, "list", new ArrayList<Object>()));
	}

	/** A live's main item, its attachment addresses resolved. */
	private static Map<String, Object> main(String base, Map<String, Object> live) {
		Map<String, Object> main = Json.object(live.get("main"));
		for (Object a : Json.array(main.get("attachments"))) {
			Map<String, Object> attachment = Json.object(a);
			attachment.put("url", base + attachment.get("url"));
		}
		return main;
	}

	/** The site's lives {list}: their main items from start, count of them. */
	static NewsServer.Response lives(String base, Map<String, String> p) throws IOException {
		List<Object> lives = Json.array(Json.object(NewsServer.readJson("services/live.json")).get("lives"));
		int start = (int) NewsServer.integer(p.get("start"));
		int count = (int) NewsServer.integer(p.get("count"));
		List<Object> page = new ArrayList<Object>();
		for (int i = start; i < lives.size() && i < start + (count <= 0 ? 10 : count); i++) {
			page.add(main(base, Json.object(lives.get(i))));
		}
		return NewsServer.json(NewsServer.map("list", page));
	}

	/** A web page of this area from data/services/pages. */
	static NewsServer.Response page(String name) throws IOException {
		File f = new File(NewsServer.dataDir, "services/pages/" + name);
		if (!name.endsWith(".html") || name.contains("..") || !f.isFile()) {
			return null;
		}
		return new NewsServer.Response(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
	}
}
