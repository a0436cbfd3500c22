// The replacement server standing in for the app's servers: account routes (login, register, SMS codes,
// profile photo and name, forgotten password, third-party login) and WeChat's sign-in API.
package stubserver;

import static stubserver.StubServer.*;

import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Accounts {

	static final String[] LOGIN_FIELDS = { "id", "name", "account", "photo", "token", "level", "invitecode",
			"integral", "bindstate", "authenticationstate", "talentState" };
	static final Random random = new Random();

	static void register() {
		route("GET", "/columbus/api/account/customer/quicklogin", OPEN, Accounts::login); // LONGIN
		route("GET", "/columbus/api/account/customer/getcheckcode", OPEN, Accounts::registerCode); // SUBMIT_CODE2
		route("POST", "/columbus/api/account/customer/regist", OPEN, Accounts::regist); // REGISTER2
		route("POST", "/columbus/api/photo/upload", SESSION, Accounts::upload); // UPLODE_HEADER
		route("POST", "/columbus/api/customer/perfect", SESSION, Accounts::perfect); // PERFECT_INFO
		route("GET", "/columbus/api/account/forgetPwd/getcheckCode", OPEN, Accounts::forgetCode); // FORGET_GETCODE2
		route("POST", "/columbus/api/account/forgetPwd", OPEN, Accounts::forgetPwd); // FORGET_PWD
		route("POST", "/columbus/api/account/customer/tplogin", OPEN, Accounts::thirdPartyLogin); // SANFANGDENGLU
		route("GET", "/sns/oauth2/access_token", OPEN, Accounts::wechatToken);
		route("GET", "/sns/userinfo", OPEN, Accounts::wechatUser);
	}

	/** What a login answers with: the account's login fields. */
	static JsonObject loginData(JsonObject account) {
		JsonObject o = new JsonObject();
		for (String k : LOGIN_FIELDS) {
			o.add(k, account.has(k) ? account.get(k) : JsonNull.INSTANCE);
		}
		return o;
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String newInviteCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				code.append(letters.charAt(random.nextInt(letters.length())));
			}
			if (byInviteCode(code.toString()) == null) {
				return code.toString();
			}
		}
	}

	static JsonObject byInviteCode(String code) {
		for (JsonElement e : state().accounts()) {
			if (code.equals(str(e.getAsJsonObject(), "invitecode"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject newAccount(String phone, int bindstate) {
		JsonObject a = new JsonObject();
		a.addProperty("id", state().nextId("accounts"));
		a.addProperty("account", phone);
		a.addProperty("name", "");
		a.addProperty("photo", "");
		a.addProperty("level", "VIP0");
		a.addProperty("invitecode", newInviteCode());
		a.addProperty("integral", 0);
		a.addProperty("bindstate", bindstate);
		a.addProperty("authenticationstate", 0);
		a.addProperty("talentState", 0);
		state().accounts().add(a);
		return a;
	}

	// /{phone}/{pwdhash}/{devicetoken}
	static String login(HttpExchange ex, String[] a) {
		JsonObject account = state().accountByPhone(arg(a, 0));
		if (account == null || !arg(a, 1).equals(str(account, "pwd"))) {
			return fail("用户名或密码错误");
		}
		account.addProperty("token", newToken());
		account.addProperty("devicetoken", arg(a, 2));
		return ok(loginData(account));
	}

	// /{phone}/{deviceid}
	static String registerCode(HttpExchange ex, String[] a) {
		if (state().accountByPhone(arg(a, 0)) != null) {
			return fail("该手机号已注册");
		}
		sendCode(arg(a, 0));
		return ok("验证码已发送", null);
	}

	// /{phone}/{pwdhash}/{code}/{type}, body {invitecode?, province, city, section, street, addressinfo, latitude, longitude}
	static String regist(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		String phone = arg(a, 0);
		if (state().accountByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!arg(a, 2).equals(state().codes.get(phone))) {
			return fail("验证码错误");
		}
		state().codes.remove(phone);
		JsonObject account = newAccount(phone, 1);
		account.addProperty("pwd", arg(a, 1));
		String invitecode = str(body, "invitecode");
		JsonObject inviter = empty(invitecode) ? null : byInviteCode(invitecode);
		if (inviter != null && inviter != account) {
			account.addProperty("invitedby", num(inviter, "id"));
		}
		return ok(String.valueOf(num(account, "id")));
	}

	// body {photo: base64, suffix, id}
	static String upload(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		byte[] bytes;
		try {
			bytes = empty(str(body, "photo")) ? null : Base64.getMimeDecoder().decode(str(body, "photo"));
		} catch (IllegalArgumentException e) {
			bytes = null;
		}
		if (bytes == null || bytes.length == 0) {
			return fail("上传失败");
		}
		String suffix = empty(str(body, "suffix")) ? "jpg" : str(body, "suffix").replace(".", "");
		int id = num(body, "id");
		String name = id + "_" + (state().uploads.size() + 1) + "." + suffix;
		state().uploads.put(name, bytes);
		String url = "http://fs.app.example/uploads/" + name;
		JsonObject account = state().accountById(id);
		if (account != null) {
			account.addProperty("photo", url);
		}
		return ok(url);
	}

	// body {id, photo, name}
	static String perfect(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject account = state().accountById(num(body, "id"));
		if (account == null) {
			return fail("用户不存在");
		}
		if (empty(str(body, "name"))) {
			return fail("用户名不能为空");
		}
		account.addProperty("name", str(body, "name"));
		if (!empty(str(body, "photo"))) {
			account.addProperty("photo", str(body, "photo"));
		}
		account.addProperty("token", newToken());
		return ok(loginData(account));
	}

	// /{phone}/{deviceid}
	static String forgetCode(HttpExchange ex, String[] a) {
		// a QQ or WeChat account binding a new phone (BoundphoneActivity, logged in) asks for its code here too
		JsonObject self = sessionCustomer(ex) == null ? null : state().accountById(sessionCustomer(ex));
		if (state().accountByPhone(arg(a, 0)) == null && (self == null || num(self, "bindstate") != 0)) {
			return fail("该手机号未注册");
		}
		sendCode(arg(a, 0));
		return ok("验证码已发送", null);
	}

	// body {phone, code, newPwd, newPwd2}
	static String forgetPwd(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		String phone = str(body, "phone");
		JsonObject account = state().accountByPhone(phone);
		if (account == null) {
			return fail("该手机号未注册");
		}
		if (empty(str(body, "code")) || !str(body, "code").equals(state().codes.get(phone))) {
			return fail("验证码错误");
		}
		if (empty(str(body, "newPwd")) || !str(body, "newPwd").equals(str(body, "newPwd2"))) {
			return fail("两次密码不一致");
		}
		account.addProperty("pwd", str(body, "newPwd"));
		state().codes.remove(phone);
		account.add("token", JsonNull.INSTANCE);
		return ok(null);
	}

	// body ThreeLoginParam {openid, loginsource, name, photo, gender, token, timestamp, devicetoken, ...}
	static String thirdPartyLogin(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		String openid = str(body, "openid");
		if (empty(openid)) {
			return fail("登录失败");
		}
		String source = str(body, "loginsource");
		JsonObject account = null;
		for (JsonElement e : state().accounts()) {
			JsonObject o = e.getAsJsonObject();
			if (openid.equals(str(o, "openid")) && Objects.equals(source, str(o, "loginsource"))) {
				account = o;
			}
		}
		if (account == null) {
			account = newAccount(null, 0);
			account.addProperty("name", empty(str(body, "name")) ? "" : str(body, "name"));
			account.addProperty("photo", empty(str(body, "photo")) ? "" : str(body, "photo"));
			account.addProperty("openid", openid);
			account.addProperty("loginsource", source);
		}
		String token = str(body, "token");
		account.addProperty("token", empty(token) ? newToken() : token);
		account.addProperty("devicetoken", str(body, "devicetoken"));
		return ok(loginData(account));
	}

	// WeChat: ?appid=..&secret=..&code=..&grant_type=authorization_code
	static String wechatToken(HttpExchange ex, String[] a) {
		Map<String, String> q = query(ex);
		JsonObject o = new JsonObject();
		// Any non-empty code is accepted, and appid, secret and grant_type are not checked,
		// whereas WeChat rejects a code it did not issue, one already used or one that has
		// expired. Every code here gives the same identity, the state's wechat object.
		if (empty(q.get("code"))) {
			o.addProperty("errcode", 40029);
			o.addProperty("errmsg", "invalid code");
			return json(o);
		}
		JsonObject identity = state().db.getAsJsonObject("wechat");
		String token = newToken();
		state().wechatTokens.put(token, identity);
		o.addProperty("access_token", token);
		o.addProperty("expires_in", 7200);
		o.addProperty("refresh_token", newToken());
		o.addProperty("openid", str(identity, "openid"));
		o.addProperty("scope", "snsapi_userinfo");
		return json(o);
	}

	// WeChat: ?access_token=..&openid=..
	static String wechatUser(HttpExchange ex, String[] a) {
		Map<String, String> q = query(ex);
		// Tokens are never removed from wechatTokens, so one keeps working past the 7200 seconds
		// given in the token answer, unlike WeChat's tokens. A matching token gets back the stored
		// identity with whatever fields it holds.
		JsonObject identity = state().wechatTokens.get(q.get("access_token"));
		if (identity == null || !Objects.equals(q.get("openid"), str(identity, "openid"))) {
			JsonObject o = new JsonObject();
			o.addProperty("errcode", 40001);
			o.addProperty("errmsg", "invalid credential");
			return json(o);
		}
		return json(identity);
	}
}
