/*
 * Drives the app's lesson, article and classroom screens end to end under Robolectric, checking
 * both what the screens show and what lands in the server data that serverData exposes. Each test
 * starts a logged-in MainActivity, reaches a screen through tab taps and list clicks, and waits
 * with until, which steps the main looper in 100 ms slices while some real time also passes.
 * Screen starts are read from the application's started-activity queue, so helpers clear that
 * queue before a click whose result they want. Tests that need special data reshape it first
 * through editServer, and assertions read it back through row, member and message.
 */
package com.vellanex.columbus.lession;

import static com.vellanex.columbus.goods.OrdersTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.pelvador.playersdk.player.impl.PelvadorHlsPlayer;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.vellanex.columbus.home.ServiceInfoActivity;
import com.vellanex.columbus.mycenter.SetHeaderActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;
import com.vellanex.columbus.wxapi.WXEntryActivity;
import com.vellanex.columbus.wxapi.WXPayEntryActivity;

import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends ServerTestBase {



	/** The texts of every row the list holds. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// Each row is built fresh with getView and no convertView, so the text reflects the
		// adapter's data rather than what is on screen. Rows are joined with " ||", e.g. rows with
		// texts A and B give "A ||B ||".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(texts(list.getAdapter().getView(i, null, list))).append(" ||");
		}
		return out.toString();
	}

	private static ListView list(Activity activity) {
		// The listview id may hold a plain ListView or a PullToRefreshListView wrapper, and for
		// the wrapper the inner refreshable ListView carries the adapter.
		View view = activity.findViewById(R.id.listview);
		return view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
	}

	/** Waits until the list shows a row with text. */
	private static ListView listShowing(final Activity activity, final String text) throws Exception {
		// The checks run in this order so that a screen without the list, or with no adapter yet,
		// keeps waiting instead of throwing. On timeout the failure message is "no list" or the
		// current row dump.
		until(() -> activity.findViewById(R.id.listview) != null && list(activity).getAdapter() != null && rows(list(activity)).contains(text),
				() -> activity.findViewById(R.id.listview) == null ? "no list" : rows(list(activity)));
		return list(activity);
	}

	/** Runs the main looper, its clock going on, until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		until(condition, () -> "timed out");
	}

	private static void until(Callable<Boolean> condition, Callable<String> shows) throws Exception {
		// Ten seconds of wall-clock time bound the wait. Each pass runs 100 ms of looper time plus
		// 10 ms of real sleep.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			idle(100);
		}
		// The condition is checked once more after the loop, so the assertion also passes if it
		// became true on the last pass. Otherwise it fails with the text from shows.
		assertTrue(shows.call(), condition.call());
	}

	private static void clickRow(ListView list, int position) {
		// The position doubles as the row id. The view passed is a freshly built row, not the one
		// on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void idle(int ms) throws Exception {
		// Runs ms/100 steps, so idle(250) advances 200 ms and idle(50) does nothing. Each step
		// also sleeps 10 ms of real time so work on other threads can progress.
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Taps the view with this id on the tab and returns the screen it opens. */
	private static Intent tap(MainActivity main, int tab, int id) throws Exception {
		// After switching to the tab, the view is looked up in the activity that
		// LocalActivityManager currently shows, since each tab runs as a hosted activity.
		tab(main, tab);
		// Clearing first makes opened() wait for the screen this tap starts, rather than return an
		// older queued start.
		shadowOf(main.getApplication()).clearNextStartedActivities();
		main.getLocalActivityManager().getCurrentActivity().findViewById(id).performClick();
		return opened();
	}

	private static Intent click(Activity activity, int id) throws Exception {
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		activity.findViewById(id).performClick();
		return opened();
	}

	/** The screen the app opens next, waiting for it. */
	private static Intent opened() throws Exception {
		// peek leaves the intent queued while waiting, then getNextStartedActivity removes it. So
		// two opened() calls in a row return two different starts.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean toasted(String text) {
		// showedToast matches any toast shown so far in the test, not only the latest, so an
		// earlier toast with the same text also ends a wait.
		return ShadowToast.showedToast(text);
	}

	private static View popup() {
		// Null when no popup window has been shown. Otherwise it is the content view of the most
		// recent one.
		PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return latest == null ? null : latest.getContentView();
	}

	private static JsonObject row(String list, String key, int value) {
		// Returns the first element of that array whose key equals value as an int, or null when
		// none matches. Every element must carry the key: get returns null for a missing one, and
		// getAsInt then throws.
		for (JsonElement e : serverData().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The chat message of that type the server stored for the group. */
	private static JsonObject message(int group, int type) {
		// The first match wins, so with two messages of one type in a group the earlier stored one
		// is returned.
		for (JsonElement e : serverData().getAsJsonArray("groupmessages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("groupId").getAsInt() == group && m.get("messageType").getAsInt() == type) {
				return m;
			}
		}
		return null;
	}

	/** The chat message the server stored with this text. */
	private static JsonObject message(String text) {
		for (JsonElement e : serverData().getAsJsonArray("groupmessages")) {
			// Messages without content, or without a text field, are skipped, so the content-less
			// messages some tests add do not break the search.
			JsonObject content = e.getAsJsonObject().getAsJsonObject("messageContent");
			if (content != null && content.has("text") && text.equals(content.get("text").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Opens the lessons of a package from the lesson list (tab 0 upcoming, 1 live, 2 recorded) and a lesson's page. */
	private static Activity lessonPage(MainActivity main, int tab, String pkg, String lesson) throws Exception {
		// The lesson area opens from tab 0. Waiting for 高血压居家管理 makes sure the first list has
		// loaded before a radio button swaps it.
		MoreActivity more = open(tap(main, 0, R.id.ly_weiketang), MoreActivity.class);
		listShowing(more, "高血压居家管理");
		// The tab index picks the radio button, e.g. tab 2 clicks rb_kedianbo. The list is then
		// waited on until the package's row appears.
		more.findViewById(new int[] { R.id.rb_weikaibo, R.id.rb_zhibozhong, R.id.rb_kedianbo }[tab]).performClick();
		ListView list = listShowing(more, pkg);
		clickRow(list, indexOf(list, pkg));
		ClassListActivity lessons = open(opened(), ClassListActivity.class);
		list = listShowing(lessons, lesson);
		// Starts queued by the lesson list are dropped, so opened() below returns the page the
		// lesson row starts.
		shadowOf(main.getApplication()).clearNextStartedActivities();
		clickRow(list, indexOf(list, lesson));
		Intent page = opened();
		// The page's class is taken from the started intent, because the test does not fix which
		// activity a lesson row opens.
		final Activity shown = open(page, (Class<? extends Activity>) Class.forName(page.getComponent().getClassName()));
		// The page counts as loaded once its views include the lesson title and service_name has
		// text.
		until(() -> texts(shown.getWindow().getDecorView()).contains(lesson) && ((TextView) shown.findViewById(R.id.service_name)).length() > 0);
		return shown;
	}

	private static int indexOf(ListView list, String text) {
		// A linear search over freshly built rows, where the first row containing the text wins. A
		// missing text fails the test with the full row dump.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	private static boolean shown(Activity activity, int id) {
		// INVISIBLE and GONE both count as hidden. An id absent from the layout throws.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * The upcoming tab lists 产后康复讲座 but not the live package, and each radio button reloads the
	 * list. The live package's lesson list includes two lessons and excludes a third.
	 */
	@Test
	public void browsesLessonPackagesByTabAndAPackagesLessons() throws Exception {
		MoreActivity more = open(tap(startLoggedIn(), 0, R.id.ly_weiketang), MoreActivity.class);
		ListView list = listShowing(more, "产后康复讲座");
		assertFalse(rows(list), rows(list).contains("慢病管理直播课"));
		more.findViewById(R.id.rb_kedianbo).performClick();
		list = listShowing(more, "居家康复点播课");
		more.findViewById(R.id.rb_zhibozhong).performClick();
		list = listShowing(more, "慢病管理直播课");
		assertFalse(rows(list).contains("产后康复讲座"));
		clickRow(list, indexOf(list, "慢病管理直播课"));
		ClassListActivity lessons = open(opened(), ClassListActivity.class);
		String shown = rows(listShowing(lessons, "高血压的饮食管理"));
		assertTrue(shown, shown.contains("糖尿病足的日常护理"));
		assertFalse(shown, shown.contains("冠心病的康复运动"));
	}

	@Test
	public void readsAnArticleAndKeepsItAsFavourite() throws Exception {
		MoreActivity more = open(tap(startLoggedIn(), 0, R.id.ly_jiankangzhishi), MoreActivity.class);
		ListView list = listShowing(more, "秋冬季节如何预防感冒");
		clickRow(list, indexOf(list, "秋冬季节如何预防感冒"));
		ServiceInfoActivity info = open(opened(), ServiceInfoActivity.class);
		// The WebView's last URL is fetched again directly, to check that the server answers 200
		// with the article's title in the body.
		String url = shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("http://lesson.app.example/pages/article7101.html", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("秋冬季节如何预防感冒"));
		idle(1000);
		info.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("收藏成功"));
		// The new favourite row must belong to customer 1001, the id these tests use for the
		// logged-in user.
		assertEquals(1001, row("articlefavorites", "articleid", 7101).get("customerid").getAsInt());
	}

	@Test
	public void showsFavouritesAndBoughtLessons() throws Exception {
		MainActivity main = startLoggedIn();
		MoreActivity articles = open(tap(main, 0, R.id.ly_jiankangzhishi), MoreActivity.class);
		// The right button of the article list opens its favourites, which must list a kept
		// article and omit one that is not kept.
		MoreActivity articleFavourites = open(click(articles, R.id.btn_right), MoreActivity.class);
		listShowing(articleFavourites, "老年人跌倒的预防");
		assertFalse(rows(list(articleFavourites)).contains("秋冬季节如何预防感冒"));

		MoreActivity lessons = open(tap(main, 0, R.id.ly_weiketang), MoreActivity.class);
		MoreActivity favourites = open(click(lessons, R.id.btn_right), MoreActivity.class);
		// Lesson favourites open on the upcoming tab, which holds nothing here, so the empty view
		// rl_no_data is shown.
		until(() -> shown(favourites, R.id.rl_no_data));
		favourites.findViewById(R.id.rb_zhibozhong).performClick();
		listShowing(favourites, "慢病管理直播课");
		favourites.findViewById(R.id.rb_kedianbo).performClick();
		ListView list = listShowing(favourites, "居家康复点播课");
		assertFalse(rows(list).contains("慢病管理直播课"));

		// Workshops live on tab 2, and their rows show a formatted start time.
		MoreActivity workshops = open(tap(main, 2, R.id.ly_gongzuofang), MoreActivity.class);
		String rooms = rows(listShowing(workshops, "慢病管理大讲堂"));
		assertTrue(rooms, rooms.contains("01月01日 12:00"));
		MoreActivity roomFavourites = open(click(workshops, R.id.btn_right), MoreActivity.class);
		list = listShowing(roomFavourites, "慢病管理大讲堂");
		assertFalse(rows(list).contains("控糖互助小班"));

		// Bought lessons on tab 3 use MoreActivity2. Its first tab is also empty, and a bought
		// recorded package opens its lesson list.
		MoreActivity2 bought = open(tap(main, 3, R.id.ll_weike), MoreActivity2.class);
		until(() -> shown(bought, R.id.rl_no_data));
		bought.findViewById(R.id.rb_zhibozhong).performClick();
		list = listShowing(bought, "慢病管理直播课");
		bought.findViewById(R.id.rb_kedianbo).performClick();
		list = listShowing(bought, "居家康复点播课");
		clickRow(list, 0);
		ClassListActivity vod = open(opened(), ClassListActivity.class);
		listShowing(vod, "中风后的居家康复训练");
	}

	@Test
	public void pullingUpBoughtLessonsAddsOnlyTheNextPage() throws Exception {
		// Twenty copies of package 5 are added, each with one lesson and one matching order. For
		// example, i = 3 gives package 7503 named 点播课3, with lesson 7603 and order 7703 pointing
		// at both.
		editServer(db -> {
			JsonArray packages = db.getAsJsonArray("lessonpackages");
			JsonArray orders = db.getAsJsonArray("lessonorders");
			for (int i = 1; i <= 20; i++) {
				JsonObject p = packages.get(5).getAsJsonObject().deepCopy(); // 居家康复点播课
				JsonObject lesson = p.getAsJsonArray("packageDetails").get(0).getAsJsonObject();
				lesson.addProperty("id", 7600 + i);
				// A new packageDetails array keeps only the single renumbered lesson in the copy.
				p.add("packageDetails", new JsonArray());
				p.getAsJsonArray("packageDetails").add(lesson);
				p.addProperty("id", 7500 + i);
				p.addProperty("title", "点播课" + i);
				packages.add(p);
				JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
				o.addProperty("id", 7700 + i);
				o.addProperty("ordernum", "VD2026" + (7700 + i));
				o.addProperty("detail_id", 7600 + i);
				o.addProperty("package_id", 7500 + i);
				orders.add(o);
			}
		});
		MoreActivity2 bought = open(tap(startLoggedIn(), 3, R.id.ll_weike), MoreActivity2.class);
		until(() -> shown(bought, R.id.rl_no_data));
		bought.findViewById(R.id.rb_kedianbo).performClick();
		// Waiting for 点播课19 shows the first page has loaded.
		ListView list = listShowing(bought, "点播课19");
		pullUp((PullToRefreshListView) bought.findViewById(R.id.listview));
		// The 21 rows are the recorded package already bought plus the twenty copies, so the
		// pull-up must append the rest without repeating any row. 点播课20 ends up last, at index 20.
		assertEquals(rows(list), 21, list.getAdapter().getCount());
		assertEquals(20, indexOf(list, "点播课20"));
	}

	@Test
	public void liveLessonPageFollowsSharesTakesAnInviteCodeAndUnsubscribes() throws Exception {
		MainActivity main = startLoggedIn();
		Activity page = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		// The lesson is not yet owned, so the buying area ly_nobuying shows.
		assertTrue(shown(page, R.id.ly_nobuying));
		idle(1000);
		page.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("收藏成功"));
		// Two favourites exist beforehand, so the new one is the third element and names package
		// 7002.
		assertEquals(7002, serverData().getAsJsonArray("lessonfavorites").get(2).getAsJsonObject().get("packageid").getAsInt());
		idle(500);
		page.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("取消收藏"));
		// Unfollowing removes that row again, leaving the original two.
		assertEquals(2, serverData().getAsJsonArray("lessonfavorites").size());

		page.findViewById(R.id.btn_right2).performClick();
		// The share button opens a popup, and its QQ icon records a share for lesson 7021.
		popup().findViewById(R.id.im_qq).performClick();
		until(() -> serverData().has("lessonshares"));
		assertEquals(7021, serverData().getAsJsonArray("lessonshares").get(0).getAsJsonObject().get("detailId").getAsInt());

		// A wrong code only toasts. A valid one opens the live viewer ClassActivityA and stores
		// the code against customer 1001.
		inviteCode(page, "YQ0000");
		until(() -> toasted("邀请码错误"));
		shadowOf(main.getApplication()).clearNextStartedActivities();
		inviteCode(page, "YQ7021");
		assertEquals(ClassActivityA.class.getName(), opened().getComponent().getClassName());
		assertEquals(1001, row("invitecodes", "detail_id", 7021).get("customer_id").getAsInt());

		// This lesson on live tab 1 is already bought. Unsubscribing toasts, closes the page and
		// sets order 7401's orderState to 2.
		page = lessonPage(main, 1, "慢病管理直播课", "糖尿病足的日常护理");
		assertTrue(shown(page, R.id.ly_isbuing));
		page.findViewById(R.id.bt_tuiding).performClick();
		until(() -> toasted("退订成功"));
		assertTrue(page.isFinishing());
		assertEquals(2, row("lessonorders", "id", 7401).get("orderState").getAsInt());
	}

	private static void inviteCode(Activity page, String code) {
		// Each popup() call re-reads the latest popup, which the invite button has just opened.
		page.findViewById(R.id.bt_yaoqingma).performClick();
		((EditText) popup().findViewById(R.id.ed_numb)).setText(code);
		popup().findViewById(R.id.ly_queding).performClick();
	}

	/** Buys the lesson shown on page: picks the price option, places the order and asks WeChat to pay it. */
	private static Reservations2Activity buy(Activity page, int option, String money) throws Exception {
		// The option indexes the price grid, e.g. option 1 on the recorded lesson gives ¥21. The
		// order screen's total must show that price.
		BuyLiveActivity buy = open(click(page, R.id.bt_buy), BuyLiveActivity.class);
		GridView prices = (GridView) buy.findViewById(R.id.gv_price);
		prices.performItemClick(prices.getAdapter().getView(option, null, prices), option, option);
		assertEquals(money, ((TextView) buy.findViewById(R.id.tv_total)).getText().toString());
		Reservations2Activity pay = open(click(buy, R.id.bt_buy), Reservations2Activity.class);
		// The payment screen must repeat the total chosen on the order screen.
		assertEquals(money, ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
		Intent wechat = click(pay, R.id.bt_pay);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// Robolectric does not start activities from intents, so the test creates the WeChat entry
		// screen itself from the started intent.
		open(wechat, WXPayEntryActivity.class);
		return pay;
	}

	@Test
	public void buysALiveLessonButWeChatLeavesItUnpaidAndEntersAFreeOne() throws Exception {
		MainActivity main = startLoggedIn();
		Activity page = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		Reservations2Activity pay = buy(page, 0, "¥20");
		// With no success reported from WeChat, the screen toasts 支付错误 and re-enables the pay
		// button. The order stays at state 0, with price 20 and a stored prepayid.
		until(() -> toasted("支付错误") && pay.findViewById(R.id.bt_pay).isEnabled());
		JsonObject order = row("lessonorders", "detail_id", 7021);
		assertEquals(0, order.get("orderState").getAsInt());
		assertEquals(20, order.get("price").getAsInt());
		assertTrue(order.has("prepayid"));

		page = lessonPage(main, 1, "慢病管理直播课", "高血压的饮食管理");
		// This free live lesson shows as owned but offers no unsubscribe button, and entering it
		// opens ClassActivityA.
		assertTrue(shown(page, R.id.ly_isbuing));
		assertFalse(shown(page, R.id.bt_tuiding));
		Intent watch = click(page, R.id.bt_jinruzhibo);
		assertEquals(ClassActivityA.class.getName(), watch.getComponent().getClassName());
	}

	@Test
	public void recordedLessonPageFollowsBuysAndEnters() throws Exception {
		MainActivity main = startLoggedIn();
		Activity page = lessonPage(main, 2, "居家康复点播课", "膝关节术后康复");
		assertTrue(shown(page, R.id.ly_nobuying));
		// This package starts out followed, so the tap unfollows it and one favourite row is left.
		page.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("取消收藏"));
		assertEquals(1, serverData().getAsJsonArray("lessonfavorites").size());
		// Option 1 costs ¥21. The failed WeChat attempt leaves order 7404 unpaid at state 0.
		Reservations2Activity pay = buy(page, 1, "¥21");
		until(() -> toasted("支付错误") && pay.findViewById(R.id.bt_pay).isEnabled());
		assertEquals(0, row("lessonorders", "id", 7404).get("orderState").getAsInt());

		String phone = "13800000001";
		// The stored pay password is the MD digest of the phone number plus the digest of the
		// phone number and PIN. PIN 654321 is the one the later payment succeeds with.
		final String paypwd = MdSecurityUtil.getMd(phone + MdSecurityUtil.getMd(phone + "654321"));
		editServer(db -> {
			JsonObject wallet = new JsonObject();
			wallet.addProperty("customerid", 1001);
			wallet.addProperty("paypwd", paypwd);
			// The wallet holds 10 + 15 = 25, enough for 21.
			wallet.addProperty("master", 10);
			wallet.addProperty("deputy", 15);
			db.add("wallets", new JsonArray());
			db.getAsJsonArray("wallets").add(wallet);
		});
		((RadioButton) pay.findViewById(R.id.rb_wallet)).setChecked(true);
		((EditText) pay.findViewById(R.id.et_password)).setText("111111");
		pay.findViewById(R.id.bt_pay).performClick();
		// PIN 111111 must fail with 支付密码错误 and leave the pay button usable for another try.
		until(() -> toasted("支付密码错误") && pay.findViewById(R.id.bt_pay).isEnabled());
		((EditText) pay.findViewById(R.id.et_password)).setText("654321");
		pay.findViewById(R.id.bt_pay).performClick();
		until(pay::isFinishing);
		JsonObject order = row("lessonorders", "id", 7404);
		assertEquals(7032, order.get("detail_id").getAsInt());
		assertEquals(1, order.get("orderState").getAsInt());
		// A paid recorded lesson runs seven days: 7 × 86 400 000 ms = 604 800 000 ms between
		// beginTime and endTime.
		assertEquals(7 * 86400000L, order.get("endTime").getAsLong() - order.get("beginTime").getAsLong());
		JsonObject wallet = serverData().getAsJsonArray("wallets").get(0).getAsJsonObject();
		// The 21 yuan came from both balances: deputy goes 15 → 0, and the remaining 6 takes
		// master from 10 → 4.
		assertEquals(4, wallet.get("master").getAsInt());
		assertEquals(0, wallet.get("deputy").getAsInt());
		JsonArray history = serverData().getAsJsonArray("wallethistory");
		// The newest wallet history entry names the order number and the amount paid.
		assertEquals("订单" + order.get("ordernum").getAsString() + "支付 -21元",
				history.get(history.size() - 1).getAsJsonObject().get("display").getAsString());

		// Another lesson in the same package now shows as bought, with a date on its page, and
		// entering it opens the recorded viewer ClassActivityB.
		page = lessonPage(main, 2, "居家康复点播课", "中风后的居家康复训练");
		assertTrue(shown(page, R.id.ly_isbuing));
		assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("2100年01月01日"));
		assertEquals(ClassActivityB.class.getName(), click(page, R.id.bt_jinruzhibo).getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean slideShown(Activity activity, int id) {
		// False when the view is absent from the current layout, or when its image has not been
		// set yet.
		return activity.findViewById(id) != null && ((ImageView) activity.findViewById(id)).getDrawable() != null;
	}

	private static PelvadorHlsPlayer player(ClassActivityA watch) throws Exception {
		// The player is read by reflection from ClassActivityA's private mMediaPlayer field. It
		// may be null, which callers check before using it.
		Field player = ClassActivityA.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		return (PelvadorHlsPlayer) player.get(watch);
	}

	/** Opens the chat tab, checks it shows text and sends a message. */
	private static ListView chat(Activity watch, String shows, String says) throws Exception {
		// The discussion tab is clicked only where the layout has one.
		if (watch.findViewById(R.id.rb_taolun) != null) {
			watch.findViewById(R.id.rb_taolun).performClick();
		}
		// Waiting for an existing message makes sure the history has loaded before sending. The
		// return value waits for the sent text to appear in the list.
		listShowing(watch, shows);
		((EditText) watch.findViewById(R.id.etx_send)).setText(says);
		watch.findViewById(R.id.ibtn_send).performClick();
		return listShowing(watch, says);
	}

	private static void setLesson(int id, String key, int value) {
		// Every lesson with that id in any package gets the property, replacing any existing
		// value.
		editServer(db -> {
			for (JsonElement p : db.getAsJsonArray("lessonpackages")) {
				for (JsonElement l : p.getAsJsonObject().getAsJsonArray("packageDetails")) {
					if (l.getAsJsonObject().get("id").getAsInt() == id) {
						l.getAsJsonObject().addProperty(key, value);
					}
				}
			}
		});
	}

	@Test
	public void watchesALiveLessonWithSlidesIntroChatAndFullScreenUntilItEnds() throws Exception {
		Activity page = lessonPage(startLoggedIn(), 1, "慢病管理直播课", "高血压的饮食管理");
		ClassActivityA watch = open(click(page, R.id.bt_jinruzhibo), ClassActivityA.class);
		// The viewer is ready once the player plays and the background layer ly_bofang_beijing is
		// hidden. The same layer returns when the live lesson ends.
		until(() -> player(watch) != null && player(watch).isPlaying() && !shown(watch, R.id.ly_bofang_beijing));
		String intro = texts(watch.findViewById(R.id.ly_fragment));
		assertTrue(texts(watch.getWindow().getDecorView()), intro.contains("低盐饮食怎么吃") && intro.contains("王医生"));

		chat(watch, "每天食盐不超过五克", "请问酱油算盐吗");
		// The sent message must be stored in group 7511 under the logged-in user's name.
		JsonObject sent = message("请问酱油算盐吗");
		assertEquals(7511, sent.get("groupId").getAsInt());
		assertEquals("张三", sent.get("fromName").getAsString());

		watch.findViewById(R.id.rb_kejian).performClick();
		// The slides tab loads 3 pages, starting on page 3 as theSlidesFollowThePresentersPageTurn
		// also checks. tv_last_page steps back to page 2.
		until(() -> slideShown(watch, R.id.iv_doc));
		assertEquals("3", text(watch, R.id.tv_all_page_numb));
		watch.findViewById(R.id.tv_last_page).performClick();
		assertEquals("2", text(watch, R.id.tv_now_page_numb));

		// The full-screen view shows a progress bar until it is ready, and its checkbox switches
		// it to the slides.
		ClassAFullScreen full = open(click(watch, R.id.iv_quanping), ClassAFullScreen.class);
		until(() -> !shown(full, R.id.pb));
		full.findViewById(R.id.cb_kejianqiehuan).performClick();
		until(() -> slideShown(full, R.id.iv_kejian));
		assertEquals("3", text(full, R.id.tv_all_page_numb));
		View barrage = full.findViewById(R.id.barrageView);
		((ViewGroup) barrage.getParent()).removeView(barrage);
		assertFalse(((Handler) ReflectionHelpers.getField(barrage, "mHandler")).hasMessages(0));
		// The second full-screen button carries the viewer's page 2. Once MyQavControl2's getPage
		// returns 3, next moves to page 3.
		ClassAFullScreen paged = open(click(watch, R.id.iv_quanping_2), ClassAFullScreen.class);
		until(() -> ((MyQavControl2) ReflectionHelpers.getField(paged, "myQavControl")).getPage() == 3);
		assertEquals("2", text(paged, R.id.tv_now_page_numb));
		paged.findViewById(R.id.tv_next_page).performClick();
		assertEquals("3", text(paged, R.id.tv_now_page_numb));

		// Marking lesson 7011 as ended on the server makes the viewer toast and show its
		// background layer again.
		setLesson(7011, "liveState", 2);
		until(() -> toasted("直播已结束") && shown(watch, R.id.ly_bofang_beijing));
	}

	@Test
	public void theSlidesFollowThePresentersPageTurn() throws Exception {
		Activity page = lessonPage(startLoggedIn(), 1, "慢病管理直播课", "高血压的饮食管理");
		Intent opened = click(page, R.id.bt_jinruzhibo);
		// slides waits until the viewer plays and its message socket is connected, so the
		// page-turn message below can reach it.
		ClassActivityA watch = slides(open(opened, ClassActivityA.class));
		assertEquals("3", text(watch, R.id.tv_now_page_numb));
		Drawable slide3 = ((ImageView) watch.findViewById(R.id.iv_doc)).getDrawable();

		// The presenter's request is posted to the webinar flash endpoint and asks for page 1 of
		// doc7011.
		HttpURLConnection presenter = (HttpURLConnection) new URL("http://e.pelvador.com/sdk/v1/webinar/flash").openConnection();
		presenter.setDoOutput(true);
		presenter.getOutputStream().write("id=867011&pass=pw867011&doc=doc7011&page=1".getBytes("UTF-8"));
		assertEquals(200, presenter.getResponseCode());
		// the player reports no buffer, so the app turns its page 16 s after the message
		Thread.sleep(15000);
		// After 15 s of real sleep, until allows up to 10 s more. By then the page must read 1,
		// and the image must differ from the page-3 drawable.
		until(() -> "1".equals(text(watch, R.id.tv_now_page_numb)) && ((ImageView) watch.findViewById(R.id.iv_doc)).getDrawable() != slide3);
		// A viewer opened afresh from the same intent must start on the presenter's page 1.
		assertEquals("1", text(slides(open(opened, ClassActivityA.class)), R.id.tv_now_page_numb));
	}

	/** Waits until the viewer plays and has joined the message channel, then shows the slides. */
	private static ClassActivityA slides(ClassActivityA watch) throws Exception {
		// attend is read by reflection and may be null, so it is checked before its mSocket field
		// is read.
		until(() -> player(watch) != null && player(watch).isPlaying() && ReflectionHelpers.getField(watch, "attend") != null
				&& ((Socket) ReflectionHelpers.getField(ReflectionHelpers.getField(watch, "attend"), "mSocket")).connected());
		watch.findViewById(R.id.rb_kejian).performClick();
		until(() -> slideShown(watch, R.id.iv_doc));
		return watch;
	}

	@Test
	public void watchesARecordedLessonSeeksTurnsPagesAndChats() throws Exception {
		Activity page = lessonPage(startLoggedIn(), 2, "居家康复点播课", "中风后的居家康复训练");
		ClassActivityB watch = open(click(page, R.id.bt_jinruzhibo), ClassActivityB.class);
		// The recorded lesson is 60 s long: the end time reads 01:00 and the seekbar max is 60,
		// one step per second.
		until(() -> "01:00".equals(text(watch, R.id.tv_end_time)));
		SeekBar seekbar = (SeekBar) watch.findViewById(R.id.seekbar);
		assertEquals(60, seekbar.getMax());
		idle(5000);
		// Five seconds of looper time must put playback at 4 or 5 s.
		assertTrue(text(watch, R.id.tv_start_time), text(watch, R.id.tv_start_time).matches("00:0[45]"));
		seekbar.setProgress(30);
		// The listener's onStopTrackingTouch is invoked as a released drag would invoke it.
		// Playback must then read 30 or 31 s.
		shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
		idle(1000);
		assertTrue(text(watch, R.id.tv_start_time), text(watch, R.id.tv_start_time).matches("00:3[01]"));
		// cb_bofang_select pauses playback, so the time shown must not move over three more
		// seconds.
		watch.findViewById(R.id.cb_bofang_select).performClick();
		idle(1000);
		String paused = text(watch, R.id.tv_start_time);
		idle(3000);
		assertEquals(paused, text(watch, R.id.tv_start_time));

		ListView list = chat(watch, "训练前先热身五分钟", "第二节什么时候上");
		// Tapping the first message's avatar puts @ and that sender's name into the input field.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_left_header).performClick();
		assertEquals("@李康复师", text(watch, R.id.etx_send));

		watch.findViewById(R.id.rb_kejian).performClick();
		until(() -> slideShown(watch, R.id.iv_doc));
		assertEquals("3", text(watch, R.id.tv_all_page_numb));
		// Starting on page 1, next gives 2, and two taps of tv_last_page give 3. So stepping back
		// past page 1 wraps to the last page.
		watch.findViewById(R.id.tv_next_page).performClick();
		assertEquals("2", text(watch, R.id.tv_now_page_numb));
		watch.findViewById(R.id.tv_last_page).performClick();
		watch.findViewById(R.id.tv_last_page).performClick();
		assertEquals("3", text(watch, R.id.tv_now_page_numb));

		// Full screen starts from the viewer's page 3, where next wraps to page 1. The back button
		// then finishes with a result that moves the viewer to page 1 as well.
		Intent opened = click(watch, R.id.iv_quanping);
		ClassBFullScreen full = open(opened, ClassBFullScreen.class);
		until(() -> "01:00".equals(text(full, R.id.tv_end_time)));
		full.findViewById(R.id.cb_kejianqiehuan).performClick();
		full.findViewById(R.id.tv_next_page).performClick();
		until(() -> slideShown(full, R.id.iv_kejian));
		assertEquals("1", text(full, R.id.tv_now_page_numb));
		full.findViewById(R.id.iv_back).performClick();
		// Robolectric does not pass results between activities on its own, so the full screen's
		// result is handed to the viewer here.
		shadowOf(watch).receiveResult(opened, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals("1", text(watch, R.id.tv_now_page_numb));
	}

	/** Opens a classroom from the workshop list: its intro page, the user not having joined it. */
	private static ClassDescriptionActivity classroomIntro(String title) throws Exception {
		// Each call starts its own logged-in MainActivity before opening the workshop list.
		MoreActivity workshops = open(tap(startLoggedIn(), 2, R.id.ly_gongzuofang), MoreActivity.class);
		ListView list = listShowing(workshops, title);
		clickRow(list, indexOf(list, title));
		return open(opened(), ClassDescriptionActivity.class);
	}

	private static JsonObject member(int classroom) {
		// Returns the first membership row of the classroom, whoever holds it, or null when there
		// is none.
		for (JsonElement e : serverData().getAsJsonArray("classroommembers")) {
			if (e.getAsJsonObject().get("classroom_id").getAsInt() == classroom) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void joinsAClassroomChatsInItsAvRoomFollowsSharesAndLeaves() throws Exception {
		editServer(db -> { // another member's text message without content
			// A copy of message 3 gets a fresh id, another sender (1002) and no content, so the
			// test checks that the room's chat still loads with it.
			JsonObject empty = db.getAsJsonArray("groupmessages").get(3).getAsJsonObject().deepCopy();
			empty.addProperty("messageId", 7799);
			empty.addProperty("fromId", 1002);
			empty.addProperty("messageTime", 1767240060000L);
			empty.remove("messageContent");
			db.getAsJsonArray("groupmessages").add(empty);
		});
		ClassDescriptionActivity intro = classroomIntro("慢病管理大讲堂");
		assertEquals("http://lesson.app.example/pages/classroom7201.html",
				shadowOf((WebView) intro.findViewById(R.id.web_view)).getLastLoadedUrl());
		// Joining from the intro toasts success, closes the intro and opens the room. The room's
		// panel reports the live video state.
		ClassActivity room = open(click(intro, R.id.btn_jinru), ClassActivity.class);
		assertTrue(toasted("加入课堂成功") && intro.isFinishing());
		assertTrue(text(room, R.id.tv_panel_msg), text(room, R.id.tv_panel_msg).contains("视频直播:直播中"));
		QavsdkControl av = QavsdkControl.getQavsdkControl(room);
		// The AV room must exist, and the server must mark the membership online, both for
		// classroom 7201.
		until(() -> av.getRoom() != null && member(7201).get("online").getAsInt() == 1);
		assertEquals(7201, av.getRoom().getRoomId());

		chat(room, "欢迎来到慢病管理大讲堂", "老师好");
		assertEquals(7601, message("老师好").get("groupId").getAsInt());

		// The right button opens a popup with follow checked. Unchecking it removes the favourite,
		// which is kept in articlefavorites under id 7201.
		room.findViewById(R.id.btn_right).performClick();
		until(() -> popup() != null && ((CheckBox) popup().findViewById(R.id.cb_guanzhu)).isChecked());
		popup().findViewById(R.id.cb_guanzhu).performClick();
		until(() -> toasted("取消收藏"));
		assertNull(row("articlefavorites", "articleid", 7201));
		room.findViewById(R.id.btn_right).performClick();
		until(() -> popup() != null && popup().findViewById(R.id.cb_fenxiang) != null);
		// The share checkbox reveals the share icons, and the WeChat icon must open
		// WXEntryActivity.
		popup().findViewById(R.id.cb_fenxiang).performClick();
		shadowOf(room.getApplication()).clearNextStartedActivities();
		popup().findViewById(R.id.im_weixin).performClick();
		assertEquals(WXEntryActivity.class.getName(), opened().getComponent().getClassName());

		// The video zoom button opens the full-screen video, whose close button finishes it.
		AVVideoFullScreenActivity full = open(click(room, R.id.btn_av_video_layer_zoomin), AVVideoFullScreenActivity.class);
		full.findViewById(R.id.ibtn_close).performClick();
		assertTrue(full.isFinishing());

		// Leaving in settings removes the membership and finishes settings. Its result, passed
		// back by hand, makes the room toast and finish.
		Intent opened = click(room, R.id.btn_right2);
		ClassSettingActivity settings = open(opened, ClassSettingActivity.class);
		settings.findViewById(R.id.ly_out_button).performClick();
		until(settings::isFinishing);
		assertNull(member(7201));
		shadowOf(room).receiveResult(opened, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertTrue(toasted("退出课堂") && room.isFinishing());
	}

	@Test
	public void aPasswordClassroomRefusesAWrongPasswordAndAFullRoomThenChatsWithPicturesAndVoice() throws Exception {
		// Two membership rows of classroom 7202 for customer 1002, kept as separate objects
		// through deepCopy, fill the room, so even the right password gets 课堂人数已满.
		editServer(db -> {
			JsonObject other = new JsonObject();
			other.addProperty("classroom_id", 7202);
			other.addProperty("customer_id", 1002);
			other.addProperty("online", 0);
			db.getAsJsonArray("classroommembers").add(other);
			db.getAsJsonArray("classroommembers").add(other.deepCopy());
		});
		ClassDescriptionActivity intro = classroomIntro("控糖互助小班");
		enterPassword(intro, "8888");
		until(() -> toasted("课堂人数已满"));
		// Dropping the array's first membership row must bring the room under its limit for the
		// later entry to work.
		editServer(db -> db.getAsJsonArray("classroommembers").remove(0));
		enterPassword(intro, "1234");
		// A wrong password toasts, and no membership is stored for customer 1001.
		until(() -> toasted("课堂密码错误"));
		assertNull(row("classroommembers", "customer_id", 1001));
		shadowOf(intro.getApplication()).clearNextStartedActivities();
		enterPassword(intro, "8888");
		// The right password starts SmallClassActivity and stores customer 1001 as a member of
		// 7202.
		SmallClassActivity room = open(opened(), SmallClassActivity.class);
		assertEquals(7202, row("classroommembers", "customer_id", 1001).get("classroom_id").getAsInt());

		chat(room, "小班同学请先做自我介绍", "大家好");
		// The picture button starts SetHeaderActivity. The test answers it with the path of a
		// temporary copy of a slide image, under the data extra.
		Intent picker = click(room, R.id.ibtn_send2);
		assertEquals(SetHeaderActivity.class.getName(), picker.getComponent().getClassName());
		File photo = File.createTempFile("photo", ".png");
		Files.copy(Paths.get("stubs/server/www/images/slide1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
		// Type 1 is the image message, and its uploaded file must come back with the same byte
		// count.
		until(() -> message(7602, 1) != null);
		String url = message(7602, 1).getAsJsonObject("messageContent").get("url").getAsString();
		HttpURLConnection uploaded = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(Files.size(photo.toPath()), uploaded.getInputStream().readAllBytes().length);

		// yuyin switches to voice input. Holding speaking down for 1.5 s of real time must store a
		// type 2 message with an mp3 url and a duration of at least one second.
		room.findViewById(R.id.yuyin).performClick();
		View speaking = room.findViewById(R.id.speaking);
		speaking.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1500);
		speaking.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		until(() -> message(7602, 2) != null);
		JsonObject voice = message(7602, 2).getAsJsonObject("messageContent");
		assertTrue(voice.toString(), voice.get("url").getAsString().endsWith(".mp3") && voice.get("duration").getAsInt() >= 1);
		// The text message sent earlier must still be listed afterwards.
		listShowing(room, "大家好");
	}

	private static void enterPassword(ClassDescriptionActivity intro, String password) {
		// A password classroom asks for the password in an AlertDialog, and the password is
		// submitted through BUTTON_NEGATIVE.
		intro.findViewById(R.id.btn_jinru).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Another member's image message, stored in the group without its content. */
	private static void imageWithoutContent(int group) {
		// The group's type 0 message is reshaped into type 1, with id 7799 and no content, and
		// then added to the group's messages.
		JsonObject image = message(group, 0);
		image.addProperty("messageId", 7799);
		image.addProperty("messageType", 1);
		image.remove("messageContent");
		editServer(db -> db.getAsJsonArray("groupmessages").add(image));
	}

	/** The chat shows the text message and, last, the image row on the left, which a tap leaves as it is. */
	private static void showsImageLast(Activity chat, String text) throws Exception {
		ListView list = listShowing(chat, text);
		// The last row is rebuilt by position. Its left picture area must be visible even without
		// content, and tapping the row must not fail the test.
		View image = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, image.findViewById(R.id.ly_lift_picture).getVisibility());
		image.performClick();
	}

	@Test
	public void aLiveLessonsChatShowsAnImageMessageStoredWithoutContent() throws Exception {
		// The content-less image goes into live lesson group 7511 before the page opens.
		imageWithoutContent(7511);
		Activity page = lessonPage(startLoggedIn(), 1, "慢病管理直播课", "高血压的饮食管理");
		ClassActivityA watch = open(click(page, R.id.bt_jinruzhibo), ClassActivityA.class);
		watch.findViewById(R.id.rb_taolun).performClick();
		showsImageLast(watch, "每天食盐不超过五克");
	}

	@Test
	public void aClassroomChatShowsAnImageMessageStoredWithoutContent() throws Exception {
		// The content-less image goes into classroom group 7602. Entering with 8888 then starts
		// SmallClassActivity.
		imageWithoutContent(7602);
		ClassDescriptionActivity intro = classroomIntro("控糖互助小班");
		shadowOf(intro.getApplication()).clearNextStartedActivities();
		enterPassword(intro, "8888");
		showsImageLast(open(opened(), SmallClassActivity.class), "小班同学请先做自我介绍");
	}

	private static void editCode(String code, int customer) {
		// Every invite code row with that code is handed to the customer.
		editServer(db -> {
			for (JsonElement e : db.getAsJsonArray("invitecodes")) {
				if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
					e.getAsJsonObject().addProperty("customer_id", customer);
				}
			}
		});
	}

	@Test
	public void aLessonIsOwnedByAPaidOrderOrAnInviteCodeAndUnsubscribingEndsWhenItStarts() throws Exception {
		MainActivity main = startLoggedIn();
		// Code YQ7021 belongs to customer 1002 here, so the user gets 邀请码已被使用, while YQ2024 gets
		// 邀请码已过期.
		editCode("YQ7021", 1002);
		Activity page = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		assertTrue(shown(page, R.id.ly_nobuying));
		inviteCode(page, "YQ2024");
		until(() -> toasted("邀请码已过期"));
		inviteCode(page, "YQ7021");
		until(() -> toasted("邀请码已被使用"));

		Reservations2Activity pay = buy(page, 0, "¥20");
		// WeChat's success is simulated by starting WXPayEntryActivity with the pay command type
		// and error code 0. This must finish the pay screen and mark the order paid.
		Intent paid = new Intent(main, WXPayEntryActivity.class).putExtra("wxstub_type", ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra("wxstub_errcode", 0);
		Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
		until(pay::isFinishing);
		assertEquals(1, row("lessonorders", "detail_id", 7021).get("orderState").getAsInt());
		page = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		assertTrue(shown(page, R.id.ly_isbuing) && shown(page, R.id.bt_tuiding));

		// Once lesson 7021 is live (liveState 1), unsubscribing is refused and the order stays
		// paid.
		setLesson(7021, "liveState", 1);
		page.findViewById(R.id.bt_tuiding).performClick();
		until(() -> toasted("直播已开始，不能退订"));
		assertEquals(1, row("lessonorders", "detail_id", 7021).get("orderState").getAsInt());

		// The fourth order row is removed and YQ7021 is given to customer 1001. The lesson is then
		// owned through the code alone, so it shows as bought but without the unsubscribe button.
		editServer(db -> db.getAsJsonArray("lessonorders").remove(3));
		editCode("YQ7021", 1001);
		Activity unlocked = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		until(() -> shown(unlocked, R.id.ly_isbuing));
		assertFalse(shown(unlocked, R.id.bt_tuiding));
	}
}
