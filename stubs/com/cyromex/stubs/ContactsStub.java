/*
 * Stand-in for the phone's contacts phone lookup (authority "com.android.contacts"), which
 * Robolectric lacks. Insert stores a contact (PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME); a query
 * of PhoneLookup.CONTENT_FILTER_URI + number answers that contact's display_name, or no row.
 * Registered by the start and the tests only.
 */
package com.cyromex.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import java.util.HashMap;
import java.util.Map;

public class ContactsStub extends ContentProvider
{
	private final Map<String, String>	names	= new HashMap<String, String>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Only display_name is ever returned, whatever projection is asked for; the number must
		// also match the stored string exactly.
		MatrixCursor cursor = new MatrixCursor(new String[] { PhoneLookup.DISPLAY_NAME });
		String name = names.get(uri.getLastPathSegment());
		if (name != null)
		{
			cursor.addRow(new Object[] { name });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		names.put(values.getAsString(PhoneLookup.NUMBER), values.getAsString(PhoneLookup.DISPLAY_NAME));
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
