/*
 * Drives the main screen's four actions through the shared base class: backing up every message to
 * an XML file, sharing that file, deleting all messages and deleting all backups. Each test fills
 * the SMS store and contacts through message and contact, taps buttons on the screen, its popup
 * and its dialogs, and then checks the written file with a DOM parser along with the latest toast
 * and dialog. One test swaps in a contacts provider that starts a second save in the middle of the
 * first.
 */
package com.cyromex.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.cyromex.phonebackup.R;
import com.cyromex.stubs.ContactsStub;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SMSActivityTest extends SMSTestBase
{
	@Test
	public void opensWithFourButtonsAndCircleAboveView1()
	{
		for (int id : new int[] { R.id.btn_backup, R.id.btn_Restore, R.id.btn_delSms, R.id.btn_delBackup })
		{
			assertTrue(main.findViewById(id).hasOnClickListeners());
		}
		View circle = main.findViewById(R.id.imageview_Circle);
		assertTrue(circle.getHeight() > 0);
		// The circle must sit centred in the space above view1, to within one pixel: with view1's
		// top at 400 and a circle 100 high, y must be 150.
		assertEquals((main.findViewById(R.id.view1).getTop() - circle.getHeight()) / 2f, circle.getY(), 1);
		// Centred across the width kept in SMSActivity's static mScreenWidth: a 1080 wide screen
		// and a 200 wide circle give x 440.
		assertEquals((SMSActivity.mScreenWidth - circle.getWidth()) / 2f, circle.getX(), 1);
	}

	@Test
	public void backsUpAllMessagesWithContactNames() throws Exception
	{
		contact("5551", "Alice");
		message("5551", "hello");
		message("5552", "hi");
		// A message with no address still counts, so three messages are expected, not two.
		message(null, "draft");
		tap(main.findViewById(R.id.btn_backup));
		String name = ((EditText) popup(R.id.edit_fileName)).getText().toString();
		// Only the shape of the suggested name is checked: sms_ followed by exactly 14 digits.
		assertTrue(name, name.matches("sms_\\d{14}"));
		tap(popup(R.id.btn_Save));

		File file = new File(Environment.getExternalStorageDirectory(), "Backup/sms/" + name + ".xml");
		Element smses = read(file);
		assertEquals("3", smses.getAttribute("count"));
		NodeList sms = smses.getElementsByTagName("sms");
		assertEquals(3, sms.getLength());
		// Every column in smsColumns must appear as an attribute, including ones this test never
		// set, which come from the store's defaults.
		for (String attribute : SMSActivity.smsColumns)
		{
			assertTrue(attribute, ((Element) sms.item(0)).hasAttribute(attribute));
		}
		assertEquals("hello", ((Element) sms.item(0)).getAttribute("body"));
		assertEquals("Alice", ((Element) sms.item(0)).getAttribute("person"));
		// 5552 has no contact, so its person attribute falls back to "Unknown".
		assertEquals("Unknown", ((Element) sms.item(1)).getAttribute("person"));
		assertTrue(toast().startsWith("Backup created Sucessfully"));
		// After the save, a dialog offers sharing on its positive button.
		assertEquals("Share Data", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void backupWithNoMessagesWritesNoFile()
	{
		File file = backup("empty");
		assertEquals("No Sms Found in your Conversation", toast());
		assertFalse(file.exists());
	}

	@Test
	public void backupToAFileThatCannotBeOpenedSaysSo()
	{
		message("5551", "hello");
		// The folder "no" does not exist under the backup folder, so the file cannot be opened;
		// the test expects a toast and no file.
		File file = backup("no/such");
		assertEquals("Backup File not Created", toast());
		assertFalse(file.exists());
	}

	/** Saves a second backup from the first contact lookup of a running one. */
	public static class SaveAgainContacts extends ContactsStub
	{
		/**
		 * Static because Robolectric creates the provider instance itself, so the test can reach
		 * the instance only through a class field.
		 */
		static Runnable	saveAgain;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			Runnable save = saveAgain;
			// Cleared before running, so the lookups of the nested backup don't start yet another
			// save and recurse without end.
			saveAgain = null;
			if (save != null)
			{
				save.run();
			}
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void savingAgainWhileABackupRunsKeepsBothFiles() throws Exception
	{
		message("5551", "hello");
		message("5552", "hi");
		// Replaces the base class's ContactsStub for the same authority.
		Robolectric.setupContentProvider(SaveAgainContacts.class, ContactsContract.AUTHORITY);
		tap(main.findViewById(R.id.btn_backup));
		((EditText) popup(R.id.edit_fileName)).setText("first");
		// The second save runs inside the first save's first contact lookup, while the first is
		// still writing.
		SaveAgainContacts.saveAgain = () -> backup("second");
		tap(popup(R.id.btn_Save));
		for (String name : new String[] { "first.xml", "second.xml" })
		{
			// Both files must hold both messages, so neither save lost or took the other's data.
			assertEquals(2, read(new File(SMSActivity.filePath, name)).getElementsByTagName("sms").getLength());
		}
	}

	@Test
	public void sharesTheBackupFile()
	{
		message("5551", "hello");
		File file = backup("shared");
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The share intent must carry the file URI of the backup just written.
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deletesAllMessagesOnYesOnly()
	{
		message("5551", "hello");
		message("5552", "hi");
		tap(main.findViewById(R.id.btn_delSms));
		// No closes the dialog and leaves both messages in place.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertEquals(2, messages().getCount());

		tap(main.findViewById(R.id.btn_delSms));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, messages().getCount());
		assertEquals("Delete Message Sucessfully", toast());

		// With the store now empty, Yes gives a different toast.
		tap(main.findViewById(R.id.btn_delSms));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("No Message Found!", toast());
	}

	@Test
	public void deletesAllBackups()
	{
		message("5551", "hello");
		backup("one");
		backup("two");
		tap(main.findViewById(R.id.btn_delBackup));
		answer(DialogInterface.BUTTON_POSITIVE);
		// listFiles would answer null if the folder were missing; here the two backups made it
		// exist.
		assertEquals(0, SMSActivity.filePath.listFiles().length);
		assertEquals("Delete Backupfile Sucessfully", toast());

		tap(main.findViewById(R.id.btn_delBackup));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("No Backup File Found!", toast());
	}
}
