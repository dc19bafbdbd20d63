/*
 * Tests the stock quote and stock detail screens, and holds the tab and tool helpers that the
 * other activity tests import statically. tab builds the main activity, checks one tab's radio
 * button, confirms the tab host's tag and then builds that tab's activity by itself. tool opens
 * the calculators tab through tab, clicks a nav entry and hands back the activity of the given
 * class through started. The quote test waits for the index header and then searches for codes
 * that give a list, a detail screen, an empty-code toast and an unknown-code toast. The detail
 * test builds the detail screen from a hand-filled StockEntity.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.started;
import static com.meldalix.activity.JobHelpers.text;
import static com.meldalix.activity.JobHelpers.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.model.StockEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quotes and stock detail against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ToolsStockTest {

	/**
	 * The app's start and one of its tabs, picked with the tab's own button; the tab's activity is
	 * then built on its own (Robolectric runs no LocalActivityManager children).
	 */
	static <T extends Activity> T tab(int button, String tag, Class<T> cls) {
		// Fully set up, so the radio buttons and the tab host exist before the click.
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		((RadioButton) main.findViewById(button)).setChecked(true);
		assertEquals(tag, main.getTabHost().getCurrentTabTag());
		return Robolectric.setupActivity(cls);
	}

	/** A calculator opened from the tools tab. */
	static <T extends Activity> T tool(int nav, Class<T> cls) {
		// The nav id is an entry on the calculators screen, and its click is what launches cls.
		tab(R.id.tab_5, MainTabActivity.CALCULATE_TAG, CalculatorToolsActivity.class).findViewById(nav).performClick();
		return started(cls);
	}

	/**
	 * Types a code and presses the check button. The refresh button showing again is taken as the
	 * end of the search. The toast is reset first, so later assertions see only this search's
	 * toast.
	 */
	private void search(ToolsStockQuotationActivity a, String code) throws Exception {
		((EditText) a.findViewById(R.id.stockquotationlayout_stockIdText)).setText(code);
		final View refresh = a.findViewById(R.id.btn_stock_refresh);
		ShadowToast.reset();
		a.findViewById(R.id.stockquotationlayout_checkbt).performClick();
		waitFor("search", JobHelpers::idle, () -> refresh.getVisibility() == View.VISIBLE);
	}

	@Test
	public void indexHeaderAndSearchOpenListOrDetail() throws Exception {
		final ToolsStockQuotationActivity a = tab(R.id.tab_4, MainTabActivity.QUOTATION_TAG, ToolsStockQuotationActivity.class);
		waitFor("index header", JobHelpers::idle, () -> a.findViewById(R.id.stockMarketLayout).getVisibility() == View.VISIBLE);
		// Latest level and its change against yesterday's close, not today's open.
		assertEquals("3154.55", text(a, R.id.stockMarketPoint1));
		// A rise gets an up arrow, and a fall keeps its minus sign after the down arrow.
		assertEquals(" ↑ 26.19", text(a, R.id.stockMarketPointAmplitude1));
		assertEquals("3640.18", text(a, R.id.stockMarketPoint2));
		assertEquals(" ↓ -15.72", text(a, R.id.stockMarketPointAmplitude2));
		assertEquals("深证成指", text(a, R.id.stockMarketName3));

		// Two matches show the ListView with both rows instead of opening a detail screen.
		search(a, "000001"); // a stock and an index share the code: a list
		ListView list = (ListView) a.findViewById(R.id.stockListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());

		search(a, "600036"); // one match: the detail opens
		// A single match starts the detail activity, with the entity passed as a Serializable
		// extra under "StockEntity".
		ToolsStockItemShowActivity d = started(ToolsStockItemShowActivity.class);
		StockEntity e = (StockEntity) d.getIntent().getSerializableExtra("StockEntity");
		assertEquals("招商银行", e.getZqjc());
		assertEquals("33.52", text(d, R.id.stockItemZJCJ));

		// Both the empty and the unknown code must make the refresh button visible again, or
		// search would not return.
		search(a, "");
		assertEquals(A.getRS(R.string.tools_2_stockCodeisEmpty), ShadowToast.getTextOfLatestToast());
		search(a, "999999");
		assertEquals(A.getRS(R.string.tools_2_stockChecknotexist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsQuoteChartAndRefreshes() throws Exception {
		// Apart from code, name and market, the fields hold "0" until the refresh below fills them
		// with fetched values.
		StockEntity e = new StockEntity();
		e.setZqdm("600036");
		e.setZqjc("招商银行");
		e.setScdm("sh");
		e.setZgcj("0");
		e.setZdcj("0");
		e.setCjl("0");
		e.setCjje("0");
		e.setHsl("0");
		final ToolsStockItemShowActivity a = Robolectric.buildActivity(ToolsStockItemShowActivity.class,
				new Intent().putExtra("StockEntity", e)).setup().get();
		// The stockNameText field shows the code, not the name.
		assertEquals("600036", text(a, R.id.stockquotationlayout_stockNameText));
		final ImageView chart = (ImageView) a.findViewById(R.id.stockquotationlayout_stockImageView);
		// The stand-in's 180x100 chart, not the 48x48 loading picture.
		waitFor("chart", JobHelpers::idle, () -> ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth() == 180);

		a.findViewById(R.id.stockItemRefreshImageView).performClick();
		// The refresh icon counts as the end of loading once it is visible again, and the
		// finishing toast follows.
		waitFor("refresh", JobHelpers::idle, () -> a.findViewById(R.id.stockItemRefreshImageView).getVisibility() == View.VISIBLE);
		assertEquals(A.getRS(R.string.stockregetover), ShadowToast.getTextOfLatestToast());
		assertEquals("33.52", text(a, R.id.stockItemZJCJ));
		assertEquals("33.1", text(a, R.id.stockItemJRKP));
		// Turnover is shown with the R.string.w unit appended.
		assertEquals("168210" + A.getRS(R.string.w), text(a, R.id.stockItemCJJE));
	}
}
