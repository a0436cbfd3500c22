/*
 * Robolectric tests of the service and home tabs and the bookings they lead to. They cover
 * choosing a city, the service grid, search, booking a chosen consultant, booking through an
 * organisation, dispatch orders, packages, articles, banners, and the refusals when no city or
 * login is set. Before each test, inShenzhen sets the device place through system properties,
 * clears the place and service kept in GlobalUtils, and marks the first order done. After each
 * test, the @After method clears the place and stops image loading. Tests find rows by their text
 * (position, clickRow, row) and open the started intent with open. Answers go back with
 * receiveResult, or through answerTab when a tab started the screen, and the tests then compare
 * screen texts with the server's rows.
 */
package com.vellanex.columbus.home;

import static com.vellanex.columbus.goods.OrdersTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.GoodsFragment0Response;
import com.vellanex.columbus.bean.response.OrgListResponse;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.darenlive.LiveHomeActivity;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.goods.NotestobuyActivity;
import com.vellanex.columbus.goods.OrgReservationsActivity;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.vellanex.columbus.goods.ReservationsActivity;
import com.vellanex.columbus.lession.ClassListActivity;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.record.EvaluationListActivity;
import com.vellanex.columbus.record.RecordActivity2;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;
import com.vellanex.columbus.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends ServerTestBase {

	@Before
	public void inShenzhen() {
		// Every test starts in Shenzhen unless it calls locate or unlocate itself.
		locate("22.54", "114.06", "深圳市");
		// These GlobalUtils values outlive a test, so they are cleared to make each test look up
		// its city again.
		GlobalUtils.getInstance().setCurrentLocation(null);
		GlobalUtils.getInstance().setStrCurrentCity(null);
		GlobalUtils.getInstance().setDefaultCity(null);
		GlobalUtils.getInstance().setService(null);
		// the seed's accepted dispatch order is done: no prompt for it at the start
		editServer(db -> db.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("orderstate", 4));
	}

	@After
	public void settle() throws Exception {
		// Clears the place so it cannot carry over into the next test.
		unlocate();
		// pictures still loading would land in the next test, before it has an application
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		// A short real wait and an idle let answers still queued run before the next test starts.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void unlocate() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.city");
	}

	/** The device's place, as the location stand-in reads it. */
	private static void locate(String latitude, String longitude, String city) {
		System.setProperty("baidu.location.latitude", latitude);
		System.setProperty("baidu.location.longitude", longitude);
		System.setProperty("baidu.location.city", city);
	}

	/** The service tab, shown, with the screens opened so far forgotten. */
	private static Activity serviceTab(MainActivity main) throws Exception {
		tab(main, 1);
		// Clearing the recorded starts makes nextScreen return only the screens this tab opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// as on a device, the tab's getParent() is MainActivity (Robolectric's shadow answers null)
		shadowOf(tab).setParent(main);
		return tab;
	}

	/**
	 * Hands the answer of the screen opened by the tab back to it as a device does: MainActivity passes it to the
	 * tab by its id (Robolectric records no target for a tab's request), with the request code the tab used.
	 */
	private static void answerTab(MainActivity main, Activity tab, Intent request, Activity answering) {
		// Robolectric's instrumentation records the request code the tab used with this intent; it
		// is read from the shadow by reflection.
		Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(((ActivityThread) RuntimeEnvironment
				.getActivityThread()).getInstrumentation()), "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, request));
		// Activity.dispatchActivityResult, given the tab's embedded id as who, makes MainActivity
		// deliver the result to the tab's onActivityResult. The caller is null and the last string
		// is only a reason label.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")),
				ClassParameter.from(int.class, ReflectionHelpers.getField(asked, "requestCode")),
				ClassParameter.from(int.class, shadowOf(answering).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(answering).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
	}

	/** The intent as the started screen gets it on a device: through a parcel, its extras copied. */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The parcel has to be rewound before what was just written can be read.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The copy no longer needs the parcel, so it is recycled.
		parcel.recycle();
		return copy;
	}

	/** The texts of all the rows of the adapter view, laid out or not. */
	private static String rows(AdapterView<?> list) {
		String out = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row view is built fresh, so rows off screen are included; " ||" separates rows
			// so callers can compare positions with indexOf.
			out += " ||" + texts(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	/** The position of the row of the adapter view that shows text. */
	private static int position(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		// The failure message lists every row, to show what was there instead.
		throw new AssertionError("no row " + text + " in" + rows(list));
	}

	/** The laid-out row of the adapter view that shows text. */
	private static View row(AdapterView<?> list, String text) {
		// getChildAt counts from the first visible row, so the position is shifted by it; a row
		// out of view gives null.
		return list.getChildAt(position(list, text) - list.getFirstVisiblePosition());
	}

	/** Clicks the row of the adapter view that shows text. */
	private static void clickRow(AdapterView<?> list, String text) {
		int i = position(list, text);
		// Goes through the list's item listener with a fresh row view and the adapter's item id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The page at url, as a WebView would load it. */
	private static String fetch(String url) throws Exception {
		// A plain HTTP GET of the URL, read as UTF-8.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int bannerPages(Activity tab) {
		// The indicator has one dot per banner page, so its child count is the number of banners.
		return ((LinearLayout) tab.findViewById(R.id.indicater_layout)).getChildCount();
	}

	@Test
	public void choosesTheCityAndTheTabReloadsThatCitysBannerAndGroups() throws Exception {
		// Adds a banner for city 3 only, which should appear once the tab switches to that city.
		editServer(db -> db.getAsJsonArray("banners").add(JsonParser.parseString(
				"{\"id\": 6501, \"cityid\": 3, \"type\": 0, \"pic\": \"http://fs.app.example/images/banner_sh.png\", \"content\": \"\"}")));
		MainActivity main = startLoggedIn();
		Activity tab = serviceTab(main);
		String shown = texts(tab.getWindow().getDecorView());
		// Shenzhen shows 中医理疗 but not 母婴护理, and one banner page.
		assertTrue(shown, shown.contains("深圳市") && shown.contains("中医理疗") && !shown.contains("母婴护理"));
		assertEquals(1, bannerPages(tab));

		tab.findViewById(R.id.btn_left).performClick();
		Intent pick = nextScreen();
		SelectCityActivity select = open(pick, SelectCityActivity.class);
		// The located city fills the GPS row.
		assertEquals("深圳市", ((TextView) select.findViewById(R.id.tv_gps_city)).getText().toString());
		String cities = texts(select.getWindow().getDecorView());
		// Only the cities the server offers are listed.
		assertTrue(cities, cities.contains("深圳市") && cities.contains("上海市") && !cities.contains("广州市"));
		clickRow((AdapterView<?>) select.findViewById(R.id.lv_city), "上海市");
		assertTrue(select.isFinishing());
		// Picking closed the city screen; its result is routed to the tab as MainActivity does it.
		answerTab(main, tab, pick, select);
		// After the reload the tab shows the other city's groups and two banner pages.
		waitFor(() -> texts(tab.getWindow().getDecorView()).contains("康复理疗") && bannerPages(tab) == 2);
		shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown, shown.contains("上海市") && !shown.contains("中医理疗"));
		// The chosen city's id, 3, is kept in GlobalUtils.
		assertEquals(3, GlobalUtils.getInstance().getnCurrentCityId());
	}

	@Test
	public void aServiceGroupListsItsServicesAndAServiceShowsTheServersPage() throws Exception {
		Activity tab = serviceTab(startLoggedIn());
		// A group row opens the list of its services.
		clickRow((AdapterView<?>) tab.findViewById(R.id.gridview), "中医理疗");
		ServiceListActivity2 group = open(nextScreen(), ServiceListActivity2.class);
		String shown = texts(group.getWindow().getDecorView());
		assertTrue(shown, shown.contains("中医理疗") && shown.contains("中医推拿") && shown.contains("120元/次"));
		((ListView) group.findViewById(R.id.listview)).getChildAt(0).performClick();
		AdverActivity page = open(nextScreen(), AdverActivity.class);
		assertEquals("中医推拿", ((TextView) page.findViewById(R.id.center_text)).getText().toString());
		// The WebView's last URL is fetched to check the server's page for the service.
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		String html = fetch(url);
		assertTrue(html, html.contains("中医推拿") && html.contains("经络推拿"));
	}

	@Test
	public void arrangesTheServiceGridAtMostFiveGroupsKeptAcrossStarts() throws Exception {
		// This test is placed in Beijing.
		locate("39.91", "116.40", "北京市");
		MainActivity main = startLoggedIn();
		Activity tab = serviceTab(main);
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.gridview);
		String shown = texts(grid);
		assertTrue(shown, shown.contains("母婴护理") && shown.contains("中医理疗") && !shown.contains("居家套餐"));
		clickRow(grid, "更多服务");
		Intent edit = nextScreen();
		// The screen is opened from a parcelled copy, so it reads unparcelled extras as on a
		// device.
		SetHomeIcon icons = open(parcelled(edit), SetHomeIcon.class);
		AdapterView<?> chosen = (AdapterView<?>) icons.findViewById(R.id.gridview);
		AdapterView<?> others = (AdapterView<?>) icons.findViewById(R.id.listview);
		assertTrue(texts(others), texts(others).contains("居家套餐"));
		// With the chosen grid already full, adding is refused.
		others.getChildAt(0).findViewById(R.id.tv_add).performClick();
		assertEquals("请先删除后在添加", ShadowToast.getTextOfLatestToast());

		// The edit cell turns on the remove buttons in the chosen grid.
		clickRow(chosen, "编辑");
		row(chosen, "母婴护理").findViewById(R.id.iv_remove).performClick();
		// Leaving with only four chosen is refused and the screen stays open.
		icons.findViewById(R.id.ibtn_left).performClick();
		assertEquals("服务不能少于5项", ShadowToast.getTextOfLatestToast());
		assertFalse(icons.isFinishing());
		// Adding another group brings the count back to five, so leaving is allowed.
		row(others, "居家套餐").findViewById(R.id.tv_add).performClick();
		icons.findViewById(R.id.ibtn_left).performClick();
		assertTrue(icons.isFinishing());
		// The edited choice goes back to the tab through MainActivity.
		answerTab(main, tab, edit, icons);
		shadowOf(Looper.getMainLooper()).idle();
		shown = texts(grid);
		assertTrue(shown, shown.contains("居家套餐") && !shown.contains("母婴护理"));

		// A fresh MainActivity shows the same grid, so the choice is kept across starts.
		shown = texts(serviceTab(startLoggedIn()).findViewById(R.id.gridview));
		assertTrue(shown, shown.contains("居家套餐") && !shown.contains("母婴护理"));
	}

	/** The consultants ColumbusActivity3 lists on a day's page (0 today). */
	private static ListView consultants(ColumbusActivity3 columbus, int day) throws Exception {
		((ViewPager) columbus.findViewById(R.id.view_pager_title)).setCurrentItem(day);
		// The day's fragment is taken from the content pager's adapter by the same index.
		Fragment page = ((FragmentPagerAdapter) ((ViewPager) columbus.findViewById(R.id.pager)).getAdapter()).getItem(day);
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
		// Waits until rows arrive or the no-data view shows.
		waitFor(() -> list.getAdapter().getCount() > 0 || page.getView().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		// the day's other loads answer too, so none lands after the next step's
		answered();
		return list;
	}

	@Test
	public void searchFindsTheConsultantsOfTheServiceNamedMostServedFirst() throws Exception {
		MainActivity main = startLoggedIn();
		// Three entries open SearchActivity: the service tab's left button, the home tab's title,
		// and tab 2's left button.
		serviceTab(main).findViewById(R.id.ibtn_left).performClick();
		assertEquals(SearchActivity.class.getName(), nextScreen().getComponent().getClassName());
		tab(main, 0);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.center_text).performClick();
		assertEquals(SearchActivity.class.getName(), nextScreen().getComponent().getClassName());
		tab(main, 2);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibtn_left).performClick();
		SearchActivity search = open(nextScreen(), SearchActivity.class);

		search.findViewById(R.id.tv_search).performClick();
		// An empty query is refused.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search)).setText("针灸");
		search.findViewById(R.id.tv_search).performClick();
		// A word that matches no service.
		assertEquals("没有找到相关的服务", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search)).setText("推拿");
		search.findViewById(R.id.tv_search).performClick();
		// A matching word opens ColumbusActivity3 for that service, with the address bar hidden.
		ColumbusActivity3 found = open(nextScreen(), ColumbusActivity3.class);
		assertEquals(View.GONE, found.findViewById(R.id.ll_address).getVisibility());
		String shown = rows(consultants(found, 0));
		// Consultants appear in the asserted order; one consultant of the city is not listed.
		assertTrue(shown, shown.indexOf("吴理疗师") < shown.indexOf("周护士") && shown.indexOf("周护士") < shown.indexOf("孙医生")
				&& shown.contains("钱护士") && !shown.contains("郑护士"));
	}

	/** The first list in the view. */
	private static AdapterView<?> list(View view) {
		// Searches depth first: the view itself if it is an AdapterView, else the first match
		// among its children in order, or null if there is none.
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void checkRefused(Activity form, int button, String toast) {
		// Taps the button and expects this toast as the latest one; nothing else is checked.
		form.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Picks the place named in AddressActivity opened by intent and returns its answer. */
	private static AddressActivity pickAddress(Intent intent, String place) throws Exception {
		AddressActivity address = open(intent, AddressActivity.class);
		// Typing in the search field starts the place lookup.
		type(address, R.id.search, place);
		AdapterView<?> places = (AdapterView<?>) address.findViewById(R.id.listview);
		waitFor(() -> places.getAdapter().getCount() > 0);
		clickRow(places, place);
		assertTrue(address.isFinishing());
		return address;
	}

	@Test
	public void booksAConsultantNearThePickedAddressForAFreeTime() throws Exception {
		MainActivity main = startLoggedIn();
		Activity tab = serviceTab(main);
		clickRow((AdapterView<?>) tab.findViewById(R.id.gridview), "康复理疗");
		ServiceListActivity2 group = open(nextScreen(), ServiceListActivity2.class);
		ListView services = (ListView) group.findViewById(R.id.listview);
		// The tv_yihuzhitong button of the service row opens the consultant list for that service.
		services.getChildAt(position(services, "术后康复")).findViewById(R.id.tv_yihuzhitong).performClick();
		// Built with a controller so the screen can later be paused and resumed to reload.
		ActivityController<ColumbusActivity3> controller = Robolectric.buildActivity(ColumbusActivity3.class, nextScreen()).setup();
		ColumbusActivity3 columbus = controller.get();
		assertEquals("术后康复", ((TextView) columbus.findViewById(R.id.tv_service_name)).getText().toString());
		// Day 1 is tomorrow.
		String shown = rows(consultants(columbus, 1));
		assertTrue(shown, shown.contains("吴理疗师") && !shown.contains("周护士"));

		columbus.findViewById(R.id.ib_select_service).performClick();
		Intent choose = nextScreen();
		SelectServiceActivity select = open(choose, SelectServiceActivity.class);
		ExpandableListView all = (ExpandableListView) select.findViewById(R.id.listview);
		clickRow(all, "中医推拿");
		// The picked service goes back as this screen's result, and pause().resume() reloads the
		// lists.
		shadowOf(columbus).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		controller.pause().resume();
		ListView tomorrow = consultants(columbus, 1);
		// A new service changes the order of the rows, so this waits for the order rather than a
		// count.
		waitFor(() -> rows(tomorrow).indexOf("孙医生") > 0 && rows(tomorrow).indexOf("孙医生") < rows(tomorrow).indexOf("周护士")
				&& rows(tomorrow).indexOf("周护士") < rows(tomorrow).indexOf("吴理疗师"));
		clickRow(tomorrow, "周护士");
		// Tapping a consultant before any address is set is refused.
		assertEquals("请输入您的上门服务地址", ShadowToast.getTextOfLatestToast());

		columbus.findViewById(R.id.tv_address).performClick();
		Intent where = nextScreen();
		// The address screen is given the current city.
		assertEquals("深圳市", where.getStringExtra("cityname"));
		AddressActivity address = pickAddress(where, "世界之窗");
		shadowOf(columbus).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		controller.pause().resume();
		// The picked address changes the order again.
		waitFor(() -> rows(tomorrow).indexOf("吴理疗师") < rows(tomorrow).indexOf("钱护士")
				&& rows(tomorrow).indexOf("钱护士") < rows(tomorrow).indexOf("周护士"));
		clickRow(tomorrow, "周护士");
		ColumbusDetailActivity2 detail = open(nextScreen(), ColumbusDetailActivity2.class);
		shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("周护士") && shown.contains("中医推拿") && shown.contains("从事临床护理十二年"));
		detail.findViewById(R.id.rb_gengduofuwu).performClick();
		// The more-services tab lists the consultant's other services, without the one being
		// booked.
		waitFor(() -> list(detail.findViewById(R.id.ly_listview)).getAdapter().getCount() == 3);
		shown = rows(list(detail.findViewById(R.id.ly_listview)));
		assertTrue(shown, shown.contains("上门打针") && shown.contains("产后康复套餐") && !shown.contains("中医推拿"));
		detail.findViewById(R.id.rb_yonghupingjia).performClick();
		waitFor(() -> list(detail.findViewById(R.id.ly_listview)).getAdapter().getCount() == 2);
		shown = rows(list(detail.findViewById(R.id.ly_listview)));
		// The two reviews appear in the asserted order.
		assertTrue(shown, shown.indexOf("非常专业，态度很好") < shown.indexOf("准时上门，换药仔细"));

		detail.findViewById(R.id.ly_my_select_service).performClick();
		ReservationsActivity form = open(nextScreen(), ReservationsActivity.class);
		assertTrue(texts(form.getWindow().getDecorView()).contains("南山区深南大道9037号"));
		// Submitting with no time is refused.
		checkRefused(form, R.id.single, "请选择服务时间");
		form.findViewById(R.id.rl_select_start_service_time).performClick();
		GridView slots = (GridView) form.findViewById(R.id.gv_time);
		waitFor(() -> form.findViewById(R.id.timetablayout).getVisibility() == View.VISIBLE);
		// Half hours count from 10:00 at slot 0, so slot 4 is 12:00, which the order's advancetime
		// confirms below; picking a slot hides the table.
		slots.performItemClick(null, 4, 0);
		assertEquals(View.GONE, form.findViewById(R.id.timetablayout).getVisibility());
		type(form, R.id.number_people, "4");
		// 4 people is over the limit of 3.
		checkRefused(form, R.id.single, "预约人数1人起订，最多3人");
		type(form, R.id.number_people, "2");
		// 2 people at 120 each is 240.
		assertEquals("240", ((TextView) form.findViewById(R.id.pay_money)).getText().toString());
		type(form, R.id.phone, "1380000");
		checkRefused(form, R.id.single, "请输入正确手机号码");
		type(form, R.id.phone, "13800000001");
		checkRefused(form, R.id.single, "请输入正确的服务详细地址");
		type(form, R.id.detailed_address, "3栋101");
		checkRefused(form, R.id.single, "请阅读《购买须知》");
		form.findViewById(R.id.xiadanxuzhi).performClick();
		open(nextScreen(), NotestobuyActivity.class);
		form.findViewById(R.id.coupon).performClick();
		Intent coupons = nextScreen();
		assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
		// The coupon screen is told the total of 240.
		assertEquals(240, coupons.getIntExtra("total", 0));
		// the coupon screen answers as it does when a coupon is picked
		shadowOf(form).receiveResult(coupons, 400, new Intent().putExtra("price", 20).putExtra("couponsign", "CP1001A"));
		// 240 minus the coupon's 20 is 220.
		assertEquals("220", ((TextView) form.findViewById(R.id.pay_money)).getText().toString());

		form.findViewById(R.id.single).performClick();
		Intent pay = nextScreen();
		assertEquals(Reservations2Activity.class.getName(), pay.getComponent().getClassName());
		JsonObject order = last(serverData().getAsJsonArray("orders"));
		assertEquals(order.get("ordernum").getAsString(), pay.getStringExtra("ordernum"));
		assertEquals("中医推拿", pay.getStringExtra("name_info"));
		assertEquals(2, pay.getIntExtra("peoplenum", 0));
		// money is the price per person, 120, not the total.
		assertEquals(120, pay.getIntExtra("money", 0));
		assertEquals(6001, order.get("consultantid").getAsInt());
		assertEquals(6201, order.get("ssid").getAsInt());
		// The order keeps the total after the coupon, 220, and starts unpaid in state 0.
		assertEquals(220, order.get("totalmoney").getAsInt());
		assertEquals(0, order.get("orderstate").getAsInt());
		assertTrue(order.get("advancetime").getAsString(), order.get("advancetime").getAsString().endsWith(" 12:00:00"));

		// the pay step shows and takes what the order owes, the coupon taken off once (the gift money goes first)
		Reservations2Activity paying = open(pay, Reservations2Activity.class);
		// The pay step shows 220, so the coupon is not taken off a second time.
		waitFor(() -> ((TextView) paying.findViewById(R.id.tv_money)).getText().toString().equals("¥220"));
		type(paying, R.id.et_password, "666666");
		paying.findViewById(R.id.bt_pay).performClick();
		waitFor(paying::isFinishing);
		// Of the 220, the 20 of gift money goes first and 200 comes from master: 230 − 200 = 30.
		assertEquals(30, serverData().getAsJsonArray("wallets").get(0).getAsJsonObject().get("master").getAsInt());
		// my orders list the visit at the time booked
		tab(main, 3);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The in-service order row on the me tab.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_order_work).performClick();
		ListView work = loaded(open(nextScreen(), GoodsActivity2.class));
		waitFor(() -> rows(work).contains("中医推拿"));
		assertTrue(rows(work), texts(work.getAdapter().getView(position(work, "中医推拿"), null, work)).contains("12:00"));
	}

	/** The server's row of the list with the id. */
	private static JsonObject stored(String list, int id) {
		// Scans the server list for a numeric id and returns null if none matches.
		for (JsonElement e : serverData().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject last(JsonArray rows) {
		// Throws on an empty array.
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	/** The rows of the pull-to-refresh list of the screen, once it has loaded. */
	private static ListView loaded(Activity screen) throws Exception {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> {
			// the list loads through a pull-to-refresh started half a second later
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return list.getAdapter().getCount() > 0;
		});
		return list;
	}

	@Test
	public void pullingUpTheOrganisationsAddsOnlyTheNextPage() throws Exception {
		editServer(db -> {
			JsonArray parties = db.getAsJsonArray("thirdparties");
			// Adds 20 copies of the first organisation, with ids 6401 to 6420 and names 护理站1 to
			// 护理站20.
			for (int i = 1; i <= 20; i++) {
				JsonObject o = parties.get(0).getAsJsonObject().deepCopy();
				o.addProperty("id", 6400 + i);
				o.addProperty("psid", "ORG" + (6400 + i));
				o.addProperty("pname", "护理站" + i);
				parties.add(o);
			}
		});
		Activity tab = serviceTab(startLoggedIn());
		tab.findViewById(R.id.ly_start_org).performClick();
		OrgListActivity orgs = open(nextScreen(), OrgListActivity.class);
		ListView list = loaded(orgs);
		pullUp((PullToRefreshListView) orgs.findViewById(R.id.listview));
		// After one pull the list holds 21 rows and the twentieth copy sits at position 20, so the
		// first page was not added again.
		assertEquals(rows(list), 21, list.getCount());
		assertEquals(20, position(list, "护理站20"));
	}

	@Test
	public void booksThroughAnOrganisationSomeoneFreeAtTheChosenTime() throws Exception {
		Activity tab = serviceTab(startLoggedIn());
		tab.findViewById(R.id.ly_start_org).performClick();
		OrgListActivity orgs = open(nextScreen(), OrgListActivity.class);
		String shown = rows(loaded(orgs));
		// Only organisations of the located city are listed.
		assertTrue(shown, shown.contains("康宁护理中心") && !shown.contains("仁和康复"));
		clickRow(loaded(orgs), "康宁护理中心");
		OrgDetailsActivity org = open(nextScreen(), OrgDetailsActivity.class);
		AdapterView<?> services = (AdapterView<?>) org.findViewById(R.id.listview);
		// The organisation offers two services.
		waitFor(() -> services.getAdapter().getCount() == 2);
		shown = texts(org.getWindow().getDecorView()) + rows(services);
		assertTrue(shown, shown.contains("福田区、南山区、龙华区") && shown.contains("上门打针") && shown.contains("中医推拿"));

		org.findViewById(R.id.ll_score).performClick();
		OrgEvaluateActivity reviews = open(nextScreen(), OrgEvaluateActivity.class);
		shown = rows(loaded(reviews));
		// The reviews are this organisation's own.
		assertTrue(shown, shown.contains("推拿手法到位") && !shown.contains("非常专业"));

		// Choosing the service, then day 1 and slot 4 (12:00), brings up a popup of ways to choose
		// a person.
		clickRow(services, "中医推拿");
		((ViewPager) org.findViewById(R.id.view_pager)).setCurrentItem(1);
		((GridView) org.findViewById(R.id.gv_time)).performItemClick(null, 4, 0);
		// ly_zixuan opens the list of people to choose from.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_zixuan).performClick();
		Intent people = nextScreen();
		// The organisation's psid is passed on.
		assertEquals("ORG6301", people.getStringExtra("id"));
		OrgServicePeopleListActivity free = open(people, OrgServicePeopleListActivity.class);
		shown = rows(loaded(free));
		// Only people free at that time are listed.
		assertTrue(shown, shown.contains("孙医生") && shown.contains("钱护士") && !shown.contains("周护士"));
		clickRow(loaded(free), "孙医生");

		OrgReservationsActivity form = open(nextScreen(), OrgReservationsActivity.class);
		form.findViewById(R.id.tv_address).performClick();
		Intent where = nextScreen();
		AddressActivity address = pickAddress(where, "深圳北站");
		shadowOf(form).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		// The picked place's address fills the form.
		assertTrue(texts(form.getWindow().getDecorView()).contains("深圳市龙华区民治街道致远中路"));
		type(form, R.id.number_people, "1");
		type(form, R.id.phone, "13800000001");
		type(form, R.id.detailed_address, "A座1203");
		checkRefused(form, R.id.single, "请阅读《购买须知》");
		form.findViewById(R.id.xiadanxuzhi).performClick();
		// Clearing here makes nextScreen return the pay step, not the notes screen just opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		form.findViewById(R.id.single).performClick();
		Intent pay = nextScreen();
		assertEquals(Reservations2Activity.class.getName(), pay.getComponent().getClassName());
		JsonObject order = last(serverData().getAsJsonArray("orders"));
		assertEquals(order.get("ordernum").getAsString(), pay.getStringExtra("ordernum"));
		assertEquals("中医推拿", pay.getStringExtra("name_info"));
		assertEquals(6004, order.get("consultantid").getAsInt());
		// The order's time equals the starttime given to the people list, in the format the server
		// stores.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(people.getLongExtra("starttime", 0))),
				order.get("advancetime").getAsString());
	}

	/** The order form that 发单邀约 opens for the service of the group (after SELECT_PAGE finds no open dispatch order). */
	private static SearchOrderActivity dispatchForm(String group, String service) throws Exception {
		Activity tab = serviceTab(startLoggedIn());
		clickRow((AdapterView<?>) tab.findViewById(R.id.gridview), group);
		ServiceListActivity2 services = open(nextScreen(), ServiceListActivity2.class);
		ListView list = (ListView) services.findViewById(R.id.listview);
		// The row's tv_fadanyaoyue button, looked up by the service's text.
		list.getChildAt(position(list, service)).findViewById(R.id.tv_fadanyaoyue).performClick();
		// The result is opened as SearchOrderActivity; the last dispatch test uses this to show
		// that no waiting order blocks the form.
		return open(nextScreen(), SearchOrderActivity.class);
	}

	/** Picks the free half hour (0 is 10:00) of the day (0 today) in the form's time table. */
	private static void pickTime(Activity form, int day, int slot) {
		((ViewPager) form.findViewById(R.id.view_pager)).setCurrentItem(day);
		((GridView) form.findViewById(R.id.gv_time)).performItemClick(null, slot, 0);
	}

	@Test
	public void aDispatchOrderWaitsUntilAConsultantWhoFitsItAcceptsThenGoesToPay() throws Exception {
		SearchOrderActivity form = dispatchForm("中医理疗", "中医推拿");
		// Each checkRefused below tests the next rule the form applies, in order: time, address,
		// people, limit, phone, detailed address, notes.
		checkRefused(form, R.id.rl_tuijian, "请选择服务时间");
		form.findViewById(R.id.ll_time).performClick();
		// Day 1, slot 6, which is 13:00.
		pickTime(form, 1, 6);
		checkRefused(form, R.id.rl_tuijian, "请选择服务地址");
		form.findViewById(R.id.ll_service).performClick();
		Intent where = nextScreen();
		AddressActivity address = pickAddress(where, "深圳市民中心");
		shadowOf(form).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		form.findViewById(R.id.ll_object).performClick();
		Intent choose = nextScreen();
		SelectServiceActivity select = open(choose, SelectServiceActivity.class);
		clickRow((AdapterView<?>) select.findViewById(R.id.listview), "中医推拿");
		shadowOf(form).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		checkRefused(form, R.id.rl_tuijian, "请输入被服务人数");
		type(form, R.id.et_peoplenum, "5");
		// 5 is over the limit of 3.
		checkRefused(form, R.id.rl_tuijian, "预约人数1人起订，最多3人");
		type(form, R.id.et_peoplenum, "2");
		checkRefused(form, R.id.rl_tuijian, "请输入正确手机号码");
		type(form, R.id.tv_phone, "13800000001");
		checkRefused(form, R.id.rl_tuijian, "请输入正确的服务详细地址");
		type(form, R.id.tv_detailed_address, "市民中心B区");
		type(form, R.id.tv_remarks, "请带按摩油");
		((RadioButton) form.findViewById(R.id.sex_female)).setChecked(true);
		((RadioButton) form.findViewById(R.id.rb_gaoji)).setChecked(true);
		((RadioButton) form.findViewById(R.id.rb_buxuyao)).setChecked(true);
		// Picks the organisation the order goes to.
		form.findViewById(R.id.ly_jigou).performClick();
		Intent pickOrg = nextScreen();
		OrglActivity orgs = open(pickOrg, OrglActivity.class);
		AdapterView<?> orgList = (AdapterView<?>) orgs.findViewById(R.id.listview);
		waitFor(() -> orgList.getAdapter().getCount() > 0);
		clickRow(orgList, "康宁护理中心");
		shadowOf(form).receiveResult(pickOrg, shadowOf(orgs).getResultCode(), shadowOf(orgs).getResultIntent());
		form.findViewById(R.id.coupon).performClick();
		Intent coupons = nextScreen();
		// 2 people at 120 each is 240.
		assertEquals(240, coupons.getIntExtra("total", 0));
		shadowOf(form).receiveResult(coupons, 400, new Intent().putExtra("price", 20).putExtra("couponsign", "CP1001A"));
		checkRefused(form, R.id.rl_tuijian, "请阅读《购买须知》");
		form.findViewById(R.id.ly_goumaixuzhi).performClick();
		open(nextScreen(), NotestobuyActivity.class);
		// the organisation has no 高级 female consultant for the service
		form.findViewById(R.id.rl_tuijian).performClick();
		// With a female consultant and the 高级 level required, no one fits and the form stays.
		waitForToast("附近暂无可接单的预健师");
		((RadioButton) form.findViewById(R.id.rb_dengjibuxian)).setChecked(true);
		// With any level allowed, the order goes out.
		form.findViewById(R.id.rl_tuijian).performClick();

		SearchOrderActivity2 waiting = open(nextScreen(), SearchOrderActivity2.class);
		// The form closes once the waiting screen has opened.
		assertTrue(form.isFinishing());
		waitFor(() -> texts(waiting.getWindow().getDecorView()).contains("康宁护理中心"));
		String shown = texts(waiting.getWindow().getDecorView());
		assertTrue(shown, shown.contains("中医推拿") && shown.contains("请带按摩油") && shown.contains("女") && shown.contains("20元"));
		JsonObject order = last(serverData().getAsJsonArray("orders"));
		assertEquals(0, order.get("orderstate").getAsInt());
		// 240 minus the 20 coupon.
		assertEquals(220, order.get("totalmoney").getAsInt());
		// Moving the looper clock 61 s lets the waiting screen's delayed work run; it then opens
		// the accepted screen and closes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		SearchOrderActivity3 accepted = open(nextScreen(), SearchOrderActivity3.class);
		assertTrue(waiting.isFinishing());
		waitFor(() -> texts(accepted.getWindow().getDecorView()).contains("钱护士"));
		shown = texts(accepted.getWindow().getDecorView());
		assertTrue(shown, shown.contains(order.get("ordernum").getAsString()) && shown.contains("120元/60分钟*2人次")
				&& shown.contains("请带按摩油"));
		// Consultant 6005 accepted the order.
		assertEquals(6005, last(serverData().getAsJsonArray("orders")).get("consultantid").getAsInt());

		accepted.findViewById(R.id.consultation).performClick();
		Intent chat = nextScreen();
		assertEquals(MessageDetailActivity2.class.getName(), chat.getComponent().getClassName());
		// The chat opens with that consultant.
		assertEquals(6005, (int) ((ThemeListResult.ThemeItemBean) chat.getSerializableExtra("theme")).consultantid);
		accepted.findViewById(R.id.circularImageView1).performClick();
		Intent profile = nextScreen();
		assertEquals("钱护士", ((ColumbusResult.ColumbusBean) profile.getSerializableExtra("bean")).username);
		// The profile gets the service's limit of 3.
		assertEquals(3, profile.getIntExtra("maxnum", 0));
		open(profile, ColumbusDetailActivity.class);
		accepted.findViewById(R.id.pay).performClick();
		Intent pay = nextScreen();
		assertEquals(Reservations2Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.get("ordernum").getAsString(), pay.getStringExtra("ordernum"));
		// Here money is the string "120", whereas the consultant booking passed an int.
		assertEquals("120", pay.getStringExtra("money"));
		assertEquals(2, pay.getIntExtra("peoplenum", 0));
		assertEquals("中医推拿", pay.getStringExtra("name_info"));
		Reservations2Activity paying = open(pay, Reservations2Activity.class);
		// One visit.
		assertEquals("1次", ((TextView) paying.findViewById(R.id.tv_ordercount)).getText().toString());
		type(paying, R.id.et_password, "666666");
		paying.findViewById(R.id.bt_pay).performClick();
		waitFor(paying::isFinishing);
		// paid, it no longer holds back the next dispatch order
		dispatchForm("中医理疗", "中医推拿");
	}

	@Test
	public void aPackageIsDispatchedShowsItsContentsAndIsCancelledFromItsOrderPage() throws Exception {
		SearchOrderActivity form = dispatchForm("居家套餐", "产后康复套餐");
		// The package's contents show on the form once loaded.
		waitFor(() -> form.findViewById(R.id.ly_more_service).getVisibility() == View.VISIBLE);
		String shown = texts(form.getWindow().getDecorView());
		assertTrue(shown, shown.contains("产后恢复按摩") && shown.contains("盆底肌训练"));
		form.findViewById(R.id.tv_more_service).performClick();
		SendPackageActivity contents = open(nextScreen(), SendPackageActivity.class);
		shown = rows((AdapterView<?>) contents.findViewById(R.id.listview));
		assertTrue(shown, shown.contains("产后恢复按摩") && shown.contains("盆底肌训练") && shown.contains("营养指导"));

		// A package asks for a first visit time and a later time period instead of a single time.
		checkRefused(form, R.id.rl_tuijian, "请选择首次上门服务时间");
		form.findViewById(R.id.ly_first_service_time).performClick();
		// Day 2, slot 0, which is 10:00.
		pickTime(form, 2, 0);
		checkRefused(form, R.id.rl_tuijian, "请选择后续大概服务时间");
		form.findViewById(R.id.ly_after_service_time).performClick();
		// ly_xiawu picks the afternoon, stored as period 2.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_xiawu).performClick();
		form.findViewById(R.id.ll_service).performClick();
		Intent where = nextScreen();
		AddressActivity address = pickAddress(where, "华强北");
		shadowOf(form).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		type(form, R.id.et_peoplenum, "1");
		type(form, R.id.tv_phone, "13800000001");
		type(form, R.id.tv_detailed_address, "7楼");
		form.findViewById(R.id.ly_goumaixuzhi).performClick();
		// Clearing here makes nextScreen return the waiting screen, not the notes screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		form.findViewById(R.id.rl_tuijian).performClick();
		open(nextScreen(), SearchOrderActivity2.class);
		JsonObject order = last(serverData().getAsJsonArray("orders"));
		assertEquals(2, order.get("otherservicetimeperiod").getAsInt());
		assertEquals(600, order.get("totalmoney").getAsInt());
		// The package total is 600, for 3 services, with no coupon.
		assertEquals(3, order.get("servicecount").getAsInt());

		// the my-orders list (GOODS_DAIQUEREN) hands the order row on as it parses it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailsActivity.class).putExtra("bean",
				new Gson().fromJson(order, GoodsFragment0Response.GoodsFragment0Response1.class));
		PackageDetailsActivity details = open(intent, PackageDetailsActivity.class);
		AdapterView<?> children = (AdapterView<?>) details.findViewById(R.id.listview);
		waitFor(() -> children.getAdapter().getCount() == 3);
		shown = texts(details.getWindow().getDecorView());
		// The details screen lists the three children and shows the total, the time limit and the
		// afternoon period.
		assertTrue(shown, shown.contains("产后康复套餐") && shown.contains("600元") && shown.contains("(30天内完成)") && shown.contains("下午"));
		details.findViewById(R.id.rl_quxiao).performClick();
		waitForToast("订单已取消");
		assertTrue(details.isFinishing());
		// Cancelling sets state 5.
		assertEquals(5, last(serverData().getAsJsonArray("orders")).get("orderstate").getAsInt());
		// The reopened screen uses the same intent and still offers the cancel, but the server now
		// refuses it.
		details = open(intent, PackageDetailsActivity.class);
		details.findViewById(R.id.rl_quxiao).performClick();
		waitForToast("订单已无法取消");
		assertFalse(details.isFinishing());
	}

	/** The seed customer's favourites of article 11. */
	private static List<JsonObject> favourites() {
		List<JsonObject> kept = new ArrayList<JsonObject>();
		for (JsonElement f : serverData().getAsJsonArray("articlefavorites")) {
			// Keeps only customer 1001's rows for article 11.
			if (f.getAsJsonObject().get("customerid").getAsInt() == 1001 && f.getAsJsonObject().get("articleid").getAsInt() == 11) {
				kept.add(f.getAsJsonObject());
			}
		}
		return kept;
	}

	@Test
	public void anArticleFromTheHomeTabLoadsIsFavouritedUnfavouritedAndShared() throws Exception {
		MainActivity main = startLoggedIn();
		tab(main, 0);
		// The health-articles list on the home tab.
		AdapterView<?> articles = (AdapterView<?>) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.listview_home_jiankangzhishi);
		clickRow(articles, "春季养生小知识");
		ServiceInfoActivity article = open(nextScreen(), ServiceInfoActivity.class);
		String html = fetch(shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(html, html.contains("春季早睡早起"));

		article.findViewById(R.id.btn_right).performClick();
		// The first tap adds one favourite row.
		waitForToast("收藏成功");
		assertEquals(1, favourites().size());
		// the page asks the server again and shows the article as kept
		ImageButton keep = (ImageButton) article.findViewById(R.id.btn_right);
		waitFor(() -> shadowOf(keep.getDrawable()).getCreatedFromResId() == R.drawable.share_guanzhu_in);
		keep.performClick();
		// A second tap removes it again.
		waitForToast("取消收藏");
		assertEquals(0, favourites().size());

		article.findViewById(R.id.btn_right2).performClick();
		// The share popup's WeChat item opens WXEntryActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.im_weixin).performClick();
		Intent wechat = nextScreen();
		assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
	}

	/** Taps the banner at index of the n the carousel in root shows, and returns the screen it opens. */
	private static Intent tapBanner(View root, int n, int index) throws Exception {
		ViewPager pager = (ViewPager) root.findViewById(R.id.lunbo).findViewById(R.id.view_pager);
		// Uses a carousel position near 500 that maps to index: with n = 11, 500 % 11 = 5, so
		// index 3 gives 498, and 498 % 11 = 3.
		pager.setCurrentItem(500 - 500 % n + index);
		// Clicks the pager's first child view.
		pager.getChildAt(0).performClick();
		return nextScreen();
	}

	@Test
	public void eachBannerTypeOpensItsScreenWithTheExtrasItReads() throws Exception {
		// Contents and types are paired by index; only the banner at i = 3 (type 3) gets city id
		// 0, and all the others get city 1.
		String[] contents = { "", "6201", "", "6201", "", "1", "2", "1", "1", "", "", "" };
		int[] types = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12 };
		editServer(db -> {
			JsonArray banners = new JsonArray();
			for (int i = 0; i < types.length; i++) {
				banners.add(JsonParser.parseString("{\"id\": " + (6600 + i) + ", \"cityid\": " + (i == 3 ? 0 : 1) + ", \"type\": "
						+ types[i] + ", \"pic\": \"http://fs.app.example/images/banner_sz.png\", \"content\": \"" + contents[i] + "\"}"));
			}
			db.add("banners", banners);
		});
		MainActivity main = startLoggedIn();
		View tab = serviceTab(main).getWindow().getDecorView();
		// n is 11: the service tab's carousel holds the eleven city-1 banners, so index 3 is type
		// 4. The city-0 banner is tapped on the home tab below as a carousel of one.
		int n = types.length - 1;
		AdverActivity advert = open(tapBanner(tab, n, 0), AdverActivity.class);
		String html = fetch(shadowOf((WebView) advert.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(html, html.contains("banner_sz.png"));
		ColumbusActivity3 consultants = open(tapBanner(tab, n, 1), ColumbusActivity3.class);
		assertEquals("中医推拿", ((TextView) consultants.findViewById(R.id.tv_service_name)).getText().toString());
		// Type 2 opens nothing and shows a toast instead.
		assertEquals(null, tapBanner(tab, n, 2));
		assertEquals("您已经注册过", ShadowToast.getTextOfLatestToast());
		assertEquals(CouponActivity.class.getName(), tapBanner(tab, n, 3).getComponent().getClassName());
		Intent lessons = tapBanner(tab, n, 4);
		assertEquals(ClassListActivity.class.getName(), lessons.getComponent().getClassName());
		assertTrue(lessons.getBooleanExtra("downloadPackage", false));
		assertEquals(1, lessons.getIntExtra("packageid", 0));
		Intent more = tapBanner(tab, n, 5);
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(2, more.getIntExtra("pageid", 0));
		Intent live = tapBanner(tab, n, 6);
		assertEquals(ViewLiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(1, live.getIntExtra("liveid", 0));
		Intent lives = tapBanner(tab, n, 7);
		assertEquals(LiveHomeActivity.class.getName(), lives.getComponent().getClassName());
		assertEquals(2, lives.getIntExtra("pageid", 0));
		Intent tests = tapBanner(tab, n, 8);
		assertEquals(EvaluationListActivity.class.getName(), tests.getComponent().getClassName());
		assertEquals(5, tests.getIntExtra("type", 0));
		// Type 11 opens SetHomeIcon, read through a parcelled copy.
		SetHomeIcon icons = open(parcelled(tapBanner(tab, n, 9)), SetHomeIcon.class);
		assertTrue(texts(icons.getWindow().getDecorView()).contains("居家套餐"));
		assertEquals(RecordActivity2.class.getName(), tapBanner(tab, n, 10).getComponent().getClassName());

		tab(main, 0);
		// On the home tab, the type-3 banner with content 6201 opens the dispatch form for that
		// service.
		SearchOrderActivity order = open(tapBanner(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), 1, 0),
				SearchOrderActivity.class);
		assertEquals("中医推拿", ((TextView) order.findViewById(R.id.tv_service_object)).getText().toString());
	}

	/** The services of the group, as 发单邀约 and 一呼直通 show them. */
	private static ListView services(Activity tab, String group) throws Exception {
		clickRow((AdapterView<?>) tab.findViewById(R.id.gridview), group);
		return (ListView) open(nextScreen(), ServiceListActivity2.class).findViewById(R.id.listview);
	}

	@Test
	public void ordersWaitForAChosenCityWhenTheDeviceCannotBeLocatedAndForALogin() throws Exception {
		// No device place for this test.
		unlocate();
		MainActivity main = startLoggedIn();
		Activity tab = serviceTab(main);
		ListView services = services(tab, "康复理疗");
		// Opening the group's services already warns that no city is chosen.
		assertEquals("请先选择所在城市", ShadowToast.getTextOfLatestToast());
		// Reset so the next check sees only a new toast.
		ShadowToast.reset();
		services.getChildAt(0).findViewById(R.id.tv_yihuzhitong).performClick();
		assertEquals("请先选择所在城市", ShadowToast.getTextOfLatestToast());
		services.getChildAt(0).findViewById(R.id.tv_fadanyaoyue).performClick();
		// The dispatch button opens nothing.
		assertEquals(null, nextScreen());

		tab.findViewById(R.id.btn_left).performClick();
		Intent pick = nextScreen();
		SelectCityActivity select = open(pick, SelectCityActivity.class);
		// There is no GPS city to show.
		assertEquals("", ((TextView) select.findViewById(R.id.tv_gps_city)).getText().toString());
		clickRow((AdapterView<?>) select.findViewById(R.id.lv_city), "深圳市");
		answerTab(main, tab, pick, select);
		waitFor(() -> texts(tab.getWindow().getDecorView()).contains("中医理疗"));
		services = services(tab, "康复理疗");
		services.getChildAt(0).findViewById(R.id.tv_yihuzhitong).performClick();
		assertEquals(ColumbusActivity3.class.getName(), nextScreen().getComponent().getClassName());

		// Clearing the customer id logs out; every booking entry then opens LoginActivity.
		GlobalUtils.getInstance().setCustomerid(null);
		services.getChildAt(0).findViewById(R.id.tv_yihuzhitong).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		services.getChildAt(0).findViewById(R.id.tv_fadanyaoyue).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		tab.findViewById(R.id.ly_start_org).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void aBookedTimeIsNotOfferedNorTakenAndACouponMustBeWorthLessThanTheTotal() throws Exception {
		// Tomorrow's date from the device clock.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		// Another customer's paid order with consultant 6001, tomorrow at 12:00 for 60 minutes,
		// covers slots 4 and 5.
		editServer(db -> db.getAsJsonArray("orders").add(JsonParser.parseString("{\"id\": 6701, \"ordernum\": \"OD6701\", "
				+ "\"customerid\": 1002, \"pushorder\": 0, \"orderstate\": 1, \"ssid\": 201, \"consultantid\": 6001, "
				+ "\"advancetime\": \"" + tomorrow + " 12:00:00\", \"during\": 60}")));
		startLoggedIn();
		ReservationsActivity form = reservationForm(6201);
		assertEquals("中医推拿", ((TextView) form.findViewById(R.id.service_name)).getText().toString());
		form.findViewById(R.id.rl_select_start_service_time).performClick();
		GridView slots = (GridView) form.findViewById(R.id.gv_time);
		waitFor(() -> form.findViewById(R.id.timetablayout).getVisibility() == View.VISIBLE);
		// a taken half hour swallows the tap, a free one passes it to the table
		assertFalse(slots.getAdapter().getView(3, null, slots).isClickable());
		assertTrue(slots.getAdapter().getView(4, null, slots).isClickable());
		assertTrue(slots.getAdapter().getView(5, null, slots).isClickable());
		// performItemClick bypasses the row view, so the taken 12:00 slot is chosen anyway and the
		// server must refuse it.
		slots.performItemClick(null, 4, 0);
		type(form, R.id.number_people, "1");
		form.findViewById(R.id.coupon).performClick();
		// A coupon of 120 on a total of 120 is refused, because it must be worth less than the
		// total.
		shadowOf(form).receiveResult(nextScreen(), 400, new Intent().putExtra("price", 120).putExtra("couponsign", "CP1001A"));
		assertEquals("服务金额大于优惠券金额才可使用", ShadowToast.getTextOfLatestToast());
		assertEquals("120", ((TextView) form.findViewById(R.id.pay_money)).getText().toString());
		type(form, R.id.phone, "13800000001");
		type(form, R.id.detailed_address, "3栋101");
		form.findViewById(R.id.xiadanxuzhi).performClick();
		form.findViewById(R.id.single).performClick();
		waitForToast("该时间预健师已有预约，请重新选择");
		// No order was added (the last one is still 6701) and the coupon is still unused.
		assertEquals(6701, last(serverData().getAsJsonArray("orders")).get("id").getAsInt());
		assertEquals(0, serverData().getAsJsonArray("coupons").get(0).getAsJsonObject().get("usestate").getAsInt());
	}

	@Test
	public void aPackageOfOneServiceShowsThatServiceAloneOnTheForm() throws Exception {
		// the package 产后康复套餐 holds only its first service
		editServer(db -> db.getAsJsonArray("services").forEach(s -> {
			// Cuts service 6202's children down to the first one.
			if (s.getAsJsonObject().get("id").getAsInt() == 6202) {
				JsonArray one = new JsonArray();
				one.add(s.getAsJsonObject().getAsJsonArray("children").get(0));
				s.getAsJsonObject().add("children", one);
			}
		}));
		startLoggedIn();
		ReservationsActivity form = reservationForm(6202);
		waitFor(() -> form.findViewById(R.id.ly_more_service).getVisibility() == View.VISIBLE);
		assertEquals("产后恢复按摩", ((TextView) form.findViewById(R.id.tv_service_name)).getText().toString());
		// The second service's icon row is hidden.
		assertEquals(View.GONE, ((View) form.findViewById(R.id.iv_icon2).getParent()).getVisibility());
	}

	/** Consultant 6001's booking form for a service, as the consultant's page opens it. */
	private static ReservationsActivity reservationForm(int serviceId) {
		Gson gson = new Gson();
		// Builds the intent as the consultant's page would: the consultant and service rows parsed
		// into beans by Gson, an address text, tomorrow as the date label, and page 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationsActivity.class).putExtra("tv_address", "深圳市世界之窗")
				.putExtra("columbusBean", gson.fromJson(stored("consultants", 6001), ColumbusResult.ColumbusBean.class))
				.putExtra("columbusServiceBean", gson.fromJson(stored("services", serviceId), ColumbusResult.ColumbusServiceBean.class))
				.putExtra("date", "明天").putExtra("page", 1);
		return open(intent, ReservationsActivity.class);
	}

	private static String tomorrowAt(String time) {
		// The date 24 hours from now on the device clock, plus the given time.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)) + " " + time;
	}

	@Test
	public void aWaitingDispatchOrderNoOneFitsComesBackUntilItIsCancelled() throws Exception {
		// Adds order 6702: a waiting (state 0) dispatch order of the logged-in customer for
		// service 6201 through ORG6301.
		editServer(db -> db.getAsJsonArray("orders").add(JsonParser.parseString("{\"id\": 6702, \"ordernum\": \"PO6702\", "
				+ "\"customerid\": 1001, \"pushorder\": 1, \"pushtype\": 0, \"orderstate\": 0, \"ssid\": 6201, \"servicename\": \"中医推拿\", "
				+ "\"ispackage\": 0, \"ordermoney\": 120, \"orderperperson\": 1, \"during\": 60, \"consultantgender\": 0, "
				+ "\"levelkey\": 3, \"consultantlevel\": \"3\", \"orgkey\": \"ORG6301\", \"tpname\": \"康宁护理中心\", \"canbargaining\": 2, "
				+ "\"latitude\": 22.549, \"longitude\": 114.066, \"address\": \"深圳市福田区福中三路，B区\", \"phone\": \"13800000001\", "
				+ "\"createtime\": \"" + tomorrowAt("08:00:00") + "\", \"advancetime\": \"" + tomorrowAt("15:00:00") + "\", "
				+ "\"couponmoney\": 0, \"pushCount\": 2, \"polled\": 1}")));
		ListView services = services(serviceTab(startLoggedIn()), "中医理疗");
		services.getChildAt(0).findViewById(R.id.tv_fadanyaoyue).performClick();
		SearchOrderActivity2 waiting = open(nextScreen(), SearchOrderActivity2.class);
		// The dispatch button shows the waiting order instead of a new form, with a toast.
		assertEquals("请先完成当前发单", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(waiting.getWindow().getDecorView()).contains("高级"));
		String shown = texts(waiting.getWindow().getDecorView());
		assertTrue(shown, shown.contains("女") && shown.contains("不限") && shown.contains("康宁护理中心"));
		// Order 6702 is still waiting.
		assertEquals(0, stored("orders", 6702).get("orderstate").getAsInt());

		waiting.findViewById(R.id.rl_quxiao).performClick();
		waitForToast("订单已取消");
		assertTrue(waiting.isFinishing());
		// Cancelling sets state 5, and the next tap opens a new form.
		assertEquals(5, stored("orders", 6702).get("orderstate").getAsInt());
		services.getChildAt(0).findViewById(R.id.tv_fadanyaoyue).performClick();
		assertEquals(SearchOrderActivity.class.getName(), nextScreen().getComponent().getClassName());

		// with the later dispatch orders paid, the seed's waiting package order is the current one
		editServer(db -> db.getAsJsonArray("orders").forEach(o -> {
			if (o.getAsJsonObject().get("id").getAsInt() != 5010) {
				o.getAsJsonObject().addProperty("paytime", "2024-03-02 10:00:00");
			}
		}));
		// Now 5010 is the waiting order the dispatch button shows.
		services.getChildAt(0).findViewById(R.id.tv_fadanyaoyue).performClick();
		SearchOrderActivity2 seedOrder = open(nextScreen(), SearchOrderActivity2.class);
		waitFor(() -> texts(seedOrder.getWindow().getDecorView()).contains("术后康复套餐"));
	}

	@Test
	public void anOrganisationOffersTimesAnHourAheadAndOnlyPeopleFreeThen() throws Exception {
		// Order 6703 books consultant 6004 tomorrow at 12:00 for 60 minutes.
		editServer(db -> db.getAsJsonArray("orders").add(JsonParser.parseString("{\"id\": 6703, \"ordernum\": \"OD6703\", "
				+ "\"customerid\": 1002, \"pushorder\": 0, \"orderstate\": 1, \"ssid\": 6201, \"consultantid\": 6004, "
				+ "\"advancetime\": \"" + tomorrowAt("12:00:00") + "\", \"during\": 60}")));
		startLoggedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgDetailsActivity.class).putExtra("bean",
				new Gson().fromJson(stored("thirdparties", 6301), OrgListResponse.OrgListResponse1.class));
		OrgDetailsActivity org = open(intent, OrgDetailsActivity.class);
		AdapterView<?> services = (AdapterView<?>) org.findViewById(R.id.listview);
		waitFor(() -> services.getAdapter().getCount() == 2);
		clickRow(services, "中医推拿");
		// the time table hands on the time of the tapped half hour
		org.OnClickTime(System.currentTimeMillis() + 30 * 60 * 1000L);
		// Half an hour ahead is less than the hour the test name requires, so it is refused and
		// nothing opens.
		assertEquals("该预约时间已失效，请重新选择", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextScreen());

		clickRow(services, "中医推拿");
		// Day 1, slot 4: 12:00, when 6004 is booked.
		pickTime(org, 1, 4);
		// ly_zixuan lists people to choose from.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_zixuan).performClick();
		String shown = rows(loaded(open(nextScreen(), OrgServicePeopleListActivity.class)));
		// Consultant 6004 is left out.
		assertTrue(shown, shown.contains("钱护士") && !shown.contains("孙医生"));
		clickRow(services, "中医推拿");
		// Slot 8 (14:00), this time with ly_suijipipei; the list is expected to be the same.
		pickTime(org, 1, 8);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_suijipipei).performClick();
		shown = rows(loaded(open(nextScreen(), OrgServicePeopleListActivity.class)));
		assertTrue(shown, shown.contains("钱护士") && !shown.contains("孙医生"));
	}

	@Test
	public void selectingAConsultantListsTheConsultantsOfTheCity() throws Exception {
		// City id 1 is passed in as an extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectColumbusActivity.class).putExtra("cityid", 1);
		String shown = rows(loaded(open(intent, SelectColumbusActivity.class)));
		assertTrue(shown, shown.contains("周护士") && shown.contains("钱护士") && !shown.contains("郑护士"));
	}
}
