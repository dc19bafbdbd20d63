package com.meldalix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.meldalix.A;
import com.meldalix.F;
import com.meldalix.activity.ToolsExchangeRateActivity;
import com.meldalix.helper.UpdataHelper;
import com.meldalix.xml.ExChangeRateSet;
import com.meldalix.xml.MD5;
import com.meldalix.xml.ResponseResult;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rates feed, update download and pictures, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsAndDownloadsTest {

	private final KeepingHandler handler = new KeepingHandler();

	private Message rates(String url) throws InterruptedException {
		new getExchangRateTask3(handler, url, A.getContext()).execute();
		return handler.await(0, getExchangRateTask3.MSG_ERROR);
	}

	@Test
	public void ratesAreFetchedThenReadFromTodaysCache() throws Exception {
		String url = ToolsExchangeRateActivity.EUROPEANCENTRALBANK_REFERENCERATES;
		ExChangeRateSet set = new ResponseResult(rates(url).obj.toString()).getResponseResult();
		assertEquals("2024-05-10", set.getTime());
		assertEquals(1 / 0.8601, set.getRate("GBP", "EUR"), 1e-5);

		// A cache file written today is read instead of the feed.
		File cache = new File(F.getAppRoot(), MD5.MD5_16(url));
		FileWriter w = new FileWriter(cache);
		w.write("<Cube><Cube time='2024-05-11'><Cube currency='USD' rate='2'/></Cube></Cube>");
		w.close();
		set = new ResponseResult(rates(url).obj.toString()).getResponseResult();
		assertEquals(2, set.getRate("EUR", "USD"), 0);
	}

	@Test
	public void ratesFailureIsReported() throws Exception {
		// ToolsExchangeRateActivity shows the network error on it.
		assertEquals(getExchangRateTask3.MSG_ERROR, rates("http://unknown.example/eurofxref-daily.xml").what);
	}

	@Test
	public void updateIsDownloadedOrTheFailureShown() throws Exception {
		File apk = new File(F.getPath(A.getContext()), "meldalix_1.1.apk");
		UpdataHelper.startDownLoadThread("http://download.example/app", apk.getPath(), handler);
		handler.await(-1);
		byte[] b = Files.readAllBytes(apk.toPath());
		assertTrue(b.length > 0 && b[0] == 'P' && b[1] == 'K');

		UpdataHelper.startDownLoadThread("http://unknown.example/app", apk.getPath() + "2", handler);
		// SetCheckUpdateActivity: -1 opens the file, 101 shows the network error.
		assertEquals(101, handler.await(-1, 101).what);
	}

	@Test
	public void chartPictureIsLoadedCachedOrReportedMissing() throws Exception {
		final List<Bitmap> loaded = new ArrayList<Bitmap>();
		AsyncBitmapLoader.ImageCallback cb = new AsyncBitmapLoader.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, String imageUrl, Bitmap bitmap) {
				loaded.add(bitmap);
			}
		};
		ImageView iv = new ImageView(A.getContext());
		String url = "http://img.gtimg.cn/images/kline/hushen_little6/stocks/day/600037.png?rand=23456";
		AsyncBitmapLoader loader = AsyncBitmapLoader.getInstance(A.getContext());
		assertNull(loader.loadBitmap(iv, url, cb));
		for (int i = 0; i < 400 && loaded.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded.get(0));
		assertNotNull(loader.loadBitmap(iv, url, cb));
		// No SD card here: the picture is kept under the app's image folder, named after the last "=".
		assertTrue(new File(F.getAppRoot() + F.IMG_PATH, "23456").exists());

		assertNull(loader.loadBitmap(iv, "http://unknown.example/k.png?rand=1", cb));
		for (int i = 0; i < 400 && loaded.size() < 2; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(loaded.get(1));
	}
}
