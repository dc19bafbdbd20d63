/*
 * Robolectric tests of the app's start through its launcher activity, with RealTabs shadows so
 * each tab's activity actually runs inside the TabHost. launch() builds MainTabActivity from the
 * manifest's launch intent, and shown() finds a showing dialog by a view id in its layout. The
 * tests switch through all six tabs by their radio buttons, check that a newer server version
 * shows the update dialog while an equal one does not, press back twice to exit, and walk through
 * the first-run guide and then the splash page shown on later starts. Timers are reset before each
 * test so syncs are not skipped.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.idle;
import static com.meldalix.activity.JobHelpers.next;
import static com.meldalix.activity.JobHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.RealTabs;
import com.meldalix.helper.TimerHelper;
import com.meldalix.helper.ViewHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: the launcher activity with its six tabs, the update dialog, back twice to exit
 * and the first-run guide, against the stand-in server (README: Stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class })
public class MainTabActivityTest {

	@Before
	public void fresh() {
		// The refresh timers live in a static map; a new one keeps timers set by one test from
		// holding back another test's syncs.
		ReflectionHelpers.setStaticField(TimerHelper.class, "timers", new SparseArray<Object>());
	}

	/** The launcher's start: the manifest's launcher activity. */
	static TabActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent it = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start and resume, which kicks off the app's start work.
		return (TabActivity) Robolectric.buildActivity(MainTabActivity.class, it).setup().get();
	}

	static Dialog shown(int layoutId) {
		// Returns the first showing dialog whose layout contains the id, or null when there is
		// none.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(layoutId) != null)
				return d;
		return null;
	}

	@Test
	public void startShowsHomeThenEachTabThroughItsRadioButton() throws Exception {
		final TabActivity main = launch();
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(HomeActivity.class, home.getClass());
		// The home tab's first sync fills its news list from the stand-in.
		waitFor("home news", () -> ((android.widget.ListView) home.findViewById(R.id.info_list)).getCount() > 0);

		// The order starts at tab_2 so every click changes tab, and ends on tab_1 to check the way
		// back to Home.
		int[] radios = { R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5, R.id.tab_6, R.id.tab_1 };
		Class<?>[] tabs = { TallyHomeActivity.class, FinanicalActivity.class, ToolsStockQuotationActivity.class,
				CalculatorToolsActivity.class, SettingActivity.class, HomeActivity.class };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			// Runs the main looper's queued messages so the tab switch completes before the check.
			idle();
			assertEquals(tabs[i], main.getLocalActivityManager().getCurrentActivity().getClass());
			// Tab indices follow the radios: tab_2 to tab_6 are 1 to 5, and the final tab_1 is 0.
			assertEquals(i == 5 ? 0 : i + 1, main.getTabHost().getCurrentTab());
		}
	}

	@Test
	public void newerVersionOnTheStandInBringsUpTheUpdateDialog() throws Exception {
		// The stand-in offers verCode 2 (stubs/data/version.txt); the manifest's is 1.
		final TabActivity main = launch();
		// The version check runs in the background, so the dialog appears only after some rounds.
		waitFor("update dialog", () -> shown(R.id.download_dialog_down) != null);
		Dialog d = shown(R.id.download_dialog_down);
		assertEquals(main.getString(R.string.version_message),
				((TextView) d.findViewById(R.id.download_dialog_message)).getText().toString());
		d.findViewById(R.id.download_dialog_down).performClick();
		assertEquals(SetCheckUpdateActivity.class.getName(),
				next().getComponent().getClassName());
		// The download button both starts the update screen and closes the dialog.
		assertFalse(d.isShowing());

		// Installed as verCode 2, the same version: no dialog.
		ShadowDialog.reset();
		// Raises the installed versionCode so the next launch compares equal to the server's.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		launch();
		// With nothing to wait for, 30 rounds of 100 ms give the check three seconds to show a
		// dialog, after which none must be showing.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			idle();
		}
		assertNull(shown(R.id.download_dialog_down));
	}

	@Test
	public void backTwiceExits() {
		TabActivity main = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back press only shows the exit prompt.
		assertEquals(main.getString(R.string.prompt_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void guideShowsOnTheFirstStartOnly() {
		launch();
		Dialog guide = shown(R.id.rl_splash0);
		// The flag is cleared as soon as the guide shows, so the next start counts as a repeat
		// start.
		assertFalse(P.getPrefBoolean(ViewHelper.FIRST_USE, true));
		// The guide's pages are the children of the flipper holding page 0.
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.rl_splash0).getParent();
		// Each tap advances one page; the image on the last page closes the guide.
		guide.findViewById(R.id.rl_splash0).performClick();
		assertEquals(1, pages.getDisplayedChild());
		guide.findViewById(R.id.rl_splash1).performClick();
		assertEquals(2, pages.getDisplayedChild());
		guide.findViewById(R.id.img_splash3).performClick();
		assertFalse(guide.isShowing());

		// The next start shows the splash page alone, for 3 s.
		ShadowDialog.reset();
		launch();
		Dialog splash = shown(R.id.rl_splash0);
		assertEquals(0, ((ViewFlipper) splash.findViewById(R.id.rl_splash0).getParent()).getDisplayedChild());
		// Moving the main clock three seconds runs the splash's delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(splash.isShowing());
	}

	@Test
	public void emptyListHintHasTheTallyHintsSize() {
		Context app = RuntimeEnvironment.getApplication();
		// Delta 0 demands exactly equal sizes.
		assertEquals(ViewHelper.getEmptyTallyTextMain(app, null).getTextSize(), ViewHelper.getEmptyText(app, null).getTextSize(), 0);
	}
}
