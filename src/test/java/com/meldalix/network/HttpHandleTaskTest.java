package com.meldalix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldalix.J;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.UpdataHelper;
import com.meldalix.http.zmv2InterfaceController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form POSTs of the app's service (HttpHandleTask), answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandleTaskTest {

	private final KeepingHandler handler = new KeepingHandler();

	@Test
	public void updateCheckOffersANewerVersion() throws Exception {
		UpdataHelper.checkUpdate(handler);
		String reply = (String) handler.await(HttpHandleTask.MSG_RESULT).obj;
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
		assertEquals("response error", handler.await(HttpHandleTask.MSG_FALSE).obj);
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://unknown.example/");
		assertEquals("DNS or Network Issue", handler.await(HttpHandleTask.MSG_ERROR).obj);
	}
}
