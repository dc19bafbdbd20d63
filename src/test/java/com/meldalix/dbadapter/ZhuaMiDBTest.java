package com.meldalix.dbadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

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
		assertEquals(expense.length, count("select count(*) from tb_catalogs where ctype=0 and pid=0"));
		assertEquals(income.length, count("select count(*) from tb_catalogs where ctype=2 and pid=0"));
		// Each expense category after the first carries its own child list, under its own id.
		int foods = count("select _id from tb_catalogs where ctype=0 and title=?", expense[9]);
		assertEquals(A.getRSA(R.array.cata_foods).length,
				count("select count(*) from tb_catalogs where ctype=1 and pid=?", String.valueOf(foods)));
		assertEquals(0, count("select count(*) from tb_catalogs where pid=1"));
		int salary = count("select _id from tb_catalogs where ctype=2 and title=?", income[4]);
		assertEquals(A.getRSA(R.array.normal_income).length,
				count("select count(*) from tb_catalogs where ctype=3 and pid=?", String.valueOf(salary)));
		for (String table : new String[] { "tb_tally", "tb_info", "tb_columns", "tb_flag" }) {
			assertTrue(table, count("select count(*) from sqlite_master where name=?", table) == 1);
		}
	}
}
