/*
 * Binds a list of SMSRowItem to rows of the sms_list_listrow layout, writing each item's contact
 * name, address and checked state into its row every time the list asks for that row. A row is
 * inflated only when the list offers none to reuse; its three views are then found once and kept
 * in a ViewHolder in the row's tag, so a reused row skips the lookups.
 */
package com.cyromex.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyromex.phonebackup.R;

import java.util.ArrayList;

/**
 * Shows one conversation a row. The checked flag lives in SMSRowItem, not in the views, because
 * rows are recycled.
 */
public class SMSListAdaptor extends BaseAdapter{

	/**
	 * Held by reference, not copied, so changes the caller makes to these items show on the next
	 * getView; the adaptor itself never changes them.
	 */
	private ArrayList<SMSRowItem> rowItem;
	private LayoutInflater inflater;

	public SMSListAdaptor(ArrayList<SMSRowItem> item,Context context) {
		this.rowItem = item;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return rowItem.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows a place in the list, not an item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.sms_list_listrow, null);

			holder = new ViewHolder();
			holder.txt_contactName = (TextView)convertView.findViewById(R.id.contactName);
			holder.txt_address = (TextView)convertView.findViewById(R.id.address);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_Row);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.txt_contactName.setText(rowItem.get(position).getContactName());
		holder.txt_address.setText(rowItem.get(position).getAddress());
		// Written on every call, false as well as true, so a reused row never keeps the check of
		// the item it showed before.
		holder.checkBox.setChecked(rowItem.get(position).isChecked());

		return convertView;
	}

	private class ViewHolder{

		TextView txt_contactName;
		TextView txt_address;
		CheckBox checkBox;
	}
}
