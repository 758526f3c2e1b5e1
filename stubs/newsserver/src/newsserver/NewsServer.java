/*
 * Stand-in for the app's backend, which can't be had: the news server (stubs/newsserver).
 * A small HTTP server on loopback that answers the app's requests from the data files in
 * stubs/newsserver/data and records what the app posts.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's news server. Every address the app uses has the form
 * http://127.0.0.1:&lt;port&gt;/&lt;root&gt;/&lt;service&gt;/&lt;action&gt; (R.string.app_global_address is
 * http://127.0.0.1:&lt;port&gt;/&lt;root&gt;/); the app config it answers names every server address
 * of the app under that same base. Answers are computed from the data files and the request;
 * what users do while it runs (events, praise, points, uploads) is kept in memory.
 * <p>
 * Run alone: {@code java -cp <classes> newsserver.NewsServer [port] [dataDir]} (port 8765 and
 * stubs/newsserver/data by default). In-process: {@link #start(int)}, {@link #stop()}.
 */
public final class NewsServer {
	/** The port of R.string.app_global_address */
	public static final int DEFAULT_PORT = 8765;
	public static final String DEFAULT_DATA_DIR = "stubs/newsserver/data";

	static HttpServer server;
	static ExecutorService executor;
	static File dataDir;
	static final List<Request> requests = new CopyOnWriteArrayList<Request>();
	static final Map<String, Integer> praiseCounts = new ConcurrentHashMap<String, Integer>();
	static final Map<String, Integer> clickCounts = new ConcurrentHashMap<String, Integer>();
	static final Map<String, Integer> shareCounts = new ConcurrentHashMap<String, Integer>();
	static final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	private NewsServer() {
	}

	/** One request the app made: method, path after the root ("cms_if/getColumns") and parameters. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
		int bound = start(port, data);
		System.out.println("news server on http://127.0.0.1:" + bound + "/changan/ data " + data.getAbsolutePath());
	}

	/**
	 * Starts the server on loopback with the data in stubs/newsserver/data (relative to the
	 * working directory, or the system property newsserver.data).
	 *
	 * @param port the port, 0 for any free one
	 * @return the port bound
	 */
	public static synchronized int start(int port) throws IOException {
		return start(port, new File(System.getProperty("newsserver.data", DEFAULT_DATA_DIR)));
	}

	public static synchronized int start(int port, File data) throws IOException {
		if (server != null) {
			stop();
		}
		if (!new File(data, "config.json").isFile()) {
			throw new IOException("no news server data in " + data.getAbsolutePath());
		}
		dataDir = data;
		requests.clear();
		// A fresh start knows no reader's follows or votes yet.
		Reader.fans.clear();
		Reader.votes.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new Handler());
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public static synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** The requests made since the server started, oldest first. */
	public static List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	// ---------------------------------------------------------------- HTTP

	static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Response response;
			try {
				response = answer(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				response = text(500, "text/plain", String.valueOf(e));
			}
			exchange.getResponseHeaders().set("Content-Type", response.type);
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		}
	}

	static Response answer(HttpExchange exchange) throws IOException {
		String[] segments = exchange.getRequestURI().getPath().split("/");
		if (segments.length < 2) {
			return notFound();
		}
		StringBuilder rest = new StringBuilder();
		for (int i = 2; i < segments.length; i++) {
			if (rest.length() > 0) {
				rest.append('/');
			}
			rest.append(segments[i]);
		}
		String path = rest.toString();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/" + segments[1] + "/";

		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] upload = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			byte[] body = readAll(exchange.getRequestBody());
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				// The boundary is everything after "boundary=" up to the end of the header, so a
				// boundary in quotes keeps its quotes, although RFC 2046 allows quoting it.
				upload = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
		}
		requests.add(new Request(exchange.getRequestMethod(), path, params));
		return route(path, base, params, upload);
	}

	/** One area's endpoints: answers null to a request that is not its own. */
	interface Area {
		Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
				throws IOException;
	}

	/**
	 * The areas, asked in turn before the start's own endpoints: ads, the e-paper, interaction
	 * (tip-offs, questions, forum, votes), comments, the side-menu columns, services (local services,
	 * store, topics, lives), accounts, the article reader (votes, exchanges, sign-ups, reporters) and
	 * news (search and subscriptions).
	 */
	static final Area[] AREAS = { new Ads(), new Epaper(), new Interaction(), new Comments(), new SideMenu(), new Services(), new Accounts(), new Reader(), new News() };

	static Response route(String path, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		String service = path.contains("/") ? path.substring(0, path.indexOf('/')) : "";
		String action = path.substring(path.lastIndexOf('/') + 1);
		for (Area area : AREAS) {
			Response response = area.answer(path, action, base, p, upload);
			if (response != null) {
				return response;
			}
		}

		// 统计与任务
		if (service.equals("event_if")) {
			if (action.equals("event")) {
				count("2".equals(p.get("eventType")) ? shareCounts : clickCounts, p.get("id"));
			}
			return text(200, "text/plain", "ok");
		}
		if (path.equals("member/amuc/api/event/event1")) {
			return json(taskEvent(p));
		}
		if (path.equals("member/event")) {
			return json(pointsEvent(p));
		}
		if (path.equals("member/amuc/api/member/getScore")) {
			return json(map("code", "1", "score", String.valueOf(score(p.get("uid")))));
		}
		if (service.equals("upload_if")) {
			return json(upload(base, p, upload));
		}
		if (path.contains("/getShareArticle/")) {
			// My comments' share address, getShareArticle/<customerId>/<siteID>/<articleId>: the share page
			return page("share.html");
		}
		if (path.startsWith("pub/uploads/")) {
			byte[] file = uploads.get(action);
			return file == null ? notFound() : new Response(200, "application/octet-stream", file);
		}

		switch (action) {
		case "getAppConfig":
			return json(appConfig(base));
		case "getGlobalInterface":
			return json(map("disclosureInterface", base + str(config().get("disclosureInterface"))));
		case "getSplashPages":
			return json(splashPages(base));
		case "getClientTemplate":
			return json(map("version", Json.object(config().get("template")).get("version"), "url",
					base + "pub/template.zip"));
		case "template.zip":
			return new Response(200, "application/zip", templateZip());
		case "getColumns":
			return json(columns(base, integer(p.get("parentColumnId")), integer(p.get("version"))));
		case "getColumn":
			return column(base, integer(p.get("columnId")));
		case "getArticles":
			return json(articlePage(base, columnArticles(integer(p.get("columnId")), false), p, true));
		case "getSubColumnArticles":
			return json(articlePage(base, filterType(columnArticles(integer(p.get("columnId")), true), p.get("type")),
					p, true));
		case "getHotArticles":
			return json(articlePage(base, byClicks(columnArticles(integer(p.get("columnId")), false)), p, false));
		case "getRecommendArticles":
			return json(recommend(base, p));
		case "getArticleContent":
			return articleContent(base, integer(p.get("articleId")), allArticles());
		case "event":
			return json(praise(p));
		case "getPraiseCount":
			return json(map("countPraise", praiseCount(p.get("id"))));
		case "discussView":
			return json(map("countDiscuss", 0L, "list", new ArrayList<Object>()));
		case "getSharesData":
			return json(shares());
		case "getCityList":
			return json(cityList());
		case "getWeather":
			return weather(p.get("cityCode"));
		case "getWeatherTemplate":
			return new Response(200, "application/zip", weatherZip());
		case "image":
			return image(p.get("name"));
		default:
			return page(action);
		}
	}

	// ---------------------------------------------------------------- 配置

	static Map<String, Object> config() throws IOException {
		return Json.object(readJson("config.json"));
	}

	/** The site config with every address resolved against the address the app asked at. */
	static Map<String, Object> appConfig(String base) throws IOException {
		Map<String, Object> config = config();
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "version", "siteID", "siteName", "customerId", "phoneNo", "paperPeriods" }) {
			answer.put(key, config.get(key));
		}
		for (Map.Entry<String, Object> e : Json.object(config.get("addresses")).entrySet()) {
			answer.put(e.getKey(), base + e.getValue());
		}
		List<Object> links = new ArrayList<Object>();
		for (Object item : Json.array(config.get("webSiteLinks"))) {
			Map<String, Object> link = new LinkedHashMap<String, Object>(Json.object(item));
			link.put("logo", base + link.get("logo"));
			link.put("url", base + link.get("url"));
			links.add(link);
		}
		answer.put("webSiteLinks", links);
		return answer;
	}

	static Map<String, Object> splashPages(String base) throws IOException {
		Map<String, Object> doc = Json.object(readJson("splash.json"));
		for (Object item : Json.array(doc.get("pages"))) {
			Map<String, Object> page = Json.object(item);
			page.put("fileUrl", base + page.get("fileUrl"));
			if (!str(page.get("webLinkURL")).isEmpty()) {
				page.put("webLinkURL", base + page.get("webLinkURL"));
			}
		}
		return doc;
	}

	// ---------------------------------------------------------------- 栏目

	/** All columns of the tree, each with its parent's id under "parentColumnId". */
	static List<Map<String, Object>> allColumns() throws IOException {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		flatten(Json.array(Json.object(readJson("columns.json")).get("columns")), 0, all);
		return all;
	}

	static void flatten(List<Object> columns, long parentId, List<Map<String, Object>> all) {
		for (Object item : columns) {
			Map<String, Object> column = Json.object(item);
			column.put("parentColumnId", parentId);
			all.add(column);
			if (column.get("children") != null) {
				flatten(Json.array(column.get("children")), number(column.get("columnId")), all);
			}
		}
	}

	static Map<String, Object> findColumn(long columnId) throws IOException {
		for (Map<String, Object> column : allColumns()) {
			if (number(column.get("columnId")) == columnId) {
				return column;
			}
		}
		return null;
	}

	/**
	 * The children of a column: {version, changed, columns}. The list version is the newest
	 * version among the children; "changed" tells whether it differs from the version sent.
	 */
	static Map<String, Object> columns(String base, long parentId, long version) throws IOException {
		List<Object> children = new ArrayList<Object>();
		long listVersion = 0;
		for (Map<String, Object> column : allColumns()) {
			if (number(column.get("parentColumnId")) == parentId) {
				children.add(columnEntry(base, column));
				listVersion = Math.max(listVersion, number(column.get("version")));
			}
		}
		return map("version", listVersion, "changed", listVersion != version, "columns", children);
	}

	static Map<String, Object> columnEntry(String base, Map<String, Object> column) throws IOException {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : column.entrySet()) {
			if (!e.getKey().equals("children")) {
				entry.put(e.getKey(), e.getValue());
			}
		}
		for (String key : new String[] { "phoneIcon", "phoneRetinaIcon", "padIcon", "linkUrl" }) {
			if (!str(entry.get(key)).isEmpty() && !str(entry.get(key)).startsWith("http")) {
				entry.put(key, base + entry.get(key));
			}
		}
		entry.put("fullNodeName", fullNodeName(column));
		return entry;
	}

	static String fullNodeName(Map<String, Object> column) throws IOException {
		Map<String, Object> parent = findColumn(number(column.get("parentColumnId")));
		return parent == null ? str(column.get("columnName")) : fullNodeName(parent) + "~" + column.get("columnName");
	}

	static Response column(String base, long columnId) throws IOException {
		Map<String, Object> column = findColumn(columnId);
		return column == null ? notFound() : json(map("column", columnEntry(base, column)));
	}

	// ---------------------------------------------------------------- 稿件

	static List<Map<String, Object>> allArticles() throws IOException {
		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(readJson("articles.json"))) {
			articles.add(Reader.withVotes(Json.object(item)));
		}
		articles.sort(new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(number(b.get("fileId")), number(a.get("fileId")));
			}
		});
		return articles;
	}

	/** The articles of a column, newest first; with subColumns also those of its descendants. */
	static List<Map<String, Object>> columnArticles(long columnId, boolean subColumns) throws IOException {
		List<Long> ids = new ArrayList<Long>();
		ids.add(columnId);
		if (subColumns) {
			List<Map<String, Object>> all = allColumns();
			for (int i = 0; i < ids.size(); i++) {
				for (Map<String, Object> column : all) {
					if (number(column.get("parentColumnId")) == ids.get(i)) {
						ids.add(number(column.get("columnId")));
					}
				}
			}
		}
		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> article : allArticles()) {
			if (ids.contains(number(article.get("columnId")))) {
				articles.add(article);
			}
		}
		return articles;
	}

	static List<Map<String, Object>> filterType(List<Map<String, Object>> articles, String type) {
		if (type == null || type.isEmpty()) {
			return articles;
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> article : articles) {
			if (type.equals(article.get("type"))) {
				result.add(article);
			}
		}
		return result;
	}

	static List<Map<String, Object>> byClicks(List<Map<String, Object>> articles) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(articles);
		sorted.sort(new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(clicks(b), clicks(a));
			}
		});
		return sorted;
	}

	/**
	 * One page {version, hasMore, articles}. A list in fileId order pages after lastFileId;
	 * another order (hot) pages by rowNumber, the number of rows the app already holds.
	 */
	static Map<String, Object> articlePage(String base, List<Map<String, Object>> articles,
			Map<String, String> p, boolean byFileId) throws IOException {
		long lastFileId = integer(p.get("lastFileId"));
		int count = (int) integer(p.get("count"));
		if (count <= 0) {
			count = 20;
		}
		int start = 0;
		if (lastFileId > 0) {
			if (byFileId) {
				while (start < articles.size() && number(articles.get(start).get("fileId")) >= lastFileId) {
					start++;
				}
			} else {
				start = (int) integer(p.get("rowNumber"));
			}
		}
		return page(base, articles, start, count);
	}

	static Map<String, Object> recommend(String base, Map<String, String> p) throws IOException {
		int count = (int) integer(p.get("count"));
		return page(base, byClicks(allArticles()), (int) integer(p.get("start")), count <= 0 ? 20 : count);
	}

	static Map<String, Object> page(String base, List<Map<String, Object>> articles, int start, int count)
			throws IOException {
		List<Object> list = new ArrayList<Object>();
		long version = 0;
		for (Map<String, Object> article : articles) {
			version = Math.max(version, number(article.get("version")));
		}
		for (int i = start; i < articles.size() && i < start + count; i++) {
			list.add(listEntry(base, articles.get(i)));
		}
		return map("version", version, "hasMore", start + count < articles.size(), "articles", list);
	}

	/** An article as list rows show it: everything but the body, with addresses resolved. */
	static Map<String, Object> listEntry(String base, Map<String, Object> article) throws IOException {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : article.entrySet()) {
			String key = e.getKey();
			if (key.equals("content") || key.equals("images") || key.equals("related") || key.equals("author")) {
				continue;
			}
			entry.put(key, e.getValue());
		}
		long fileId = number(article.get("fileId"));
		for (String key : new String[] { "picSmall", "picMiddle", "picBig", "pic0", "pic1", "pic2", "imageUrl", "videoUrl" }) {
			if (!str(entry.get(key)).isEmpty() && !str(entry.get(key)).startsWith("http")) {
				entry.put(key, base + "pub/" + entry.get(key));
			}
		}
		entry.put("contentUrl", base + "cms_if/getArticleContent?articleId=" + fileId);
		entry.put("shareUrl", base + "pub/share.html?id=" + fileId);
		entry.put("countClick", clicks(article));
		entry.put("countPraise", praiseCount(String.valueOf(fileId)));
		entry.put("commentCount", Comments.count(fileId, "0"));
		// Picture sets read commentCount; plain, video and special rows read countDiscuss.
		entry.put("countDiscuss", entry.get("commentCount"));
		return entry;
	}

	/**
	 * The article (one of articles) as the article screen reads it. "fileId" comes first and is a
	 * string: the app finds the article id in the stored articleJson by its position.
	 */
	static Response articleContent(String base, long articleId, List<Map<String, Object>> articles)
			throws IOException {
		for (Map<String, Object> article : articles) {
			if (number(article.get("fileId")) == articleId) {
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("fileId", String.valueOf(articleId));
				for (Map.Entry<String, Object> e : article.entrySet()) {
					if (!e.getKey().equals("fileId")) {
						content.put(e.getKey(), e.getValue());
					}
				}
				content.put("columnID", article.get("columnId"));
				content.put("shareUrl", base + "pub/share.html?id=" + articleId);
				content.put("countPraise", praiseCount(String.valueOf(articleId)));
				if (!str(content.get("imageUrl")).isEmpty()) {
					content.put("imageUrl", base + "pub/" + content.get("imageUrl"));
				}
				List<Object> images = new ArrayList<Object>();
				if (article.get("images") != null) {
					for (Object item : Json.array(article.get("images"))) {
						Map<String, Object> image = new LinkedHashMap<String, Object>(Json.object(item));
						image.put("imageUrl", base + "pub/" + image.get("imageUrl"));
						images.add(image);
					}
				}
				content.put("images", images);
				return json(content);
			}
		}
		return notFound();
	}

	// ---------------------------------------------------------------- 用户行为

	/** Praise (eventType 1) of an article (type 0) or a post (type 2); clicks and shares counted. */
	static Map<String, Object> praise(Map<String, String> p) {
		String id = p.get("id");
		if ("1".equals(p.get("eventType"))) {
			count(praiseCounts, id);
		} else {
			count(clickCounts, id);
		}
		return map("success", "true", "countPraise", praiseCount(id));
	}

	/** TaskSubmitUtil: the task label (eType) earns the points the site config gives it. */
	static Map<String, Object> taskEvent(Map<String, String> p) throws IOException {
		Object points = Json.object(config().get("taskScores")).get(p.get("eType"));
		long earned = points == null ? -1 : number(points);
		if (earned > 0) {
			addScore(p.get("member"), (int) earned);
		}
		List<Object> result = new ArrayList<Object>();
		result.add(map("score", String.valueOf(earned), "srname", str(p.get("eType"))));
		return map("result", result);
	}

	/** BaseActivity.taskSubmit: login (0), comment (1), share (2), join (3) earn points. */
	static Map<String, Object> pointsEvent(Map<String, String> p) throws IOException {
		Object points = Json.object(config().get("eventScores")).get(p.get("eType"));
		if (points == null || str(p.get("userId")).isEmpty()) {
			return map("success", "false", "errorInfo", "unknown event");
		}
		addScore(p.get("userId"), (int) number(points));
		return map("success", "true", "score", String.valueOf(number(points)));
	}

	static Map<String, Object> upload(String base, Map<String, String> p, byte[] file) {
		if (file == null || file.length == 0) {
			return map("success", "false");
		}
		String name = uploads.size() + "_" + str(p.get("fileName")).replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(name, file);
		return map("success", "true", "url", base + "pub/uploads/" + name);
	}

	static void count(Map<String, Integer> counts, String id) {
		if (id != null) {
			counts.merge(id, 1, Integer::sum);
		}
	}

	static long praiseCount(String id) {
		Integer n = praiseCounts.get(String.valueOf(id));
		return n == null ? 0 : n;
	}

	static long shares(String id) {
		Integer n = shareCounts.get(id);
		return n == null ? 0 : n;
	}

	static long clicks(Map<String, Object> article) {
		Integer n = clickCounts.get(String.valueOf(number(article.get("fileId"))));
		return number(article.get("countClick")) + (n == null ? 0 : n);
	}

	static void addScore(String userId, int points) {
		if (userId != null) {
			scores.merge(userId, points, Integer::sum);
		}
	}

	static int score(String userId) {
		Integer n = userId == null ? null : scores.get(userId);
		return n == null ? 0 : n;
	}

	/** Index quotes {date, shares:[{name, price, change, chg}]}; chg is the sign of the change. */
	static Map<String, Object> shares() throws IOException {
		Map<String, Object> doc = Json.object(readJson("shares.json"));
		for (Object item : Json.array(doc.get("shares"))) {
			Map<String, Object> share = Json.object(item);
			String change = str(share.get("change"));
			share.put("chg", change.startsWith("-") ? -1L : change.matches("\\+?0+(\\.0+)?%?") ? 0L : 1L);
		}
		return doc;
	}

	// ---------------------------------------------------------------- 天气

	static List<Object> cities() throws IOException {
		return Json.array(Json.object(readJson("weather.json")).get("cities"));
	}

	static Map<String, Object> cityList() throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (Object item : cities()) {
			Map<String, Object> city = Json.object(item);
			list.add(map("code", city.get("code"), "name", city.get("name")));
		}
		return map("version", Json.object(readJson("weather.json")).get("version"), "cities", list);
	}

	/** The weather of a city code; a blank code gives the first city. */
	static Response weather(String code) throws IOException {
		for (Object item : cities()) {
			Map<String, Object> city = Json.object(item);
			if (code == null || code.isEmpty() || code.equals(city.get("code"))) {
				return json(map("cityName", city.get("name"), "icon", city.get("icon"), "temperature",
						city.get("temperature"), "weather", city.get("weather")));
			}
		}
		return notFound();
	}

	// ---------------------------------------------------------------- 文件

	/** A picture from data/images; a size suffix (".0" to ".2") is dropped, unknown names get the placeholder. */
	static Response image(String name) throws IOException {
		String file = name == null ? "" : name.replaceAll("\\.\\d$", "");
		File f = new File(dataDir, "images/" + file);
		if (file.isEmpty() || file.contains("..") || !f.isFile()) {
			f = new File(dataDir, "images/placeholder.png");
		}
		String type = f.getName().endsWith(".gif") ? "image/gif" : f.getName().endsWith(".jpg") ? "image/jpeg" : "image/png";
		return new Response(200, type, Files.readAllBytes(f.toPath()));
	}

	/** A web page from data/pages by its file name. */
	static Response page(String name) throws IOException {
		File f = new File(dataDir, "pages/" + name);
		if (!name.endsWith(".html") || name.contains("..") || !f.isFile()) {
			return notFound();
		}
		return new Response(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
	}

	/** dir zipped under prefix, with the made files (name, text, name, text...) after it. */
	static byte[] zip(File dir, String prefix, String... made) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		addToZip(zip, dir, prefix);
		for (int i = 0; i < made.length; i += 2) {
			zip.putNextEntry(new ZipEntry(made[i]));
			zip.write(made[i + 1].getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * template/ zipped, with the food and points-item pages the app picks by the article's type
	 * (NewsContentViewActivity) made from content_template.html: another title, one script line and one line of page.
	 */
	static byte[] templateZip() throws IOException {
		File dir = new File(dataDir, "template");
		String page = new String(Files.readAllBytes(new File(dir, "content_template.html").toPath()), StandardCharsets.UTF_8);
		String script = "\tchangeFontSize_base(baseSize);\n}";
		String food = page.replace("<title>正文</title>", "<title>美食</title>")
				.replace(script, "\tvar food = a.food || {};\n\ttext(\"food\", [food.shop, food.address, food.price]"
						+ ".join(\"  \"));\n" + script)
				.replace("<div id=\"images\">", "<div class=\"info\" id=\"food\"></div>\n<div id=\"images\">");
		String gift = page.replace("<title>正文</title>", "<title>积分商品</title>")
				.replace(script, "\tdocument.getElementById(\"exchange\").href = \"exchange:///\" + a.fileId + \".js\";\n"
						+ script)
				.replace("<div class=\"share\">", "<div class=\"share\"><a id=\"exchange\" href=\"exchange:///0.js\">"
						+ "立即兑换</a></div>\n<div class=\"share\">");
		return zip(dir, "", "food_template.html", food, "content_template_gift.html", gift);
	}

	/**
	 * weather_template/ zipped, with the detail page (WeatherDetailActivity) made from the small one
	 * (the lists' weather strip): another title and larger type.
	 */
	static byte[] weatherZip() throws IOException {
		File dir = new File(dataDir, "weather_template");
		String small = new String(Files.readAllBytes(new File(dir, "weatherFiles/phone_small.html").toPath()),
				StandardCharsets.UTF_8);
		return zip(dir, "", "weatherFiles/phone_big.html", small.replace("<title>天气</title>", "<title>天气详情</title>")
				.replace("font-size: 16px", "font-size: 22px"));
	}

	static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addToZip(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	static Object readJson(String name) throws IOException {
		return Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- 工具

	static Response json(Object value) {
		return text(200, "application/json; charset=utf-8", Json.write(value));
	}

	static Response text(int status, String type, String body) {
		return new Response(status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static Response notFound() {
		return text(404, "application/json; charset=utf-8", "{\"success\":\"false\"}");
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	static long number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return integer(value == null ? null : value.toString());
	}

	static long integer(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A field the form repeats (a picture per "imgUrl") keeps every value, joined by commas. */
	static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				// A malformed percent escape makes URLDecoder throw IllegalArgumentException; the
				// pair is then stored raw, with only the key trimmed, instead of being rejected.
				fields.merge(URLDecoder.decode(key, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"), (a, b) -> a + "," + b);
			} catch (IllegalArgumentException | IOException e) {
				fields.merge(key.trim(), value, (a, b) -> a + "," + b);
			}
		}
		params.putAll(fields);
	}

	/** Fields go into params; the file part's name into "fileName". Returns the file's bytes. */
	static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		byte[] file = null;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				params.put("fileName", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else if (name != null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/**
	 * Only a quoted value such as name="photo" is found, so an unquoted name=photo gives null,
	 * although Content-Disposition allows unquoted values; an extended filename*= parameter is not
	 * read either.
	 */
	static String attribute(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
