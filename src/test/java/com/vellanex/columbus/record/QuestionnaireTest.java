/*
 * Drives the questionnaire screens under Robolectric against the test server's data. A self-test
 * is answered, its result popup is checked, and the stored record is read back through the record
 * drawer. Other tests cover the home ticker that opens a self-test, refusal of unanswered papers,
 * and a questionnaire that is not a self-test. The private helpers find views by their visible
 * text or by question number, so the tests need no view ids for answers. records counts stored
 * records, so each test can check whether a submission reached the server.
 */
package com.vellanex.columbus.record;

import static com.vellanex.columbus.record.HealthRecordTest.fromTab;
import static com.vellanex.columbus.record.HealthRecordTest.pickPhoto;
import static com.vellanex.columbus.record.HealthRecordTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Record ids 9005 and 9006 in these tests are the ids the server gives the records created here.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest extends ServerTestBase {

	/** The view of type under root whose text is text. */
	private static <T extends TextView> T find(View root, Class<T> type, String text) {
		// The isInstance check comes first, so the TextView cast is made only on a view of the
		// asked type. The search is depth-first and checks the root before its children.
		if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when no view under root matches, so callers can poll for a view until it
		// appears.
		return null;
	}

	private static CompoundButton option(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), CompoundButton.class, text);
	}

	/** The note field the questionnaire puts right after an option. */
	private static EditText note(CompoundButton option) {
		ViewGroup parent = (ViewGroup) option.getParent();
		// Takes the sibling that comes right after the option in its parent. ViewGroup.getChildAt
		// returns null when the option is the last child.
		return (EditText) parent.getChildAt(parent.indexOfChild(option) + 1);
	}

	/** The input of question number n (from 1). */
	private static View answer(Activity activity, int n) {
		// n counts from 1, while the segments in the content layout count from 0.
		View segment = ((LinearLayout) activity.findViewById(R.id.content)).getChildAt(n - 1);
		return ((ViewGroup) segment.findViewById(R.id.segment_content)).getChildAt(0);
	}

	private static PopupWindow popup() {
		// Every call reads Robolectric's latest popup again, so after a submit it returns the
		// result popup instead of the photo chooser.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static int records() {
		return serverData().getAsJsonArray("records").size();
	}

	/** Opens the papers of the first self-test category from the discover tab and starts paper n (from 0). */
	private static ListActivity selfTest(MainActivity main, int n) throws Exception {
		// The discover tab's health self-test entry lists two categories. The assertion checks
		// that the first of them is the mental-health self-test.
		EvaluationListActivity categories = open(fromTab(main, 2, R.id.ly_jiankangzice), EvaluationListActivity.class);
		ListView list = (ListView) categories.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 2);
		assertTrue(screen(categories).contains("心理健康自测"));
		list.performItemClick(null, 0, 0);
		EvaluationList2Activity papers = open(nextScreen(), EvaluationList2Activity.class);
		((ListView) papers.findViewById(R.id.listview)).performItemClick(null, n, 0);
		ListActivity paper = open(nextScreen(), ListActivity.class);
		// The text of question 4 on screen shows that the paper has finished loading.
		waitFor(() -> screen(paper).contains("4.其他需要说明的情况"));
		return paper;
	}

	@Test
	public void answersASelfTestSeesItsResultAndReadsItBackInTheRecord() throws Exception {
		MainActivity main = startLoggedIn();
		ListActivity paper = selfTest(main, 0);
		option(paper, "31-60分钟").performClick();
		CompoundButton often = option(paper, "3次以上");
		often.performClick();
		// Picking "3次以上" reveals the note field that follows it.
		assertEquals(View.VISIBLE, note(often).getVisibility());
		note(often).setText("起夜两次");
		option(paper, "噪音").performClick();
		((EditText) answer(paper, 4)).setText("偶尔打鼾");
		paper.findViewById(R.id.iv_add_photo).performClick();
		// The album item of the popup opened by the add-photo button is used to attach a green
		// image.
		pickPhoto(paper, popup().getContentView().findViewById(R.id.ly_xiangce), Color.GREEN);
		// Submitting waits until the loading view is gone, that is, until the photo step has
		// finished.
		waitFor(() -> paper.findViewById(R.id.loading).getVisibility() == View.GONE);
		paper.findViewById(R.id.submit).performClick();
		// This polls until the latest popup holds tv_result, which is the moment the result popup
		// replaces the photo popup.
		waitFor(() -> popup().getContentView().findViewById(R.id.tv_result) != null);
		TextView result = (TextView) popup().getContentView().findViewById(R.id.tv_result);
		assertEquals("总分5分：睡眠质量一般，注意作息规律", result.getText().toString());
		// The paper stays open while the result popup is showing, and closes only when the popup
		// is tapped.
		assertFalse(paper.isFinishing());
		popup().getContentView().performClick();
		assertTrue(paper.isFinishing());
		JsonObject stored = HealthRecordTest.record(9005);
		assertEquals(5, stored.get("type").getAsInt());
		// The record keeps the paper's type 5 and navpath "5-1". The home-ticker test expects the
		// same pair in the intent extras.
		assertEquals("5-1", stored.get("navpath").getAsString());

		// the record's drawer: self-tests, then the sleep category, holds the new record
		RecordActivity2 record = open(fromTab(main, 2, R.id.ly_record), RecordActivity2.class);
		ListView rows = ((PullToRefreshListView) record.findViewById(R.id.listview2)).getRefreshableView();
		ExpandableListView drawer = (ExpandableListView) record.findViewById(R.id.listview);
		// The drawer has six groups. Index 4, the fifth, is the self-test group.
		waitFor(() -> drawer.getExpandableListAdapter().getGroupCount() == 6);
		drawer.getExpandableListAdapter().getGroupView(4, false, null, drawer).performClick();
		waitFor(() -> drawer.getExpandableListAdapter().getChildrenCount(4) == 2);
		// The flat position of child (4, 0) depends on which groups are expanded, so it is
		// computed only after group 4 has expanded.
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 0)), 0);
		waitFor(() -> rows.getCount() == 1);
		ListActivity2 read = open(HealthRecordTest.openRow(rows, 0), ListActivity2.class);
		String shown = screen(read);
		assertTrue(shown, shown.contains("测试结果") && shown.contains("总分5分：睡眠质量一般，注意作息规律"));
		assertTrue(option(read, "31-60分钟").isChecked());
		// Only the picked option is checked when the record is read back.
		assertFalse(option(read, "15分钟以内").isChecked());
		assertEquals("起夜两次", note(option(read, "3次以上")).getText().toString());
		assertTrue(option(read, "噪音").isChecked());
		// On the read-back screen the text answer sits in segment 5, one later than on the paper.
		assertEquals("偶尔打鼾", ((EditText) answer(read, 5)).getText().toString());
		// The one photo attached before submitting comes back as a single child of ly_photo.
		assertEquals(1, ((LinearLayout) read.findViewById(R.id.ly_photo)).getChildCount());
	}

	@Test
	public void homeTickerOpensTheSelfTestItShows() throws Exception {
		MainActivity main = startLoggedIn();
		EvaluationList2Activity papers = open(fromTab(main, 0, R.id.profileSwitcher), EvaluationList2Activity.class);
		String shown = screen(papers);
		assertTrue(shown, shown.contains("睡眠质量自测") && shown.contains("睡眠质量评估"));
		((ListView) papers.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent paper = nextScreen();
		// The paper started from the ticker carries type 5 and navpath "5-1", the same pair stored
		// for a submitted self-test.
		assertEquals(5, paper.getIntExtra("type", 0));
		assertEquals("5-1", paper.getStringExtra("navpath"));
		open(paper, ListActivity.class);

		// the ticker's thread ends when its view leaves the screen
		View ticker = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.profileSwitcher);
		int running = tickers();
		((ViewGroup) ticker.getParent()).removeView(ticker);
		// Removing the view should end exactly one ticker thread, so the count must drop by one.
		waitFor(() -> tickers() == running - 1);
	}

	/**
	 * Thread.getAllStackTraces lists only live threads. The count is of those whose class name
	 * ends with the inner class MyTextSwitcher$myThread.
	 */
	static int tickers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("MyTextSwitcher$myThread")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void unansweredQuestionsAreRefusedAndOtherKindsCloseWithTheServersAnswer() throws Exception {
		MainActivity main = startLoggedIn();
		ListActivity paper = selfTest(main, 0);
		int before = records();
		paper.findViewById(R.id.submit).performClick();
		// Submitting a paper with nothing answered is refused with this toast.
		assertEquals("请答题", ShadowToast.getTextOfLatestToast());
		CompoundButton noise = option(paper, "噪音");
		noise.performClick();
		// The second click clears the option again, so the paper is again unanswered and is still
		// refused.
		noise.performClick();
		paper.findViewById(R.id.submit).performClick();
		assertEquals("请答题", ShadowToast.getTextOfLatestToast());
		// No refused submission adds a record.
		assertEquals(before, records());
		((EditText) answer(paper, 4)).setText("偶尔打鼾");
		paper.findViewById(R.id.submit).performClick();
		// The text answer to question 4 alone is enough for the paper to be accepted.
		waitFor(() -> records() == before + 1);
		JsonObject content = HealthRecordTest.record(9005).getAsJsonObject("content");
		// With no option picked, the stored conclusion is the zero-score one.
		assertEquals("总分0分：睡眠质量很好", content.getAsJsonObject("evaluation_conclusion").get("comment").getAsString());
		((EditText) answer(paper, 4)).setText("");
		// Clearing the toasts makes sure the next "请答题" comes from this click and not from an
		// earlier one.
		ShadowToast.reset();
		paper.findViewById(R.id.submit).performClick();
		assertEquals("请答题", ShadowToast.getTextOfLatestToast());
		// Clearing the text answer makes the paper unanswered again, so the count stays at one
		// more than before.
		assertEquals(before + 1, records());

		// a questionnaire that is not a self-test toasts the answer and closes
		RecordActivity2 record = open(fromTab(main, 2, R.id.ly_record), RecordActivity2.class);
		record.findViewById(R.id.btn_right).performClick();
		CreateRecordActivity create = open(nextScreen(), CreateRecordActivity.class);
		GridView grid = (GridView) create.findViewById(R.id.gridview);
		// The create screen offers four record kinds. Position 0 leads to a questionnaire list
		// that has one category.
		waitFor(() -> grid.getCount() == 4);
		grid.performItemClick(null, 0, 0);
		EvaluationListActivity categories = open(nextScreen(), EvaluationListActivity.class);
		ListView list = (ListView) categories.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		EvaluationList2Activity papers = open(nextScreen(), EvaluationList2Activity.class);
		((ListView) papers.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		ListActivity form = open(nextScreen(), ListActivity.class);
		// The form's options appear only after it has loaded, so this polls for the option.
		waitFor(() -> option(form, "3次以上") != null);
		option(form, "3次以上").performClick();
		form.findViewById(R.id.submit).performClick();
		waitFor(form::isFinishing);
		// A paper that is not a self-test reports the number of answered questions in a toast and
		// closes, with no result popup.
		assertEquals("问卷已提交，共回答1题", ShadowToast.getTextOfLatestToast());
		JsonObject stored = HealthRecordTest.record(9006);
		assertEquals(1, stored.get("type").getAsInt());
		// This record has type 1, and its navpath carries 9001 instead of the self-test's "5-1".
		assertEquals("1-9001", stored.get("navpath").getAsString());
	}
}
