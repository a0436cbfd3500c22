// The replacement server standing in for the app's servers: the routes of the app's start and its four
// tabs (version check, red dots, the pending dispatch order, the home feed, open cities, city banners
// and service groups).
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

public class Home {

	/** The home page shows at most this many talent live shows (DarenLiveView has three slots). */
	static final int LIVE_SLOTS = 3;

	static void register() {
		route("GET", "/columbus/api/appversion/queryversion", OPEN, Home::version); // VERSION
		route("GET", "/columbus/api/push/customer", LOGIN, Home::redDots); // RED_DIAN
		route("GET", "/columbus/api/push/redpoint", LOGIN, Home::hasUnread); // NEW_MSG2
		route("GET", "/columbus/api/advert/list/wholebanner", OPEN, Home::wholeBanner); // HOME_BANNER_WHOLE
		route("GET", "/columbus/api/advert/list", OPEN, Home::cityBanner); // HOME_ADVERTISEMENT_VIEW_PAGE
		route("GET", "/columbus/api/lesson/recmed/list/home", OPEN, Home::homeLessons); // HOME_CLASS_VIEW_PAGE
		route("GET", "/columbus/api/lessontalentshowquery/query/indexshow", OPEN, Home::homeLives); // DAREN_LIVE_RECOMMEND
		route("GET", "/api/recommend/customer/variant", SESSION, Home::recommends); // WEIKETANG_RECOMMEND
		route("GET", "/api/survey/c-papers", OPEN, Home::paperCategories); // LIANGBIAO_LIST
		route("GET", "/columbus/api/city/newlist", OPEN, Home::openCities); // OPEN_CITY_NEWLIST
		route("GET", "/columbus/api/service/list", OPEN, Home::serviceGroups); // GET_SERVICE_LIST
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The rows of list name whose member k is the number v. */
	static List<JsonObject> rows(String name, String k, int v) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list(name)) {
			if (num(e.getAsJsonObject(), k) == v) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	static JsonObject byId(String name, int id) {
		List<JsonObject> found = rows(name, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	// /{type}: the seed's version of that app type
	static String version(HttpExchange ex, String[] a) {
		JsonObject v = state().db.getAsJsonObject("version");
		if (v == null || num(v, "type") != toInt(arg(a, 0))) {
			return fail("暂无版本信息");
		}
		return ok(v);
	}

	static boolean hasUnreadMessage(int customerid) {
		for (JsonObject m : rows("messages", "customerid", customerid)) {
			if (num(m, "read") == 0) {
				return true;
			}
		}
		return false;
	}

	// /{customerid}: coupon 1 when the customer has an unused coupon, customermsg 1 when a message is unread
	static String redDots(HttpExchange ex, String[] a) {
		int cid = toInt(arg(a, 0));
		int coupon = 0;
		for (JsonObject c : rows("coupons", "customerid", cid)) {
			if (num(c, "usestate") == 0) {
				coupon = 1;
			}
		}
		String content = "";
		for (JsonObject m : rows("messages", "customerid", cid)) {
			if (num(m, "read") == 0) {
				content = str(m, "content");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("customermsg", hasUnreadMessage(cid) ? 1 : 0);
		o.addProperty("callcentermsg", 0);
		o.addProperty("content", content);
		o.addProperty("customerid", cid);
		o.addProperty("coupon", coupon);
		return ok(o);
	}

	// /{customerid}: 1 when the customer has an unread message
	static String hasUnread(HttpExchange ex, String[] a) {
		return ok(hasUnreadMessage(toInt(arg(a, 0))) ? 1 : 0);
	}

	// SELECT_PAGE/{customerid} (routed through Services.pollPushOrder): the customer's latest dispatch order
	// ("发单", pushorder 1) not yet paid, or {} when there is none
	static String pushOrderState(HttpExchange ex, String[] a) {
		JsonObject latest = null;
		for (JsonObject o : rows("orders", "customerid", toInt(arg(a, 0)))) {
			if (num(o, "pushorder") == 1 && str(o, "paytime") == null && (latest == null
					|| String.valueOf(str(o, "createtime")).compareTo(String.valueOf(str(latest, "createtime"))) > 0)) {
				latest = o;
			}
		}
		return ok(latest == null ? new JsonObject() : latest);
	}

	static JsonArray banners(int cityid) {
		JsonArray found = new JsonArray();
		for (JsonObject b : rows("banners", "cityid", cityid)) {
			found.add(b);
		}
		return found;
	}

	// the banners shown everywhere (cityid 0)
	static String wholeBanner(HttpExchange ex, String[] a) {
		return ok(banners(0));
	}

	// /{cityid}: the city's banners
	static String cityBanner(HttpExchange ex, String[] a) {
		return ok(banners(toInt(arg(a, 0))));
	}

	// the home page's recommended lessons, newest first, each with the package it names (extID)
	static String homeLessons(HttpExchange ex, String[] a) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list("homerecommends")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject lesson = byId("lessonpackages", num(r, "extID"));
			if (lesson != null) {
				JsonObject o = r.deepCopy();
				o.add("recommend", lesson);
				found.add(o);
			}
		}
		found.sort((x, y) -> Long.compare(y.get("recmedTime").getAsLong(), x.get("recmedTime").getAsLong()));
		return ok(found);
	}

	// the talent live shows picked for the home page (indexshow 1), most fans first
	static String homeLives(HttpExchange ex, String[] a) {
		List<JsonObject> found = rows("lives", "indexshow", 1);
		found.sort((x, y) -> num(y, "totalFans") - num(x, "totalFans"));
		return ok(found.subList(0, Math.min(LIVE_SLOTS, found.size())));
	}

	// /{customerid|0}: articles and lessons recommended to everyone (customerid 0) and to this customer,
	// newest first; recommend goes out as JSON text, as the app parses it
	static String recommends(HttpExchange ex, String[] a) {
		int cid = toInt(arg(a, 0));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list("recommends")) {
			JsonObject r = e.getAsJsonObject();
			if (num(r, "customerid") == 0 || num(r, "customerid") == cid) {
				JsonObject o = r.deepCopy();
				o.addProperty("recommend", r.get("recommend").toString());
				found.add(o);
			}
		}
		found.sort((x, y) -> Long.compare(y.get("createtime").getAsLong(), x.get("createtime").getAsLong()));
		return ok(found);
	}

	// /{type}: the questionnaire categories of that type with their papers
	static String paperCategories(HttpExchange ex, String[] a) {
		return ok(rows("papercategories", "type", toInt(arg(a, 0))));
	}

	// the cities shown (showstate 1)
	static String openCities(HttpExchange ex, String[] a) {
		return ok(rows("cities", "showstate", 1));
	}

	// /{cityid}: the service groups that have shown services in the city, each with those services
	static String serviceGroups(HttpExchange ex, String[] a) {
		int cityid = toInt(arg(a, 0));
		JsonArray groups = new JsonArray();
		for (JsonElement g : state().list("servicegroups")) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			JsonArray services = new JsonArray();
			for (JsonObject s : rows("services", "groupid", num(group, "id"))) {
				if (num(s, "showstate") == 1 && s.getAsJsonArray("cityids").contains(new JsonPrimitive(cityid))) {
					services.add(s);
				}
			}
			if (services.size() > 0) {
				group.add("servicelist", services);
				groups.add(group);
			}
		}
		return ok(groups);
	}
}
