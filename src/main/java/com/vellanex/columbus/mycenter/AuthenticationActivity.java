/*
 * Collects a real name, an ID card number and one photo, and submits them as a real-name
 * verification request. Tapping the photo area opens a popup that starts either the gallery
 * (request code 2) or the camera (request code 3). onActivityResult passes the chosen file to
 * sendPhoto, which uploads it and keeps the server's response in imageData. sendData will only
 * submit after that upload has succeeded, and it sends the uploaded image's server URL rather than
 * the local file. image_path is saved with the instance state so that a camera result can still
 * find its file if the activity is recreated.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.AuthenticationActivityParam;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.PhotoParamResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.io.File;

/**
 * 用户实名认证
 * 
 */
public class AuthenticationActivity extends BaseActivity {
	/**
	 * Holds this activity; the toasts, the intents and the anonymous request callbacks all use it.
	 */
	private Context context = this;
	private EditText ed_name, ed_id;
	private RelativeLayout ly_add_photo;
	private Button bt_submit;
	// 是否显示正在加载转圈
	private RelativeLayout loading;
	private ImageView iv_photo;
	// 提醒上传照片
	private TextView tv_tixing;
	// 图片本地路径
	private String image_path;
	// 照片链接
	private PhotoParamResponse.PhotoParamResponse1 imageData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path; without it the requestCode 3 branch would build a File
		// from a null path after recreation.
		if (savedInstanceState != null) {
			image_path = savedInstanceState.getString("image_path");
		}
		setContentView(R.layout.activity_authentication);
		setTitle("用户实名认证");

		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; only the capture path survives recreation, while
		// imageData does not.
		outState.putString("image_path", image_path);
	}

	/**
	 * 初始化页面信息
	 * */
	private void init() {
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_id = (EditText) findViewById(R.id.ed_id);

		// 相机相册
		ly_add_photo = (RelativeLayout) findViewById(R.id.ly_add_photo);
		ly_add_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEnclosure();
			}
		});
		// 上传图片按钮
		tv_tixing = (TextView) findViewById(R.id.tv_tixing);
		// Starting state is reminder shown and preview hidden; only a successful upload in
		// sendPhoto swaps these two.
		tv_tixing.setVisibility(View.VISIBLE);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setVisibility(View.GONE);
	}

	private void sendData() {
		String strname = ed_name.getText().toString();
		String strid = ed_id.getText().toString();

		// A missing customer id sends the user to login and skips all field checks.
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {

			// Checks run in order (name, ID, photo), and the first one that fails shows a toast
			// and returns; the values are not trimmed, so a value of only spaces passes.
			if (strname == null || strname.equals("")) {
				Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (strid == null || strid.equals("")) {
				Toast.makeText(context, "身份证号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// imageData is assigned only by a successful upload in sendPhoto, so the photo must
			// finish uploading before submit can proceed.
			if (imageData == null) {
				Toast.makeText(context, "请上传照片", Toast.LENGTH_SHORT).show();
				return;
			}

			String url = ServiceMap.USER_RENZHENG;
			AuthenticationActivityParam param = new AuthenticationActivityParam();
			param.customer_id = GlobalUtils.getInstance().getCustomerid();
			param.idcardname = strname;
			param.idcardno = strid;
			// Sends the server-side URL from the upload response, not the local image_path.
			param.idcardpicture = imageData.original;
			TaskManager.getInstance().startRequest(url, param,
					new BaseRequestCallBack<Response>(context) {
						@Override
						public void onRequestSuccess(Response responseInfo) {
							// Any result other than "success" shows the server's msg and leaves
							// the activity open for another try.
							if (responseInfo.result.equals("success")) {
								GlobalUtils.getInstance().setRenZheng(2);// 审核中
								Toast.makeText(context, responseInfo.msg,
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(context, responseInfo.msg,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							// Every transport failure shows the same fixed message; error and msg
							// are ignored.
							Toast.makeText(context, "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					}, 4);
		}
	}

	/**
	 * 添加附件
	 * */
	private void addEnclosure() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_add_photo, null);
		LinearLayout ly_paizhao = (LinearLayout) view
				.findViewById(R.id.ly_paizhao);
		LinearLayout ly_xiangce = (LinearLayout) view
				.findViewById(R.id.ly_xiangce);
		LinearLayout ly_quxiao = (LinearLayout) view
				.findViewById(R.id.ly_quxiao);
		// Declared final so that each click handler below can dismiss the same popup.
		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();

		ly_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option starts its picker first and then closes the popup; the result comes
				// back through onActivityResult.
				photograph();
				popupwindow.dismiss();
			}
		});
		ly_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				popupwindow.dismiss();
			}
		});
		ly_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// A tap on the popup's root view, outside the three rows, also closes it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	/***
	 * 相册
	 */
	private void photo() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 marks the gallery branch in onActivityResult.
		startActivityForResult(intent, 2);
	}

	/**
	 * 拍照
	 */
	private void photograph() {
		String dir = Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_DCIM;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		DateFormat format = new DateFormat();
		// The name is a timestamp, an underscore, a random double below 100, then ".jpg"; for
		// example, Math.random() of 0.4217 adds "42.17" before the extension.
		String date = format.format("yyMMdd_hhmmss", System.currentTimeMillis()).toString();
		String temName = date+"_"+(Math.random()*100)+".jpg";
		// Stored in the field so that onActivityResult can open the file the camera wrote.
		image_path = dir+File.separator+temName;
		File file = new File(image_path);
		// Removes any file already at this name so that the camera writes a fresh one.
		if(file.exists()){
			file.delete();
		}
		Uri u = Uri.fromFile(file);
		// With EXTRA_OUTPUT the camera writes to the file, so the camera branch reads image_path
		// and never uses the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch tests only the returned Intent and Uri, not resultCode; if either is
		// missing, the spinner is hidden and a failure toast is shown.
		if (requestCode == 2) {
			// The spinner shown here is hidden either in the else branch or in both sendPhoto
			// callbacks.
			loading.setVisibility(View.VISIBLE);
			if (data != null && data.getData() != null) {
				String absolutePath = null;
				Uri imageUri = data.getData();
				// ImageUtils turns the content Uri into a filesystem path that File can open.
				absolutePath = ImageUtils.getAbsoluteImagePath(AuthenticationActivity.this, imageUri);
				File file = new File(absolutePath);
				sendPhoto(file);
			} else {
				loading.setVisibility(View.GONE);
				Toast.makeText(AuthenticationActivity.this, "上传失败",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 3) {
			loading.setVisibility(View.VISIBLE);
			// The camera branch depends on resultCode, because the photo sits at image_path rather
			// than in data.
			if (resultCode == RESULT_OK) {
				File file = new File(image_path);
				sendPhoto(file);
			} else {
				loading.setVisibility(View.GONE);
				Toast.makeText(AuthenticationActivity.this, "取消拍照",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void sendPhoto(File file) {
		String url = ServiceMap.SEND_PHOTO;
		PostPhotoParam postPhotoParam = new PostPhotoParam();
		postPhotoParam.file = file;
		TaskManager.getInstance().startPhotoPost(url, postPhotoParam,
				new BaseRequestCallBack<PhotoParamResponse>(context) {
					@Override
					public void onRequestSuccess(PhotoParamResponse responseInfo) {
						// All three conditions must hold before imageData is replaced; a null
						// response shows nothing and only hides the spinner.
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.result.equals("success")) {
							imageData = responseInfo.data;
							tv_tixing.setVisibility(View.GONE);
							iv_photo.setVisibility(View.VISIBLE);
							ImageLoader imageLoader = ImageLoader.getInstance();
							// Loads the uploaded copy from its server URL, so the preview shows
							// what was actually stored.
							imageLoader.displayImage(responseInfo.data.original,
									iv_photo);
						} else if (responseInfo != null) {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
						// Runs on every success path, so the spinner never stays visible after a
						// response.
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						loading.setVisibility(View.GONE);
						Toast.makeText(context, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				}, 2);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}

}
