/*
 * Drives the settings screens through their own views and checks what each action leaves behind.
 * The notification switch is checked through its stored preference and the repeating alarm. The
 * update check is followed from its download dialog to an install intent for a downloaded package.
 * Feedback is checked for its refusals of empty and repeated text. The long-press menu on the
 * title is checked for the page it opens and the alarm it cancels. Each test builds its activities
 * fresh, waits on background work with waitFor, and picks up launched activities through next and
 * started.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.next;
import static com.meldalix.activity.JobHelpers.start;
import static com.meldalix.activity.JobHelpers.started;
import static com.meldalix.activity.JobHelpers.text;
import static com.meldalix.activity.JobHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.dbadapter.ZhuaMiDB;
import com.meldalix.helper.AppHelper;
import com.meldalix.service.RepeatingTask_S;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings tab's jobs against the stand-in server (README: Stand-in server): notifications,
 * about, the update check and download, feedback and the hidden menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	@Before
	public void fresh() {
		// Clears the static database field so the next access cannot reuse a database opened by an
		// earlier test.
		ReflectionHelpers.setStaticField(ZhuaMiDB.class, "instance", null);
	}

	/**
	 * Returns the shadow of the app's AlarmManager, reached through A.getContext(), so tests can
	 * read what was scheduled without waiting on a clock.
	 */
	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) A.getContext().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void notificationsOffAndOnTheAlarmFollows() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View sw = s.findViewById(R.id.setting_notify);
		sw.performClick();
		// The read defaults to true, so this passes only if the click really stored false; no
		// alarm may remain after switching off.
		assertFalse(P.getPrefBoolean("is_notify_on", true));
		assertNull(alarms().peekNextScheduledAlarm());
		sw.performClick();
		// Here the default is false, so true must have been written. The alarm uses elapsed time
		// with wakeup and repeats every 30 * 60 * 1000 = 1,800,000 ms.
		assertTrue(P.getPrefBoolean("is_notify_on", false));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(30 * 60 * 1000, alarm.interval);
		// A third click must cancel an alarm that really exists, not just leave none from the
		// start.
		sw.performClick();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void aboutShowsTheVersion() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.nav_setting5).performClick();
		VersionInfoActivity v = started(VersionInfoActivity.class);
		// Only the suffix after the colon is checked, so the label before it may change.
		assertTrue(text(v, R.id.versioninfo_layout_versionText).endsWith(":1.0"));
	}

	@Test
	public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.nav_setting4).performClick();
		// The launched intent is taken with next() and the activity is built from it, so it
		// receives the extras the settings screen put in.
		final SetCheckUpdateActivity u = start(SetCheckUpdateActivity.class, next());
		// The stand-in offers verCode 2, the manifest has 1: a download dialog.
		waitFor("download dialog", () -> ShadowDialog.getLatestDialog() != null);
		// The download button starts the download. The status text switching to
		// version_getdownloadsuccess marks its end, and then the install intent is the next one
		// launched.
		ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_down).performClick();
		waitFor("installer", () -> text(u, R.id.tvw_check_update).equals(u.getString(R.string.version_getdownloadsuccess)));
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path; the file name carries the offered version and the file
		// must not be empty on disk.
		File apk = new File(install.getData().getPath());
		assertEquals("meldalix_1.1.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void sameVersionIsReportedAsLatest() throws Exception {
		// Raises the installed versionCode in the package manager shadow to equal the offered one,
		// so the check must report the latest version and open no dialog.
		shadowOf(A.getContext().getPackageManager()).getInternalMutablePackageInfo(A.getContext().getPackageName()).versionCode = 2;
		final SetCheckUpdateActivity u = Robolectric.buildActivity(SetCheckUpdateActivity.class).setup().get();
		waitFor("check", () -> text(u, R.id.tvw_check_update).equals(u.getString(R.string.version_check_content3)));
		assertNull(ShadowDialog.getLatestDialog());
	}

	static FeedBackActivity feedback(String text) {
		// Builds a new feedback screen, types the text and presses submit; returns the activity so
		// callers can wait on it or inspect its views.
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.feedbacklayout_edit)).setText(text);
		f.findViewById(R.id.feedbacklayout_submit).performClick();
		return f;
	}

	@Test
	public void feedbackIsSentOnceAndNeverEmpty() throws Exception {
		// Empty input is refused with a toast before anything is sent.
		feedback("");
		assertEquals(A.getRS(R.string.feedback_submitTextEmpty), ShadowToast.getTextOfLatestToast());

		// System.nanoTime() makes the text differ from any text sent before, so only the repeat
		// further down can trigger the refusal.
		String text = "记账页面希望加上备注搜索 " + System.nanoTime();
		final FeedBackActivity f = feedback(text);
		// Sending runs in the background; the activity finishing signals that it went through.
		waitFor("sent", () -> f.isFinishing());
		assertEquals(A.getRS(R.string.feedback_submitSuccess), ShadowToast.getTextOfLatestToast());

		// The same text again, from the settings tab anew: refused before any request.
		FeedBackActivity again = feedback(text);
		assertEquals(A.getRS(R.string.feedback_repeatError), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, again.findViewById(R.id.feedbacklayout_ProgressBar).getVisibility());
	}

	/** Long-presses the title and picks a row of the menu that comes up. */
	static void menu(SettingActivity s, int row) {
		// performLongClick returns true only if a listener handled the press. The menu is then the
		// latest dialog and must list exactly three rows.
		assertTrue(s.findViewById(R.id.tvw_title_setting).performLongClick());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(3, items.getCount());
		// Clicks the row with the position also passed as id, and with no row view.
		items.performItemClick(null, row, row);
	}

	@Test
	public void hiddenMenuOpensTheDownloadAndStopsTheAlarm() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		menu(s, 0);
		// Row 0 launches a VIEW intent for the download page.
		Intent web = next();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://download.example/app", web.getDataString());

		// A link that is already https opens as given (AppHelper.goURL, also the home tab's ad).
		AppHelper.goURL(s, "https://download.example/app");
		assertEquals("https://download.example/app", next().getDataString());

		// Schedules the alarm directly so the menu's row 2 has one to cancel.
		RepeatingTask_S.setAlarm(true);
		assertNotNull(alarms().peekNextScheduledAlarm());
		menu(s, 2);
		assertNull(alarms().peekNextScheduledAlarm());
	}
}
