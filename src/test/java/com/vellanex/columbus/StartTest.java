package com.vellanex.columbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	/** Runs the main looper for a while and returns the next screen the app opened. */
	static Intent nextScreen() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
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
