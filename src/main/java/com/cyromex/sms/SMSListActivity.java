/*
 * Shows the messages in the shared static list SMSActivity.arrayList_SMSRowItem as a checkable
 * list. Each row's check state is stored on its SMSRowItem. The select-all box and single-row taps
 * both change that list in place and then ask the adapter to redraw. When the list is empty, a
 * dialog is shown instead, and dismissing it leaves the screen.
 */
package com.cyromex.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyromex.phonebackup.R;

@SuppressLint("ShowToast")
public class SMSListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	public CheckBox			mCheck_SelectAll;
	private SMSListAdaptor	mListAdaptor;
	private ListView		listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_activity_list);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
				
		// Views and listeners are bound only in this branch, so the three fields stay null when
		// the list is empty.
		if (SMSActivity.arrayList_SMSRowItem.size() >0) {
			
			mListAdaptor	= new SMSListAdaptor(SMSActivity.arrayList_SMSRowItem,this);
			mCheck_SelectAll= (CheckBox)findViewById(R.id.check_AllSelect);
			mCheck_SelectAll.setOnClickListener(this);
			
			listView 		= (ListView)findViewById(R.id.listView1);
			listView.setAdapter(mListAdaptor);
			listView.setOnItemClickListener(this);
					
		}
		else{
			AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
			alBuilder.setMessage("No Message Found!");
			alBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SMSListActivity.this.onBackPressed();					
				}
			});
			AlertDialog al = alBuilder.create();
			al.show();
			
		}
		
	}
	
	/**
	 * Sets every row in the shared list to the same state without redrawing, so callers must
	 * notify the adapter afterwards, as onClick does.
	 */
	static void resetListCheckBox(boolean state){
		
		for(int i=0;i<SMSActivity.arrayList_SMSRowItem.size();i++){
			SMSRowItem row = SMSActivity.arrayList_SMSRowItem.get(i);
			row.setChecked(state);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.check_AllSelect:
			// By the time the click listener runs, the box has already toggled, so its current
			// state is the one copied to all rows.
			if(mCheck_SelectAll.isChecked())
				resetListCheckBox(true);
			else
				resetListCheckBox(false);
			mListAdaptor.notifyDataSetChanged();
		break;
		}
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The row id is used directly as an index into the shared list, so this relies on the
		// adapter's ids matching list positions.
		SMSRowItem row = SMSActivity.arrayList_SMSRowItem.get((int)id);
		if(row.isChecked()){
			row.setChecked(false);			
		}else{
			row.setChecked(true);
		}
		mListAdaptor.notifyDataSetChanged();		
	}
}
