/*
 * Shows a home dashboard and links to the record screen and four report screens, passing each a
 * tool index through `AppHelper.setTools`. The layout is chosen once by screen height, while the
 * summary is recomputed in every `onResume`, so it reflects records saved on other screens. The
 * summary covers the record from `TallyHelper.getTally(0)`, the expense and income totals with the
 * share of each one's leading record, and the balance with a ratio.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.TallyHelper;
import com.meldalix.model.Tally;
import com.umeng.analytics.MobclickAgent;

public class TallyHomeActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screens at least 854 pixels high get `tally_home`; shorter screens get `tally_home_l`.
        if (dm.heightPixels >= 854) {
            setContentView(R.layout.tally_home);
        } else {
            setContentView(R.layout.tally_home_l);}
    }

    protected void onResume() {
        super.onResume();
        initData();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void goTally(View v) {
        AppHelper.setTools(0); AppHelper.goActivity(this, TallyActivity.class);
    }

    public void goReport1(View v) {
        AppHelper.setTools(1); AppHelper.goActivity(this, ReportDetailedActivity.class);
    }

    /**
     * The same category report serves both kinds: expense here and income in `goReport3`.
     */
    public void goReport2(View v) {
        Intent it = new Intent();
        AppHelper.setTools(2);
        it.putExtra("is_expense", true);
        AppHelper.goActivity(this, ReportCataActivity.class, it);
    }

    public void goReport3(View v) {
        Intent it = new Intent();
        AppHelper.setTools(3);
        it.putExtra("is_expense", false);
        AppHelper.goActivity(this, ReportCataActivity.class, it);
    }

    public void goReport4(View v) {
        AppHelper.setTools(4); AppHelper.goActivity(this, ReportMonthActivity.class);
    }

    private void initData() {
        // 月份
        ((TextView) findViewById(R.id.tvw_tally_month)).setText(DateHelper.getMonthString(null));
        // The amount colour follows the sign convention (positive is expense), and the value is
        // then shown as an absolute amount.
        Tally last = TallyHelper.getTally(0);
        if (last != null) {
            Double count = last.getTcount();
            int tcolor = A.getRC(count > 0 ? R.color.color_output : R.color.color_income);
            count = count < 0 ? -count : count;

            ((TextView) findViewById(R.id.tvw_tally_h11)).setText(last.getCata_name());
            ((TextView) findViewById(R.id.tvw_tally_h12)).setText(S.formatDate_S(last.getTdate()));
            ((TextView) findViewById(R.id.tvw_tally_h13)).setText(S.formatNumber_F2(count));
            ((TextView) findViewById(R.id.tvw_tally_h13)).setTextColor(tcolor);
        } else {
            ((TextView) findViewById(R.id.tvw_tally_h11)).setText(R.string.no_tally);
            ((TextView) findViewById(R.id.tvw_tally_h12)).setText("");
            ((TextView) findViewById(R.id.tvw_tally_h13)).setText("");}

        // 各种总计
        int resource;
        Double ratio;
        Double expense = TallyHelper.getTotal(true);
        Double income = TallyHelper.getTotal(false);
        // Income is negative, so the sum is the signed balance. If expense is 500 and income -300,
        // the balance is 200 > 0 and the ratio is 300/500 = 0.6; if expense is 300 and income
        // -500, the balance flips to 200 and the ratio is 300/500 = 0.6. Each branch divides the
        // smaller magnitude by the larger.
        Double balance = income + expense;
        income = income < 0 ? -income : income;

        if (balance > 0) {
            ratio = income / expense;
            resource = R.string.last_tally6;
        } else {
            balance = -balance;
            ratio = expense / income;
            resource = R.string.last_tally5;}

        // When both totals are zero, the ratio shown is 0.
        ratio = ((expense == 0 && income == 0) ? 0d : ratio);

        ((TextView) findViewById(R.id.tvw_tally_month_o)).setText(S.formatNumber_F2(expense));
        ((TextView) findViewById(R.id.tvw_tally_h22)).setText(S.formatNumber_F2(expense));
        // The share is this record's amount over the expense total; for example, 120 of 480 shows
        // 0.25 formatted as a percentage.
        Tally tally = TallyHelper.getTally(null, true);
        if (tally != null && tally.getTcount() > 0) {
            ((TextView) findViewById(R.id.tvw_tally_h21)).setText(tally.getCata_name());
            ((TextView) findViewById(R.id.tvw_tally_h23)).setText(S.formatNumber_P2(tally.getTcount()/expense));
        } else {
            ((TextView) findViewById(R.id.tvw_tally_h21)).setText(R.string.no_tally);
            ((TextView) findViewById(R.id.tvw_tally_h23)).setText("");}

        ((TextView) findViewById(R.id.tvw_tally_month_i)).setText(S.formatNumber_F2(income));
        ((TextView) findViewById(R.id.tvw_tally_h32)).setText(S.formatNumber_F2(income));
        tally = TallyHelper.getTally(null, false);
        // `income` was made positive above, so negating a negative amount gives a positive share;
        // for example, -200 of 800 gives 0.25.
        if (tally != null && tally.getTcount() < 0) {
            ((TextView) findViewById(R.id.tvw_tally_h31)).setText(tally.getCata_name());
            // income是负数，取负得正
            ((TextView) findViewById(R.id.tvw_tally_h33)).setText(S.formatNumber_P2(-tally.getTcount()/income));
        } else {
            ((TextView) findViewById(R.id.tvw_tally_h31)).setText(R.string.no_tally);
            ((TextView) findViewById(R.id.tvw_tally_h33)).setText("");}

        // 收支状况
        ((TextView) findViewById(R.id.tvw_tally_h41)).setText(resource);
        ((TextView) findViewById(R.id.tvw_tally_h42)).setText(S.formatNumber_F2(balance));
        ((TextView) findViewById(R.id.tvw_tally_h43)).setText(S.formatNumber_P2(ratio));
    }
}
