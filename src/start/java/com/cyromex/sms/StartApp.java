/*
 * The start: runs the app in Robolectric as a phone's home screen would, with the stand-ins of
 * stubs/ for the SMS store and the contacts, and writes what the screen shows to target/screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package com.cyromex.sms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.cyromex.stubs.ContactsStub;
import com.cyromex.stubs.SmsStoreStub;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric really draw views into bitmaps; without it the saved
 * picture would not show the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Robolectric.setupContentProvider(SmsStoreStub.class, "sms");
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyromex.phonebackup");
		// setup() takes the activity through create, start and resume and makes it visible; window
		// focus is then reported, as a real window gets it after showing.
		SMSActivity activity = Robolectric.buildActivity(SMSActivity.class, launcher).setup().windowFocusChanged(true).get();
		// Runs the work posted to the main thread so the screen is laid out and settled before it
		// is drawn.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The decor view must already be laid out: createBitmap throws for a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SMSActivity's screen: " + png);
	}
}
