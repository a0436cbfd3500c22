// The replacement server's routes for messages with consultants: conversations ("themes"), their messages
// (rows of the shared `messages` list, whose `read` flags drive the start's red dots), the new-message poll,
// and the health records a customer sends into a chat.
package stubserver;

import static stubserver.StubServer.*;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

class Messages {

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	// the form the app's DateUtils.getDate parses
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

	static void register() {
		route("GET", "/columbus/api/theme/list", LOGIN, Messages::themeList); // GET_MSG_LIST
		route("GET", "/columbus/api/theme/detail", LOGIN, Messages::themeDetail); // GET_MSG_DETAIL
		route("POST", "/columbus/api/theme/detail/add", LOGIN, Messages::addDetail); // POST_THEME_DETAIL_ADD
		route("GET", "/columbus/api/theme/hasunread", LOGIN, Messages::hasUnread); // NEW_MSG
		route("GET", "/api/archive/archive/get", LOGIN, Messages::record); // GET_MY_RECORD (phr)
	}

	/** A message row belongs to its themeid's theme; rows without one (the customer's notices) to the customer's theme marked notices. */
	static boolean inTheme(JsonObject m, JsonObject theme) {
		if (m.has("themeid")) {
			return num(m, "themeid") == num(theme, "id");
		}
		return num(theme, "notices") == 1 && num(m, "customerid") == num(theme, "customerid");
	}

	/** The theme's messages, oldest first. */
	static List<JsonObject> messages(JsonObject theme) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list("messages")) {
			if (inTheme(e.getAsJsonObject(), theme)) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((x, y) -> {
			int c = String.valueOf(str(x, "createtime")).compareTo(String.valueOf(str(y, "createtime")));
			return c != 0 ? c : num(x, "id") - num(y, "id");
		});
		return found;
	}

	static boolean unread(JsonObject theme) {
		for (JsonObject m : messages(theme)) {
			if (num(m, "read") == 0) {
				return true;
			}
		}
		return false;
	}

	static String shown(String createtime) {
		return createtime == null ? null : LocalDateTime.parse(createtime, STORED).atZone(ZONE).format(SHOWN);
	}

	/** What the conversation list shows of a message. */
	static String summary(JsonObject m) {
		switch (num(m, "detailtype")) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 4:
		case 5:
			return "[服务推荐]";
		case 6:
			return "[健康云档案]";
		default:
			return str(m, "content");
		}
	}

	/** The customer's theme with id, or null. */
	static JsonObject theme(int customerid, int id) {
		JsonObject t = Home.byId("themes", id);
		return t != null && num(t, "customerid") == customerid ? t : null;
	}

	static JsonObject themeWith(int customerid, int consultantid) {
		for (JsonObject t : Home.rows("themes", "customerid", customerid)) {
			if (num(t, "consultantid") == consultantid) {
				return t;
			}
		}
		return null;
	}

	/** A consultant's name and photo, from the consultants list, an order or a theme that names them; null when none does. */
	static String[] consultant(int id) {
		if (state().db.has("consultants")) {
			for (JsonObject c : Home.rows("consultants", "id", id)) {
				return new String[] { str(c, "username"), str(c, "photo") };
			}
		}
		for (JsonObject o : Home.rows("orders", "consultantid", id)) {
			if (!empty(str(o, "consultantname"))) {
				return new String[] { str(o, "consultantname"), str(o, "consultantphoto") };
			}
		}
		for (JsonObject t : Home.rows("themes", "consultantid", id)) {
			return new String[] { str(t, "consultantname"), str(t, "consultantpic") };
		}
		return null;
	}

	/** Rows [from, to) of list, clipped. */
	static <T> List<T> slice(List<T> list, int from, int to) {
		from = Math.max(0, Math.min(from, list.size()));
		to = Math.max(from, Math.min(to, list.size()));
		return list.subList(from, to);
	}

	// /{customerid}/{page}/{size}: the customer's conversations, latest message first
	static String themeList(HttpExchange ex, String[] a) {
		int cid = Home.toInt(arg(a, 0));
		if (sessionCustomer(ex) != cid) {
			return fail("无权查看");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : Home.rows("themes", "customerid", cid)) {
			List<JsonObject> ms = messages(t);
			JsonObject last = ms.isEmpty() ? new JsonObject() : ms.get(ms.size() - 1);
			JsonObject o = new JsonObject();
			o.addProperty("id", num(t, "id"));
			o.addProperty("consultantid", num(t, "consultantid"));
			o.addProperty("consultantname", str(t, "consultantname"));
			o.addProperty("consultantpic", str(t, "consultantpic"));
			o.addProperty("date", shown(str(last, "createtime")));
			o.addProperty("content", ms.isEmpty() ? "" : summary(last));
			o.addProperty("isread", unread(t) ? 1 : 0);
			o.addProperty("last", ms.isEmpty() ? "" : str(last, "createtime"));
			found.add(o);
		}
		found.sort((x, y) -> str(y, "last").compareTo(str(x, "last")));
		for (JsonObject o : found) {
			o.remove("last");
		}
		int page = Home.toInt(arg(a, 1));
		int size = Home.toInt(arg(a, 2));
		return ok(slice(found, (page - 1) * size, page * size));
	}

	// /{themeid}/{page}/{size}, or /{consultantid}/{customerid}/{page}/{size} for the customer's conversation with a
	// consultant (empty while there is none): a page of messages counted back from the newest, oldest first.
	// Reading a conversation reads all of its messages.
	static String themeDetail(HttpExchange ex, String[] a) {
		int cid = sessionCustomer(ex);
		JsonObject theme;
		int at = 1;
		if (a.length >= 4) {
			if (Home.toInt(arg(a, 1)) != cid) {
				return fail("无权查看");
			}
			theme = themeWith(cid, Home.toInt(arg(a, 0)));
			at = 2;
			if (theme == null) {
				return ok(new ArrayList<JsonObject>());
			}
		} else {
			theme = theme(cid, Home.toInt(arg(a, 0)));
			if (theme == null) {
				return fail("会话不存在");
			}
		}
		int page = Home.toInt(arg(a, at));
		int size = Home.toInt(arg(a, at + 1));
		List<JsonObject> ms = messages(theme);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : slice(ms, ms.size() - page * size, ms.size() - (page - 1) * size)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", num(m, "id"));
			o.addProperty("who", m.has("who") ? num(m, "who") : 2);
			o.addProperty("url", str(m, "url"));
			o.addProperty("content", str(m, "content"));
			o.addProperty("addtime", shown(str(m, "createtime")));
			o.addProperty("duration", num(m, "duration"));
			o.addProperty("detailtype", num(m, "detailtype"));
			o.addProperty("themeid", num(theme, "id"));
			rows.add(o);
		}
		for (JsonObject m : ms) {
			m.addProperty("read", 1);
		}
		return ok(rows);
	}

	// body ThemeDetailParam {detailtype, content (text, Base64 of a picture or voice, or a record's JSON), suffix,
	// duration, customerid, consultantid, themeid, who}: adds the customer's message, starting the conversation
	// with the consultant when themeid is 0; answers the theme id
	static String addDetail(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		int cid = sessionCustomer(ex);
		if (num(body, "customerid") != cid) {
			return fail("无权发送");
		}
		int type = num(body, "detailtype");
		String content = str(body, "content");
		if (empty(content) || content.trim().isEmpty()) {
			return fail("内容不能为空");
		}
		JsonObject theme;
		if (num(body, "themeid") != 0) {
			theme = theme(cid, num(body, "themeid"));
			if (theme == null) {
				return fail("会话不存在");
			}
		} else {
			theme = themeWith(cid, num(body, "consultantid"));
			if (theme == null) {
				String[] who = consultant(num(body, "consultantid"));
				if (who == null) {
					return fail("顾问不存在");
				}
				theme = new JsonObject();
				theme.addProperty("id", state().nextId("themes"));
				theme.addProperty("customerid", cid);
				theme.addProperty("consultantid", num(body, "consultantid"));
				theme.addProperty("consultantname", who[0]);
				theme.addProperty("consultantpic", who[1]);
				state().list("themes").add(theme);
			}
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", state().nextId("messages"));
		m.addProperty("customerid", cid);
		m.addProperty("themeid", num(theme, "id"));
		m.addProperty("who", 1);
		m.addProperty("detailtype", type);
		if (type == 1 || type == 2) {
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(content);
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (bytes.length == 0) {
				return fail("上传失败");
			}
			String suffix = empty(str(body, "suffix")) ? (type == 1 ? "jpg" : "mp3") : str(body, "suffix").replace(".", "");
			String name = "msg_" + num(m, "id") + "." + suffix;
			state().uploads.put(name, bytes);
			content = "http://fs.app.example/uploads/" + name;
			m.addProperty("url", content);
			m.addProperty("duration", num(body, "duration"));
		} else if (type == 6) {
			JsonObject info;
			try {
				info = JsonParser.parseString(content).getAsJsonObject();
			} catch (RuntimeException e) {
				info = new JsonObject();
			}
			JsonObject record = Home.byId("records", num(info, "recordid"));
			if (record == null || num(record, "belonger_id") != cid) {
				return fail("档案不存在");
			}
		} else if (type != 0) {
			return fail("不支持的消息类型");
		}
		m.addProperty("content", content);
		m.addProperty("read", 1);
		m.addProperty("createtime", LocalDateTime.now(ZONE).format(STORED));
		state().list("messages").add(m);
		return ok(String.valueOf(num(theme, "id")));
	}

	// /{themeid}: 1 when the customer's conversation has an unread message
	static String hasUnread(HttpExchange ex, String[] a) {
		JsonObject theme = theme(sessionCustomer(ex), Home.toInt(arg(a, 0)));
		if (theme == null) {
			return fail("会话不存在");
		}
		return ok(unread(theme) ? 1 : 0);
	}

	// /{id}: one of the customer's health records
	static String record(HttpExchange ex, String[] a) {
		JsonObject record = Home.byId("records", Home.toInt(arg(a, 0)));
		if (record == null || num(record, "belonger_id") != sessionCustomer(ex)) {
			return fail("档案不存在");
		}
		return ok(Health.out(record));
	}
}
