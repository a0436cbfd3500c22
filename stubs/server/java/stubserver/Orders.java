// The replacement server's routes for orders, paying, coupons and the wallet: the order lists, cancel
// and refund, the pay step (wallet with the pay password; WeChat's unified order, whose payment the
// WeChat stand-in never completes), visit times of package orders, reviews, coupons, the wallet's
// balance, history and pay password, and the privilege cards on the promotion host (with the 代付 code
// and the page it leads to).
package stubserver;

import static stubserver.StubServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Orders {

	/** OrderInfo.paymode[].paytype as the pay step (goods.Reservations2Activity) sends it. */
	static final int PAY_WALLET = 2;
	static final int PAY_WEIXIN = 3;
	/** A paid order cancelled less than this before its visit gets half its money back. */
	static final long FULL_REFUND_MS = 24L * 60 * 60 * 1000;
	static final String WX_APPID = "wx00000000columbus";
	static final String WX_PARTNER = "1900000109";

	static void register() {
		route("GET", "/columbus/api/order/list", LOGIN, Orders::orders); // GOODS
		route("GET", "/columbus/api/order/pushorder/tobeconfirmed", LOGIN, Orders::toConfirm); // GOODS_DAIQUEREN
		route("GET", "/columbus/api/order/cancelOrder", LOGIN, Orders::cancel); // CANCEL_ORDER
		// PACKAGE_DETAILS is Services.packageInfo
		route("GET", "/columbus/api/order/workjoblist", LOGIN, Orders::jobs); // SRRVICE_TIME
		route("GET", "/columbus/api/consultanttime/dealconsultantapplytime", LOGIN, Orders::answerTime); // SRRVICE_TIME_TYPE
		route("POST", "/columbus/api/assess/add", LOGIN, Orders::comment); // COMMENT
		route("GET", "/columbus/api/order/orderExit", LOGIN, Orders::orderExists); // GOODS_ISOK
		route("POST", "/columbus/api/order/beforesubmitpay", LOGIN, Orders::submitPay); // SUBMIT_ORDER_INFO
		route("POST", "/columbus/api/order/wxunifiedorder", LOGIN, Orders::wxOrder); // WEIXINZHIFU
		route("GET", "/columbus/api/order/payover", LOGIN, Orders::payOver); // PAY_SUCCESS
		route("GET", "/columbus/api/coupon/list/effective", LOGIN, Orders::coupons); // COUPON
		route("GET", "/columbus/api/coupon/add", LOGIN, Orders::addCoupon); // ADD_COUPON
		route("GET", "/columbus/api/walletcustomer/query", LOGIN, Orders::balance); // WALLET_BALANCE
		route("GET", "/columbus/api/walletcustomer/history", LOGIN, Orders::history); // QIANBAO_HISTORY
		route("GET", "/columbus/api/walletcustomer/resetpwd", LOGIN, Orders::resetPayPassword); // CHANGE_PASS_WORD
		route("GET", "/api/charge/privilege/activitys", OPEN, Orders::privileges); // PRP_LIST
		route("POST", "/api/charge/privilege/order", LOGIN, Orders::privilegeOrder); // PRP_SUBMIT
		route("POST", "/api/charge/pay/wechatpay/unifiedorder", LOGIN, Orders::wxCardOrder); // WEIXINZHIFU2
		route("GET", "/api/charge/order/payover", LOGIN, Orders::cardPayOver); // PAY_SUCCESS2
		route("GET", "/api/charge/orderqrcode", OPEN, Orders::qrCode); // CREATE_CODE
		route("GET", "/pay", OPEN, Orders::payPage); // the page the code leads to
	}

	/** A refusal in the shape the app tests for ("failed"; a JSON body, not the plain session-ended "failed"). */
	static String refuse(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "failed");
		o.addProperty("msg", msg);
		return json(o);
	}

	static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f;
	}

	static String now() {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A stored "yyyy-MM-dd HH:mm[:ss]" time as the order lists send it ("yyyy-MM-dd'T'HH:mm:ssZ"). */
	static String iso(String t) {
		if (empty(t)) {
			return null;
		}
		String s = t.replace(' ', 'T');
		return (s.length() == 16 ? s + ":00" : s) + "+0800";
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** True when the path's customer id is the session's. */
	static boolean own(HttpExchange ex, String cid) {
		Integer c = sessionCustomer(ex);
		return c != null && String.valueOf(c).equals(cid);
	}

	static JsonObject row(String list, String k, String v) {
		for (JsonElement e : state().list(list)) {
			if (v != null && v.equals(str(e.getAsJsonObject(), k))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The session customer's order with that number, or null. */
	static JsonObject myOrder(HttpExchange ex, String ordernum) {
		JsonObject o = row("orders", "ordernum", ordernum);
		Integer c = sessionCustomer(ex);
		return o != null && c != null && num(o, "customerid") == c ? o : null;
	}

	/** A dispatch order no consultant has confirmed yet: not an order of the lists. */
	static boolean toBeConfirmed(JsonObject o) {
		return num(o, "pushorder") == 1 && num(o, "orderstate") == 0;
	}

	/** The state the order lists show: 0 unpaid, 1 paid and not started, 2 started, 3 done, 4 reviewed, 5 cancelled, 7 refunded. A confirmed dispatch order (1) is unpaid until it has a pay time. */
	static int goodsState(JsonObject o) {
		if (num(o, "pushorder") == 1 && num(o, "orderstate") == 1 && str(o, "paytime") == null) {
			return 0;
		}
		return num(o, "orderstate");
	}

	/** What the order owes: its total, which Services.place has already lowered by the coupon. */
	static int due(JsonObject o) {
		return num(o, "totalmoney");
	}

	static List<JsonObject> jobsOf(String ordernum) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : state().list("jobs")) {
			if (ordernum.equals(str(e.getAsJsonObject(), "ordernum"))) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((x, y) -> num(x, "jobsort") - num(y, "jobsort"));
		return found;
	}

	static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
		int n = Math.max(1, Home.toInt(size));
		int from = (Math.max(1, Home.toInt(page)) - 1) * n;
		return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + n));
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows, String k) {
		rows.sort((x, y) -> String.valueOf(str(y, k)).compareTo(String.valueOf(str(x, k))));
		return rows;
	}

	// ---- wallet ----

	static JsonObject wallet(int cid) {
		List<JsonObject> found = Home.rows("wallets", "customerid", cid);
		if (!found.isEmpty()) {
			return found.get(0);
		}
		JsonObject w = new JsonObject();
		w.addProperty("customerid", cid);
		w.addProperty("master", 0);
		w.addProperty("deputy", 0);
		state().list("wallets").add(w);
		return w;
	}

	static void record(int cid, String display) {
		JsonObject h = new JsonObject();
		h.addProperty("id", state().nextId("wallethistory"));
		h.addProperty("customerid", cid);
		h.addProperty("transaction_time", now());
		h.addProperty("display", display);
		state().list("wallethistory").add(h);
	}

	// ---- order lists ----

	/** An order as the lists show it (GoodsOne1). */
	static JsonObject listed(JsonObject o) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "ispackage", "themeid", "memo", "otherphone", "ordernum", "ordermoney",
				"consultantid", "consultantphoto", "consultantname", "address", "servicestartcode", "serviceendcode",
				"orderperperson", "phone", "ssid", "consultantscore", "canbargaining" }) {
			r.add(k, o.has(k) ? o.get(k) : JsonNull.INSTANCE);
		}
		r.addProperty("ssname", str(o, "servicename"));
		r.addProperty("ssduring", num(o, "during"));
		r.addProperty("orderstate", goodsState(o));
		r.addProperty("createtime", iso(str(o, "createtime")));
		r.addProperty("advancetime", iso(str(o, "advancetime")));
		r.addProperty("paytype", 0);
		r.addProperty("topayoffline", 0);
		JsonObject service = Home.byId("services", num(o, "ssid"));
		r.addProperty("servicepic", service == null ? null : str(service, "pic"));
		List<JsonObject> jobs = jobsOf(str(o, "ordernum"));
		r.addProperty("ordercount", jobs.isEmpty() ? Math.max(1, num(o, "servicecount")) : jobs.size());
		// a package shows its next visit (the first not done), or its first visit time
		String current = str(o, "servicename");
		String time = str(o, "advancetime");
		for (JsonObject j : jobs) {
			if (num(j, "jobstate") < 2) {
				current = str(j, "servicename");
				time = str(j, "jobadvancetime") != null ? str(j, "jobadvancetime") : time;
				break;
			}
		}
		r.addProperty("currentservicename", current);
		r.addProperty("currentservicetime", iso(time));
		r.addProperty("currentservicepic", r.get("servicepic").isJsonNull() ? null : r.get("servicepic").getAsString());
		return r;
	}

	// /{customerid}/{0 in progress | 1 all | 2 finished}/{page}/{size}, newest first
	static String orders(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权查看该订单");
		}
		int type = Home.toInt(arg(a, 1));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : Home.rows("orders", "customerid", Home.toInt(arg(a, 0)))) {
			int s = goodsState(o);
			if (!toBeConfirmed(o) && (type == 1 || type == 0 && (s == 1 || s == 2) || type == 2 && (s == 3 || s == 4))) {
				found.add(o);
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : page(newestFirst(found, "createtime"), arg(a, 2), arg(a, 3))) {
			rows.add(listed(o));
		}
		return ok(rows);
	}

	// /{customerid}: dispatch orders and package requests waiting for a consultant
	static String toConfirm(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权查看该订单");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : newestFirst(Home.rows("orders", "customerid", Home.toInt(arg(a, 0))), "createtime")) {
			if (toBeConfirmed(o)) {
				JsonObject r = o.deepCopy();
				JsonObject service = Home.byId("services", num(o, "ssid"));
				r.addProperty("servicepic", service == null ? null : str(service, "pic"));
				rows.add(r);
			}
		}
		return ok(rows);
	}

	// /{order id}/{6: unpaid | 5: paid, not started}: data is the refund
	static String cancel(HttpExchange ex, String[] a) throws Exception {
		JsonObject o = Home.byId("orders", Home.toInt(arg(a, 0)));
		Integer cid = sessionCustomer(ex);
		if (o == null || num(o, "customerid") != cid) {
			return refuse("订单不存在");
		}
		int s = goodsState(o);
		String how = arg(a, 1);
		if (how.equals("6") && s == 0) {
			o.addProperty("orderstate", 5);
			o.addProperty("canceltime", now());
			return ok("订单已取消", "0");
		}
		if (!how.equals("5") || s != 1) {
			return refuse(s == 0 ? "订单未支付" : s == 1 ? "订单已支付，请退订" : "订单已开始或已结束，无法取消");
		}
		int paid = num(o, "paidmaster") + num(o, "paiddeputy") + num(o, "paidweixin");
		Date visit = empty(str(o, "advancetime")) ? null : format("yyyy-MM-dd HH:mm").parse(str(o, "advancetime"));
		int refund = visit != null && visit.getTime() - System.currentTimeMillis() < FULL_REFUND_MS ? paid / 2 : paid;
		// the wallet gets back what it paid (its own money first); money paid by WeChat goes back to WeChat
		int toMaster = Math.min(refund, num(o, "paidmaster"));
		int toDeputy = Math.min(refund - toMaster, num(o, "paiddeputy"));
		JsonObject w = wallet(cid);
		w.addProperty("master", num(w, "master") + toMaster);
		w.addProperty("deputy", num(w, "deputy") + toDeputy);
		if (toMaster + toDeputy > 0) {
			record(cid, "订单" + str(o, "ordernum") + "退款 +" + (toMaster + toDeputy) + "元");
		}
		o.addProperty("orderstate", refund > 0 ? 7 : 5);
		o.addProperty("refund", refund);
		o.addProperty("canceltime", now());
		return ok("订单已取消", String.valueOf(refund));
	}

	// /{ordernum}: the visits of a package order, with the times its consultant proposes
	static String jobs(HttpExchange ex, String[] a) {
		if (myOrder(ex, arg(a, 0)) == null) {
			return refuse("订单不存在");
		}
		return ok(jobsOf(arg(a, 0)));
	}

	// /{serialnumber}/{1 accept | 0 refuse}: the customer answers a proposed visit time
	static String answerTime(HttpExchange ex, String[] a) {
		JsonObject j = row("jobs", "serialnumber", arg(a, 0));
		if (j == null || myOrder(ex, str(j, "ordernum")) == null) {
			return refuse("服务不存在");
		}
		if (empty(str(j, "applytime")) || num(j, "jobstate") >= 2) {
			return refuse("没有待确认的服务时间");
		}
		boolean accept = arg(a, 1).equals("1");
		if (accept) {
			j.addProperty("jobadvancetime", str(j, "applytime"));
		}
		j.add("applytime", JsonNull.INSTANCE);
		return ok(accept ? "已接受该服务时间" : "已拒绝该服务时间", null);
	}

	// body SubmitComment {customerid, orderid, consultantid, score, assessinfo}: a finished order is reviewed once
	static String comment(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject o = Home.byId("orders", num(body, "orderid"));
		Integer cid = sessionCustomer(ex);
		if (o == null || num(o, "customerid") != cid) {
			return refuse("订单不存在");
		}
		if (goodsState(o) != 3) {
			return refuse("该订单不能评价");
		}
		int score = num(body, "score");
		if (score < 1 || score > 5) {
			return refuse("请选择分数");
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", state().nextId("assesses"));
		r.addProperty("orderid", num(o, "id"));
		r.addProperty("consultantid", num(o, "consultantid"));
		r.addProperty("customerid", cid);
		JsonObject account = state().accountById(cid);
		r.addProperty("customername", account == null ? "" : str(account, "name"));
		r.addProperty("customerphoto", account == null ? "" : str(account, "photo"));
		r.addProperty("score", score);
		r.addProperty("assessinfo", empty(str(body, "assessinfo")) ? "" : str(body, "assessinfo"));
		r.addProperty("createtime", now());
		state().list("assesses").add(r);
		o.addProperty("orderstate", 4);
		return ok("评价成功", null);
	}

	// ---- paying ----

	// /{ordernum}: the order is still there to be paid
	static String orderExists(HttpExchange ex, String[] a) {
		JsonObject o = myOrder(ex, arg(a, 0));
		if (o == null) {
			return refuse("订单不存在");
		}
		return goodsState(o) == 0 ? ok(String.valueOf(due(o))) : refuse("订单已支付或已取消");
	}

	// body OrderInfo {ordernum, customerid, paypassword, paymode[{paytype, paymoney}]}: the wallet pays the
	// order's amount now; WeChat is noted and paid by the unified order that follows
	static String submitPay(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject o = myOrder(ex, str(body, "ordernum"));
		if (o == null) {
			return refuse("订单不存在");
		}
		if (goodsState(o) != 0) {
			return refuse("订单已支付或已取消");
		}
		boolean byWallet = false;
		boolean byWeixin = false;
		if (body.has("paymode") && body.get("paymode").isJsonArray()) {
			for (JsonElement e : body.getAsJsonArray("paymode")) {
				int type = num(e.getAsJsonObject(), "paytype");
				byWallet |= type == PAY_WALLET;
				byWeixin |= type == PAY_WEIXIN;
			}
		}
		int cid = num(o, "customerid");
		if (byWallet) {
			JsonObject w = wallet(cid);
			if (empty(str(w, "paypwd"))) {
				return refuse("请先设置支付密码");
			}
			if (!str(w, "paypwd").equals(str(body, "paypassword"))) {
				return refuse("支付密码错误");
			}
			int amount = due(o);
			if (num(w, "master") + num(w, "deputy") < amount) {
				return refuse("钱包余额不足");
			}
			// the gift money goes first
			int fromDeputy = Math.min(amount, num(w, "deputy"));
			w.addProperty("deputy", num(w, "deputy") - fromDeputy);
			w.addProperty("master", num(w, "master") - (amount - fromDeputy));
			o.addProperty("paidmaster", amount - fromDeputy);
			o.addProperty("paiddeputy", fromDeputy);
			paid(o);
			record(cid, "订单" + str(o, "ordernum") + "支付 -" + amount + "元");
			return ok("支付成功", null);
		}
		if (byWeixin) {
			o.addProperty("paymode", PAY_WEIXIN);
			return ok(null);
		}
		return refuse("请选择支付方式");
	}

	static void paid(JsonObject o) {
		o.addProperty("orderstate", 1);
		o.addProperty("paytime", now());
		o.remove("prepayid");
	}

	/** WeChat's prepay answer (WeiXinInfoResult), signed as WeChat's APP pay parameters are. */
	static JsonObject prepay(String prepayid) throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("appid", WX_APPID);
		p.addProperty("partnerid", WX_PARTNER);
		p.addProperty("prepayid", prepayid);
		p.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
		p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		p.addProperty("sign", md5("appid=" + WX_APPID + "&noncestr=" + str(p, "noncestr") + "&package=Sign=WXPay&partnerid="
				+ WX_PARTNER + "&prepayid=" + prepayid + "&timestamp=" + str(p, "timestamp")).toUpperCase());
		return p;
	}

	// body WeiXinParam {out_trade_no, total_fee, spbill_create_ip}: a unified order for the order's amount
	static String wxOrder(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		JsonObject o = myOrder(ex, str(body, "out_trade_no"));
		if (o == null || goodsState(o) != 0) {
			return refuse("订单不存在或已支付");
		}
		String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
		o.addProperty("prepayid", prepayid);
		o.addProperty("prepayfee", due(o) * 100);
		return ok(prepay(prepayid));
	}

	// /{ordernum}: the app was told WeChat paid the unified order
	static String payOver(HttpExchange ex, String[] a) {
		JsonObject o = myOrder(ex, arg(a, 0));
		if (o == null || goodsState(o) != 0 || str(o, "prepayid") == null) {
			return refuse("订单未支付");
		}
		o.addProperty("paidweixin", due(o));
		paid(o);
		return ok("支付成功", null);
	}

	// ---- coupons ----

	// /{customerid}: the customer's coupons not yet expired
	static String coupons(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权查看");
		}
		String today = format("yyyy-MM-dd").format(new Date());
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : Home.rows("coupons", "customerid", Home.toInt(arg(a, 0)))) {
			if (String.valueOf(str(c, "validityend")).compareTo(today) >= 0) {
				// the app reads the dates as times of day: a coupon runs from the start of its first day to the end of its last
				JsonObject r = c.deepCopy();
				r.addProperty("validitystart", iso(str(c, "validitystart") + " 00:00:00"));
				r.addProperty("validityend", iso(str(c, "validityend") + " 23:59:59"));
				found.add(r);
			}
		}
		return ok(found);
	}

	// /{customerid}/{code}: a coupon code gives the customer its coupon, once
	static String addCoupon(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权操作");
		}
		int cid = Home.toInt(arg(a, 0));
		String code = arg(a, 1).trim();
		JsonObject template = null;
		for (JsonElement e : state().list("couponcodes")) {
			if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) {
				template = e.getAsJsonObject();
			}
		}
		if (template == null) {
			return refuse("优惠码无效");
		}
		for (JsonObject c : Home.rows("coupons", "customerid", cid)) {
			if (str(template, "code").equals(str(c, "code"))) {
				return refuse("该优惠码已领取");
			}
		}
		JsonObject c = template.deepCopy();
		c.addProperty("id", state().nextId("coupons"));
		c.addProperty("customerid", cid);
		c.addProperty("couponsign", "CP" + cid + "N" + num(c, "id"));
		c.addProperty("usestate", 0);
		state().list("coupons").add(c);
		return ok("添加成功", null);
	}

	// ---- wallet ----

	// /{customerid}
	static String balance(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权查看");
		}
		JsonObject w = wallet(Home.toInt(arg(a, 0)));
		JsonObject o = new JsonObject();
		o.addProperty("master", num(w, "master"));
		o.addProperty("deputy", num(w, "deputy"));
		return ok(o);
	}

	// /{customerid}/{page}/{size}, newest first
	static String history(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权查看");
		}
		List<JsonObject> all = newestFirst(Home.rows("wallethistory", "customerid", Home.toInt(arg(a, 0))), "transaction_time");
		return ok(page(all, arg(a, 1), arg(a, 2)));
	}

	// /{customerid}/{sms code}/{pay password hash}: the code sent to the account's phone sets the pay password
	static String resetPayPassword(HttpExchange ex, String[] a) {
		if (!own(ex, arg(a, 0))) {
			return refuse("无权操作");
		}
		JsonObject account = state().accountById(Home.toInt(arg(a, 0)));
		String phone = str(account, "account");
		if (phone == null || !arg(a, 1).equals(state().codes.get(phone))) {
			return fail("验证码错误");
		}
		if (empty(arg(a, 2))) {
			return fail("密码不能为空");
		}
		state().codes.remove(phone);
		wallet(num(account, "id")).addProperty("paypwd", arg(a, 2));
		return ok("支付密码修改成功", null);
	}

	// ---- privilege cards (promotion host) ----

	static String privileges(HttpExchange ex, String[] a) {
		return ok(state().list("privileges"));
	}

	// body WalletParam {customer_id, customer_account, customer_nickname, customer_portrait, privilege_id}
	static String privilegeOrder(HttpExchange ex, String[] a) throws Exception {
		JsonObject body = body(ex);
		Integer cid = sessionCustomer(ex);
		JsonObject card = row("privileges", "no", str(body, "privilege_id"));
		if (card == null) {
			return refuse("权益卡不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", state().nextId("privilegeorders"));
		o.addProperty("order_no", "PRP" + format("yyyyMMddHHmmss").format(new Date()) + (state().list("privilegeorders").size() + 1));
		o.addProperty("customer_id", cid);
		o.addProperty("privilege_id", str(card, "no"));
		o.addProperty("title", str(card, "title"));
		o.addProperty("fee", num(card, "fee"));
		o.addProperty("state", 0);
		o.addProperty("createtime", now());
		state().list("privilegeorders").add(o);
		JsonObject d = new JsonObject();
		d.addProperty("fee", num(o, "fee"));
		d.addProperty("order_no", str(o, "order_no"));
		return ok(d);
	}

	// body WeiXinParam {out_trade_no, ...}: a unified order for an unpaid card order
	static String wxCardOrder(HttpExchange ex, String[] a) throws Exception {
		JsonObject o = row("privilegeorders", "order_no", str(body(ex), "out_trade_no"));
		if (o == null || num(o, "customer_id") != sessionCustomer(ex) || num(o, "state") != 0) {
			return refuse("订单不存在或已支付");
		}
		String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
		o.addProperty("prepayid", prepayid);
		return ok(prepay(prepayid));
	}

	// /{order_no}
	static String cardPayOver(HttpExchange ex, String[] a) {
		JsonObject o = row("privilegeorders", "order_no", arg(a, 0));
		if (o == null || num(o, "customer_id") != sessionCustomer(ex) || num(o, "state") != 0 || str(o, "prepayid") == null) {
			return refuse("订单未支付");
		}
		o.addProperty("state", 1);
		o.addProperty("paytime", now());
		return ok("购买成功", null);
	}

	// /{order_no}: the code another person scans to pay an unpaid card order: a QR code (PNG) of the
	// order's pay link, which payPage serves
	static String qrCode(HttpExchange ex, String[] a) throws Exception {
		JsonObject o = row("privilegeorders", "order_no", arg(a, 0));
		if (o == null || num(o, "state") != 0) {
			return file(ex, "code.png", null);
		}
		BitMatrix code = new QRCodeWriter().encode("http://promotion.app.example/pay/" + str(o, "order_no"), BarcodeFormat.QR_CODE, 168, 168);
		BufferedImage img = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				img.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return file(ex, "code.png", out.toByteArray());
	}

	// /{order_no}: the pay link's page, as a billing page stands in: it names the card order and its
	// amount, and takes no payment
	static String payPage(HttpExchange ex, String[] a) throws Exception {
		JsonObject o = row("privilegeorders", "order_no", arg(a, 0));
		if (o == null) {
			return file(ex, "none.html", null);
		}
		return Services.html(ex, "预健师代付", "<p>" + str(o, "title") + "</p><p>订单号：" + str(o, "order_no") + "</p><p>金额：¥"
				+ num(o, "fee") + "</p>");
	}
}
