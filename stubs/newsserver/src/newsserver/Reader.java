/*
 * Stand-in for the app's backend (stubs/newsserver): the article reader's endpoints. Votes,
 * event sign-ups, points exchanges and followed authors are kept while the server runs.
 */
package newsserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader's area: voteItem, commitIntegral, the event sign-up (activity_if/activity), and the
 * reporter's space (isSubAuthor, subAuthor, subAuthorCancel, getAuthorCount, getAuthorArticles).
 */
final class Reader implements NewsServer.Area {
	static final Map<String, Integer> votes = new ConcurrentHashMap<String, Integer>();
	/** article id to the phones signed up */
	static final Map<String, Set<String>> signUps = new ConcurrentHashMap<String, Set<String>>();
	/** author id to the user ids that follow */
	static final Map<String, Set<String>> fans = new ConcurrentHashMap<String, Set<String>>();
	/** article id to the users that exchanged its item */
	static final Map<String, Set<String>> exchanged = new ConcurrentHashMap<String, Set<String>>();
	/** the exchanges made, oldest first: userId, articleTitle, uuId, created */
	static final List<Map<String, Object>> gifts = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		switch (path.equals("activity_if/activity") ? "activity" : action) {
		case "voteItem":
			return vote(p);
		case "commitIntegral":
			return NewsServer.json(exchange(p));
		case "activity":
			return signUp(p);
		case "isSubAuthor":
			return NewsServer.json(NewsServer.map("isSub", String.valueOf(followers(p.get("authorID")).contains(
					NewsServer.str(p.get("userID"))))));
		case "subAuthor":
		case "subAuthorCancel":
			return follow(p, action.equals("subAuthor"));
		case "getAuthorCount":
			return NewsServer.json(NewsServer.map("countArticle", (long) authorArticles(p.get("authorID")).size(),
					"countFan", (long) followers(p.get("authorID")).size()));
		case "getAuthorArticles":
			return NewsServer.json(authorPage(base, p));
		default:
			return null;
		}
	}

	static NewsServer.Response vote(Map<String, String> p) throws IOException {
		String option = NewsServer.str(p.get("optionIds"));
		Map<String, Object> article = article(NewsServer.integer(option));
		if (article == null || !"69".equals(NewsServer.str(article.get("articleType")))) {
			return NewsServer.json(NewsServer.map("success", "false"));
		}
		votes.merge(option, 1, Integer::sum);
		return NewsServer.json(NewsServer.map("success", "true", "voteCount",
				NewsServer.number(extproperty(article(NewsServer.integer(option))).get("voteCount"))));
	}

	/** The article with its vote count: the data's extproperty "voteCount" plus the votes received. */
	static Map<String, Object> withVotes(Map<String, Object> article) {
		Map<String, Object> vote = extproperty(article);
		Integer n = votes.get(String.valueOf(NewsServer.number(article.get("fileId"))));
		if (vote != null && vote.get("voteCount") != null && n != null) {
			vote.put("voteCount", NewsServer.number(vote.get("voteCount")) + n);
		}
		return article;
	}

	/**
	 * Exchanges an article's item for points: the item's "integral" points are taken from the
	 * user's score, once per user; an item of inteType other than "0" is sent to an address, which
	 * must be given.
	 */
	static Map<String, Object> exchange(Map<String, String> p) throws IOException {
		Map<String, Object> article = article(NewsServer.integer(p.get("articleId")));
		Map<String, Object> item = article == null ? null : extproperty(article);
		String user = NewsServer.str(p.get("userId"));
		if (item == null || item.get("integral") == null || user.isEmpty()) {
			return NewsServer.map("success", "false", "errorInfo", "没有可兑换的商品");
		}
		if (!"0".equals(NewsServer.str(item.get("inteType"))) && NewsServer.str(p.get("address")).trim().isEmpty()) {
			return NewsServer.map("success", "false", "errorInfo", "请填写收货地址");
		}
		int cost = (int) NewsServer.number(item.get("integral"));
		Set<String> users = exchanged.computeIfAbsent(NewsServer.str(p.get("articleId")), k -> ConcurrentHashMap.newKeySet());
		synchronized (NewsServer.scores) {
			if (users.contains(user)) {
				return NewsServer.map("success", "false", "errorInfo", "您已兑换过该商品");
			}
			if (NewsServer.score(user) < cost) {
				return NewsServer.map("success", "false", "errorInfo", "积分不足");
			}
			NewsServer.addScore(user, -cost);
			users.add(user);
		}
		String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
		gifts.add(NewsServer.map("userId", user, "articleTitle", article.get("title"), "uuId", code, "created",
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
		return NewsServer.map("success", "true", "uuId", code);
	}

	/** JoinActivity reads the body for "success":true, and for the notice of a repeated sign-up. */
	static NewsServer.Response signUp(Map<String, String> p) throws IOException {
		String phone = NewsServer.str(p.get("phone"));
		if (article(NewsServer.integer(p.get("articleId"))) == null || phone.isEmpty()
				|| NewsServer.str(p.get("userName")).isEmpty()) {
			return NewsServer.text(200, "application/json; charset=utf-8", "{\"success\":false}");
		}
		Set<String> phones = signUps.computeIfAbsent(p.get("articleId"), k -> ConcurrentHashMap.newKeySet());
		String body = phones.add(phone) ? "{\"success\":true,\"msg\":\"报名成功\"}"
				: "{\"success\":true,\"msg\":\"修改您的报名信息成功\"}";
		return NewsServer.text(200, "application/json; charset=utf-8", body);
	}

	static NewsServer.Response follow(Map<String, String> p, boolean add) {
		String user = NewsServer.str(p.get("userID"));
		if (user.isEmpty() || NewsServer.str(p.get("authorID")).isEmpty()) {
			return NewsServer.json(NewsServer.map("success", "false"));
		}
		Set<String> set = fans.computeIfAbsent(p.get("authorID"), k -> ConcurrentHashMap.newKeySet());
		boolean changed = add ? set.add(user) : set.remove(user);
		return NewsServer.json(NewsServer.map("success", String.valueOf(changed)));
	}

	static Set<String> followers(String authorId) {
		Set<String> set = fans.get(NewsServer.str(authorId));
		return set == null ? java.util.Collections.<String>emptySet() : set;
	}

	static List<Map<String, Object>> authorArticles(String authorId) throws IOException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> article : NewsServer.allArticles()) {
			Object author = article.get("author");
			if (author != null && NewsServer.str(NewsServer.number(Json.object(author).get("id"))).equals(
					NewsServer.str(authorId))) {
				list.add(article);
			}
		}
		return list;
	}

	/** The author's articles newest first, after lastFileId when given, else from start. */
	static Map<String, Object> authorPage(String base, Map<String, String> p) throws IOException {
		List<Map<String, Object>> articles = authorArticles(p.get("authorID"));
		long lastFileId = NewsServer.integer(p.get("lastFileId"));
		int start = (int) NewsServer.integer(p.get("start"));
		if (lastFileId > 0) {
			start = 0;
			while (start < articles.size() && NewsServer.number(articles.get(start).get("fileId")) >= lastFileId) {
				start++;
			}
		}
		int count = (int) NewsServer.integer(p.get("count"));
		return NewsServer.page(base, articles, start, count <= 0 ? 20 : count);
	}

	static Map<String, Object> article(long fileId) throws IOException {
		for (Map<String, Object> article : NewsServer.allArticles()) {
			if (NewsServer.number(article.get("fileId")) == fileId) {
				return article;
			}
		}
		return null;
	}

	/** The article's extproperty: an array holding one object. */
	static Map<String, Object> extproperty(Map<String, Object> article) {
		Object value = article.get("extproperty");
		if (value instanceof List) {
			value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
		}
		return value == null ? null : Json.object(value);
	}
}
