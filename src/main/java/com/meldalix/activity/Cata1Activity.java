/*
 * Lists top-level Cata entries (those loaded with parent id 0) for the mode passed in the
 * launching intent, and lets the user add, rename and delete them through managed dialogs. Two
 * adapters take turns on one ListView: a read-only CataAdapter and, after goEdit, a
 * CataEditAdapter; goBack swaps back and reloads, or finishes the activity when not editing. Both
 * adapters report row actions to ocl_item, which stores the picked entry in curCata before showing
 * a dialog. The dialogs' confirm buttons call doAdd, doEdit or doRemove, and each of these writes
 * through CataHelper and then updates the edit adapter. Tapping a row opens Cata2Activity for that
 * entry.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.adapter.CataAdapter;
import com.meldalix.adapter.CataEditAdapter;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnCataItemListener;
import com.meldalix.model.Cata;

public class Cata1Activity extends Activity {
	/**
	 * Intent extra key for the show mode; init falls back to Cata.TYPE_OUTPUT_1 when it is absent.
	 */
	public static String IKEY_MODE = "show_mode";
	/**
	 * Mode fixed at launch: it picks the heading, is passed to loadCatas and both adapters, and is
	 * stored on every entry doAdd creates.
	 */
	private int iShowMode;

	private ListView lvw_cata;
	private CataAdapter adp_cata;
	private CataEditAdapter adp_edit_cata;

	private ImageView ivw_edit, ivw_add;
	/**
	 * True while the edit adapter is on the list; goBack reads it to choose between leaving edit
	 * mode and finishing.
	 */
	private boolean isEditing = false;
	private EditText edt_cata;
	private TextView tvw_dlg_remove_title;

	/**
	 * Entry last picked for edit or delete, set by ocl_item just before its dialog is shown and
	 * read by onPrepareDialog, doEdit and doRemove; it is not cleared after use.
	 */
	private Cata curCata;

	/**
	 * Keys for showDialog: onCreateDialog builds each dialog once, and later showDialog calls with
	 * the same id reuse it.
	 */
	private static final int DLG_ADD = 1021;
	private static final int DLG_EDIT = 1022;
	private static final int DLG_DELETE = 1023;

	/**
	 * A null entry from an edit or delete click leaves curCata null and shows no dialog.
	 */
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

		@Override
		public void onItemClick(Cata cata, int pos) {
			Intent it = new Intent();
			// The next screen takes this mode plus one as its own mode, which picks its heading
			// and is passed to its loadCatas.
			it.putExtra(Cata2Activity.IKEY_MODE, iShowMode + 1);
			// The tapped entry's id becomes the parent id whose entries Cata2Activity loads.
			it.putExtra(Cata2Activity.IKEY_PID, cata.getId());
			// The list position picks the row's colour from CataColors, which repeats past its end
			// as the list rows do.
			it.putExtra(Cata2Activity.IKEY_COLOR, ViewHelper.CataColors[pos % ViewHelper.CataColors.length]);
			AppHelper.goActivity(Cata1Activity.this, Cata2Activity.class, it);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init must run first: it sets iShowMode and creates the list view and adapter that
		// initData uses.
		init();
		initData();
	}

	private void init() {
		setContentView(R.layout.cata);
		iShowMode = getIntent().getIntExtra(IKEY_MODE, Cata.TYPE_OUTPUT_1);

		lvw_cata = (ListView) findViewById(R.id.lvw_cata);
		adp_cata = new CataAdapter(this, ocl_item, iShowMode);

		ivw_edit = (ImageView) findViewById(R.id.img_btn_cata_edit);
		ivw_add = (ImageView) findViewById(R.id.img_btn_cata_add);

		((TextView) findViewById(R.id.tvw_cata_ctitle))
				.setText(iShowMode == Cata.TYPE_OUTPUT_1 ? R.string.title_cata11
						: R.string.title_cata12);

	}

	private void initData() {
		lvw_cata.setAdapter(adp_cata);
		// Parent id 0 selects the top-level list; doAdd stores new entries with the same 0 so they
		// appear here.
		adp_cata.loadCatas(0, iShowMode);
		adp_cata.notifyDataSetChanged();
	}

	public void goBack(View v) {
		// Leaving edit mode reloads the read-only adapter from storage so additions, renames and
		// removals made while editing show up; outside edit mode the back action closes the
		// screen.
		if (isEditing) {
			isEditing = false;
			ViewHelper.setVisable(ivw_edit, ivw_add);
			adp_cata.loadCatas(0, iShowMode);
			lvw_cata.setAdapter(adp_cata);
		} else
			finish();
	}

	public void goEdit(View v) {
		isEditing = true;
		// goBack passes the same two buttons in the reverse order, swapping them back.
		ViewHelper.setVisable(ivw_add, ivw_edit);
		// The edit adapter is created once and kept, but it is reloaded from storage every time
		// edit mode opens.
		if (adp_edit_cata == null) {
			adp_edit_cata = new CataEditAdapter(this, ocl_item, iShowMode);
		}
		adp_edit_cata.loadCatas(0, iShowMode);
		lvw_cata.setAdapter(adp_edit_cata);
	}

	public void goAdd(View v) {
		showDialog(DLG_ADD);
	}

	public void doEdit(String title) {
		// The new title is set on curCata itself and saved; the adapter is only asked to redraw,
		// and no item is replaced.
		if (curCata != null) {
			curCata.setTitle(title);
			CataHelper.update(curCata);
			adp_edit_cata.notifyDataSetChanged();
			T.show(R.string.o_s);
		}
	}

	public void doAdd(String title) {
		// The id starts as 0 and is overwritten by the value CataHelper.insert returns; the third
		// argument 0 matches the top-level parent id used by loadCatas.
		Cata cata = new Cata(0, iShowMode, 0, title, "");
		int cid = CataHelper.insert(cata);
		cata.setId(cid);
		// Needs adp_edit_cata already created by goEdit; the new entry goes in at position 0, the
		// top of the edit list.
		adp_edit_cata.addItem(cata, 0);
		adp_edit_cata.notifyDataSetChanged();
		T.show(R.string.o_s);
	}

	public void doRemove() {
		if (curCata != null) {
			// Storage is updated first, then the same object is dropped from the edit adapter.
			CataHelper.remove(curCata.getId());
			adp_edit_cata.removeItem(curCata);
			adp_edit_cata.notifyDataSetChanged();
			T.show(R.string.o_s);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// For an unknown id, v stays null and is still handed to DlgHelper.createEditDialog.
		View v = null;
		LayoutInflater myInflater = LayoutInflater.from(this);
		switch (id) {
		case DLG_ADD:
			// Add and edit share one layout and differ only in the title text and in which do
			// method confirm calls.
			v = myInflater.inflate(R.layout.dlg_cata_edit, null);
			((TextView) v.findViewById(R.id.dlg_title))
					.setText(R.string.cata_add);
			// Add and edit both assign edt_cata; each confirm reads its own dialog's field, since
			// the host (Robolectric) runs onPrepareDialog only when it first creates a dialog.
			edt_cata = (EditText) v.findViewById(R.id.dlg_edit_cata);
			final EditText edt_add = edt_cata;
			((Button) v.findViewById(R.id.dlg_btn_confirm))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String title = edt_add.getText().toString();
							// Empty input keeps the dialog open and shows the input_null message;
							// text of only spaces counts as non-empty.
							if (TextUtils.isEmpty(title)) {
								T.show(R.string.input_null);
							} else {
								doAdd(title);
								// Dismissing keeps the dialog for reuse, so onPrepareDialog clears
								// its field before the next show.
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
			// Kept in a field because onPrepareDialog writes the entry's title into it on each
			// show; creation always runs before the first prepare for this id.
			tvw_dlg_remove_title = (TextView) v
					.findViewById(R.id.dlg_remove_title);
			((Button) v.findViewById(R.id.doConcern))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Delete has no input to check: confirm always removes curCata and
							// closes.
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
		// Runs before every show, including reuse of a cached dialog. Add clears the field, and
		// edit and delete fill in from curCata, which must be non-null for those two.
		// Add and edit each have their own field; edt_cata follows the dialog being shown.
		if (id != DLG_DELETE) {
			edt_cata = (EditText) dialog.findViewById(R.id.dlg_edit_cata);
		}
		switch (id) {
		case DLG_ADD:
			edt_cata.setText("");
			break;
		case DLG_EDIT:
			edt_cata.setText(curCata.getTitle());
			break;
		case DLG_DELETE:
			// The delete_confirm_cata1 text is formatted with curCata's title on every show, so it
			// names the entry picked last.
			tvw_dlg_remove_title.setText(String.format(
					A.getRS(R.string.delete_confirm_cata1), curCata.getTitle()));
			break;
		default:
			break;
		}
	}

}
