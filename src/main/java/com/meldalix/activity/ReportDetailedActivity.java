/*
 * Lists the tally records between a begin and an end date and lets the user open, edit or delete
 * them. The range starts from DateHelper.getSelectedDate for the current time and changes when the
 * DateSpinner reports a new selection; both paths end in refresh, which reloads the list. refresh
 * also runs on every onResume, so changes made in TallyActivity appear on return.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.adapter.TallyAdapter;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.TallyHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnDateCheckListener;
import com.meldalix.model.DateInfo;
import com.meldalix.model.Tally;
import com.meldalix.view.DateSpinner;

import java.util.Date;
import java.util.List;

public class ReportDetailedActivity extends Activity {
	public static final String TAG = ReportDetailedActivity.class.getSimpleName();
	private ListView listView;
	List<DateInfo> dateInfos;
	/**
	 * Range bounds shared by the spinner listener and refresh; index 0 of each two-element array
	 * is the begin, index 1 the end.
	 */
	private Date begin;
	private Date end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detailed);

		listView = (ListView) findViewById(R.id.lvw_detail);

		Date[] nDates = DateHelper.getSelectedDate(new Date());
		begin = nDates[0];
		end = nDates[1];

		DateSpinner dateSpinner = (DateSpinner) findViewById(R.id.date_spinner);
		dateSpinner.setDefaultData(begin, end);
		dateSpinner.addOnDateCheckedListener(new OnDateCheckListener() {
			@Override
			public void onChecked(boolean isChange, Date[] selected) {
				// When isChange is false the stored range and the list are left as they are.
				if (isChange) {
					begin = selected[0];
					end = selected[1];
					refresh();

				}
			}
		});


		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.goActivity(ReportDetailedActivity.this, TallyActivity.class, null);
			}
		};

		ViewHelper.getEmptyTallyText(this, ocl, listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				// tally_from 1 marks this screen as the caller, and tally_id names the Tally at
				// the tapped position.
				it.putExtra("tally_from", 1);
				it.putExtra("tally_id", ((Tally) listView.getItemAtPosition(position)).getId());
				AppHelper.goActivity(ReportDetailedActivity.this, TallyActivity.class, it);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String[] items = { A.getRS(R.string.view), A.getRS(R.string.edit), A.getRS(R.string.del) };
				final Tally item = (Tally) listView.getItemAtPosition(position);
				AlertDialog.Builder ab = new AlertDialog.Builder(ReportDetailedActivity.this);
				ab.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indexes follow the items array: 0 and 1 both open TallyActivity with the
						// same extras as a plain tap, and 2 asks for delete confirmation.
						switch (which) {
						case 0:
						case 1:
							Intent it = new Intent();
							it.putExtra("tally_from", 1);
							it.putExtra("tally_id", item.getId());
							AppHelper.goActivity(ReportDetailedActivity.this, TallyActivity.class, it);
							break;
						case 2:
							View del_v = LayoutInflater.from(ReportDetailedActivity.this).inflate(R.layout.del_info, null);
							final Dialog d = DlgHelper.createMyDialog(ReportDetailedActivity.this, del_v, R.style.dialog_style);
							((TextView) del_v.findViewById(R.id.notify_info)).setText(R.string.suretodel);
							Button del_bt = (Button) del_v.findViewById(R.id.doConcern);
							Button cancel_bt = (Button) del_v.findViewById(R.id.doCancel);
							del_bt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The record is deleted and the list rebuilt before the dialog
									// closes, so the removed row is already gone when the list
									// shows again.
									TallyHelper.delete(item.getId());
									refresh();
									d.cancel();
								}
							});
							cancel_bt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									d.cancel();
								}
							});
							d.show();
							break;
						}
					}
				});
				ab.create().show();
				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
		});

	}

	protected void refresh() {
		// A new TallyAdapter is built on each call from the rows TallyHelper returns for the
		// range, with both bounds passed as yyyy-MM-dd HH:mm:ss text.
		listView.setAdapter(new TallyAdapter(this, TallyHelper.getDetailedData(this,
				DateHelper.formatTime(begin, "yyyy-MM-dd HH:mm:ss"), DateHelper.formatTime(end, "yyyy-MM-dd HH:mm:ss"))));
		listView.setDivider(getResources().getDrawable(R.drawable.xuline));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	public void showTallyInfo(View v) {
		if (v.getTag() != null)
			T.show((String) v.getTag());
	}

	public void goBack(View v) {
		finish();
	}

	public void goTally(View v) {
		// Opens TallyActivity with the same tally_from of 1 as the list taps but no tally_id.
		Intent it = new Intent();
		it.putExtra("tally_from", 1);
		AppHelper.goActivity(this, TallyActivity.class, it);
	}
}
