// The replacement server's routes for lessons and classrooms: live and recorded lesson packages, their
// orders, invite codes and favourites, knowledge articles, classrooms, the group chats on the IM host, chat
// file uploads on the file host, and the live-video platform's webinar watch call with its slides.
package stubserver;

import static stubserver.StubServer.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Lessons {

	/** Order states of lessonorders. */
	static final int UNPAID = 0, PAID = 1, CANCELLED = 2;
	/** The page a chat sync without a message id answers with. */
	static final int CHAT_PAGE = 20;

	static void register() {
		// lesson packages and their lessons (main host)
		route("GET", "/columbus/api/lesson/live/product", SESSION, (ex, a) -> packages(1, arg(a, 1), arg(a, 2), arg(a, 3))); // GET_CLASSROOM2
		route("GET", "/columbus/api/lesson/vod/product", SESSION, (ex, a) -> packages(2, null, arg(a, 1), arg(a, 2))); // GET_CLASSROOM3
		route("POST", "/columbus/api/lesson/live/product/some", SESSION, (ex, a) -> somePackages(ex, a, 1)); // GET_CLASSROOM_GOODS2
		route("POST", "/columbus/api/lesson/vod/product/some", SESSION, (ex, a) -> somePackages(ex, a, 2)); // GET_DIANBO_GOODS2
		route("GET", "/columbus/api/lesson/live/product/package", SESSION, Lessons::onePackage); // GET_LESSON_PACKAGE
		route("GET", "/columbus/api/lesson/live/product/packageDetail/info", SESSION, Lessons::lessonInfo); // ZHIBO_DETAIL_ZHUANGTAI
		route("GET", "/columbus/api/consultant/intro", SESSION, Lessons::consultant); // QUERY_SERVICE
		route("GET", "/lesson/share", OPEN, Lessons::sharePage); // the lessons' urlShare
		// orders, payment and ownership
		route("GET", "/columbus/api/lesson/live/order/valid", LOGIN, (ex, a) -> validOrders(ex, a, 1)); // GET_CLASSROOM_GOODS
		route("GET", "/columbus/api/lesson/vod/order/valid", LOGIN, (ex, a) -> validOrders(ex, a, 2)); // GET_DIANBO_GOODS
		route("POST", "/columbus/api/lesson/live/order/place", LOGIN, (ex, a) -> placeOrder(ex, 1)); // SUBMIT_ZHIBO_GOODS
		route("POST", "/columbus/api/lesson/vod/order/place", LOGIN, (ex, a) -> placeOrder(ex, 2)); // SUBMIT_DIANBO_GOODS
		route("POST", "/columbus/api/lesson/live/order/prepay", LOGIN, Lessons::prepay); // SUBMIT_ORDER_INFO2
		route("POST", "/columbus/api/lesson/vod/order/prepay", LOGIN, Lessons::prepay); // SUBMIT_ORDER_INFO3
		route("POST", "/columbus/api/lesson/live/order/wxUnifiedorder", LOGIN, Lessons::wechatOrder); // WEIXINZHIFU3
		route("GET", "/columbus/api/lesson/live/order/payover", LOGIN, Lessons::payover); // PAY_SUCCESS3
		route("GET", "/columbus/api/lesson/vod/order/payover", LOGIN, Lessons::payover); // PAY_SUCCESS4
		route("GET", "/columbus/api/lesson/live/order/cancel", LOGIN, Lessons::cancelOrder); // CANCEL_GOODS
		route("GET", "/columbus/api/lesson/live/product/canwatch", LOGIN, Lessons::canWatch); // ZHIBO_YAOQINGMA_ZHUANGTAI
		route("GET", "/columbus/api/lesson/live/invitecode/consume", LOGIN, Lessons::consumeCode); // ZHIBO_YAOQINGMA
		// following packages
		route("GET", "/columbus/api/lesson/live/favorite/isfav", LOGIN, (ex, a) -> isFollowed(ex, a, "live"));
		route("GET", "/columbus/api/lesson/live/favorite/cancel", LOGIN, (ex, a) -> follow(ex, a, "live", false));
		route("GET", "/columbus/api/lesson/live/favorite/list", LOGIN, (ex, a) -> followed(ex, a, "live"));
		route("GET", "/columbus/api/lesson/live/favorite", LOGIN, (ex, a) -> follow(ex, a, "live", true));
		route("GET", "/columbus/api/lesson/vod/favorite/isfav", LOGIN, (ex, a) -> isFollowed(ex, a, "vod"));
		route("GET", "/columbus/api/lesson/vod/favorite/cancel", LOGIN, (ex, a) -> follow(ex, a, "vod", false));
		route("GET", "/columbus/api/lesson/vod/favorite/list", LOGIN, (ex, a) -> followed(ex, a, "vod"));
		route("GET", "/columbus/api/lesson/vod/favorite", LOGIN, (ex, a) -> follow(ex, a, "vod", true));
		// watching: view and share statistics, the watch account for the webinar platform
		route("POST", "/columbus/api/lesson/live/statistics/view", LOGIN, (ex, a) -> statistic(ex, "lessonviews", 1));
		route("POST", "/columbus/api/lesson/vod/statistics/view", LOGIN, (ex, a) -> statistic(ex, "lessonviews", 2));
		route("POST", "/columbus/api/lesson/live/statistics/share", LOGIN, (ex, a) -> statistic(ex, "lessonshares", 1));
		route("POST", "/columbus/api/lesson/vod/statistics/share", LOGIN, (ex, a) -> statistic(ex, "lessonshares", 2));
		route("GET", "/columbus/api/lesson/live/pelvador/visit/prepare", LOGIN, (ex, a) -> prepare(ex, toInt(arg(a, 0)), toInt(arg(a, 1)), 1));
		route("POST", "/columbus/api/lesson/live/pelvador/visit/prepare", LOGIN, (ex, a) -> prepare(ex, 1));
		route("POST", "/columbus/api/lesson/vod/pelvador/visit/prepare", LOGIN, (ex, a) -> prepare(ex, 2));
		// the live-video platform
		route("POST", "/sdk/v1/webinar/watch", OPEN, Lessons::watch);
		WebinarChannel.start(); // its message channel, and the presenter's page turns
		route("GET", "/docs", OPEN, Lessons::slide);
		// knowledge articles and their favourites (lesson host)
		route("GET", "/api/knowledge/article/list", SESSION, (ex, a) -> ok(page(state().list("articles"), arg(a, 0), arg(a, 1))));
		route("GET", "/api/knowledge/article/favorite/isfav", LOGIN, Lessons::isFavourite);
		route("GET", "/api/knowledge/article/favorite/cancel", LOGIN, (ex, a) -> favourite(ex, a, false));
		route("GET", "/api/knowledge/article/favorite/list", LOGIN, (ex, a) -> favourites(ex, a, "articles"));
		route("GET", "/api/knowledge/article/favorite", LOGIN, (ex, a) -> favourite(ex, a, true));
		// classrooms
		route("GET", "/api/classroom/customer/classroom", SESSION, Lessons::classrooms);
		route("GET", "/api/classroom/customer/myclassroom/jkwk", LOGIN, (ex, a) -> favourites(ex, a, "classrooms"));
		route("GET", "/api/classroom/customer/isjoined", LOGIN, Lessons::isJoined);
		route("POST", "/api/classroom/customer/join", LOGIN, Lessons::join);
		route("GET", "/api/classroom/customer/online", LOGIN, (ex, a) -> online(ex, a, 1));
		route("GET", "/api/classroom/customer/outline", LOGIN, (ex, a) -> online(ex, a, 0));
		route("GET", "/api/classroom/customer/quit", LOGIN, Lessons::quit);
		route("GET", "/api/classroom/customer/smallclass", SESSION, Lessons::smallclasses);
		// group chats' files (file host); the AV signature and the group chats themselves are Live's
		route("POST", "/filetransfer/ims/material/add", LOGIN, Lessons::addFile);
	}

	static int toInt(String s) {
		return Home.toInt(s);
	}

	/** Rows p (from 1) of size s of list. */
	static List<JsonObject> page(Iterable<?> list, String p, String s) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Object e : list) {
			all.add(((JsonElement) e).getAsJsonObject());
		}
		int size = Math.max(1, toInt(s));
		int from = Math.max(0, (toInt(p) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** The session's customer when it is cust (a path or body value), else null. */
	static Integer me(HttpExchange ex, int cust) {
		Integer id = sessionCustomer(ex);
		return id != null && id == cust ? id : null;
	}

	// ---- packages and lessons ----

	/** [package, lesson] of the lesson with this id, or null. */
	static JsonObject[] lesson(int id) {
		for (JsonElement p : state().list("lessonpackages")) {
			for (JsonElement l : p.getAsJsonObject().getAsJsonArray("packageDetails")) {
				if (num(l.getAsJsonObject(), "id") == id) {
					return new JsonObject[] { p.getAsJsonObject(), l.getAsJsonObject() };
				}
			}
		}
		return null;
	}

	/** Package type: 1 live, 2 recorded. */
	static int kind(JsonObject[] lesson) {
		return num(lesson[0], "type");
	}

	// /{client}/{liveState}/{page}/{size} for live packages (upcoming 0, live 1), /{client}/{page}/{size} for recorded
	static String packages(int type, String liveState, String p, String s) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : Home.rows("lessonpackages", "type", type)) {
			if (liveState == null || num(o, "liveState") == toInt(liveState)) {
				found.add(o);
			}
		}
		return ok(page(toArray(found), p, s));
	}

	static JsonArray toArray(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}

	// [/{page}/{size}], body MyIds {ids}: the packages of that type with those ids, or a page of them when one is asked for
	static String somePackages(HttpExchange ex, String[] a, int type) throws Exception {
		JsonObject body = body(ex);
		JsonArray ids = body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : Home.rows("lessonpackages", "type", type)) {
			if (ids.contains(o.get("id"))) {
				found.add(o);
			}
		}
		return ok(a.length < 2 ? found : page(found, arg(a, 0), arg(a, 1)));
	}

	// /{packageid}
	static String onePackage(HttpExchange ex, String[] a) {
		JsonObject p = Home.byId("lessonpackages", toInt(arg(a, 0)));
		return p == null ? fail("课程包不存在") : ok(p);
	}

	// /{lessonid}: the lesson as it is now (its live state)
	static String lessonInfo(HttpExchange ex, String[] a) {
		JsonObject[] l = lesson(toInt(arg(a, 0)));
		return l == null ? fail("课程不存在") : ok(l[1]);
	}

	// /{consultantid}
	static String consultant(HttpExchange ex, String[] a) {
		JsonObject c = Home.byId("consultants", toInt(arg(a, 0)));
		return c == null ? fail("服务人员不存在") : ok(c);
	}

	// /{lessonid}: a plain page for the lesson's share link
	static String sharePage(HttpExchange ex, String[] a) throws Exception {
		JsonObject[] l = lesson(toInt(arg(a, 0)));
		if (l == null) {
			return file(ex, "x.html", null);
		}
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + str(l[1], "title") + "</title></head>\n<body><h3>"
				+ str(l[1], "title") + "</h3><p>" + str(l[1], "panelName") + "：" + str(l[1], "description") + "</p></body></html>\n";
		return file(ex, "lesson.html", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- orders ----

	/** The customer's orders of that kind that count: paid, and within their dates when bought by days (buyType 2). */
	static List<JsonObject> valid(int cust, int type) {
		long now = System.currentTimeMillis();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : Home.rows("lessonorders", "customer_id", cust)) {
			JsonObject[] l = lesson(num(o, "detail_id"));
			if (l != null && kind(l) == type && num(o, "orderState") == PAID
					&& (num(o, "buyType") != 2 || o.get("endTime").getAsLong() > now)) {
				found.add(o);
			}
		}
		return found;
	}

	// /{customerid}
	static String validOrders(HttpExchange ex, String[] a, int type) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		return cust == null ? fail("用户信息错误") : ok(valid(cust, type));
	}

	/** Whether the customer may watch the lesson: free, a valid order, or (live) an invite code used for it. */
	static boolean owns(int cust, JsonObject[] l) {
		if (num(l[1], "isFree") == 1) {
			return true;
		}
		for (JsonObject o : valid(cust, kind(l))) {
			if (num(o, "detail_id") == num(l[1], "id")) {
				return true;
			}
		}
		return usedCode(cust, num(l[1], "id")) != null;
	}

	static JsonObject order(String ordernum) {
		for (JsonElement e : state().list("lessonorders")) {
			if (e.getAsJsonObject().get("ordernum").getAsString().equals(ordernum)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// body ZhiBoParam {detail_id, package_id, customer_id, buyType (1 once/live, 2 by days), timeDuration, buybulk}
	static String placeOrder(HttpExchange ex, int type) throws Exception {
		JsonObject body = body(ex);
		Integer cust = me(ex, num(body, "customer_id"));
		JsonObject[] l = lesson(num(body, "detail_id"));
		if (cust == null) {
			return fail("用户信息错误");
		}
		if (l == null || kind(l) != type || num(l[1], "package_id") != num(body, "package_id")) {
			return fail("课程不存在");
		}
		if (num(l[1], "isFree") == 1) {
			return fail("免费课程无需购买");
		}
		if (owns(cust, l)) {
			return fail("您已购买该课程");
		}
		int buyType = num(body, "buyType");
		int days = num(body, "timeDuration");
		int price;
		if (type == 1 && buyType == 1) {
			price = num(l[1], "livePrice");
		} else if (type == 2 && buyType == 1) {
			price = num(l[1], "perPrice");
		} else if (type == 2 && buyType == 2 && days > 0) {
			price = (int) Math.round(Double.parseDouble(str(l[1], "dayPrice")) * days);
		} else {
			return fail("购买方式错误");
		}
		long now = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		o.addProperty("id", state().nextId("lessonorders"));
		o.addProperty("ordernum", (type == 1 ? "LV" : "VD") + now + o.get("id").getAsInt());
		o.addProperty("customer_id", cust);
		o.addProperty("detail_id", num(l[1], "id"));
		o.addProperty("package_id", num(l[0], "id"));
		o.addProperty("consultant_id", num(l[1], "consultant_id"));
		o.addProperty("buyType", buyType);
		o.addProperty("timeDuration", days);
		o.addProperty("buybulk", 1);
		o.addProperty("price", price);
		o.addProperty("totalPrice", price);
		o.addProperty("orderState", UNPAID);
		o.addProperty("ordertime", now);
		o.addProperty("beginTime", 0L);
		o.addProperty("endTime", 0L);
		o.addProperty("content", str(l[1], "title"));
		state().list("lessonorders").add(o);
		return ok(o);
	}

	/** The customer's unpaid order with this number, or null. */
	static JsonObject unpaid(HttpExchange ex, String ordernum) {
		JsonObject o = ordernum == null ? null : order(ordernum);
		Integer cust = sessionCustomer(ex);
		return o != null && cust != null && num(o, "customer_id") == cust && num(o, "orderState") == UNPAID ? o : null;
	}

	// body OrderInfo {ordernum, customerid, paypassword, paymode [{paytype 2 wallet | 3 WeChat, paymoney}]}
	static String prepay(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject o = unpaid(ex, str(body, "ordernum"));
		JsonArray modes = body.has("paymode") && body.get("paymode").isJsonArray() ? body.getAsJsonArray("paymode") : new JsonArray();
		if (o == null || me(ex, num(body, "customerid")) == null) {
			return fail("订单不存在或已支付");
		}
		if (modes.size() != 1 || num(modes.get(0).getAsJsonObject(), "paymoney") != num(o, "price")) {
			return fail("支付金额错误");
		}
		int paytype = num(modes.get(0).getAsJsonObject(), "paytype");
		if (paytype == 3) {
			o.addProperty("paytype", paytype);
			return ok("请完成微信支付", null);
		}
		if (paytype != 2) {
			return fail("不支持的支付方式");
		}
		// the wallet (the orders area's "wallets": customerid, paypwd, master, deputy) pays at once, gift money first
		JsonObject wallet = null;
		for (JsonObject w : Home.rows("wallets", "customerid", num(o, "customer_id"))) {
			wallet = w;
		}
		if (wallet == null || empty(str(wallet, "paypwd"))) {
			return fail("请先设置支付密码");
		}
		if (!str(wallet, "paypwd").equals(str(body, "paypassword"))) {
			return fail("支付密码错误");
		}
		int price = num(o, "price");
		if (num(wallet, "master") + num(wallet, "deputy") < price) {
			return fail("钱包余额不足");
		}
		int fromDeputy = Math.min(price, num(wallet, "deputy"));
		wallet.addProperty("deputy", num(wallet, "deputy") - fromDeputy);
		wallet.addProperty("master", num(wallet, "master") - (price - fromDeputy));
		o.addProperty("paytype", paytype);
		paid(o);
		Orders.record(num(o, "customer_id"), "订单" + str(o, "ordernum") + "支付 -" + price + "元");
		return ok("支付成功", null);
	}

	static void paid(JsonObject o) {
		o.addProperty("orderState", PAID);
		if (num(o, "buyType") == 2) {
			long now = System.currentTimeMillis();
			o.addProperty("beginTime", now);
			o.addProperty("endTime", now + num(o, "timeDuration") * 86400000L);
		}
	}

	// body WeiXinParam {out_trade_no, total_fee (fen), spbill_create_ip}: WeChat's unified order for a lesson order
	static String wechatOrder(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject o = unpaid(ex, str(body, "out_trade_no"));
		if (o == null || num(o, "paytype") != 3) {
			return fail("订单不存在或已支付");
		}
		if (num(body, "total_fee") != num(o, "price") * 100) {
			return fail("支付金额错误");
		}
		String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
		o.addProperty("prepayid", prepayid);
		JsonObject d = new JsonObject();
		d.addProperty("appid", "YOUR_WECHAT_APP_ID");
		d.addProperty("partnerid", "1230000109");
		d.addProperty("prepayid", prepayid);
		d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// In this stub the sign is the uppercase MD5 of prepayid and noncestr only, unlike WeChat
		// Pay, whose app-payment sign is the uppercase MD5 of all the sent fields, sorted by name
		// and joined as key=value pairs, with the merchant's API key appended.
		d.addProperty("sign", md5(prepayid + d.get("noncestr").getAsString()).toUpperCase());
		return ok(d);
	}

	// /{ordernum}: WeChat reported the order paid (only after a unified order was made)
	static String payover(HttpExchange ex, String[] a) {
		JsonObject o = unpaid(ex, arg(a, 0));
		if (o == null || !o.has("prepayid")) {
			return fail("订单不存在或未支付");
		}
		paid(o);
		return ok("支付成功", null);
	}

	// /{customerid}/{ordernum}/{orderid}: unsubscribe a paid live lesson before it starts
	static String cancelOrder(HttpExchange ex, String[] a) {
		JsonObject o = order(arg(a, 1));
		Integer cust = me(ex, toInt(arg(a, 0)));
		if (cust == null || o == null || num(o, "id") != toInt(arg(a, 2)) || num(o, "customer_id") != cust
				|| num(o, "orderState") != PAID) {
			return fail("订单不存在");
		}
		JsonObject[] l = lesson(num(o, "detail_id"));
		if (l == null || kind(l) != 1 || num(l[1], "liveState") != 0) {
			return fail("直播已开始，不能退订");
		}
		o.addProperty("orderState", CANCELLED);
		return ok("退订成功", null);
	}

	// ---- invite codes ----

	static JsonObject usedCode(int cust, int lessonid) {
		long now = System.currentTimeMillis();
		for (JsonObject c : Home.rows("invitecodes", "customer_id", cust)) {
			if (num(c, "detail_id") == lessonid && c.get("expireTime").getAsLong() > now) {
				return c;
			}
		}
		return null;
	}

	// /{customerid}/{lessonid}: 1 when the customer unlocked the lesson with a code still good
	static String canWatch(HttpExchange ex, String[] a) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		return cust == null ? fail("用户信息错误") : ok(usedCode(cust, toInt(arg(a, 1))) != null ? 1 : 0);
	}

	// /{customerid}/{lessonid}/{code}
	static String consumeCode(HttpExchange ex, String[] a) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		if (cust == null) {
			return fail("用户信息错误");
		}
		for (JsonElement e : state().list("invitecodes")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "code").equalsIgnoreCase(arg(a, 2)) && num(c, "detail_id") == toInt(arg(a, 1))) {
				if (c.get("expireTime").getAsLong() <= System.currentTimeMillis()) {
					return fail("邀请码已过期");
				}
				if (num(c, "customer_id") != 0 && num(c, "customer_id") != cust) {
					return fail("邀请码已被使用");
				}
				c.addProperty("customer_id", cust);
				return ok("邀请码验证成功", null);
			}
		}
		return fail("邀请码错误");
	}

	// ---- following lesson packages ----

	static JsonObject followRow(int cust, String kind, int packageid) {
		for (JsonObject f : Home.rows("lessonfavorites", "customerid", cust)) {
			if (kind.equals(str(f, "kind")) && num(f, "packageid") == packageid) {
				return f;
			}
		}
		return null;
	}

	// /{customerid}/{packageid}
	static String isFollowed(HttpExchange ex, String[] a, String kind) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		return cust == null ? fail("用户信息错误") : ok(followRow(cust, kind, toInt(arg(a, 1))) != null ? 1 : 0);
	}

	// /{customerid}/{packageid}
	static String follow(HttpExchange ex, String[] a, String kind, boolean on) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		JsonObject p = Home.byId("lessonpackages", toInt(arg(a, 1)));
		if (cust == null || p == null || num(p, "type") != (kind.equals("live") ? 1 : 2)) {
			return fail("课程不存在");
		}
		JsonObject f = followRow(cust, kind, num(p, "id"));
		if (on && f == null) {
			f = new JsonObject();
			f.addProperty("customerid", cust);
			f.addProperty("kind", kind);
			f.addProperty("packageid", num(p, "id"));
			state().list("lessonfavorites").add(f);
		} else if (!on && f != null) {
			state().list("lessonfavorites").remove(f);
		}
		return ok(on ? "收藏成功" : "取消收藏", null);
	}

	// live: /{customerid}/{client}/{liveState}/{page}/{size}, recorded: /{customerid}/{client}/{page}/{size}
	static String followed(HttpExchange ex, String[] a, String kind) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		if (cust == null) {
			return fail("用户信息错误");
		}
		boolean live = kind.equals("live");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list("lessonpackages")) {
			JsonObject p = e.getAsJsonObject();
			if (followRow(cust, kind, num(p, "id")) != null && (!live || num(p, "liveState") == toInt(arg(a, 2)))) {
				found.add(p);
			}
		}
		return ok(page(toArray(found), arg(a, live ? 3 : 2), arg(a, live ? 4 : 3)));
	}

	// ---- watching ----

	// body ShareLiveParam {detailId, customerId, client, longitude, latitude, city, ...}: a view or share of a lesson
	static String statistic(HttpExchange ex, String list, int type) throws Exception {
		JsonObject body = body(ex);
		JsonObject[] l = lesson(num(body, "detailId"));
		if (me(ex, num(body, "customerId")) == null || l == null || kind(l) != type) {
			return fail("课程不存在");
		}
		body.addProperty("time", System.currentTimeMillis());
		state().list(list).add(body);
		return ok(null);
	}

	static String prepare(HttpExchange ex, int type) throws Exception {
		JsonObject body = body(ex);
		return prepare(ex, num(body, "customerId"), num(body, "detailId"), type);
	}

	/** The platform account the customer watches the lesson's webinar with, when the customer may watch it. */
	static String prepare(HttpExchange ex, int cust, int lessonid, int type) {
		JsonObject[] l = lesson(lessonid);
		if (me(ex, cust) == null || l == null || kind(l) != type) {
			return fail("课程不存在");
		}
		if (!owns(cust, l)) {
			return fail("请先购买课程");
		}
		JsonObject w = Home.byId("webinars", toInt(str(l[1], "webinar_id")));
		JsonObject account = state().accountById(cust);
		JsonObject d = new JsonObject();
		d.addProperty("id", num(w, "id"));
		d.addProperty("pass", str(w, "pass"));
		d.addProperty("name", empty(str(account, "name")) ? "用户" + cust : str(account, "name"));
		d.addProperty("email", cust + "@app.example");
		return ok(d);
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static Map<String, String> form(HttpExchange ex) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return f;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String platform(String code, String msg, JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return json(o);
	}

	// The live-video platform's watch call, a signed form {id, app_key, app_secret_key, name, email, pass, api_name, sign}:
	// the webinar's stream (none while a live lesson is not on), its message channel with the viewer's token, its slide
	// host, document and page
	static String watch(HttpExchange ex, String[] a) throws Exception {
		Map<String, String> f = form(ex);
		String sign = md5("api_name" + f.get("api_name") + "app_key" + f.get("app_key") + "app_secret_key" + f.get("app_secret_key")
				+ "email" + f.get("email") + "id" + f.get("id") + "name" + f.get("name") + "pass" + f.get("pass"));
		if (empty(f.get("app_key")) || !"watch".equals(f.get("api_name")) || !sign.equals(f.get("sign"))) {
			return platform("10001", "签名错误", null);
		}
		JsonObject w = Home.byId("webinars", toInt(String.valueOf(f.get("id"))));
		if (w == null) {
			return platform("10002", "活动不存在", null);
		}
		if (!str(w, "pass").equals(f.get("pass"))) {
			return platform("10003", "密码错误", null);
		}
		JsonObject[] l = null;
		for (JsonElement p : state().list("lessonpackages")) {
			for (JsonElement e : p.getAsJsonObject().getAsJsonArray("packageDetails")) {
				if (String.valueOf(num(w, "id")).equals(str(e.getAsJsonObject(), "webinar_id"))) {
					l = new JsonObject[] { p.getAsJsonObject(), e.getAsJsonObject() };
				}
			}
		}
		// status 1 playing (a recorded lesson always), 2 not started, 3 ended
		int liveState = l == null ? 2 : num(l[1], "liveState");
		int status = l != null && kind(l) == 2 ? 1 : liveState == 1 ? 1 : liveState == 0 ? 2 : 3;
		JsonObject d = new JsonObject();
		d.addProperty("video", status == 1 ? str(w, "video") : "");
		d.addProperty("rtmp_video", "");
		d.addProperty("status", status);
		String[] channel = WebinarChannel.attend(w, f.get("email"));
		d.addProperty("msg_server", channel[0]);
		d.addProperty("msg_token", channel[1]);
		d.addProperty("host", str(w, "host"));
		d.addProperty("layout", num(w, "layout"));
		d.addProperty("doc", str(w, "doc"));
		d.addProperty("page", num(w, "page"));
		d.addProperty("docurl", str(w, "host") + "/" + str(w, "doc"));
		return platform("200", "success", d);
	}

	// /{doc}/{page}.jpg: a page of a webinar's slides
	static String slide(HttpExchange ex, String[] a) throws Exception {
		int n = toInt(arg(a, 1).replace(".jpg", ""));
		for (JsonElement e : state().list("webinars")) {
			JsonObject w = e.getAsJsonObject();
			if (arg(a, 0).equals(str(w, "doc")) && n >= 1 && n <= num(w, "pages")) {
				Path png = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")).toAbsolutePath().getParent()
						.resolve("www/images/slide" + n + ".png");
				return file(ex, "slide.png", Files.readAllBytes(png));
			}
		}
		return file(ex, "slide.png", null);
	}

	// ---- knowledge favourites, "articlefavorites" {id, customerid, articleid} (the app also follows
	// classrooms through them, by classroom id) ----

	static JsonObject favouriteRow(int cust, int id) {
		for (JsonObject f : Home.rows("articlefavorites", "customerid", cust)) {
			if (num(f, "articleid") == id) {
				return f;
			}
		}
		return null;
	}

	// /{customerid}/{id}
	static String isFavourite(HttpExchange ex, String[] a) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		return cust == null ? fail("用户信息错误") : ok(favouriteRow(cust, toInt(arg(a, 1))) != null ? 1 : 0);
	}

	// /{customerid}/{id}
	static String favourite(HttpExchange ex, String[] a, boolean on) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		int id = toInt(arg(a, 1));
		if (cust == null) {
			return fail("用户信息错误");
		}
		JsonObject f = favouriteRow(cust, id);
		if (on && f == null) {
			f = new JsonObject();
			f.addProperty("id", state().nextId("articlefavorites"));
			f.addProperty("customerid", cust);
			f.addProperty("articleid", id);
			state().list("articlefavorites").add(f);
		} else if (!on && f != null) {
			state().list("articlefavorites").remove(f);
		}
		return ok(on ? "收藏成功" : "取消收藏", null);
	}

	// /{customerid}/{page}/{size}: the favourites found in list (articles or classrooms)
	static String favourites(HttpExchange ex, String[] a, String list) {
		Integer cust = me(ex, toInt(arg(a, 0)));
		if (cust == null) {
			return fail("用户信息错误");
		}
		JsonArray found = new JsonArray();
		for (JsonElement e : state().list(list)) {
			if (favouriteRow(cust, num(e.getAsJsonObject(), "id")) != null) {
				found.add(list.equals("classrooms") ? classroom(e.getAsJsonObject()) : e);
			}
		}
		return ok(page(found, arg(a, 1), arg(a, 2)));
	}

	// ---- classrooms ----

	/** A classroom as the app sees it: its members online counted, its password left out. */
	static JsonObject classroom(JsonObject c) {
		JsonObject o = c.deepCopy();
		o.remove("secret");
		int online = 0;
		for (JsonObject m : Home.rows("classroommembers", "classroom_id", num(c, "id"))) {
			online += num(m, "online");
		}
		o.addProperty("onlinenumber", online);
		return o;
	}

	// /{status}/{page}/{size}
	static String classrooms(HttpExchange ex, String[] a) {
		JsonArray found = new JsonArray();
		for (JsonObject c : Home.rows("classrooms", "status", toInt(arg(a, 0)))) {
			found.add(classroom(c));
		}
		return ok(page(found, arg(a, 1), arg(a, 2)));
	}

	static JsonObject member(int classroom, int cust) {
		for (JsonObject m : Home.rows("classroommembers", "classroom_id", classroom)) {
			if (num(m, "customer_id") == cust) {
				return m;
			}
		}
		return null;
	}

	// /{classroomid}/{customerid}
	static String isJoined(HttpExchange ex, String[] a) {
		Integer cust = me(ex, toInt(arg(a, 1)));
		JsonObject c = Home.byId("classrooms", toInt(arg(a, 0)));
		if (cust == null || c == null) {
			return fail("课堂不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		o.addProperty("msg", "");
		o.addProperty("data", member(num(c, "id"), cust) != null ? 1 : 0);
		o.addProperty("success", true);
		return json(o);
	}

	// body JoinClass {classroom_id, customer_id, password}
	static String join(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		Integer cust = me(ex, num(body, "customer_id"));
		JsonObject c = Home.byId("classrooms", num(body, "classroom_id"));
		if (cust == null || c == null || num(c, "status") != 1) {
			return fail("课堂不存在");
		}
		if (member(num(c, "id"), cust) != null) {
			return ok("已加入课堂", null);
		}
		if (num(c, "password") == 1 && !String.valueOf(str(c, "secret")).equals(str(body, "password"))) {
			return fail("课堂密码错误");
		}
		if (Home.rows("classroommembers", "classroom_id", num(c, "id")).size() >= num(c, "capacity")) {
			return fail("课堂人数已满");
		}
		JsonObject m = new JsonObject();
		m.addProperty("classroom_id", num(c, "id"));
		m.addProperty("customer_id", cust);
		m.addProperty("online", 0);
		m.addProperty("jointime", System.currentTimeMillis());
		state().list("classroommembers").add(m);
		return ok("加入课堂成功", null);
	}

	// /{classroomid}/{customerid}: a member comes online (1) or goes offline (0)
	static String online(HttpExchange ex, String[] a, int on) {
		Integer cust = me(ex, toInt(arg(a, 1)));
		JsonObject m = cust == null ? null : member(toInt(arg(a, 0)), cust);
		if (m == null) {
			return fail("未加入课堂");
		}
		m.addProperty("online", on);
		return ok(null);
	}

	// /{classroomid}/{customerid}: leave the classroom
	static String quit(HttpExchange ex, String[] a) {
		Integer cust = me(ex, toInt(arg(a, 1)));
		JsonObject m = cust == null ? null : member(toInt(arg(a, 0)), cust);
		if (m == null) {
			return fail("未加入课堂");
		}
		state().list("classroommembers").remove(m);
		return ok("已退出课堂", null);
	}

	// /{classroomid}: the classroom's sessions as they are now
	static String smallclasses(HttpExchange ex, String[] a) {
		JsonObject c = Home.byId("classrooms", toInt(arg(a, 0)));
		return c == null ? fail("课堂不存在") : ok(c.get("smallclasses"));
	}

	// multipart {upload-file, type image | audio}: a chat picture or voice message, served back from /uploads
	static String addFile(HttpExchange ex, String[] a) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return fail("上传失败");
		}
		byte[] body = readAll(ex.getRequestBody());
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(b + 9).trim();
		String fileName = null, kind = null;
		byte[] bytes = null;
		for (int at = text.indexOf(boundary); at >= 0;) {
			int next = text.indexOf(boundary, at + boundary.length());
			int head = text.indexOf("\r\n\r\n", at);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = text.substring(at, head);
			byte[] part = Arrays.copyOfRange(body, head + 4, next - 2);
			if (headers.contains("name=\"upload-file\"")) {
				int f = headers.indexOf("filename=\"");
				fileName = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
				bytes = part;
			} else if (headers.contains("name=\"type\"")) {
				kind = new String(part, StandardCharsets.UTF_8);
			}
			at = next;
		}
		if (bytes == null || bytes.length == 0 || !("image".equals(kind) || "audio".equals(kind))) {
			return fail("非法文件，上传失败");
		}
		String suffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : kind.equals("image") ? ".jpg" : ".mp3";
		String name = "ims_" + sessionCustomer(ex) + "_" + (state().uploads.size() + 1) + suffix;
		state().uploads.put(name, bytes);
		JsonObject d = new JsonObject();
		d.addProperty("original", "http://fs.app.example/uploads/" + name);
		d.addProperty("thumbnail", kind.equals("image") ? "http://fs.app.example/uploads/" + name : null);
		return ok(d);
	}
}
