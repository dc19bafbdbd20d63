/*
 * Runs the income tax calculator screen and its detail screen under Robolectric. calc picks a city
 * in the spinner, types the income and presses calculate, and assertResult reads the insurance,
 * tax and net-pay fields. Edited rates travel in a fixed order of steps. The test starts the
 * detail screen for a result, builds TaxDetailActivity from that intent, leaves it and hands its
 * result intent back with receiveResult. Further tests cover decimal income, half-typed rates,
 * empty income and CalculateToolsHelper's city replacement.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.text;
import static com.meldalix.activity.ToolsStockTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.helper.CalculateToolsHelper;
import com.meldalix.model.TaxCityInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Income tax and social insurance, worked by hand from the city tables. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTaxTest {

	private static void calc(TaxCalculatorActivity a, int city, String income) {
		((Spinner) a.findViewById(R.id.taxcalculator_layout_cityspinner)).setSelection(city);
		// Delivers the city selection to the activity before the income is typed and calculated.
		ShadowLooper.idleMainLooper();
		((EditText) a.findViewById(R.id.taxcalculator_layout_incometotle)).setText(income);
		a.findViewById(R.id.taxcalculator_layout_calculatorbutton).performClick();
	}

	private static void assertResult(Activity a, String insurance, String tax, String net) {
		assertEquals(insurance, text(a, R.id.taxcalculator_layout_excludingtax));
		assertEquals(tax, text(a, R.id.taxcalculator_layout_result_Tv1));
		assertEquals(net, text(a, R.id.taxcalculator_layout_result_Tv2));
	}

	@Test
	public void taxForTwoCitiesAndEditedRates() {
		TaxCalculatorActivity a = tool(R.id.nav_tools1, TaxCalculatorActivity.class);
		// Beijing 10000: 10.2% + 12% of 10000 = 2220; 7780 - 3500 = 4280 at 10% - 105 = 323.
		calc(a, 0, "10000");
		// Net pay is 10000 − 2220 − 323 = 7457.
		assertResult(a, "2220.00", "323.00", "7457.00");
		// Shanghai 20000, capped at 11688: 11% + 7% = 2103.84; 14396.16 at 25% - 1005 = 2594.04.
		calc(a, 1, "20000");
		// 20000 − 2103.84 − 2594.04 = 15302.12.
		assertResult(a, "2103.84", "2594.04", "15302.12");

		// Worked again for Beijing, so the detail screen opens on Beijing's rates.
		calc(a, 0, "10000");
		a.findViewById(R.id.taxcalculator_layout_detailbutton).performClick();
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		// Spinner position 0 travels as city code 10; positions and codes are not the same
		// numbers.
		assertEquals(10, it.getIntExtra("taxintent_key_city", 0));
		TaxDetailActivity d = Robolectric.buildActivity(TaxDetailActivity.class, it).setup().get();
		assertEquals("2220.00", text(d, R.id.taxdetail_layout_resulttext1));
		// Housing fund 12% -> 10%: personal deductions 2020.
		((EditText) d.findViewById(R.id.taxdetail_layout_line6_edit1)).setText("10");
		// The detail total updates as the field changes, with no button: 10000 × (10.2% + 10%) =
		// 2020.
		assertEquals("2020.00", text(d, R.id.taxdetail_layout_resulttext1));
		// Leaving with the back key sets the result intent. The test passes that intent back to
		// the calculator by hand.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// 10000 − 2020 − 3500 = 4480, taxed at 10% − 105 = 343, which leaves 10000 − 2020 − 343 =
		// 7637 net.
		assertResult(a, "2020.00", "343.00", "7637.00");
		// A detail screen left with no result keeps the figures.
		shadowOf(a).receiveResult(it, Activity.RESULT_CANCELED, null);
		assertResult(a, "2020.00", "343.00", "7637.00");

		// An edited city that is not in the list replaces no other city.
		List<TaxCityInfo> list = CalculateToolsHelper.initCityInfo(a.getResources().getStringArray(R.array.citys));
		TaxCityInfo first = list.get(0), other = new TaxCityInfo();
		other.setCityCode(99);
		assertFalse(CalculateToolsHelper.replaceCityInfo(list, other));
		assertSame(first, list.get(0));
	}

	@Test
	public void decimalIncomeAndPartlyTypedRates() {
		TaxCalculatorActivity a = tool(R.id.nav_tools1, TaxCalculatorActivity.class);
		// Beijing 10000.5: 22.2% = 2220.11; 7780.39 - 3500 = 4280.39 at 10% - 105 = 323.04.
		calc(a, 0, "10000.5");
		// 10000.5 − 2220.11 − 323.04 = 7457.35.
		assertResult(a, "2220.11", "323.04", "7457.35");
		a.findViewById(R.id.taxcalculator_layout_detailbutton).performClick();
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		TaxDetailActivity d = Robolectric.buildActivity(TaxDetailActivity.class, it).setup().get();
		assertEquals("2220.11", text(d, R.id.taxdetail_layout_resulttext1));
		// Pension 8% being retyped: "." and then an empty field count as 0, so 1420.07.
		EditText pension = (EditText) d.findViewById(R.id.taxdetail_layout_line1_edit1);
		pension.setText(".");
		assertEquals("1420.07", text(d, R.id.taxdetail_layout_resulttext1));
		pension.setText("");
		// The on-screen back view returns the result the same way as the back key.
		d.findViewById(R.id.taxdetail_layout_back).performClick();
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// 8580.43 - 3500 = 5080.43 at 20% - 555 = 461.09.
		assertResult(a, "1420.07", "461.09", "8119.34");
	}

	@Test
	public void emptyIncomeGetsTheMessage() {
		TaxCalculatorActivity a = Robolectric.setupActivity(TaxCalculatorActivity.class);
		// City 3 with an empty income shows the message instead of figures.
		calc(a, 3, "");
		assertEquals(A.getRS(R.string.someisempty), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.findViewById(R.id.taxcalculator_layout_detailbutton).performClick();
		assertEquals(A.getRS(R.string.someisempty), ShadowToast.getTextOfLatestToast());
		// The detail button also checks the input, and the tax field stays empty because nothing
		// was calculated.
		assertEquals("", text(a, R.id.taxcalculator_layout_result_Tv1));
	}
}
