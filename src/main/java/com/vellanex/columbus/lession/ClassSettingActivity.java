/*
 * Settings screen for one classroom, received under the "bean" extra. One row opens the
 * classroom's info page in ServiceInfoActivity. The other row sends a quit request to the server;
 * when it succeeds, the screen returns result code 400 with "out" set to true and closes, so the
 * screen that started it can react to the quit.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.home.ServiceInfoActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class ClassSettingActivity extends BaseActivity {
	private LinearLayout ly_class_info;
	private LinearLayout ly_out_button;
	private Context context = this;
	private ClassroomResponse.Classroom bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_setting);
		// The extra is read as Serializable, and both click handlers dereference bean, so callers
		// must always supply a Classroom under "bean".
		bean = (ClassroomResponse.Classroom) getIntent().getSerializableExtra(
				"bean");
		setTitle("设置");
		init();

	}

	private void init() {
		ly_class_info = (LinearLayout) findViewById(R.id.ly_class_info);
		ly_class_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceInfoActivity.class);
				// The info page is driven entirely by the classroom's url, with its title reused
				// as the page title.
				intent.putExtra("url", bean.url);
				intent.putExtra("title", bean.title);
				startActivity(intent);
			}
		});

		ly_out_button = (LinearLayout) findViewById(R.id.ly_out_button);
		ly_out_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				outClass();
			}
		});
	}

	private void outClass() {
		// The path is IMS_OUT_CLASS/{classroom id}/{customer id}; the request has no body.
		String url = ServiceMap.IMS_OUT_CLASS + "/" + bean.id + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						// Any successful response counts as having quit; its contents are not
						// inspected.
						Intent intent = new Intent();
						intent.putExtra("out", true);
						ClassSettingActivity.this.setResult(400, intent);
						ClassSettingActivity.this.finish();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						// On failure the screen stays open, so the user can tap the quit row
						// again.
						Toast.makeText(context, "退出失败，请检查网络", Toast.LENGTH_SHORT)
								.show();

					}
				}, 0);
	}

	@Override
	protected void leftBtnClicked() {
		finish();

	}

	/**
	 * The right title button has no action on this screen.
	 */
	@Override
	protected void rightBtnClicked() {

	}

}
