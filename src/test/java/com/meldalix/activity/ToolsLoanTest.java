/*
 * Exercises the loan calculators through their screens: the three mortgage tabs (commercial,
 * provident fund and combined) and the car loan. Each case types into fields, confirms the preset
 * rate, presses calculate and compares six result fields by resource name. The expected values
 * follow the formulas in the class comment. Another test checks that every calculator raises the
 * empty-field toast, and the last one calls CalculateToolsHelper.getTotleInterest directly.
 */
package com.meldalix.activity;

import static com.meldalix.activity.JobHelpers.text;
import static com.meldalix.activity.ToolsStockTest.tool;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.helper.CalculateToolsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Mortgage (three tabs) and car loan. Expected figures worked by hand:
 * equal instalments P*r*(1+r)^n/((1+r)^n-1); equal principal first month P/n+P*r, interest
 * (n+1)*P*r/2, monthly reduction P/n*r.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsLoanTest {

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Both result tables: instalment, interest, total; first month, interest, total, reduction. */
	private static void assertTables(Activity a, String prefix, String... v) {
		// These are name suffixes; the prefix picks each layout's own copy, so one order of
		// expected values fits every calculator. The first three belong to equal instalments and
		// the last three to equal principal.
		String[] ids = { "loanmouthdepaymentTextView1", "interesttotleTextView1", "interestprincipaltotleTextView1",
				"loanfirstmouthdepaymentTextView2", "interesttotleTextView2", "interestprincipaltotleTextView2" };
		for (int i = 0; i < ids.length; i++) {
			// The field's name is the assertion message, so a failure names the field that
			// differs.
			assertEquals(ids[i], v[i], text(a, a.getResources().getIdentifier(prefix + ids[i], "id", a.getPackageName())));
		}
	}

	/** Amount and years typed in, the rate the tab shows checked, then the calculate button. */
	private static void calculate(Activity a, String amount, String years, String rate) {
		type(a, R.id.loan_son_layout2_loanamounttotleedit, amount);
		type(a, R.id.loan_son_layout2_loantimelimitedit, years);
		// The rate is not typed in. Asserting it first pins the tab's preset rate, which every
		// expected figure depends on.
		assertEquals(rate, text(a, R.id.commercialloanlayout_aprnumber));
		a.findViewById(R.id.commercialloan_layout_calculatorbutton).performClick();
	}

	/** A tab picked with its own button; its activity is built on its own (see ToolsStockTest.tab). */
	private static Activity tab(HouseLoanCalculatorActivity h, int rb, String tag, Class<? extends Activity> cls) {
		((RadioButton) h.findViewById(rb)).setChecked(true);
		// Checks that the radio button really switched the host's tab before the child activity is
		// built on its own.
		assertEquals(tag, h.getTabHost().getCurrentTabTag());
		return Robolectric.setupActivity(cls);
	}

	@Test
	public void mortgageTabs() {
		HouseLoanCalculatorActivity h = tool(R.id.nav_tools2, HouseLoanCalculatorActivity.class);

		// Commercial, 1,000,000 over 8 years at the 6.55% base rate.
		Activity c = tab(h, R.id.titlebar_rb1, HouseLoanCalculatorActivity.COMMERCIALLOAN_TAG, CommercialLoanActivity.class);
		calculate(c, "1000000", "8", "6.55");
		// Equal principal, n = 96: 1,000,000 / 96 = 10416.67, plus 1,000,000 × 0.0655 / 12 =
		// 5458.33, gives 15875.00. Interest is 97 × 5458.33 / 2 = 264729.17, and the reduction is
		// 10416.67 × 0.0655 / 12 = 56.86.
		assertTables(c, "houseloan_", "13410.86", "287442.61", "1287442.61", "15875.00", "264729.17", "1264729.17");
		assertEquals(A.getRS(R.string.monthReduction) + "56.86", text(c, R.id.commercialloan_layout_result_tablelayout2_mouthReduction));
		// By price: 10000/m2 x 100 m2, 3 tenths down -> 700,000 over 20 years.
		((RadioButton) c.findViewById(R.id.commercialloanlayout_radiobt_mode2)).setChecked(true);
		type(c, R.id.loan_son_layout1_m2pre, "10000");
		type(c, R.id.loan_son_layout1_totlearea, "100");
		type(c, R.id.loan_son_layout1_downpaymentnumber, "3");
		type(c, R.id.loan_son_layout1_loanyearsedit, "20");
		c.findViewById(R.id.commercialloan_layout_calculatorbutton).performClick();
		// First month: 700,000 / 240 = 2916.67, plus 700,000 × 0.0655 / 12 = 3820.83, gives
		// 6737.50.
		assertTables(c, "houseloan_", "5239.64", "557513.09", "1257513.09", "6737.50", "460410.42", "1160410.42");

		// Provident fund, 500,000 over 20 years at 4.5%.
		Activity p = tab(h, R.id.titlebar_rb2, HouseLoanCalculatorActivity.PROVIDENTFUNDLOAN_TAG, ProvidentFundLoanActivity.class);
		calculate(p, "500000", "20", "4.5");
		// 500,000 / 240 = 2083.33, plus 500,000 × 0.045 / 12 = 1875, gives 3958.33. Interest is
		// 241 × 1875 / 2 = 225937.50.
		assertTables(p, "houseloan_", "3163.25", "259179.25", "759179.25", "3958.33", "225937.50", "725937.50");

		// Combined: 300,000 provident at 4.5% plus 700,000 commercial at 6.55%, 20 years.
		Activity b = tab(h, R.id.titlebar_rb3, HouseLoanCalculatorActivity.PORTFOLIOLOAN_TAG, PortfolioLoanActivity.class);
		type(b, R.id.portfoliloanlayout_loantimelimitedit, "20");
		type(b, R.id.portfoliloanlayout_providentfundamountedit, "300000");
		type(b, R.id.portfoliloanlayout_loanamounttotleedit, "700000");
		b.findViewById(R.id.portfoliloanlayout_calculatorbutton).performClick();
		// Each part is worked at its own rate and the two are added. First month: (1250 + 1125) +
		// (2916.67 + 3820.83) = 9112.50.
		assertTables(b, "portfoliloanlayout_", "7137.59", "713020.64", "1713020.64", "9112.50", "595972.92", "1595972.92");
		// 1250 × 0.00375 + 2916.67 × 0.0655 / 12 = 4.69 + 15.92 = 20.61.
		assertEquals(A.getRS(R.string.monthReduction) + "20.61", text(b, R.id.portfoliloanlayout_mouthReduction));
	}

	@Test
	public void carLoan() {
		CarLoanActivity a = tool(R.id.nav_tools3, CarLoanActivity.class);
		// 200,000 with 20% down -> 160,000 over 24 months at 6.15%.
		((Spinner) a.findViewById(R.id.carloanlayout_loantimespinner)).setSelection(2);
		// Delivers the term selection, position 2 (24 months), which puts 6.15 in the rate field.
		ShadowLooper.idleMainLooper();
		assertEquals("6.15", text(a, R.id.carloanlayout_aprnumber));
		// Only the price is typed; the 20% down payment is the screen's preset value, which leaves
		// 160,000 to borrow.
		type(a, R.id.carloanlayout_loantotleedit, "200000");
		a.findViewById(R.id.carloanlayout_calculatorbutton).performClick();
		// 160,000 / 24 = 6666.67, plus 160,000 × 0.0615 / 12 = 820, gives 7486.67. Interest is 25
		// × 820 / 2 = 10250.00.
		assertTables(a, "carloanlayout_", "7102.12", "10450.81", "170450.81", "7486.67", "10250.00", "170250.00");
		assertEquals(A.getRS(R.string.monthReduction) + "34.17", text(a, R.id.carloanlayout_mouthReduction));
	}

	@Test
	public void emptyInputGetsTheMessage() {
		for (Class<? extends Activity> c : new Class[] { CommercialLoanActivity.class, ProvidentFundLoanActivity.class,
				PortfolioLoanActivity.class, CarLoanActivity.class }) {
			Activity a = Robolectric.setupActivity(c);
			// Cleared just before the click, so the latest toast can only come from this click.
			ShadowToast.reset();
			// The commercial and provident fund tabs share the commercial layout's button id.
			int calc = c == PortfolioLoanActivity.class ? R.id.portfoliloanlayout_calculatorbutton
					: c == CarLoanActivity.class ? R.id.carloanlayout_calculatorbutton : R.id.commercialloan_layout_calculatorbutton;
			a.findViewById(calc).performClick();
			// The class name is the message, so a failure says which calculator missed the toast.
			assertEquals(c.getSimpleName(), A.getRS(R.string.someisempty), ShadowToast.getTextOfLatestToast());
		}
		// The two mortgage tabs with amount and years, but the rate field cleared.
		for (Class<? extends Activity> c : new Class[] { CommercialLoanActivity.class, ProvidentFundLoanActivity.class }) {
			Activity a = Robolectric.setupActivity(c);
			type(a, R.id.loan_son_layout2_loanamounttotleedit, "100000");
			type(a, R.id.loan_son_layout2_loantimelimitedit, "10");
			// Amount and years are valid, so the toast here can only come from the emptied rate.
			type(a, R.id.commercialloanlayout_aprnumber, "");
			ShadowToast.reset();
			a.findViewById(R.id.commercialloan_layout_calculatorbutton).performClick();
			assertEquals(c.getSimpleName(), A.getRS(R.string.someisempty), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void equalInstalmentsTotalInterest() {
		// 120000 over 120 months at 0.005: 1332.25 a month, 159869.52 in all.
		assertEquals(39869.52, CalculateToolsHelper.getTotleInterest(120, 120000, 0.005, 1), 0.01);
	}
}
