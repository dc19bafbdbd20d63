package com.meldalix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldalix.J;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.UpdataHelper;
import com.meldalix.http.zmv2InterfaceController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form POSTs of the app's service (HttpHandleTask), answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandleTaskTest {

	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	/** Waits for the task's message with one of the given codes and returns it. */
	private Message await(int... whats) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got) {
				for (int w : whats) {
					if (m.what == w) {
						got.remove(m);
						return m;
					}
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no message " + java.util.Arrays.toString(whats) + ", got " + got);
	}

	@Test
	public void updateCheckOffersANewerVersion() throws Exception {
		UpdataHelper.checkUpdate(handler);
		String reply = (String) await(HttpHandleTask.MSG_RESULT).obj;
		JSONObject jo = J.getContentObject(reply);
		assertTrue(J.resultOK(reply));
		assertTrue(jo.getInt(J.KEY_VERCODE) > AppHelper.getVerCode(null));
		assertEquals("http://download.example/app", jo.getString(J.KEY_VERURL));
	}

	@Test
	public void favouriteIsCountedByTheService() throws Exception {
		int before = favCount();
		InfoHelper.addFav(102);
		for (int i = 0; i < 200 && favCount() == before; i++) {
			Thread.sleep(25);
		}
		assertEquals(before + 1, favCount());
	}

	private static int favCount() throws Exception {
		JSONArray a = J.getContentArray(zmv2InterfaceController.getInstance().getHomeInfoList(""));
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getInt("id") == 102) {
				return a.getJSONObject(i).getInt(InfoHelper.JKEY_FAV);
			}
		}
		throw new AssertionError("no article 102");
	}

	@Test
	public void failedRequestsAreReported() throws Exception {
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://service.example:8989/missing.html");
		assertEquals("response error", await(HttpHandleTask.MSG_FALSE).obj);
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://unknown.example/");
		assertEquals("DNS or Network Issue", await(HttpHandleTask.MSG_ERROR).obj);
	}
}
