package com.pritelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pritelin.main.reg.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, from WelcomeActivity, against the server named by -Dserver, follows each
 * screen it opens by itself and saves a screenshot of each to target/screens/. Not a test: run it with
 * mvn test -Dtest=AppLauncher -Dserver=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void run() throws Exception {
		if (System.getProperty("server") == null) System.setProperty("server", "http://127.0.0.1:8080");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("target/screens").mkdirs();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int n = 1; activity != null && n <= 5; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			save(activity, new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png"));
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
				next = shadowOf(activity).getNextStartedActivity();
			}
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
