/*
 * Lists the Cata entries under one parent entry and lets the user add, rename and delete them
 * through managed dialogs; the parent id, mode and label colour come from the launching intent.
 * init reads the extras and looks the parent up with CataHelper.getCata into pcata, and initData
 * then shows the parent's title and loads the entries for its id. A read-only CataAdapter and a
 * CataEditAdapter take turns on one ListView. ocl_item stores the picked entry in curCata before
 * an edit or delete dialog, and the confirm buttons write through CataHelper before updating the
 * edit adapter.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.adapter.CataAdapter;
import com.meldalix.adapter.CataEditAdapter;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnCataItemListener;
import com.meldalix.model.Cata;

public class Cata2Activity extends Activity {
	/**
	 * Extra keys; Cata1Activity fills all three when one of its rows is tapped.
	 */
	public static String IKEY_MODE = "show_mode";
	public static String IKEY_PID = "parent_id";
	public static String IKEY_COLOR = "parent_color";
	/**
	 * Mode from the intent, defaulting to Cata.TYPE_OUTPUT_2; it picks the heading and is passed
	 * to loadCatas, both adapters and every entry doAdd creates.
	 */
	private int iShowMode;
	/**
	 * Parent entry looked up in init; initData, goBack, goEdit and doAdd use its id, and doAdd
	 * skips the insert when it is null.
	 */
	private Cata pcata;
	private CataAdapter adp_cata;
	private CataEditAdapter adp_edit_cata;
	private ListView lvw_cata;

	private ImageView ivw_edit, ivw_add;
	private boolean isEditing;
	private EditText edt_cata;
	private TextView tvw_dlg_remove_title;
	private Cata curCata;

	/**
	 * Keys for showDialog, matched again in onCreateDialog and onPrepareDialog.
	 */
	private static final int DLG_ADD = 2021;
	private static final int DLG_EDIT = 2022;
	private static final int DLG_DELETE = 2023;

	private OnCataItemListener ocl_item = new OnCataItemListener() {
		@Override
		public void onItemEditClick(Cata cata) {
			curCata = cata;
			if (curCata != null) {
				showDialog(DLG_EDIT);
			}
		}

		@Override
		public void onItemDeleteClick(Cata cata) {
			curCata = cata;
			if (curCata != null) {
				showDialog(DLG_DELETE);
			}
		}

		// Row taps are ignored on this screen; only edit and delete clicks act.
		@Override
		public void onItemClick(Cata cata, int pos) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init because init looks up views in it.
		setContentView(R.layout.cata);

		init();
		initData();
	}

	private void init() {
		iShowMode = getIntent().getIntExtra(IKEY_MODE, Cata.TYPE_OUTPUT_2);
		// If the extra is missing, the color Aqua is used.
		int iColor = getIntent().getIntExtra(IKEY_COLOR, A.getRC(R.color.Aqua));
		// A missing parent id gives 0, which is looked up like any other id.
		int pid = getIntent().getIntExtra(IKEY_PID, 0);
		pcata = CataHelper.getCata(pid);

		ivw_edit = (ImageView) findViewById(R.id.img_btn_cata_edit);
		ivw_add = (ImageView) findViewById(R.id.img_btn_cata_add);

		adp_cata = new CataAdapter(this, ocl_item, iShowMode);

		lvw_cata = (ListView) findViewById(R.id.lvw_cata);
		lvw_cata.setDivider(A.getRD(R.drawable.hline_bg1));

		// The label strip takes the colour Cata1Activity chose from the tapped row's position.
		findViewById(R.id.vw_label_cata_color).setBackgroundColor(iColor);
	}

	/**
	 * Needs pcata non-null: its title fills the label and its id selects which entries load.
	 */
	private void initData() {
		((TextView) findViewById(R.id.tvw_cata_ctitle))
				.setText(iShowMode == Cata.TYPE_OUTPUT_2 ? R.string.title_cata21
						: R.string.title_cata22);
		((LinearLayout) findViewById(R.id.ll_cata1))
				.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tvw_label_cata)).setText(pcata.getTitle());

		lvw_cata.setAdapter(adp_cata);
		// Entries under pcata's id are loaded; doAdd stores new entries with the same parent id so
		// they belong to this list.
		adp_cata.loadCatas(pcata.getId(), iShowMode);
		adp_cata.notifyDataSetChanged();

	}

	public void goAdd(View v) {
		showDialog(DLG_ADD);
	}

	public void goBack(View v) {
		// Leaving edit mode reloads the read-only list from storage so changes made while editing
		// appear; outside edit mode the screen closes.
		if (isEditing) {
			isEditing = false;
			ViewHelper.setVisable(ivw_edit, ivw_add);
			adp_cata.loadCatas(pcata.getId(), iShowMode);
			lvw_cata.setAdapter(adp_cata);
		} else
			finish();
	}

	public void goEdit(View v) {
		isEditing = true;
		ViewHelper.setVisable(ivw_add, ivw_edit);
		// Here the edit adapter is loaded only when first created; later visits to edit mode reuse
		// its list as changed by doAdd and doRemove.
		if (adp_edit_cata == null) {
			adp_edit_cata = new CataEditAdapter(this, ocl_item, iShowMode);
			adp_edit_cata.loadCatas(pcata.getId(), iShowMode);
		}
		lvw_cata.setAdapter(adp_edit_cata);
	}

	public void doEdit(String title) {
		// The title is set on curCata and saved, then the edit adapter is only asked to redraw.
		if (curCata != null) {
			curCata.setTitle(title);
			CataHelper.update(curCata);
			adp_edit_cata.notifyDataSetChanged();
			T.show(R.string.o_s);
		}
	}

	public void doAdd(String title) {
		// With no parent loaded nothing is inserted and no message is shown, but the confirm
		// handler still closes the dialog.
		if (pcata != null) {
			// The new entry takes the mode and the parent's id; its own id comes from
			// CataHelper.insert.
			Cata cata = new Cata(0, iShowMode, pcata.getId(), title, "");
			int cid = CataHelper.insert(cata);
			cata.setId(cid);
			// Needs adp_edit_cata already created by goEdit; the entry is placed at position 0.
			adp_edit_cata.addItem(cata, 0);
			adp_edit_cata.notifyDataSetChanged();
			T.show(R.string.o_s);
		}
	}

	public void doRemove() {
		if (curCata != null) {
			// Storage is updated before the same object is dropped from the edit adapter.
			CataHelper.remove(curCata.getId());
			adp_edit_cata.removeItem(curCata);
			adp_edit_cata.notifyDataSetChanged();
			T.show(R.string.o_s);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// For an unknown id, v stays null and is still passed to DlgHelper.createEditDialog.
		View v = null;
		LayoutInflater myInflater = LayoutInflater.from(this);
		switch (id) {
		case DLG_ADD:
			v = myInflater.inflate(R.layout.dlg_cata_edit, null);
			((TextView) v.findViewById(R.id.dlg_title))
					.setText(R.string.cata_add);
			edt_cata = (EditText) v.findViewById(R.id.dlg_edit_cata);
			// The listener keeps this final copy, so later reassignments of edt_cata do not change
			// which field this confirm reads.
			final EditText edt_add = edt_cata;
			((Button) v.findViewById(R.id.dlg_btn_confirm))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String title = edt_add.getText().toString();
							// Empty input keeps the dialog open with the input_null message; only
							// a zero-length title is refused.
							if (TextUtils.isEmpty(title)) {
								T.show(R.string.input_null);
							} else {
								doAdd(title);
								// Dismissing keeps the dialog for reuse; onPrepareDialog resets
								// its field before each show.
								dismissDialog(DLG_ADD);
							}
						}
					});
			((Button) v.findViewById(R.id.dlg_btn_cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog(DLG_ADD);
						}
					});
			break;

		case DLG_EDIT:
			v = myInflater.inflate(R.layout.dlg_cata_edit, null);
			((TextView) v.findViewById(R.id.dlg_title))
					.setText(R.string.cata_edit);
			edt_cata = (EditText) v.findViewById(R.id.dlg_edit_cata);
			final EditText edt_edit = edt_cata;
			((Button) v.findViewById(R.id.dlg_btn_confirm))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String title = edt_edit.getText().toString();
							if (TextUtils.isEmpty(title)) {
								T.show(R.string.input_null);
							} else {
								doEdit(title);
								dismissDialog(DLG_EDIT);
							}
						}
					});
			((Button) v.findViewById(R.id.dlg_btn_cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog(DLG_EDIT);
						}
					});
			break;

		case DLG_DELETE:
			v = myInflater.inflate(R.layout.dlg_cata_remove, null);
			// Kept in a field so onPrepareDialog can set the entry's title on every show; it is
			// assigned before the first prepare for this id.
			tvw_dlg_remove_title = (TextView) v
					.findViewById(R.id.dlg_remove_title);
			((Button) v.findViewById(R.id.doConcern))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// No check here: confirm always removes curCata and closes.
							doRemove();
							dismissDialog(DLG_DELETE);
						}
					});

			((Button) v.findViewById(R.id.doCancel))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismissDialog(DLG_DELETE);
						}
					});
			break;
		default:
			break;
		}
		return DlgHelper.createEditDialog(this, v);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Add and edit each have their own field; edt_cata follows the dialog being shown.
		if (id != DLG_DELETE) {
			edt_cata = (EditText) dialog.findViewById(R.id.dlg_edit_cata);
		}
		switch (id) {
		case DLG_ADD:
			edt_cata.setText("");
			break;
		case DLG_EDIT:
			// curCata must be set, as ocl_item does before it shows this dialog.
			edt_cata.setText(curCata.getTitle());
			break;
		case DLG_DELETE:
			// The delete_confirm_cata2 text is formatted with the title of the entry picked last.
			tvw_dlg_remove_title.setText(String.format(
					A.getRS(R.string.delete_confirm_cata2), curCata.getTitle()));
			break;
		default:
			break;
		}
	}

}
