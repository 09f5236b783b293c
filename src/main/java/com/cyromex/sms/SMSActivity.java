/*
 * Main SMS screen with buttons for backup, restore, deleting all messages and deleting all backup
 * files. Backup first opens a popup that reads the SMS provider into one row item per address,
 * then BackupTask writes the chosen messages as XML under <external storage>/Backup/sms.
 * BackupTask writes the XML root and its count attribute on the UI thread, writes one element per
 * message in the background, and then releases the cursor. Save must come after the popup is
 * shown, because BackupTask relies on contentResolver, the file-name field and the radio buttons
 * that showPopupWindow and getAllMessages set up. Every progress bar here is a ProgressBarCus,
 * which runs on its own timer.
 */
package com.cyromex.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cyromex.main.ProgressBarCus;
import com.cyromex.phonebackup.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

@SuppressLint("NewApi")
public class SMSActivity extends Activity implements View.OnClickListener
{
	/**
	 * External storage root + BACKUP_FOLDER + BACKUP_SMS gives the backup folder,
	 * <root>/Backup/sms.
	 */
	public static final String		BACKUP_FOLDER			= "/Backup/";
	private ImageView				btn_Backup, btn_Restore, btn_Setting, btn_DeleteSMS, btn_DelBackup;
	private PopupWindow				mPopupWindow;
	private ContentResolver			contentResolver;
	/**
	 * Filled by getAllMessages with one item per distinct address. BackupTask reads each item's
	 * checked flag to decide which conversations to write.
	 */
	static ArrayList<SMSRowItem>	arrayList_SMSRowItem;
	public static int				mScreenWidth, mScreenHeight;
	private final String			FILE_EXT				= ".xml";
	private EditText				edit_FileName;
	private Button					btn_Save, btn_Cancel;
	private View					view;
	private float					view_Y;
	private RadioButton				radio_AllConversation, radio_SelConversation;
	private ImageView				imgView_Circle;
	private String					BACKUP_SMS				= "sms";
	/**
	 * The order of these columns matters. Index 0 is read as the id, 1 as the address and 4 as the
	 * body, and writeAttributes replaces the value of the last column with a contact name.
	 */
	static String[]					smsColumns				= { "_id", // 0
																"address", // 1
																"date", // 2
																"type", // 3
																"body", // 4
																"read", // 5
																"seen", // 6
																"date_sent", // 7
																"status", // 8
																"person", // 9
																};
	static Uri						messageUri				= Uri.parse("content://sms/");
	/**
	 * Addresses already seen during getAllMessages, used to skip repeat rows.
	 */
	private ArrayList<String>		arrayList_listedAddress	= new ArrayList<String>();
	/**
	 * Holds the timestamp text while the popup is open. BackupTask.onPreExecute then overwrites it
	 * with the field's text plus ".xml".
	 */
	private String					mSaveFileName;
	private BackupTask				asynchTask_Backup;
	static File						filePath;

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Centres the circle in the space above view1 and across the screen. For example, with a
		// view top of 400 and a circle height of 100, y is 150. With a screen width of 1080 and a
		// circle width of 200, x is 440.
		view_Y = view.getTop();
		float yCircle = (view_Y - imgView_Circle.getHeight()) / 2;
		imgView_Circle.setY(yCircle);
		float xCircle = ((mScreenWidth) - imgView_Circle.getWidth()) / 2;
		imgView_Circle.setX(xCircle);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sms_activity_main);

		btn_Backup = (ImageView) findViewById(R.id.btn_backup);
		btn_Backup.setOnClickListener(this);
		btn_Restore = (ImageView) findViewById(R.id.btn_Restore);
		btn_Restore.setOnClickListener(this);
		btn_DeleteSMS = (ImageView) findViewById(R.id.btn_delSms);
		btn_DeleteSMS.setOnClickListener(this);
		btn_DelBackup = (ImageView) findViewById(R.id.btn_delBackup);
		btn_DelBackup.setOnClickListener(this);
		arrayList_SMSRowItem = new ArrayList<SMSRowItem>();

		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		mScreenWidth = display.widthPixels;
		mScreenHeight = display.heightPixels;
		System.out.println("w " + mScreenWidth + "  h  " + mScreenHeight);
		filePath = new File(Environment.getExternalStorageDirectory().toString() + BACKUP_FOLDER + BACKUP_SMS);
		view = findViewById(R.id.view1);
		imgView_Circle = (ImageView) findViewById(R.id.imageview_Circle);
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private void showPopupWindow()
	{
		// Rebuilds the per-address list each time the popup opens, so it matches the current
		// messages.
		getAllMessages();
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.sms_popup_sms, (ViewGroup) findViewById(R.id.popWindow));
		// Popup is 80% of screen width and 60% of screen height. For example, 1080x1920 gives
		// 864x1152.
		int w = (mScreenWidth * 80) / 100;
		int h = (mScreenHeight * 60) / 100;
		mPopupWindow = new PopupWindow(layout, w, h, true);
		mPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		radio_AllConversation = (RadioButton) layout.findViewById(R.id.radio_allConversation);
		radio_AllConversation.setOnClickListener(this);
		radio_SelConversation = (RadioButton) layout.findViewById(R.id.radio_selConversation);
		radio_SelConversation.setOnClickListener(this);

		btn_Save = (Button) layout.findViewById(R.id.btn_Save);
		btn_Save.setOnClickListener(this);
		btn_Cancel = (Button) layout.findViewById(R.id.btn_Cancel);
		btn_Cancel.setOnClickListener(this);
		edit_FileName = (EditText) layout.findViewById(R.id.edit_fileName);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		mSaveFileName = sdf.format(calendar.getTime());
		// The default file name is "sms_" followed by the 14-digit yyyyMMddHHmmss timestamp.
		edit_FileName.setText(BACKUP_SMS + "_" + mSaveFileName);
	}

	private void hidePopupWindow()
	{
		if (mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
	}

	@SuppressLint("NewApi")
	private void getAllMessages()
	{
		// Both lists are cleared together, so opening the popup again does not add duplicate
		// items.
		if (!arrayList_SMSRowItem.isEmpty() || !arrayList_listedAddress.isEmpty())
		{
			arrayList_SMSRowItem.clear();
			arrayList_listedAddress.clear();
		}
		contentResolver = this.getContentResolver();
		Cursor cursor = contentResolver.query(messageUri, smsColumns, null, null, null);
		startManagingCursor(cursor);
		// one row per address
		while (cursor.moveToNext())
		{
			// Only the first row seen for each address becomes an item, and its id and body come
			// from that row. An address with 30 messages therefore gives one item.
			if (arrayList_listedAddress.contains(cursor.getString(1)))
			{
				continue;
			}
			else
			{
				arrayList_listedAddress.add(cursor.getString(1));
				SMSRowItem sms_item = new SMSRowItem(cursor.getString(0), cursor.getString(1),
						getContactNameByPhoneNumber(getApplicationContext(), cursor.getString(1)), cursor.getString(4), false);
				arrayList_SMSRowItem.add(sms_item);
			}
		}

		cursor.deactivate();
		if (cursor != null && cursor.isClosed())
		{
			cursor.close();
		}
	}

	private void deleteBackup(File file)
	{
		if (file.exists())
		{
			File[] listFile = file.listFiles();
			// Every file in the backup folder is deleted right away on this thread. The progress
			// dialog only runs for the file count, at 100 ms per file.
			if (listFile.length > 0)
			{
				ProgressBarCus progress_bar = new ProgressBarCus(this, listFile.length, "Delete Backup Files...", "Delete Backupfile Sucessfully", null);
				progress_bar.execute();
				for (int i = 0; i < listFile.length; i++)
				{
					listFile[i].delete();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No Backup File Found!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void deleteMessage()
	{
		Cursor cursor;
		contentResolver = this.getContentResolver();
		cursor = contentResolver.query(messageUri, smsColumns, null, null, null);

		if (cursor.getCount() < 1)
		{
			Toast.makeText(getApplicationContext(), "No Message Found!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ProgressBarCus progress_bar = new ProgressBarCus(this, cursor.getCount(), "Delete Messaging...", "Delete Message Sucessfully", null);
			progress_bar.execute();
			getContentResolver().delete(messageUri, null, null);
		}
		cursor.close();
	}

	/**
	 * Looks up the display name for a phone number. It returns "Unknown" when nothing matches, and
	 * null only if the query returns no cursor.
	 */
	private String getContactNameByPhoneNumber(Context context, String address)
	{
		String name = null;
		ContentResolver contentResolver = context.getContentResolver();
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
		Cursor cursor = contentResolver.query(contactUri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}

			if (name == null)
			{
				name = "Unknown";
			}
		}

		return name;
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.btn_backup:
				showPopupWindow();
				break;

			case R.id.btn_Restore:
				Intent intent_Restore = new Intent(getApplicationContext(), SMSRestoreActivity.class);
				startActivity(intent_Restore);
				break;

			case R.id.btn_delSms:
				AlertDialog.Builder alertBuilder1 = new AlertDialog.Builder(SMSActivity.this);
				alertBuilder1.setMessage("Do you want to Delete your all Message?");
				alertBuilder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						deleteMessage();
					}
				});
				alertBuilder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				AlertDialog alertDialog1 = alertBuilder1.create();
				alertDialog1.show();
				break;

			case R.id.btn_delBackup:
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SMSActivity.this);
				alertBuilder.setMessage("Do you want to Delete your all Backup file?");
				alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						deleteBackup(filePath);
					}
				});
				alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
				break;

			case R.id.radio_allConversation:
				if (radio_SelConversation.isChecked())
				{
					radio_SelConversation.setChecked(false);
					radio_AllConversation.setChecked(true);
				}

				// Called every time the all-conversations option is clicked, even if it was
				// already checked.
				SMSListActivity.resetListCheckBox(true);
				break;

			case R.id.radio_selConversation:
				// The list screen opens only when switching from all to selected. Clicking the
				// selected option again while it is already checked does nothing.
				if (radio_AllConversation.isChecked())
				{
					radio_AllConversation.setChecked(false);
					radio_SelConversation.setChecked(true);
					Intent intent_List = new Intent(this, SMSListActivity.class);
					startActivity(intent_List);
				}
				break;

			case R.id.btn_Save:
				// Cancels any earlier backup task before starting a new one, so the popup's Save
				// always starts a fresh task.
				if (asynchTask_Backup != null)
				{
					asynchTask_Backup.cancel(true);
				}
				asynchTask_Backup = new BackupTask();
				asynchTask_Backup.execute();
				break;

			case R.id.btn_Cancel:
				hidePopupWindow();
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the backup in three steps that share these fields. onPreExecute opens the file,
	 * writes the root tag and count, and starts the progress bar. doInBackground writes the
	 * message elements and closes the stream. onPostExecute releases the cursor.
	 */
	private class BackupTask extends AsyncTask<Void, Integer, Void>
	{
		private int					countNoOfMSg;
		File						file;
		private Cursor				cursor;
		private XmlSerializer		mXmlSerializer		= null;
		private FileOutputStream	fileOutputStream	= null;

		// the last column is written as the contact name of the address
		private void writeAttributes(XmlSerializer xmlSerializer, Cursor cursor)
		{
			for (int i = 0; i < cursor.getColumnCount(); i++)
			{
				if (i == (cursor.getColumnCount() - 1))
				{
					try
					{
						// The lookup uses column 1, the address, so the attribute holds a name
						// such as "Unknown" rather than the stored value.
						mXmlSerializer.attribute("", cursor.getColumnName(i), getContactNameByPhoneNumber(getApplicationContext(), cursor.getString(1)));
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (NullPointerException e)
					{
						System.out.println("Exception " + e.getMessage());
					}

				}
				else
				{
					try
					{
						if (cursor.getString(i) != null)
						{
							mXmlSerializer.attribute("", cursor.getColumnName(i), cursor.getString(i));
						}
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (NullPointerException e)
					{
						System.out.println("Exception1 " + e.getMessage());
					}
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			hidePopupWindow();
			cursor = contentResolver.query(messageUri, smsColumns, null, null, null);
			// An empty provider shows a toast and cancels this task, with no file created.
			if (cursor.getCount() < 1)
			{
				Toast.makeText(getApplicationContext(), "No Sms Found in your Conversation", Toast.LENGTH_LONG).show();
				if (asynchTask_Backup != null)
				{
					asynchTask_Backup.cancel(true);
				}
			}
			else
			{
				mSaveFileName = edit_FileName.getText().toString() + FILE_EXT;
				if (!filePath.exists())
				{
					filePath.mkdirs();
				}
				// The file goes into the backup folder, which is created first if it does not
				// exist.
				file = new File(filePath.toString(), mSaveFileName);
				System.out.println("cursor " + cursor.getCount());
				startManagingCursor(cursor);
				System.out.println("hello World1");
				try

				{
					System.out.println("hello World22" + file);
					try
					{
						fileOutputStream = new FileOutputStream(file);
					}
					catch (Exception e)
					{
						System.out.println("hello World2" + e.getMessage());
						Toast.makeText(getApplicationContext(), "Backup File not Created", Toast.LENGTH_LONG).show();
						// If the file cannot be opened, the task cancels itself and returns before
						// any XML is written.
						cancel(true);
						return;
					}
					mXmlSerializer = Xml.newSerializer();
					mXmlSerializer.setOutput(fileOutputStream, "UTF-8");
					mXmlSerializer.startDocument(null, true);
					mXmlSerializer.startTag("", "smses");
					// In selected mode, the count is the number of rows whose address matches a
					// checked item. For example, checked addresses with 3 and 2 messages give
					// count 5.
					if (!radio_AllConversation.isChecked())
					{
						countNoOfMSg = 0;
						while (cursor.moveToNext())
						{
							for (int i = 0; i < arrayList_SMSRowItem.size(); i++)
							{
								SMSRowItem smsItem = arrayList_SMSRowItem.get(i);
								if (smsItem.isChecked() && cursor.getString(1) != null && cursor.getString(1).equals(smsItem.getAddress()))
								{
									countNoOfMSg += 1;
								}
							}
						}
						// Rewinds to before the first row, so the moveToNext loop in
						// doInBackground starts again from the top.
						cursor.moveToPosition(-1);
						mXmlSerializer.attribute("", "count", "" + countNoOfMSg);
					}
					else
					{
						mXmlSerializer.attribute("", "count", "" + cursor.getCount());
						countNoOfMSg = cursor.getCount();
						System.out.println("hello World3");
					}

					// The progress bar runs for the message count at 100 ms each, for example 5
					// messages take 0.5 s. It runs apart from the writing, and when it ends it
					// offers to share the file.
					if (countNoOfMSg > 0)
					{
						ProgressBarCus progress_bar = new ProgressBarCus(SMSActivity.this, countNoOfMSg, "Backup File Created",
								"Backup created Sucessfully \nPath: " + file.toString(), file);
						progress_bar.execute();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "No Sms Selected in your Conversation", Toast.LENGTH_LONG).show();
						if (asynchTask_Backup != null)
						{
							asynchTask_Backup.cancel(true);
						}
						// With nothing selected, the stream is closed and the empty file is
						// deleted.
						fileOutputStream.close();
						file.delete();
					}

				}
				catch (Exception e)

				{
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg)
		{
			try
			{
				while (cursor.moveToNext())
				{

					if (radio_AllConversation.isChecked())
					{
						mXmlSerializer.startTag("", "sms");
						writeAttributes(mXmlSerializer, cursor);
						mXmlSerializer.endTag("", "sms");
					}
					else
					{
						// Because getAllMessages keeps one item per address, a matching row is
						// written only once.
						for (int j = 0; j < arrayList_SMSRowItem.size(); j++)
						{
							SMSRowItem smsItem = arrayList_SMSRowItem.get(j);
							if ((cursor.getString(1) != null && smsItem.getAddress() != null && smsItem.getAddress().equals(cursor.getString(1)) && smsItem
									.isChecked()) || radio_AllConversation.isChecked())
							{
								mXmlSerializer.startTag("", "sms");
								writeAttributes(mXmlSerializer, cursor);
								mXmlSerializer.endTag("", "sms");
							}

						}
					}
				}
				// The root tag is closed, the document ended and the output flushed before the
				// stream is closed. An exception here is only logged.
				mXmlSerializer.endTag("", "smses");
				mXmlSerializer.endDocument();
				mXmlSerializer.flush();
				fileOutputStream.close();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (cursor != null && cursor.isClosed())
			{
				cursor.close();
				cursor = null;
			}
			else
			{
				cursor.deactivate();
			}
		}

	}
}
