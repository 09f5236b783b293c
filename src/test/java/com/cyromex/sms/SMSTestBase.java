/*
 * Prepares each test and offers the steps the tests are built from: inserting messages and
 * contacts, tapping a view and then running the main looper, finding views in the latest popup,
 * answering the latest dialog, reading the latest toast and parsing a backup file. AsyncTasks run
 * inline, so all work a tap starts, background part included, is finished when tap returns. The
 * SMS store and contacts are new, empty providers in every test.
 */
package com.cyromex.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.cyromex.phonebackup.R;
import com.cyromex.stubs.ContactsStub;
import com.cyromex.stubs.SmsStoreStub;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** Starts SMSActivity as the launcher does, over the stand-ins of stubs/, and taps through it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SMSTestBase
{
	ContentResolver	resolver;
	SMSActivity		main;

	@Before
	public void startApp()
	{
		// AsyncTask background work runs at once on the calling thread; its results are posted to
		// the main looper, which tap then runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(SmsStoreStub.class, "sms");
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		main = Robolectric.buildActivity(SMSActivity.class).setup().windowFocusChanged(true).get();
	}

	@After
	public void resetTasks()
	{
		// Undoes the executor override so it doesn't carry into the next test.
		ShadowPausedAsyncTask.reset();
	}

	void message(String address, String body)
	{
		ContentValues values = new ContentValues();
		values.put("address", address);
		// Every message gets the same date, which the restore test checks comes back unchanged.
		values.put("date", 1700000000000L);
		values.put("body", body);
		// A null address is stored as NULL, which the tests use for a message with no address.
		resolver.insert(SMSActivity.messageUri, values);
	}

	void contact(String number, String name)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.PhoneLookup.NUMBER, number);
		values.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, values);
	}

	Cursor messages()
	{
		// Sorted by _id, so rows come back in insertion order.
		return resolver.query(SMSActivity.messageUri, SMSActivity.smsColumns, null, null, "_id");
	}

	static void tap(View view)
	{
		view.performClick();
		// Runs everything posted to the main thread, such as dialogs being shown and task results,
		// before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View popup(int id)
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Backup, then Save under the given name; answers the file that is to be written. */
	File backup(String name)
	{
		tap(main.findViewById(R.id.btn_backup));
		((EditText) popup(R.id.edit_fileName)).setText(name);
		tap(popup(R.id.btn_Save));
		// Only builds the path; the file may not exist, which the failure tests rely on.
		return new File(SMSActivity.filePath, name + ".xml");
	}

	static AlertDialog dialog()
	{
		// Throws a ClassCastException if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void answer(int button)
	{
		tap(dialog().getButton(button));
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	static Element read(File file) throws Exception
	{
		// Throws if the file is missing or is not well-formed XML.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}
}
