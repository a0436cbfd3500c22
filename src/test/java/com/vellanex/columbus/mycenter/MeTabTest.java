/*
 * Drives the "me" tab of MainActivity and the screens it opens through Robolectric against
 * StubServer, using the server data that ServerTestBase exposes. The tests cover profile edits,
 * avatar upload, real-name checks, settings, suggestions, password change, logout, phone binding
 * for a WeChat account, sharing, and QR scanning. Most flows start from startLoggedIn and reach a
 * screen by clicking a view and opening the activity it started; popup() then reaches dialog
 * contents. Results are checked in the session singleton, in the server's JSON data, and by
 * fetching uploaded files back over HTTP to compare bytes. Scan tests feed hand-built NV21 camera
 * frames into the screen's preview callback.
 */
package com.vellanex.columbus.mycenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.WelcomeAct;
import com.vellanex.columbus.home.AdverActivity;
import com.vellanex.columbus.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTestBase {
	private static final String PHONE = "13800000001";

	/**
	 * Tab index 3 is the me tab. MainActivity hosts its tabs through a LocalActivityManager, so
	 * the current activity there is the tab's screen.
	 */
	private static MyCenterActivity meTab(MainActivity main) throws Exception {
		tab(main, 3);
		return (MyCenterActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The me tab's texts after the user comes back to it. */
	private static String backToMeTab(MainActivity main) throws Exception {
		// Moving to tab 2 and back makes the me tab show again, so texts that changed on other
		// screens are taken after the refresh.
		tab(main, 2);
		return tab(main, 3);
	}

	/** Clicks v and opens the screen the app started, which must be a type. */
	private static <T extends Activity> T click(View v, Class<T> type) throws Exception {
		// Without clearing, nextScreen could return an activity started by an earlier click
		// instead of the one from this click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		v.performClick();
		return open(nextScreen(), type);
	}

	/**
	 * Only meaningful right after a click that shows a popup; it reads whichever popup window was
	 * created last.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/**
	 * Typing through the decor view reuses the View overload, which also serves popup content
	 * outside the activity's layout.
	 */
	private static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Makes a 60x60 solid blue PNG in the cache dir. showsThePicture samples its centre pixel (30,
	 * 30).
	 */
	private static File picture(Context context, String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static byte[] fetch(String url) throws Exception {
		// Downloads the whole response so uploaded files can be compared byte for byte with the
		// local originals.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Linear scan of the server's accounts by id; returns null when no record has that id.
	 */
	private static JsonObject account(int id) {
		for (JsonElement e : serverData().getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The page a WebView screen loaded, fetched from the server. */
	private static String page(Activity activity) throws Exception {
		// The WebView's last loaded URL is fetched again from the server, because the shadow
		// WebView does not render pages.
		String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
		return new String(fetch(url), StandardCharsets.UTF_8);
	}

	/** The screen's head shows the blue test picture. */
	private static void showsThePicture(Activity activity) throws Exception {
		final ImageView head = (ImageView) activity.findViewById(R.id.head);
		// The image loads asynchronously, so the wait lasts until the drawable is a bitmap whose
		// centre pixel is the test blue.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(30, 30) == Color.BLUE);
	}

	private static MyCenterActivityInfo profile(MainActivity main) throws Exception {
		// The logged-in header area of the me tab opens the profile screen.
		return click(meTab(main).findViewById(R.id.rl_already_login), MyCenterActivityInfo.class);
	}

	@Test
	public void editsTheNameAndTheMeTabShowsIt() throws Exception {
		MainActivity main = startLoggedIn();
		MyCenterActivityInfo info = profile(main);
		assertEquals("张三", text(info, R.id.tv_name));
		info.findViewById(R.id.ly_name).performClick();
		// Leading and trailing spaces are typed on purpose; both the screen and the server must
		// end up with the trimmed name.
		type(popup(), R.id.et_remarks, " 王小明 ");
		popup().findViewById(R.id.bt_yes).performClick();
		waitForToast("修改成功");
		assertEquals("王小明", text(info, R.id.tv_name));
		assertEquals("王小明", account(1001).get("name").getAsString());
		assertTrue(backToMeTab(main).contains("王小明"));
	}

	@Test
	public void nameEmptyOrTooLongIsRefused() throws Exception {
		MainActivity main = startLoggedIn();
		MyCenterActivityInfo info = profile(main);
		info.findViewById(R.id.ly_name).performClick();
		// im_clean empties the field so the empty-name check fires. Then 11 characters are refused
		// and exactly 10 are accepted, which pins the limit at 10.
		popup().findViewById(R.id.im_clean).performClick();
		popup().findViewById(R.id.bt_yes).performClick();
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		type(popup(), R.id.et_remarks, "一二三四五六七八九十壹");
		popup().findViewById(R.id.bt_yes).performClick();
		assertEquals("名字过长，最多10个字符", ShadowToast.getTextOfLatestToast());
		type(popup(), R.id.et_remarks, "一二三四五六七八九十");
		popup().findViewById(R.id.bt_yes).performClick();
		waitForToast("修改成功");
		assertEquals("一二三四五六七八九十", account(1001).get("name").getAsString());
	}

	@Test
	public void changesTheAvatarFromTheGallery() throws Exception {
		MainActivity main = startLoggedIn();
		MyCenterActivityInfo info = profile(main);
		info.findViewById(R.id.head).performClick();
		// The avatar screen is started for result. The same intent is later used to hand the
		// result back to the profile screen.
		Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
		SetHeaderActivity header = open(chooser, SetHeaderActivity.class);
		header.findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(header).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = picture(header, "new_head.png");
		shadowOf(header).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Picking a picture makes SetHeaderActivity finish at once with RESULT_OK.
		assertTrue(header.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(header).getResultCode());
		// The test passes the header screen's result intent to the profile screen itself, which
		// starts the upload.
		shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, shadowOf(header).getResultIntent());
		// An uploaded head URL contains /uploads/, so this waits for the upload to finish and the
		// session to update.
		waitFor(() -> GlobalUtils.getInstance().getHeadUrl().contains("/uploads/"));
		String url = GlobalUtils.getInstance().getHeadUrl();
		assertEquals(url, account(1001).get("photo").getAsString());
		// The stored file must match the picked one exactly, so the upload may not re-encode it.
		assertArrayEquals(bytes(file), fetch(url));
		showsThePicture(info);
		backToMeTab(main);
		showsThePicture(meTab(main));
	}

	@Test
	public void setHeaderReturnsTheCameraPictureAndNothingWhenCancelled() throws Exception {
		SetHeaderActivity header = Robolectric.buildActivity(SetHeaderActivity.class).setup().get();
		header.findViewById(R.id.photograph).performClick();
		Intent camera = shadowOf(header).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera returns no data intent. The screen must answer with the EXTRA_OUTPUT path it
		// chose, as the "data" string extra.
		shadowOf(header).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), shadowOf(header).getResultIntent().getStringExtra("data"));

		SetHeaderActivity cancelled = Robolectric.buildActivity(SetHeaderActivity.class).setup().get();
		cancelled.findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(cancelled).getNextStartedActivity();
		// A cancelled gallery pick finishes the screen with RESULT_CANCELED and no result intent.
		shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertNull(shadowOf(cancelled).getResultIntent());
	}

	@Test
	public void realNameCheckGoesUpWithItsPhotoAndTheMeTabShowsItUnderReview() throws Exception {
		// Sets the first seeded account, the one account(1001) reads later, to state 0 so the
		// real-name flow is open.
		editServer(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("authenticationstate", 0));
		MainActivity main = startLoggedIn();
		assertTrue(backToMeTab(main).contains("未实名认证"));
		AuthenticationActivity auth = click(profile(main).findViewById(R.id.ly_qurenzheng), AuthenticationActivity.class);
		File file = sendIdPhoto(auth);
		type(auth, R.id.ed_name, "张三");
		// An 18-character ID number, which the server accepts; the refusal test uses a 14-digit
		// one.
		type(auth, R.id.ed_id, "110101199003071234");
		auth.findViewById(R.id.bt_submit).performClick();
		waitForToast("提交成功，请等待审核");
		assertTrue(auth.isFinishing());
		JsonObject apply = serverData().getAsJsonArray("authapplies").get(0).getAsJsonObject();
		assertEquals(1001, apply.get("customerid").getAsInt());
		assertEquals("110101199003071234", apply.get("idcardno").getAsString());
		assertArrayEquals(bytes(file), fetch(apply.get("idcardpicture").getAsString()));
		// Submitting moves the account to state 2, which the me tab shows as under review.
		assertEquals(2, account(1001).get("authenticationstate").getAsInt());
		assertTrue(backToMeTab(main).contains("认证审核中"));
	}

	/** Picks a picture from the gallery on the real-name screen and waits until it is up. */
	private static File sendIdPhoto(AuthenticationActivity auth) throws Exception {
		// The add-photo row opens a popup whose gallery option starts the pick for result.
		auth.findViewById(R.id.ly_add_photo).performClick();
		popup().findViewById(R.id.ly_xiangce).performClick();
		Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = picture(auth, "id_card.png");
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The photo view turns visible once the upload is done, so submitting before that would
		// hit the missing-photo check.
		waitFor(() -> auth.findViewById(R.id.iv_photo).getVisibility() == View.VISIBLE);
		return file;
	}

	@Test
	public void realNameCheckRefusesEachMissingFieldAndABadIdNumber() throws Exception {
		editServer(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("authenticationstate", 0));
		startLoggedIn();
		// The screen is built directly; startLoggedIn only provides the session it submits under.
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		auth.findViewById(R.id.bt_submit).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(auth, R.id.ed_name, "张三");
		auth.findViewById(R.id.bt_submit).performClick();
		assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
		// The checks run in order: name, ID number, photo. This 14-digit number passes the local
		// checks, so the photo is needed before the server can refuse the format.
		type(auth, R.id.ed_id, "11010119900307");
		auth.findViewById(R.id.bt_submit).performClick();
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
		sendIdPhoto(auth);
		auth.findViewById(R.id.bt_submit).performClick();
		waitForToast("身份证号格式不正确");
		assertFalse(auth.isFinishing());
		// The refused submission must leave the account in state 0.
		assertEquals(0, account(1001).get("authenticationstate").getAsInt());
	}

	private static SettingActivity settings(MainActivity main) throws Exception {
		// The me tab's right title button opens settings.
		return click(meTab(main).findViewById(R.id.btn_right), SettingActivity.class);
	}

	@Test
	public void settingsShowTheVersionAgreementGuideAndAbout() throws Exception {
		SettingActivity settings = settings(startLoggedIn());
		assertEquals("1.0", text(settings, R.id.tv_version));
		// The bind-phone row is hidden for the phone-login account; the WeChat account sees it.
		assertEquals(View.GONE, settings.findViewById(R.id.ly_bangdingphone).getVisibility());
		UserAgreementActivity agreement = click(settings.findViewById(R.id.ly_user_agreement), UserAgreementActivity.class);
		// The agreement and the service guide are checked through the text of the pages they load.
		assertTrue(page(agreement).contains("用户协议"));
		AdverActivity guide = click(settings.findViewById(R.id.ly_fuwuzhinan), AdverActivity.class);
		assertEquals("服务指南", text(guide, R.id.center_text));
		assertTrue(page(guide).contains("如何预约服务"));
		AboutActivity about = click(settings.findViewById(R.id.ly_about_us), AboutActivity.class);
		assertEquals("版本 1.0", text(about, R.id.tv_version));
	}

	@Test
	public void suggestionGoesToTheServerAndEmptyTextIsRefused() throws Exception {
		SuggestActivity suggest = click(settings(startLoggedIn()).findViewById(R.id.ly_yijian), SuggestActivity.class);
		// An empty suggestion is refused on the device.
		suggest.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入您的问题或建议", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.et_suggest, "希望增加夜间服务");
		type(suggest, R.id.et_phone, PHONE);
		suggest.findViewById(R.id.tv_right).performClick();
		waitForToast("提交成功");
		assertTrue(suggest.isFinishing());
		JsonObject row = serverData().getAsJsonArray("suggests").get(0).getAsJsonObject();
		assertEquals("希望增加夜间服务", row.get("content").getAsString());
		assertEquals(PHONE, row.get("contact").getAsString());
		// The suggestion is stored with the logged-in customer id.
		assertEquals(1001, row.get("customerid").getAsInt());
	}

	@Test
	public void changesTheLoginPasswordFromSettings() throws Exception {
		ForgetPwdActivity modify = click(settings(startLoggedIn()).findViewById(R.id.lv_modify_passwd), ForgetPwdActivity.class);
		assertEquals("修改密码", text(modify, R.id.center_text));
		type(modify, R.id.ed_phone, PHONE);
		modify.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		type(modify, R.id.ed_code, StubServer.smsCode(PHONE));
		type(modify, R.id.password, "888888");
		type(modify, R.id.ed_password, "888888");
		modify.findViewById(R.id.bt_register).performClick();
		waitForToast("修改成功,请使用新密码重新登录");
		// The server keeps getMd(phone + getMd(phone + password)). Here that is the hash of
		// "13800000001" followed by the hash of "13800000001888888".
		assertEquals(MdSecurityUtil.getMd(PHONE + MdSecurityUtil.getMd(PHONE + "888888")),
				account(1001).get("pwd").getAsString());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		MainActivity main = startLoggedIn();
		SettingActivity settings = settings(main);
		// Logout finishes settings and clears both the in-memory id and the saved user name.
		settings.findViewById(R.id.lv_outlogin).performClick();
		assertTrue(settings.isFinishing());
		assertNull(GlobalUtils.getInstance().getCustomerid());
		assertNull(SharedPreferencesUtils.getString(settings, "musername", null));
		backToMeTab(main);
		MyCenterActivity me = meTab(main);
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_not_login).getVisibility());
		// The logged-out me tab offers the login screen through btn_right2.
		click(me.findViewById(R.id.btn_right2), LoginActivity.class);
		// Settings stay reachable after logout. A suggestion is still accepted and stored with a
		// JSON null customer id.
		SuggestActivity suggest = click(settings(main).findViewById(R.id.ly_yijian), SuggestActivity.class);
		type(suggest, R.id.et_suggest, "退出后也能反馈");
		suggest.findViewById(R.id.tv_right).performClick();
		waitForToast("提交成功");
		assertTrue(serverData().getAsJsonArray("suggests").get(0).getAsJsonObject().get("customerid").isJsonNull());
	}

	/** Logs in with WeChat (the seed's account 1002) from the login screen. */
	private static void wechatLogin(LoginActivity login) throws Exception {
		login.findViewById(R.id.tv_weixin_login).performClick();
		// Building WXEntryActivity from the intent the login screen started completes the WeChat
		// login, as in the account tests.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login.getApplication()).getNextStartedActivity()).setup();
		waitFor(login::isFinishing);
		assertEquals(Integer.valueOf(1002), GlobalUtils.getInstance().getCustomerid());
	}

	/**
	 * Fills both password fields with the same value; tests change one field afterwards to trip
	 * the mismatch check.
	 */
	private static void fillBind(BoundphoneActivity bind, String phone, String code, String password) {
		type(bind, R.id.ed_phone, phone);
		type(bind, R.id.ed_code, code);
		type(bind, R.id.password, password);
		type(bind, R.id.ed_password, password);
	}

	@Test
	public void wechatAccountBindsAPhoneThenLogsInByPhone() throws Exception {
		String phone = "13900004001";
		// Starting through WelcomeAct with is_first set gives the normal launch path into
		// MainActivity before any login.
		SharedPreferencesUtils.saveboolean(RuntimeEnvironment.getApplication(), "is_first", true);
		Robolectric.buildActivity(WelcomeAct.class).setup();
		MainActivity main = open(nextScreen(), MainActivity.class);
		wechatLogin(click(meTab(main).findViewById(R.id.bt_login), LoginActivity.class));
		backToMeTab(main);
		SettingActivity settings = settings(main);
		// The WeChat account has no phone, so settings show it as not yet bound.
		assertEquals("未绑定", text(settings, R.id.tv_state));
		BoundphoneActivity bind = click(settings.findViewById(R.id.ly_bangdingphone), BoundphoneActivity.class);
		// The code is left empty until one is requested, then read back from StubServer after the
		// send toast.
		fillBind(bind, phone, "", "abc123");
		bind.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		type(bind, R.id.ed_code, StubServer.smsCode(phone));
		bind.findViewById(R.id.bt_register).performClick();
		waitForToast("绑定成功");
		assertTrue(bind.isFinishing());
		// Binding writes the phone into the account field of record 1002.
		assertEquals(phone, account(1002).get("account").getAsString());

		// With the session cleared, the bound phone and its password must log in as the WeChat
		// customer 1002.
		GlobalUtils.getInstance().setCustomerid(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(Integer.valueOf(1002), GlobalUtils.getInstance().getCustomerid());
	}

	@Test
	public void bindRefusesBadInputAWrongCodeAndATakenPhone() throws Exception {
		wechatLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
		BoundphoneActivity bind = Robolectric.buildActivity(BoundphoneActivity.class).setup().get();
		// The local checks fire in this order: phone length, empty code, password length ("abc12"
		// is 5 characters), then confirm mismatch. The mismatch comes from retyping only the first
		// password field.
		fillBind(bind, "1390000", "1234", "abc123");
		bind.findViewById(R.id.bt_register).performClick();
		assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
		fillBind(bind, "13900004002", "", "abc123");
		bind.findViewById(R.id.bt_register).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		fillBind(bind, "13900004002", "1234", "abc12");
		bind.findViewById(R.id.bt_register).performClick();
		assertEquals("密码至少6位，最多16位字符", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.password, "abc123");
		bind.findViewById(R.id.bt_register).performClick();
		assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		fillBind(bind, "13900004002", "0000", "abc123");
		bind.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		// Appending a digit makes the code differ from the one issued, so the server refuses it.
		type(bind, R.id.ed_code, StubServer.smsCode("13900004002") + "9");
		bind.findViewById(R.id.bt_register).performClick();
		waitForToast("验证码错误");
		// The seeded phone belongs to account 1001, so the server refuses to bind it even with a
		// right code.
		fillBind(bind, PHONE, "0000", "abc123");
		bind.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		type(bind, R.id.ed_code, StubServer.smsCode(PHONE));
		bind.findViewById(R.id.bt_register).performClick();
		waitForToast("该手机号已注册");
		assertFalse(bind.isFinishing());
		// None of the refused attempts may bind a phone; the account field stays JSON null.
		assertTrue(account(1002).get("account").isJsonNull());
	}

	/**
	 * The shares array is absent until the first share, which counts as 0.
	 */
	private static int shares() {
		JsonArray rows = serverData().getAsJsonArray("shares");
		return rows == null ? 0 : rows.size();
	}

	@Test
	public void sharesTheAppThroughQqAndWechatAndTheFirstShareGivesACoupon() throws Exception {
		MyCenterActivity me = meTab(startLoggedIn());
		me.findViewById(R.id.ly_tell_friend).performClick();
		popup().findViewById(R.id.im_qq).performClick();
		// A QQ share is recorded without any extra screen, so the test only waits for the record
		// and the toast.
		waitFor(() -> shares() == 1);
		waitForToast("分享成功");
		int[] buttons = { R.id.im_weixin, R.id.im_pengyouquan };
		for (int i = 0; i < buttons.length; i++) {
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			me.findViewById(R.id.ly_tell_friend).performClick();
			popup().findViewById(buttons[i]).performClick();
			// WeChat and Moments shares go through WXEntryActivity, which must record the share
			// and then finish.
			WXEntryActivity wechat = open(nextScreen(), WXEntryActivity.class);
			// Counts start at 2 because the QQ share is already recorded. The final local is
			// needed for lambda capture.
			final int count = i + 2;
			waitFor(() -> shares() == count);
			waitFor(wechat::isFinishing);
		}
		JsonArray rows = serverData().getAsJsonArray("shares");
		for (int i = 0; i < 3; i++) {
			assertEquals(1001, rows.get(i).getAsJsonObject().get("customerid").getAsInt());
			// The share field is 0 for QQ, 1 for WeChat and 2 for Moments, matching the click
			// order.
			assertEquals(i, rows.get(i).getAsJsonObject().get("share").getAsInt());
		}
		int coupons = 0;
		for (JsonElement c : serverData().getAsJsonArray("coupons")) {
			coupons += c.getAsJsonObject().get("title").getAsString().equals("分享有礼代金券") ? 1 : 0;
		}
		// Three shares produce one coupon with this title, so only the first share gives one.
		assertEquals(1, coupons);
	}

	/** A 640x480 NV21 preview frame (the stand-in camera's size), white, with the QR code of text when not null. */
	private static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		// NV21 has a full-size luma plane and a half-size interleaved chroma plane: 640*480 +
		// 640*480/2 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Luma 255 is white, and chroma 128 is neutral, so the frame has no colour.
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// The 300x300 code is centred: (640-300)/2 = 170 across and (480-300)/2 = 90
					// down. Dark modules become luma 0.
					nv21[(y + 90) * w + x + 170] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return nv21;
	}

	/** Shows the scan screen's preview surface, as the display would, and returns the camera the screen opened. */
	private static ShadowCamera camera(QRcodeActivity scan) {
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.sv_preview);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Firing surfaceCreated on every registered callback lets the screen start the camera
		// preview as it would on a device.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// The screen's camera is read from its private field "camera" by reflection, so renaming
		// that field breaks these tests.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scan, "camera"));
		assertTrue(camera.isPreviewing());
		return camera;
	}

	@Test
	public void scanReadsAConsultantsCodeFromTheCameraAndOpensIt() throws Exception {
		String url = "http://vcare.app.example/pages/faq.html";
		QRcodeActivity scan = click(meTab(startLoggedIn()).findViewById(R.id.ly_saosaoyujianshi), QRcodeActivity.class);
		ShadowCamera camera = camera(scan);
		// A blank frame decodes to nothing, so the screen keeps scanning.
		camera.invokePreviewCallback(frame(null));
		assertFalse(scan.isFinishing());
		camera.invokePreviewCallback(frame(url));
		Intent view = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertTrue(scan.isFinishing());
		// A code holding a URL opens it with ACTION_VIEW, finishes the screen and releases the
		// camera.
		assertTrue(camera.isReleased());
	}

	@Test
	public void scanShowsACodeThatIsNoAddress() throws Exception {
		QRcodeActivity scan = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
		// Text that is not an address is shown as a toast; nothing is started, but the screen
		// still finishes.
		camera(scan).invokePreviewCallback(frame("预健师 刘护士 2001"));
		assertEquals("预健师 刘护士 2001", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scan).getNextStartedActivity());
		assertTrue(scan.isFinishing());
	}
}
