/*
 * A horizontal row of two currency spinners that share one adapter over the currencies of an
 * ExChangeRateSet. Any change of selection calls refresh, which writes the pair names, the rate of
 * one A in B and the converted amount into TextViews owned by the host. Call setTextView before
 * setRateMap; until the text views are set, refresh does nothing.
 */
package com.meldalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.xml.ExChangeRateSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择两种货币(A→B)，显示当前汇率，并按左方金额刷新右方金额
 */
public class ExchangeRateView extends LinearLayout {
	/** 默认货币对 */
	private static final String DEFAULT_A = "USD";
	private static final String DEFAULT_B = "CNY";

	/**
	 * The converted amount shows one decimal and the rate four, e.g. 6.83215 shows as 6.8322.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");
	private DecimalFormat rateDf = new DecimalFormat("0.0000");

	private Spinner spinnerA;
	private Spinner spinnerB;
	private ArrayAdapter<String> adapter;
	private List<String> currencies = new ArrayList<String>();
	private ExChangeRateSet rateSet;

	private TextView rateView, countryA, countryB, ltext, rtext;

	public ExchangeRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// One adapter backs both spinners, so the list changes made in setRateMap reach both.
		adapter = new ArrayAdapter<String>(context, R.layout.myspinner, currencies);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerA = new Spinner(context);
		spinnerB = new Spinner(context);
		TextView to = new TextView(context);
		to.setText(R.string.calc_rate_to);
		spinnerA.setAdapter(adapter);
		spinnerB.setAdapter(adapter);
		addView(spinnerA, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(to, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(spinnerB, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refresh();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		spinnerA.setOnItemSelectedListener(listener);
		spinnerB.setOnItemSelectedListener(listener);
	}

	/**
	 * These views live outside this layout; refresh writes to all of them.
	 */
	public void setTextView(TextView rate, TextView countryA, TextView countryB, TextView ltext, TextView rtext) {
		this.rateView = rate;
		this.countryA = countryA;
		this.countryB = countryB;
		this.ltext = ltext;
		this.rtext = rtext;
	}

	public void setRateMap(ExChangeRateSet set) {
		rateSet = set;
		currencies.clear();
		currencies.addAll(set.getCurrencies());
		adapter.notifyDataSetChanged();
		// Defaults to USD→CNY when both are present. Otherwise A takes the first entry, and B
		// takes the second entry, or the first when the list holds only one.
		int a = currencies.indexOf(DEFAULT_A);
		int b = currencies.indexOf(DEFAULT_B);
		spinnerA.setSelection(a < 0 ? 0 : a);
		spinnerB.setSelection(b < 0 ? Math.min(1, currencies.size() - 1) : b);
		refresh();
	}

	/** 1 A = ? B；汇率未取得时为 0 */
	public double getCurRate() {
		// Stays 0 until a rate set is loaded and both spinners have a selection.
		if (rateSet == null || spinnerA.getSelectedItem() == null || spinnerB.getSelectedItem() == null) {
			return 0;
		}
		return rateSet.getRate((String) spinnerA.getSelectedItem(), (String) spinnerB.getSelectedItem());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinnerA.setEnabled(enabled);
		spinnerB.setEnabled(enabled);
	}

	/** 货币变动后刷新国家名、汇率和换算结果 */
	private void refresh() {
		// Does nothing until setTextView has run and both spinners hold a selection.
		if (rateView == null || spinnerA.getSelectedItem() == null || spinnerB.getSelectedItem() == null) {
			return;
		}
		String a = (String) spinnerA.getSelectedItem();
		String b = (String) spinnerB.getSelectedItem();
		double rate = getCurRate();
		countryA.setText(a);
		countryB.setText(b);
		rateView.setText(getContext().getString(R.string.calc_rate_format, a, rateDf.format(rate), b));
		// ltext must hold a number, since Double.valueOf parses it: a rate of 6.8 and left text
		// "100" give "680.0".
		rtext.setText(df.format(rate * Double.valueOf(ltext.getText().toString())));
	}
}
