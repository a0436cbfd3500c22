/*
 * Drives the sign-measurement screens under Robolectric against the test server's JSON data: the
 * sign-type grid, one type's paged history, the ECG list and its waveform, and hand entry of
 * blood-pressure and urine readings. The static helpers are steps that the tests share. signTypes
 * opens the grid from a tab, history taps a type and opens the screen it starts, rows unwraps the
 * pull-to-refresh list, and lastReading with sign reads back what was stored on the server. Each
 * test goes through screens in the order a user would, and polls list counts with waitFor before
 * it reads them.
 */
package com.vellanex.columbus.record;

import static com.vellanex.columbus.record.HealthRecordTest.fromTab;
import static com.vellanex.columbus.record.HealthRecordTest.pullUp;
import static com.vellanex.columbus.record.HealthRecordTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.view.WheelView;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest extends ServerTestBase {

	/** The grid of sign types, from the home or the discover tab. */
	static QingTiJianActivity signTypes(MainActivity main, int tab) throws Exception {
		// Tab 0 reaches the grid through ll_weitijian and every other tab through ly_qingtijian.
		// Callers pass 0 for home and 2 for discover.
		QingTiJianActivity grid = open(fromTab(main, tab, tab == 0 ? R.id.ll_weitijian : R.id.ly_qingtijian), QingTiJianActivity.class);
		// Tests tap grid positions up to 7, so this waits until all eight types are in the
		// adapter.
		waitFor(() -> ((GridView) grid.findViewById(R.id.gridview)).getCount() == 8);
		return grid;
	}

	/** Taps the sign type at position and returns the screen it opens. */
	static <T extends Activity> T history(QingTiJianActivity grid, int position, Class<T> type) throws Exception {
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		// nextScreen gives the intent that the tap started, and open brings up that screen as the
		// given activity class.
		return open(nextScreen(), type);
	}

	static ListView rows(Activity history) {
		// The count that tests poll comes from the ListView inside the pull-to-refresh wrapper,
		// not from the wrapper itself.
		return ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
	}

	static JsonObject lastReading() {
		// This is the newest upload, because entries are appended to signdata. An empty array
		// makes get(-1) throw.
		JsonArray rows = serverData().getAsJsonArray("signdata");
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	/**
	 * Returns the value of the first sign entry whose signcode matches, or null when none does. An
	 * entry with no signcode makes getAsString throw.
	 */
	static String sign(JsonObject reading, String code) {
		for (JsonElement e : reading.getAsJsonArray("healthSignDatas")) {
			if (code.equals(e.getAsJsonObject().get("signcode").getAsString())) {
				return e.getAsJsonObject().get("value").getAsString();
			}
		}
		return null;
	}

	@Test
	public void showsSignTypesAHistoryWithPagingAndAnEcgsWaveforms() throws Exception {
		editServer(db -> {
			for (int i = 0; i < 25; i++) {
				// Each copy is of row 0, which is a blood-pressure reading. That history then
				// grows from its 2 rows to 27, so a first page of 20 leaves 7 for the pull-up.
				JsonObject r = db.getAsJsonArray("signdata").get(0).getAsJsonObject().deepCopy();
				r.addProperty("id", 9100 + i);
				// Copies step back one minute each, from 1600000000 down to 1600000000 - 24*60 =
				// 1599998560, so they sort after the existing rows.
				r.addProperty("addtime", 1600000000L - i * 60);
				db.getAsJsonArray("signdata").add(r);
			}
			// the ECG runs on past the end of the view's first (flat, 250-sample) buffer
			JsonObject wave = db.getAsJsonArray("signdata").get(2).getAsJsonObject().getAsJsonArray("healthSignDatas").get(1).getAsJsonObject();
			// These 260 extra samples lengthen the wave. The seek-bar maximum of 299 checked below
			// depends on this length.
			wave.addProperty("arrayvalue", wave.get("arrayvalue").getAsString() + ",0.00".repeat(260));
		});
		QingTiJianActivity grid = signTypes(startLoggedIn(), 2);
		String types = screen(grid);
		// The screen text is passed as the failure message, so a failing run shows what was on
		// screen.
		assertTrue(types, types.contains("体脂成分") && types.contains("血压") && types.contains("尿检"));
		QingTiJianDataInfoActivity bp = history(grid, 3, QingTiJianDataInfoActivity.class);
		ListView list = rows(bp);
		// Only the first page of 20 rows is loaded before the pull-up.
		waitFor(() -> list.getCount() == 20);
		String shown = screen(bp);
		// Order is checked through positions in the screen text. A missing "128" gives indexOf -1,
		// which is never greater than a header's index, so the check fails.
		assertTrue(shown, shown.indexOf("最新数据") < shown.indexOf("128") && shown.indexOf("历史数据") < shown.indexOf("135"));
		pullUp((PullToRefreshListView) bp.findViewById(R.id.listview));
		// The pull-up loads the remaining 7 rows: 20 + 7 = 27.
		waitFor(() -> list.getCount() == 27);

		ECGActivity ecg = history(grid, 5, ECGActivity.class);
		waitFor(() -> rows(ecg).getCount() == 1);
		assertTrue(screen(ecg).contains("1导联"));
		// The click goes to the first row's view, built from the adapter, and not through the
		// list's item click.
		rows(ecg).getAdapter().getView(0, null, rows(ecg)).performClick();
		ECGDetailsActivity waves = open(nextScreen(), ECGDetailsActivity.class);
		assertTrue(screen(waves).contains("75"));
		SeekBar seekbar = (SeekBar) waves.findViewById(R.id.seekbar);
		// The maximum is one less than the sample count of the lengthened wave.
		assertEquals(299, seekbar.getMax());
		// Position 250 lies past the first 250-sample buffer, so the drawn wave comes from the
		// appended part.
		seekbar.setProgress(250);
		HealthRecordTest.assertWave(HealthRecordTest.wave(waves.getWindow().getDecorView()));
	}

	@Test
	public void entersReadingsByHandAtThePickedTimeAndTheyShowInTheHistory() throws Exception {
		QingTiJianActivity grid = signTypes(startLoggedIn(), 0);
		QingTiJianDataInfoActivity bp = history(grid, 3, QingTiJianDataInfoActivity.class);
		// Before any entry, the history holds the two seeded readings.
		waitFor(() -> rows(bp).getCount() == 2);
		bp.findViewById(R.id.ly_shoudongjilv).performClick();
		InputDataActivity input = open(nextScreen(), InputDataActivity.class);
		input.findViewById(R.id.tv_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 5 is June, which gives the "2024-06-01" checked
		// below.
		date.updateDate(2024, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		input.findViewById(R.id.tv_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(screen(input).contains("2024-06-01"));
		LinearLayout fields = (LinearLayout) input.findViewById(R.id.ly_datainfo);
		// The blood-pressure form has three fields.
		assertEquals(3, fields.getChildCount());
		input.findViewById(R.id.text_right).performClick();
		// Submitting with every field empty is refused with this toast.
		assertEquals("请输入参数值", ShadowToast.getTextOfLatestToast());
		type(fields, 0, "118");
		// The third field stays blank. Only the two filled values are stored, as the size check
		// below shows.
		type(fields, 1, "76");
		input.findViewById(R.id.text_right).performClick();
		waitFor(input::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		JsonObject stored = lastReading();
		Calendar picked = Calendar.getInstance();
		picked.set(2024, 5, 1, 8, 30);
		// Calendar.set leaves the current seconds and milliseconds in place. Both sides are
		// therefore cut to whole minutes: milliseconds / 60000 against the stored seconds / 60.
		assertEquals(picked.getTimeInMillis() / 60000, stored.get("addtime").getAsLong() / 60);
		assertEquals("118", sign(stored, "p_bph"));
		assertEquals(2, stored.getAsJsonArray("healthSignDatas").size());
		((PullToRefreshListView) bp.findViewById(R.id.listview)).doPullRefreshing(true, 0);
		// After the refresh the history has the two seeded rows plus the new one.
		waitFor(() -> rows(bp).getCount() == 3);
		String shown = screen(bp);
		// The new reading is shown in the latest section, above the history header, with its
		// picked time formatted as "06月01日 08:30".
		assertTrue(shown, shown.indexOf("06月01日 08:30") < shown.indexOf("118") && shown.indexOf("118") < shown.indexOf("历史数据"));
	}

	/**
	 * Child 1 of each row layout in ly_datainfo is taken as that row's EditText.
	 */
	private static void type(LinearLayout fields, int row, String text) {
		((EditText) ((LinearLayout) fields.getChildAt(row)).getChildAt(1)).setText(text);
	}

	@Test
	public void urineReadingsArePickedFromTheirScalesAndShowInTheHistory() throws Exception {
		QingTiJianActivity grid = signTypes(startLoggedIn(), 2);
		// Position 7 is the urine type, "尿检" in the grid.
		QingTiJianDataInfoActivity urine = history(grid, 7, QingTiJianDataInfoActivity.class);
		urine.findViewById(R.id.ly_shoudongjilv).performClick();
		InputDataActivity input = open(nextScreen(), InputDataActivity.class);
		LinearLayout fields = (LinearLayout) input.findViewById(R.id.ly_datainfo);
		assertEquals(10, fields.getChildCount());
		String[] picked = new String[10];
		for (int i = 0; i < 10; i++) {
			EditText field = (EditText) ((LinearLayout) fields.getChildAt(i)).getChildAt(1);
			long now = SystemClock.uptimeMillis();
			// The fields respond to a touch-down, not to a click, by opening a wheel dialog.
			field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
			wheel.setSeletion(1);
			// Whatever item 1 of each wheel holds is recorded, so the field text can be checked
			// against it.
			picked[i] = wheel.getSeletedItem();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Running the main looper until it is idle lets anything posted by the dialog's button
			// land before the field is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(picked[i], field.getText().toString());
		}
		assertEquals("+", picked[0]);
		// Item 1 is "+" on the first scale and "6.0" on the fourth.
		assertEquals("6.0", picked[3]);
		input.findViewById(R.id.text_right).performClick();
		waitFor(input::isFinishing);
		JsonObject stored = lastReading();
		assertEquals("c_uran", stored.get("typecode").getAsString());
		assertEquals("+", sign(stored, "p_nit"));
		// The stored values are the wheel picks, for example "1.005" for p_usg.
		assertEquals("1.005", sign(stored, "p_usg"));
		((PullToRefreshListView) urine.findViewById(R.id.listview)).doPullRefreshing(true, 0);
		// The seed data hold no urine readings, so the only row after the refresh is this one.
		waitFor(() -> rows(urine).getCount() == 1);
		String shown = screen(urine);
		assertTrue(shown, shown.contains("亚硝酸盐") && shown.contains("维生素C") && shown.contains("1.005"));
		// no time was picked: the reading is stored at the time it was entered
		assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date())));
	}
}
