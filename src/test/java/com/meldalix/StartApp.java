package com.meldalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README's start command (./start), not a test (its name keeps it out of
 * mvn test): it launches the manifest's launcher activity in the application A as a launcher
 * would, lets the app run for a few seconds, then writes a picture of each window on the screen
 * and the texts they show into the directory given by -Dstart.out (screen.png, dialog1.png...,
 * screen.txt). RealTabs lets the tabs' activities run as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dstart.out this is target/start. mkdirs leaves an existing directory in place.
		File out = new File(System.getProperty("start.out", "target/start"));
		out.mkdirs();
		// With no launcher activity in the manifest this intent is null, and the next line throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest, so no activity name is fixed here. asSubclass throws
		// if that class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// The app runs in real time: background requests finish while the main thread's clock moves on.
		long seconds = Long.getLong("start.seconds", 6);
		// Each round sleeps 100 ms of real time for background threads, then moves the main
		// looper's clock on by the same 100 ms. The default of 6 s gives 60 rounds.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		// UTF-8 keeps non-ASCII texts intact whatever the platform charset is.
		try (PrintWriter texts = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
			texts.println("== " + activity.getClass().getSimpleName() + " (screen.png)");
			picture(activity.getWindow().getDecorView(), new File(out, "screen.png"));
			texts(activity.getWindow().getDecorView(), texts);
			int n = 0;
			// Dialogs dismissed earlier are still in this list. Only those still showing are
			// pictured, numbered from 1 in list order.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					String name = "dialog" + (++n) + ".png";
					texts.println("== a dialog over it (" + name + ")");
					picture(dialog.getWindow().getDecorView(), new File(out, name));
					texts(dialog.getWindow().getDecorView(), texts);
				}
			}
			// The shadow keeps only the latest toast, so earlier ones are not reported.
			if (ShadowToast.getTextOfLatestToast() != null)
				texts.println("== last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void picture(View v, File file) throws Exception {
		// A view never laid out has width or height 0, which createBitmap rejects. The 1 px
		// minimum lets the picture be written anyway.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	/** The texts of the views a user can see, those scrolled out of the window included. */
	private static void texts(View v, PrintWriter out) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			// An empty EditText prints its hint in brackets, for example [Name], so it can be told
			// apart from entered text.
			if (s.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null)
				s = "[" + ((EditText) v).getHint() + "]";
			// Empty texts print nothing. Newlines become spaces so each view is one line.
			if (s.length() > 0)
				out.println(s.toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
