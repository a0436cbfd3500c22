// The replacement server's routes for the home and service tabs' services, consultants and organisations:
// consultant lists (by rating, near an address, by orders served), a consultant's services, reviews and
// free times, bookings (SUBMIT_GOODS), dispatch orders (RELEASE, then a consultant's acceptance, cancel and
// details), packages, organisations, the service and advert web pages (article favourites are Lessons').
package stubserver;

import static stubserver.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

class Services {

	/** A consultant's day: 24 half-hour slots from 10:00 (DateUtils' time names). */
	static final int SLOTS = 24;
	static final long SLOT = 30 * 60 * 1000L;
	/** "Near an address" means within this many kilometres. */
	static final double NEAR_KM = 30;
	/** Order states: 0 waiting (unpaid for a booking), 1 accepted, 5 cancelled (7 refunded). */
	static final int WAITING = 0, ACCEPTED = 1, CANCELLED = 5, REFUNDED = 7;

	static void register() {
		route("POST", "/columbus/api/consultant/list3", OPEN, Services::byRating); // GET_COLUMBUS_LIST3
		route("POST", "/columbus/api/consultant/list", OPEN, Services::nearAddress); // GET_COLUMBUS_LIST
		route("GET", "/columbus/api/consultant/list", OPEN, Services::inCity); // GET_COLUMBUS_LIST without a body
		route("POST", "/columbus/api/consultant/list2", OPEN, Services::byServed); // GET_COLUMBUS_LIST2
		route("GET", "/columbus/api/consultant/info", OPEN, Services::consultantInfo); // GET_COLUMBUS_INFO
		route("GET", "/columbus/api/assess/list", OPEN, Services::reviews); // GET_COLUMBUS_ASSESS
		route("GET", "/columbus/api/consultanttime/list", OPEN, Services::freeTimes); // SERVICE_PEOPLE_TIME
		route("GET", "/columbus/api/service/packageinfo", OPEN, Services::packageInfo); // PACKAGE_DETAILS
		route("POST", "/columbus/api/order/submit", LOGIN, Services::submit); // SUBMIT_GOODS
		route("POST", "/columbus/api/order/pushorder/submit", LOGIN, Services::release); // RELEASE
		// SELECT_PAGE: the consultants' side has its turn, then Home.pushOrderState answers
		route("GET", "/columbus/api/order/pushorder/state", LOGIN, Services::pollPushOrder);
		route("GET", "/columbus/api/order/pushorder/cancelpushorder", LOGIN, Services::cancelPushOrder); // CANCEL_BILLING
		route("GET", "/columbus/api/order/orderInfo", LOGIN, Services::orderInfo); // CONFIRMATION_ORDERS
		route("GET", "/columbus/api/thirdparty/list", SESSION, Services::orgs); // ORG_LIST
		route("GET", "/columbus/api/thirdparty/servicelist", OPEN, Services::orgServices); // ORG_SERVICE_LIST
		route("GET", "/columbus/api/thirdparty/bannerlist", OPEN, Services::orgBanners); // ORG_LUN_BO_TU
		route("GET", "/columbus/api/assess/list/thirdparty", OPEN, Services::orgReviews); // ORG_SERVICE_EVA
		route("GET", "/columbus/api/consultant/list/fromthirdparty", LOGIN, Services::orgPeople); // ORG_SERVICE_PEOPLE_LIST
		route("GET", "/columbus/service/toServiceWebContent", OPEN, Services::servicePage); // AdverActivity, service 200
		route("GET", "/columbus/advert/advertappshow", OPEN, Services::advertPage); // AdverActivity, a banner
	}

	static String format(long time) {
		return Orders.format("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	static long parse(String time) {
		try {
			return Orders.format("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	/** rows[(page-1)*size, page*size) */
	static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
		int p = Math.max(1, Home.toInt(page));
		int s = Math.max(1, Home.toInt(size));
		int from = Math.min(rows.size(), (p - 1) * s);
		return rows.subList(from, Math.min(rows.size(), from + s));
	}

	static List<JsonObject> all(String name) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list(name)) {
			found.add(e.getAsJsonObject());
		}
		return found;
	}

	static boolean offers(JsonObject consultant, int serviceid) {
		// consultants of other areas (teachers) offer no home service
		return consultant.has("serviceids") && consultant.getAsJsonArray("serviceids").contains(new JsonPrimitive(serviceid));
	}

	/** The consultant's booked times that count (not cancelled or refunded), as [start, end) pairs. */
	static List<long[]> booked(int consultantid) {
		List<long[]> times = new ArrayList<long[]>();
		for (JsonObject o : Home.rows("orders", "consultantid", consultantid)) {
			long start = parse(str(o, "advancetime"));
			if (start > 0 && num(o, "orderstate") != CANCELLED && num(o, "orderstate") != REFUNDED) {
				times.add(new long[] { start, start + Math.max(30, num(o, "during")) * 60 * 1000L });
			}
		}
		return times;
	}

	static boolean freeAt(int consultantid, long start, long end) {
		for (long[] t : booked(consultantid)) {
			if (start < t[1] && t[0] < end) {
				return false;
			}
		}
		return true;
	}

	/** 10:00 of the day that holds time. */
	static long dayStart(long time) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 1 for each free half-hour slot of the consultant on the day that holds time, 0 for a booked one. */
	static int[] slots(int consultantid, long time) {
		int[] times = new int[SLOTS];
		long first = dayStart(time);
		for (int i = 0; i < SLOTS; i++) {
			times[i] = freeAt(consultantid, first + i * SLOT, first + (i + 1) * SLOT) ? 1 : 0;
		}
		return times;
	}

	static boolean freeThatDay(int consultantid, long time) {
		for (int slot : slots(consultantid, time)) {
			if (slot == 1) {
				return true;
			}
		}
		return false;
	}

	/** The consultant as the app's ColumbusBean: its services (the one asked for first) in place of serviceids. */
	static JsonObject consultant(JsonObject c, int first) {
		JsonObject o = c.deepCopy();
		o.remove("serviceids");
		JsonArray services = new JsonArray();
		JsonObject asked = Home.byId("services", first);
		if (asked != null && offers(c, first)) {
			services.add(asked);
		}
		for (JsonElement id : c.getAsJsonArray("serviceids")) {
			JsonObject s = Home.byId("services", id.getAsInt());
			if (s != null && s.get("id").getAsInt() != first && num(s, "showstate") == 1) {
				services.add(s);
			}
		}
		o.add("servicelist", services);
		return o;
	}

	/** The consultants of the city who offer the service and have a free time on time's day. */
	static List<JsonObject> offering(int cityid, int serviceid, long time) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : Home.rows("consultants", "cityid", cityid)) {
			if (offers(c, serviceid) && freeThatDay(num(c, "id"), time)) {
				found.add(c);
			}
		}
		return found;
	}

	static JsonArray consultants(List<JsonObject> rows, int serviceid) {
		JsonArray out = new JsonArray();
		for (JsonObject c : rows) {
			out.add(consultant(c, serviceid));
		}
		return out;
	}

	// /{cityid}/{page}/{size}, PostService3Param{serviceid, time}: best rated first
	static String byRating(HttpExchange ex, String[] a) throws Exception {
		JsonObject p = body(ex);
		List<JsonObject> found = offering(Home.toInt(arg(a, 0)), num(p, "serviceid"), p.get("time").getAsLong());
		found.sort((x, y) -> Double.compare(dbl(y, "score"), dbl(x, "score")));
		return ok(consultants(page(found, arg(a, 1), arg(a, 2)), num(p, "serviceid")));
	}

	// /{cityid}/{time}/{page}/{size}, PostServiceParam{serviceid, latitude, longitude, ...}: within NEAR_KM of the address, nearest first
	static String nearAddress(HttpExchange ex, String[] a) throws Exception {
		JsonObject p = body(ex);
		double lat = dbl(p, "latitude"), lon = dbl(p, "longitude");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : offering(Home.toInt(arg(a, 0)), num(p, "serviceid"), toLong(arg(a, 1)))) {
			if (km(lat, lon, dbl(c, "latitude"), dbl(c, "longitude")) <= NEAR_KM) {
				found.add(c);
			}
		}
		found.sort((x, y) -> Double.compare(km(lat, lon, dbl(x, "latitude"), dbl(x, "longitude")),
				km(lat, lon, dbl(y, "latitude"), dbl(y, "longitude"))));
		return ok(consultants(page(found, arg(a, 2), arg(a, 3)), num(p, "serviceid")));
	}

	// /{cityid}/{page}/{size}, no body (SelectColumbusActivity started without a SearchParam): the city's consultants of home services
	static String inCity(HttpExchange ex, String[] a) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : Home.rows("consultants", "cityid", Home.toInt(arg(a, 0)))) {
			if (c.has("serviceids")) {
				found.add(c);
			}
		}
		return ok(consultants(page(found, arg(a, 1), arg(a, 2)), 0));
	}

	// /{cityid}/{page}/{size}, SearchParam{serviceid, time, ...}: most orders served first
	static String byServed(HttpExchange ex, String[] a) throws Exception {
		JsonObject p = body(ex);
		List<JsonObject> found = offering(Home.toInt(arg(a, 0)), num(p, "serviceid"), p.get("time").getAsLong());
		found.sort((x, y) -> num(y, "ordercount") - num(x, "ordercount"));
		return ok(consultants(page(found, arg(a, 1), arg(a, 2)), num(p, "serviceid")));
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	// /{consultantid}: the consultant with all the services they offer
	static String consultantInfo(HttpExchange ex, String[] a) {
		JsonObject c = Home.byId("consultants", Home.toInt(arg(a, 0)));
		if (c == null) {
			return fail("预健师不存在");
		}
		JsonArray one = new JsonArray();
		one.add(consultant(c, 0));
		return ok(one);
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		rows.sort((x, y) -> String.valueOf(str(y, "assesstime")).compareTo(String.valueOf(str(x, "assesstime"))));
		return rows;
	}

	// /{consultantid}/{page}/{size}: the consultant's reviews, newest first, times as ISO text
	static String reviews(HttpExchange ex, String[] a) {
		JsonArray out = new JsonArray();
		for (JsonObject r : page(newestFirst(Home.rows("assesses", "consultantid", Home.toInt(arg(a, 0)))), arg(a, 1), arg(a, 2))) {
			JsonObject o = r.deepCopy();
			o.addProperty("assesstime", iso(str(r, "assesstime")));
			out.add(o);
		}
		return ok(out);
	}

	// /{consultantid}/{time}: the consultant's free half hours on that day
	static String freeTimes(HttpExchange ex, String[] a) {
		int id = Home.toInt(arg(a, 0));
		long time = toLong(arg(a, 1));
		if (Home.byId("consultants", id) == null) {
			return fail("预健师不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("consultantid", id);
		o.addProperty("sdate", Orders.format("yyyy-MM-dd").format(new Date(time)));
		JsonArray times = new JsonArray();
		for (int slot : slots(id, time)) {
			times.add(slot);
		}
		o.add("times", times);
		return ok(o);
	}

	// /{serviceid}: the service with its child services (none for a single service)
	static String packageInfo(HttpExchange ex, String[] a) {
		JsonObject s = Home.byId("services", Home.toInt(arg(a, 0)));
		if (s == null) {
			return fail("套餐不存在");
		}
		JsonObject o = new JsonObject();
		o.add("id", s.get("id"));
		o.add("price", s.get("price"));
		o.add("name", s.get("name"));
		o.add("number", s.get("number"));
		o.add("children", s.has("children") ? s.get("children") : new JsonArray());
		return ok(o);
	}

	/** The customer in the path when it is the session's customer, else null. */
	static JsonObject customer(HttpExchange ex, String id) {
		Integer session = sessionCustomer(ex);
		return session != null && session == Home.toInt(id) ? state().accountById(session) : null;
	}

	/** A new order row of the customer for the service, filled from a booking or dispatch request. */
	static JsonObject newOrder(JsonObject customer, JsonObject service, JsonObject p, int pushorder) {
		JsonObject o = new JsonObject();
		int id = state().nextId("orders");
		long now = System.currentTimeMillis();
		o.addProperty("id", id);
		o.addProperty("ordernum", (pushorder == 1 ? "PO" : "OD") + Orders.format("yyyyMMdd").format(new Date(now))
				+ String.format("%04d", id));
		o.addProperty("customerid", num(customer, "id"));
		o.addProperty("customername", str(customer, "name"));
		o.addProperty("phone", str(p, "phone"));
		o.addProperty("pushorder", pushorder);
		o.addProperty("pushtype", num(p, "pushtype"));
		o.addProperty("orderstate", WAITING);
		o.addProperty("servicename", str(service, "name"));
		o.addProperty("ssid", num(service, "id"));
		o.addProperty("ispackage", num(service, "ispackage"));
		o.addProperty("completedays", num(service, "completedays"));
		o.addProperty("currentservicepic", str(service, "pic"));
		int people = num(p, "orderperperson");
		o.addProperty("ordermoney", num(service, "price"));
		o.addProperty("orderperperson", people);
		o.addProperty("servicecount", num(service, "ispackage") == 1 ? num(service, "number") : 1);
		o.addProperty("couponsign", (String) null);
		o.addProperty("couponmoney", 0);
		o.addProperty("totalmoney", num(service, "price") * (num(service, "ispackage") == 1 ? 1 : people));
		o.addProperty("address", str(p, "address"));
		o.addProperty("addressinfo", str(p, "addressinfo"));
		o.addProperty("city", str(p, "city"));
		o.addProperty("latitude", dbl(p, "latitude"));
		o.addProperty("longitude", dbl(p, "longitude"));
		o.addProperty("createtime", format(now));
		o.addProperty("advancetime", format(p.get("advancetime").getAsLong()));
		o.addProperty("memo", str(p, "memo"));
		o.addProperty("during", num(service, "during"));
		o.addProperty("consultantid", 0);
		return o;
	}

	/** Spends the customer's unused coupon named sign on the order (when it has one), and stores the order. */
	static void place(JsonObject order, String sign) {
		for (JsonObject c : Home.rows("coupons", "customerid", num(order, "customerid"))) {
			if (!empty(sign) && sign.equals(str(c, "couponsign")) && num(c, "usestate") == 0) {
				c.addProperty("usestate", 1);
				order.addProperty("couponsign", sign);
				order.addProperty("couponmoney", num(c, "price"));
				order.addProperty("totalmoney", num(order, "totalmoney") - num(c, "price"));
			}
		}
		state().list("orders").add(order);
	}

	static void assign(JsonObject order, JsonObject consultant) {
		order.addProperty("consultantid", num(consultant, "id"));
		order.addProperty("consultantname", str(consultant, "username"));
		order.addProperty("consultantphoto", str(consultant, "photo"));
		order.addProperty("consultantscore", dbl(consultant, "score"));
	}

	/** Why the request can't be booked, or null: the service, the number of people and the time. */
	static String refusal(JsonObject service, JsonObject p) {
		if (service == null || num(service, "showstate") != 1) {
			return "该服务已下架";
		}
		int people = num(p, "orderperperson");
		if (people < num(service, "minnum") || people > num(service, "maxnum")) {
			return "预约人数" + num(service, "minnum") + "人起订，最多" + num(service, "maxnum") + "人";
		}
		if (!p.has("advancetime") || p.get("advancetime").getAsLong() < System.currentTimeMillis() + 60 * 60 * 1000L) {
			return "该预约时间已失效，请重新选择";
		}
		return null;
	}

	// /{customerid}, SumbitGoods: books the consultant at the time; the new order (unpaid) answers with its number
	static String submit(HttpExchange ex, String[] a) throws Exception {
		JsonObject customer = customer(ex, arg(a, 0));
		if (customer == null) {
			return fail("请先登录");
		}
		JsonObject p = body(ex);
		JsonObject service = Home.byId("services", num(p, "ssid"));
		JsonObject consultant = Home.byId("consultants", num(p, "consultantid"));
		String refused = refusal(service, p);
		if (refused != null) {
			return fail(refused);
		}
		if (consultant == null || !offers(consultant, num(service, "id"))) {
			return fail("该预健师不提供此服务");
		}
		long start = p.get("advancetime").getAsLong();
		if (!freeAt(num(consultant, "id"), start, start + num(service, "during") * 60 * 1000L)) {
			return fail("该时间预健师已有预约，请重新选择");
		}
		JsonObject order = newOrder(customer, service, p, 0);
		order.addProperty("pushtype", 1);
		assign(order, consultant);
		place(order, str(p, "couponsign"));
		return ok("提交成功", str(order, "ordernum"));
	}

	/** The consultants who would take the dispatch order: the one named, or those offering the service as asked. */
	static List<JsonObject> takers(JsonObject order) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		long start = parse(str(order, "advancetime"));
		for (JsonObject c : all("consultants")) {
			boolean named = num(order, "designated") > 0;
			boolean fits = named ? num(c, "id") == num(order, "designated")
					: offers(c, num(order, "ssid"))
							&& (num(order, "consultantgender") == 2 || num(c, "gender") == num(order, "consultantgender"))
							&& (num(order, "levelkey") == 0 || num(c, "level") == num(order, "levelkey"))
							&& (empty(str(order, "orgkey")) || str(order, "orgkey").equals(str(c, "orgid")))
							&& (dbl(order, "latitude") == 0 || km(dbl(order, "latitude"), dbl(order, "longitude"),
									dbl(c, "latitude"), dbl(c, "longitude")) <= NEAR_KM);
			if (fits && freeAt(num(c, "id"), start, start + num(order, "during") * 60 * 1000L)) {
				found.add(c);
			}
		}
		return found;
	}

	// /{customerid}, PushorderParam: a dispatch order, waiting for a consultant
	static String release(HttpExchange ex, String[] a) throws Exception {
		JsonObject customer = customer(ex, arg(a, 0));
		if (customer == null) {
			return fail("请先登录");
		}
		JsonObject p = body(ex);
		JsonObject service = Home.byId("services", num(p, "ssid"));
		String refused = refusal(service, p);
		if (refused != null) {
			return fail(refused);
		}
		JsonObject order = newOrder(customer, service, p, 1);
		order.addProperty("designated", num(p, "consultantid"));
		order.addProperty("consultantgender", num(p, "gender"));
		order.addProperty("levelkey", num(p, "levelkey"));
		order.addProperty("consultantlevel", String.valueOf(num(p, "levelkey")));
		order.addProperty("canbargaining", num(p, "canbargaining"));
		order.addProperty("otherservicetimeperiod", num(p, "otherservicetimeperiod"));
		order.addProperty("orgkey", str(p, "orgkey"));
		String tpname = "";
		for (JsonObject t : all("thirdparties")) {
			if (String.valueOf(str(t, "psid")).equals(str(p, "orgkey"))) {
				tpname = str(t, "pname");
			}
		}
		order.addProperty("tpname", tpname);
		order.addProperty("polled", 0);
		List<JsonObject> takers = takers(order);
		if (takers.isEmpty()) {
			return fail("附近暂无可接单的预健师");
		}
		order.addProperty("pushCount", takers.size());
		place(order, str(p, "couponsign"));
		return ok("发单成功", str(order, "ordernum"));
	}

	// SELECT_PAGE/{customerid}: stands in for the consultants' side. A waiting dispatch order that an
	// earlier poll has already shown waiting is taken by the first consultant who fits it (by id); then
	// Home answers with the customer's latest dispatch order.
	static String pollPushOrder(HttpExchange ex, String[] a) {
		for (JsonObject o : Home.rows("orders", "customerid", Home.toInt(arg(a, 0)))) {
			if (num(o, "pushorder") == 1 && num(o, "orderstate") == WAITING) {
				List<JsonObject> takers = takers(o);
				if (num(o, "polled") == 1 && !takers.isEmpty()) {
					assign(o, takers.get(0));
					o.addProperty("orderstate", ACCEPTED);
				}
				o.addProperty("polled", 1);
			}
		}
		return Home.pushOrderState(ex, a);
	}

	static JsonObject ownOrder(HttpExchange ex, String ordernum) {
		Integer cid = sessionCustomer(ex);
		for (JsonElement e : state().list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (ordernum.equals(str(o, "ordernum")) && cid != null && num(o, "customerid") == cid) {
				return o;
			}
		}
		return null;
	}

	// /{ordernum}: cancels a dispatch order not yet paid (waiting or accepted)
	static String cancelPushOrder(HttpExchange ex, String[] a) {
		JsonObject o = ownOrder(ex, arg(a, 0));
		if (o == null || num(o, "pushorder") != 1) {
			return fail("订单不存在");
		}
		if (num(o, "orderstate") != WAITING && num(o, "orderstate") != ACCEPTED) {
			return fail("订单已无法取消");
		}
		o.addProperty("orderstate", CANCELLED);
		return ok("订单已取消", null);
	}

	/** "yyyy-MM-dd HH:mm..." as "yyyy-MM-dd'T'HH:mm:ssZ", as some screens read times. */
	static String iso(String time) {
		long t = parse(time);
		return t == 0 ? time : Orders.format("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(t));
	}

	// /{ordernum}: the order with its consultant and service, times as ISO text
	static String orderInfo(HttpExchange ex, String[] a) {
		JsonObject o = ownOrder(ex, arg(a, 0));
		if (o == null) {
			return fail("订单不存在");
		}
		JsonObject c = Home.byId("consultants", num(o, "consultantid"));
		JsonObject s = Home.byId("services", num(o, "ssid"));
		JsonObject d = new JsonObject();
		for (String k : new String[] { "id", "ispackage", "memo", "ordernum", "currentservicepic", "consultantid", "address",
				"createtime", "phone", "ssid", "canbargaining", "ordermoney", "consultantname", "consultantphoto" }) {
			d.add(k, o.get(k));
		}
		d.addProperty("coupon", num(o, "couponmoney"));
		d.addProperty("ssname", str(o, "servicename"));
		d.addProperty("ssduring", num(o, "during"));
		d.addProperty("advancetime", iso(str(o, "advancetime")));
		d.addProperty("currentservicetime", iso(str(o, "advancetime")));
		d.add("ordercount", Orders.listed(o).get("ordercount"));
		if (c != null) {
			d.addProperty("professional", str(c, "professional"));
			d.addProperty("consultantscore", dbl(c, "score"));
		}
		if (s != null && s.has("children")) {
			d.add("currentservicename", s.getAsJsonArray("children").get(0).getAsJsonObject().get("childname"));
		}
		return ok(d);
	}

	static JsonObject org(String psid) {
		for (JsonObject t : all("thirdparties")) {
			if (psid.equals(str(t, "psid"))) {
				return t;
			}
		}
		return null;
	}

	// /{cityid}[/{page}/{size}]: the city's organisations, or a page of them when one is asked for
	static String orgs(HttpExchange ex, String[] a) {
		JsonArray out = new JsonArray();
		List<JsonObject> found = Home.rows("thirdparties", "pscid", Home.toInt(arg(a, 0)));
		for (JsonObject t : a.length < 3 ? found : page(found, arg(a, 1), arg(a, 2))) {
			JsonObject o = t.deepCopy();
			o.remove("servicegroups");
			o.remove("banners");
			out.add(o);
		}
		return ok(out);
	}

	// /{psid}: the organisation's service groups with their services
	static String orgServices(HttpExchange ex, String[] a) {
		JsonObject t = org(arg(a, 0));
		if (t == null) {
			return fail("机构不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonElement g : t.getAsJsonArray("servicegroups")) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			JsonArray services = new JsonArray();
			for (JsonElement id : group.getAsJsonArray("serviceids")) {
				JsonObject s = Home.byId("services", id.getAsInt());
				if (s != null && num(s, "showstate") == 1) {
					services.add(s);
				}
			}
			group.remove("serviceids");
			group.add("servicelist", services);
			out.add(group);
		}
		return ok(out);
	}

	// /{psid}: the organisation's banners
	static String orgBanners(HttpExchange ex, String[] a) {
		JsonObject t = org(arg(a, 0));
		if (t == null) {
			return fail("机构不存在");
		}
		JsonArray out = new JsonArray();
		int n = 0;
		for (JsonElement b : t.getAsJsonArray("banners")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", ++n);
			o.addProperty("tpsid", str(t, "psid"));
			o.addProperty("state", 1);
			o.add("bannerurl", b);
			out.add(o);
		}
		return ok(out);
	}

	// /{psid}/{page}/{size}: reviews of the organisation's consultants, newest first
	static String orgReviews(HttpExchange ex, String[] a) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject r : all("assesses")) {
			if (arg(a, 0).equals(str(r, "orgid"))) {
				JsonObject o = r.deepCopy();
				JsonObject c = Home.byId("consultants", num(r, "consultantid"));
				if (c != null) {
					o.addProperty("consultantname", str(c, "username"));
					o.addProperty("consultantphoto", str(c, "photo"));
					o.addProperty("consultantscore", dbl(c, "score"));
				}
				found.add(o);
			}
		}
		return ok(page(newestFirst(found), arg(a, 1), arg(a, 2)));
	}

	// /{psid}/{serviceid}/{starttime}/{selecttype}/{page}/{size}: the organisation's consultants who offer the
	// service and are free then; selecttype 0 (random match) gives the one with fewest orders served
	static String orgPeople(HttpExchange ex, String[] a) {
		int serviceid = Home.toInt(arg(a, 1));
		long start = toLong(arg(a, 2));
		JsonObject service = Home.byId("services", serviceid);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : all("consultants")) {
			if (arg(a, 0).equals(str(c, "orgid")) && offers(c, serviceid) && service != null
					&& freeAt(num(c, "id"), start, start + num(service, "during") * 60 * 1000L)) {
				JsonObject o = consultant(c, serviceid);
				o.add("scid", c.get("cityid"));
				found.add(o);
			}
		}
		if (Home.toInt(arg(a, 3)) == 0 && found.size() > 1) {
			found.sort((x, y) -> num(x, "ordercount") - num(y, "ordercount"));
			found = found.subList(0, 1);
		}
		return ok(page(found, arg(a, 4), arg(a, 5)));
	}

	static String html(HttpExchange ex, String title, String body) throws Exception {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		return null;
	}

	// /{serviceid}.do: the service's description page
	static String servicePage(HttpExchange ex, String[] a) throws Exception {
		JsonObject s = Home.byId("services", Home.toInt(arg(a, 0).replace(".do", "")));
		if (s == null) {
			return file(ex, "none.html", null);
		}
		return html(ex, str(s, "name"), "<img src=\"" + str(s, "pic") + "\"><p>" + str(s, "descs") + "</p><p>" + str(s, "pricedesc")
				+ "</p>");
	}

	// /{bannerid}.do: the banner's advert page
	static String advertPage(HttpExchange ex, String[] a) throws Exception {
		JsonObject b = Home.byId("banners", Home.toInt(arg(a, 0).replace(".do", "")));
		if (b == null) {
			return file(ex, "none.html", null);
		}
		return html(ex, empty(str(b, "title")) ? "活动详情" : str(b, "title"), "<img src=\"" + str(b, "pic") + "\">");
	}
}
