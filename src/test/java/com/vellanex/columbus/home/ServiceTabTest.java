package com.vellanex.columbus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.GlobalUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest extends ServerTestBase {

	@Before
	public void inShenzhen() {
		locate("22.54", "114.06", "深圳市");
		GlobalUtils.getInstance().setCurrentLocation(null);
		GlobalUtils.getInstance().setStrCurrentCity(null);
		GlobalUtils.getInstance().setDefaultCity(null);
		GlobalUtils.getInstance().setService(null);
	}

	@After
	public void clearLocation() {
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
		Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(((ActivityThread) RuntimeEnvironment
				.getActivityThread()).getInstrumentation()), "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, request));
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")),
				ClassParameter.from(int.class, ReflectionHelpers.getField(asked, "requestCode")),
				ClassParameter.from(int.class, shadowOf(answering).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(answering).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
	}

	/** The texts the view shows, as AppStart prints them. */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String out = view instanceof TextView ? " | " + ((TextView) view).getText() : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += texts(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	/** The row of the adapter view that shows text. */
	private static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in" + texts(list));
	}

	/** Clicks the row of the adapter view that shows text. */
	private static void clickRow(AdapterView<?> list, String text) {
		View row = row(list, text);
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
	}

	/** The page at url, as a WebView would load it. */
	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int bannerPages(Activity tab) {
		return ((LinearLayout) tab.findViewById(R.id.indicater_layout)).getChildCount();
	}

	@Test
	public void choosesTheCityAndTheTabReloadsThatCitysBannerAndGroups() throws Exception {
		editServer(db -> db.getAsJsonArray("banners").add(JsonParser.parseString(
				"{\"id\": 6501, \"cityid\": 3, \"type\": 0, \"pic\": \"http://fs.app.example/images/banner_sh.png\", \"content\": \"\"}")));
		MainActivity main = startLoggedIn();
		Activity tab = serviceTab(main);
		String shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown, shown.contains("深圳市") && shown.contains("中医理疗") && !shown.contains("母婴护理"));
		assertEquals(1, bannerPages(tab));

		tab.findViewById(R.id.btn_left).performClick();
		Intent pick = nextScreen();
		SelectCityActivity select = open(pick, SelectCityActivity.class);
		String cities = texts(select.getWindow().getDecorView());
		assertTrue(cities, cities.contains("深圳市") && cities.contains("上海市") && !cities.contains("广州市"));
		clickRow((AdapterView<?>) select.findViewById(R.id.lv_city), "上海市");
		assertTrue(select.isFinishing());
		answerTab(main, tab, pick, select);
		waitFor(() -> texts(tab.getWindow().getDecorView()).contains("康复理疗") && bannerPages(tab) == 2);
		shown = texts(tab.getWindow().getDecorView());
		assertTrue(shown, shown.contains("上海市") && !shown.contains("中医理疗"));
		assertEquals(3, GlobalUtils.getInstance().getnCurrentCityId());
	}

	@Test
	public void aServiceGroupListsItsServicesAndAServiceShowsTheServersPage() throws Exception {
		Activity tab = serviceTab(startLoggedIn());
		clickRow((AdapterView<?>) tab.findViewById(R.id.gridview), "中医理疗");
		ServiceListActivity2 group = open(nextScreen(), ServiceListActivity2.class);
		String shown = texts(group.getWindow().getDecorView());
		assertTrue(shown, shown.contains("中医理疗") && shown.contains("中医推拿") && shown.contains("120元/次"));
		((ListView) group.findViewById(R.id.listview)).getChildAt(0).performClick();
		AdverActivity page = open(nextScreen(), AdverActivity.class);
		assertEquals("中医推拿", ((TextView) page.findViewById(R.id.center_text)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		String html = fetch(url);
		assertTrue(html, html.contains("中医推拿") && html.contains("经络推拿"));
	}

	@Test
	public void arrangesTheServiceGridAtMostFiveGroupsKeptAcrossStarts() throws Exception {
		locate("39.91", "116.40", "北京市");
		MainActivity main = startLoggedIn();
		Activity tab = serviceTab(main);
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.gridview);
		String shown = texts(grid);
		assertTrue(shown, shown.contains("母婴护理") && shown.contains("中医理疗") && !shown.contains("居家套餐"));
		clickRow(grid, "更多服务");
		Intent edit = nextScreen();
		SetHomeIcon icons = open(edit, SetHomeIcon.class);
		AdapterView<?> chosen = (AdapterView<?>) icons.findViewById(R.id.gridview);
		AdapterView<?> others = (AdapterView<?>) icons.findViewById(R.id.listview);
		assertTrue(texts(others), texts(others).contains("居家套餐"));
		others.getChildAt(0).findViewById(R.id.tv_add).performClick();
		assertEquals("请先删除后在添加", ShadowToast.getTextOfLatestToast());

		clickRow(chosen, "编辑");
		row(chosen, "母婴护理").findViewById(R.id.iv_remove).performClick();
		icons.findViewById(R.id.ibtn_left).performClick();
		assertEquals("服务不能少于5项", ShadowToast.getTextOfLatestToast());
		assertFalse(icons.isFinishing());
		row(others, "居家套餐").findViewById(R.id.tv_add).performClick();
		icons.findViewById(R.id.ibtn_left).performClick();
		assertTrue(icons.isFinishing());
		answerTab(main, tab, edit, icons);
		shadowOf(Looper.getMainLooper()).idle();
		shown = texts(grid);
		assertTrue(shown, shown.contains("居家套餐") && !shown.contains("母婴护理"));

		shown = texts(serviceTab(startLoggedIn()).findViewById(R.id.gridview));
		assertTrue(shown, shown.contains("居家套餐") && !shown.contains("母婴护理"));
	}
}
