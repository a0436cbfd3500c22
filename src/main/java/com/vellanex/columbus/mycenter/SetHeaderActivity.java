/*
 * Offers a camera shot or a gallery pick and returns the chosen image's file path to the caller.
 * The camera target path is chosen before the camera is launched and kept across recreation
 * through the saved state. That matters because onActivityResult reads the camera result from
 * image_path and not from the returned intent. Any other button, a cancel, or a gallery pick that
 * cannot be resolved finishes without a result.
 */
package com.vellanex.columbus.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.ImageUtils;

import java.io.File;

/**
 * 选择图片：拍照或从相册选择。选中后以RESULT_OK返回，String extra "data"为图片文件路径；
 * 取消时不返回数据
 */
public class SetHeaderActivity extends Activity implements View.OnClickListener {

	/**
	 * Lets onActivityResult tell which source answered.
	 */
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_CAMERA = 3;
	private String image_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending photo path when the activity was recreated while the camera was
		// open.
		if (savedInstanceState != null) {
			image_path = savedInstanceState.getString("image_path");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_header);
		findViewById(R.id.photograph).setOnClickListener(this);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.bt_off).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("image_path", image_path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photograph:
			photograph();
			break;
		case R.id.photo:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_PHOTO);
			break;
		// This branch includes bt_off, so cancelling finishes with no result set.
		default:
			finish();
			break;
		}
	}

	/**
	 * 拍照，照片存到DCIM目录
	 */
	private void photograph() {
		String dir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
		String date = DateFormat.format("yyMMdd_hhmmss", System.currentTimeMillis()).toString();
		// The file name is a yyMMdd_hhmmss stamp (12-hour clock with no AM/PM) plus a random
		// number below 100 written as a decimal, which makes clashes within the same second
		// unlikely.
		image_path = dir + File.separator + date + "_" + (Math.random() * 100) + ".jpg";
		File file = new File(image_path);
		if (file.exists()) {
			file.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		// A gallery pick is accepted whenever data carries a URI, whatever the resultCode. A
		// camera shot is accepted only on RESULT_OK, when the picture is expected at image_path.
		if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null) {
			path = ImageUtils.getAbsoluteImagePath(this, data.getData());
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			path = image_path;
		}
		// When no path was found no result is set, so the caller gets the default RESULT_CANCELED
		// with no data.
		if (path != null) {
			Intent intent = new Intent();
			intent.putExtra("data", path);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
