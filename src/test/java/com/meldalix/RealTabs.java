package com.meldalix;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own shadows of TabActivity and TabHost keep a tab list apart from
 * the layout and start no tab activity. These take their place and implement nothing, so the
 * real framework code runs, as on a device: the TabHost of the layout, its TabSpecs, each tab's
 * activity started by LocalActivityManager into @android:id/tabcontent. Used with
 * @Config(shadows = ...); Sandbox answers that this host has no SDK sandbox, which the real
 * ActivityThread asks when it starts a tab's activity.
 */
public class RealTabs {

	/**
	 * Each body is empty, so these shadows replace Robolectric's defaults without overriding any
	 * method. Every call then reaches the framework's own code.
	 */
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * This class is hidden from the public SDK, so it is named by string and not by class literal.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false sends every tab's intent down the ordinary activity start path.
			return false;
		}
	}
}
