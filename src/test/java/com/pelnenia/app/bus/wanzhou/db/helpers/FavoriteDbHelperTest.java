/*
 * Exercises FavoriteDbHelper against Robolectric's SQLite. It inserts two favourites, reads them
 * back by column position, looks one up by GPRS id, direction and station, then deletes by the id
 * read back. Columns 1 to 6 are expected to hold the insert arguments in order, with column 0 as
 * the generated row id.
 */
package com.pelnenia.app.bus.wanzhou.db.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDbHelperTest {

	@Test
	public void insertSelectAndDelete() {
		FavoriteDbHelper helper = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
		helper.insert(101, "1路", 0, "万州港", "天城", "三马路");
		helper.insert(102, "2路", 1, "太白岩", "百安坝", "高笋塘");

		Cursor all = helper.select();
		assertEquals(2, all.getCount());
		all.moveToFirst();
		assertEquals(101, all.getInt(1));
		assertEquals("1路", all.getString(2));
		assertEquals(0, all.getInt(3));
		assertEquals("万州港", all.getString(4));
		assertEquals("天城", all.getString(5));
		assertEquals("三马路", all.getString(6));
		int id = all.getInt(0);
		all.close();

		Cursor one = helper.select(101, 0, "三马路");
		assertTrue(one.moveToNext());
		assertEquals(id, one.getInt(0));
		one.close();
		// The same line and station in direction 1 finds nothing, so direction is part of the
		// match.
		Cursor otherDirection = helper.select(101, 1, "三马路");
		assertFalse(otherDirection.moveToNext());
		otherDirection.close();

		helper.delete(id);
		Cursor left = helper.select();
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("高笋塘", left.getString(6));
		left.close();
	}
}
