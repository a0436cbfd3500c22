/*
 * Robolectric tests that drive the messaging screens through their views as a user would, against
 * the test server from ServerTestBase, and then check both what the lists render and what the
 * server's JSON data holds afterwards. Most tests open the conversation list with conversations(),
 * open a chat from it with chat(), act on buttons, touch events or activity results, and then poll
 * with until() until the UI or the server data reaches the expected state. Robolectric records
 * started activities instead of launching them. So each navigation clears the recorded intents,
 * performs the action, takes the resulting intent with nextScreen(), and builds that activity
 * itself. message(), lastMessage() and messageCount() read the server's messages array directly,
 * so assertions see what the app actually sent.
 */
package com.vellanex.columbus.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.WelcomeAct;
import com.vellanex.columbus.adapter.MsgDetailAdapter;
import com.vellanex.columbus.bean.response.ThemeListResult.ThemeItemBean;
import com.vellanex.columbus.home.AdverActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.record.RecordContextActivity2;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTestBase {

	/** Runs the main looper with its clock moving (delayed refreshes, the 2 s poll) until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of 100 ms of looper time, about 10 s of simulated clock in all. The
		// condition is checked only after each idle, so even a condition that already holds costs
		// one round.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			// The real-time sleep gives work on other threads time to finish and post back to the
			// main looper before the next idle.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Clearing the recorded activities first makes nextScreen() return the intent launched by this
	 * click rather than one left over from an earlier action.
	 */
	private static Intent click(Activity activity, int id) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		activity.findViewById(id).performClick();
		return nextScreen();
	}

	/**
	 * The pull-to-refresh wrapper holds the real ListView, and every row and count read in these
	 * tests goes through it.
	 */
	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Builds a fresh row from the adapter with no convert view, so a text read reflects the
	 * adapter's data at position i even when that row is not laid out on screen.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts adapter items, not laid-out children, so off-screen rows are included.
	 */
	private static int count(Activity activity) {
		return list(activity).getAdapter().getCount();
	}

	/**
	 * The customer id and token are set on the global singleton before the activity is built, so
	 * its first load runs as customer 1001; the method then waits until at least one conversation
	 * row exists.
	 */
	private static MessageActivity conversations() throws Exception {
		GlobalUtils.getInstance().setCustomerid(1001);
		GlobalUtils.getInstance().setToken("seed-token-1001");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		until(() -> count(activity) > 0);
		return activity;
	}

	/** Opens the conversation with the consultant from the conversation list, as the user does. */
	private static ActivityController<MessageDetailActivity2> chat(MessageActivity conversations, String consultant) throws Exception {
		ListView list = list(conversations);
		// Linear scan by consultant name with no bound check, so the name must appear in the list.
		int i = 0;
		while (!text(row(list, i), R.id.tv_name).equals(consultant)) {
			i++;
		}
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Both the position and the id argument are the index i.
		list.performItemClick(row(list, i), i, i);
		Intent intent = nextScreen();
		assertEquals(MessageDetailActivity2.class.getName(), intent.getComponent().getClassName());
		// The captured intent is replayed into a new controller because the click only records it;
		// the method then waits for the first page of messages.
		ActivityController<MessageDetailActivity2> chat = Robolectric.buildActivity(MessageDetailActivity2.class, intent).setup();
		until(() -> count(chat.get()) > 0);
		return chat;
	}

	/**
	 * Reads the right-side content of the last row, so it only matches when the newest message is
	 * one the user sent.
	 */
	private static String lastText(Activity chat) {
		ListView list = list(chat);
		return text(row(list, list.getAdapter().getCount() - 1), R.id.tv_right_content);
	}

	/**
	 * Linear search of the server's messages array by id; returns null when no message has that
	 * id.
	 */
	private static JsonObject message(int id) {
		for (JsonElement e : serverData().getAsJsonArray("messages")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Relies on the server appending new messages at the end of the array; on an empty array
	 * get(-1) throws.
	 */
	private static JsonObject lastMessage() {
		JsonArray all = serverData().getAsJsonArray("messages");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	private static int messageCount() {
		return serverData().getAsJsonArray("messages").size();
	}

	/**
	 * Downloads the whole body from the given address, so uploaded files can be compared byte for
	 * byte.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Writes an 80 by 60 solid red image in the given format; the quality value 90 has no effect
	 * for PNG.
	 */
	private static File picture(File file, Bitmap.CompressFormat format) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 90, out);
		}
		return file;
	}

	@Test
	public void conversationsFromTheHomeTabAndReadingClearsTheRedDot() throws Exception {
		// The seeded data holds an unread message, so the home tab starts with its red dot shown.
		MainActivity main = startLoggedIn();
		tab(main, 0);
		assertTrue(redDot(main, 0));
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		MessageActivity conversations = open(click(home, R.id.btn_right), MessageActivity.class);
		// The seed has three conversations for customer 1001; rows 0 and 2 are read and row 1 is
		// not.
		until(() -> count(conversations) == 3);
		ListView list = list(conversations);
		assertEquals("刘护士", text(row(list, 0), R.id.tv_name));
		assertEquals("好的，谢谢！", text(row(list, 0), R.id.tv_content));
		assertEquals("健康管家", text(row(list, 1), R.id.tv_name));
		assertEquals("您的发单已被接单，请及时查看", text(row(list, 1), R.id.tv_content));
		assertEquals("一周后记得告诉我体重变化", text(row(list, 2), R.id.tv_content));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.red_dian).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.red_dian).getVisibility());
		// the unread row's dot leaves its name as much room as a read row's
		until(() -> list.getChildCount() == 3);
		assertEquals(list.getChildAt(0).findViewById(R.id.tv_name).getWidth(), list.getChildAt(1).findViewById(R.id.tv_name).getWidth());

		ActivityController<MessageDetailActivity2> chat = chat(conversations, "健康管家");
		// Opening the conversation shows its two messages, the incoming one on the left, and marks
		// message 1 as read on the server.
		assertEquals(2, count(chat.get()));
		assertEquals("您的发单已被接单，请及时查看", text(row(list(chat.get()), 1), R.id.tv_left_content));
		assertEquals(1, message(1).get("read").getAsInt());
		// Destroying the chat returns to the list; the tab's dot and the row's dot clear only once
		// the screens refresh, so both checks poll.
		chat.pause().stop().destroy();
		until(() -> !redDot(main, 0));
		until(() -> row(list(conversations), 1).findViewById(R.id.red_dian).getVisibility() == View.GONE);
	}

	@Test
	public void theDiscoverAndMeTabsOpenConversationsOnlyWhenLoggedIn() throws Exception {
		// With the first-run flag saved, the welcome screen's next screen is the main activity,
		// which is entered here without a login.
		SharedPreferencesUtils.saveboolean(RuntimeEnvironment.getApplication(), "is_first", true);
		Robolectric.buildActivity(WelcomeAct.class).setup();
		MainActivity main = open(nextScreen(), MainActivity.class);
		tab(main, 2);
		// Logged out, the Discover tab's right button leads to the login screen instead of the
		// conversations.
		Intent login = click(main.getLocalActivityManager().getCurrentActivity(), R.id.btn_right);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		main = startLoggedIn();
		tab(main, 2);
		open(click(main.getLocalActivityManager().getCurrentActivity(), R.id.btn_right), MessageActivity.class);
		// The Me tab reaches the conversations through its second right button.
		tab(main, 3);
		open(click(main.getLocalActivityManager().getCurrentActivity(), R.id.btn_right2), MessageActivity.class);
	}

	@Test
	public void theConversationListPagesByNine() throws Exception {
		// Eight more themes for customer 1001 on top of the three seeded ones make 11. A first
		// page of 9 leaves 2 for the second page.
		editServer(db -> {
			for (int i = 0; i < 8; i++) {
				JsonObject t = new JsonObject();
				t.addProperty("id", 10100 + i);
				t.addProperty("customerid", 1001);
				t.addProperty("consultantid", 2100 + i);
				t.addProperty("consultantname", "顾问" + i);
				db.getAsJsonArray("themes").add(t);
			}
		});
		MessageActivity conversations = conversations();
		until(() -> count(conversations) == 9);
		PullToRefreshListView view = (PullToRefreshListView) conversations.findViewById(R.id.listview);
		// Selecting the last loaded row and then reporting an idle scroll state is what makes the
		// list request the next page.
		list(conversations).setSelection(8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		view.onScrollStateChanged(list(conversations), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> count(conversations) == 11);
		// Order is preserved across pages. The third seeded conversation stays at index 2 and the
		// added ones fill indices 3 to 10, so consultant 5 sits at 3+5=8 and consultant 7 at
		// 3+7=10.
		assertEquals("陈营养师", text(row(list(conversations), 2), R.id.tv_name));
		assertEquals("顾问5", text(row(list(conversations), 8), R.id.tv_name));
		assertEquals("顾问7", text(row(list(conversations), 10), R.id.tv_name));
	}

	@Test
	public void chatPagesBackThroughHistoryAndSendsText() throws Exception {
		ActivityController<MessageDetailActivity2> controller = chat(conversations(), "陈营养师");
		MessageDetailActivity2 chat = controller.get();
		assertEquals("陈营养师", ((TextView) chat.findViewById(R.id.center_text)).getText().toString());
		// The first page of this conversation holds 10 messages, oldest at index 0. A pull refresh
		// prepends the two older ones, making 12.
		assertEquals(10, count(chat));
		assertEquals("早上一般不吃，中午外卖，晚上吃得多", text(row(list(chat), 0), R.id.tv_right_content));
		((PullToRefreshListView) chat.findViewById(R.id.listview)).doPullRefreshing(true, 0);
		until(() -> count(chat) == 12);
		assertEquals("陈老师您好，我想调整一下饮食", text(row(list(chat), 0), R.id.tv_right_content));

		((EditText) chat.findViewById(R.id.etx_send)).setText("体重降了两斤");
		chat.findViewById(R.id.ibtn_send).performClick();
		// After a send the list reloads its latest page, so the count falls back from 12 to 10
		// with the new text as the last row.
		until(() -> count(chat) == 10 && lastText(chat).equals("体重降了两斤"));
		JsonObject sent = lastMessage();
		// The stored message carries this conversation's theme id 10003 and who=1, the value used
		// for the customer's own messages.
		assertEquals(10003, sent.get("themeid").getAsInt());
		assertEquals(1, sent.get("who").getAsInt());
		assertEquals("体重降了两斤", sent.get("content").getAsString());
	}

	@Test
	public void sendsPhotosFromGalleryAndCameraAndAVoiceMessage() throws Exception {
		MessageDetailActivity2 chat = chat(conversations(), "刘护士").get();
		ShadowActivity shadow = shadowOf(chat);
		// The second send button opens the panel with the photo, camera and record options.
		chat.findViewById(R.id.ibtn_send2).performClick();
		chat.findViewById(R.id.tv_photo).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File png = picture(new File(chat.getCacheDir(), "arm.png"), Bitmap.CompressFormat.PNG);
		// The gallery result delivers only a file Uri; the chat uploads that file and posts a
		// picture message, taking the count from 3 to 4.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		until(() -> count(chat) == 4);
		JsonObject photo = lastMessage();
		// A picture message has detailtype 1. The stored address keeps the .png extension and
		// serves exactly the bytes of the picked file.
		assertEquals(1, photo.get("detailtype").getAsInt());
		assertTrue(photo.get("url").getAsString().endsWith(".png"));
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), fetch(photo.get("url").getAsString())));

		chat.findViewById(R.id.tv_photograph).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries the output Uri chosen by the chat. The test writes a JPEG
		// there and returns a null result intent, as a camera does when EXTRA_OUTPUT is given.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), Bitmap.CompressFormat.JPEG);
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		until(() -> count(chat) == 5);
		assertTrue(lastMessage().get("url").getAsString().endsWith(".jpg"));

		// The voice button shows the hold-to-speak area.
		chat.findViewById(R.id.yuyin).performClick();
		View speaking = chat.findViewById(R.id.speaking);
		assertEquals(View.VISIBLE, speaking.getVisibility());
		long t = SystemClock.uptimeMillis();
		// The press is held for 1.5 s of real time so the recording lasts long enough to be kept.
		// It is stored with detailtype 2 and a duration of at least 1.
		speaking.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1500);
		speaking.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		until(() -> count(chat) == 6);
		JsonObject voice = lastMessage();
		assertEquals(2, voice.get("detailtype").getAsInt());
		assertTrue(voice.get("duration").getAsInt() >= 1);
		byte[] mp3 = fetch(voice.get("content").getAsString());
		// A raw MP3 frame begins with a 0xFF sync byte; the downloaded clip is expected to start
		// with one.
		assertEquals((byte) 0xFF, mp3[0]);
		// The voice message is the sixth row, index 5, and shows the right-side voice view.
		assertEquals(View.VISIBLE, row(list(chat), 5).findViewById(R.id.tv_right_Voice).getVisibility());

		// a tap on the clip returns while it loads, and it plays once loaded
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.get("content").getAsString()), new ShadowMediaPlayer.MediaInfo(1000, 3000));
		row(list(chat), 5).performClick();
		// The adapter and its player are private fields, reached by reflection to check the
		// player's state.
		Field adapter = MessageDetailActivity2.class.getDeclaredField("msgAdapter");
		adapter.setAccessible(true);
		Field player = MsgDetailAdapter.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		ShadowMediaPlayer clip = shadowOf((MediaPlayer) player.get(adapter.get(chat)));
		// PREPARING right after the tap shows that preparation is asynchronous. After 3000 ms of
		// looper time, matching the preparation delay, the player has started.
		assertEquals(ShadowMediaPlayer.State.PREPARING, clip.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(ShadowMediaPlayer.State.STARTED, clip.getState());
	}

	@Test
	public void aNewMessageArrivesByPollingEvenAfterPagingBack() throws Exception {
		MessageDetailActivity2 chat = chat(conversations(), "陈营养师").get();
		((PullToRefreshListView) chat.findViewById(R.id.listview)).doPullRefreshing(true, 0);
		until(() -> count(chat) == 12);
		editServer(db -> {
			JsonObject m = new JsonObject();
			m.addProperty("id", 10200);
			m.addProperty("customerid", 1001);
			m.addProperty("themeid", 10003);
			// who=2 marks a message from the consultant, shown on the left; read=0 leaves it
			// unread until the chat sees it.
			m.addProperty("who", 2);
			m.addProperty("content", "记得多喝水");
			m.addProperty("read", 0);
			m.addProperty("createtime", "2030-01-01 08:00:00");
			db.getAsJsonArray("messages").add(m);
		});
		// The poll reloads the latest page, so 12 drops to 10 with the new message last, at index
		// 9, and the server now has it marked read.
		until(() -> count(chat) == 10);
		ListView list = list(chat);
		assertEquals("记得多喝水", text(row(list, 9), R.id.tv_left_content));
		assertEquals(1, message(10200).get("read").getAsInt());
	}

	@Test
	public void chatRulesEmptyTextShortVoiceNewAndUnknownConsultants() throws Exception {
		MessageDetailActivity2 chat = chat(conversations(), "刘护士").get();
		// The count taken here lets the test check that neither the empty text nor the short
		// recording sends anything.
		int before = messageCount();
		((EditText) chat.findViewById(R.id.etx_send)).setText("");
		chat.findViewById(R.id.ibtn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		chat.findViewById(R.id.yuyin).performClick();
		int toasts = ShadowToast.shownToastCount();
		long t = SystemClock.uptimeMillis();
		// A 100 ms press is too short. It shows exactly one toast, and even after 500 ms no
		// message reaches the server.
		chat.findViewById(R.id.speaking).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		chat.findViewById(R.id.speaking).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(before, messageCount());

		// from an order or a consultant's page: theme id 0, the conversation is found by the consultant
		editServer(db -> {
			// Consultant 2003 has an order with customer 1001 but no conversation yet.
			JsonObject order = new JsonObject();
			order.addProperty("id", 10900);
			order.addProperty("customerid", 1001);
			order.addProperty("consultantid", 2003);
			order.addProperty("consultantname", "王康复师");
			db.getAsJsonArray("orders").add(order);
		});
		// Consultant 2001 already has a conversation with three messages, which is found even
		// though the theme id is 0.
		MessageDetailActivity2 fromOrder = openFromConsultant(2001, "刘护士");
		until(() -> count(fromOrder) == 3);
		MessageDetailActivity2 fresh = openFromConsultant(2003, "王康复师");
		// With no conversation the empty-state view shows. The first send creates a theme, the
		// fourth in the array, and posts the message under its new id.
		until(() -> fresh.findViewById(R.id.tv_no_msg).getVisibility() == View.VISIBLE);
		((EditText) fresh.findViewById(R.id.etx_send)).setText("您好，想预约营养咨询");
		fresh.findViewById(R.id.ibtn_send).performClick();
		until(() -> count(fresh) == 1);
		JsonObject theme = serverData().getAsJsonArray("themes").get(3).getAsJsonObject();
		assertEquals("王康复师", theme.get("consultantname").getAsString());
		assertEquals(theme.get("id").getAsInt(), lastMessage().get("themeid").getAsInt());

		// Consultant 9999 does not exist on the server, so the send fails with a toast and no
		// fourth-plus theme is created.
		MessageDetailActivity2 unknown = openFromConsultant(9999, "无名");
		((EditText) unknown.findViewById(R.id.etx_send)).setText("在吗");
		unknown.findViewById(R.id.ibtn_send).performClick();
		waitForToast("顾问不存在");
		assertEquals(4, serverData().getAsJsonArray("themes").size());
	}

	@Test
	public void theFirstChatScreenListsTheMessagesOfTheTheme() throws Exception {
		GlobalUtils.getInstance().setCustomerid(1001);
		GlobalUtils.getInstance().setToken("seed-token-1001");
		// Passes the theme directly to the first chat screen, whose list shows the three messages
		// of theme 10002.
		ThemeItemBean theme = new ThemeItemBean();
		theme.id = 10002;
		theme.consultantid = 2001;
		theme.consultantname = "刘护士";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("theme", theme);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		until(() -> count(chat) == 3);
		assertEquals("准备好医生开的药和处方单就可以了。", text(row(list(chat), 1), R.id.tv_left_content));
	}

	/**
	 * Builds the chat directly with theme id 0, as order and consultant pages do, so the screen
	 * must find the conversation by consultant id. It does not wait for loading.
	 */
	private static MessageDetailActivity2 openFromConsultant(int consultantid, String name) {
		ThemeItemBean theme = new ThemeItemBean();
		theme.consultantid = consultantid;
		theme.consultantname = name;
		theme.id = 0;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity2.class).putExtra("theme", theme);
		return Robolectric.buildActivity(MessageDetailActivity2.class, intent).setup().get();
	}

	@Test
	public void sendsARecordAndOpensRecordAndServiceCards() throws Exception {
		MessageDetailActivity2 chat = chat(conversations(), "陈营养师").get();
		chat.findViewById(R.id.ibtn_send2).performClick();
		chat.findViewById(R.id.tv_record).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(chat).getNextStartedActivityForResult();
		// The record chooser is started for result with request code 4.
		assertEquals(4, choose.requestCode);
		ActivityController<AddRecordActivity> records = Robolectric.buildActivity(AddRecordActivity.class, choose.intent).setup();
		until(() -> count(records.get()) == 4);
		assertEquals("降压药服用记录", text(row(list(records.get()), 2), R.id.tv_title));
		// Choosing the third of four records finishes the chooser with a result. The test hands
		// that result back to the chat by hand, because Robolectric does not deliver it.
		list(records.get()).performItemClick(row(list(records.get()), 2), 2, 2);
		assertTrue(records.get().isFinishing());
		ShadowActivity shadowRecords = shadowOf(records.get());
		shadowOf(chat).receiveResult(choose.intent, shadowRecords.getResultCode(), shadowRecords.getResultIntent());
		until(() -> lastText(chat).equals("【健康云档案.】处方\n降压药服用记录"));
		// A record card is stored with detailtype 6, and its text is the expected prefix, a
		// newline, then the record title.
		assertEquals(6, lastMessage().get("detailtype").getAsInt());

		ListView list = list(chat);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Tapping the record card opens the record screen with that record's title.
		row(list, list.getAdapter().getCount() - 1).performClick();
		RecordContextActivity2 record = open(nextScreen(), RecordContextActivity2.class);
		assertEquals("降压药服用记录", ((EditText) record.findViewById(R.id.title)).getText().toString());

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The fourth row from the end is a service card. It opens the advert screen with the
		// service's id, service and name extras.
		row(list, list.getAdapter().getCount() - 4).performClick();
		Intent card = nextScreen();
		assertEquals(AdverActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(206, card.getIntExtra("id", 0));
		assertEquals(200, card.getIntExtra("service", 0));
		assertEquals("营养咨询", card.getStringExtra("name"));

		// Once the second server record is removed, tapping the same card shows a not-found toast
		// instead of opening the record.
		editServer(db -> db.getAsJsonArray("records").remove(1));
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitForToast("档案不存在");
	}

	@Test
	public void viewsAPictureFullSizeAndSavesIt() throws Exception {
		MessageDetailActivity2 chat = chat(conversations(), "陈营养师").get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Row 5 of this conversation is a picture message; tapping it passes the picture's address
		// to the full-size viewer.
		row(list(chat), 5).performClick();
		Intent intent = nextScreen();
		assertEquals("http://fs.app.example/images/diet_plan.png", intent.getStringExtra("url"));
		PhotoViewActivity photo = open(intent, PhotoViewActivity.class);
		until(() -> photo.findViewById(R.id.image_big).getVisibility() == View.VISIBLE);

		// it saves under <external storage>/download_test/, a path fixed when the class loads (so perhaps another test's storage)
		Field album = PhotoViewActivity.class.getDeclaredField("ALBUM_PATH");
		album.setAccessible(true);
		File dir = new File((String) album.get(null));
		assertEquals("download_test", dir.getName());
		// Only the parent is created; the save itself must create download_test.
		dir.getParentFile().mkdirs();
		// A long press opens the popup holding the save option.
		photo.findViewById(R.id.fl_view).performLongClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.save_picture).performClick();
		waitForToast("已保存至相册");
		// The saved file decodes as an image 240 pixels wide, and the popup is dismissed after
		// saving.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, "like.jpg").getPath());
		assertNotNull(bitmap);
		assertEquals(240, bitmap.getWidth());
		assertFalse(popup.isShowing());
	}
}
