// The replacement server's routes for the me tab (profile, avatar, real-name check, settings, sharing).
package stubserver;

import static stubserver.StubServer.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

class Me {
	/** The longest name the profile takes (MyCenterActivityInfo checks the same). */
	static final int NAME_MAX = 10;

	static void register() {
		route("POST", "/columbus/api/customer/updateInfo", LOGIN, Me::updateName); // MODIFY_REMARKS
		route("POST", "/filetransfer", SESSION, Me::fileTransfer); // SEND_PHOTO
		route("POST", "/columbus/api/customer/authapply/submit", LOGIN, Me::authApply); // USER_RENZHENG
		route("POST", "/columbus/api/suggest/addsuggest", SESSION, Me::suggest); // ADD_SUGGEST
		route("GET", "/columbus/api/customer/bindphone", LOGIN, Me::bindPhone); // BOUNDPHONE
		route("GET", "/columbus/api/appversion/queryshareinfo", OPEN, Me::shareInfo); // SHARE_INFO
		route("GET", "/columbus/api/coupon/shareadd", LOGIN, Me::shareAdd); // SHARE
		route("GET", "/columbus/protoinfo/useragreement.do", OPEN, (ex, a) -> page(ex, "useragreement.html"));
		route("GET", "/columbus/protoinfo/faq.do", OPEN, (ex, a) -> page(ex, "faq.html"));
	}

	static String now() {
		return Orders.now();
	}

	// a page of stubs/server/www/pages
	static String page(HttpExchange ex, String name) throws Exception {
		Path p = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")).toAbsolutePath()
				.resolveSibling("www").resolve("pages").resolve(name);
		return file(ex, name, Files.isRegularFile(p) ? Files.readAllBytes(p) : null);
	}

	// body PerfectInfo {name, id}
	static String updateName(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject account = state().accountById(num(body, "id"));
		String name = str(body, "name") == null ? "" : str(body, "name").trim();
		if (account == null || num(account, "id") != sessionCustomer(ex)) {
			return fail("用户不存在");
		}
		if (name.isEmpty()) {
			return fail("名字不能为空");
		}
		if (name.length() > NAME_MAX) {
			return fail("名字过长，最多10个字符");
		}
		account.addProperty("name", name);
		return ok("修改成功", null);
	}

	// multipart/form-data with the file in the field "upload-file": stored and served back at /uploads/<name>
	static String fileTransfer(HttpExchange ex, String[] a) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return fail("上传失败");
		}
		String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
		// ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
		String all = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		for (String part : all.split(boundary)) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0 || !part.substring(0, end).contains("name=\"upload-file\"")) {
				continue;
			}
			String head = part.substring(0, end);
			int f = head.indexOf("filename=\"");
			String filename = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
			String content = part.substring(end + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			if (content.isEmpty()) {
				return fail("上传失败");
			}
			String suffix = filename.lastIndexOf('.') < 0 ? "jpg" : filename.substring(filename.lastIndexOf('.') + 1);
			Integer cid = sessionCustomer(ex);
			String name = "f" + (cid == null ? 0 : cid) + "_" + (state().uploads.size() + 1) + "." + suffix.toLowerCase();
			state().uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			JsonObject data = new JsonObject();
			data.addProperty("original", "http://fs.app.example/uploads/" + name);
			data.addProperty("thumbnail", "http://fs.app.example/uploads/" + name);
			return ok(data);
		}
		return fail("上传失败");
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The upload a URL of ours names, or null. */
	static byte[] upload(String url) {
		return url == null ? null : state().uploads.get(url.substring(url.lastIndexOf('/') + 1));
	}

	// body {customer_id, idcardname, idcardno, idcardpicture}: the account's check goes under review (2)
	static String authApply(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject account = state().accountById(num(body, "customer_id"));
		if (account == null || num(account, "id") != sessionCustomer(ex)) {
			return fail("用户不存在");
		}
		if (num(account, "authenticationstate") == 1) {
			return fail("已实名认证");
		}
		if (num(account, "authenticationstate") != 0) {
			return fail("认证审核中，请耐心等候");
		}
		String no = str(body, "idcardno");
		if (empty(str(body, "idcardname"))) {
			return fail("姓名不能为空");
		}
		if (no == null || !no.matches("\\d{17}[\\dXx]")) {
			return fail("身份证号格式不正确");
		}
		if (upload(str(body, "idcardpicture")) == null) {
			return fail("请上传照片");
		}
		JsonObject apply = new JsonObject();
		apply.addProperty("id", state().nextId("authapplies"));
		apply.addProperty("customerid", num(account, "id"));
		apply.addProperty("idcardname", str(body, "idcardname"));
		apply.addProperty("idcardno", no);
		apply.addProperty("idcardpicture", str(body, "idcardpicture"));
		apply.addProperty("createtime", now());
		state().list("authapplies").add(apply);
		account.addProperty("authenticationstate", 2);
		return ok("提交成功，请等待审核", null);
	}

	// body SuggestParam {content, contact, wechatno}
	static String suggest(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		if (empty(str(body, "content")) || str(body, "content").trim().isEmpty()) {
			return fail("请输入您的意见");
		}
		JsonObject s = new JsonObject();
		s.addProperty("id", state().nextId("suggests"));
		s.addProperty("customerid", sessionCustomer(ex));
		s.addProperty("content", str(body, "content"));
		s.addProperty("contact", str(body, "contact"));
		s.addProperty("wechatno", str(body, "wechatno"));
		s.addProperty("createtime", now());
		state().list("suggests").add(s);
		return ok("提交成功", null);
	}

	// /{phone}/{code}/{openid}/{pwdhash}: the session's QQ or WeChat account takes the phone and password
	static String bindPhone(HttpExchange ex, String[] a) {
		String phone = arg(a, 0);
		JsonObject account = state().accountById(sessionCustomer(ex));
		if (account == null || !arg(a, 2).equals(str(account, "openid"))) {
			return fail("账号不存在");
		}
		if (num(account, "bindstate") == 1) {
			return fail("已绑定手机号");
		}
		if (state().accountByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!arg(a, 1).equals(state().codes.get(phone))) {
			return fail("验证码错误");
		}
		if (empty(arg(a, 3))) {
			return fail("密码不能为空");
		}
		state().codes.remove(phone);
		account.addProperty("account", phone);
		account.addProperty("pwd", arg(a, 3));
		account.addProperty("bindstate", 1);
		return ok("绑定成功", null);
	}

	// what the share screens send, one entry per platform
	static String shareInfo(HttpExchange ex, String[] a) {
		return ok(state().list("shareinfos"));
	}

	// /{customerid}/{share: 0 QQ, 1 WeChat timeline, 2 WeChat friend}: kept; the first share gives the share coupon
	static String shareAdd(HttpExchange ex, String[] a) {
		int cid = sessionCustomer(ex);
		boolean first = true;
		for (JsonElement e : state().list("shares")) {
			first &= num(e.getAsJsonObject(), "customerid") != cid;
		}
		JsonObject s = new JsonObject();
		s.addProperty("id", state().nextId("shares"));
		s.addProperty("customerid", cid);
		s.addProperty("share", Home.toInt(arg(a, 1)));
		s.addProperty("createtime", now());
		state().list("shares").add(s);
		JsonObject template = state().db.getAsJsonObject("sharecoupon");
		if (!first || template == null) {
			return ok("分享成功", null);
		}
		JsonObject coupon = template.deepCopy();
		coupon.addProperty("id", state().nextId("coupons"));
		coupon.addProperty("customerid", cid);
		coupon.addProperty("couponsign", str(template, "couponsign") + num(coupon, "id"));
		coupon.addProperty("usestate", 0);
		state().list("coupons").add(coupon);
		return ok("分享成功，获得" + str(coupon, "title"), null);
	}
}
