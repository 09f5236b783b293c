/*
 * Lists the backup files found in SMSActivity.filePath, lets the user pick one, and replays its
 * messages into the SMS content provider. On creation each file is parsed once to read the count
 * attribute of its smses element, and that count is shown with the file's name, modified date and
 * size. Tapping a row marks it as the only selected file and stores its index and count in
 * mRestoreItem and count_Child. RestoreTask reads both fields when Ok is pressed, then parses the
 * chosen file again and inserts one provider row per sms element.
 */
package com.cyromex.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cyromex.main.ProgressBarCus;
import com.cyromex.phonebackup.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SMSRestoreActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private SMSRestoreAdaptor			mRestoreAdaptor;
	private ArrayList<SMSBackupFileView>backupFileView;
	
	private ListView					mListView;
	private Button 						btn_Ok;
	private Button 						btn_Cancel;	
	/**
	 * Index into both files and backupFileView, which are built in the same order, so one index
	 * serves both; it stays 0 until a row is tapped.
	 */
	private int							mRestoreItem;
	private String 						tagName;
	/**
	 * Shared by getNoOfSMSin_XMLFile, onItemClick and RestoreTask, so whichever ran last decides
	 * its value; onPreExecute shows progress only when it is above zero.
	 */
	private int							count_Child = 0;
	private RestoreTask					restoreTask;
	private File 						files[];
	private ArrayList<String>			arrayList_dupSMS = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_activity_restore);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		
		backupFileView = new ArrayList<SMSBackupFileView>();
		files = SMSActivity.filePath.listFiles();
		// listFiles gives null when the folder is missing or cannot be read, so both null and an
		// empty array lead to the dialog.
		if(files != null && files.length>0){
			for(int i=0;i<files.length;i++){
				File f = files[i];
				Date lastDate 	= new Date(f.lastModified());							// Getting last Modification Date...
				// Each entry starts unselected, and its message count comes from parsing that file
				// right here.
				SMSBackupFileView bckFile = new SMSBackupFileView(f.getName(), lastDate.toLocaleString(), f.length(),getNoOfSMSin_XMLFile(f.getPath()), false);
				backupFileView.add(bckFile);
			}
			
			mListView = (ListView)findViewById(R.id.restorelistView);
			mRestoreAdaptor = new SMSRestoreAdaptor(backupFileView, this);
			mListView.setAdapter(mRestoreAdaptor);
			mListView.setOnItemClickListener(this);
			
			btn_Ok = (Button)findViewById(R.id.restore_btn_Ok);
			btn_Ok.setOnClickListener(this);
			
			btn_Cancel = (Button)findViewById(R.id.restore_btn_Cancel);
			btn_Cancel.setOnClickListener(this);
		}else{
			AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
			alBuilder.setMessage("No Backup file is Store in your Database");
			alBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SMSRestoreActivity.this.onBackPressed();					
				}
			});			
			AlertDialog al = alBuilder.create();
			al.show();
		}
	}
	
	/** Return no of sms in each XML file */
	private int	getNoOfSMSin_XMLFile(String path){		
		// Any parse or number error is swallowed, and the method then returns 0.
		count_Child = 0;
		try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
 
            FileInputStream fis = new FileInputStream(path);
            parser.setInput(new InputStreamReader(fis));
			
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                	if(tagName.equals("smses")){                		
                		// For example, <smses count="42"> yields 42; parsing continues to the end
                		// of the document, so a later smses element would overwrite it.
                		count_Child =  Integer.parseInt(parser.getAttributeValue("", "count"));
                	}
                	break;
                }
                eventType = parser.next();
            }
            fis.close();
		} catch (Exception e) {}
		return count_Child;						
	}
	
	/** Reset Radio button to false */
	private void resetRadioButton(){
		
		// Clears every file's flag so that only the row set next in onItemClick is marked, which
		// gives single-choice behaviour.
		for(int i=0;i<backupFileView.size();i++){
			SMSBackupFileView bckView = backupFileView.get(i);
			bckView.setSelected(false);
			mRestoreAdaptor.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		resetRadioButton();		
		/*  Restore Index of Selected Item */
		mRestoreItem = (int) id;
		SMSBackupFileView bckView = backupFileView.get(mRestoreItem);
		bckView.setSelected(true);								// Set Radio button to true of selected item for restore
		// Copies the selected file's count so the progress display started in RestoreTask matches
		// the file about to be restored.
		count_Child = bckView.getNoOfSMS();						// Get no of sms in selected item
		mRestoreAdaptor.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.restore_btn_Ok:
			restoreTask = new RestoreTask();
			restoreTask.execute();
		break;
		
		case R.id.restore_btn_Cancel:			
			onBackPressed();
		break;
		
		}
	}
	
	/** Restores the messages of the selected backup file into the SMS provider */
	private class RestoreTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {			
			// Runs on the UI thread before parsing starts; with a count of 0, no progress display
			// is created.
			if(count_Child > 0){
				ProgressBarCus progressBarCus = new ProgressBarCus(SMSRestoreActivity.this, count_Child, "Message Restore...", "Message Inserted Sucessfully", null);
				progressBarCus.execute();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
				
				try {				
		            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		            factory.setNamespaceAware(true);
		            XmlPullParser parser = factory.newPullParser();
		 		    
		            FileInputStream fis = new FileInputStream(files[mRestoreItem].getPath());
					parser.setInput(new InputStreamReader(fis));
					
		            int eventType = parser.getEventType();
		            while (eventType != XmlPullParser.END_DOCUMENT) {
                        tagName = parser.getName();
                        switch (eventType) {
                        case XmlPullParser.START_TAG:
                        	// The count is read again from the file being restored, but only after
                        	// onPreExecute has already used the earlier value.
                        	if(tagName.equals("smses") && parser.getAttributeValue("", "count") != null){
                        		count_Child =  Integer.parseInt(parser.getAttributeValue("", "count"));
                        	}
                        	
                        	if(tagName.equals("sms")){
                        		ContentValues values = new ContentValues();
                        		// Every name in smsColumns is copied as-is from the attribute of
                        		// the same name; an absent attribute puts null under that column.
                        		for (int i = 0; i < SMSActivity.smsColumns.length; i++) {	                        			
                        			String val = parser.getAttributeValue(null, SMSActivity.smsColumns[i]); 
                        			values.put(SMSActivity.smsColumns[i], val);
                        		}
                        		// One insert per sms element, in file order; for example, a file
                        		// with three sms elements adds three rows.
                        		getContentResolver().insert(SMSActivity.messageUri, values);
							}
                        	break;
                        }
                        eventType = parser.next();
		            }
		            fis.close();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return "Message not Restored";
				} catch (FileNotFoundException e) {					
					e.printStackTrace();
					return "Message not Restored";
				} catch (IOException e) {					
					e.printStackTrace();
					return "Message not Restored";
				}
			
			// null means success, which onPostExecute takes as the signal to show nothing.
			return null;
		}
		
		/** call when is completed its work */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null){
				Toast.makeText(SMSRestoreActivity.this, result, Toast.LENGTH_LONG).show();
			}
		}		
	}	
}
