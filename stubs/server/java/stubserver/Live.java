// The replacement server's routes for talent live shows: browsing shows (hot, by theme, followed), following,
// watching (live info, counts, likes bought with coins, share info), the talent's coin bill and its exchange,
// applying to be a talent, going live (categories, poster upload, start, stream and recording addresses, end),
// the group chat the shows use (IM host) and the AV signature (lesson host).
package stubserver;

import static stubserver.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

class Live {

	/** The theme tab shows at most this many shows of each category; its "more" lists them all. */
	static final int PER_THEME = 4;
	/** A chat sync without a message id answers the latest this many messages. */
	static final int MSG_PAGE = 20;

	static void register() {
		route("GET", "/columbus/api/lessontalentshowquery/hotlist", OPEN, Live::hotList); // DAREN_LIVE_HOT_LIST
		route("GET", "/columbus/api/lessontalentshowquery/query/categoryshow", OPEN, Live::themeShow); // DAREN_LIVE_CATEGORYSHOW
		route("GET", "/columbus/api/lessontalentshowquery/query/category/list", OPEN, Live::themeList); // DAREN_LIVE_CATEGORY_LIST
		route("GET", "/columbus/api/lessontalentshow/myattentionlist", LOGIN, Live::followedList); // DAREN_LVIE_CONCERN
		route("GET", "/columbus/api/lessontalentshow/attention", LOGIN, Live::setFollow); // DAREN_Live_SET_FOLLOW
		route("GET", "/columbus/api/lessontalentshow/attentioninfo", LOGIN, Live::queryFollow); // DAREN_Live_QUERY_FOLLOW
		route("GET", "/columbus/api/lessontalentshow/talentshowinfo", SESSION, Live::info); // DAREN_LIVE_INFO_CHAXUN
		route("GET", "/columbus/api/lessontalentshow/showcountinfo", OPEN, Live::counts); // DAREN_LIVE_TONGJI_INFO
		route("GET", "/columbus/api/lessontalentshow/showgiftlist", OPEN, Live::likes); // DAREN_Live_GET_ZAN_LIST
		route("GET", "/columbus/api/lessontalentshow/shareinfo", OPEN, Live::shareInfo); // DAREN_LIVE_SHARE_INFO
		route("GET", "/columbus/api/basis/talentshowgift/list", OPEN, Live::gifts); // DAREN_LIVE_YUJIANBI_LIST
		route("GET", "/columbus/api/yujiancoin/myyujiancoinaccount", LOGIN, Live::account); // DAREN_Live_MY_ACCOUNT
		route("GET", "/columbus/api/lessontalentshow/behavior/buy", LOGIN, Live::buyLike); // DAREN_LIVE_BUY_ZAN
		route("GET", "/columbus/api/yujiancoin/myaccount", LOGIN, Live::bill); // DAREN_Live_DUIHUAN_ZHANGDAN
		route("GET", "/columbus/api/lessontalentshow/giftchangecoin", LOGIN, Live::exchange); // DAREN_Live_DUIHUAN_YUJIANBI
		route("GET", "/columbus/protoinfo/talentshowagreement.do", OPEN, Live::agreement); // LiveProtocolActivity
		route("POST", "/columbus/api/customer/talentshow/apply", LOGIN, Live::apply); // DAREN_LIVE_APPLY
		route("GET", "/columbus/api/basis/category/list", OPEN, Live::categories); // DAREN_Apply_TYPE_LIST
		// SEND_PHOTO (the poster) is Me.fileTransfer
		route("POST", "/columbus/api/lessontalentshow/addinfo", LOGIN, Live::start); // DAREN_Apply_START_LIVE_INFO
		route("POST", "/columbus/api/lessontalentshow/addurl", LOGIN, Live::streamUrl); // DAREN_LIVE_PUSH_VIDEO_STREAMER_URL
		route("POST", "/columbus/api/lessontalentshow/addrecordsurl", LOGIN, Live::recordsUrl); // DAREN_LIVE_RECORD
		route("GET", "/columbus/api/lessontalentshow/endlive", LOGIN, Live::end); // DAREN_Live_END_LIVE, DAREN_LIVE_END
		route("GET", "/api/ilvb/getsig", SESSION, Live::signature); // LESSION_GET_CUSTOMER_SIG
		route("GET", "/api/customer/syncgroupmsg/v2", SESSION, Live::syncGroup); // IMS_SYNC_GROUP_MSG_V2
		route("POST", "/api/customer/message/group/send", LOGIN, Live::sendGroup); // IMS_SEND_GROUP_MSG
	}

	static List<JsonObject> lives() {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list("lives")) {
			found.add(e.getAsJsonObject());
		}
		return found;
	}

	static JsonObject live(String id) {
		return Home.byId("lives", Home.toInt(id));
	}

	/** Rows (p-1)*s .. p*s-1 of found. */
	static List<JsonObject> page(List<JsonObject> found, String p, String s) {
		int size = Math.max(Home.toInt(s), 1);
		int from = Math.max(Home.toInt(p) - 1, 0) * size;
		return from >= found.size() ? new ArrayList<JsonObject>() : found.subList(from, Math.min(from + size, found.size()));
	}

	/** True when the request's session is customer id (the path's customer must be the caller). */
	static boolean self(HttpExchange ex, String id) {
		Integer cid = sessionCustomer(ex);
		return cid != null && cid == Home.toInt(id);
	}

	/** The customer's coin account, made empty on first use. */
	static JsonObject coins(int cid) {
		List<JsonObject> found = Home.rows("liveaccounts", "customerId", cid);
		if (!found.isEmpty()) {
			return found.get(0);
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", state().nextId("liveaccounts"));
		a.addProperty("customerId", cid);
		a.addProperty("balance", 0);
		a.addProperty("praiseBalance", 0);
		a.addProperty("stepBalance", 0);
		a.add("list", new JsonArray());
		state().list("liveaccounts").add(a);
		return a;
	}

	static void add(JsonObject o, String k, int n) {
		o.addProperty(k, num(o, k) + n);
	}

	static void billLine(JsonObject account, String content) {
		JsonObject line = new JsonObject();
		line.addProperty("dateTime", Orders.format("yyyy-MM-dd HH:mm").format(new Date()));
		line.addProperty("content", content);
		account.getAsJsonArray("list").add(line);
	}

	// /{page}/{size}: every show, most fans first
	static String hotList(HttpExchange ex, String[] a) {
		List<JsonObject> found = lives();
		found.sort((x, y) -> num(y, "totalFans") - num(x, "totalFans"));
		return ok(page(found, arg(a, 0), arg(a, 1)));
	}

	// the shows of each shown category in category order (the app groups runs of one categoryId), on air first
	static String themeShow(HttpExchange ex, String[] a) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : Home.rows("livecategories", "state", 1)) {
			List<JsonObject> shows = Home.rows("lives", "categoryId", num(c, "id"));
			shows.sort((x, y) -> (num(x, "state") == 1 ? 0 : 1) - (num(y, "state") == 1 ? 0 : 1));
			found.addAll(shows.subList(0, Math.min(PER_THEME, shows.size())));
		}
		return ok(found);
	}

	// /{categoryid}/{page}/{size}: the category's shows, newest first
	static String themeList(HttpExchange ex, String[] a) {
		List<JsonObject> found = Home.rows("lives", "categoryId", Home.toInt(arg(a, 0)));
		found.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
		return ok(page(found, arg(a, 1), arg(a, 2)));
	}

	static boolean follows(int cid, int talent) {
		for (JsonObject f : Home.rows("livefollows", "customerid", cid)) {
			if (num(f, "talentid") == talent) {
				return true;
			}
		}
		return false;
	}

	// /{customerid}/{page}/{size}: the latest show of each talent the customer follows
	static String followedList(HttpExchange ex, String[] a) {
		if (!self(ex, arg(a, 0))) {
			return fail("无权查看");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject f : Home.rows("livefollows", "customerid", Home.toInt(arg(a, 0)))) {
			JsonObject latest = null;
			for (JsonObject l : Home.rows("lives", "ownerId", num(f, "talentid"))) {
				if (latest == null || l.get("createTime").getAsLong() > latest.get("createTime").getAsLong()) {
					latest = l;
				}
			}
			if (latest != null) {
				found.add(latest);
			}
		}
		return ok(page(found, arg(a, 1), arg(a, 2)));
	}

	// /{liveid}/{customerid}/{0 follow | 1 unfollow}: follows the show's talent
	static String setFollow(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		if (live == null || !self(ex, arg(a, 1))) {
			return fail("操作失败");
		}
		int cid = Home.toInt(arg(a, 1));
		int talent = num(live, "ownerId");
		boolean following = follows(cid, talent);
		if (arg(a, 2).equals("1")) {
			if (!following) {
				return fail("您还未关注该达人");
			}
			for (JsonObject f : Home.rows("livefollows", "customerid", cid)) {
				if (num(f, "talentid") == talent) {
					state().list("livefollows").remove(f);
				}
			}
			return ok("取消关注成功", null);
		}
		if (talent == cid) {
			return fail("不能关注自己");
		}
		if (following) {
			return fail("您已关注该达人");
		}
		JsonObject f = new JsonObject();
		f.addProperty("id", state().nextId("livefollows"));
		f.addProperty("customerid", cid);
		f.addProperty("talentid", talent);
		state().list("livefollows").add(f);
		return ok("关注成功", null);
	}

	// /{liveid}/{customerid}: 1 when the customer follows the show's talent
	static String queryFollow(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		if (live == null || !self(ex, arg(a, 1))) {
			return fail("查询失败");
		}
		return ok(follows(Home.toInt(arg(a, 1)), num(live, "ownerId")) ? 1 : 0);
	}

	// /{liveid}: the show; a signed-in viewer of a show on air counts once among its viewers (totalFans)
	static String info(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		if (live == null) {
			return fail("直播不存在");
		}
		Integer cid = sessionCustomer(ex);
		if (cid != null && cid != num(live, "ownerId") && num(live, "state") == 1) {
			if (!live.has("viewers")) {
				live.add("viewers", new JsonArray());
			}
			if (!live.getAsJsonArray("viewers").contains(new JsonPrimitive(cid))) {
				live.getAsJsonArray("viewers").add(cid);
				add(live, "totalFans", 1);
			}
		}
		return ok(live);
	}

	// /{liveid}: viewers, and the likes and dislikes given to the show
	static String counts(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		if (live == null) {
			return fail("直播不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalFans", num(live, "totalFans"));
		o.addProperty("totalFavor", 0);
		o.addProperty("totalBelittle", 0);
		for (JsonObject b : Home.rows("livebehaviors", "talentId", num(live, "id"))) {
			add(o, num(b, "beType") == 0 ? "totalFavor" : "totalBelittle", num(b, "num"));
		}
		return ok(o);
	}

	// /{liveid}/{behaviorid}: the show's likes and dislikes after that one, oldest first
	static String likes(HttpExchange ex, String[] a) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject b : Home.rows("livebehaviors", "talentId", Home.toInt(arg(a, 0)))) {
			if (num(b, "id") > Home.toInt(arg(a, 1))) {
				found.add(b);
			}
		}
		found.sort((x, y) -> num(x, "id") - num(y, "id"));
		return ok(found);
	}

	// /{liveid}
	static String shareInfo(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		if (live == null) {
			return fail("直播不存在");
		}
		JsonObject talent = live.getAsJsonObject("customer");
		JsonObject o = new JsonObject();
		o.addProperty("title", str(live, "title"));
		o.addProperty("content", str(talent, "name") + (num(live, "state") == 1 ? "正在直播：" : "的直播回看：") + str(live, "title"));
		o.addProperty("icon", str(live, "poster"));
		o.addProperty("shareUrl", "http://vcare.app.example/pages/liveshare.html?id=" + num(live, "id"));
		return ok(o);
	}

	static String gifts(HttpExchange ex, String[] a) {
		return ok(state().list("livegifts"));
	}

	// /{customerid}: coins and likes held
	static String account(HttpExchange ex, String[] a) {
		if (!self(ex, arg(a, 0))) {
			return fail("无权查看");
		}
		JsonObject c = coins(Home.toInt(arg(a, 0)));
		JsonObject o = new JsonObject();
		o.addProperty("id", num(c, "id"));
		o.addProperty("customerId", num(c, "customerId"));
		o.addProperty("praiseBalance", num(c, "praiseBalance"));
		o.addProperty("balance", num(c, "balance"));
		return ok(o);
	}

	// /{liveid}/{customerid}/{giftid}: pays the gift's coins; the talent gets its likes (type 0) or dislikes
	// (type 1), shown to the room as a behavior of the show
	static String buyLike(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		JsonObject gift = Home.byId("livegifts", Home.toInt(arg(a, 2)));
		if (live == null || gift == null || !self(ex, arg(a, 1))) {
			return fail("赠送失败");
		}
		if (num(live, "state") != 1) {
			return fail("直播已结束");
		}
		int cid = Home.toInt(arg(a, 1));
		JsonObject buyer = coins(cid);
		if (num(buyer, "balance") < num(gift, "coin")) {
			return fail("健票余额不足");
		}
		boolean like = num(gift, "type") == 0;
		String what = num(gift, "behaviorNum") + (like ? "赞" : "踩");
		add(buyer, "balance", -num(gift, "coin"));
		billLine(buyer, "送出" + what + "，扣除" + num(gift, "coin") + "健票");
		JsonObject talent = coins(num(live, "ownerId"));
		add(talent, like ? "praiseBalance" : "stepBalance", num(gift, "behaviorNum"));
		billLine(talent, "直播收到" + what);
		JsonObject user = state().accountById(cid);
		JsonObject b = new JsonObject();
		b.addProperty("id", state().nextId("livebehaviors"));
		b.addProperty("talentId", num(live, "id"));
		b.addProperty("showUser", 1);
		b.addProperty("showUserSource", 1);
		b.addProperty("beType", num(gift, "type"));
		b.addProperty("beTime", System.currentTimeMillis());
		b.addProperty("num", num(gift, "behaviorNum"));
		b.addProperty("userName", str(user, "name"));
		b.addProperty("photo", str(user, "photo"));
		b.addProperty("beSource", 1);
		b.addProperty("userId", cid);
		state().list("livebehaviors").add(b);
		return ok("赠送成功", null);
	}

	// /{customerid}[/{page}/{size}]: coins, likes and dislikes held, and the bill's lines newest first (a page of
	// them when one is asked for)
	static String bill(HttpExchange ex, String[] a) {
		if (!self(ex, arg(a, 0))) {
			return fail("无权查看");
		}
		JsonObject c = coins(Home.toInt(arg(a, 0)));
		JsonArray lines = c.getAsJsonArray("list");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = lines.size() - 1; i >= 0; i--) {
			list.add(lines.get(i).getAsJsonObject());
		}
		JsonObject o = new JsonObject();
		o.addProperty("praiseBalance", num(c, "praiseBalance"));
		o.addProperty("stepBalance", num(c, "stepBalance"));
		o.addProperty("balance", num(c, "balance"));
		o.add("list", Lessons.toArray(a.length < 3 ? list : page(list, arg(a, 1), arg(a, 2))));
		return ok(o);
	}

	// /{customerid}/{count}: count likes held become count coins
	static String exchange(HttpExchange ex, String[] a) {
		if (!self(ex, arg(a, 0))) {
			return fail("兑换失败");
		}
		int count = Home.toInt(arg(a, 1));
		JsonObject c = coins(Home.toInt(arg(a, 0)));
		if (count <= 0) {
			return fail("兑换数目无效");
		}
		if (count > num(c, "praiseBalance")) {
			return fail("赞数不足，最多可兑换" + num(c, "praiseBalance"));
		}
		add(c, "praiseBalance", -count);
		add(c, "balance", count);
		billLine(c, count + "赞兑换" + count + "健票");
		return ok("兑换成功", null);
	}

	// the agreement page the application shows (www/pages/talentshowagreement.html)
	static String agreement(HttpExchange ex, String[] a) throws Exception {
		Path p = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")).toAbsolutePath().getParent()
				.resolve("www").resolve("pages").resolve("talentshowagreement.html");
		return file(ex, "talentshowagreement.html", Files.isRegularFile(p) ? Files.readAllBytes(p) : null);
	}

	// body {customerid, applyContent}: a verified customer who is no talent yet waits for review (talentState 2)
	static String apply(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject account = state().accountById(num(body, "customerid"));
		if (account == null || !self(ex, String.valueOf(num(body, "customerid")))) {
			return fail("提交失败");
		}
		if (num(account, "authenticationstate") != 1) {
			return fail("未实名认证，请先实名认证");
		}
		if (num(account, "talentState") == 1) {
			return fail("您已经是健康达人");
		}
		if (num(account, "talentState") == 2) {
			return fail("达人秀申请审核中，请耐心等候");
		}
		account.addProperty("talentState", 2);
		JsonObject o = new JsonObject();
		o.addProperty("id", state().nextId("liveapplications"));
		o.addProperty("customerid", num(account, "id"));
		o.add("applyContent", body.get("applyContent"));
		o.addProperty("createtime", System.currentTimeMillis());
		state().list("liveapplications").add(o);
		return ok("提交成功", "2");
	}

	static String categories(HttpExchange ex, String[] a) {
		return ok(Home.rows("livecategories", "state", 1));
	}

	// body ApplyDarenSendStartLiveInfoParam: an approved talent starts a show on air (its chat group is its id)
	static String start(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject account = state().accountById(num(body, "customerid"));
		JsonObject category = Home.byId("livecategories", num(body, "categoryId"));
		if (account == null || !self(ex, String.valueOf(num(body, "customerid")))) {
			return fail("开播失败");
		}
		if (num(account, "talentState") != 1) {
			return fail("您还不是健康达人");
		}
		if (category == null || empty(str(body, "title")) || empty(str(body, "poster"))) {
			return fail("请填写直播类别、话题和海报");
		}
		int id = state().nextId("lives");
		JsonObject talent = new JsonObject();
		talent.addProperty("id", id(account));
		talent.addProperty("name", str(account, "name"));
		talent.addProperty("photo", str(account, "photo"));
		talent.addProperty("account", str(account, "account"));
		JsonObject live = new JsonObject();
		live.addProperty("id", id);
		live.addProperty("ownerId", id(account));
		live.addProperty("ownerSource", 2);
		live.addProperty("categoryId", num(category, "id"));
		live.addProperty("title", str(body, "title"));
		live.addProperty("recommend", "");
		live.addProperty("poster", str(body, "poster"));
		live.addProperty("pp", "");
		live.addProperty("watchUrl", "");
		live.add("recordsUrl", null);
		live.addProperty("createTime", System.currentTimeMillis());
		live.addProperty("state", 1);
		live.add("category", category.deepCopy());
		live.addProperty("totalFans", 0);
		live.addProperty("themeId", id);
		live.add("customer", talent);
		live.addProperty("indexshow", 0);
		live.addProperty("localcity", str(body, "localcity"));
		state().list("lives").add(live);
		return ok(live);
	}

	static int id(JsonObject o) {
		return num(o, "id");
	}

	/** The show of the body's talentShowId when the caller is its talent, else null. */
	static JsonObject ownShow(HttpExchange ex, JsonObject body) {
		JsonObject live = Home.byId("lives", num(body, "talentShowId"));
		Integer cid = sessionCustomer(ex);
		return live == null || cid == null || cid != num(live, "ownerId") ? null : live;
	}

	// body {talentShowId, url}: the address the show is streamed at
	static String streamUrl(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject live = ownShow(ex, body);
		if (live == null || empty(str(body, "url"))) {
			return fail("提交失败");
		}
		live.addProperty("watchUrl", str(body, "url"));
		return ok(null);
	}

	// body {talentShowId, url: recording file ids joined by ","}: the show's replay, one address per file
	static String recordsUrl(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject live = ownShow(ex, body);
		if (live == null || empty(str(body, "url"))) {
			return fail("提交失败");
		}
		StringBuilder urls = new StringBuilder();
		for (String fileId : str(body, "url").split(",")) {
			urls.append(urls.length() > 0 ? "," : "").append("http://fs.app.example/live/").append(fileId.trim()).append(".mp4");
		}
		live.addProperty("recordsUrl", urls.toString());
		return ok(null);
	}

	// /{liveid}: the talent ends the show on air
	static String end(HttpExchange ex, String[] a) {
		JsonObject live = live(arg(a, 0));
		if (live == null || sessionCustomer(ex) != num(live, "ownerId")) {
			return fail("无权结束该直播");
		}
		if (num(live, "state") != 1) {
			return fail("直播已结束");
		}
		live.addProperty("state", 2);
		live.addProperty("endTime", System.currentTimeMillis());
		return ok("结束直播", null);
	}

	// /{identifier: phone or customer id}/{type}: the AV sign-in signature of that account
	static String signature(HttpExchange ex, String[] a) {
		JsonObject account = state().accountByPhone(arg(a, 0));
		if (account == null) {
			account = state().accountById(Home.toInt(arg(a, 0)));
		}
		if (account == null) {
			return fail("用户不存在");
		}
		String sig = arg(a, 0) + ":" + arg(a, 1) + ":" + str(account, "token");
		return ok("获取QV签名成功", Base64.getEncoder().encodeToString(sig.getBytes(StandardCharsets.UTF_8)));
	}

	// /{customerid}/{groupid}[?msgid=&direction=1 newer | &msgsize=&direction=2 older]: the group's messages, oldest first
	static String syncGroup(HttpExchange ex, String[] a) {
		Map<String, String> q = query(ex);
		List<JsonObject> found = Home.rows("groupmessages", "groupId", Home.toInt(arg(a, 1)));
		found.sort((x, y) -> num(x, "messageId") - num(y, "messageId"));
		int size = q.containsKey("msgsize") ? Math.max(Home.toInt(q.get("msgsize")), 1) : MSG_PAGE;
		if (!q.containsKey("msgid")) {
			return ok(found.subList(Math.max(found.size() - size, 0), found.size()));
		}
		int msgid = Home.toInt(q.get("msgid"));
		List<JsonObject> picked = new ArrayList<JsonObject>();
		for (JsonObject m : found) {
			if ("2".equals(q.get("direction")) ? num(m, "messageId") < msgid : num(m, "messageId") > msgid) {
				picked.add(m);
			}
		}
		if ("2".equals(q.get("direction"))) {
			picked = picked.subList(Math.max(picked.size() - size, 0), picked.size());
		}
		return ok(picked);
	}

	// body {groupId, fromId, fromType, messageType, messageContent}: the sender is the caller; answers the message id
	static String sendGroup(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject content = body.has("messageContent") && body.get("messageContent").isJsonObject()
				? body.getAsJsonObject("messageContent") : new JsonObject();
		JsonObject sender = state().accountById(num(body, "fromId"));
		if (sender == null || !self(ex, String.valueOf(num(body, "fromId")))) {
			return fail("发送失败");
		}
		if (num(body, "messageType") == 0 && empty(str(content, "text"))) {
			return fail("消息不能为空");
		}
		JsonObject m = new JsonObject();
		int id = 1;
		for (JsonElement e : state().list("groupmessages")) {
			id = Math.max(id, num(e.getAsJsonObject(), "messageId") + 1);
		}
		m.addProperty("messageId", id);
		m.addProperty("fromType", num(body, "fromType"));
		m.addProperty("fromId", id(sender));
		m.addProperty("fromName", str(sender, "name"));
		m.addProperty("groupId", num(body, "groupId"));
		m.addProperty("messageType", num(body, "messageType"));
		m.addProperty("fromPortraitUrl", str(sender, "photo"));
		m.addProperty("messageTime", System.currentTimeMillis());
		m.add("messageContent", content);
		state().list("groupmessages").add(m);
		return ok(id);
	}
}
