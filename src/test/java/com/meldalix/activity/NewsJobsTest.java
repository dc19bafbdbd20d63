/*
 * Robolectric tests of the news features, each starting from the app's start or a single tab
 * activity and then checking rows, database tables, started intents, toasts, notifications and the
 * server's share counts. home() is the usual entry: it builds MainTabActivity, then HomeActivity
 * on its own, and waits until the first sync has filled the news list. one() reads a single value
 * by SQL, serverShares re-fetches the home list from the server, and hour() shifts the default
 * time zone so the local hour is a chosen one. Static state is reset before and after every test,
 * so tests don't depend on each other's order.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.idle;
import static com.meldalix.activity.JobHelpers.next;
import static com.meldalix.activity.JobHelpers.start;
import static com.meldalix.activity.JobHelpers.text;
import static com.meldalix.activity.JobHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.adapter.ColumnListAdapter;
import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.dbadapter.ZhuaMiDB;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.TimerHelper;
import com.meldalix.http.zmv2InterfaceController;
import com.meldalix.model.InformationItem;
import com.meldalix.service.RepeatingTask;
import com.meldalix.service.RepeatingTask_S;
import com.meldalix.sinaweibo.AccessTokenKeeper;
import com.meldalix.view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The news jobs, each from the app's start against the stand-in server (README: Stand-in server).
 * Robolectric runs no LocalActivityManager children, so a tab's activity is built on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	/**
	 * Saved when the test object is built, so fresh() can undo hour().
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** The database, the refresh timers and the Finance tab's loading flag are statics: each test starts and leaves them new. */
	@Before
	@After
	public void fresh() {
		// A null instance makes the next use open the database again.
		ReflectionHelpers.setStaticField(ZhuaMiDB.class, "instance", null);
		ReflectionHelpers.setStaticField(TimerHelper.class, "timers", new SparseArray<Object>());
		ReflectionHelpers.setStaticField(FinanicalActivity.class, "isLoading", false);
		// Undoes any zone set by hour().
		TimeZone.setDefault(zone);
	}

	static String one(String sql) {
		Cursor c = DbAdapter.execQuery(sql);
		// Returns the first column of the first row, or null when the query has no rows; the
		// cursor is always closed.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/**
	 * Kept so a test can pause and resume the Home tab.
	 */
	static ActivityController<HomeActivity> homeTab;

	/** The app's start, then its home tab once the first sync has filled the news list. */
	static HomeActivity home() throws Exception {
		// Building the main activity runs the app's start and its first sync.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		homeTab = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = homeTab.get();
		// Rounds run with JobHelpers::idle, which keeps the main clock still while the background
		// sync finishes.
		waitFor("home news", JobHelpers::idle, () -> ((ListView) home.findViewById(R.id.info_list)).getCount() > 0);
		return home;
	}

	/** The article's share count as the stand-in server reports it. */
	static int serverShares(int id) throws Exception {
		JSONArray a = new JSONObject(zmv2InterfaceController.getInstance().getHomeInfoList("")).getJSONArray("content");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("id") == id)
				return a.getJSONObject(i).getInt("sharenum");
		// -1 when the server's list has no article with that id.
		return -1;
	}

	@Test
	public void homeShowsNewsColumnsToolsAndAd() throws Exception {
		HomeActivity home = home();
		ListView lv = (ListView) home.findViewById(R.id.info_list);
		// Five news rows after the first sync.
		assertEquals(5, lv.getCount());
		assertEquals("[财经要闻] 央行下调存款准备金率0.25个百分点", text(lv.getChildAt(0)));
		assertEquals("微话题", text(home, R.id.homelayout_colunm1text));
		assertEquals("理财专栏", text(home, R.id.homelayout_colunm2text));
		assertEquals("推荐工具", text(home, R.id.toolsgroup_notify));
		assertEquals("股票行情", text(home, R.id.tvw_ctool4));

		// Pausing and resuming makes the Home tab show the ad from the sync.
		homeTab.pause().resume(); // back on the tab: the ad bar shows the synced ad
		assertEquals("开户送好礼：新用户理财体验金", text(home, R.id.tvw_ad));
		home.findViewById(R.id.tvw_ad).performClick();
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The ad opens article 103 in a browser through an ACTION_VIEW intent.
		assertEquals("http://share.example:8989/androidService/getArticlebyId.html?content_id=103", view.getDataString());

		// Row 1 opens the detail screen for article 201.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(201, next(FinanicalDetailActivity.class).getIntExtra("INFO_ID", 0));
	}

	@Test
	public void financeTabGroupsNewsAndOpensAColumn() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		// The Finance radio button selects the tab with tag finanical_tag.
		assertEquals("finanical_tag", main.getTabHost().getCurrentTabTag());
		// The tab's activity is built by itself, since the tab host does not run it here.
		FinanicalActivity fin = Robolectric.buildActivity(FinanicalActivity.class).setup().get();
		final ExpandableListView lv = (ExpandableListView) fin.findViewById(R.id.lvw_info2);
		// The adapter is set only once the news has loaded.
		waitFor("finance news", JobHelpers::idle, () -> lv.getExpandableListAdapter() != null);
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		// On screen, row 0 is the first group, rows 1 to 3 its articles and row 4 the second
		// group.
		assertEquals("财经要闻", text(lv.getChildAt(0)));
		assertEquals("央行下调存款准备金率0.25个百分点", text(lv.getChildAt(1)));
		assertEquals("理财课堂", text(lv.getChildAt(4)));
		assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(1));

		// Row 2, the first group's second article, opens article 102.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals(102, next(FinanicalDetailActivity.class).getIntExtra("INFO_ID", 0));
		// Tapping the second group's row opens that column's list instead of expanding it.
		lv.performItemClick(lv.getChildAt(4), 4, 0);
		ColumnListActivity col = start(ColumnListActivity.class, next(ColumnListActivity.class));
		assertEquals("理财课堂", text(col, R.id.columnlist_layout_TitleView));
		ListView rows = (ListView) col.findViewById(R.id.columnlist_layout_list);
		assertEquals(1 + 2 + 1, rows.getCount()); // pull header, two articles, "load more"
		assertEquals("每月记账三步走：收入、支出与结余", text(rows.getChildAt(1).findViewById(R.id.financialcolumnlist_item_layout_Title)));
	}

	@Test
	public void columnFeedPullsInANewArticleAndLoadsMore() throws Exception {
		HomeActivity home = home();
		// An article the server has and this phone has not seen yet.
		DbAdapter.execSQL("delete from tb_info where info_id=301");
		home.findViewById(R.id.homelayout_column1LL).performClick();
		ColumnListActivity col = start(ColumnListActivity.class, next(ColumnListActivity.class));
		assertEquals("微话题", text(col, R.id.columnlist_layout_TitleView));
		final ListView lv = (ListView) col.findViewById(R.id.columnlist_layout_list);
		// Header, one article and the "load more" row.
		assertEquals(3, lv.getCount());
		// The body of each row comes by req 53 and is kept.
		waitFor("body", JobHelpers::idle, () -> one("select content from tb_info where info_id=302") != null);

		// A drag from y 10 to 300 opens PullToRefreshListView's header by (300 - 10) / 2 = 145 px,
		// past the 50 dp threshold at any density below 2.9, so the up starts a refresh.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 50, 300, 0));
		// The pulled article adds a fourth row.
		waitFor("pull", JobHelpers::idle, () -> lv.getCount() == 4);
		assertEquals("更新了1条资讯", ShadowToast.getTextOfLatestToast());
		// The new article comes first, right after the pull header.
		assertEquals("#你今天记账了吗#", text(lv.getChildAt(1).findViewById(R.id.financialcolumnlist_item_layout_Title)));

		// Position 3 is the "load more" row; a fresh view of it is built and clicked.
		lv.getAdapter().getView(3, null, lv).performClick(); // "load more": nothing older here
		waitFor("nothing more", JobHelpers::idle, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		// The feed is now a recent tool on Home, and the tool opens the same feed.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The column just opened now appears as Home's first recent tool.
		assertEquals("微话题", text(home, R.id.tvw_ctool1));
		home.findViewById(R.id.img_ctool1).performClick();
		// The tool opens the same column, type 3.
		assertEquals(3, next(ColumnListActivity.class).getIntExtra("columnType", -1));
	}

	@Test
	public void columnLoadsMoreOnTheMainThreadAndAnEmptyColumnHasNoMore() throws Exception {
		// Seven articles in column 9, with pub_at values that sort in id order.
		for (int id = 1; id <= 7; id++) {
			ContentValues v = new ContentValues();
			v.put("info_id", id);
			v.put("c_id", 9);
			v.put("title", "t" + id);
			v.put("content", "正文" + id);
			v.put("pub_at", "2024-05-0" + id);
			DbAdapter.insert("tb_info", v);
		}
		ColumnListActivity col = start(ColumnListActivity.class, new Intent().putExtra("CATA_ID", 9).putExtra("CATA_NAME", "c"));
		final ListView lv = (ListView) col.findViewById(R.id.columnlist_layout_list);
		// The first page shows six of the seven articles.
		assertEquals(1 + 6 + 1, lv.getCount());
		lv.getAdapter().getView(7, null, lv).performClick(); // "load more"
		Thread.sleep(3000); // its thread waits 2 s, then reads the older article
		assertEquals(lv.getCount(), lv.getAdapter().getCount()); // the rows change only on the main thread
		// The seventh arrives once the main thread runs its messages.
		waitFor("load more", JobHelpers::idle, () -> lv.getCount() == 1 + 7 + 1);

		// A row reused for an article whose body is still coming shows no body.
		InformationItem withBody = new InformationItem(), without = new InformationItem();
		withBody.setContent("正文");
		ColumnListAdapter adp = new ColumnListAdapter(col, Arrays.asList(withBody, without), (PullToRefreshListView) lv, 0);
		View row = adp.getView(0, null, lv);
		// Row 0's view is passed back as convertView for item 1, so an empty text proves the old
		// body was cleared.
		assertEquals("", text(adp.getView(1, row, lv).findViewById(R.id.financialcolumnlist_item_layout_weiboContent)));

		// Column 8 has no articles, so position 1, right after the header, is the "load more" row.
		ColumnListActivity empty = start(ColumnListActivity.class, new Intent().putExtra("CATA_ID", 8).putExtra("CATA_NAME", "e"));
		ListView ev = (ListView) empty.findViewById(R.id.columnlist_layout_list);
		ev.getAdapter().getView(1, null, ev).performClick();
		waitFor("nothing more", JobHelpers::idle, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void articleIsReadFavouritedAndShared() throws Exception {
		ListView lv = (ListView) home().findViewById(R.id.info_list);
		// Row 2 opens article 102.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		FinanicalDetailActivity d = start(FinanicalDetailActivity.class, next(FinanicalDetailActivity.class));
		assertEquals("沪指收涨0.8% 两市成交额超九千亿", text(d, R.id.detail_title));
		assertTrue(text(d, R.id.detail_content).startsWith("沪指全天震荡走高"));

		d.findViewById(R.id.detail_fav).performClick();
		assertEquals("取消收藏", text(d, R.id.detail_fav));
		// A favourite is one tb_flag row with ftype 0 and the article's id.
		assertEquals("1", one("select count(*) from tb_flag where ftype=0 and fid=102"));

		// Read before sharing, so the checks do not depend on the server's starting count.
		final int before = serverShares(102);
		d.findViewById(R.id.detail_share).performClick();
		// The button shows the new count at once, before the server confirms it.
		assertEquals("分享(" + (before + 1) + ")", text(d, R.id.detail_share));
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("getArticlebyId.html?content_id=102"));
		// The share is also counted on the server, in the background.
		waitFor("server share count", JobHelpers::idle, () -> serverShares(102) == before + 1);

		// The R.id.detail_weibo button stores a valid access token and adds a second share on the
		// server.
		d.findViewById(R.id.detail_weibo).performClick();
		assertEquals("已分享到微博", ShadowToast.getTextOfLatestToast());
		assertTrue(AccessTokenKeeper.readAccessToken(d).isSessionValid());
		waitFor("weibo share count", JobHelpers::idle, () -> serverShares(102) == before + 2);

		d.findViewById(R.id.detail_fav).performClick();
		assertEquals("收藏", text(d, R.id.detail_fav));
		// Removing the only favourite leaves tb_flag empty.
		assertEquals("0", one("select count(*) from tb_flag"));
	}

	@Test
	public void favouritesListSelectsAndRemoves() throws Exception {
		home();
		// Each detail screen is built from an intent with INFO_ID, and its favourite button saves
		// that article.
		for (int id : new int[] { 101, 201, 202 }) {
			Intent it = new Intent().putExtra("INFO_ID", id);
			start(FinanicalDetailActivity.class, it).findViewById(R.id.detail_fav).performClick();
		}
		FinanicalActivity fin = Robolectric.buildActivity(FinanicalActivity.class).setup().get();
		// The view argument is not needed, so null stands in for the clicked view.
		fin.goCollection(null);
		CollectionListActivity c = start(CollectionListActivity.class, next(CollectionListActivity.class));
		ListView lv = (ListView) c.findViewById(R.id.lvw_info_collection);
		assertEquals(3, lv.getCount());

		// The edit button switches rows to selection mode.
		c.findViewById(R.id.img_btn_doedit).performClick();
		idle();
		// Selects the row whose title contains the given text by its row icon.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (text(lv.getChildAt(i).findViewById(R.id.info_txt1)).contains("房贷提前还款"))
				lv.getChildAt(i).findViewById(R.id.info_img1).performClick();
		c.findViewById(R.id.img_btn_doremove).performClick();
		idle();
		assertEquals(2, lv.getCount());
		// Removing the selected row deletes its favourite from tb_flag.
		assertEquals("0", one("select count(*) from tb_flag where fid=202"));

		c.findViewById(R.id.img_btn_doedit).performClick();
		idle();
		lv.performItemClick(lv.getChildAt(0), 0, 0); // in edit mode a tap on the row selects it
		c.findViewById(R.id.img_btn_doremove).performClick();
		idle();
		assertEquals(1, lv.getCount());
		assertEquals("1", one("select count(*) from tb_flag"));

		c.findViewById(R.id.img_btn_doedit).performClick();
		// Select all marks the last remaining row, and remove leaves nothing.
		c.findViewById(R.id.img_btn_selectall).performClick();
		c.findViewById(R.id.img_btn_doremove).performClick();
		idle();
		assertEquals(0, lv.getCount());
		assertEquals("0", one("select count(*) from tb_flag"));
	}

	/** Sets the clock's zone so that now is the given hour of the day. */
	static void hour(int h) {
		// UTC first, so new Date().getHours() in the next line reads the UTC hour.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The offset is the difference to the wanted hour, e.g. UTC hour 15 and h 10 give -5 h,
		// making the local hour 10.
		TimeZone.setDefault(new SimpleTimeZone((h - new Date().getHours()) * 3600000, "test"));
	}

	@Test
	public void alarmSyncNotifiesNewNewsAndTallyReminder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Schedules the repeating alarm, whose saved intent targets RepeatingTask.
		RepeatingTask_S.setAlarm(true);
		Intent alarm = shadowOf(shadowOf(app.getSystemService(android.app.AlarmManager.class))
				.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(RepeatingTask.class.getName(), alarm.getComponent().getClassName());

		// The sync below runs with a local hour of 10.
		hour(10);
		// The receiver only starts the service, which is then built and started by hand.
		new RepeatingTask().onReceive(app, alarm);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(RepeatingTask_S.class, service).create().startCommand(0, 1);
		final NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Notification 4002 reports new news; 4001 is the tally reminder.
		waitFor("news notification", JobHelpers::idle, () -> shadowOf(nm).getNotification(4002) != null);
		Notification n = shadowOf(nm).getNotification(4002);
		assertEquals("有8条新资讯", shadowOf(n).getContentText());
		assertEquals("今天记账了吗?", shadowOf(shadowOf(nm).getNotification(4001)).getContentText());
		// All eight server articles are now in tb_info.
		assertEquals("8", one("select count(*) from tb_info"));
	}

	@Test
	public void adRotatesAmongTheAdItems() {
		// Two ad items, marked by display_area "1" with flag 0.
		for (int id : new int[] { 1, 2 }) {
			ContentValues v = new ContentValues();
			v.put("info_id", id);
			v.put("title", "ad" + id);
			v.put("display_area", "1");
			v.put("flag", 0);
			v.put("pub_at", "2024-05-0" + id);
			DbAdapter.insert("tb_info", v);
		}
		// Calls alternate between the two items, starting with ad2.
		assertEquals("ad2", InfoHelper.getItemAD().getTitle());
		assertEquals("ad1", InfoHelper.getItemAD().getTitle());
		assertEquals("ad2", InfoHelper.getItemAD().getTitle());
	}

	@Test
	public void timedClearKeepsEachColumnsLimitAndFavourites() throws Exception {
		home();
		// Column 1 may keep a single article.
		DbAdapter.execSQL("update tb_columns set column_limit=1 where id=1");
		InfoHelper.addFav(103);
		InfoHelper.clearOnTime();
		// Column 1 keeps the one article its limit allows plus article 103, kept as a favourite.
		assertEquals("101,103", one("select group_concat(info_id) from (select info_id from tb_info where c_id=1 order by info_id)"));
		// Column 2 keeps both of its articles.
		assertEquals("2", one("select count(*) from tb_info where c_id=2"));
	}

	@Test
	public void clearAllEmptiesNewsAndTheNextSyncBringsItBack() throws Exception {
		home();
		InfoHelper.clear(InfoHelper.CLEAR_ALL);
		assertEquals("0", one("select count(*) from tb_info"));
		// Timer 5002 at 0 lets the next home() sync again at once.
		TimerHelper.setTimer(5002, 0);
		home();
		// The sync brings all eight articles back.
		assertEquals("8", one("select count(*) from tb_info"));
	}

	@Test
	public void financeItemsCarryTheirOwnCountsAndCode() throws Exception {
		home();
		// The counts are changed locally only, so the items must carry them from tb_info.
		DbAdapter.execSQL("update tb_info set count_share=7, count_fav=5 where info_id=101");
		List<InformationItem> items = InfoHelper.getFinanicalItems(1);
		assertEquals(101, items.get(0).getInfo_id());
		assertEquals(7, items.get(0).getShareNum());
		assertEquals(5, items.get(0).getFavNum());
		// The item also carries its related code.
		assertEquals("600037", items.get(0).getRelCode());
	}

	@Test
	public void financeTabShowsASingleItem() {
		// Only column 2 is listed on the Finance tab.
		P.setPrefString("ColumnIds", "2");
		ContentValues v = new ContentValues();
		v.put("info_id", 9);
		v.put("c_id", 2);
		v.put("c_name", "理财课堂");
		v.put("title", "唯一的一条");
		DbAdapter.insert("tb_info", v);
		TimerHelper.setTimer(5001, 60000); // no refresh from the server
		FinanicalActivity fin = Robolectric.buildActivity(FinanicalActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) fin.findViewById(R.id.lvw_info2);
		// One article is enough to show the list rather than the empty text.
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("理财课堂", text(lv.getChildAt(0)));
		assertEquals("唯一的一条", text(lv.getChildAt(1)));
		// The empty-list text must not be on screen.
		assertFalse(fin.findViewById(R.id.tvw_empty_info).isShown());
	}
}
