/*
 * Covers the service client and InfoHelper, which turns its JSON replies into tb_info rows, column
 * rows and preferences. The home sync test first inserts a row that the reply removes, stores a
 * full first reply and checks rows, publish times and column preferences. It then asks again with
 * the cached per-column latest times and expects nothing new. Other tests check that an
 * unreachable host or a missing page throws ZMIV2Exception, that items that fail to parse are
 * skipped while the rest are stored or updated, and that a reply with no column list leaves the
 * stored column ids as they were.
 */
package com.meldalix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldalix.P;
import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.dbadapter.ZhuaMiDB;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.InfoHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The GET calls of the app's service, answered by the stand-in server (README: Stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class Zmv2InterfaceControllerTest {

	@Before
	public void freshDatabase() {
		// Clears the cached database instance, as in ZhuaMiDBTest, so each test opens its own.
		ReflectionHelpers.setStaticField(ZhuaMiDB.class, "instance", null);
	}

	/**
	 * Returns the first column of the first row, or null when the query finds no row.
	 */
	private static String one(String sql) {
		Cursor c = DbAdapter.execQuery(sql);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	@Test
	public void homeSyncStoresNewsAndColumnsThenAsksOnlyForNewer() throws Exception {
		ContentValues removed = new ContentValues();
		removed.put("info_id", 104);
		removed.put("c_id", 1);
		// Row 104 exists before the sync, and the reply's handling must delete it.
		DbAdapter.insert("tb_info", removed);

		// As HomeActivity.getAllInfos: first run sends no times.
		int n = InfoHelper.handleResult(zmv2InterfaceController.getInstance().getHomeInfoList(""));
		// handleResult returns the number of items stored from the reply.
		assertEquals(8, n);
		assertEquals("8", one("select count(*) from tb_info where info_id in (101,102,103,201,202,301,302,401)"));
		assertEquals(null, one("select 1 from tb_info where info_id=104"));
		assertEquals("2024-05-10 09:30:00", one("select pub_at from tb_info where info_id=101"));
		assertEquals("1/2", P.getPrefString("ColumnIds"));
		assertEquals("3", P.getPrefString("weibo_ColumnIds"));
		assertEquals("理财专栏", P.getPrefString("Special_ColumnName"));
		assertEquals("4", one("select count(*) from tb_columns"));

		// Turns the cached per-column times into the request form. Column 1's latest publish time
		// must be in it.
		String times = InfoHelper.cacheString2RequestString(P.getPrefString("infos_times"));
		assertTrue(times, times.contains("\"1\":\"2024-05-10 09:30:00\""));
		// With those times sent back, the reply holds nothing newer, so no item is stored.
		assertEquals(0, InfoHelper.handleResult(zmv2InterfaceController.getInstance().getHomeInfoList(times)));
	}

	@Test
	public void failedRequestIsReportedAsException() {
		// No host, and a page the server does not have.
		for (String url : new String[] { "http://unknown.example/androidService/customerResponse.html",
				"http://api.example:8989/androidService/missing.html" }) {
			try {
				// Each URL must throw before fail is reached.
				zmv2InterfaceController.getInstance().get(url, new PostParameter[] { new PostParameter("req_type", 51) });
				fail("no exception: " + url);
			} catch (ZMIV2Exception e) {
				// HomeActivity, FinanicalActivity and ColumnListActivity reset their loading state on it.
			}
		}
	}

	@Test
	public void itemsThatFailToParseAreSkippedAndTheRestKept() throws Exception {
		// The first item's id "x1" is not a number, so it is skipped and item 501 is still stored.
		String reply = "{\"result\":\"OK\",\"content\":[{\"id\":\"x1\",\"columnId\":\"2\"},{\"id\":\"501\",\"columnId\":\"2\",\"title\":\"b\"}]}";
		InfoHelper.handleResult(reply);
		assertEquals("b", one("select title from tb_info where info_id=501"));
		// Feeding the same id again through update overwrites the existing row's title.
		InfoHelper.update(new JSONObject(reply.replace("\"b\"", "\"c\"")).getJSONArray("content"));
		assertEquals("c", one("select title from tb_info where info_id=501"));
		// A reply that is not JSON gives null instead of a list.
		assertNull(InfoHelper.jsonString2InfoList("<html>error</html>"));
	}

	@Test
	public void replyWithoutColumnListKeepsTheColumns() {
		// Preset column ids; this reply carries no column list, so they must stay unchanged.
		P.setPrefString("ColumnIds", "1/2");
		int n = InfoHelper.handleResult("{\"result\":\"OK\",\"content\":[{\"id\":\"501\",\"columnId\":\"2\",\"title\":\"t\",\"auditTime\":\"2024-06-01 08:00:00\"}]}");
		assertEquals(1, n);
		assertEquals("1/2", P.getPrefString("ColumnIds"));
		assertEquals("2024-06-01 08:00:00", one("select pub_at from tb_info where info_id=501"));
	}
}
