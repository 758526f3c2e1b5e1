package newsserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The side-menu shell's image page and events screen: the sub-columns of a parent column (image,
 * video and event columns; data/sidemenu/columns.json, {"parents": [{columnId, children}]}) and their
 * articles (data/sidemenu/articles.json), paged like the start's own columns, each with its content
 * (an image set's pictures).
 */
class SideMenu implements NewsServer.Area {

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		if (action.equals("getColumns")) {
			long parentId = NewsServer.integer(p.get("parentColumnId"));
			for (Object item : Json.array(Json.object(NewsServer.readJson("sidemenu/columns.json")).get("parents"))) {
				Map<String, Object> parent = Json.object(item);
				if (NewsServer.number(parent.get("columnId")) == parentId) {
					List<Object> children = new ArrayList<Object>();
					long version = 0;
					for (Object c : Json.array(parent.get("children"))) {
						Map<String, Object> column = Json.object(c);
						column.put("parentColumnId", parentId);
						children.add(NewsServer.columnEntry(base, column));
						version = Math.max(version, NewsServer.number(column.get("version")));
					}
					return NewsServer.json(NewsServer.map("version", version, "changed",
							version != NewsServer.integer(p.get("version")), "columns", children));
				}
			}
		} else if (action.equals("getArticles")) {
			long columnId = NewsServer.integer(p.get("columnId"));
			List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> article : articles()) {
				if (NewsServer.number(article.get("columnId")) == columnId) {
					articles.add(article);
				}
			}
			articles.sort((a, b) -> Long.compare(NewsServer.number(b.get("fileId")), NewsServer.number(a.get("fileId"))));
			if (!articles.isEmpty()) {
				return NewsServer.json(NewsServer.articlePage(base, articles, p, true));
			}
		} else if (action.equals("getArticleContent")) {
			NewsServer.Response content = NewsServer.articleContent(base, NewsServer.integer(p.get("articleId")), articles());
			return content.status == 404 ? null : content;
		}
		return null;
	}

	static List<Map<String, Object>> articles() throws IOException {
		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
		for (Object item : Json.array(NewsServer.readJson("sidemenu/articles.json"))) {
			articles.add(Json.object(item));
		}
		return articles;
	}
}
