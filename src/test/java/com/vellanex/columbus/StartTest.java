package com.vellanex.columbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.home.DialogActivity;
import com.vellanex.columbus.home.DialogActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	private static MainActivity startLoggedIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SharedPreferencesUtils.saveboolean(context, "is_first", true);
		SharedPreferencesUtils.setString(context, "musername", "13800000001");
		SharedPreferencesUtils.setString(context, "mpassword", "bd2b6e632b4ae006b93b1dfae5be6d87");
		Robolectric.buildActivity(WelcomeAct.class).setup();
		return open(nextScreen(), MainActivity.class);
	}

	private static boolean redDot(MainActivity main, int tab) {
		TabHost host = (TabHost) main.findViewById(R.id.tabhost);
		return host.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.red_dot).getVisibility() == View.VISIBLE;
	}

	/** The texts the given tab shows. */
	private static String tab(MainActivity main, int index) throws Exception {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(30);
		}
		StringBuilder texts = new StringBuilder();
		AppStart.collect(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), texts);
		return texts.toString();
	}

	@Test
	public void savedAccountLogsInWithRedDotsAndTheAcceptedOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setInt(context, "darenxiu", 1);
		Utility.writeSDcard2(serverData().getAsJsonArray("lives").get(0).toString());
		MainActivity main = startLoggedIn();
		assertEquals(Integer.valueOf(1001), GlobalUtils.getInstance().getCustomerid());
		Intent order = nextScreen();
		assertEquals(DialogActivity2.class.getName(), nextScreen().getComponent().getClassName());
		open(order, DialogActivity.class);
		assertTrue(redDot(main, 0));
		assertTrue(redDot(main, 3));
		assertFalse(redDot(main, 2));
	}

	@Test
	public void aSavedPasswordTheServerRefusesStartsLoggedOut() throws Exception {
		editServer(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("pwd", "changed"));
		MainActivity main = startLoggedIn();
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
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		editServer(db -> db.getAsJsonObject("version").addProperty("version", 2));
		Robolectric.buildActivity(WelcomeAct.class).setup();
		open(nextScreen(), MainActivity.class);
		nextScreen();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoStraightToMain() throws Exception {
		Robolectric.buildActivity(WelcomeAct.class).setup();
		GuideAct guide = open(nextScreen(), GuideAct.class);
		guide.findViewById(R.id.bt_start).performClick();
		MainActivity main = open(nextScreen(), MainActivity.class);
		nextScreen();
		Robolectric.buildActivity(WelcomeAct.class).setup();
		open(nextScreen(), MainActivity.class);
	}
}
