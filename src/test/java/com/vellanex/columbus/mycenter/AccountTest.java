/*
 * Drives the account screens through Robolectric against StubServer, covering phone login, sign-up
 * with profile completion, password reset, QQ and WeChat login, and a session the server no longer
 * accepts. Each test builds an activity, types into its fields, clicks a button, then waits for a
 * toast or for the screen to finish. Results are read from three places: the GlobalUtils singleton
 * holding the session, shared preferences, and the account records StubServer keeps.
 */
package com.vellanex.columbus.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.WelcomeAct;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.bean.request.ThreeLoginParam;
import com.vellanex.columbus.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {
	/**
	 * Seeded phone; these tests expect it to log in with 123456 as customer 1001 named 张三.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * The cast assumes the view behind the id is an EditText; any other view type throws
	 * ClassCastException.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * setup() takes the activity through create, start and resume, so the views exist before
	 * typing. The click only starts the login, so callers must wait for the outcome themselves.
	 */
	private static LoginActivity login(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.username, phone);
		type(activity, R.id.password, password);
		activity.findViewById(R.id.bt_login).performClick();
		return activity;
	}

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		LoginActivity activity = login(PHONE, "123456");
		// The login reply arrives asynchronously, so the session is checked only after the screen
		// finishes.
		waitFor(activity::isFinishing);
		assertEquals(Integer.valueOf(1001), GlobalUtils.getInstance().getCustomerid());
		assertEquals("张三", GlobalUtils.getInstance().getName());
		assertEquals(PHONE, SharedPreferencesUtils.getString(activity, "musername", null));
		// loginstate is 0 after a phone login; the QQ and WeChat tests expect 1.
		assertEquals(0, SharedPreferencesUtils.getInt(activity, "loginstate", -1));
	}

	@Test
	public void loginRefusesBadInput() throws Exception {
		// These first three cases read the latest toast at once, so each must be refused on the
		// device before any request is sent. A 7-digit phone fails the phone check, an empty
		// password fails next, and a 5-digit password is refused locally.
		login("1380000", "123456");
		assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
		login(PHONE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(PHONE, "12345");
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong password reaches the server, so the test waits for the toast.
		// The screen must stay open and no session may be set.
		LoginActivity activity = login(PHONE, "654321");
		waitForToast("用户名或密码错误");
		assertFalse(activity.isFinishing());
		assertNull(GlobalUtils.getInstance().getCustomerid());
	}

	@Test
	public void registersThenCompletesProfileWithAvatar() throws Exception {
		// This phone is not in the seed data, so registration creates a new account.
		String phone = "13900000002";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.ed_phone, phone);
		register.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		// The code can be read from StubServer only after the send toast, which shows the request
		// went through.
		type(register, R.id.ed_code, StubServer.smsCode(phone));
		type(register, R.id.password, "abc123");
		type(register, R.id.ed_password, "abc123");
		register.findViewById(R.id.bt_register).performClick();
		waitFor(register::isFinishing);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(RemarksActivity.class.getName(), next.getComponent().getClassName());
		// The new account id travels to the profile screen as the "id" extra and must match the
		// record StubServer created.
		int id = next.getIntExtra("id", 0);
		assertEquals(id, StubServer.account(phone).get("id").getAsInt());

		// Building RemarksActivity from the captured intent hands it the id extra the register
		// screen set.
		RemarksActivity remarks = Robolectric.buildActivity(RemarksActivity.class, next).setup().get();
		remarks.findViewById(R.id.iv_header).performClick();
		Intent pick = shadowOf(remarks).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a 120x120 solid blue PNG into the cache dir. The file Uri then plays the part of
		// the picture the gallery returns.
		File picture = new File(remarks.getCacheDir(), "avatar.png");
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers the gallery result to the screen's onActivityResult, which starts the avatar
		// upload.
		shadowOf(remarks).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitForToast("头像上传成功");
		type(remarks, R.id.ed_remarks, "李四");
		remarks.findViewById(R.id.bt_submit).performClick();
		waitFor(remarks::isFinishing);
		assertEquals(Integer.valueOf(id), GlobalUtils.getInstance().getCustomerid());
		assertEquals("李四", StubServer.account(phone).get("name").getAsString());
		assertTrue(GlobalUtils.getInstance().getHeadUrl().endsWith(".png"));
		// The head URL kept in the session must be the same photo URL StubServer stored for the
		// account.
		assertEquals(GlobalUtils.getInstance().getHeadUrl(), StubServer.account(phone).get("photo").getAsString());
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		String phone = "13900000003";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The phone is checked before any code is requested; "139" has only three digits.
		type(register, R.id.ed_phone, "139");
		register.findViewById(R.id.bt_code).performClick();
		assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
		// The seeded phone is refused by the server as already registered.
		type(register, R.id.ed_phone, PHONE);
		register.findViewById(R.id.bt_code).performClick();
		waitForToast("该手机号已注册");
		type(register, R.id.ed_phone, phone);
		// Register is pressed without a code for the new phone, so the empty-code check fires
		// first. The following steps then trip, in order, the password-length check ("abc" is 3
		// characters, below 6) and the confirm mismatch.
		register.findViewById(R.id.bt_register).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ed_code, "0000");
		type(register, R.id.password, "abc");
		register.findViewById(R.id.bt_register).performClick();
		assertEquals("密码至少6位，最多16位字符", ShadowToast.getTextOfLatestToast());
		type(register, R.id.password, "abc123");
		type(register, R.id.ed_password, "abc124");
		register.findViewById(R.id.bt_register).performClick();
		assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ed_password, "abc123");
		// "0000" passes every local check and is refused by the server as a wrong code, so no
		// account may exist afterwards.
		register.findViewById(R.id.bt_register).performClick();
		waitForToast("验证码错误");
		assertNull(StubServer.account(phone));
	}

	@Test
	public void resetsForgottenPassword() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.bt_wangjimima).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The default passed to getBooleanExtra is true, so this fails both when the extra is
		// missing and when it is true.
		assertFalse(intent.getBooleanExtra("isModifyPasswd", true));
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
		type(forget, R.id.ed_phone, PHONE);
		forget.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		type(forget, R.id.ed_code, StubServer.smsCode(PHONE));
		type(forget, R.id.password, "654321");
		// The confirm field differs by one digit, which trips the local mismatch check before any
		// request.
		type(forget, R.id.ed_password, "654320");
		forget.findViewById(R.id.bt_register).performClick();
		assertEquals("新密码和确认新密码不一致", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.ed_password, "654321");
		forget.findViewById(R.id.bt_register).performClick();
		waitForToast("修改成功,请使用新密码重新登录");
		assertTrue(forget.isFinishing());

		// After the reset the old password must fail and the new one must log in as the same
		// customer 1001.
		login(PHONE, "123456");
		waitForToast("用户名或密码错误");
		assertNull(GlobalUtils.getInstance().getCustomerid());
		LoginActivity again = login(PHONE, "654321");
		waitFor(again::isFinishing);
		assertEquals(Integer.valueOf(1001), GlobalUtils.getInstance().getCustomerid());
	}

	@Test
	public void logsInWithQqAndKeepsTheLogin() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.tv_qq_login).performClick();
		waitFor(activity::isFinishing);
		Integer id = GlobalUtils.getInstance().getCustomerid();
		assertNotNull(id);
		assertTrue(GlobalUtils.getInstance().getName().startsWith("QQ用户"));
		assertEquals(1, SharedPreferencesUtils.getInt(activity, "loginstate", -1));
		// Utility.readSDcard returns the saved third-party login as JSON. The next assertion shows
		// it is not kept at columbus/threelogin.json on external storage.
		ThreeLoginParam kept = GsonUtils.parseJsonString(Utility.readSDcard(activity), ThreeLoginParam.class);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "columbus/threelogin.json").exists());
		assertEquals("QQ", kept.loginsource);

		// Clearing only the in-memory id stands for a logged-out session. A second QQ login must
		// then return the same customer, so the server reuses the account.
		GlobalUtils.getInstance().setCustomerid(null);
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		second.findViewById(R.id.tv_qq_login).performClick();
		waitFor(second::isFinishing);
		assertEquals(id, GlobalUtils.getInstance().getCustomerid());
	}

	@Test
	public void logsInWithWechatAndTheNextStartLogsInAgain() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.tv_weixin_login).performClick();
		// The WeChat request shows up as an activity started from the application. Building
		// WXEntryActivity with that intent plays the WeChat callback that completes the login.
		Intent wechat = shadowOf(activity.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
		waitFor(activity::isFinishing);
		assertEquals(Integer.valueOf(1002), GlobalUtils.getInstance().getCustomerid());
		assertEquals(1, SharedPreferencesUtils.getInt(activity, "loginstate", -1));

		GlobalUtils.getInstance().setCustomerid(null);
		// With is_first set, WelcomeAct goes straight to its next screen. Opening MainActivity
		// must restore customer 1002 from the saved WeChat login.
		SharedPreferencesUtils.saveboolean(activity, "is_first", true);
		Robolectric.buildActivity(WelcomeAct.class).setup();
		open(nextScreen(), MainActivity.class);
		assertEquals(Integer.valueOf(1002), GlobalUtils.getInstance().getCustomerid());
	}

	@Test
	public void endedSessionSendsTheUserToLogin() throws Exception {
		GlobalUtils.getInstance().setCustomerid(1001);
		// A token the server will reject. Submitting then must clear the session, send the user to
		// LoginActivity and leave the stored name unchanged.
		GlobalUtils.getInstance().setToken("ended-session");
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("id", 1001);
		intent.setClassName("com.vellanex.columbus", RemarksActivity.class.getName());
		RemarksActivity remarks = Robolectric.buildActivity(RemarksActivity.class, intent).setup().get();
		type(remarks, R.id.ed_remarks, "王五");
		remarks.findViewById(R.id.bt_submit).performClick();
		// The wait is on the id turning null, because the rejection arrives asynchronously.
		waitFor(() -> GlobalUtils.getInstance().getCustomerid() == null);
		assertEquals(LoginActivity.class.getName(), shadowOf(remarks).getNextStartedActivity().getComponent().getClassName());
		assertEquals("张三", StubServer.account(PHONE).get("name").getAsString());
	}
}
