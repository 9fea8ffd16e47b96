/*
 * Shows a QR code for the "ewm" extra in a dialog-styled screen; tapping the image closes it.
 * createQRCode has ZXing encode the text into a 500×500 bit matrix and turns each module into a
 * black or white ARGB pixel.
 */
package com.evdevan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.evdevan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 订单二维码（对话框样式），给商家扫码核销
 */
public class ErWeiMaDiaLogActivity extends BaseActvity {
	/**
	 * Requested width and height in pixels, passed to the encoder.
	 */
	private static final int SIZE = 500;
	private ImageView erweima_img;

	@Override
	public void setView() {
		setContentView(R.layout.activity_erweima_dialog);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		erweima_img = (ImageView) findViewById(R.id.erweima_dialog_img);
		erweima_img.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String ewm = getIntent().getStringExtra("ewm");
		try {
			erweima_img.setImageBitmap(createQRCode(ewm));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用 zxing 生成二维码图片
	 */
	private Bitmap createQRCode(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
		int width = matrix.getWidth();
		// The size is read back from the matrix, and that size sets the pixel buffer.
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order: pixel (x, y) sits at index y * width + x; for example x=3, y=2
				// in a 500-wide image is index 1003.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals width because the array has no padding between rows.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.erweima_dialog_img:
			finish();
			break;
		}
	}
}
