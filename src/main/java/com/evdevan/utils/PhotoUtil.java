/*
 * Starts the camera or the gallery from an Activity and turns the results into usable values.
 * takePhoto creates a MediaStore entry for the camera to fill and returns its Uri. callPhoto opens
 * the picker, and getCallPhoto turns the picker's Uri into a file path in onActivityResult. The
 * static compressScale decodes a downsampled copy of a bitmap.
 */
package com.evdevan.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * 拍照、相册选图。结果回到调用的 Activity 的 onActivityResult(requestCode)。
 */
public class PhotoUtil {

	/**
	 * Must be an Activity for takePhoto and callPhoto, which cast it to start activities for a
	 * result.
	 */
	private final Context mContext;

	public PhotoUtil(Context context) {
		mContext = context;
	}

	/**
	 * 打开相机，照片存到媒体库新建的一条记录里，返回它的 Uri(onActivityResult 中读取)。
	 */
	public Uri takePhoto(int requestCode, boolean crop) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The row is created before the camera starts, and the camera writes its output to it. The
		// caller keeps the returned Uri, since it locates the photo in onActivityResult.
		Uri imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		if (crop) {
			// Only adds a "crop" string extra; the camera app decides whether to act on it.
			intent.putExtra("crop", "true");
		}
		((Activity) mContext).startActivityForResult(intent, requestCode);
		return imageUri;
	}

	/**
	 * 打开相册选一张图片。
	 */
	public void callPhoto(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册返回的图片路径，取不到时为 null。
	 */
	public String getCallPhoto(Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file: Uri already holds the path; any other Uri is looked up through the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider has no DATA column; an empty cursor
				// leaves path null.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按比例缩小到 480x800 以内，用于显示。
	 */
	public static Bitmap compressScale(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes the bitmap at full quality so the bytes can be decoded again with a sample
		// size.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		int w = image.getWidth();
		int h = image.getHeight();
		float ww = 480f;
		float hh = 800f;
		// 缩放比，只取整数倍
		int be = 1;
		// The factor comes from the longer side. 1920x1080 gives 1920/480 = 4 and decodes to
		// 480x270. 1080x1920 gives (int)(1920/800) = 2 and decodes to 540x960. Square images take
		// the height branch.
		if (w > h && w > ww) {
			be = (int) (w / ww);
		} else if (w <= h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = be;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
