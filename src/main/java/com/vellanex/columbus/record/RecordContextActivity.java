/*
 * Creates a new record: the user fills in a title and a comment in a list header, attaches photos
 * from the gallery or the camera, and the right-hand text button sends everything to
 * SUBMIT_RECORD. Each photo is uploaded as soon as it is chosen. The original and thumbnail URLs
 * the server returns are appended to list, which the adapter displays and submit serializes
 * together with the comment into the record's content JSON. The camera path is kept in image_path
 * and saved across recreation, because the activity can be destroyed while the camera app is in
 * front and the result then reaches a new instance.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.adapter.RecordContextActivityAdapter;
import com.vellanex.columbus.bean.request.DataBeanParam;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.request.RecordContextJsonData;
import com.vellanex.columbus.bean.request.RecordContextParam;
import com.vellanex.columbus.bean.response.PhotoParamResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordContextActivity extends BaseActivity {
	private Context context = this;
	private ListView listview;
	private EditText title;
	private RecordContextActivityAdapter adapter;
	/**
	 * Request codes for the camera and gallery results; onActivityResult tells the two apart only
	 * by these values, so they must differ.
	 */
	private int PAIZHAO = 3;// 拍照标识
	private int XIANGCE = 2;// 相册标识
	/**
	 * Set just before the camera is launched and read back when its result arrives; the result
	 * Intent carries no path because EXTRA_OUTPUT is used.
	 */
	private String image_path;
	private TextView create_time;
	private TextView tv_title;

	private String title2;
	private ImageView tupian;
	private ImageView paizhao;
	private EditText consult_edit;
	private int type;
	private RelativeLayout loading;
	/**
	 * Uploaded attachments in upload order; the same list is given to the adapter after every
	 * upload and becomes the attachments array of the submitted content.
	 */
	private List<DataBeanParam> list = new ArrayList<DataBeanParam>();

	//标签类别
	private int leixing_type;
	private int data_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path when the activity was recreated while the camera app was
		// running; without it the PAIZHAO result would have no file to upload.
		if (savedInstanceState != null) {
			image_path = savedInstanceState.getString("image_path");
		}
		setContentView(R.layout.activity_record_context);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		// The "type" extra, default 0, is sent unchanged as the record type on submit.
		leixing_type = getIntent().getIntExtra("type", 0);
		data_type = getIntent().getIntExtra("datatype", 0);
		// The same "title" extra serves as the screen title, the header label and the record's
		// tags.
		title2=getIntent().getStringExtra("title");
		init();
	}

	private void init() {
		TextView text_right = (TextView) findViewById(R.id.text_right);
		text_right.setText("完成");
		text_right.setVisibility(View.VISIBLE);
		text_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		tupian = (ImageView) findViewById(R.id.tupian);
		paizhao = (ImageView) findViewById(R.id.paizhao);
		tupian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both picture buttons set type to 1, so every uploaded attachment is stamped with
				// type 1.
				type = 1;
				getPics();
			}
		});
		paizhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				String dirPath = Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_DCIM;
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat dateFormat = new DateFormat();
				CharSequence format = dateFormat.format("yyMMdd_hhmmss",
						System.currentTimeMillis());
				// The name joins the time pattern, an underscore and Math.random() * 100, a double
				// below 100 such as 57.3081..., so two shots in the same second still get
				// different names.
				String temName = format + "_" + (Math.random() * 100) + ".jpg";
				image_path = dirPath + File.separator + temName;
				File file = new File(image_path);
				// A leftover file with the same name is removed so the camera writes a fresh
				// image.
				if (file.exists()) {
					file.delete();
				}
				Uri imgUri = Uri.fromFile(file);
				// EXTRA_OUTPUT makes the camera write the full image to this file, which is why
				// the result handler reads image_path instead of the returned Intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
				startActivityForResult(takePictureIntent, PAIZHAO);
			}
		});
		// Inflated with no parent because the ListView attaches it as a header; it holds the tag
		// label, creation time, title field and comment field.
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.record_context_header, null);
		tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		create_time=(TextView) inflate.findViewById(R.id.create_time);
		tv_title.setText(title2);
		long time=new Date().getTime();
		// Shows the current time through two DateUtils formats joined by two spaces; it is display
		// only and not part of the submitted request.
		create_time.setText(DateUtils.getDateString4(time)+"  "+DateUtils.getDateString3(time));
		title = (EditText) inflate.findViewById(R.id.title);
		consult_edit=(EditText) inflate.findViewById(R.id.consult_edit);
		listview = (ListView) findViewById(R.id.listview);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listview.addHeaderView(inflate);
		if (adapter == null) {
			adapter = new RecordContextActivityAdapter(context);
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/* 获得图片 */
	private void getPics() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, XIANGCE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == XIANGCE) {
			// A cancelled pick returns no Intent or no URI, so nothing is uploaded.
			if (data == null || data.getData() == null) {
				return;
			}
			// 在相册中选择好要插入的图片，然后获得相片的uri，之后根据这个URI对相片进行处理
			Uri selectedImage = data.getData();
			// The content URI is turned into a file path, and a slash is put in front of it before
			// the file is uploaded.
			String img_path = ImageUtils.getAbsoluteImagePath(this,
					selectedImage);
			img_path = "/" + img_path;
			File file = new File(img_path);
			sendPhoto(file);
		} else if (requestCode == PAIZHAO) {
			if (resultCode == RESULT_OK) {
				File file = new File(image_path);
				sendPhoto(file);
			} else {
				Toast.makeText(this, "取消拍照", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void sendPhoto(File file) {
		long length = file.length();
		// The loading overlay stays visible until one of the two callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		String url = ServiceMap.SEND_PHOTO;
		PostPhotoParam requestParam = new PostPhotoParam();
		requestParam.file = file;
		BaseRequestCallBack<PhotoParamResponse> callBack = new BaseRequestCallBack<PhotoParamResponse>(
				context) {

			@Override
			public void onRequestSuccess(PhotoParamResponse responseInfo) {
				//成功返回数据
				if (responseInfo != null && responseInfo.data != null
						&& responseInfo.result.equals("success")) {
					DataBeanParam data = new DataBeanParam();
					data.type = type;
					data.url = responseInfo.data.original;
					data.thumbnail=responseInfo.data.thumbnail;
					list.add(data);
					// The whole accumulated list is passed to the adapter after each upload, then
					// the rows are redrawn.
					adapter.addData(list);
					adapter.notifyDataSetChanged();
				} else if (responseInfo != null) {
					Toast.makeText(context, responseInfo.msg,
							Toast.LENGTH_SHORT).show();
				}
				// Hidden on both the success branch and the error-message branch.
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}

		};
		TaskManager.getInstance().startPhotoPost(url, requestParam, callBack,
				2);
	}

	private void submit() {
		String resultTitle = title.getText().toString();
		// An empty title stops the submit with a toast, and nothing is sent.
		if (resultTitle == null || resultTitle.equals("")
				|| resultTitle.length() < 1) {
			Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = ServiceMap.SUBMIT_RECORD;
		RecordContextParam requestParam = new RecordContextParam();
		RecordContextJsonData data1 = new RecordContextJsonData();
		// The attachments and comment are serialized by Gson into one JSON string that goes in the
		// content field.
		data1.attachments = list;
		data1.comment = consult_edit.getText().toString();
		String content = GsonUtils.toJsonString(data1);
		requestParam.title = resultTitle;
		requestParam.type = leixing_type;
		// datatype is always sent as 2, whatever the "datatype" extra held.
		requestParam.datatype = 2;
		requestParam.tags = title2;
		// Owner and creator are both the current customer id.
		requestParam.belonger_id = GlobalUtils.getInstance().getCustomerid();
		requestParam.creator_id = GlobalUtils.getInstance().getCustomerid();
		requestParam.content = content;
		BaseRequestCallBack<Response> callBack = new BaseRequestCallBack<Response>(
				context) {

			@Override
			public void onRequestSuccess(Response responseInfo) {
				// The screen closes on any response, success or not, and shows msg when there is
				// one; only the failure callback leaves it open for another try.
				if (responseInfo != null && responseInfo.data != null
						&& responseInfo.result.equals("success")) {
					Toast.makeText(context, responseInfo.msg,
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					finish();
					if (responseInfo != null) {
						Toast.makeText(context, responseInfo.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		};
		TaskManager.getInstance().startRequest(url, requestParam, callBack,
				1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the camera target path so onCreate can restore it.
		outState.putString("image_path", image_path);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
