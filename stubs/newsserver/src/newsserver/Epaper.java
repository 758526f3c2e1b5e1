/*
 * Stand-in for the app's backend, which can't be had: the e-paper and its subscription cards
 * (stubs/newsserver). Papers, their issues (dates), pages with hot zones and articles come from
 * data/epaper/papers.json, the page pictures from data/epaper; the cards it issued from
 * data/epaper/cards.json, and which user activated which card is kept while it runs.
 */
package newsserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The e-paper endpoints: getPapers, getPaperDates, getPaperLayouts, getPaperArticles and
 * getPaperArticle at the root the app's e-paper address names; the article as the reader reads it
 * at pub/getPaperArticle; page pictures at pub/epaper/; the member center's amuc/api/pcard/getCurPCard
 * and amuc/api/pcard/activate.
 */
final class Epaper implements NewsServer.Area {

	/** card number → the user who activated it, in the order of activation */
	static final Map<String, String> cardOwners = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		switch (path) {
		case "getPapers":
			return NewsServer.json(papers(base));
		case "getPaperDates":
			return NewsServer.json(dates(p.get("id")));
		case "getPaperLayouts":
			return NewsServer.json(layouts(base, p.get("id"), p.get("date")));
		case "getPaperArticles":
			return NewsServer.json(pageArticles(base, p.get("id")));
		case "getPaperArticle": {
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> found = findArticle(NewsServer.integer(p.get("id")));
			if (found != null) {
				list.add(listEntry(base, found));
			}
			return NewsServer.json(list);
		}
		case "pub/getPaperArticle":
			return articleContent(base, NewsServer.integer(p.get("id")));
		case "member/amuc/api/pcard/getCurPCard":
			return NewsServer.json(userCards(p.get("uid")));
		case "member/amuc/api/pcard/activate":
			return NewsServer.json(activate(p.get("uid"), NewsServer.str(p.get("pcno")).trim()));
		default:
			if (path.startsWith("pub/epaper/")) {
				return pagePicture(action);
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- 报纸

	static Map<String, Object> doc() throws IOException {
		return Json.object(NewsServer.readJson("epaper/papers.json"));
	}

	static List<Map<String, Object>> allPapers() throws IOException {
		List<Map<String, Object>> papers = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(doc().get("papers"))) {
			papers.add(Json.object(item));
		}
		return papers;
	}

	static Map<String, Object> findPaper(String id) throws IOException {
		for (Map<String, Object> paper : allPapers()) {
			if (NewsServer.number(paper.get("id")) == NewsServer.integer(id)) {
				return paper;
			}
		}
		return null;
	}

	/** The issues of a paper, newest first as the data lists them. */
	static List<Map<String, Object>> issues(Map<String, Object> paper) {
		List<Map<String, Object>> issues = new ArrayList<Map<String, Object>>();
		if (paper != null) {
			for (Object item : Json.array(paper.get("issues"))) {
				issues.add(Json.object(item));
			}
		}
		return issues;
	}

	static List<Map<String, Object>> pages(Map<String, Object> issue) {
		List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(issue.get("pages"))) {
			pages.add(Json.object(item));
		}
		return pages;
	}

	static List<Map<String, Object>> articles(Map<String, Object> page) {
		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(page.get("articles"))) {
			articles.add(Json.object(item));
		}
		return articles;
	}

	static Map<String, Object> papers(String base) throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> paper : allPapers()) {
			list.add(NewsServer.map("id", paper.get("id"), "name", paper.get("name"), "code", paper.get("code"),
					"iconSmall", base + "pub/image?name=" + paper.get("iconSmall"), "iconBig",
					base + "pub/image?name=" + paper.get("iconBig")));
		}
		return NewsServer.map("version", doc().get("version"), "papers", list);
	}

	static Map<String, Object> dates(String id) throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> issue : issues(findPaper(id))) {
			list.add(NewsServer.map("date", issue.get("date")));
		}
		return NewsServer.map("version", doc().get("version"), "dates", list);
	}

	/** The issue of the date asked, or the newest when no date is given; unknown ones have no pages. */
	static Map<String, Object> layouts(String base, String id, String date) throws IOException {
		Map<String, Object> issue = null;
		for (Map<String, Object> candidate : issues(findPaper(id))) {
			if (date == null || date.isEmpty() || date.equals(candidate.get("date"))) {
				issue = candidate;
				break;
			}
		}
		List<Object> layouts = new ArrayList<Object>();
		if (issue == null) {
			return NewsServer.map("date", NewsServer.str(date), "version", doc().get("version"), "layouts", layouts);
		}
		for (Map<String, Object> page : pages(issue)) {
			List<Object> mapping = new ArrayList<Object>();
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> article : articles(page)) {
				mapping.add(NewsServer.map("articleID", article.get("fileId"), "mapping", article.get("zone")));
				list.add(listEntry(base, withPage(article, issue, page)));
			}
			layouts.add(NewsServer.map("name", page.get("name"), "width", page.get("width"), "height",
					page.get("height"), "id", page.get("id"), "pdfUrl", "", "picUrl",
					base + "pub/epaper/" + page.get("image"), "mapping", mapping, "list", list));
		}
		return NewsServer.map("date", issue.get("date"), "version", doc().get("version"), "layouts", layouts);
	}

	/** The articles of one page (layout id). */
	static List<Object> pageArticles(String base, String layoutId) throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> paper : allPapers()) {
			for (Map<String, Object> issue : issues(paper)) {
				for (Map<String, Object> page : pages(issue)) {
					if (NewsServer.number(page.get("id")) == NewsServer.integer(layoutId)) {
						for (Map<String, Object> article : articles(page)) {
							list.add(listEntry(base, withPage(article, issue, page)));
						}
					}
				}
			}
		}
		return list;
	}

	/** An article with the issue date and page it is on. */
	static Map<String, Object> withPage(Map<String, Object> article, Map<String, Object> issue,
			Map<String, Object> page) {
		Map<String, Object> a = new LinkedHashMap<String, Object>(article);
		a.put("date", issue.get("date"));
		a.put("layout", page.get("name"));
		a.put("layoutId", page.get("id"));
		return a;
	}

	static Map<String, Object> findArticle(long fileId) throws IOException {
		for (Map<String, Object> paper : allPapers()) {
			for (Map<String, Object> issue : issues(paper)) {
				for (Map<String, Object> page : pages(issue)) {
					for (Map<String, Object> article : articles(page)) {
						if (NewsServer.number(article.get("fileId")) == fileId) {
							return withPage(article, issue, page);
						}
					}
				}
			}
		}
		return null;
	}

	static String publishTime(Map<String, Object> article) {
		String d = NewsServer.str(article.get("date"));
		return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) + " 06:00:00" : d;
	}

	/** An article as a page's list gives it. */
	static Map<String, Object> listEntry(String base, Map<String, Object> article) throws IOException {
		long fileId = NewsServer.number(article.get("fileId"));
		String clicks = String.valueOf(NewsServer.clicks(article));
		return NewsServer.map("fileId", String.valueOf(fileId), "title", article.get("title"), "attAbstract",
				article.get("attAbstract"), "contentUrl", base + "pub/getPaperArticle?id=" + fileId, "shareUrl",
				base + "pub/share.html?id=" + fileId, "pic0", "", "pic1", "", "publishtime", publishTime(article),
				"version", "1", "layout", article.get("layout"), "layoutId", String.valueOf(article.get("layoutId")),
				"countDiscuss", String.valueOf(Comments.count(fileId, "3")), "countShare",
				String.valueOf(NewsServer.shares(String.valueOf(fileId))), "countClick", clicks, "countClickInitial", clicks,
				"countPraise", String.valueOf(NewsServer.praiseCount(String.valueOf(fileId))), "tag", "",
				"articleType", "0");
	}

	/** The article as the article screen reads it; "fileId" comes first and is a string. */
	static NewsServer.Response articleContent(String base, long fileId) throws IOException {
		Map<String, Object> article = findArticle(fileId);
		if (article == null) {
			return NewsServer.notFound();
		}
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("fileId", String.valueOf(fileId));
		content.put("title", article.get("title"));
		content.put("attAbstract", article.get("attAbstract"));
		content.put("content", article.get("content"));
		content.put("publishtime", publishTime(article));
		content.put("source", "长安日报 " + article.get("layout"));
		content.put("articleType", "0");
		content.put("version", 1L);
		content.put("shareUrl", base + "pub/share.html?id=" + fileId);
		content.put("countPraise", NewsServer.praiseCount(String.valueOf(fileId)));
		content.put("imageUrl", "");
		content.put("images", new ArrayList<Object>());
		content.put("related", new ArrayList<Object>());
		content.put("discussClosed", "0");
		return NewsServer.json(content);
	}

	/** A page picture; a size suffix (".0" to ".2") is dropped. */
	static NewsServer.Response pagePicture(String name) throws IOException {
		String file = name.replaceAll("\\.\\d$", "");
		File f = new File(NewsServer.dataDir, "epaper/" + file);
		if (file.contains("..") || !file.endsWith(".png") || !f.isFile()) {
			return NewsServer.notFound();
		}
		return new NewsServer.Response(200, "image/png", Files.readAllBytes(f.toPath()));
	}

	// ---------------------------------------------------------------- 报卡

	static List<String> issuedCards() throws IOException {
		List<String> cards = new ArrayList<String>();
		for (Object item : Json.array(Json.object(NewsServer.readJson("epaper/cards.json")).get("cards"))) {
			cards.add(NewsServer.str(item));
		}
		return cards;
	}

	/** The cards a user activated: code 1003 with the list; active "0" is a card in force. */
	static Map<String, Object> userCards(String uid) {
		if (NewsServer.str(uid).isEmpty()) {
			return NewsServer.map("code", "1002", "msg", "请先登录", "num", 0L, "cardList", new ArrayList<Object>());
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (cardOwners) {
			for (Map.Entry<String, String> e : cardOwners.entrySet()) {
				if (e.getValue().equals(uid)) {
					list.add(NewsServer.map("no", e.getKey(), "active", "0"));
				}
			}
		}
		return NewsServer.map("code", "1003", "msg", "查询成功", "num", (long) list.size(), "cardList", list);
	}

	/** 1004 activated, 1005 already activated by this user; otherwise refused with the reason. */
	static Map<String, Object> activate(String uid, String pcno) throws IOException {
		if (NewsServer.str(uid).isEmpty()) {
			return NewsServer.map("code", "1002", "msg", "请先登录");
		}
		String card = null;
		for (String issued : issuedCards()) {
			if (issued.equalsIgnoreCase(pcno)) {
				card = issued;
			}
		}
		if (card == null) {
			return NewsServer.map("code", "1006", "msg", "报卡号码不存在");
		}
		String owner = cardOwners.putIfAbsent(card, uid);
		if (owner == null) {
			return NewsServer.map("code", "1004", "msg", "激活成功");
		}
		if (owner.equals(uid)) {
			return NewsServer.map("code", "1005", "msg", "报卡已激活");
		}
		return NewsServer.map("code", "1007", "msg", "该报卡已被其他用户激活");
	}
}
