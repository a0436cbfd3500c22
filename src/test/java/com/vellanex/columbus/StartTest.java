package com.vellanex.columbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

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


@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	@Test
	public void savedAccountLogsInWithRedDotsAndTheAcceptedOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setInt(context, "darenxiu", 1);
		Utility.writeSDcard2(serverData().getAsJsonArray("lives").get(0).toString());
		MainActivity main = startSavedAccount();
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
		MainActivity main = startSavedAccount();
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
