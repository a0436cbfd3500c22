/*
 * Robolectric tests of the app's start against the stub server, which ServerTestBase resets before
 * each test. They cover logging in from a saved account or failing to, the four tabs' contents,
 * the update dialog, city-dependent search and banners, the input dialog and the first-start
 * guide. Each test drives the app by building WelcomeAct. It then takes screen intents off the
 * started-activity queue with nextScreen and builds the expected activity with open, which asserts
 * the activity's class.
 */
package com.vellanex.columbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyDialog;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.home.ColumbusActivity3;
import com.vellanex.columbus.home.DialogActivity;
import com.vellanex.columbus.home.DialogActivity2;
import com.vellanex.columbus.home.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	@Test
	public void savedAccountLogsInWithRedDotsAndTheAcceptedOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setInt(context, "darenxiu", 1);
		Utility.writeSDcard2(serverData().getAsJsonArray("lives").get(0).toString());
		MainActivity main = startSavedAccount();
		// Holding customer id 1001 shows that the saved login was accepted.
		assertEquals(Integer.valueOf(1001), GlobalUtils.getInstance().getCustomerid());
		// the two screens the start opens, in whichever order their answers come
		Intent first = nextScreen(), second = nextScreen();
		// Finds which of the two intents is DialogActivity2, checks it, and builds the other as
		// DialogActivity, so the test passes in either arrival order.
		boolean showFirst = first.getComponent().getClassName().equals(DialogActivity2.class.getName());
		assertEquals(DialogActivity2.class.getName(), (showFirst ? first : second).getComponent().getClassName());
		open(showFirst ? second : first, DialogActivity.class);
		assertTrue(redDot(main, 0));
		assertTrue(redDot(main, 3));
		assertFalse(redDot(main, 2));
	}

	@Test
	public void aSavedPasswordTheServerRefusesStartsLoggedOut() throws Exception {
		// Only the stored password of the first account in the server data is changed, so the
		// saved credentials no longer match it.
		editServer(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("pwd", "changed"));
		MainActivity main = startSavedAccount();
		// Lets the start process the login answer before the logged-out state is checked; the
		// intent it returns, if any, is not used.
		nextScreen();
		assertNull(GlobalUtils.getInstance().getCustomerid());
		assertFalse(redDot(main, 3));
	}

	@Test
	public void theFourTabsShowTheServersData() throws Exception {
		MainActivity main = startLoggedIn();
		String home = tab(main, 0);
		assertTrue(home, home.contains("高血压居家管理"));
		assertTrue(home, home.contains("晨练太极入门"));
		assertTrue(home, home.contains("睡眠质量自测"));
		String services = tab(main, 1);
		assertTrue(services, services.contains("居家护理"));
		// Tab 2 is switched to and idled, but none of its texts are checked.
		tab(main, 2);
		String me = tab(main, 3);
		assertTrue(me, me.contains("张三"));
		assertTrue(me, me.contains("120"));
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
		SharedPreferencesUtils.saveboolean(RuntimeEnvironment.getApplication(), "is_first", true);
		Robolectric.buildActivity(WelcomeAct.class).setup();
		open(nextScreen(), MainActivity.class);
		nextScreen();
		// The first start runs with the server's own version and must show no alert dialog. Then
		// only the version is raised to 2, and a second start must show one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		editServer(db -> db.getAsJsonObject("version").addProperty("version", 2));
		Robolectric.buildActivity(WelcomeAct.class).setup();
		open(nextScreen(), MainActivity.class);
		nextScreen();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aFreshStartKnowsTheCityForTheHomeTabsSearchAndBanners() throws Exception {
		// Clears the service, city id, location and city name held in the GlobalUtils singleton,
		// so this start has to obtain them itself.
		GlobalUtils.getInstance().setService(null);
		GlobalUtils.getInstance().setnCurrentCityId(0);
		GlobalUtils.getInstance().setCurrentLocation(null);
		GlobalUtils.getInstance().setStrCurrentCity(null);
		editServer(db -> {
			JsonArray banners = new JsonArray();
			// Replaces all banners on the server with one of type 1 whose cityid is 0.
			banners.add(JsonParser.parseString("{\"id\": 1, \"cityid\": 0, \"type\": 1, \"pic\": \"http://fs.app.example/images/banner_home1.png\", \"content\": \"206\"}"));
			db.add("banners", banners);
		});
		SharedPreferencesUtils.saveboolean(RuntimeEnvironment.getApplication(), "is_first", true);
		Robolectric.buildActivity(WelcomeAct.class).setup();
		MainActivity main = open(nextScreen(), MainActivity.class);
		// Waits for the service data the start loads, since the search below is expected to find a
		// service name.
		waitFor(() -> GlobalUtils.getInstance().getServiceData() != null);
		// Drops any screens the start opened, so that nextScreen returns the one the tap opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.center_text).performClick();
		SearchActivity search = open(nextScreen(), SearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("营养");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("营养咨询", nextScreen().getStringExtra("name"));

		// the home tab's banner, of type 1, opens the consultants of its service
		ViewPager banners = (ViewPager) home.findViewById(R.id.lunbo).findViewById(R.id.view_pager);
		// The pager gets its pages only after the banner answer arrives, so the test waits for a
		// child before tapping it.
		waitFor(() -> banners.getChildCount() > 0);
		banners.getChildAt(0).performClick();
		ColumbusActivity3 consultants = open(nextScreen(), ColumbusActivity3.class);
		assertEquals("营养咨询", ((TextView) consultants.findViewById(R.id.tv_service_name)).getText().toString());
	}

	@Test
	public void theInputDialogGivesWhatWasTyped() {
		// Needs no server: the dialog is shown on a bare Activity, and getContent must return the
		// text typed into its edit field.
		MyDialog dialog = new MyDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		((EditText) dialog.findViewById(R.id.id_edit_text)).setText("一百七十");
		assertEquals("一百七十", dialog.getContent());
	}

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoStraightToMain() throws Exception {
		// Unlike the other starts, this one saves no is_first flag before building WelcomeAct, so
		// the first screen is GuideAct; the second start, with nothing set in between, opens
		// MainActivity directly.
		Robolectric.buildActivity(WelcomeAct.class).setup();
		GuideAct guide = open(nextScreen(), GuideAct.class);
		guide.findViewById(R.id.bt_start).performClick();
		MainActivity main = open(nextScreen(), MainActivity.class);
		// Drains the screen that MainActivity's start opens, so the second start's nextScreen
		// returns its own MainActivity intent.
		nextScreen();
		Robolectric.buildActivity(WelcomeAct.class).setup();
		open(nextScreen(), MainActivity.class);
	}
}
