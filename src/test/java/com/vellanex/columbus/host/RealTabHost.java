package com.vellanex.columbus.host;

import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting: Robolectric's own TabHost/TabSpec/ActivityGroup shadows fake the tabs; these empty
 * shadows take their place so the framework's real TabHost and LocalActivityManager run MainActivity's tabs,
 * with the two things the real ActivityThread needs for that and Robolectric lacks.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	public RealTabHost() {
		// the real ActivityThread launches a tab's activity with its system context, which Robolectric leaves unset
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The real ActivityThread asks the package manager for the SDK sandbox's package when it launches a tab's activity. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class SandboxPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}
}
