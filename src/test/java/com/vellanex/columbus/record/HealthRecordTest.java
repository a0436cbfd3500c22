/*
 * Holds helpers shared by the record and device tests, and three tests of the health record
 * screens run against a test server whose data is changed with editServer and read back with
 * serverData. The helpers open screens from the main tabs, collect the text a screen shows, read
 * ECG samples out of a drawing view, page a pull-to-refresh list and feed a picked photo back to
 * an activity. The tests browse records by category with paging, create a record with a photo and
 * then edit it, and check that refused input leaves both the screen and the stored data as they
 * were.
 */
package com.vellanex.columbus.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.view.MyECGDataView;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest extends ServerTestBase {

	/** Starts the app logged in and taps the discover tab's tile viewId; returns the screen it opens. */
	static Intent fromDiscover(int viewId) throws Exception {
		// Tab index 2 is the discover tab.
		return fromTab(startLoggedIn(), 2, viewId);
	}

	/** Shows main's tab index and taps its view viewId; returns the screen it opens. */
	static Intent fromTab(MainActivity main, int index, int viewId) throws Exception {
		tab(main, index);
		// Earlier starts are cleared so nextScreen reports the screen this click opens rather than
		// one queued before.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Tabs are hosted as embedded activities, so the view is looked up in the tab's current
		// activity, not in main.
		main.getLocalActivityManager().getCurrentActivity().findViewById(viewId).performClick();
		return nextScreen();
	}



	static String screen(Activity activity) {
		// Idling first lets posted updates and loaded data reach the views before their text is
		// collected.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(activity.getWindow().getDecorView());
	}

	/** The samples the first ECG trace under view draws (its latest buffer). */
	static float[] wave(View view) throws Exception {
		// Searches depth first and returns the latest buffer of the first MyECGDataView met; null
		// means no such view under the given one.
		if (view instanceof MyECGDataView) {
			// bufferList is private and read by reflection; an empty list throws here instead of
			// returning null.
			java.lang.reflect.Field buffers = MyECGDataView.class.getDeclaredField("bufferList");
			buffers.setAccessible(true);
			java.util.List<?> list = (java.util.List<?>) buffers.get(view);
			return (float[]) list.get(list.size() - 1);
		}
		// The instanceof test ends the loop at once for views that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			float[] found = wave(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The seed's ECG: 40 samples from 0.00 to 0.42, after the header "3.00, 5.00, 0.20, 10.00, 25". */
	static void assertWave(float[] samples) {
		// Checks the first two samples and the last of the 40, each within 0.001.
		assertEquals(0.00f, samples[0], 0.001f);
		assertEquals(0.33f, samples[1], 0.001f);
		assertEquals(0.42f, samples[39], 0.001f);
	}

	/** Scrolls the list to its end and lets it load the next page, as a user's swipe does. */
	static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selecting the last row puts the list at its end; idling lays it out, and the scroll
		// listener is then called by hand because no real scroll happens in the test.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static JsonObject record(int id) {
		// Scans the server's records for the given id and returns null when none matches.
		for (JsonElement e : serverData().getAsJsonArray("records")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Opens the record row at position and returns the screen it starts. */
	static Intent openRow(ListView list, int position) throws Exception {
		// Passes no row view and id 0, so the row is chosen by position alone.
		list.performItemClick(null, position, 0);
		return nextScreen();
	}

	/** Taps the button that opens the gallery and picks a new picture of the given colour. */
	static void pickPhoto(Activity activity, View button, int color) throws Exception {
		button.performClick();
		// The button has to start an ACTION_PICK intent; if it starts nothing this call fails.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The file name holds the colour, so Color.RED writes photo-65536.png in the cache
		// directory and each colour gets its own file.
		File picture = new File(activity.getCacheDir(), "photo" + color + ".png");
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(picture);
		// PNG at quality 100 is lossless, so the uploaded copy can be checked pixel by pixel.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers the pick with RESULT_OK and the file's Uri as the returned data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * Throws ClassCastException if the view with that id is not an EditText.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void browsesTheRecordByCategoryWithPagingAndOpensEachKind() throws Exception {
		editServer(db -> {
			// Adds 25 copies of the first record, ids 9100 to 9124, each created one second before
			// the last starting at 1600000000000 ms, giving a list longer than one page.
			for (int i = 0; i < 25; i++) {
				JsonObject r = db.getAsJsonArray("records").get(0).getAsJsonObject().deepCopy();
				r.addProperty("id", 9100 + i);
				r.addProperty("title", "旧档案" + i);
				r.addProperty("createtime", 1600000000000L - i * 1000L);
				db.getAsJsonArray("records").add(r);
			}
			// the blood-pressure record also keeps an older ECG reading, drawn under its values
			JsonObject ecg = db.getAsJsonArray("signdata").get(2).getAsJsonObject().deepCopy();
			// Linking the copy to archive 9003 attaches it to the blood-pressure record.
			ecg.addProperty("archiveid", 9003);
			ecg.addProperty("addtime", 1709000000L);
			db.getAsJsonArray("signdata").add(ecg);
		});
		RecordActivity2 record = open(fromDiscover(R.id.ly_record), RecordActivity2.class);
		PullToRefreshListView pull = (PullToRefreshListView) record.findViewById(R.id.listview2);
		ListView list = pull.getRefreshableView();
		// A first page holds 20 rows; after paging, the 25 copies and the seed's own records give
		// 29.
		waitFor(() -> list.getCount() == 20);
		String shown = screen(record);
		// The seed records keep this order on the first page.
		assertTrue(shown, shown.indexOf("心电") < shown.indexOf("血压") && shown.indexOf("血压") < shown.indexOf("降压药服用记录"));
		pullUp(pull);
		waitFor(() -> list.getCount() == 29);

		// the drawer: a category without sub-categories filters at once
		ExpandableListView drawer = (ExpandableListView) record.findViewById(R.id.listview);
		// Waits for the category drawer to load its six groups; tapping a group's view selects
		// that category.
		waitFor(() -> drawer.getExpandableListAdapter().getGroupCount() == 6);
		drawer.getExpandableListAdapter().getGroupView(3, false, null, drawer).performClick();
		waitFor(() -> list.getCount() == 2);

		// a measurement opens the measurement screen, the ECG one goes on to its waveforms
		QingTiJianDataInfoActivity2 signs = open(openRow(list, 1), QingTiJianDataInfoActivity2.class);
		waitFor(() -> screen(signs).contains("128"));
		assertTrue(screen(signs).contains("收缩压"));
		// the wave drawn under the values starts with the first sample after the five-field header
		assertWave(wave(signs.getWindow().getDecorView()));
		// The drawn wave holds exactly the seed's 40 samples.
		assertEquals(40, wave(signs.getWindow().getDecorView()).length);
		// Row 0 opens the same measurement screen, which then starts the ECG details screen by
		// itself.
		open(openRow(list, 0), QingTiJianDataInfoActivity2.class);
		ECGDetailsActivity ecg = open(nextScreen(), ECGDetailsActivity.class);
		assertTrue(screen(ecg).contains("多参数监护仪"));

		// free-form records of type 2 and of another type with datatype 2 open in the record screen
		drawer.getExpandableListAdapter().getGroupView(5, false, null, drawer).performClick();
		waitFor(() -> list.getCount() == 1);
		RecordContextActivity2 medicine = open(openRow(list, 0), RecordContextActivity2.class);
		assertEquals("降压药服用记录", ((EditText) medicine.findViewById(R.id.title)).getText().toString());
		drawer.getExpandableListAdapter().getGroupView(2, false, null, drawer).performClick();
		// Group 2 shows a full first page of 20 rows.
		waitFor(() -> list.getCount() == 20);
		RecordContextActivity2 report = open(openRow(list, 0), RecordContextActivity2.class);
		assertEquals("体检结果基本正常", ((EditText) report.findViewById(R.id.consult_edit)).getText().toString());

		// a sub-category's filter ends when another category is chosen
		editServer(db -> {
			// Both new records copy the first one with only type, navpath and title changed; each
			// navpath starts with its record's type.
			JsonObject survey = db.getAsJsonArray("records").get(0).getAsJsonObject().deepCopy();
			survey.addProperty("id", 9201);
			survey.addProperty("type", 1);
			survey.addProperty("navpath", "1-9001");
			survey.addProperty("title", "问卷一");
			db.getAsJsonArray("records").add(survey);
			JsonObject selfTest = survey.deepCopy();
			selfTest.addProperty("id", 9202);
			selfTest.addProperty("type", 5);
			selfTest.addProperty("navpath", "5-1");
			selfTest.addProperty("title", "自测一");
			db.getAsJsonArray("records").add(selfTest);
		});
		drawer.getExpandableListAdapter().getGroupView(1, false, null, drawer).performClick();
		// Group 1 then lists one sub-category, and tapping its first child narrows the list to the
		// survey.
		waitFor(() -> drawer.getExpandableListAdapter().getChildrenCount(1) == 1);
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		waitFor(() -> list.getCount() == 1 && screen(record).contains("问卷一"));
		// Group 4 lists two children, and the refresh after choosing it must show the self-test
		// alone, without the survey from the earlier child filter.
		drawer.getExpandableListAdapter().getGroupView(4, false, null, drawer).performClick();
		waitFor(() -> drawer.getExpandableListAdapter().getChildrenCount(4) == 2);
		pull.doPullRefreshing(true, 0);
		waitFor(() -> list.getCount() == 1 && screen(record).contains("自测一"));
	}

	@Test
	public void createsARecordUnderAPickedTagWithAPhotoThenEditsIt() throws Exception {
		RecordActivity2 record = open(fromDiscover(R.id.ly_record), RecordActivity2.class);
		PullToRefreshListView pull = (PullToRefreshListView) record.findViewById(R.id.listview2);
		ListView list = pull.getRefreshableView();
		// The unedited seed shows four records.
		waitFor(() -> list.getCount() == 4);
		record.findViewById(R.id.btn_right).performClick();
		CreateRecordActivity create = open(nextScreen(), CreateRecordActivity.class);
		GridView grid = (GridView) create.findViewById(R.id.gridview);
		// The create screen offers four kinds; item 3 opens the tag picker for that kind.
		waitFor(() -> grid.getCount() == 4);
		assertTrue(screen(create).contains("用药记录"));
		grid.performItemClick(null, 3, 0);
		RecordTypeActivity tags = open(nextScreen(), RecordTypeActivity.class);
		ExpandableListView tagList = (ExpandableListView) tags.findViewById(R.id.listview);
		waitFor(() -> tagList.getExpandableListAdapter().getGroupCount() == 2);
		// Child 1 of group 1 is the tag the record is saved under, checked below as its tags
		// value.
		tagList.performItemClick(null, tagList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		RecordContextActivity context = open(nextScreen(), RecordContextActivity.class);
		type(context, R.id.title, "感冒用药");
		type(context, R.id.consult_edit, "每日三次");
		pickPhoto(context, context.findViewById(R.id.tupian), Color.RED);
		ListView photos = (ListView) context.findViewById(R.id.listview);
		// Waits until the picked photo has reached the list, which then reports two entries.
		waitFor(() -> photos.getAdapter().getCount() == 2);
		// Tapping text_right saves the new record and closes the screen.
		context.findViewById(R.id.text_right).performClick();
		waitFor(context::isFinishing);

		// 9005 is the id the server gives the first record created after the seed.
		JsonObject stored = record(9005);
		assertEquals("处方", stored.get("tags").getAsString());
		assertEquals(6, stored.get("type").getAsInt());
		// The content is a JSON string holding the comment and the attachments, each with the URL
		// of its uploaded file.
		JsonObject content = JsonParser.parseString(stored.get("content").getAsString()).getAsJsonObject();
		assertEquals("每日三次", content.get("comment").getAsString());
		String url = content.getAsJsonArray("attachments").get(0).getAsJsonObject().get("url").getAsString();
		// Downloading the upload and reading a red pixel shows the picked image itself was sent.
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(url).openStream());
		assertEquals(Color.RED, uploaded.getPixel(5, 5));

		pull.doPullRefreshing(true, 0);
		// After a refresh the list has five rows and the new record opens at position 0.
		waitFor(() -> list.getCount() == 5);
		RecordContextActivity2 edit = open(openRow(list, 0), RecordContextActivity2.class);
		assertEquals("每日三次", ((EditText) edit.findViewById(R.id.consult_edit)).getText().toString());
		// The first tap on text_right comes before any typing and the second saves; the server
		// then counts one edit and keeps type 6.
		edit.findViewById(R.id.text_right).performClick();
		type(edit, R.id.title, "感冒用药（已停）");
		edit.findViewById(R.id.text_right).performClick();
		waitFor(edit::isFinishing);
		stored = record(9005);
		assertEquals("感冒用药（已停）", stored.get("title").getAsString());
		assertEquals(6, stored.get("type").getAsInt());
		assertEquals(1, stored.get("edits").getAsInt());
	}

	@Test
	public void anEmptyTitleIsRefusedAndACancelledPickerKeepsTheEdit() throws Exception {
		MainActivity main = startLoggedIn();
		// Tab 0's ll_jiankangzice tile opens the same record list as the discover tab.
		RecordActivity2 record = open(fromTab(main, 0, R.id.ll_jiankangzice), RecordActivity2.class);
		ListView list = ((PullToRefreshListView) record.findViewById(R.id.listview2)).getRefreshableView();
		waitFor(() -> list.getCount() == 4);
		int records = serverData().getAsJsonArray("records").size();
		// The create screen is built straight from an intent carrying a title, type and datatype,
		// and only its content is filled in.
		RecordContextActivity create = Robolectric.buildActivity(RecordContextActivity.class, new Intent(record, RecordContextActivity.class)
				.putExtra("title", "体检报告").putExtra("type", 2).putExtra("datatype", 2)).setup().get();
		type(create, R.id.consult_edit, "只有内容");
		create.findViewById(R.id.text_right).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());

		// Row 2 is record 9002, whose title is checked unchanged at the end.
		RecordContextActivity2 edit = open(openRow(list, 2), RecordContextActivity2.class);
		edit.findViewById(R.id.text_right).performClick();
		type(edit, R.id.consult_edit, "改为每日两片");
		edit.findViewById(R.id.tupian).performClick();
		// Cancelling the picker with no data must neither close the screen nor drop the typed
		// content.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertFalse(edit.isFinishing());
		type(edit, R.id.title, "");
		edit.findViewById(R.id.text_right).performClick();
		// The refusal is awaited rather than read at once, and the content typed before the
		// cancelled pick is still there afterwards.
		waitForToast("标题不能为空");
		assertFalse(edit.isFinishing());
		assertEquals("改为每日两片", ((EditText) edit.findViewById(R.id.consult_edit)).getText().toString());
		// Neither the refused edit nor the refused creation reached the server: the title and the
		// record count are as before.
		assertEquals("降压药服用记录", record(9002).get("title").getAsString());
		assertEquals(records, serverData().getAsJsonArray("records").size());
	}
}
