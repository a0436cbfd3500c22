package com.vellanex.columbus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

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
