/*
 * Checks the word database that DatabaseHelper opens. Word ids in column 0 count up from 1 with no
 * gaps, to 12. Each word has three size-prefixed drawables, and its column-2 key matches exactly
 * one Categories row. A substring search for ap returns only apple, then grape.
 */
package com.zallara.epd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordDataTest {
	@Test
	public void wordsRunFromOneWithoutGapsEachWithItsPicturesAndACategory() {
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM Words", new String[] {});
		int count = 0;
		while (c.moveToNext()) {
			count++;
			assertEquals(count, c.getInt(0));
			for (String size : new String[] { "p64a", "p128a", "p512a" }) {
				// For word 3, this looks up p64a3, p128a3 and p512a3. getIdentifier returns 0 when
				// no such drawable exists.
				assertNotEquals(size + count, 0, app.getResources().getIdentifier(size + count, "drawable", app.getPackageName()));
			}
			Cursor category = db.rawQuery("SELECT categoryName FROM Categories WHERE cID=?", new String[] { c.getString(2) });
			assertEquals(c.getString(1), 1, category.getCount());
			category.close();
		}
		c.close();
		assertEquals(12, count);
		// SQL concatenation turns the argument into %ap%, so the argument itself needs no
		// wildcards.
		c = db.rawQuery("SELECT wordString FROM Words WHERE wordString LIKE '%' || ? || '%' ORDER BY wordString COLLATE NOCASE", new String[] { "ap" });
		c.moveToFirst();
		assertEquals("apple", c.getString(0));
		c.moveToNext();
		assertEquals("grape", c.getString(0));
		assertEquals(2, c.getCount());
		c.close();
	}
}
