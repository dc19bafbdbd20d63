/*
 * Runs the exchange-rate feed task, the update download thread of UpdataHelper and DownloadQueue
 * under Robolectric against HTTP servers on this machine. These are the server in stubs/server for
 * the named hosts and a throwaway HttpServer for the large download. Each task posts to one
 * KeepingHandler, and each test blocks in await until a message with an expected what code
 * arrives, so those codes serve as the success and failure checks. The queue test overrides
 * onPreExecute to record which thread each task begins on.
 */
package com.meldalix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.meldalix.A;
import com.meldalix.F;
import com.meldalix.activity.ToolsExchangeRateActivity;
import com.meldalix.helper.UpdataHelper;
import com.meldalix.xml.ExChangeRateSet;
import com.meldalix.xml.MD5;
import com.meldalix.xml.ResponseResult;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Rates feed and update download, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsAndDownloadsTest {

	/**
	 * JUnit makes a new instance for each test method, so messages one test leaves untaken never
	 * reach the next.
	 */
	private final KeepingHandler handler = new KeepingHandler();

	private Message rates(String url) throws InterruptedException {
		new GetExchangeRateTask(handler, url, A.getContext()).execute();
		// Waits for what 0, whose obj the cache test parses as the rates XML, or for MSG_ERROR.
		return handler.await(0, GetExchangeRateTask.MSG_ERROR);
	}

	@Test
	public void ratesAreReadFromTodaysCache() throws Exception {
		// A cache file written today is read instead of the feed.
		String url = ToolsExchangeRateActivity.EUROPEANCENTRALBANK_REFERENCERATES;
		// The task is expected to find its cache at the app root, named by MD5.md5_16 of the URL;
		// the directory may not exist yet in a fresh sandbox, hence mkdirs.
		File cache = new File(F.getAppRoot(), MD5.md5_16(url));
		cache.getParentFile().mkdirs();
		FileWriter w = new FileWriter(cache);
		// The file's modification time is now, which makes it today's; it quotes 2 USD per EUR, so
		// getRate("EUR", "USD") must give exactly 2.
		w.write("<Cube><Cube time='2024-05-11'><Cube currency='USD' rate='2'/></Cube></Cube>");
		w.close();
		ExChangeRateSet set = new ResponseResult(rates(url).obj.toString()).getResponseResult();
		assertEquals(2, set.getRate("EUR", "USD"), 0);
	}

	@Test
	public void ratesFailureIsReported() throws Exception {
		// ToolsExchangeRateActivity shows the network error on it.
		assertEquals(GetExchangeRateTask.MSG_ERROR, rates("http://unknown.example/eurofxref-daily.xml").what);
	}

	@Test
	public void updateDownloadFailureIsShown() throws Exception {
		File apk = new File(F.getPath(A.getContext()), "meldalix_1.1.apk");
		// unknown.example resolves to no address, so the connection fails before any status is
		// read.
		UpdataHelper.startDownLoadThread("http://unknown.example/app", apk.getPath(), handler);
		// SetCheckUpdateActivity: -1 opens the file, 101 shows the network error.
		assertEquals(101, handler.await(-1, 101).what);
		// A status other than 200 (the stand-in has no such file) is a failure too.
		UpdataHelper.startDownLoadThread("http://download.example/missing", apk.getPath(), handler);
		assertEquals(101, handler.await(-1, 101).what);
	}

	@Test
	public void cancelledUpdateDownloadStops() throws Exception {
		// SetCheckUpdateActivity cancels it when the screen goes.
		File apk = new File(F.getPath(A.getContext()), "meldalix_1.1.apk");
		UpdataHelper.startDownLoadThread("http://download.example/app", apk.getPath(), handler);
		// Read by reflection before cancelling, so the test still holds the thread and can join
		// it.
		Thread download = ReflectionHelpers.getStaticField(UpdataHelper.class, "curDownloadThread");
		UpdataHelper.cancelCurDownLoadThread();
		download.join(10000);
		// A file that was never created also has length 0, so this passes whether the cancel came
		// before or after the file was opened.
		assertEquals(0, apk.length());
	}

	@Test
	public void progressOfA22MbUpdateStaysWithin0To100() throws Exception {
		HttpServer big = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		big.createContext("/", ex -> {
			// 22 << 20 is 23,068,672 bytes; times 100 that is 2,306,867,200, past
			// Integer.MAX_VALUE, so a percentage worked out in int arithmetic from these sizes
			// would not fit.
			ex.sendResponseHeaders(200, 22 << 20);
			for (int i = 0; i < 22; i++)
				ex.getResponseBody().write(new byte[1 << 20]);
			ex.close();
		});
		big.start();
		File apk = new File(F.getPath(A.getContext()), "meldalix_1.1.apk");
		UpdataHelper.startDownLoadThread("http://127.0.0.1:" + big.getAddress().getPort() + "/app", apk.getPath(), handler);
		// Each what 1 carries an Integer percent; the loop ends at the first what -1, and await
		// throws if neither arrives within its 400 tries.
		for (Message m; (m = handler.await(-1, 1)).what == 1;)
			assertTrue(m.obj + "%", (Integer) m.obj >= 0 && (Integer) m.obj <= 100);
		big.stop(0);
	}

	@Test
	public void queuedDownloadsStartOnTheMainThread() throws Exception {
		// Five run at once; the sixth starts when one of them is done.
		final List<Thread> began = new ArrayList<Thread>();
		for (int i = 0; i < 6; i++)
			DownloadQueue.push(new DownloadTask(i, "http://download.example/app", new File(F.getPath(A.getContext()), "q" + i).getPath(), handler) {
				@Override
				protected void onPreExecute() {
					began.add(Thread.currentThread());
				}
			});
		for (int i = 0; i < 6; i++)
			handler.await(DownloadTask.MSG_SUCCESS);
		// All six entries must be the main looper's thread, including the sixth, which starts only
		// after an earlier task is done.
		assertEquals(Collections.nCopies(6, Looper.getMainLooper().getThread()), began);
	}
}
