/*
 * Covers the restore screen: it lists the backup files with byte size and message count, lets one
 * file be chosen with a radio button, and writes that file's messages back into the SMS store.
 * Backups are made through the main screen and the store is emptied with its delete action before
 * each restore, so afterwards the store holds only what the chosen file put back. A hand-written
 * file checks that the reader also takes end tags and a missing count.
 */
package com.cyromex.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyromex.phonebackup.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SMSRestoreActivityTest extends SMSTestBase
{
	private SMSRestoreActivity openRestore()
	{
		tap(main.findViewById(R.id.btn_Restore));
		// As with the list screen, the restore screen is built from the intent the main screen
		// recorded.
		return Robolectric.buildActivity(SMSRestoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(ListView list, int row, int id)
	{
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void restoresTheChosenBackup()
	{
		contact("5551", "Alice");
		message("5551", "one");
		File first = backup("first");
		tap(main.findViewById(R.id.btn_delSms));
		// Emptying the store between saves makes first.xml hold only "one" and second.xml only
		// "two".
		answer(DialogInterface.BUTTON_POSITIVE);
		message("5552", "two");
		backup("second");
		tap(main.findViewById(R.id.btn_delSms));
		answer(DialogInterface.BUTTON_POSITIVE);

		SMSRestoreActivity restore = openRestore();
		ListView list = (ListView) restore.findViewById(R.id.restorelistView);
		assertEquals(2, list.getChildCount());
		// The order of the files is not fixed, so the row of first.xml is found by its name.
		int row = text(list, 0, R.id.fileName).equals("first.xml") ? 0 : 1;
		assertEquals(first.length() + " B", text(list, row, R.id.fileSize));
		assertEquals("1 Message", text(list, row, R.id.fileSMSCount));
		// Tapping the other row and then this one shows that only one radio stays chosen.
		shadowOf(list).performItemClick(1 - row);
		shadowOf(list).performItemClick(row);
		shadowOf(list).populateItems();
		assertTrue(((RadioButton) list.getChildAt(row).findViewById(R.id.file_Radio)).isChecked());
		assertFalse(((RadioButton) list.getChildAt(1 - row).findViewById(R.id.file_Radio)).isChecked());
		tap(restore.findViewById(R.id.restore_btn_Ok));

		Cursor restored = messages();
		assertEquals(1, restored.getCount());
		restored.moveToFirst();
		// Column positions follow smsColumns as queried by messages(): address, date, body and
		// person come back from the file, person as the contact name text.
		assertEquals("5551", restored.getString(1));
		assertEquals("1700000000000", restored.getString(2));
		assertEquals("one", restored.getString(4));
		assertEquals("Alice", restored.getString(9));
		tap(restore.findViewById(R.id.restore_btn_Cancel));
		assertTrue(restore.isFinishing());
	}

	@Test
	public void restoresABackupWithEndTagsAndNoCount() throws Exception
	{
		// No backup has been made through the app, so the folder is created here before the file
		// is written.
		SMSActivity.filePath.mkdirs();
		// The sms element has a separate end tag and smses has no count attribute; both must still
		// restore.
		Files.write(new File(SMSActivity.filePath, "edited.xml").toPath(),
				"<smses>\n<sms address=\"5553\" body=\"kept\">\n</sms>\n</smses>".getBytes());
		tap(openRestore().findViewById(R.id.restore_btn_Ok));
		Cursor restored = messages();
		restored.moveToFirst();
		assertEquals("5553", restored.getString(1));
		assertEquals("kept", restored.getString(4));
	}

	@Test
	public void noBackupShowsDialogAndOkGoesBack()
	{
		SMSRestoreActivity restore = openRestore();
		// With no backup files a dialog opens; its negative button finishes the restore screen.
		assertEquals("No Backup file is Store in your Database", shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(restore.isFinishing());
	}
}
