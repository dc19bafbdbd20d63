/*
 * Runs the screen for entering a new money record or editing an existing one, with an amount, a
 * category pair, a date and time, and a note. The sign of the stored amount sets its kind: a
 * positive amount is an expense and a negative amount is income, while the screen shows the
 * absolute value. Three radio buttons swap one of three input panels (keypad, category wheels,
 * date wheels) into a single scroll panel that is inflated once. `onCreate` must run `init` before
 * `initData`, because `initData` writes into views and into `wg_cata`. Saving goes through
 * `TallyHelper` and stores the chosen category ids in preferences as defaults for that kind.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.TallyHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnCataChangeListener;
import com.meldalix.listener.OnDateChangeListener;
import com.meldalix.listener.OnInputChangeListener;
import com.meldalix.model.Cata;
import com.meldalix.model.Tally;
import com.meldalix.view.Dialog_Free;
import com.meldalix.view.InputView;
import com.meldalix.view.WheelGroup_cata;
import com.meldalix.view.WheelGroup_date;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *	记账
 */
public class TallyActivity extends Activity {

	/**
	 * Keys for the intent extras; `initData` reads `IKEY_FROM` and `IKEY_TALLY_ID`, while the
	 * expense flag is read under the literal key "is_expense".
	 */
	public static final String CLASSNAME_KEY = "CLASSNAME_KEY", 
		IKEY_FROM = "tally_from",
		IKEY_TALLY_ID = "tally_id",
		IKEY_TALLY_TYPE = "tally_type";

	private WheelGroup_cata wg_cata;
	private WheelGroup_date wg_date;
	/**
	 * True for an expense, false for income; this decides the sign of the saved amount, the text
	 * colours and which preference keys hold the default categories.
	 */
	private boolean isExpense;
	/**
	 * Built on the first selection of the amount radio and reused afterwards.
	 */
	private InputView inputView;

	/**
	 * `tally_id` 0 means a new record; `cur_month` is 1-based, because `initDates` adds 1 to
	 * `Calendar.MONTH`.
	 */
	private int tally_id = 0, cur_year, cur_month, cur_day, cur_hour, cur_minute;

	private Dialog_Free dlg_year;
	private ScrollView scrollView;
	private LinearLayout scrollContainer, inputContainer;
	private ViewGroup.LayoutParams params;
	private TextView dateText, cataText, totalText, noteText, headView, frontView, titleView;
	private ListView lvw_year;

	/**
	 * Null for a new record and again after save-and-stay, so the next save builds a fresh
	 * `Tally`.
	 */
	private Tally curTally;
	private Date curDate;
	private int iFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tally);

        init();
        initData();

        MobclickAgent.onError(this);

        ((RadioButton) findViewById(R.id.total_radio)).setChecked(true);
    	// `setChecked` does not fire the click listener, so the keypad panel is opened directly.
    	setTotalRadio();
    }

    @Override
    protected void onResume() {
        super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();

    	AppHelper.closeKB(this);

		// 记录最后一次记账的时间
        P.setPrefLong("last_tally_time", System.currentTimeMillis());

    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
    	titleView = (TextView) findViewById(R.id.tally_title_txt);
    	dateText = (TextView) findViewById(R.id.tally_date);
    	cataText = (TextView) findViewById(R.id.tally_cata);
    	totalText = (TextView) findViewById(R.id.tally_total);
    	noteText = (TextView) findViewById(R.id.tally_note);
    	frontView = (TextView) findViewById(R.id.tally_total_front);

    	// Touching the note field closes the input panel; returning false still lets the field
    	// take focus and open the soft keyboard.
    	noteText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissInput();
				return false;
			}});

    	// One listener serves all three radios; it hides the soft keyboard first so that the
    	// keyboard and the panel are never shown together.
    	View.OnClickListener ocl_tally = new View.OnClickListener() { public void onClick(View v) {

    		// 隐藏软键盘
    		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
    			.hideSoftInputFromWindow(noteText.getWindowToken(), 0);

    		switch (v.getId()) {

    		case R.id.total_radio:
    			setTotalRadio();
    			break;
    		case R.id.cata_radio:
    			setCataRadio();
    			break;
    		case R.id.date_radio:
    			setDateRadio();}}};

    	((RadioButton) findViewById(R.id.total_radio)).setOnClickListener(ocl_tally);
    	((RadioButton) findViewById(R.id.cata_radio)).setOnClickListener(ocl_tally);
    	((RadioButton) findViewById(R.id.date_radio)).setOnClickListener(ocl_tally);

    	// This single `LayoutParams` instance is shared by `scrollView`, `wg_cata`, `inputView`
    	// and `wg_date`.
    	params = ViewHelper.getLayoutParam(ViewHelper.LP_WRAP_HEIGHT);
        scrollContainer = (LinearLayout) findViewById(R.id.handle_scroll);
    	// scrollView is inflated once and moved in and out of scrollContainer by judgeIsScroll
    	// and dismissInput.
    	scrollView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.tally_scroll, null);
    	scrollView.setLayoutParams(params);
    	inputContainer = (LinearLayout) scrollView.findViewById(R.id.input_container);

        ((ImageView) scrollView.findViewById(R.id.input_img)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissInput();}});

        headView = (TextView) scrollView.findViewById(R.id.cur_year);
        headView.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		showYearDialog();}});

    	// The category wheel is built here, unlike the other two panels, because `loadDefaultCata`
    	// and `saveTally` read it even if it is never shown.
    	wg_cata = new WheelGroup_cata(this);
    	wg_cata.setLayoutParams(params);
    	wg_cata.setCataChangeListener(new OnCataChangeListener() { public void onChange(String title) {
        	cataText.setText(title);}});
    }

    private void initData() {

    	iFrom = getIntent().getIntExtra(IKEY_FROM, 0);
    	isExpense = getIntent().getBooleanExtra("is_expense", true);
        tally_id = getIntent().getIntExtra(IKEY_TALLY_ID, 0);

        // 读取记账信息
        if (tally_id > 0) {

        	curTally = TallyHelper.getTally(tally_id);
        	// Sign convention: for example, a stored -25.5 goes to the income branch and shows
        	// 25.5. A total of exactly zero also counts as income.
        	double total = curTally.getTcount();

        	if (total > 0.0) {
        		isExpense = true;
        		titleView.setText(R.string.tally_expense);
        		totalText.setText(S.formatNumber_F(total));
        	} else {
        		isExpense = false;
        		titleView.setText(R.string.tally_income);
        		totalText.setText(S.formatNumber_F(-total));}

        	curDate = curTally.getTdate();
        	dateText.setText(DateHelper.formatTime(curDate, "yyyy-MM-dd HH:mm"));
        	initDates(curDate);

        	String noteString = curTally.getNote();
        	if (noteString != null) {
        		noteText.setText(noteString);
        	}
        } else {
        	// A new record takes its kind from "is_expense", which defaults to expense, and has no
        	// delete button.
        	titleView.setText(!isExpense ? R.string.tally_income : R.string.tally_expense);
        	((Button) findViewById(R.id.tally_del)).setVisibility(View.GONE);

        	curDate = new Date();
        	dateText.setText(DateHelper.formatTime(curDate, "yyyy-MM-dd HH:mm"));
        	// `curDate` comes from `new Date()` and the `cur_*` fields come from a separate
        	// `Calendar` set to now.
        	initDates(null);}

        // Runs after `curTally` is set, so an edited record can keep its own categories.
        loadDefaultCata();
        setColor();

        // 设置年份
        headView.setText(new StringBuilder(String.valueOf(cur_year)).append(getString(R.string.year)).toString());
    }

    private void setColor() {

    	if (isExpense) {
    		totalText.setTextColor(A.getRC(R.color.color_output));
    		frontView.setTextColor(A.getRC(R.color.color_output));
    	} else {
    		totalText.setTextColor(A.getRC(R.color.color_income));
    		frontView.setTextColor(A.getRC(R.color.color_income));}

    }

    /**
     * A null date means now. For example, 14:05 on the 3rd of January gives `cur_month` 1,
     * `cur_day` 3, `cur_hour` 14 and `cur_minute` 5.
     */
    private void initDates(Date date) {

    	Calendar calendar = Calendar.getInstance();

    	if (date != null) {
    		calendar.setTime(date);
    	}

    	cur_year = calendar.get(Calendar.YEAR);
    	cur_month = calendar.get(Calendar.MONTH) + 1;
    	cur_day = calendar.get(Calendar.DATE);
    	cur_hour = calendar.get(Calendar.HOUR_OF_DAY);
    	cur_minute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Both containers are emptied so that the next judgeIsScroll call sees zero children and
     * re-attaches scrollView.
     */
    private void dismissInput() {

		// 滚动到顶部
		scrollView.scrollTo(0, -100);
		// 删除全部子view
		inputContainer.removeAllViews();
		// `scrollView` must leave its parent here, because `judgeIsScroll` adds it again, and
		// adding a view that still has a parent throws `IllegalStateException`.
		scrollContainer.removeAllViews();
		scrollContainer.setVisibility(View.GONE);
    }

    /**
     * The year header is hidden because only the date panel uses it. The keypad is seeded from
     * `totalText` and writes back only when it reports a change.
     */
    private void setTotalRadio() {

    	headView.setVisibility(View.GONE);
    	if (inputView == null) {
    		inputView = new InputView(this);
    		inputView.setLayoutParams(params);
    		inputView.setText(totalText.getText().toString());
    		inputView.addOnInputChangeListener(new OnInputChangeListener() {
				public void onChange(boolean isChanged, String value) {
					if (isChanged) {
						totalText.setText(value);}}});
    		inputView.addOnFinishClickListener(new InputView.OnFinishClickListener() {
				public void onFinishClick() {
					dismissInput();}});
    	}

    	judgeIsScroll(inputView);
    }

    private void setDateRadio() {

    	headView.setVisibility(View.VISIBLE);

    	// The date wheel is built once from the cur_* fields and given cur_year; later changes
    	// rebuild the date text and curDate from the wheel values plus cur_year.
    	if (wg_date == null) {
    		wg_date = new WheelGroup_date(this);
    		// The wheel takes zero-based month and day indices, so month 1 and day 1 become index
    		// 0; the hour and minute are passed as they are.
    		wg_date.setCurrent(cur_month - 1, cur_day - 1, cur_hour, cur_minute);
    		wg_date.setLayoutParams(params);
    		wg_date.setOnDateChangeListener(new OnDateChangeListener() {
				public void onChange(String month, String day, String hour, String minute) {

					// Each wheel label is turned into a number with `CataHelper.getFrontNumber`;
					// the year still comes from `cur_year`, not from the wheel.
					cur_month = CataHelper.getFrontNumber(month);
					cur_day = CataHelper.getFrontNumber(day);
					cur_hour = CataHelper.getFrontNumber(hour);
					cur_minute = CataHelper.getFrontNumber(minute);

					// The built text has no zero padding, so month 3, day 7 at 9:05 shows as "-3-7
					// 9:5" after the year.
					String resultDate = new StringBuilder(String.valueOf(cur_year))
						.append("-").append(cur_month).append("-").append(cur_day)
						.append(" ").append(cur_hour).append(":").append(cur_minute).toString();
					dateText.setText(resultDate);

					// If parsing fails, `dateText` already shows the new text but `curDate` keeps
					// its previous value.
					try {
						curDate = DateHelper.parseDate(resultDate, "yyyy-MM-dd HH:mm");
					} catch (ParseException e) {
						e.printStackTrace();}}});
    		// The year is set only on this first build; later years come from `showYearDialog`.
    		wg_date.setYear(cur_year);
    	}

    	judgeIsScroll(wg_date);
    }

    private void setCataRadio() {

    	headView.setVisibility(View.GONE);
    	judgeIsScroll(wg_cata);
    }

	/**
	 * When `inputContainer` is empty, the panel is detached, so `scrollView` is attached and
	 * shown; otherwise only the panel inside it is swapped. Tapping the same radio twice removes
	 * the view and adds it back.
	 */
	private void judgeIsScroll(View v) {

		// 显示滚动条
		if (inputContainer.getChildCount() == 0) {
			scrollContainer.addView(scrollView);
			scrollContainer.setVisibility(View.VISIBLE);
			inputContainer.addView(v);
			// Showing the panel again starts it at the top, after `dismissInput` scrolled it
			// elsewhere.
			scrollView.scrollTo(0, 0);

			// 切换输入方式
		} else {
			inputContainer.removeAllViews();
			inputContainer.addView(v);}
	}

	/**
	 * The year list and dialog are built once. `wg_date` exists by the time this runs, because
	 * `headView` becomes visible only in `setDateRadio`, after the wheel is built.
	 */
	private void showYearDialog() {
		if (dlg_year == null) {
			dlg_year = new Dialog_Free(this, R.style.parent_dialog_style);

			final List<String> yearList = getYearList();
			lvw_year = (ListView) LayoutInflater.from(this).inflate(R.layout.year_choice, null);
			lvw_year.setAdapter(new ArrayAdapter<String>(this, R.layout.year_choice_row, R.id.year_item, yearList));
			lvw_year.setOnItemClickListener(new AdapterView.OnItemClickListener() { public void onItemClick(
				AdapterView<?> parent, View view, int position, long id) {
				String year = yearList.get(position);
				headView.setText(year);
				// The header shows the chosen label, and the number read from it becomes
				// `cur_year` and is passed to the date wheel.
				cur_year = CataHelper.getFrontNumber(year);
				wg_date.setYear(cur_year);
				dlg_year.cancel();}});}

		if (lvw_year != null) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// The arguments place the dialog under the header. For example, on an 800×1280 screen
			// with the header at left 20, width 100 and height 40, and an input container 600
			// high, x = -(400-70) = -330 and y = |640-980| + 20 = 360, with width 100 and height
			// 580.
			dlg_year.showDialog(lvw_year, 
				-(metric.widthPixels / 2 - (headView.getWidth() / 2 + headView.getLeft())),
				Math.abs(metric.heightPixels / 2 - (metric.heightPixels - inputContainer.getHeight() / 2))
				// 标题的高度的一半
				+ headView.getHeight() / 2,
				headView.getWidth(), inputContainer.getHeight() - headView.getHeight() / 2);}
	}

	// 获取当前和前5年
	private List<String> getYearList() {
		// Produces six labels: the current year and the five before it, each followed by the year
		// suffix string.
		List<String> yearList = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			yearList.add(new StringBuilder(String.valueOf(
				String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - i))).append(getString(R.string.year)).toString());}
		return yearList;
	}

	public void cancelChoiceDate(View v) {
		dismissInput();
	}

	/**
	 * `performClick` checks the date radio and runs `ocl_tally`, the same path as a tap, including
	 * hiding the keyboard.
	 */
	public void choiceTime(View v) {
		((RadioButton) findViewById(R.id.date_radio)).performClick();
	}

	public void goBack(View v) {
		finish();
	}

	public void doSave(View v) {
		saveTally(false);
	}

	public void doSaveGo(View v) {
		saveTally(true);
	}

	/**
	 * The amount text is parsed, and zero only triggers a prompt. Otherwise income is negated, so
	 * 12.5 entered as income is saved as -12.5. A missing category is stored as id 0 with an empty
	 * name.
	 */
	private void saveTally(boolean go) {

		 String input = totalText.getText().toString();

		 if (Double.parseDouble(input) == 0f) {
			 T.show(R.string.prmt_pls_input_account);
		 } else {
			 double count = Double.valueOf(input);
			 count = isExpense ? count : -count;

			 Cata cata1 = wg_cata.getCata1();
			 Cata cata2 = wg_cata.getCata2();

			 // An edited record keeps its id and object, so the save updates that record; a new
			 // one starts with id 0.
			 if (curTally == null) {
				 curTally = new Tally();
				 curTally.setId(0);
			 }
			 curTally.setCata_id(cata1 == null ? 0 : cata1.getId());
			 curTally.setCata_name(cata1 == null ? "" : cata1.getTitle());
			 curTally.setCata2_id(cata2 == null ? 0 : cata2.getId());
			 curTally.setCata_name_second(cata2 == null ? "" : cata2.getTitle());
			 curTally.setNote(noteText.getText().toString());
			 curTally.setTcount(count);
			 curTally.setTdate(curDate);
			 TallyHelper.save(curTally);

			 // Expense defaults go under "cata0"/"cata1" and income defaults under
			 // "cata2"/"cata3", the same keys `loadDefaultCata` reads.
			 if (isExpense) {
				 P.setPrefInt("cata0", cata1 == null ? 0 : cata1.getId());
				 P.setPrefInt("cata1", cata2 == null ? 0 : cata2.getId());
			 } else {
				 P.setPrefInt("cata2", cata1 == null ? 0 : cata1.getId());
				 P.setPrefInt("cata3", cata2 == null ? 0 : cata2.getId());}

			 if (go) {
				 finish();
			 } else {
				 // Save-and-stay clears the tally so the next save creates a new record, and hides
				 // delete as for a new one; the date and categories are kept.
				 resetToDefault();
			 }
		 }
	 }

	/**
	 * The keypad is re-seeded so that it shows the default amount rather than the last value
	 * entered.
	 */
	private void resetToDefault() {
		curTally = null;
		((Button) findViewById(R.id.tally_del)).setVisibility(View.GONE);
		noteText.setText("");
		totalText.setText(R.string.money_default);

		if (inputView != null) {
			inputView.setText(totalText.getText().toString());}
	}

	public void doRemove(View v) {
		// `showDialog` builds the dialog through `onCreateDialog` once per id and then reuses it.
		showDialog(20);
	}

    /**
     * Id 20 is the delete confirmation and id 41 is the income/expense chooser; any other id
     * yields null.
     */
    protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		View v;
        LayoutInflater myInflater = LayoutInflater.from(this);

        switch (id) {
        case 20:
        	v = myInflater.inflate(R.layout.del_info, null);
        	((TextView) v.findViewById(R.id.notify_info)).setText(R.string.del_tally_confirm);

        	((Button) v.findViewById(R.id.doConcern)).setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
            		// `curTally` is set here, because the delete button is hidden for new records
            		// and after `resetToDefault`.
            		TallyHelper.delete(curTally.getId());
        			dismissDialog(20);
        			finish();}});
        	((Button) v.findViewById(R.id.doCancel)).setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			dismissDialog(20);}});

        	dialog = DlgHelper.createMyDialog(this, v, R.style.dialog_style);
        	// Fixed width of 440 pixels, with the height fitted to the content.
        	dialog.getWindow().setLayout(440, ViewGroup.LayoutParams.WRAP_CONTENT);
        	break;

        case 41:
        	v = myInflater.inflate(R.layout.ei_choice, null);

        	((TextView) v.findViewById(R.id.one_income)).setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        		tallySwitch(false);
    			dismissDialog(41);}});
        	((TextView) v.findViewById(R.id.one_expense)).setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        		tallySwitch(true);
    			dismissDialog(41);}});

    		dialog = DlgHelper.createMyDialog(this, v, R.style.parent_dialog_style2);

    		dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    		DisplayMetrics metric = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(metric);

    		// The chooser is anchored just below the title bar, using the bar's bottom coordinate.
    		DlgHelper.setDialogPosition(dialog, 0, ((RelativeLayout) findViewById(R.id.title_layout)).getBottom());
        	break;
        }

        return dialog;
    }

    /**
     * Acts only when the kind really changes; the amount text stays as it is and gets its sign at
     * save time.
     */
    private void tallySwitch(boolean isOutput) {

    	if (isOutput != isExpense) {
    		isExpense = isOutput;
    		titleView.setText(isExpense ? R.string.tally_expense : R.string.tally_income);
    		loadDefaultCata();
    		setColor();}
    }

    /**
     * Defaults come from preferences, but an edited record whose sign matches the current kind
     * uses its own ids. For example, editing an expense of 30 and switching to income gives (30 >
     * 0) == false, which is false, so the income defaults load; switching back restores the
     * record's own ids.
     */
    private void loadDefaultCata() {

        // 支出分类类型为0，收入分类类型为2
        int cataType, cata1Id, cata2Id;
        if (isExpense) {
            cataType = Cata.TYPE_OUTPUT_1;
            cata1Id = P.getPrefInt("cata0");
            cata2Id = P.getPrefInt("cata1");
        } else {
            cataType = Cata.TYPE_INCOME_1;
            cata1Id = P.getPrefInt("cata2");
            cata2Id = P.getPrefInt("cata3");}

        // 记账分类; an edited tally keeps its own while its kind is unchanged
        if (curTally != null && (curTally.getTcount() > 0) == isExpense) {
            cata1Id = curTally.getCata_id();
            cata2Id = curTally.getCata2_id();
        }
        // `cataText` is refreshed from the wheel after the wheel has resolved its selection.
        wg_cata.setData(cataType, cata1Id, cata2Id);

        // 设置默认分类名称
        cataText.setText(wg_cata.getTitle());
    }

	public void changeTally(View v) {
		showDialog(41);
	}

}
