/*
 * Covers the selected-conversations screen: opening it from the backup popup's radio button,
 * checking rows by tap or select-all, and a save that writes only the messages of checked
 * conversations. The list screen is built by hand from the intent the main screen recorded, and
 * after pressing back the test goes on in the main screen's popup. The checked state is read from
 * the row views after the list repopulates, and once from SMSActivity's static
 * arrayList_SMSRowItem.
 */
package com.cyromex.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyromex.phonebackup.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;

public class SMSListActivityTest extends SMSTestBase
{
	/** Backup, then "selected conversations": the list screen that the popup starts. */
	private SMSListActivity openList()
	{
		tap(main.findViewById(R.id.btn_backup));
		tap(popup(R.id.radio_selConversation));
		// Robolectric only records a started activity, so the test builds the list screen itself
		// from that intent.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SMSListActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(SMSListActivity.class, started).setup().get();
	}

	private static boolean rowChecked(ListView list, int row)
	{
		// Reads a child view of the list, so it holds only after the list has laid out its rows
		// again.
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.check_Row)).isChecked();
	}

	@Test
	public void backsUpOnlyTheCheckedConversations() throws Exception
	{
		contact("5551", "Alice");
		message("5551", "one");
		message("5552", "two");
		// A second message from 5551 adds no row: four messages from three addresses give three
		// rows.
		message("5551", "three");
		message("5553", "four");
		SMSListActivity list = openList();
		ListView listView = (ListView) list.findViewById(R.id.listView1);
		assertEquals(3, listView.getChildCount());
		assertEquals("Alice", ((TextView) listView.getChildAt(0).findViewById(R.id.contactName)).getText().toString());
		shadowOf(listView).performItemClick(0);
		// Rows 0 and 2 are 5551 and 5553, so the file must hold every message of those addresses,
		// one, three and four, giving a count of 3.
		shadowOf(listView).performItemClick(2);
		list.onBackPressed();
		tap(popup(R.id.btn_Save));

		// The name is read back from the popup field, which the list screen left in place.
		Element smses = read(new File(SMSActivity.filePath, ((TextView) popup(R.id.edit_fileName)).getText() + ".xml"));
		assertEquals("3", smses.getAttribute("count"));
		String bodies = "";
		for (int i = 0; i < smses.getElementsByTagName("sms").getLength(); i++)
		{
			bodies += ((Element) smses.getElementsByTagName("sms").item(i)).getAttribute("body") + " ";
		}
		assertEquals("one three four ", bodies);
	}

	@Test
	public void selectAllAndRowTapsSetTheChecks()
	{
		message("5551", "one");
		message("5552", "two");
		SMSListActivity list = openList();
		ListView listView = (ListView) list.findViewById(R.id.listView1);
		tap(list.findViewById(R.id.check_AllSelect));
		// Makes the list rebuild its rows through the adaptor, so the new checks are visible in
		// the views.
		shadowOf(listView).populateItems();
		assertTrue(rowChecked(listView, 0) && rowChecked(listView, 1));

		// Tapping a checked row unchecks it while the other row stays checked.
		shadowOf(listView).performItemClick(1);
		shadowOf(listView).populateItems();
		assertTrue(rowChecked(listView, 0));
		assertFalse(rowChecked(listView, 1));

		list.onBackPressed();
		tap(popup(R.id.radio_allConversation));
		// Choosing all conversations checks the row that had just been unchecked.
		assertTrue(SMSActivity.arrayList_SMSRowItem.get(1).isChecked());
	}

	@Test
	public void noCheckedConversationWritesNoFile()
	{
		message("5551", "one");
		openList().onBackPressed();
		tap(popup(R.id.btn_Save));
		assertEquals("No Sms Selected in your Conversation", toast());
		// The backup folder must exist yet stay empty.
		assertEquals(0, SMSActivity.filePath.listFiles().length);
	}

	@Test
	public void noMessagesShowsDialogAndOkGoesBack()
	{
		SMSListActivity list = openList();
		// With an empty store the screen opens a dialog; its negative button finishes the list
		// screen.
		assertEquals("No Message Found!", shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(list.isFinishing());
	}
}
