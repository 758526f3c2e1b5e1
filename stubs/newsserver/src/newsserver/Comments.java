/*
 * Stand-in for the app's backend, which can't be had: the news server's comments
 * (stubs/newsserver). Starts each run with the comments in data/comments/comments.json and keeps
 * those that users post while it runs.
 */
package newsserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Comments and follow-up questions (type 0 and 1) of articles, and replies to them (parentID).
 * <ul>
 * <li>{@code pub/submitComment}: siteID, parentID, rootID (the article), content (1 to 140
 * characters), sourceType, type, userID, userName, ... answers {success}.</li>
 * <li>{@code comment_if/discussView}: id (the article), type, source, start, count: the comments
 * without a parent, newest first, {countDiscuss, list}.</li>
 * <li>{@code comment_if/discussReply}: parentID, start, count, lastFileId: the replies to a
 * comment, newest first, after lastFileId when given, else from start, {countDiscuss, list}.</li>
 * <li>{@code comment_if/myDiscuss}: id (the user), type, start, count: the user's comments with
 * the title and type of the article, {countDiscuss, list}.</li>
 * </ul>
 */
final class Comments implements NewsServer.Area {

	/** The comments of the run, oldest first. */
	private static final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** The server these comments belong to: a new run starts again from the data. */
	private static Object run;

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p,
			byte[] upload) throws IOException {
		if (!path.equals("pub/submitComment") && !path.startsWith("comment_if/")) {
			return null;
		}
		synchronized (Comments.class) {
			load();
			switch (action) {
			case "submitComment":
				return NewsServer.json(submit(p));
			case "discussView":
				return NewsServer.json(page(select("rootID", p.get("id"), 0, p), p, 0));
			case "discussReply":
				return NewsServer.json(page(select("parentID", p.get("parentID"), -1, p),
						p, NewsServer.integer(p.get("lastFileId"))));
			case "myDiscuss":
				return NewsServer.json(page(mine(p), p, 0));
			default:
				return null;
			}
		}
	}

	private static void load() throws IOException {
		if (run != NewsServer.server) {
			run = NewsServer.server;
			comments.clear();
			for (Object item : Json.array(Json.object(NewsServer.readJson("comments/comments.json")).get("comments"))) {
				comments.add(Json.object(item));
			}
		}
	}

	/**
	 * The comments (type 0, without a parent) of an article from a source ("0" news, "3" e-paper),
	 * as the lists count them.
	 */
	static synchronized long count(long rootId, String source) throws IOException {
		load();
		return select("rootID", String.valueOf(rootId), 0, Map.of("type", "0", "source", source)).size();
	}

	private Map<String, Object> submit(Map<String, String> p) {
		String content = NewsServer.str(p.get("content")).trim();
		if (content.isEmpty() || content.length() > 140) {
			return NewsServer.map("success", "false");
		}
		long id = 0;
		for (Map<String, Object> c : comments) {
			id = Math.max(id, NewsServer.number(c.get("id")));
		}
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		comment.put("id", id + 1);
		comment.put("rootID", NewsServer.integer(p.get("rootID")));
		if (NewsServer.integer(p.get("parentID")) > 0) {
			comment.put("parentID", NewsServer.integer(p.get("parentID")));
		}
		comment.put("type", NewsServer.integer(p.get("type")));
		comment.put("sourceType", NewsServer.str(p.get("sourceType")));
		comment.put("userID", NewsServer.str(p.get("userID")));
		comment.put("userName", NewsServer.str(p.get("userName")));
		comment.put("content", content);
		comment.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		comment.put("countPraise", 0L);
		comments.add(comment);
		return NewsServer.map("success", "true", "id", id + 1);
	}

	/**
	 * The comments whose key is the value asked, newest first. Top-level ones (parentLevel 0)
	 * have no parentID and match type and source when asked.
	 */
	private static List<Map<String, Object>> select(String key, String value, int parentLevel, Map<String, String> p) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		long wanted = NewsServer.integer(value);
		for (int i = comments.size() - 1; i >= 0; i--) {
			Map<String, Object> c = comments.get(i);
			if (NewsServer.number(c.get(key)) != wanted) {
				continue;
			}
			if (parentLevel == 0 && (c.get("parentID") != null || !matches(c, p))) {
				continue;
			}
			result.add(c);
		}
		return result;
	}

	private static boolean matches(Map<String, Object> c, Map<String, String> p) {
		if (p.get("type") != null && NewsServer.number(c.get("type")) != NewsServer.integer(p.get("type"))) {
			return false;
		}
		return p.get("source") == null || NewsServer.integer(p.get("source")) == NewsServer.integer(NewsServer.str(c.get("sourceType")));
	}

	/** The user's comments of the type asked, newest first, each with its article's title and type. */
	private List<Map<String, Object>> mine(Map<String, String> p) throws IOException {
		List<Map<String, Object>> articles = NewsServer.allArticles();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Map<String, Object> c = comments.get(i);
			if (!NewsServer.str(c.get("userID")).equals(NewsServer.str(p.get("id")))
					|| NewsServer.number(c.get("type")) != NewsServer.integer(p.get("type"))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(c);
			for (Map<String, Object> article : articles) {
				if (NewsServer.number(article.get("fileId")) == NewsServer.number(c.get("rootID"))) {
					row.put("articleTitle", article.get("title"));
					// An e-paper article (source 3) opens as the paper's article (-1).
					long type = "3".equals(c.get("sourceType")) ? -1 : NewsServer.number(article.get("articleType"));
					row.put("articleType", type);
					row.put("attr", String.valueOf(type));
				}
			}
			result.add(row);
		}
		return result;
	}

	/** One page: after lastFileId when it is given (the list is newest first), else from start. */
	private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p, long lastFileId) {
		int count = (int) NewsServer.integer(p.get("count"));
		if (count <= 0) {
			count = 20;
		}
		int start = (int) NewsServer.integer(p.get("start"));
		if (lastFileId > 0) {
			start = 0;
			while (start < all.size() && NewsServer.number(all.get(start).get("id")) >= lastFileId) {
				start++;
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = Math.max(start, 0); i < all.size() && i < start + count; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(all.get(i));
			row.put("articleId", NewsServer.str(row.get("rootID")));
			list.add(row);
		}
		return NewsServer.map("countDiscuss", (long) all.size(), "list", list);
	}
}
