/*
 * Re-encodes a bitmap as JPEG at falling quality until it fits the size cap, then writes the bytes
 * to a new temp file in the app's cache directory and returns that file.
 */
package com.evdevan.utils;

import android.graphics.Bitmap;

import com.evdevan.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片。
 */
public class BitMapUtils {

	// 压缩后的目标大小(KB)
	private static final int MAX_SIZE_KB = 100;

	/**
	 * 按质量压缩到 100KB 以内，写入缓存目录下的 jpg 文件并返回该文件。
	 */
	public static File compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is counted in whole KB by integer division, so 103,000 bytes counts as 100 and ends
		// the loop; quality goes 100, 90 and so on down to 10 at the lowest, so a large image may
		// still end above the cap.
		while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File file = null;
		try {
			file = File.createTempFile("img", ".jpg", MyApplication.getInstance().getCacheDir());
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
