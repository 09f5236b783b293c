/*
 * Adapts the list of SMSBackupFileView entries built by SMSRestoreActivity into rows showing file
 * name, date, size, message count and a radio button. The list is held by reference, so the
 * activity changes selection flags on the entries directly and calls notifyDataSetChanged to
 * redraw.
 */
package com.cyromex.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyromex.phonebackup.R;

import java.util.ArrayList;

public class SMSRestoreAdaptor extends BaseAdapter{

	private ArrayList<SMSBackupFileView> backupFile;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Context context;
		
	public SMSRestoreAdaptor(ArrayList<SMSBackupFileView> item,Context context) {		
		this.backupFile = item;
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		return backupFile.size();
	}

	@Override
	public Object getItem(int position) {
		return backupFile.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first entry equal to the item at this position; the activity
		// uses this id as an index into its own lists.
		return backupFile.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are recycled: a new row is inflated, and its child views cached in a ViewHolder
		// tag, only when there is no view to reuse.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.sms_restore_listrow, null);
			
			holder = new ViewHolder();
			holder.txt_fileName = (TextView)convertView.findViewById(R.id.fileName);
			holder.txt_fileCreationDate = (TextView)convertView.findViewById(R.id.fileCreationDate);
			holder.txt_fileSize = (TextView)convertView.findViewById(R.id.fileSize);
			holder.text_fileNoOfSMS = (TextView)convertView.findViewById(R.id.fileSMSCount);			
			
			holder.radioButton = (RadioButton)convertView.findViewById(R.id.file_Radio);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.txt_fileName.setText(backupFile.get(position).getFileName());
		holder.txt_fileCreationDate.setText(backupFile.get(position).getFileDate());
		// Size is the raw byte count taken from File.length, so 2048 shows as "2048 B".
		holder.txt_fileSize.setText((backupFile.get(position).getFileSize())+" B");
		holder.text_fileNoOfSMS.setText(backupFile.get(position).getNoOfSMS()+" Message");
		
		// The radio only mirrors the entry's selected flag and has no listener of its own, so
		// choosing a file goes through the activity's row click.
		holder.radioButton.setChecked(backupFile.get(position).getSelected());
		
		return convertView;
	}
	
	private class ViewHolder{
		
		TextView txt_fileName;
		TextView txt_fileCreationDate;
		TextView txt_fileSize;
		TextView text_fileNoOfSMS;
		RadioButton radioButton;
	}
}
