/*
 * Stand-in for the app's backend (stubs/newsserver): the accounts area. Registration and SSO
 * sign-in, the user's data, invite codes, feedback, the member center's messages, the user's
 * activities and custom topics, the authors the user follows and the gifts the user exchanged
 * (both kept by the Reader area).
 */
package newsserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Users come from data/accounts/users.json and from registrations while the server runs; a
 * password is the MD5 the app sends. A sign-in gives a token that api/user answers for.
 */
final class Accounts implements NewsServer.Area {

	/** Registered while running: mobile -> user */
	static final Map<String, Map<String, Object>> registered = new ConcurrentHashMap<String, Map<String, Object>>();
	/** accessToken -> uid */
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** uid -> subscribed topic ids */
	static final Map<String, Set<Long>> topicSubs = new ConcurrentHashMap<String, Set<Long>>();
	static final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		switch (path) {
		case "member/amuc/api/member/registerEx":
			return NewsServer.json(register(p));
		case "sso/login":
			return NewsServer.json(login(p));
		case "sso/api/user":
			return NewsServer.json(user(p.get("token")));
		case "member/amuc/api/member/getInviteCode":
			Map<String, Object> u = byUid(p.get("uid"));
			return NewsServer.json(NewsServer.map("code", u == null ? "0" : "CA" + u.get("uid")));
		case "cms_if/feedback":
			return NewsServer.json(feedback(p));
		case "member/amuc/api/member/getMsgList":
			return NewsServer.json(messages(p.get("uid")));
		case "activity_if/getActivitiesByUserId":
			return NewsServer.json(activities(base, p));
		case "cms_if/getTopics":
			return NewsServer.json(NewsServer.map("topics", topics(base, p.get("userID"), false)));
		case "cms_if/getMyTopics":
			List<Object> mine = topics(base, p.get("userID"), true);
			int start = (int) NewsServer.integer(p.get("start"));
			int count = (int) NewsServer.integer(p.get("count"));
			return NewsServer.json(NewsServer.map("topics",
					mine.subList(Math.min(start, mine.size()), Math.min(start + (count <= 0 ? 20 : count), mine.size()))));
		case "pub/getMySubAuthors":
			return NewsServer.json(NewsServer.map("authors", followed(p.get("userID"))));
		case "cms_if/myIntegral":
			List<Object> gifts = new ArrayList<Object>();
			for (Map<String, Object> gift : Reader.gifts) {
				if (gift.get("userId").equals(NewsServer.str(p.get("userId")))) {
					gifts.add(0, gift);
				}
			}
			return NewsServer.json(NewsServer.map("list", gifts));
		case "cms_if/topicSub":
			// A column subscription carries a type; a custom topic none.
			return p.containsKey("type") ? null : NewsServer.json(subscribeTopic(p));
		default:
			return null;
		}
	}

	static List<Map<String, Object>> users() throws IOException {
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(NewsServer.readJson("accounts/users.json"))) {
			users.add(Json.object(item));
		}
		users.addAll(registered.values());
		return users;
	}

	static Map<String, Object> byMobile(String mobile) throws IOException {
		for (Map<String, Object> user : users()) {
			if (NewsServer.str(user.get("mobile")).equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	static Map<String, Object> byUid(String uid) throws IOException {
		for (Map<String, Object> user : users()) {
			if (NewsServer.str(user.get("uid")).equals(uid)) {
				return user;
			}
		}
		return null;
	}

	/** registerEx: {code "1"} for a new mobile with a password, else {code "0", msg}. */
	static synchronized Map<String, Object> register(Map<String, String> p) throws IOException {
		String mobile = NewsServer.str(p.get("mobile"));
		String password = NewsServer.str(p.get("password"));
		if (!mobile.matches("1\\d{10}") || password.isEmpty()) {
			return NewsServer.map("code", "0", "msg", "注册信息不全");
		}
		if (byMobile(mobile) != null) {
			return NewsServer.map("code", "0", "msg", "该手机号已注册");
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("uid", String.valueOf(2000 + registered.size()));
		user.put("mobile", mobile);
		user.put("password", password);
		user.put("nickname", NewsServer.str(p.get("nickname")).isEmpty() ? mobile : p.get("nickname"));
		user.put("email", "");
		user.put("avatar", "");
		user.put("address", "");
		registered.put(mobile, user);
		return NewsServer.map("code", "1", "msg", "注册成功", "uid", user.get("uid"));
	}

	/** SSO login by mobile (uid) and MD5 password: code 200 with the tokens, 401 otherwise. */
	static Map<String, Object> login(Map<String, String> p) throws IOException {
		Map<String, Object> user = byMobile(NewsServer.str(p.get("uid")));
		if (user == null || !NewsServer.str(user.get("password")).equals(p.get("password"))) {
			return NewsServer.map("code", "401", "msg", "用户名或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, NewsServer.str(user.get("uid")));
		long now = System.currentTimeMillis();
		return NewsServer.map("code", "200", "requestId", UUID.randomUUID().toString(), "msg", "ok", "accessToken",
				token, "refreshToken", UUID.randomUUID().toString().replace("-", ""), "refreshAt", now, "expire4a",
				7200L, "expire4r", 2592000L);
	}

	static Map<String, Object> user(String token) throws IOException {
		String uid = token == null ? null : tokens.get(token);
		Map<String, Object> user = uid == null ? null : byUid(uid);
		if (user == null) {
			return NewsServer.map("code", "401", "msg", "token无效");
		}
		Map<String, Object> answer = NewsServer.map("code", 200L);
		for (String key : new String[] { "uid", "mobile", "nickname", "email", "avatar", "address" }) {
			answer.put(key, NewsServer.str(user.get(key)));
		}
		return answer;
	}

	static Map<String, Object> feedback(Map<String, String> p) {
		if (NewsServer.str(p.get("content")).trim().isEmpty()) {
			return NewsServer.map("success", "false");
		}
		feedbacks.add(new LinkedHashMap<String, String>(p));
		return NewsServer.map("success", "true");
	}

	/** The member center's messages for everyone ("*") and for the user, newest first: {list}. */
	static Map<String, Object> messages(String uid) throws IOException {
		List<Object> list = new ArrayList<Object>();
		if (byUid(uid) != null) {
			for (Object item : Json.array(NewsServer.readJson("accounts/messages.json"))) {
				Map<String, Object> message = Json.object(item);
				if ("*".equals(message.get("uid")) || NewsServer.str(uid).equals(message.get("uid"))) {
					message.remove("uid");
					list.add(0, message);
				}
			}
		}
		return NewsServer.map("list", list);
	}

	/** The activities the user takes part in: {activities, hasMore}, paged by rowNumber and count. */
	static Map<String, Object> activities(String base, Map<String, String> p) throws IOException {
		String userId = NewsServer.str(p.get("userId"));
		List<Object> list = new ArrayList<Object>();
		for (Object item : Json.array(NewsServer.readJson("accounts/activities.json"))) {
			Map<String, Object> activity = Json.object(item);
			if (Json.array(activity.get("members")).contains(userId)) {
				activity.remove("members");
				activity.put("articleUrl", base + "pub/share.html?id=" + activity.get("articleId"));
				list.add(activity);
			}
		}
		int start = (int) NewsServer.integer(p.get("rowNumber"));
		int count = (int) NewsServer.integer(p.get("count"));
		int end = Math.min(list.size(), start + (count <= 0 ? 20 : count));
		return NewsServer.map("activities", list.subList(Math.min(start, end), end), "hasMore", end < list.size());
	}

	/** The custom topics, each marked "check" when the user subscribed it; only those when mine. */
	static List<Object> topics(String base, String userId, boolean mine) throws IOException {
		Set<Long> subs = topicSubs.get(NewsServer.str(userId));
		List<Object> list = new ArrayList<Object>();
		for (Object item : Json.array(NewsServer.readJson("accounts/topics.json"))) {
			Map<String, Object> topic = Json.object(item);
			boolean check = subs != null && subs.contains(NewsServer.number(topic.get("fileId")));
			if (mine && !check) {
				continue;
			}
			topic.put("check", check);
			for (Set<Long> other : topicSubs.values()) {
				if (other.contains(NewsServer.number(topic.get("fileId")))) {
					topic.put("count", NewsServer.number(topic.get("count")) + 1);
				}
			}
			topic.put("contentUrl", base + "cms_if/getArticleContent?articleId=" + topic.get("articleID"));
			topic.put("articleUrl", base + "pub/share.html?id=" + topic.get("articleID"));
			list.add(topic);
		}
		return list;
	}

	static Map<String, Object> subscribeTopic(Map<String, String> p) throws IOException {
		long id = NewsServer.integer(p.get("id"));
		boolean known = false;
		for (Object item : Json.array(NewsServer.readJson("accounts/topics.json"))) {
			known |= NewsServer.number(Json.object(item).get("fileId")) == id;
		}
		if (!known) {
			return NewsServer.map("success", "false");
		}
		topicSubs.computeIfAbsent(NewsServer.str(p.get("userID")), k -> ConcurrentHashMap.newKeySet()).add(id);
		return NewsServer.map("success", "true");
	}

	/** The authors (as the articles give them) that the user follows (Reader's subAuthor). */
	static List<Object> followed(String userId) throws IOException {
		Map<Long, Object> authors = new LinkedHashMap<Long, Object>();
		for (Map<String, Object> article : NewsServer.allArticles()) {
			Object author = article.get("author");
			long id = author == null ? 0 : NewsServer.number(Json.object(author).get("id"));
			if (id != 0 && Reader.followers(String.valueOf(id)).contains(NewsServer.str(userId))) {
				authors.put(id, author);
			}
		}
		return new ArrayList<Object>(authors.values());
	}
}
