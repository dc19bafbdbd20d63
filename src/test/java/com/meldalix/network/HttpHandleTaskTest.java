/*
 * Checks how HttpHandleTask reports a server error status and an unresolvable host. It also checks
 * that HttpTask.getOne sends a query value holding JSON with spaces and quotes intact. All
 * requests go to the server in stubs/server.
 */
package com.meldalix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form POSTs of the app's service (HttpHandleTask), answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandleTaskTest {

	private final KeepingHandler handler = new KeepingHandler();

	@Test
	public void failedRequestsAreReported() throws Exception {
		// Port 8989 answers 404 for this path, which the task reports as MSG_FALSE.
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://service.example:8989/missing.html");
		assertEquals("response error", handler.await(HttpHandleTask.MSG_FALSE).obj);
		new HttpHandleTask(handler, new HttpQueryParams("req_type", "22")).execute("http://unknown.example/");
		assertEquals("DNS or Network Issue", handler.await(HttpHandleTask.MSG_ERROR).obj);
	}

	@Test
	public void getTaskSendsValuesWithSpacesAndQuotes() {
		// Collects the response or the exception text, so a failed assertion shows what came back.
		final StringBuilder got = new StringBuilder();
		// Column 1's news since its newest article: none.
		HttpTask.getOne("http://api.example:8989/androidService/customerResponse.html", new HttpQueryParams(new String[] {
				"req_type", "51", "req_columnid", "1", "req_times", "{\"1\":\"2024-05-10 09:30:00\"}" }), new RequestListener() {
			public void onProgress(Integer... values) {}
			public void onComplete(String response) { got.append(response); }
			public void onError(Exception e) { got.append(e); }
			public void onException(Exception e) { got.append(e); }
		}, HttpTask.METHOD_GET).run();
		assertTrue(got.toString(), got.toString().contains("\"content\":[]"));
	}
}
