/*
 * Runs a timed progress dialog as an AsyncTask, then shows a toast and, if it was given a file,
 * offers to share that file. The constructor builds the dialog. onPreExecute shows it,
 * doInBackground advances it one step every 100 ms until it reaches the maximum, and onPostExecute
 * dismisses it. The dialog follows only the count it was given and the timer, not any other work.
 * Choosing "Share Data" calls shareData, which sends the file with ACTION_SEND.
 */
package com.cyromex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class ProgressBarCus extends AsyncTask<String, Void, String>
{
	/**
	 * Public, so callers can reach the dialog directly. It is made in the constructor and stays
	 * open until onPostExecute dismisses it.
	 */
	public ProgressDialog progressDialog;
	private int val_Max;
	private String msg;
	private String ToastMsg;
	private Activity activity;
	private File file;

	public ProgressBarCus(Activity activity, int val_Max, String msg, String ToastMsg, File file)
	{
		this.activity = activity;
		this.val_Max = val_Max;
		this.msg = msg;
		this.ToastMsg = ToastMsg;
		this.file = file;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMax(val_Max);
		progressDialog.setProgress(0);
		progressDialog.setMessage(msg);
		// Not cancelable, so the user cannot close it early. It stays up for the whole timed run.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.show();
	}

	@Override
	public String doInBackground(String... arg0)
	{
		// Runs val_Max steps of 100 ms each. For example, val_Max 50 keeps the dialog up for about
		// 5 seconds, and val_Max 0 skips the loop at once.
		while (progressDialog.getProgress() < val_Max)
		{
			try
			{
				progressDialog.incrementProgressBy(1);

				if (progressDialog.getProgress() == val_Max)
				{
					progressDialog.incrementProgressBy(val_Max + 1);
				}

				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				// An interrupted sleep is only logged. The loop keeps stepping until the maximum
				// is reached.
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		progressDialog.dismiss();
		Toast.makeText(activity, "" + ToastMsg, Toast.LENGTH_LONG).show();

		// A null file means only the toast is shown. A real file also brings up a dialog that
		// offers to share it.
		if (file != null)
		{
			AlertDialog.Builder al_Builder = new AlertDialog.Builder(activity);

			al_Builder.setTitle(msg);
			al_Builder.setMessage(ToastMsg);
			al_Builder.setPositiveButton("Share Data", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					shareData(file);
				}
			});

			al_Builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			AlertDialog al = al_Builder.create();
			al.show();
		}
	}

	public void shareData(File file)
	{
		MimeTypeMap map = MimeTypeMap.getSingleton();
		// The MIME type comes from the file name's extension. For example, "sms_x.xml" gives the
		// extension "xml". If no type is known, "text/plain" is used.
		String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = map.getMimeTypeFromExtension(ext);

		System.out.println("type " + type);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType(type != null ? type : "text/plain");
		System.out.println("file " + file.toString());
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(sharingIntent);
	}
}
