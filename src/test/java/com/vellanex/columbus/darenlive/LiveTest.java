/*
 * Robolectric tests that drive the live-show screens through their UI, then check both what the
 * screens show and the JSON rows in the server data afterwards. Each test starts the app with a
 * logged-in account, reaches a screen by clicking views and opening the intent each click records,
 * and waits with until for list loads, polls and toasts. until advances the main looper's clock in
 * 100 ms steps. Server rows are set up before a flow with editServer or setAccount and read back
 * with row. The @Before step clears two static AV-control singletons by reflection, so no test
 * inherits an earlier test's application.
 */
package com.vellanex.columbus.darenlive;

import static com.vellanex.columbus.goods.OrdersTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.avsdk.control.QavsdkControl;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.WelcomeAct;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.home.DialogActivity2;
import com.vellanex.columbus.home.HomeActivity;
import com.vellanex.columbus.mycenter.ToCashActivity;
import com.vellanex.columbus.record.ApplyDarenLiveActivity;
import com.vellanex.columbus.record.ViewLiveServiceActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;
import com.vellanex.columbus.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends ServerTestBase {

	/** Each test's app is a new process: the AV singletons must not keep the context of an earlier test's app. */
	@Before
	public void newProcess() throws Exception {
		// Both fields are static, so f.set(null, null) writes the class field itself.
		// getDeclaredField throws NoSuchFieldException if either name is absent, which fails every
		// test before it runs.
		for (Field f : new Field[] { LiveQavControl.class.getDeclaredField("mMyQavControl"),
				QavsdkControl.class.getDeclaredField("mQavsdkControl") }) {
			// Lets the write pass Java's access checks on fields that are not public.
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Clicks the view and returns the screen it opens. */
	private static Intent click(View view) throws Exception {
		// Clearing the recorded started activities first means nextScreen sees only what this
		// click starts, not an intent left from an earlier step. The tests rely on a null result
		// when the click starts nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		view.performClick();
		return nextScreen();
	}



	/** The root view of the pager's page i. */
	private static View page(FragmentActivity activity, int i) {
		// Looks the fragment up by the tag FragmentPagerAdapter gives its pages, built from the
		// pager's view id and the page index. The fragment must already be attached, or
		// findFragmentByTag returns null and getView throws.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.idpager + ":" + i).getView();
	}

	/** Runs the main looper, its clock going on, until the condition holds (lists load after a delay, shows poll). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Runs at most 100 rounds. Each round idles the looper for 100 ms of shadow time and
		// sleeps 20 ms of real time so background threads can post their results. The condition is
		// checked before each round, so one that already holds costs nothing.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// After about 10 seconds of shadow time (100 × 100 ms) the test fails here rather than
		// going on with a list that never loaded.
		assertTrue("timed out", condition.call());
	}

	/** The titles of the shows a list page holds (rows or groups of shows), in order. */
	private static List<String> shows(View page) {
		ListAdapter adapter = list(page).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A row's item is either one show or a List of shows, so both kinds are flattened into
			// one title list. For example, rows [A] and [[B, C]] give [A, B, C].
			for (Object live : item instanceof List ? (List<?>) item : Collections.singletonList(item)) {
				titles.add(((DarenLiveResponse.DarenLive) live).title);
			}
		}
		return titles;
	}

	private static ListView list(View page) {
		// The pull-to-refresh wrapper holds the real ListView, and adapters and children are read
		// from that.
		return ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * The title appearing marks the list as loaded. The whole list is then returned so the caller
	 * can assert its order.
	 */
	private static List<String> waitForShows(final View page, final String title) throws Exception {
		until(() -> shows(page).contains(title));
		return shows(page);
	}

	private static String waitForText(final View view, final String text) throws Exception {
		until(() -> texts(view).contains(text));
		return texts(view);
	}

	/**
	 * Drops the screen recorded right after the main screen, so a test's later nextScreen calls
	 * see only what its own clicks open.
	 */
	private static MainActivity start() throws Exception {
		MainActivity main = startLoggedIn();
		nextScreen();
		return main;
	}

	/** Starts the app again with the saved account (an earlier start's screens may still open dialogs). */
	private static MainActivity restart() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// setup takes the welcome screen through create, start and resume. It then starts further
		// screens, which are walked one at a time until the main screen's intent appears.
		Robolectric.buildActivity(WelcomeAct.class).setup();
		Intent next = nextScreen();
		while (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
			next = nextScreen();
		}
		MainActivity main = open(next, MainActivity.class);
		// As in start, the screen the main activity opens next is consumed.
		nextScreen();
		return main;
	}

	private static Activity tabActivity(MainActivity main, int index) throws Exception {
		tab(main, index);
		// The main screen hosts its tabs as child activities in a LocalActivityManager, so after
		// tab switches, the tab's activity is the manager's current one.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks the home banner with the server's banner id. */
	private static Intent banner(HomeActivity home, int id) throws Exception {
		// Only banners with cityid 0 are counted, so index is the wanted banner's position among
		// those. For cityids 0, 5, 0 with ids 1, 2, 3, id 3 gives index 1. The test relies on the
		// pager listing those banners in that order.
		int index = 0;
		for (JsonElement b : serverData().getAsJsonArray("banners")) {
			if (b.getAsJsonObject().get("cityid").getAsInt() == 0) {
				if (b.getAsJsonObject().get("id").getAsInt() == id) {
					break;
				}
				index++;
			}
		}
		ViewPager pager = (ViewPager) home.findViewById(R.id.lunbo).findViewById(R.id.view_pager);
		pager.setCurrentItem(index);
		// a page's click opens the pager's current banner
		return click(pager.getChildAt(0));
	}

	/**
	 * Returns the first object in the named server array whose integer field equals value, or null
	 * when none matches. Tests use that null to prove a row was deleted.
	 */
	private static JsonObject row(String list, String key, int value) {
		for (JsonElement e : serverData().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void browsesHotThemesAndFollowedShowsAndUnfollows() throws Exception {
		HomeActivity home = (HomeActivity) tabActivity(start(), 0);
		LiveHomeActivity lives = open(click(home.findViewById(R.id.ll_darenzhibo)), LiveHomeActivity.class);
		// Waiting for the last title makes sure the whole hot list has loaded before its order is
		// compared.
		assertEquals(Arrays.asList("晨练太极入门", "办公室颈椎操", "家常养生汤", "艾灸居家调理", "穴位按摩入门", "睡前放松冥想", "糖尿病饮食安排"),
				waitForShows(page(lives, 0), "糖尿病饮食安排"));

		View themes = page(lives, 1);
		waitForShows(themes, "艾灸居家调理");
		ListView groups = list(themes);
		// The adapter builds the last group's view directly, since it may be off screen. Its title
		// row opens that theme's own show list.
		View tcm = groups.getAdapter().getView(groups.getAdapter().getCount() - 1, null, groups);
		assertTrue(texts(tcm).contains("中医养生"));
		LiveHomeActivity theme = open(click(tcm.findViewById(R.id.ll_title)), LiveHomeActivity.class);
		assertEquals(Arrays.asList("艾灸居家调理", "穴位按摩入门"), waitForShows(page(theme, 0), "穴位按摩入门"));
		assertTrue(texts(theme.getWindow().getDecorView()).contains("中医养生"));

		View followed = page(lives, 2);
		assertEquals(Arrays.asList("晨练太极入门", "艾灸居家调理"), waitForShows(followed, "艾灸居家调理"));
		// The first row's follow button unfollows that talent. The page then drops the row, and
		// the server's follow row for talent 3001 is gone.
		list(followed).getChildAt(0).findViewById(R.id.btn_guanzhu).performClick();
		waitForToast("取消关注成功");
		assertEquals(Arrays.asList("艾灸居家调理"), shows(followed));
		assertEquals(null, row("livefollows", "talentid", 3001));

		LiveHomeActivity fromBanner = open(banner(home, 8002), LiveHomeActivity.class);
		// Banner 8002 opens the show list with its third page (index 2), the followed page,
		// selected.
		assertEquals(2, ((ViewPager) fromBanner.findViewById(R.id.idpager)).getCurrentItem());
	}

	@Test
	public void watchesAShowChatsAndSendsLikes() throws Exception {
		HomeActivity home = (HomeActivity) tabActivity(start(), 0);
		ViewLiveActivity watch = open(click(home.findViewById(R.id.view_daren_xiao_left)), ViewLiveActivity.class);
		View chat = watch.findViewById(R.id.listview);
		waitForText(chat, "大家早上好，今天练起势");
		// The show screen loads its chat, like line and viewer count from the server before any
		// action is taken.
		waitForText(watch.findViewById(R.id.ly_tingchewei_one), "10赞");
		waitForText(watch.findViewById(R.id.tv_people_num), "321人");
		assertEquals("李老师", ((TextView) watch.findViewById(R.id.tv_name)).getText().toString());

		watch.findViewById(R.id.iv_msg).performClick();
		((EditText) watch.findViewById(R.id.etx_send)).setText("老师好");
		watch.findViewById(R.id.ibtn_send).performClick();
		waitForText(chat, "老师好");
		// The sent line is stored as a group message from user 1001 into group 1, carrying the
		// typed text.
		JsonObject sent = row("groupmessages", "fromId", 1001);
		assertEquals(1, sent.get("groupId").getAsInt());
		assertEquals("老师好", sent.getAsJsonObject("messageContent").get("text").getAsString());

		watch.findViewById(R.id.iv_zan).performClick();
		// The like button opens a popup whose grid holds the four gift choices and the viewer's
		// coin balance.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final GridView gifts = (GridView) pop.findViewById(R.id.gv_zan);
		waitForText(pop, "健票余额：30");
		until(() -> gifts.getAdapter().getCount() == 4);
		// Item 1 takes the balance from 30 to 21 and the show's like count from 10 to 20, so it
		// costs 9 coins for 10 likes.
		shadowOf(gifts).performItemClick(1);
		waitForToast("赠送成功");
		waitForText(pop, "健票余额：21");
		waitForText(watch.findViewById(R.id.tv_zan_num), "20");
		until(() -> texts(watch.findViewById(R.id.ly_tingchewei_one)).contains("张三")
				|| texts(watch.findViewById(R.id.ly_tingchewei_two)).contains("张三"));
		// The server agrees with the popup, and the receiving talent 3001's bill gains a last line
		// for the likes.
		assertEquals(21, row("liveaccounts", "customerId", 1001).get("balance").getAsInt());
		JsonArray talentBill = row("liveaccounts", "customerId", 3001).getAsJsonArray("list");
		assertEquals("直播收到10赞", talentBill.get(talentBill.size() - 1).getAsJsonObject().get("content").getAsString());
	}

	private static View popup() {
		// Throws if no popup window has been shown yet, since getLatestPopupWindow then gives
		// null.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole response as UTF-8. It proves that a URL the app loaded or stored really
		// serves content.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void setAccount(int id, String key, int value) {
		// Sets the integer field on every account with that id. Tests use it to switch a user's
		// verification or talent state before a flow.
		editServer(db -> {
			for (JsonElement a : db.getAsJsonArray("accounts")) {
				if (a.getAsJsonObject().get("id").getAsInt() == id) {
					a.getAsJsonObject().addProperty(key, value);
				}
			}
		});
	}

	@Test
	public void talentBillShowsBalancesAndExchangesLikesForCoins() throws Exception {
		Activity me = tabActivity(start(), 3);
		LiveBillActivity bill = open(click(me.findViewById(R.id.ll_live_bill)), LiveBillActivity.class);
		View page = page(bill, 0);
		waitForText(page, "充值30健票");
		// Reads the three header figures, joined so that one assertion covers all of them.
		assertEquals("30 50 2", text(bill, R.id.tv_yujianbi) + " " + text(bill, R.id.tv_zan) + " " + text(bill, R.id.tv_cai));
		assertTrue(texts(bill.getWindow().getDecorView()).contains("30 | 健票"));
		bill.findViewById(R.id.ll_duixian).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.et_num)).setText("20");
		pop.findViewById(R.id.bt_submit).performClick();
		waitForToast("兑换成功");
		waitForText(page, "20赞兑换20健票");
		assertEquals("50 30", text(bill, R.id.tv_yujianbi) + " " + text(bill, R.id.tv_zan));
		JsonObject coins = row("liveaccounts", "customerId", 1001);
		assertEquals(50, coins.get("balance").getAsInt());
		assertEquals(30, coins.get("praiseBalance").getAsInt());
		// The withdraw entry opens ToCashActivity.
		assertEquals(ToCashActivity.class.getName(), click(bill.findViewById(R.id.ll_tixian)).getComponent().getClassName());
	}

	@Test
	public void pullingUpTheTalentBillAddsOnlyItsNextPage() throws Exception {
		// Adding 19 lines brings the first live account's bill to 21 lines, more than one page.
		// The recharge line is the oldest.
		editServer(db -> {
			JsonArray lines = db.getAsJsonArray("liveaccounts").get(0).getAsJsonObject().getAsJsonArray("list");
			for (int i = 1; i <= 19; i++) {
				JsonObject line = new JsonObject();
				// Minutes run from 11 to 29, so later lines are newer: i = 1 gives 10:11 and i =
				// 19 gives 10:29.
				line.addProperty("dateTime", "2024-03-02 10:" + (10 + i));
				line.addProperty("content", "直播收到" + i + "赞");
				lines.add(line);
			}
		});
		LiveBillActivity bill = open(click(tabActivity(start(), 3).findViewById(R.id.ll_live_bill)), LiveBillActivity.class);
		View page = page(bill, 0);
		// Waiting for the newest line proves the first page is in. pullUp then loads the next one.
		waitForText(page, "直播收到19赞");
		pullUp((PullToRefreshListView) page.findViewById(R.id.listview));
		// the header, then the 21 lines once each, the oldest last
		ListView rows = list(page);
		// 22 rows means 1 header plus 21 lines. A page added twice or the first page repeated
		// would change the count.
		assertEquals(22, rows.getCount());
		assertTrue(texts(rows.getAdapter().getView(21, null, rows)).contains("充值30健票"));
	}

	@Test
	public void verifiedUserAppliesToBeATalentAndWaitsForReview() throws Exception {
		Activity me = tabActivity(start(), 3);
		LiveProtocolActivity protocol = open(click(me.findViewById(R.id.ll_live_shenqin)), LiveProtocolActivity.class);
		// The protocol screen loads the agreement into a WebView. The same URL is fetched for real
		// to check that it serves the agreement text.
		String page = shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("http://vcare.app.example/columbus/protoinfo/talentshowagreement.do", page);
		assertTrue(fetch(page).contains("健康达人直播协议"));
		protocol.findViewById(R.id.bt_tongyi).performClick();
		waitForToast("提交成功");
		assertTrue(protocol.isFinishing());
		// Agreeing sets talentState to 2. After a restart, the apply entry then gives the
		// under-review toast instead of opening.
		assertEquals(2, row("accounts", "id", 1001).get("talentState").getAsInt());

		me = tabActivity(restart(), 3);
		me.findViewById(R.id.ll_live_shenqin).performClick();
		assertEquals("达人秀申请审核中，请耐心等候", ShadowToast.getTextOfLatestToast());
	}

	/** A picture file the gallery or camera would hand back. */
	private static File picture(File file) throws Exception {
		// Creates the parent folders, so the path the app chose for a camera or crop output can be
		// written.
		file.getParentFile().mkdirs();
		// A small solid-colour JPEG is enough for the app to decode and use as a poster.
		Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Picks a poster from the gallery and crops it, as the user would; returns the crop's intent. */
	private static Intent pickPoster(ApplyDarenLiveActivity apply, int cropResult) throws Exception {
		apply.findViewById(R.id.bt_submit_phone).performClick();
		Intent pick = click(popup().findViewById(R.id.ly_xiangce));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File chosen = picture(new File(apply.getCacheDir(), "chosen.jpg"));
		// Answering the pick with a file Uri makes the screen start a crop intent.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Intent crop = nextScreen();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		if (cropResult == Activity.RESULT_OK) {
			// On success, the crop's output path is filled with a picture first, so a file exists
			// there when the result arrives. A cancelled crop leaves no file.
			picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		}
		shadowOf(apply).receiveResult(crop, cropResult, null);
		return crop;
	}

	@Test
	public void approvedTalentGoesLiveStreamsAndEndsTheShowOnce() throws Exception {
		// talentState 1 lets the user go live, and tab 2 holds the go-live entry.
		setAccount(1001, "talentState", 1);
		Activity find = tabActivity(start(), 2);
		ApplyDarenLiveActivity apply = open(click(find.findViewById(R.id.ly_live_zhibo)), ApplyDarenLiveActivity.class);
		final RadioGroup right = (RadioGroup) apply.findViewById(R.id.rg_right);
		// Categories load asynchronously into the right-hand group, and the second one is chosen.
		until(() -> right.getChildCount() == 2);
		((RadioButton) right.getChildAt(1)).setChecked(true);
		((EditText) apply.findViewById(R.id.et_title)).setText("八段锦跟练");
		pickPoster(apply, Activity.RESULT_OK);
		// The poster button's label changes once the cropped poster is in place.
		until(() -> text(apply, R.id.bt_submit_phone).equals("修改海报"));
		Intent started = click(apply.findViewById(R.id.bt_start_live));
		assertEquals(ViewLiveServiceActivity.class.getName(), started.getComponent().getClassName());

		// Going live creates a lives row with state 1 and the chosen category, title and poster.
		// It also sets darenxiu to 1 and writes the show to the SD-card file, the same state
		// interruptedShow sets up.
		JsonObject live = row("lives", "ownerId", 1001);
		assertEquals(1, live.get("state").getAsInt());
		assertEquals("中医养生", live.getAsJsonObject("category").get("name").getAsString());
		assertEquals("八段锦跟练", live.get("title").getAsString());
		assertTrue(fetch(live.get("poster").getAsString()).length() > 0);
		assertEquals(1, SharedPreferencesUtils.getInt(apply, "darenxiu", 0));
		assertTrue(Utility.readSDcard2().contains("八段锦跟练"));

		// The show screen is built from the started intent, because click only records it.
		ActivityController<ViewLiveServiceActivity> controller = Robolectric.buildActivity(ViewLiveServiceActivity.class, started).setup();
		ViewLiveServiceActivity show = controller.get();
		final int id = live.get("id").getAsInt();
		// Polls the row until its watch URL appears, that is, until the screen has reported its
		// stream.
		until(() -> row("lives", "id", id).get("watchUrl").getAsString().equals("http://fs.app.example/live/1001.m3u8"));

		show.findViewById(R.id.iv_msg).performClick();
		((EditText) show.findViewById(R.id.etx_send)).setText("欢迎来到直播间");
		show.findViewById(R.id.ibtn_send).performClick();
		View chat = show.findViewById(R.id.listview);
		waitForText(chat, "欢迎来到直播间");
		TextView name = (TextView) list(chat).getChildAt(0).findViewById(R.id.tv_name);
		// The host's own chat name is drawn in the gold colour.
		assertEquals(show.getResources().getColor(R.color.gold), name.getCurrentTextColor());

		// Copies the first behaviour row under a new id and points it at this show, as a viewer's
		// like would. The show screen picks it up by polling.
		editServer(db -> {
			JsonObject like = db.getAsJsonArray("livebehaviors").get(0).getAsJsonObject().deepCopy();
			like.addProperty("id", 8100);
			like.addProperty("talentId", id);
			db.getAsJsonArray("livebehaviors").add(like);
		});
		waitForText(show.findViewById(R.id.ly_tingchewei_one), "10赞");
		waitForText(show.findViewById(R.id.tv_zan_num), "10");

		show.findViewById(R.id.iv_share).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& popup().findViewById(R.id.im_weixin) != null);
		Intent wechat = click(popup().findViewById(R.id.im_weixin));
		assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());

		// Destroying the screen ends the show: the row gets state 2 and a recording URL, and
		// darenxiu goes back to 0.
		controller.pause().stop().destroy();
		waitForToast("结束直播");
		until(() -> !row("lives", "id", id).get("recordsUrl").isJsonNull());
		assertEquals(2, row("lives", "id", id).get("state").getAsInt());
		assertEquals("http://fs.app.example/live/record_1001.mp4", row("lives", "id", id).get("recordsUrl").getAsString());
		// Reading with a default of 1 makes sure 0 was really written, not merely missing.
		assertEquals(0, SharedPreferencesUtils.getInt(apply, "darenxiu", 1));
	}

	/**
	 * Sets up a show left running: the fifth lives row (id 8001) is given to user 1001, its copy
	 * is saved to the SD file and darenxiu is set to 1. The next start then opens DialogActivity2,
	 * whose intent is returned.
	 */
	private static Intent interruptedShow() throws Exception {
		setAccount(1001, "talentState", 1);
		editServer(db -> {
			JsonObject live = db.getAsJsonArray("lives").get(4).getAsJsonObject();
			live.addProperty("ownerId", 1001);
			live.getAsJsonObject("customer").addProperty("id", 1001);
		});
		Utility.writeSDcard2(row("lives", "id", 8001).toString());
		SharedPreferencesUtils.setInt(RuntimeEnvironment.getApplication(), "darenxiu", 1);
		startSavedAccount();
		Intent next;
		do {
			next = nextScreen();
		} while (!next.getComponent().getClassName().equals(DialogActivity2.class.getName()));
		return next;
	}

	@Test
	public void anInterruptedShowIsEnteredAgainOrEndedOnTheNextStart() throws Exception {
		Intent dialog = interruptedShow();
		// The enter button reopens the show screen with the saved show as its darenLive extra.
		Intent back = click(open(dialog, DialogActivity2.class).findViewById(R.id.btn_in));
		assertEquals(ViewLiveServiceActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("艾灸居家调理", ((DarenLiveResponse.DarenLive) back.getSerializableExtra("darenLive")).title);

		// The same intent is opened again, so the end button is tried on a fresh dialog.
		open(dialog, DialogActivity2.class).findViewById(R.id.btn_off).performClick();
		waitForToast("结束直播");
		assertEquals(2, row("lives", "id", 8001).get("state").getAsInt());
		assertEquals(0, SharedPreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "darenxiu", 1));
	}

	@Test
	public void theShowScreenClosesWhenGivenNoShow() throws Exception {
		// With no darenLive extra, the screen finishes during setup and must still pass pause,
		// stop and destroy without failing.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), ViewLiveServiceActivity.class);
		ActivityController<ViewLiveServiceActivity> controller = Robolectric.buildActivity(ViewLiveServiceActivity.class, none).setup();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	/** Taps the show with that title on a list page and returns the screen it opens (null when none). */
	private static Intent clickShow(View page, String title) throws Exception {
		ListView list = list(page);
		// Builds the row at the title's position. The first child inside darenLiveView is the
		// tappable show cell.
		View row = list.getAdapter().getView(shows(page).indexOf(title), null, list);
		return click(((ViewGroup) row.findViewById(R.id.darenLiveView)).getChildAt(0));
	}

	@Test
	public void onlyShowsOnAirOrRecordedOpenAndARecordingPlays() throws Exception {
		HomeActivity home = (HomeActivity) tabActivity(start(), 0);
		LiveHomeActivity lives = open(click(home.findViewById(R.id.ll_darenzhibo)), LiveHomeActivity.class);
		View hot = page(lives, 0);
		waitForShows(hot, "穴位按摩入门");
		// A show that has not started opens nothing and toasts. The second title opens nothing
		// either.
		assertEquals(null, clickShow(hot, "办公室颈椎操"));
		assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
		assertEquals(null, clickShow(hot, "家常养生汤"));

		ViewLiveActivity replay = open(clickShow(hot, "穴位按摩入门"), ViewLiveActivity.class);
		VideoView video = (VideoView) ((ViewGroup) replay.findViewById(R.id.rl_av_video_layer_ui)).getChildAt(0);
		// A recorded show plays its recording URL in a VideoView, the first child of the video
		// layer.
		assertEquals("http://fs.app.example/live/record_8001.mp4", shadowOf(video).getVideoURIString());
		waitForText(replay.findViewById(R.id.ly_tingchewei_one), "100赞");

		ViewLiveActivity fromBanner = open(banner(home, 8001), ViewLiveActivity.class);
		waitForText(fromBanner.findViewById(R.id.listview), "艾灸前先准备好艾条");
		assertEquals("周医生", text(fromBanner, R.id.tv_name));
		// Ending the fifth row's show on the server makes the next open from the same banner toast
		// and finish.
		editServer(db -> db.getAsJsonArray("lives").get(4).getAsJsonObject().addProperty("state", 2));
		// Clears earlier toasts, so the wait can only match this open's toast.
		ShadowToast.reset();
		ViewLiveActivity ended = open(banner(home, 8001), ViewLiveActivity.class);
		waitForToast("直播已结束");
		assertTrue(ended.isFinishing());
	}

	@Test
	public void viewerFollowsTheTalentAndLikesCostCoins() throws Exception {
		// Sets the coin balance to 5 on the first live account, which is customer 1001's, as the
		// check below confirms.
		editServer(db -> db.getAsJsonArray("liveaccounts").get(0).getAsJsonObject().addProperty("balance", 5));
		HomeActivity home = (HomeActivity) tabActivity(start(), 0);
		ViewLiveActivity watch = open(banner(home, 8001), ViewLiveActivity.class);
		waitForText(watch.findViewById(R.id.tv_guanzhu), "已关注");
		watch.findViewById(R.id.tv_guanzhu).performClick();
		waitForToast("取消关注成功");
		assertEquals("+关注", text(watch, R.id.tv_guanzhu));
		assertEquals(null, row("livefollows", "talentid", 8001));
		watch.findViewById(R.id.tv_guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals(1001, row("livefollows", "talentid", 8001).get("customerid").getAsInt());

		watch.findViewById(R.id.iv_zan).performClick();
		View pop = popup();
		final GridView gifts = (GridView) pop.findViewById(R.id.gv_zan);
		until(() -> gifts.getAdapter().getCount() == 4);
		// Item 1 costs more than 5 coins, so it is refused and the balance stays at 5.
		shadowOf(gifts).performItemClick(1);
		waitForToast("健票余额不足");
		assertEquals(5, row("liveaccounts", "customerId", 1001).get("balance").getAsInt());
		// Item 3 costs 1 coin (5 to 4) and adds one dislike, raising talent 8001's stepBalance to
		// 7.
		shadowOf(gifts).performItemClick(3);
		waitForToast("赠送成功");
		waitForText(pop, "健票余额：4");
		waitForText(watch.findViewById(R.id.tv_cai_num), "1");
		waitForText(watch.findViewById(R.id.ly_tingchewei_one), "1踩");
		assertEquals(7, row("liveaccounts", "customerId", 8001).get("stepBalance").getAsInt());
	}

	@Test
	public void anExchangeNeedsACountAndNoMoreLikesThanHeld() throws Exception {
		LiveBillActivity bill = open(click(tabActivity(start(), 3).findViewById(R.id.ll_live_bill)), LiveBillActivity.class);
		waitForText(page(bill, 0), "充值30健票");
		bill.findViewById(R.id.ll_duixian).performClick();
		View pop = popup();
		// An empty count is refused before any request, so the toast is already there without
		// waiting.
		pop.findViewById(R.id.bt_submit).performClick();
		assertEquals("请填写兑换数目", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.et_num)).setText("51");
		pop.findViewById(R.id.bt_submit).performClick();
		waitForToast("赞数不足，最多可兑换50");
		((EditText) pop.findViewById(R.id.et_num)).setText("99999999999");
		pop.findViewById(R.id.bt_submit).performClick();
		assertEquals("请填写兑换数目", ShadowToast.getTextOfLatestToast());
		// None of the three tries changed the server balances.
		assertEquals(50, row("liveaccounts", "customerId", 1001).get("praiseBalance").getAsInt());
		assertEquals(30, row("liveaccounts", "customerId", 1001).get("balance").getAsInt());
	}

	@Test
	public void goingLiveAndApplyingFollowTheVerificationAndTalentStates() throws Exception {
		// With authenticationstate 0, both the apply entry and the go-live entry stop at the
		// verification toast and open nothing.
		setAccount(1001, "authenticationstate", 0);
		MainActivity main = start();
		assertEquals(null, click(tabActivity(main, 3).findViewById(R.id.ll_live_shenqin)));
		assertEquals("未实名认证，请先实名认证", ShadowToast.getTextOfLatestToast());
		assertEquals(null, click(tabActivity(main, 2).findViewById(R.id.ly_live_zhibo)));
		assertEquals("未实名认证，请先实名认证", ShadowToast.getTextOfLatestToast());

		setAccount(1001, "authenticationstate", 1);
		main = restart();
		// talentState 2 is set after the restart, so the entry still opens the agreement. The
		// submit is then refused with the under-review toast, and the screen stays open.
		setAccount(1001, "talentState", 2);
		LiveProtocolActivity protocol = open(click(tabActivity(main, 3).findViewById(R.id.ll_live_shenqin)), LiveProtocolActivity.class);
		protocol.findViewById(R.id.bt_tongyi).performClick();
		waitForToast("达人秀申请审核中，请耐心等候");
		assertFalse(protocol.isFinishing());

		setAccount(1001, "talentState", 1);
		main = restart();
		// Once approved, applying again is refused, and going live opens the start screen.
		assertEquals(null, click(tabActivity(main, 3).findViewById(R.id.ll_live_shenqin)));
		assertEquals("您的已经申请开通了健康达人直播", ShadowToast.getTextOfLatestToast());
		assertEquals(ApplyDarenLiveActivity.class.getName(),
				click(tabActivity(main, 2).findViewById(R.id.ly_live_zhibo)).getComponent().getClassName());
	}

	@Test
	public void aShowStartsOnlyWithCategoryTitleAndPosterAndTakesTheLastCategoryChosen() throws Exception {
		setAccount(1001, "talentState", 1);
		ApplyDarenLiveActivity apply = open(click(tabActivity(start(), 2).findViewById(R.id.ly_live_zhibo)), ApplyDarenLiveActivity.class);
		final RadioGroup right = (RadioGroup) apply.findViewById(R.id.rg_right);
		until(() -> right.getChildCount() == 2);
		// Missing fields are refused one by one, in order: category, then title, then poster.
		apply.findViewById(R.id.bt_start_live).performClick();
		assertEquals("请选择直播类别", ShadowToast.getTextOfLatestToast());
		((RadioButton) ((RadioGroup) apply.findViewById(R.id.rg_left)).getChildAt(0)).setChecked(true);
		((RadioButton) right.getChildAt(0)).setChecked(true);
		((RadioButton) right.getChildAt(1)).setChecked(true);
		apply.findViewById(R.id.bt_start_live).performClick();
		assertEquals("话题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_title)).setText("晚间拉伸");
		apply.findViewById(R.id.bt_start_live).performClick();
		assertEquals("请上传海报", ShadowToast.getTextOfLatestToast());

		apply.findViewById(R.id.bt_submit_phone).performClick();
		Intent camera = click(popup().findViewById(R.id.ly_paizhao));
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A cancelled camera toasts and leaves no poster.
		shadowOf(apply).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals("取消拍照", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.bt_submit_phone).performClick();
		camera = click(popup().findViewById(R.id.ly_paizhao));
		// For the camera, the picture is written at the EXTRA_OUTPUT path before the OK result,
		// since that result carries no data.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextScreen();
		picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, null);
		until(() -> text(apply, R.id.bt_submit_phone).equals("修改海报"));
		click(apply.findViewById(R.id.bt_start_live));
		assertEquals(8001, row("lives", "ownerId", 1001).get("categoryId").getAsInt());
	}

}
