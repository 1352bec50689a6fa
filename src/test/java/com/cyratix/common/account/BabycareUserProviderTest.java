/*
 * Exercises the user provider only through the application's ContentResolver under Robolectric.
 * The checks cover insert, queries ordered by _id, updates and deletes both by item uri and by
 * selection, the two MIME types, and refusal of unknown uris. The main test is one ordered
 * sequence whose expected names depend on the earlier steps.
 */
package com.cyratix.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cyratix.common.account.BabycareUserProvider.Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user info provider, reached through the ContentResolver as other apps reach it. */
@RunWith(RobolectricTestRunner.class)
public class BabycareUserProviderTest {
	/**
	 * This is the collection uri. The provider answers item uris formed by appending a row id to
	 * it.
	 */
	static final Uri USERS = Uri.parse("content://com.cyraTix.user/user");
	final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	Uri insert(String uid, String name) {
		ContentValues values = new ContentValues();
		values.put(Impl.COLUMN_UID, uid);
		values.put(Impl.COLUMN_NAME, name);
		values.put(Impl.COLUMN_GENDER, 1);
		return resolver.insert(USERS, values);
	}

	/**
	 * Joins the name of every matching row with ';' in _id order, that is, insert order. No rows
	 * gives "".
	 */
	String names(Uri uri) {
		Cursor c = resolver.query(uri, new String[] { Impl.COLUMN_NAME }, null, null, Impl._ID);
		StringBuilder names = new StringBuilder();
		while (c.moveToNext())
			names.append(c.getString(0)).append(';');
		c.close();
		return names.toString();
	}

	@Test
	public void insertQueryUpdateDeleteAndTypes() {
		Uri ann = insert("u1", "ann");
		Uri bob = insert("u2", "bob");
		// The returned item uri is exactly USERS plus the new row's id.
		assertEquals(Uri.withAppendedPath(USERS, ann.getLastPathSegment()), ann);
		assertEquals("ann;bob;", names(USERS));
		assertEquals("bob;", names(bob));

		ContentValues renamed = new ContentValues();
		renamed.put(Impl.COLUMN_NAME, "bea");
		// With no selection, the item uri alone picks the single row.
		assertEquals(1, resolver.update(bob, renamed, null, null));
		// by id the caller's where is joined with AND: bob's id with ann's uid matches nothing
		assertEquals(0, resolver.update(bob, renamed, Impl.COLUMN_UID + "=?", new String[] { "u1" }));
		assertEquals("ann;bea;", names(USERS));
		renamed.put(Impl.COLUMN_NAME, "cy");
		// On the collection uri, the selection alone picks the rows, here only uid u1.
		assertEquals(1, resolver.update(USERS, renamed, Impl.COLUMN_UID + "=?", new String[] { "u1" }));
		assertEquals("cy;bea;", names(USERS));

		assertEquals(1, resolver.delete(ann, null, null));
		assertEquals("bea;", names(USERS));
		assertEquals(1, resolver.delete(USERS, Impl.COLUMN_UID + "=?", new String[] { "u2" }));
		assertEquals("", names(USERS));

		assertEquals("vnd.android.cursor.dir/userinfo", resolver.getType(USERS));
		assertEquals("vnd.android.cursor.item/userinfo", resolver.getType(bob));
	}

	@Test
	public void unknownUriIsRefused() {
		// This path differs from "user" by its last letter, so it must match nothing.
		Uri other = Uri.parse("content://com.cyraTix.user/users");
		ContentValues values = new ContentValues();
		values.put(Impl.COLUMN_NAME, "x");
		Runnable[] calls = {
				() -> resolver.query(other, null, null, null, null),
				() -> resolver.getType(other),
				() -> resolver.insert(other, values),
				() -> resolver.insert(Uri.withAppendedPath(USERS, "1"), values),
				() -> resolver.update(other, values, null, null),
				() -> resolver.delete(other, null, null) };
		// Each call must throw one of the two caught types. fail throws AssertionError, which is
		// not caught, so a call that returns fails the test with its index.
		for (int i = 0; i < calls.length; i++) {
			try {
				calls[i].run();
				fail("call " + i + " accepted " + other);
			} catch (IllegalArgumentException | UnsupportedOperationException expected) {
			}
		}
	}
}
