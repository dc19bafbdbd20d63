/*
 * Checks the app's database helper through DbAdapter queries. A fresh database gets its tables and
 * is seeded with top-level expense and income categories and their child lists, taken from string
 * arrays. A database left at version 11 is upgraded so that each entry's category ids move into
 * the new numbering. freshDatabase clears the cached instance before each test, so the first query
 * opens the database anew.
 */
package com.meldalix.dbadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldalix.A;
import com.meldalix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZhuaMiDBTest {

	@Before
	public void freshDatabase() {
		// The open database is a static singleton: each test's new app gets its own.
		ReflectionHelpers.setStaticField(ZhuaMiDB.class, "instance", null);
	}

	/**
	 * Returns the first column of the first row as an int. Every query here yields exactly one
	 * row, either a count or an id.
	 */
	private int count(String sql, String... args) {
		Cursor c = DbAdapter.execQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void opensWithSchemaAndSeededCategories() {
		String[] expense = A.getRSA(R.array.catas);
		String[] income = A.getRSA(R.array.income_catas);
		// Top-level rows have pid 0: ctype 0 for expenses and 2 for incomes. Their children use
		// ctype 1 and 3 and carry the parent's _id as pid.
		assertEquals(expense.length, count("select count(*) from tb_catalogs where ctype=0 and pid=0"));
		assertEquals(income.length, count("select count(*) from tb_catalogs where ctype=2 and pid=0"));
		// Each expense category after the first carries its own child list, under its own id.
		int foods = count("select _id from tb_catalogs where ctype=0 and title=?", expense[9]);
		assertEquals(A.getRSA(R.array.cata_foods).length,
				count("select count(*) from tb_catalogs where ctype=1 and pid=?", String.valueOf(foods)));
		// No row points to parent id 1.
		assertEquals(0, count("select count(*) from tb_catalogs where pid=1"));
		int salary = count("select _id from tb_catalogs where ctype=2 and title=?", income[4]);
		assertEquals(A.getRSA(R.array.normal_income).length,
				count("select count(*) from tb_catalogs where ctype=3 and pid=?", String.valueOf(salary)));
		for (String table : new String[] { "tb_tally", "tb_info", "tb_columns", "tb_flag" }) {
			assertTrue(table, count("select count(*) from sqlite_master where name=?", table) == 1);
		}
	}

	@Test
	public void upgradeFromVersion11MovesEachEntrysCategoryIds() {
		// Writes the old layout and sets version 11 by hand before DbAdapter opens the file, so
		// that opening runs the upgrade.
		SQLiteDatabase old = A.getContext().openOrCreateDatabase(ZhuaMiDB.DB_NAME, 0, null);
		old.execSQL("create table tb_tally(_id integer primary key autoincrement, cata_id integer, catasecond_id integer, tcount double)");
		for (String t : new String[] { "tb_catalog", "tb_catalog_income" }) {
			old.execSQL("create table " + t + "(_id integer primary key, title text, note text)");
			old.execSQL("create table " + t + "_second(_id integer primary key, cata_id integer, cata_second_title text)");
		}
		old.execSQL("insert into tb_tally(cata_id, catasecond_id, tcount) values (3, 0, -50), (4, 2, -100), (5, 7, 30)");
		old.setVersion(11);
		old.close();
		Cursor c = DbAdapter.execQuery("select cata_id, catasecond_id from tb_tally order by _id");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getInt(0)).append(" ").append(c.getInt(1)).append(";");
		}
		c.close();
		// The two negative-tcount rows had their first id raised by 200 and a non-zero second id
		// by 300. The positive row kept its first id and had its second raised by 100, and a
		// second id of 0 stayed 0.
		assertEquals("203 0;204 302;5 107;", sb.toString());
	}
}
