package com.meldalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the activity tests share: the main thread's messages, waiting on background requests, started activities, texts. */
final class JobHelpers {

	private JobHelpers() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background requests finish while the main thread runs its messages, its clock moving on 100 ms a round. */
	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Moving the clock on 100 ms a round lets posted delays and timeouts fire during the wait.
		waitFor(what, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)), done);
	}

	/** The same with this round on the main thread instead, e.g. JobHelpers::idle to keep its clock still. */
	static void waitFor(String what, Runnable round, Callable<Boolean> done) throws Exception {
		// After at most 100 rounds with 100 ms sleeps, about 10 s of real time, the test fails
		// with the given label.
		for (int i = 0; i < 100; i++) {
			round.run();
			// The check runs after the round and before the sleep, so a condition that is already
			// true returns after one round.
			if (done.call())
				return;
			Thread.sleep(100);
		}
		fail("timed out: " + what);
	}

	/** The intent of the activity started last, null if none was. */
	static Intent next() {
		// Each call removes the intent it returns, so two calls never return the same one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The intent of the activity started last, after checking its class. */
	static Intent next(Class<?> cls) {
		Intent it = next();
		// If nothing was started, next() is null and this throws NullPointerException instead of
		// failing the assertion.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	static <T extends Activity> T start(Class<T> cls, Intent it) {
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The activity that the last click started, after checking its class. */
	static <T extends Activity> T started(Class<T> cls) {
		return start(cls, next(cls));
	}

	static String text(View v) {
		// Throws ClassCastException for a view that is not a TextView.
		return ((TextView) v).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}
}
