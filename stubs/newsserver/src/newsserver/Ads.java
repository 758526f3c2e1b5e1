/*
 * Stand-in for the app's backend (stubs/newsserver): the ad server (adConfigServer), from
 * data/ads/ads.json.
 */
package newsserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** getAdv: the ads of a column at a slot (position 0 top, 1 bottom), as {list:[...]}. */
final class Ads implements NewsServer.Area {

	@Override
	public NewsServer.Response answer(String path, String action, String base, Map<String, String> p, byte[] upload)
			throws IOException {
		if (!path.equals("ad_if/getAdv")) {
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		for (Object item : Json.array(Json.object(NewsServer.readJson("ads/ads.json")).get("ads"))) {
			Map<String, Object> ad = new LinkedHashMap<String, Object>(Json.object(item));
			if (NewsServer.number(ad.get("columnId")) == NewsServer.integer(p.get("columnId"))
					&& NewsServer.number(ad.get("position")) == NewsServer.integer(p.get("position"))) {
				ad.put("contentUrl", base + ad.get("contentUrl"));
				ad.put("shareUrl", base + ad.get("shareUrl"));
				list.add(ad);
			}
		}
		return NewsServer.json(NewsServer.map("list", list));
	}
}
