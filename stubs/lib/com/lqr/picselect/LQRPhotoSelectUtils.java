// Stand-in for LQRPhotoSelectUtils (the camera and the gallery): takePhoto() and selectPhoto() act as
// if the user had taken or picked a photo at once: a small plain image is written to the app's cache
// dir and handed to the listener. No other activity is started, so no result comes back for
// attachToActivityForResult to handle.
package com.lqr.picselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LQRPhotoSelectUtils {
	public interface PhotoSelectListener {
		void onFinish(File outputFile, Uri outputUri);
	}

	private final Activity activity;
	private final PhotoSelectListener listener;

	/**
	 * isCrop is ignored here; the library would add a crop step before onFinish.
	 */
	public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean isCrop) {
		this.activity = activity;
		this.listener = listener;
	}

	public void takePhoto() {
		deliver("photo", Color.rgb(0x4A, 0x90, 0xD9));
	}

	public void selectPhoto() {
		deliver("pick", Color.rgb(0x7E, 0xC8, 0x50));
	}

	public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
	}

	private void deliver(String name, int color) {
		File file = new File(activity.getCacheDir(), name + "_" + System.currentTimeMillis() + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		listener.onFinish(file, Uri.fromFile(file));
	}
}
