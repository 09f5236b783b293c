/*
 * Carries the facts of one backup file as fixed values (name, date text, byte size, message count)
 * together with a selected flag, which is the only field that can change after construction.
 */
package com.cyromex.sms;

/**
 * One backup file as the restore list shows it, and whether it is the one chosen.
 */
public class SMSBackupFileView
{
	private String	fileName;
	private String	fileDate;
	private long	fileSize;
	private int		noOfSMS;
	private boolean	selected;

	public SMSBackupFileView(String fileName, String fileDate, long fileSize, int noOfSMS, boolean selected)
	{
		this.fileName = fileName;
		this.fileDate = fileDate;
		this.fileSize = fileSize;
		this.noOfSMS = noOfSMS;
		this.selected = selected;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getFileDate()
	{
		return fileDate;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public int getNoOfSMS()
	{
		return noOfSMS;
	}

	public boolean getSelected()
	{
		return selected;
	}

	/**
	 * Lets the same object be re-marked in place while name, date, size and count stay as built.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
