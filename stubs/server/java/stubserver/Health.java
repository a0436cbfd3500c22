// The replacement server's routes for the health record, questionnaires and measurements (phr host),
// and the photo upload of the file host.
package stubserver;

import static stubserver.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

class Health {

	static void register() {
		route("GET", "/api/archive/archive/archive-type/browse", LOGIN, (ex, a) -> archiveTypes("browse")); // CHUANGJIANDANGAN_LEIXING
		route("GET", "/api/archive/archive/archive-type/create", LOGIN, (ex, a) -> archiveTypes("create")); // CHUANGJIANDANGAN_LEIXING2
		route("GET", "/api/archive/archive/select", LOGIN, Health::records); // GET_RECORD_INFO
		route("GET", "/api/archive/tags/all", LOGIN, Health::tags); // ALL_BIAOQIAN
		route("POST", "/api/archive/archive/create", LOGIN, Health::createRecord); // SUBMIT_RECORD
		route("POST", "/api/archive/archive/update", LOGIN, Health::updateRecord); // UPDATA_RECORD
		route("GET", "/api/survey/paper", LOGIN, Health::paper); // LIANGBIAO_DATA
		route("POST", "/api/survey/paper/submit", LOGIN, Health::submitPaper); // SUBMIT_LIANGBIAO
		route("GET", "/api/signtypedetail/list/signtypeanddetail", LOGIN, (ex, a) -> ok(signTypes())); // QING_TI_JIAN_LIST
		route("GET", "/api/signdata/list/signdetail", LOGIN, Health::signData); // QING_TI_JIAN_LIST_INFO
		route("POST", "/api/signdata/submit", LOGIN, Health::submitSignData); // QING_TI_JIAN_SUBMIT_DATAINFO
	}

	static List<JsonObject> objects(String list) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list(list)) {
			found.add(e.getAsJsonObject());
		}
		return found;
	}

	static JsonObject byId(String list, int id) {
		for (JsonObject o : objects(list)) {
			if (num(o, "id") == id) {
				return o;
			}
		}
		return null;
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Whether customer id is the one whose session sent the request. */
	static boolean own(HttpExchange ex, int id) {
		return Integer.valueOf(id).equals(sessionCustomer(ex));
	}

	/** rows[(page-1)*size .. page*size) */
	static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
		int p = Math.max(1, toInt(page)), s = Math.max(1, toInt(size));
		return rows.subList(Math.min(rows.size(), (p - 1) * s), Math.min(rows.size(), p * s));
	}

	// the record categories shown in the record's drawer (browse 1) or offered to create (create 1)
	static String archiveTypes(String flag) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : objects("archivetypes")) {
			if (num(t, flag) == 1) {
				found.add(t);
			}
		}
		return ok(found);
	}

	/** A record as the app reads it: content goes out as JSON text. */
	static JsonObject out(JsonObject record) {
		JsonObject o = record.deepCopy();
		if (o.has("content") && !o.get("content").isJsonPrimitive() && !o.get("content").isJsonNull()) {
			o.addProperty("content", o.get("content").toString());
		}
		return o;
	}

	// /{customerid}/{page}/{size}[?type=T[&navpath=T-C]]: the customer's records, newest first
	static String records(HttpExchange ex, String[] a) {
		Map<String, String> q = query(ex);
		int cid = toInt(arg(a, 0));
		if (!own(ex, cid)) {
			return fail("无权查看该档案");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject r : objects("records")) {
			if (num(r, "belonger_id") == cid && (empty(q.get("type")) || num(r, "type") == toInt(q.get("type")))
					&& (empty(q.get("navpath")) || q.get("navpath").equals(str(r, "navpath")))) {
				found.add(out(r));
			}
		}
		found.sort((x, y) -> Long.compare(y.get("createtime").getAsLong(), x.get("createtime").getAsLong()));
		return ok(page(found, arg(a, 1), arg(a, 2)));
	}

	// /{customerid}: the tag categories everyone has (creator 0) and the customer's own, with their tags
	static String tags(HttpExchange ex, String[] a) {
		int cid = toInt(arg(a, 0));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : objects("recordtags")) {
			if (num(c, "creator_id") == 0 || num(c, "creator_id") == cid) {
				found.add(c);
			}
		}
		return ok(found);
	}

	static JsonObject newRecord(int belonger, int creator, int type, int datatype, String title, String tags) {
		JsonObject r = new JsonObject();
		long now = System.currentTimeMillis();
		r.addProperty("id", state().nextId("records"));
		r.addProperty("belonger_id", belonger);
		r.addProperty("creator_id", creator);
		r.addProperty("type", type);
		r.addProperty("datatype", datatype);
		r.addProperty("title", title);
		r.addProperty("tags", tags);
		r.addProperty("status", 1);
		r.addProperty("edits", 0);
		r.addProperty("reviews", 0);
		r.addProperty("createtime", now);
		r.addProperty("lastmodiytime", now);
		state().list("records").add(r);
		return r;
	}

	// body RecordContextParam {datatype, creator_id, belonger_id, title, content, tags, type}
	static String createRecord(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		if (!own(ex, num(body, "belonger_id"))) {
			return fail("无权创建该档案");
		}
		if (empty(str(body, "title"))) {
			return fail("标题不能为空");
		}
		JsonObject r = newRecord(num(body, "belonger_id"), num(body, "creator_id"), num(body, "type"),
				num(body, "datatype"), str(body, "title"), str(body, "tags"));
		r.addProperty("content", str(body, "content"));
		return ok("档案创建成功", String.valueOf(num(r, "id")));
	}

	// body RecordContextParam {id, datatype, creator_id, belonger_id, title, content, tags, type}
	static String updateRecord(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject r = byId("records", num(body, "id"));
		if (r == null || !own(ex, num(r, "belonger_id"))) {
			return fail("档案不存在");
		}
		if (empty(str(body, "title"))) {
			return fail("标题不能为空");
		}
		for (String k : new String[] { "title", "content", "tags" }) {
			r.addProperty(k, str(body, k));
		}
		r.addProperty("type", num(body, "type"));
		r.addProperty("datatype", num(body, "datatype"));
		r.addProperty("edits", num(r, "edits") + 1);
		r.addProperty("lastmodiytime", System.currentTimeMillis());
		return ok("档案修改成功", String.valueOf(num(r, "id")));
	}

	/** The questionnaire category holding paper id, or null. */
	static JsonObject categoryOf(int paperId) {
		for (JsonObject c : objects("papercategories")) {
			for (JsonElement p : c.getAsJsonArray("papers")) {
				if (num(p.getAsJsonObject(), "id") == paperId) {
					return c;
				}
			}
		}
		return null;
	}

	/** Paper id with its questions (sorted) and their options, or null. */
	static JsonObject paperWithQuestions(int paperId) {
		JsonObject category = categoryOf(paperId);
		if (category == null) {
			return null;
		}
		JsonObject paper = null;
		for (JsonElement p : category.getAsJsonArray("papers")) {
			if (num(p.getAsJsonObject(), "id") == paperId) {
				paper = p.getAsJsonObject().deepCopy();
			}
		}
		List<JsonObject> questions = new ArrayList<JsonObject>();
		for (JsonObject q : objects("surveyquestions")) {
			if (num(q, "paper_id") == paperId) {
				questions.add(q);
			}
		}
		questions.sort((x, y) -> num(x, "sort") - num(y, "sort"));
		JsonArray list = new JsonArray();
		questions.forEach(list::add);
		paper.add("questions", list);
		return paper;
	}

	// /{paperid}: the paper and its questions
	static String paper(HttpExchange ex, String[] a) {
		JsonObject paper = paperWithQuestions(toInt(arg(a, 0)));
		return paper == null ? fail("问卷不存在") : ok(paper);
	}

	/** The option id of paper's questions, or null. */
	static JsonObject option(JsonObject paper, int questionId, int optionId) {
		for (JsonElement q : paper.getAsJsonArray("questions")) {
			if (num(q.getAsJsonObject(), "id") == questionId) {
				for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
					if (num(o.getAsJsonObject(), "id") == optionId) {
						return o.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	// body ListParam {creator_id, belonger_id, paper_id, remarks, navpath, attachments, answers}: the answers are
	// scored, kept as a record of the paper's category type, and the paper's conclusion for the score is answered
	static String submitPaper(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		int paperId = num(body, "paper_id");
		JsonObject paper = paperWithQuestions(paperId);
		if (!own(ex, num(body, "belonger_id"))) {
			return fail("无权提交");
		}
		JsonArray answers = body.has("answers") && body.get("answers").isJsonArray() ? body.getAsJsonArray("answers") : new JsonArray();
		if (paper == null) {
			return fail("问卷不存在");
		}
		int score = 0, answered = 0;
		for (JsonElement e : answers) {
			JsonObject answer = e.getAsJsonObject();
			boolean given = !empty(str(answer, "text_answer"));
			for (JsonElement o : answer.getAsJsonArray("options")) {
				JsonObject option = option(paper, num(answer, "id"), num(o.getAsJsonObject(), "id"));
				if (option != null) {
					score += num(option, "score");
					given = true;
				}
			}
			answered += given ? 1 : 0;
		}
		if (answered == 0) {
			return fail("请答题");
		}
		String comment = "问卷已提交，共回答" + answered + "题";
		for (JsonObject c : objects("surveyconclusions")) {
			if (num(c, "paper_id") == paperId && score >= num(c, "min") && score <= num(c, "max")) {
				comment = "总分" + score + "分：" + str(c, "comment");
			}
		}
		JsonObject category = categoryOf(paperId);
		JsonObject content = new JsonObject();
		content.add("paper", paper);
		JsonObject cat = new JsonObject();
		for (String k : new String[] { "id", "title", "status" }) {
			cat.add(k, category.get(k));
		}
		content.add("category", cat);
		content.add("answers", answers);
		content.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
		content.addProperty("remarks", str(body, "remarks"));
		JsonObject conclusion = new JsonObject();
		conclusion.addProperty("comment", comment);
		content.add("evaluation_conclusion", conclusion);
		JsonObject r = newRecord(num(body, "belonger_id"), num(body, "creator_id"), num(category, "type"), 1,
				str(paper, "title"), str(category, "title"));
		r.addProperty("navpath", str(body, "navpath"));
		r.add("content", content);
		for (JsonElement p : category.getAsJsonArray("papers")) {
			if (num(p.getAsJsonObject(), "id") == paperId) {
				p.getAsJsonObject().addProperty("submits", num(p.getAsJsonObject(), "submits") + 1);
			}
		}
		return ok("提交成功", comment);
	}

	// the sign types shown (typestatus 1) in their order, each with its signs
	static List<JsonObject> signTypes() {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : objects("signtypes")) {
			if (num(t, "typestatus") == 1) {
				found.add(t);
			}
		}
		found.sort((x, y) -> num(x, "typesortnum") - num(y, "typesortnum"));
		return found;
	}

	static JsonObject signType(String code) {
		for (JsonObject t : signTypes()) {
			if (t.get("typecode").getAsString().equals(code)) {
				return t;
			}
		}
		return null;
	}

	// /{typecode}/{customerid}/{page}/{size}: the customer's readings of one sign type, newest first;
	// /{recordid}: the readings kept under one record
	static String signData(HttpExchange ex, String[] a) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject d : objects("signdata")) {
			if (own(ex, num(d, "customerid")) && (a.length == 1 ? num(d, "archiveid") == toInt(arg(a, 0))
					: arg(a, 0).equals(str(d, "typecode")) && num(d, "customerid") == toInt(arg(a, 1)))) {
				found.add(d);
			}
		}
		found.sort((x, y) -> Long.compare(y.get("addtime").getAsLong(), x.get("addtime").getAsLong()));
		return ok(a.length == 1 ? found : page(found, arg(a, 2), arg(a, 3)));
	}

	// body DeviceCollectionParam {customerid, datadetails: [{addtime, devicename, signTypeCode, healthSignDatas:
	// [{signcode, value}]}]}: kept as readings under one new record (type 3); a value of several numbers
	// (a waveform) is kept as arrayvalue
	static String submitSignData(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		int cid = num(body, "customerid");
		if (!own(ex, cid)) {
			return fail("无权上传");
		}
		JsonArray details = body.has("datadetails") && body.get("datadetails").isJsonArray() ? body.getAsJsonArray("datadetails") : new JsonArray();
		if (details.size() == 0) {
			return fail("没有测量数据");
		}
		List<String> titles = new ArrayList<String>();
		for (JsonElement e : details) {
			JsonObject detail = e.getAsJsonObject();
			JsonObject type = signType(str(detail, "signTypeCode"));
			if (type == null) {
				return fail("未知的体征类型");
			}
			JsonArray signs = detail.getAsJsonArray("healthSignDatas");
			if (signs == null || signs.size() == 0) {
				return fail("没有测量数据");
			}
			for (JsonElement s : signs) {
				if (sign(type, str(s.getAsJsonObject(), "signcode")) == null || empty(str(s.getAsJsonObject(), "value"))) {
					return fail("体征数据有误");
				}
			}
			if (!titles.contains(str(type, "typename"))) {
				titles.add(str(type, "typename"));
			}
		}
		JsonObject record = newRecord(cid, cid, 3, 0, String.join("、", titles), str(details.get(0).getAsJsonObject(), "devicename"));
		int archiveid = num(record, "id");
		for (JsonElement e : details) {
			JsonObject detail = e.getAsJsonObject();
			JsonObject type = signType(str(detail, "signTypeCode"));
			JsonObject row = new JsonObject();
			int id = state().nextId("signdata");
			row.addProperty("id", id);
			row.addProperty("customerid", cid);
			row.addProperty("typecode", str(type, "typecode"));
			row.addProperty("typename", str(type, "typename"));
			row.addProperty("devicename", str(detail, "devicename"));
			row.add("addtime", detail.get("addtime"));
			row.addProperty("archiveid", archiveid);
			JsonArray signs = new JsonArray();
			int n = 0;
			for (JsonElement s : detail.getAsJsonArray("healthSignDatas")) {
				JsonObject given = s.getAsJsonObject();
				JsonObject sign = sign(type, str(given, "signcode"));
				JsonObject o = new JsonObject();
				o.addProperty("id", id * 100 + n++);
				o.addProperty("signcode", str(sign, "signcode"));
				o.addProperty("signname", str(sign, "signname"));
				o.addProperty("unit", str(sign, "unit"));
				o.addProperty("signTypeCode", str(type, "typecode"));
				boolean wave = str(given, "value").contains(",");
				o.addProperty("value", wave ? "" : str(given, "value"));
				o.addProperty("arrayvalue", wave ? str(given, "value") : null);
				o.addProperty("devicename", str(detail, "devicename"));
				o.addProperty("customerid", cid);
				o.add("addtimestamp", detail.get("addtime"));
				o.addProperty("archiveid", archiveid);
				signs.add(o);
			}
			row.add("healthSignDatas", signs);
			state().list("signdata").add(row);
		}
		return ok("上传成功", String.valueOf(archiveid));
	}

	static JsonObject sign(JsonObject type, String code) {
		for (JsonElement s : type.getAsJsonArray("details")) {
			if (s.getAsJsonObject().get("signcode").getAsString().equals(code)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}
}
