package com.renmetia.pencilsketchportrait;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the host here, and writes what the screen shows to a PNG:
 * -Dactivity names the activity (the launcher by default), -Dphoto a photo path handed in as
 * selectImage, -Dout the picture's file (screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "."
				+ System.getProperty("activity", "NewHomePageActivity")).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (System.getProperty("photo") != null)
			intent.putExtra("selectImage", System.getProperty("photo"));
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("out", "screen.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + System.getProperty("out", "screen.png"));
	}
}
