/*
 * Exercises the bookkeeping screens end to end with taps, typed keys and wheel drags. Expenses and
 * income are entered, the month summary is read on the tally tab, and the daily statement is used
 * to edit and delete entries. The category and month reports are checked, categories are edited
 * from settings, and the date and category wheels are put under unusual touches. Tests either
 * start from MainTabActivity through tab(), which records the main activity in the static main, or
 * build a single activity directly. Entries are seeded through TallyHelper.save and read back with
 * raw SQL in rows(), so assertions cover both the views and the table. Views are found by their
 * shown text, so the tests depend on the app's labels.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.idle;
import static com.meldalix.activity.JobHelpers.next;
import static com.meldalix.activity.JobHelpers.started;
import static com.meldalix.activity.JobHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.RealTabs;
import com.meldalix.S;
import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.dbadapter.ZhuaMiDB;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.ReportHelper;
import com.meldalix.helper.TallyHelper;
import com.meldalix.model.Cata;
import com.meldalix.model.Tally;
import com.meldalix.view.HistogramView;
import com.meldalix.view.PieView;
import com.meldalix.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The bookkeeping jobs, each tried from the app's start (MainTabActivity) through its own views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class })
public class TallyJobsTest {
	// Set by every tab() call to the newest main activity; read later to see which tab is current
	// after a report closes.
	static MainTabActivity main;

	@Before
	public void newDatabase() {
		// The app keeps its database in a static; each test starts with a new one.
		ReflectionHelpers.setStaticField(ZhuaMiDB.class, "instance", null);
	}

	/** Starts the app and picks a tab with its own button; returns the tab's activity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(int button, String tag, Class<T> cls) {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		click(main, button);
		// Fails early if the button selected another tab; the unchecked cast below relies on that
		// tab's activity being of cls.
		assertEquals(tag, main.getTabHost().getCurrentTabTag());
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	static List<View> withText(View v, String text, List<View> found) {
		// Buttons extend TextView, so they are matched too; isShown keeps hidden views and the
		// children of hidden parents out, although those children are still visited.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withText(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
		return found;
	}

	/** Clicks the one shown view with this text. */
	static void click(View root, String text) {
		List<View> found = withText(root, text, new ArrayList<View>());
		// Exactly one match is required, so a label that is missing or appears twice fails with
		// the text as the message instead of clicking the wrong view.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void type(Activity a, String keys) {
		for (char c : keys.toCharArray()) {
			// Presses the keypad key labelled with each character in turn. For example, "35.5"
			// presses 3, 5, . and 5. The search stays inside input_container so the same digits
			// elsewhere cannot clash.
			click(a.findViewById(R.id.input_container), String.valueOf(c));
		}
	}

	/** Drags a wheel by whole rows (positive: to later items). */
	static void roll(View wheel, int rows) {
		// Takes a fifth of the wheel's height as one row and multiplies before dividing to keep
		// precision. For a 501 px wheel and rows = 2, dy = 1002 / 5 = 200, and the finger moves up
		// from 250 to 50. All three events share one timestamp.
		int y = wheel.getHeight() / 2, dy = rows * wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - dy, 0));
		idle();
	}

	static String rows(String sql, String... args) {
		// Flattens every result row into space-separated columns ending in ';'. For example, two
		// rows of one column give "a;b;". An empty result gives "", which tests use to assert that
		// no rows exist; the cursor is closed before returning.
		Cursor c = DbAdapter.execQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(i == 0 ? "" : " ").append(c.getString(i));
			}
			sb.append(";");
		}
		c.close();
		return sb.toString();
	}

	/** Opens the date wheel from the date row, rolls to this day of the month and closes it. */
	static void pickDay(TallyActivity tally, int day) {
		((View) tally.findViewById(R.id.tally_date).getParent()).performClick();
		idle();
		WheelView wheel = (WheelView) tally.findViewById(R.id.choice_date);
		// Rolls by the gap between the wanted day and the selected position, taking position p to
		// hold day p + 1. For example, day 1 with position 4 selected rolls -4.
		roll(wheel, day - 1 - wheel.getSelectedPosition());
		click(tally.findViewById(R.id.input_container), "完成");
	}

	@Test
	public void recordsExpensesAndIncomeFromTheTallyTab() {
		// The tally tab is ANALYZE_TAG, behind button tab_2.
		Activity home = tab(R.id.tab_2, MainTabActivity.ANALYZE_TAG, TallyHomeActivity.class);
		click(home.getWindow().getDecorView(), "记一笔");
		TallyActivity tally = started(TallyActivity.class);
		type(tally, "35.5");
		click(tally, R.id.cata_radio);
		roll(tally.findViewById(R.id.choice_cata1), 9);
		assertEquals("食品酒水>早午晚餐", text(tally, R.id.tally_cata));
		pickDay(tally, 1);
		click(tally.getWindow().getDecorView(), "再记一笔");
		// The button labelled 再记一笔 saves the entry and resets the form, so the total reads 0.00
		// for the next one; the saved 35.5 shows up in the final query.
		assertEquals("0.00", text(tally, R.id.tally_total));

		click(tally, R.id.total_radio);
		type(tally, "20");
		click(tally, R.id.cata_radio);
		roll(tally.findViewById(R.id.choice_cata1), -1);
		pickDay(tally, 2);
		click(tally.getWindow().getDecorView(), "保存");
		// The button labelled 保存 saves and closes the entry screen.
		assertTrue(tally.isFinishing());

		click(home.getWindow().getDecorView(), "记一笔");
		tally = started(TallyActivity.class);
		// Clicking the title opens a dialog whose 收入 choice switches the form to income.
		click(tally, R.id.tally_title_txt);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收入");
		assertEquals("收入", text(tally, R.id.tally_title_txt));
		type(tally, "1000");
		click(tally, R.id.cata_radio);
		roll(tally.findViewById(R.id.choice_cata1), 4);
		pickDay(tally, 3);
		click(tally.getWindow().getDecorView(), "保存");

		// Income is stored as a negative tcount: 1000 is typed and -1000 is stored, so ordering by
		// tcount puts it first. substr(tally_at, 9, 2) is the day part of yyyy-MM-dd, matching
		// days 3, 2 and 1 picked above.
		assertEquals("-1000 职业收入 工资收入 03;20 行车交通 公共交通 02;35.5 食品酒水 早午晚餐 01;",
				rows("select tcount, cata_title, cata_second_title, substr(tally_at, 9, 2) from tb_tally order by tcount"));
	}

	@Test
	public void zeroAmountIsRefused() {
		TallyActivity tally = Robolectric.buildActivity(TallyActivity.class).setup().get();
		// The keypad accepts 0.0, but saving refuses it: a toast, no row, and the screen stays
		// open.
		type(tally, "0.0");
		click(tally.getWindow().getDecorView(), "保存");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("select * from tb_tally"));
		assertTrue(!tally.isFinishing());
	}

	/** yyyy-MM-dd HH:mm:ss of a day in this month (0) or another. */
	static String at(int month, int day, String time) {
		// Shifts the current month by month and pads the day to two digits. For example, month 0,
		// day 3 and "10:00:00" give this month's yyyy-MM-03 10:00:00.
		return DateHelper.formatTime(DateHelper.getNextMonth(null, month), "yyyy-MM-") + (day < 10 ? "0" : "") + day + " " + time;
	}

	static int seed(double count, String cata, String cata2, String at, String note) {
		Tally t = new Tally();
		t.setTcount(count);
		t.setCata_name(cata);
		t.setCata_name_second(cata2);
		// Top-level categories have pid 0 and sub-categories pid above 0. rows() leaves a trailing
		// ';' that is stripped before parsing, so a title with no match gives "" and parseInt
		// throws.
		t.setCata_id(Integer.parseInt(rows("select _id from tb_catalogs where pid=0 and title=?", cata).replace(";", "")));
		t.setCata2_id(Integer.parseInt(rows("select _id from tb_catalogs where pid>0 and title=?", cata2).replace(";", "")));
		t.setTdate(DateHelper.toDate(at));
		t.setNote(note);
		// Returns the saved id narrowed to int, used to open the entry for editing.
		return (int) TallyHelper.save(t);
	}

	/** Two expenses (one at 00:00 on the 1st) and an income this month, and a late expense on the last day of last month. */
	static void seedMonth() {
		seed(35.5, "食品酒水", "早午晚餐", at(0, 1, "00:00:00"), "午饭");
		seed(20, "行车交通", "公共交通", at(0, 2, "08:00:00"), "");
		seed(-1000, "职业收入", "工资收入", at(0, 3, "10:00:00"), "");
		// The last day of the previous month at 23:30 sits just before this month. It must be left
		// out of this month's figures and must show in last month's statement.
		seed(500, "居家物业", "房租", DateHelper.formatTime(DateHelper.getNextMonthEnd(null, -1), "yyyy-MM-dd 23:30:00"), "");
	}

	/** The texts of the shown views of a list row, made by the list's own adapter. */
	static String row(ListView lv, int pos) {
		List<View> views = new ArrayList<View>();
		// Asks the adapter for a new row view, with no convertView, and joins the texts of visible
		// non-empty TextViews in tree order with single spaces.
		collect(lv.getAdapter().getView(pos, null, lv), views);
		StringBuilder sb = new StringBuilder();
		for (View v : views) {
			sb.append(((TextView) v).getText()).append(" ");
		}
		return sb.toString().trim();
	}

	static void collect(View v, List<View> views) {
		// A view that is not VISIBLE ends the walk for its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) views.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), views);
		}
	}

	@Test
	public void monthSummaryOnTheTallyTab() {
		TallyHomeActivity empty = tab(R.id.tab_2, MainTabActivity.ANALYZE_TAG, TallyHomeActivity.class);
		// With no entries the balance reads 0.00 and the third field equals S.formatNumber_P2(0).
		assertEquals("结余 0.00 " + S.formatNumber_P2(0), text(empty, R.id.tvw_tally_h41) + " "
				+ text(empty, R.id.tvw_tally_h42) + " " + text(empty, R.id.tvw_tally_h43));
		seedMonth();
		TallyHomeActivity home = tab(R.id.tab_2, MainTabActivity.ANALYZE_TAG, TallyHomeActivity.class);
		assertEquals(DateHelper.formatTime(null, "M") + "月", text(home, R.id.tvw_tally_month));
		// substring(5, 10) of at(0, 3, "") yields MM-03, the date of the largest income.
		assertEquals("职业收入 " + at(0, 3, "").substring(5, 10) + " 1,000.00", text(home, R.id.tvw_tally_h11) + " "
				+ text(home, R.id.tvw_tally_h12) + " " + text(home, R.id.tvw_tally_h13));
		// Expense is 35.5 + 20 = 55.50, leaving out last month's 500; income shows as 1,000.00
		// though stored as -1000.
		assertEquals("55.50 1,000.00", text(home, R.id.tvw_tally_month_o) + " " + text(home, R.id.tvw_tally_month_i));
		// Each share is of its own side's total: 35.5 / 55.5 ≈ 0.6396 shows as 64.0%, and the only
		// income is 100.0%.
		assertEquals("食品酒水 64.0% 职业收入 100.0%", text(home, R.id.tvw_tally_h21) + " " + text(home, R.id.tvw_tally_h23)
				+ " " + text(home, R.id.tvw_tally_h31) + " " + text(home, R.id.tvw_tally_h33));
		// Balance 1000 - 55.5 = 944.50; the third field formats 55.5 / 1000 = 0.0555.
		assertEquals("结余 944.50 " + S.formatNumber_P2(55.5 / 1000), text(home, R.id.tvw_tally_h41) + " "
				+ text(home, R.id.tvw_tally_h42) + " " + text(home, R.id.tvw_tally_h43));
	}

	@Test
	public void dailyStatementEditsDeletesAndPicksAMonth() {
		seedMonth();
		Activity home = tab(R.id.tab_2, MainTabActivity.ANALYZE_TAG, TallyHomeActivity.class);
		click(home.getWindow().getDecorView(), "收支明细");
		Intent it = next();
		// The statement is built from the captured intent through a controller so it can be paused
		// and resumed after the edit.
		ActivityController<ReportDetailedActivity> rc = Robolectric.buildActivity(ReportDetailedActivity.class, it).setup();
		ReportDetailedActivity report = rc.get();
		ListView lv = (ListView) report.findViewById(R.id.lvw_detail);
		// The rows run newest first: day 3's header and entry, then day 2's, then day 1's. Rows 0
		// and 2 are headers and rows 3 and 5 are entries.
		assertEquals(6, lv.getAdapter().getCount());
		assertTrue(row(lv, 0).endsWith("收入 1,000.00 支出 0.00"));
		assertTrue(row(lv, 2).endsWith("收入 0.00 支出 20.00"));
		assertEquals("08:00 行车交通 -公共交通 20.00", row(lv, 3));

		// Row 5 is the 35.5 entry; its info icon shows the note as a toast.
		report.showTallyInfo(lv.getAdapter().getView(5, null, lv).findViewById(R.id.img_tally_info));
		assertEquals("午饭", ShadowToast.getTextOfLatestToast());

		shadowOf(lv).performItemClick(3);
		TallyActivity tally = started(TallyActivity.class);
		type(tally, "25");
		click(tally.getWindow().getDecorView(), "保存");
		// Pausing and resuming the statement makes row 3 show the edited 25.00.
		rc.pause().resume();
		assertEquals("08:00 行车交通 -公共交通 25.00", row(lv, 3));

		// Long-pressing row 5 and choosing item 2 asks for confirmation; 确定 deletes the 35.5
		// entry. Day 1 loses its header too, leaving four rows.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 5, 5));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("-1000;25;500;", rows("select cast(tcount as int) from tb_tally order by tcount"));
		assertEquals(4, lv.getAdapter().getCount());

		click(report, R.id.date_choice);
		View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Which wheel is rolled depends on whether the current month is January. Either way the
		// range must end on the last day of the previous month, which holds only the 23:30 entry
		// under one header.
		boolean january = DateHelper.formatTime(null, "M").equals("1");
		roll(wheels.findViewById(january ? R.id.choice_year : R.id.choice_month), 1);
		assertEquals(DateHelper.formatTime(DateHelper.getNextMonthEnd(null, -1), "yyyy-MM-dd"), text(report, R.id.detailed_to));
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(row(lv, 1).startsWith("23:30 居家物业"));
	}

	@Test
	public void categoryReportAsPieAndListWithItsTips() {
		seedMonth();
		Activity home = tab(R.id.tab_2, MainTabActivity.ANALYZE_TAG, TallyHomeActivity.class);
		click(home.getWindow().getDecorView(), "支出分类");
		ReportCataActivity report = started(ReportCataActivity.class);
		assertEquals("55.50", text(report, R.id.tvw_total_money));
		ViewGroup box = (ViewGroup) report.findViewById(R.id.layout_report);
		assertTrue(box.getChildAt(0) instanceof PieView);
		assertEquals("“食品酒水”的支出最多，占64.0%，其中“早午晚餐”花得最多", text(report, R.id.tvw_prompt));
		// expense_cata replaces the pie with a list in the same container; 36.0% is 20 / 55.5 ≈
		// 0.3604.
		click(report, R.id.expense_cata);
		ListView lv = (ListView) box.getChildAt(0);
		assertEquals("食品酒水 64.0% 35.50|行车交通 36.0% 20.00", row(lv, 0) + "|" + row(lv, 1));

		click(home.getWindow().getDecorView(), "收入分类");
		report = started(ReportCataActivity.class);
		assertEquals("1,000.00", text(report, R.id.tvw_total_money));
		// Tapping the prompt on the income report closes it and switches the main tab host to
		// FINANICAL_TAG without launching any activity.
		click(report, R.id.tvw_prompt);
		assertTrue(report.isFinishing());
		assertEquals(MainTabActivity.FINANICAL_TAG, main.getTabHost().getCurrentTabTag());
		assertEquals(null, next());
	}

	@Test
	public void monthReportComparesIncomeAndExpense() {
		seedMonth();
		Activity home = tab(R.id.tab_2, MainTabActivity.ANALYZE_TAG, TallyHomeActivity.class);
		click(home.getWindow().getDecorView(), "月度收支对比");
		ReportMonthActivity report = started(ReportMonthActivity.class);
		// 944.50 is 1000 - 55.5, and 5.55% is 55.5 / 1000, expense as a share of income.
		assertEquals("55.50 1,000.00 944.50 结余 5.55%", text(report, R.id.compare_expense) + " "
				+ text(report, R.id.compare_income) + " " + text(report, R.id.compare_distance) + " "
				+ text(report, R.id.compare_type) + " " + text(report, R.id.compare_percent));
		assertTrue(((ViewGroup) report.findViewById(R.id.compare_container)).getChildAt(0) instanceof HistogramView);
		assertEquals("结余944.50元，不妨把结余用来理财", text(report, R.id.ad_content));
	}

	/** Types a title into the category dialog that is shown and confirms it. */
	static void nameInDialog(String title) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dlg_edit_cata)).setText(title);
		click(d.getWindow().getDecorView(), "确定");
	}

	static View rowView(Activity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.lvw_cata);
		// A negative position counts from the end: -1 is the last row.
		return lv.getAdapter().getView(pos < 0 ? lv.getAdapter().getCount() + pos : pos, null, lv);
	}

	@Test
	public void editsCategoriesFromSettingsAndUsesTheNewOne() {
		// Settings is MORE_TAG, behind button tab_6.
		SettingActivity set = tab(R.id.tab_6, MainTabActivity.MORE_TAG, SettingActivity.class);
		click(set, R.id.nav_setting1);
		Cata1Activity cata = started(Cata1Activity.class);
		click(cata, R.id.img_btn_cata_edit);
		click(cata, R.id.img_btn_cata_add);
		nameInDialog("宠物");
		// In edit mode row 0 holds the category added last, so this renames the one just added;
		// the delete further down on row 0 likewise removes the one added after it.
		rowView(cata, 0).findViewById(R.id.img_cata1_edit).performClick();
		nameInDialog("宠物用品");
		click(cata, R.id.img_btn_cata_add);
		nameInDialog("医疗");
		// Ordering by _id descending shows the two top-level expense titles (ctype 0) added last.
		assertEquals("医疗;宠物用品;", rows("select title from tb_catalogs where pid=0 and ctype=0 order by _id desc limit 2"));
		rowView(cata, 0).findViewById(R.id.img_cata1_delete).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertEquals("宠物用品;", rows("select title from tb_catalogs where pid=0 and ctype=0 order by _id desc limit 1"));

		click(cata.getWindow().getDecorView(), "返回");
		// After leaving edit mode the new category is the last row; clicking it opens its
		// sub-categories, labelled with the parent's title.
		rowView(cata, -1).performClick();
		Cata2Activity child = started(Cata2Activity.class);
		assertEquals("宠物用品", text(child, R.id.tvw_label_cata));
		click(child, R.id.img_btn_cata_edit);
		click(child, R.id.img_btn_cata_add);
		nameInDialog("狗粮");
		rowView(child, 0).findViewById(R.id.img_cata1_edit).performClick();
		nameInDialog("猫粮");
		click(child, R.id.img_btn_cata_add);
		nameInDialog("鱼粮");
		// Sub-categories are found by pid equal to the parent's _id.
		assertEquals("猫粮;鱼粮;", rows("select title from tb_catalogs where pid=(select _id from tb_catalogs where title=?)", "宠物用品"));

		TallyActivity tally = Robolectric.buildActivity(TallyActivity.class).setup().get();
		type(tally, "12");
		click(tally, R.id.cata_radio);
		// Ten rows down the first wheel reaches the new category, whose first sub-category is the
		// renamed one.
		roll(tally.findViewById(R.id.choice_cata1), 10);
		assertEquals("宠物用品>猫粮", text(tally, R.id.tally_cata));
		click(tally.getWindow().getDecorView(), "保存");
		assertEquals("12 宠物用品 猫粮;", rows("select tcount, cata_title, cata_second_title from tb_tally"));
	}

	@Test
	public void moreRootCategoriesThanColoursStillOpen() {
		for (int i = 0; i < 11; i++) {
			// Adds eleven top-level categories; opening the last of them must still reach its
			// sub-category screen.
			CataHelper.insert(new Cata(0, 0, 0, "分类" + i, ""));
		}
		Cata1Activity cata = Robolectric.buildActivity(Cata1Activity.class).setup().get();
		rowView(cata, -1).performClick();
		assertEquals("分类10", text(started(Cata2Activity.class), R.id.tvw_label_cata));
	}

	@Test
	public void monthRangesEndAtTheirLastSecond() throws Exception {
		seed(10, "其他", "早午晚餐", at(0, 1, "09:00:00"), "");
		seed(10, "其他", "早午晚餐", at(-2, 1, "09:00:00"), "");
		StringBuilder sb = new StringBuilder();
		// Only the range ends are compared. Entries exist in this month and two months back, and
		// each listed end must be getNextMonthEnd of that month; the empty month between them is
		// not listed.
		for (Date[] range : ReportHelper.getMonthList(1111)) {
			sb.append(DateHelper.formatTimeL(range[1])).append(";");
		}
		assertEquals(DateHelper.formatTimeL(DateHelper.getNextMonthEnd(null, 0)) + ";"
				+ DateHelper.formatTimeL(DateHelper.getNextMonthEnd(null, -2)) + ";", sb.toString());
	}

	@Test
	public void dateWheelKnowsTheYearOfTheEntry() {
		int leap = Calendar.getInstance().get(Calendar.YEAR);
		while (DateHelper.getMonthDays(leap, 2) != 29) leap--;
		int id = seed(10, "其他", "早午晚餐", leap + "-02-28 10:00:00", "");
		TallyActivity tally = Robolectric.buildActivity(TallyActivity.class,
				new Intent().putExtra(TallyActivity.IKEY_TALLY_ID, id)).setup().get();
		((View) tally.findViewById(R.id.tally_date).getParent()).performClick();
		idle();
		// The date text is unpadded year-M-d H:m, so 10:00 shows as 10:0.
		assertEquals(leap + "-2-28 10:0", text(tally, R.id.tally_date));
		// Rolling 40 rows from the 28th stops on the 29th, the last day of a leap February.
		roll(tally.findViewById(R.id.choice_date), 40);
		assertEquals(leap + "-2-29 10:0", text(tally, R.id.tally_date));
		// Rolling the month wheel one row from Feb 29 gives March 1.
		roll(tally.findViewById(R.id.choice_month), 1);
		assertEquals(leap + "-3-1 10:0", text(tally, R.id.tally_date));
		click(tally, R.id.cur_year);
		ListView years = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The list position for leap - 1 is currentYear - leap + 1. For example, a leap year two
		// years back gives position 3. Only the year changes; March 1 stays.
		shadowOf(years).performItemClick(Calendar.getInstance().get(Calendar.YEAR) - leap + 1);
		assertEquals((leap - 1) + "-3-1 10:0", text(tally, R.id.tally_date));
	}

	@Test
	public void saveAndStayAfterAnEditLeavesNoDeleteButton() {
		int id = seed(10, "其他", "早午晚餐", at(0, 1, "09:00:00"), "");
		TallyActivity tally = Robolectric.buildActivity(TallyActivity.class,
				new Intent().putExtra(TallyActivity.IKEY_TALLY_ID, id)).setup().get();
		click(tally.getWindow().getDecorView(), "再记一笔");
		// After saving an edited entry and staying, the form holds a new entry, so the delete
		// button must not be shown.
		assertTrue(!tally.findViewById(R.id.tally_del).isShown());
	}

	static void touch(View wheel, int action, int y, int... ids) {
		// Builds a multi-pointer event by hand: each pointer gets its id and the same point, x 10
		// and y.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = ids[i];
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = 10;
			pc[i].y = y;
		}
		long t = SystemClock.uptimeMillis();
		// The pointer count is ids.length; the remaining arguments are meta state 0, button state
		// 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** First finger down, a second joins, the first lifts and the second drags two rows on. */
	static void handOver(View wheel) {
		int y = wheel.getHeight() / 2, dy = 2 * wheel.getHeight() / 5;
		touch(wheel, MotionEvent.ACTION_DOWN, y, 0);
		// Pointer index 1 is packed into the action bits, so the event says the second finger went
		// down.
		touch(wheel, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 0, 1);
		// ACTION_POINTER_UP without index bits names pointer index 0, so the first finger lifts
		// while both are listed.
		touch(wheel, MotionEvent.ACTION_POINTER_UP, y, 0, 1);
		// Only pointer id 1 remains and drags by two fifths of the wheel's height.
		touch(wheel, MotionEvent.ACTION_MOVE, y - dy, 1);
		touch(wheel, MotionEvent.ACTION_UP, y - dy, 1);
		idle();
	}

	@Test
	public void wheelsKeepTheirRowWhenASecondFingerTakesOver() {
		TallyActivity tally = Robolectric.buildActivity(TallyActivity.class).setup().get();
		click(tally, R.id.cata_radio);
		String cata = text(tally, R.id.tally_cata);
		handOver(tally.findViewById(R.id.choice_cata1));
		// After the hand-over drag the category must be unchanged; the same is then checked on the
		// date wheel.
		assertEquals(cata, text(tally, R.id.tally_cata));
		click(tally, R.id.date_radio);
		String date = text(tally, R.id.tally_date);
		handOver(tally.findViewById(R.id.choice_date));
		assertEquals(date, text(tally, R.id.tally_date));
	}
}
