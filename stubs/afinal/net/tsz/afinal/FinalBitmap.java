package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for afinal's FinalBitmap (no registry serves it here): only the members the app calls.
 * display() downloads the image on a background thread and sets it on the view on the main thread;
 * a URL that cannot be loaded leaves the view as it is.
 */
public class FinalBitmap {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored and every call gives a new instance, unlike afinal, which returns one
	 * shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(final ImageView imageView, final String uri) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(uri).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.w("FinalBitmap", uri + ": " + e);
				}
			}
		}).start();
	}
}
