/*
 * Stand-in for the app's backend, which can't be had: the interaction endpoints of the news
 * server (tip-offs, questions to departments, forum posts, votes).
 */
package newsserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tip-offs (disclosure_if/tipoff, listed back by myTipoff), questions to departments
 * (cms_if/commitWriting), forum topics (disclosure_if/forum, listed by cms_if/forum and shown
 * with their replies by cms_if/forumView; replies come as pub/submitComment with sourceType 2)
 * and votes (cms_if/voteItem, whose counts the vote columns of data/interaction/votes.json list
 * back as extproperty "voteCount"; the vote rows that open them, data/interaction/articles.json,
 * join their news column's lists).
 * What users send is kept while the server runs; attachments arrive first through upload_if and
 * come here as "imgUrl" or "videoUrl".
 */
final class Interaction implements NewsServer.Area {

	static final List<Map<String, String>> tipoffs = new CopyOnWriteArrayList<Map<String, String>>();
	static final List<Map<String, String>> writings = new CopyOnWriteArrayList<Map<String, String>>();
	static final List<Map<String, String>> topics = new CopyOnWriteArrayList<Map<String, String>>();
	static final List<Map<String, String>> replies = new CopyOnWriteArrayList<Map<String, String>>();
	static final Map<String, Integer> votes = new ConcurrentHashMap<String, Integer>();

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		switch (path) {
		case "disclosure_if/tipoff":
			return keep(tipoffs, p, "content");
		case "disclosure_if/myTipoff":
			return NewsServer.json(NewsServer.map("list", mine(p)));
		case "cms_if/commitWriting":
			return keep(writings, p, "content");
		case "disclosure_if/forum":
			return keep(topics, p, "content");
		case "cms_if/forum":
			return NewsServer.json(NewsServer.map("list", forum(p)));
		case "cms_if/forumView":
			return NewsServer.json(NewsServer.map("list", post(p)));
		case "pub/submitComment":
			// Forum replies (sourceType 2) only; other comments are not this area's.
			return "2".equals(p.get("sourceType")) ? keep(replies, p, "content") : null;
		case "cms_if/voteItem":
			return vote(p);
		case "cms_if/getArticles":
			Map<String, Object> column = voteColumn(NewsServer.integer(p.get("columnId")));
			if (column == null && !questions(NewsServer.integer(p.get("columnId")), false).isEmpty()) {
				return NewsServer.json(NewsServer.articlePage(base, questions(NewsServer.integer(p.get("columnId")), false), p, true));
			}
			return column == null ? withVoteRows(base, p, false) : NewsServer.json(options(column));
		case "cms_if/getSubColumnArticles":
			List<Map<String, Object>> asked = questions(NewsServer.integer(p.get("columnId")), true);
			return !"depArticle".equals(p.get("type")) || asked.isEmpty() ? null
					: NewsServer.json(NewsServer.articlePage(base, asked, p, true));
		case "cms_if/getHotArticles":
			return withVoteRows(base, p, true);
		case "cms_if/getColumn":
			column = voteColumn(NewsServer.integer(p.get("columnId")));
			return column == null ? null : NewsServer.json(NewsServer.map("column", NewsServer.map("columnId",
					column.get("columnId"), "columnName", column.get("columnName"), "description", column.get("description"))));
		default:
			return null;
		}
	}

	/**
	 * A news column's page with the vote rows (articleType 68, data/interaction/articles.json)
	 * that belong to it, newest first or (hot) by clicks like the server's own lists; null for a
	 * column without any.
	 */
	static NewsServer.Response withVoteRows(String base, Map<String, String> p, boolean hot) throws IOException {
		long columnId = NewsServer.integer(p.get("columnId"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(NewsServer.readJson("interaction/articles.json"))) {
			Map<String, Object> row = Json.object(item);
			if (NewsServer.number(row.get("columnId")) == columnId) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return null;
		}
		List<Map<String, Object>> articles = NewsServer.columnArticles(columnId, false);
		articles.addAll(rows);
		articles.sort((a, b) -> Long.compare(NewsServer.number(b.get("fileId")), NewsServer.number(a.get("fileId"))));
		return NewsServer.json(NewsServer.articlePage(base, hot ? NewsServer.byClicks(articles) : articles, p, !hot));
	}

	/** Keeps a submission that has the required field, with the time it came. */
	static NewsServer.Response keep(List<Map<String, String>> list, Map<String, String> p, String required) {
		if (NewsServer.str(p.get(required)).trim().isEmpty()) {
			return NewsServer.json(NewsServer.map("success", "false", "errorInfo", required + " is blank"));
		}
		Map<String, String> item = new LinkedHashMap<String, String>(p);
		item.put("fileId", String.valueOf((list == topics ? 7000 : list == replies ? 8000 : 0) + list.size() + 1));
		item.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list.add(item);
		return NewsServer.json(NewsServer.map("success", "true", "fileId", item.get("fileId")));
	}

	/** A forum topic as the lists show it: title, text, author, praise and its pictures. */
	static Map<String, Object> topicRow(Map<String, String> topic) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("fileId", NewsServer.integer(topic.get("fileId")));
		row.put("title", NewsServer.str(topic.get("topic")));
		row.put("content", NewsServer.str(topic.get("content")));
		row.put("tag", NewsServer.str(topic.get("tag")));
		row.put("userID", NewsServer.str(topic.get("userID")));
		row.put("userName", NewsServer.str(topic.get("userName")));
		row.put("user", NewsServer.str(topic.get("userName")));
		row.put("publishtime", topic.get("created"));
		row.put("countPraise", NewsServer.praiseCount(topic.get("fileId")));
		row.put("attachments", attachments(topic));
		return row;
	}

	/** The pictures sent with a submission ("imgUrl", several joined by commas) as [{url}]. */
	static List<Object> attachments(Map<String, String> item) {
		List<Object> attachments = new ArrayList<Object>();
		for (String url : NewsServer.str(item.get("imgUrl")).split(",")) {
			if (!url.isEmpty()) {
				attachments.add(NewsServer.map("url", url));
			}
		}
		return attachments;
	}

	/**
	 * The topics of a board (the column "id", whose name its topics carry as "tag"; all boards for 0),
	 * newest first, paged by start and count.
	 */
	static List<Object> forum(Map<String, String> p) throws IOException {
		long id = NewsServer.integer(p.get("id"));
		Map<String, Object> board = NewsServer.findColumn(id);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> topic : topics) {
			if (id == 0 || board != null && NewsServer.str(board.get("columnName")).equals(topic.get("tag"))) {
				rows.add(0, topicRow(topic));
			}
		}
		int start = (int) NewsServer.integer(p.get("start"));
		int count = (int) NewsServer.integer(p.get("count"));
		return new ArrayList<Object>(rows.subList(Math.min(start, rows.size()),
				Math.min(rows.size(), start + (count <= 0 ? 20 : count))));
	}

	/**
	 * One topic or question to a department ("id") as the first row, then its replies oldest first; paged by start and
	 * count over those rows. Empty for an unknown id.
	 */
	static List<Object> post(Map<String, String> p) throws IOException {
		String id = NewsServer.str(p.get("id"));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> topic : topics) {
			if (topic.get("fileId").equals(id)) {
				rows.add(topicRow(topic));
			}
		}
		for (Map<String, Object> question : questions(-1, false)) {
			if (String.valueOf(NewsServer.number(question.get("fileId"))).equals(id)) {
				rows.add(question);
			}
		}
		for (Map<String, String> reply : replies) {
			if (!rows.isEmpty() && id.equals(reply.get("rootID"))) {
				rows.add(NewsServer.map("fileId", NewsServer.integer(reply.get("fileId")), "content", reply.get("content"),
						"user", NewsServer.str(reply.get("userName")), "userID", NewsServer.str(reply.get("userID")),
						"publishtime", reply.get("created"), "countPraise", NewsServer.praiseCount(reply.get("fileId"))));
			}
		}
		int start = (int) NewsServer.integer(p.get("start"));
		int count = (int) NewsServer.integer(p.get("count"));
		return new ArrayList<Object>(rows.subList(Math.min(start, rows.size()),
				Math.min(rows.size(), start + (count <= 0 ? 20 : count))));
	}

	/**
	 * The questions to departments (data/interaction/questions.json, then those sent by
	 * commitWriting) of a department column (all for a negative id), or (sub) of the departments
	 * below a column too; newest first. They are shown as forum posts (forumView by their fileId).
	 */
	static List<Map<String, Object>> questions(long columnId, boolean sub) throws IOException {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(NewsServer.readJson("interaction/questions.json"))) {
			all.add(Json.object(item));
		}
		for (Map<String, String> w : writings) {
			all.add(NewsServer.map("fileId", 6500 + NewsServer.integer(w.get("fileId")), "columnId", NewsServer.integer(w.get("columnId")),
					"type", "depArticle", "title", NewsServer.str(w.get("title")), "content", w.get("content"), "user",
					NewsServer.str(w.get("userName")), "tag", NewsServer.str(w.get("category")), "publishtime", w.get("created"),
					"countPraise", 0L, "attachments", new ArrayList<Object>()));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : all) {
			Map<String, Object> of = NewsServer.findColumn(NewsServer.number(q.get("columnId")));
			if (columnId < 0 || NewsServer.number(q.get("columnId")) == columnId
					|| sub && of != null && NewsServer.number(of.get("parentColumnId")) == columnId) {
				list.add(q);
			}
		}
		list.sort((a, b) -> Long.compare(NewsServer.number(b.get("fileId")), NewsServer.number(a.get("fileId"))));
		return list;
	}

	/** The tip-offs of a user id (other than "0") or of a device, newest first, with their pictures. */
	static List<Object> mine(Map<String, String> p) {
		String userId = NewsServer.str(p.get("userID"));
		String device = NewsServer.str(p.get("userOtherID"));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> item : tipoffs) {
			boolean byUser = !userId.isEmpty() && !userId.equals("0") && userId.equals(item.get("userID"));
			boolean byDevice = !device.isEmpty() && device.equals(item.get("userOtherID"));
			if (byUser || byDevice) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(item);
				row.put("attachments", attachments(item));
				list.add(0, row);
			}
		}
		return list;
	}

	/**
	 * One vote: each of the comma-separated optionIds of a vote column counts one. Votes of
	 * other columns (an article's own vote) are not this area's.
	 */
	static NewsServer.Response vote(Map<String, String> p) throws IOException {
		Map<String, Object> column = voteColumn(NewsServer.integer(p.get("columnId")));
		if (column == null) {
			return null;
		}
		String[] ids = NewsServer.str(p.get("optionIds")).split(",");
		List<String> counted = new ArrayList<String>();
		for (String id : ids) {
			if (option(column, id.trim()) != null && !counted.contains(id.trim())) {
				counted.add(id.trim());
			}
		}
		if (counted.isEmpty()) {
			return NewsServer.json(NewsServer.map("success", "false"));
		}
		for (String id : counted) {
			votes.merge(id, 1, Integer::sum);
		}
		return NewsServer.json(NewsServer.map("success", "true"));
	}

	static Map<String, Object> voteColumn(long columnId) throws IOException {
		for (Object item : Json.array(Json.object(NewsServer.readJson("interaction/votes.json")).get("votes"))) {
			Map<String, Object> column = Json.object(item);
			if (NewsServer.number(column.get("columnId")) == columnId) {
				return column;
			}
		}
		return null;
	}

	static Map<String, Object> option(Map<String, Object> column, String id) {
		for (Object item : Json.array(column.get("options"))) {
			Map<String, Object> option = Json.object(item);
			if (String.valueOf(NewsServer.number(option.get("fileId"))).equals(id)) {
				return option;
			}
		}
		return null;
	}

	/** The options of a vote column as an article page, each with its count so far. */
	static Map<String, Object> options(Map<String, Object> column) {
		List<Object> list = new ArrayList<Object>();
		for (Object item : Json.array(column.get("options"))) {
			Map<String, Object> option = new LinkedHashMap<String, Object>(Json.object(item));
			Integer n = votes.get(String.valueOf(NewsServer.number(option.get("fileId"))));
			option.put("extproperty", java.util.Collections.singletonList(NewsServer.map("type", "vote", "voteCount", (long) (n == null ? 0 : n))));
			list.add(option);
		}
		return NewsServer.map("version", 1L, "hasMore", false, "articles", list);
	}
}
