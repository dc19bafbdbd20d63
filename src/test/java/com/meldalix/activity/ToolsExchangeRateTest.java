/*
 * Drives the currency converter screen under Robolectric. The first test opens it from the tools
 * tab through ToolsStockTest.tool and waits until the rate download has filled the first currency
 * spinner. It then types an amount on the on-screen keypad, checks the converted figure for two
 * currency pairs and checks that the rates were written to a file. The second test posts an error
 * message straight into the activity's handler and checks which views are shown afterwards.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.idle;
import static com.meldalix.activity.JobHelpers.text;
import static com.meldalix.activity.JobHelpers.waitFor;
import static com.meldalix.activity.ToolsStockTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.meldalix.A;
import com.meldalix.F;
import com.meldalix.R;
import com.meldalix.network.GetExchangeRateTask;
import com.meldalix.xml.MD5;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Currency converter on the stand-in's reference rates. */
@RunWith(RobolectricTestRunner.class)
public class ToolsExchangeRateTest {

	/** Clicks the keypad key with this label. */
	private static void key(ViewGroup v, String label) {
		// Walks the view tree depth first and clicks the first Button whose text equals the label.
		// A match inside a nested group returns only from that nested call, so the outer loop goes
		// on scanning the remaining siblings.
		for (int i = 0; i < v.getChildCount(); i++) {
			View c = v.getChildAt(i);
			if (c instanceof Button && ((Button) c).getText().toString().equals(label)) {
				c.performClick();
				return;
			} else if (c instanceof ViewGroup && !(c instanceof Button)) {
				key((ViewGroup) c, label);
			}
		}
	}

	/**
	 * Selects the position whose item equals the currency code. There is no break, so a repeated
	 * code ends on its last position, and a code that is not in the adapter leaves the selection
	 * unchanged.
	 */
	private static void pick(Spinner s, String currency) {
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).equals(currency)) {
				s.setSelection(i);
			}
		}
	}

	@Test
	public void convertsInTwoPairsAndCachesTheRates() throws Exception {
		final ToolsExchangeRateActivity a = tool(R.id.nav_tools4, ToolsExchangeRateActivity.class);
		final ViewGroup er = (ViewGroup) a.findViewById(R.id.exchangerateLayout_erView);
		// Idles the looper until the first child of the rate view, the "from" spinner, holds more
		// than one currency. Child 2 is the "to" spinner, whose choice shows up in countryB
		// further down.
		waitFor("rates", JobHelpers::idle, () -> ((Spinner) er.getChildAt(0)).getCount() > 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.exchangerateLayout_erView_ll).getVisibility());
		ViewGroup keypad = (ViewGroup) a.findViewById(R.id.exchangerate_inputView);
		// Keys 1, 0, 0 build the amount 100, and the finish key runs the conversion.
		key(keypad, "1");
		key(keypad, "0");
		key(keypad, "0");
		key(keypad, A.getRS(R.string.tl_finish));
		// Default pair USD -> CNY: 100 * 7.7839 / 1.0772.
		assertEquals("USD", text(a, R.id.exchangerateLayout_countryA));
		assertEquals("100", text(a, R.id.exchangerateLayout_ltext));
		// 778.39 / 1.0772 is shown with one decimal as 722.6.
		assertEquals("722.6", text(a, R.id.exchangerateLayout_rtext));
		pick((Spinner) er.getChildAt(0), "EUR");
		pick((Spinner) er.getChildAt(2), "JPY");
		// Spinner selections reach the activity only when the looper runs, so the test idles until
		// the right-hand label reads JPY.
		waitFor("pair", JobHelpers::idle, () -> text(a, R.id.exchangerateLayout_countryB).equals("JPY"));
		// Only the finish key is pressed, so the 100 already typed is converted again for the new
		// pair.
		key(keypad, A.getRS(R.string.tl_finish));
		// With EUR as the base, the JPY rate applies directly: 100 × 167.89 = 16789.0.
		assertEquals("16789.0", text(a, R.id.exchangerateLayout_rtext));
		// The rate reply is cached under the app root, in a file named by MD5.md5_16 of the
		// reference-rates address.
		assertTrue(new File(F.getAppRoot(), MD5.md5_16(ToolsExchangeRateActivity.EUROPEANCENTRALBANK_REFERENCERATES)).exists());
	}

	@Test
	public void failedRequestEndsTheSpinnerWithTheErrorView() {
		// The activity is only created, not started, which is enough to exercise its handler.
		ToolsExchangeRateActivity a = Robolectric.buildActivity(ToolsExchangeRateActivity.class).create().get();
		// Sends the error message with a reason string as its object, instead of running a failing
		// request.
		Message.obtain(a.handler, GetExchangeRateTask.MSG_ERROR, "refused").sendToTarget();
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.exchangeRateProgressBar1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.exchangerateLayout_neterror).getVisibility());
	}
}
