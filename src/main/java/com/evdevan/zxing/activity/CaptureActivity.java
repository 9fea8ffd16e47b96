/*
 * Scans QR codes from the camera preview and returns the decoded text as the "result" extra with
 * RESULT_OK. The camera opens in onResume when the camera permission is held and is released in
 * onPause. The surface may be ready before or after the camera, so hasSurface and the camera field
 * let whichever comes second start the preview. Each frame goes to one reused MultiFormatReader
 * limited to QR codes, and the first successful decode closes the camera and finishes the
 * activity.
 */
package com.evdevan.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.PermissionsActivity;
import com.evdevan.utils.PermissionsChecker;
import com.evdevan.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫二维码：相机预览帧交给 zxing 解码，解出的文字放在 "result" 里返回
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActvity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Request code for the permission screen, checked in onActivityResult.
	 */
	private static final int REQUEST_PERMISSION = 4;
	private TextView fanhui_tv;
	private SurfaceView preview;
	/**
	 * True between surfaceCreated and surfaceDestroyed; openCamera starts the preview only while
	 * it is true.
	 */
	private boolean hasSurface;
	/**
	 * Null whenever the camera is closed; openCamera and closeCamera test it, so repeated calls do
	 * nothing.
	 */
	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void setView() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.capture_fanhui);
		preview = (SurfaceView) findViewById(R.id.capture_preview);
		fanhui_tv.setOnClickListener(this);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void initData() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Restricts decoding to QR codes, so other barcode formats are never reported.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		// Without the permission, the permission screen opens. Its answer comes back through
		// onActivityResult, and onResume opens the camera once the permission is granted.
		if (new PermissionsChecker(this).lacksPermissions(Manifest.permission.CAMERA)) {
			PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, Manifest.permission.CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any answer other than RESULT_OK ends the scan with a toast; because the activity is
		// finishing, onResume won't open the camera.
		if (requestCode == REQUEST_PERMISSION && resultCode != RESULT_OK) {
			ToastUtil.showShort(this, "没有相机权限，无法扫码");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFinishing() && !new PermissionsChecker(this).lacksPermissions(Manifest.permission.CAMERA)) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before the activity pauses, so it is free while this screen is in
		// the background.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open throws when the camera is busy or unavailable and returns null when
			// there is no back-facing camera; both cases end the activity.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtil.showShort(this, "无法打开相机");
			finish();
			return;
		}
		// Frames start arriving once the preview starts.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(preview.getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// On an IOException the preview doesn't start, and no frames are decoded.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stop and release, so no frame reaches a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Set to null so the next onResume opens the camera again.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is released in onPause, not here.
		hasSurface = false;
	}

	/**
	 * 每一帧（YUV，前面是亮度）交给 zxing，解出来就返回
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The size is read for each frame. The source uses only the frame's first width*height
		// bytes, its luminance plane.
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The whole frame is used, with no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera closes first, so no more frames arrive while the activity finishes.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// The reader is reset after every attempt, success or not, so nothing from one frame
			// carries into the next.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_fanhui:
			finish();
			break;
		}
	}
}
