package com.meldalix.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** A main-thread Handler for the tasks under test: it keeps each message it gets until a test takes it. */
class KeepingHandler extends Handler {

	private final List<Message> got = new ArrayList<Message>();

	KeepingHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// A copy is kept, because the Looper recycles msg once handleMessage returns.
		got.add(Message.obtain(msg));
	}

	/** Waits for the task's message with one of the given codes and returns it. */
	Message await(int... whats) throws InterruptedException {
		// 400 rounds of 25 ms bound the wait to about ten seconds.
		for (int i = 0; i < 400; i++) {
			// Delivers messages posted from task threads to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got) {
				for (int w : whats) {
					if (m.what == w) {
						// It returns right after removing, so the loop never iterates on after the
						// list has changed.
						got.remove(m);
						return m;
					}
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no message " + java.util.Arrays.toString(whats) + ", got " + got);
	}
}
