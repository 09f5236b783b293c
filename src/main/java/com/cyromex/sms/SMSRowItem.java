/*
 * Plain value for one conversation row: the constructor sets all five fields, and only the checked
 * flag has a setter, so it is the one thing that changes while the row is listed.
 */
package com.cyromex.sms;

/**
 * One conversation of the SMS store: the first message of an address, and whether it is chosen
 * for a backup.
 */
public class SMSRowItem
{
	private String	id;
	private String	address;
	private String	contactName;
	private String	body;
	private boolean	checked;

	public SMSRowItem(String id, String address, String contactName, String body, boolean checked)
	{
		this.id = id;
		this.address = address;
		this.contactName = contactName;
		this.body = body;
		this.checked = checked;
	}

	public String getAddress()
	{
		return address;
	}

	public String getContactName()
	{
		return contactName;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
