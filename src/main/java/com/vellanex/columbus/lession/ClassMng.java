/*
 * Joins a classroom and sends the user into it. joinClassroom decides whether to ask for a
 * password, then hands off to joinClassroomWithPassword. That method posts a join request and, on
 * success, opens the small-class or regular class screen and finishes the calling activity.
 * startClassActivity instead asks the server whether the current customer has already joined, then
 * opens either the class screen or the description screen. Both network paths need a customer id
 * from GlobalUtils and send the user to LoginActivity when it is null.
 */
package com.vellanex.columbus.lession;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.JoinClass;
import com.vellanex.columbus.bean.response.BaseResult;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.IsJoinClassroomResponse;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class ClassMng {
	public static void joinClassroom(final ClassroomResponse.Classroom classroom, final Activity ct) {
		// A password value of 1 shows an input dialog, and the join runs only when the user
		// confirms; any other value joins at once with an empty password.
		if (classroom.password == 1) {
			View view = LayoutInflater.from(ct).inflate(R.layout.dialog_input,
					null);
			final EditText edit = ((EditText) view.findViewById(R.id.editText));

			AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			builder.setTitle("请输入密码");
			builder.setView(view);
			builder.setInverseBackgroundForced(true);
			// The negative button, labelled as the confirm action, is the one that submits; the
			// positive button only closes the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// An empty field still passes these checks, so confirming with nothing typed
					// submits "" as the password.
					if (edit.getText() != null
							&& edit.getText().toString() != null) {
						joinClassroomWithPassword(ct, edit
								.getText().toString(), classroom.id, classroom);
					}
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			joinClassroomWithPassword(ct, "", classroom.id, classroom);
		}
	}

	public static void joinClassroomWithPassword(final Activity ct,
			String password, int classroomid, final ClassroomResponse.Classroom classroom) {
		// Without a logged-in customer no request is made; the user is sent to login and has to
		// start the join again afterwards.
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			Intent intent = new Intent(ct,
					LoginActivity.class);
			ct.startActivity(intent);
			return;
		}
		String url = ServiceMap.LESSION_JOIN_WITH_PASSWORD;
		JoinClass joinClass = new JoinClass();
		joinClass.classroom_id = classroomid;
		joinClass.customer_id = GlobalUtils.getInstance().getCustomerid();
		joinClass.password = password;
		TaskManager.getInstance().startRequest(url, joinClass,
				new BaseRequestCallBack<BaseResult>(ct) {
					@Override
					public void onRequestSuccess(BaseResult responseInfo) {
						// Only a result of "success" counts as joined. Type 1 opens
						// SmallClassActivity and any other type opens ClassActivity, and both get
						// the classroom under the "data" extra.
						if (responseInfo != null
								&& responseInfo.result.equals("success")) {

							if (classroom.type == 1) {
								Intent intent = new Intent(ct,
										SmallClassActivity.class);
								intent.putExtra("data", classroom);
								ct.startActivity(intent);
							} else {
								Intent intent = new Intent(ct,
										ClassActivity.class);
								intent.putExtra("data", classroom);
								ct.startActivity(intent);
							}
							Toast.makeText(ct, "加入课堂成功",
									Toast.LENGTH_SHORT).show();
							// Finishing the caller removes it from the back stack, so going back
							// from the class screen skips it.
							ct.finish();
						} else if (responseInfo != null
								&& !responseInfo.result
										.equals("success")) {
							Toast.makeText(ct, responseInfo.msg, 300)
									.show();
						} else {
							Toast.makeText(ct, "系统异常", 300).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(ct, "系统异常", 300).show();
					}
				}, 0);
	}

	/**
	 * Takes a Context rather than an Activity and never finishes it; it only picks the next screen
	 * from the joined status.
	 */
	public static void startClassActivity(final Context ct,
			final ClassroomResponse.Classroom classroom) {
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			Intent intent = new Intent(ct,
					LoginActivity.class);
			ct.startActivity(intent);
			return;
		}
		// For classroom id 12 and customer id "c7", the URL becomes LESSION_IS_JOINED + "/12/c7".
		String url = ServiceMap.LESSION_IS_JOINED + "/" + classroom.id + "/"
				+ GlobalUtils.getInstance().getCustomerid();

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<IsJoinClassroomResponse>(ct) {

					@Override
					public void onRequestSuccess(
							IsJoinClassroomResponse responseInfo) {
						// A data value of 1 means already joined and opens the class screen by
						// type. A value of 0 opens ClassDescriptionActivity, and a null response
						// or any other value shows the generic error toast.
						if (responseInfo != null
								&& responseInfo.data == 1) { // 已经加入课堂
							if (classroom.type == 1) {
								Intent intent = new Intent(ct,
										SmallClassActivity.class);
								intent.putExtra("data", classroom);
								ct.startActivity(intent);
							} else {
								Intent intent = new Intent(ct,
										ClassActivity.class);
								intent.putExtra("data", classroom);
								ct.startActivity(intent);
							}
						} else if (responseInfo != null
								&& responseInfo.data == 0) {
							Intent intent = new Intent(ct,
									ClassDescriptionActivity.class);
							intent.putExtra("data", classroom);
							ct.startActivity(intent);

						} else {
							Toast.makeText(ct, "系统异常", 300).show();
						}

					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(ct, "系统异常", 300).show();
					}
				}, 0);
	}

}
