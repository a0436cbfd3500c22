package com.vellanex.columbus.lession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.vellanex.columbus.home.ServiceInfoActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;
import com.vellanex.columbus.wxapi.WXPayEntryActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends ServerTestBase {

	/** The visible texts under view. */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The texts of every row the list holds. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), out);
			out.append(" ||");
		}
		return out.toString();
	}

	private static ListView list(Activity activity) {
		View view = activity.findViewById(R.id.listview);
		return view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
	}

	/** Waits until the list shows a row with text. */
	private static ListView listShowing(final Activity activity, final String text) throws Exception {
		until(() -> activity.findViewById(R.id.listview) != null && list(activity).getAdapter() != null && rows(list(activity)).contains(text),
				() -> activity.findViewById(R.id.listview) == null ? "no list" : rows(list(activity)));
		return list(activity);
	}

	/** Runs the main looper, its clock going on, until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		until(condition, () -> "timed out");
	}

	private static void until(Callable<Boolean> condition, Callable<String> shows) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			idle(100);
		}
		assertTrue(shows.call(), condition.call());
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void idle(int ms) throws Exception {
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Taps the view with this id on the tab and returns the screen it opens. */
	private static Intent tap(MainActivity main, int tab, int id) throws Exception {
		tab(main, tab);
		shadowOf(main.getApplication()).clearNextStartedActivities();
		main.getLocalActivityManager().getCurrentActivity().findViewById(id).performClick();
		return nextScreen();
	}

	private static Intent click(Activity activity, int id) throws Exception {
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		activity.findViewById(id).performClick();
		return nextScreen();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static JsonObject row(String list, String key, int value) {
		for (JsonElement e : serverData().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int count(String list, String key, int value) {
		int n = 0;
		for (JsonElement e : serverData().getAsJsonArray(list)) {
			n += e.getAsJsonObject().get(key).getAsInt() == value ? 1 : 0;
		}
		return n;
	}

	/** Opens the lessons of a package from the lesson list (tab 0 upcoming, 1 live, 2 recorded) and a lesson's page. */
	private static Activity lessonPage(MainActivity main, int tab, String pkg, String lesson) throws Exception {
		MoreActivity more = open(tap(main, 0, R.id.ly_weiketang), MoreActivity.class);
		listShowing(more, "高血压居家管理");
		more.findViewById(new int[] { R.id.rb_weikaibo, R.id.rb_zhibozhong, R.id.rb_kedianbo }[tab]).performClick();
		ListView list = listShowing(more, pkg);
		clickRow(list, indexOf(list, pkg));
		ClassListActivity lessons = open(nextScreen(), ClassListActivity.class);
		list = listShowing(lessons, lesson);
		shadowOf(main.getApplication()).clearNextStartedActivities();
		clickRow(list, indexOf(list, lesson));
		Intent page = nextScreen();
		final Activity shown = open(page, (Class<? extends Activity>) Class.forName(page.getComponent().getClassName()));
		until(() -> texts(shown.getWindow().getDecorView()).contains(lesson) && ((TextView) shown.findViewById(R.id.service_name)).length() > 0);
		return shown;
	}

	private static int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder out = new StringBuilder();
			collect(list.getAdapter().getView(i, null, list), out);
			if (out.toString().contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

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
		ClassListActivity lessons = open(nextScreen(), ClassListActivity.class);
		String shown = rows(listShowing(lessons, "高血压的饮食管理"));
		assertTrue(shown, shown.contains("糖尿病足的日常护理"));
		assertFalse(shown, shown.contains("冠心病的康复运动"));
	}

	@Test
	public void readsAnArticleAndKeepsItAsFavourite() throws Exception {
		MoreActivity more = open(tap(startLoggedIn(), 0, R.id.ly_jiankangzhishi), MoreActivity.class);
		ListView list = listShowing(more, "秋冬季节如何预防感冒");
		clickRow(list, indexOf(list, "秋冬季节如何预防感冒"));
		ServiceInfoActivity info = open(nextScreen(), ServiceInfoActivity.class);
		String url = shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("http://lesson.app.example/pages/article7101.html", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("秋冬季节如何预防感冒"));
		idle(1000);
		info.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("收藏成功"));
		assertEquals(7101, serverData().getAsJsonArray("knowledgefavorites").get(2).getAsJsonObject().get("extid").getAsInt());
	}

	@Test
	public void showsFavouritesAndBoughtLessons() throws Exception {
		MainActivity main = startLoggedIn();
		MoreActivity articles = open(tap(main, 0, R.id.ly_jiankangzhishi), MoreActivity.class);
		MoreActivity articleFavourites = open(click(articles, R.id.btn_right), MoreActivity.class);
		listShowing(articleFavourites, "老年人跌倒的预防");
		assertFalse(rows(list(articleFavourites)).contains("秋冬季节如何预防感冒"));

		MoreActivity lessons = open(tap(main, 0, R.id.ly_weiketang), MoreActivity.class);
		MoreActivity favourites = open(click(lessons, R.id.btn_right), MoreActivity.class);
		until(() -> shown(favourites, R.id.rl_no_data));
		favourites.findViewById(R.id.rb_zhibozhong).performClick();
		listShowing(favourites, "慢病管理直播课");
		favourites.findViewById(R.id.rb_kedianbo).performClick();
		ListView list = listShowing(favourites, "居家康复点播课");
		assertFalse(rows(list).contains("慢病管理直播课"));

		MoreActivity workshops = open(tap(main, 2, R.id.ly_gongzuofang), MoreActivity.class);
		MoreActivity roomFavourites = open(click(workshops, R.id.btn_right), MoreActivity.class);
		list = listShowing(roomFavourites, "慢病管理大讲堂");
		assertFalse(rows(list).contains("控糖互助小班"));

		MoreActivity2 bought = open(tap(main, 3, R.id.ll_weike), MoreActivity2.class);
		until(() -> shown(bought, R.id.rl_no_data));
		bought.findViewById(R.id.rb_zhibozhong).performClick();
		list = listShowing(bought, "慢病管理直播课");
		bought.findViewById(R.id.rb_kedianbo).performClick();
		list = listShowing(bought, "居家康复点播课");
		clickRow(list, 0);
		ClassListActivity vod = open(nextScreen(), ClassListActivity.class);
		listShowing(vod, "中风后的居家康复训练");
	}

	@Test
	public void liveLessonPageFollowsSharesTakesAnInviteCodeAndUnsubscribes() throws Exception {
		MainActivity main = startLoggedIn();
		Activity page = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		assertTrue(shown(page, R.id.ly_nobuying));
		page.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("收藏成功"));
		assertEquals(7002, serverData().getAsJsonArray("lessonfavorites").get(2).getAsJsonObject().get("packageid").getAsInt());
		idle(500);
		page.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("取消收藏"));
		assertEquals(2, serverData().getAsJsonArray("lessonfavorites").size());

		page.findViewById(R.id.btn_right2).performClick();
		popup().findViewById(R.id.im_qq).performClick();
		until(() -> serverData().has("lessonshares"));
		assertEquals(7021, serverData().getAsJsonArray("lessonshares").get(0).getAsJsonObject().get("detailId").getAsInt());

		page.findViewById(R.id.bt_yaoqingma).performClick();
		((EditText) popup().findViewById(R.id.ed_numb)).setText("YQ0000");
		popup().findViewById(R.id.ly_queding).performClick();
		until(() -> toasted("邀请码错误"), () -> toast());
		page.findViewById(R.id.bt_yaoqingma).performClick();
		((EditText) popup().findViewById(R.id.ed_numb)).setText("YQ7021");
		shadowOf(main.getApplication()).clearNextStartedActivities();
		popup().findViewById(R.id.ly_queding).performClick();
		assertEquals(ClassActivityA.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(1001, row("invitecodes", "detail_id", 7021).get("customer_id").getAsInt());

		page = lessonPage(main, 1, "慢病管理直播课", "糖尿病足的日常护理");
		assertTrue(shown(page, R.id.ly_isbuing));
		page.findViewById(R.id.bt_tuiding).performClick();
		until(() -> toasted("退订成功"));
		assertTrue(page.isFinishing());
		assertEquals(2, row("lessonorders", "id", 7401).get("orderState").getAsInt());
	}

	/** Buys the lesson shown on page: picks the price option, places the order and asks WeChat to pay it. */
	private static Reservations2Activity buy(Activity page, int option, String money) throws Exception {
		BuyLiveActivity buy = open(click(page, R.id.bt_buy), BuyLiveActivity.class);
		GridView prices = (GridView) buy.findViewById(R.id.gv_price);
		prices.performItemClick(prices.getAdapter().getView(option, null, prices), option, option);
		assertEquals(money, ((TextView) buy.findViewById(R.id.tv_total)).getText().toString());
		Reservations2Activity pay = open(click(buy, R.id.bt_buy), Reservations2Activity.class);
		assertEquals(money, ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
		Intent wechat = click(pay, R.id.bt_pay);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		open(wechat, WXPayEntryActivity.class);
		return pay;
	}

	@Test
	public void buysALiveLessonButWeChatLeavesItUnpaidAndEntersAFreeOne() throws Exception {
		MainActivity main = startLoggedIn();
		Activity page = lessonPage(main, 0, "产后康复讲座", "产后盆底肌恢复");
		Reservations2Activity pay = buy(page, 0, "¥20");
		until(() -> toasted("支付错误") && pay.findViewById(R.id.bt_pay).isEnabled());
		JsonObject order = row("lessonorders", "detail_id", 7021);
		assertEquals(0, order.get("orderState").getAsInt());
		assertEquals(20, order.get("price").getAsInt());
		assertTrue(order.has("prepayid"));

		page = lessonPage(main, 1, "慢病管理直播课", "高血压的饮食管理");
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
		page.findViewById(R.id.btn_right).performClick();
		until(() -> toasted("取消收藏"));
		assertEquals(1, serverData().getAsJsonArray("lessonfavorites").size());
		Reservations2Activity pay = buy(page, 1, "¥21");
		until(() -> toasted("支付错误"));
		JsonObject order = row("lessonorders", "id", 7404);
		assertEquals(7032, order.get("detail_id").getAsInt());
		assertEquals(7, order.get("timeDuration").getAsInt());

		page = lessonPage(main, 2, "居家康复点播课", "中风后的居家康复训练");
		assertTrue(shown(page, R.id.ly_isbuing));
		assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("2100年01月01日"));
		assertEquals(ClassActivityB.class.getName(), click(page, R.id.bt_jinruzhibo).getComponent().getClassName());
	}
}
