/*
 * Stand-in for the phone's SMS store (content://sms/, authority "sms"), which Robolectric lacks.
 * A ContentProvider over one in-memory SQLite table; registered by the start and the tests only.
 */
package com.cyromex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsStoreStub extends ContentProvider
{
	private SQLiteOpenHelper	helper;

	@Override
	public boolean onCreate()
	{
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
						+ " body TEXT, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, date_sent INTEGER DEFAULT 0,"
						+ " status INTEGER DEFAULT 0, person INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return helper.getReadableDatabase().query("sms", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("sms", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().delete("sms", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Changes nothing, unlike the phone's SMS store, which updates matching rows.
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
