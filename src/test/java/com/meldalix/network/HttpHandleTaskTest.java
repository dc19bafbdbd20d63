package com.meldalix.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form POSTs of the app's service (HttpHandleTask), answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandleTaskTest {

	private final KeepingHandler handler = new KeepingHandler();

	@Test
	public void failedRequestsAreReported() throws Exception {
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://service.example:8989/missing.html");
		assertEquals("response error", handler.await(HttpHandleTask.MSG_FALSE).obj);
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://unknown.example/");
		assertEquals("DNS or Network Issue", handler.await(HttpHandleTask.MSG_ERROR).obj);
	}
}
