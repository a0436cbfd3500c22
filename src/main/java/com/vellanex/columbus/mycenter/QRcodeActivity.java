/*
 * Opens the camera when the preview surface is created and tries to read a QR code from every
 * preview frame with ZXing. On the first success it closes the camera, opens http or https text in
 * a viewer, shows any other text in a Toast, and finishes. The surface teardown and the success
 * path both use closeCamera, which does nothing on a second call because it nulls the field.
 */
package com.vellanex.columbus.mycenter;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;

/**
 * 扫一扫：相机取景识别二维码（如预健师的二维码），是网址时打开该网页，否则显示二维码内容
 */
public class QRcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		setTitle("扫一扫");
		SurfaceView sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
		sv_preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure while opening or starting the preview, such as no usable camera, shows a
			// message and closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	/**
	 * 每一帧预览（NV21，前面是亮度）都试着识别，识别不到就等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The luminance source reads only the first width×height bytes, which is the Y plane of
		// the NV21 frame; 640×480 uses 307200 bytes. The crop covers the whole frame with no
		// mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		}
		// Closing first clears the preview callback, so no further frames are decoded while the
		// result is handled.
		closeCamera();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		} else {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
