/*
 * Robolectric tests of the my-orders screen GoodsActivity2 and of EvaluationActivity, run against
 * server data that editServer changes and serverData reads back. Each test reaches the screen
 * through meTab and myOrders and waits for lists with settle or loaded. It then finds rows by
 * order number with row, taps buttons on those row views, and checks both the screen and the
 * server's orders, wallets, jobs or assesses. settle is the shared wait: it moves the main
 * looper's clock, because the lists refresh after a delay. The helpers are static so PayTest,
 * WalletTest and ServicesTest can import them.
 */
package com.vellanex.columbus.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.adapter.GoodsActivityAdapter0;
import com.vellanex.columbus.adapter.GoodsActivityAdapter2;
import com.vellanex.columbus.adapter.GoodsActivityAdaptertwo2;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.home.ServiceTimeActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ServerTestBase {

	/** Runs the main looper with its clock moving (the lists refresh after a delay) until the condition holds. */
	static void settle(Callable<Boolean> condition) throws Exception {
		// Runs up to 300 rounds. Each round moves the looper clock by 100 ms and sleeps 20 ms of
		// real time, so work done on other threads can finish. That caps the wait at 30 s of
		// looper time and about 6 s of sleep.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so one that turned true in the last
		// round still passes; otherwise the test fails with "timed out".
		assertTrue("timed out", condition.call());
	}



	/** Logs in, and taps the me tab's row with that id: the screen it opens. */
	static Intent meTab(int row) throws Exception {
		MainActivity main = startLoggedIn();
		// Tab index 3 holds the me rows. Clearing the recorded starts first means nextScreen
		// returns the screen this click opened, not one started while logging in.
		tab(main, 3);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The rows belong to the tab's embedded activity, so the lookup goes through the
		// LocalActivityManager's current activity rather than MainActivity's own views.
		main.getLocalActivityManager().getCurrentActivity().findViewById(row).performClick();
		return nextScreen();
	}

	/** My orders, from the me tab's order row with that id. */
	static ActivityController<GoodsActivity2> myOrders(int row) throws Exception {
		Intent intent = meTab(row);
		// Fails here if the row opened some other screen, before anything is built from the
		// intent.
		assertEquals(GoodsActivity2.class.getName(), intent.getComponent().getClassName());
		// setup() runs the create, start and resume lifecycle, so the activity has begun its first
		// load; tests that need a reload keep the controller and call pause().resume() on it.
		return Robolectric.buildActivity(GoodsActivity2.class, intent).setup();
	}

	/** Scrolls the list to its end, which loads the next page, and waits for the answer. */
	public static void pullUp(PullToRefreshListView pull) throws Exception {
		ListView rows = pull.getRefreshableView();
		// Selecting the last position scrolls the list until its end is on screen.
		rows.setSelection(rows.getCount() - 1);
		// Layout can take several looper rounds, so this waits until the last row really is the
		// last visible one.
		settle(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		// The idle scroll state, with the list resting at its end, is what makes the pull view
		// request the next page.
		pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Child 2 of the pull view turning GONE is taken as the end of the load, whether or not
		// the load brought rows.
		settle(() -> pull.getChildAt(2).getVisibility() == View.GONE);
	}

	static ListView list(GoodsActivity2 goods) {
		// The pull view wraps the real ListView; the rows and their adapter are on
		// getRefreshableView().
		return ((PullToRefreshListView) goods.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The shown tab's rows once it has loaded. */
	static ListView loaded(GoodsActivity2 goods) throws Exception {
		// The view is looked up again in every round, and an empty list counts as not loaded, so a
		// tab whose first page is empty times out here.
		settle(() -> goods.findViewById(R.id.listview) != null && list(goods).getCount() > 0);
		return list(goods);
	}

	/** The row of the order with that number, as the list draws it. */
	static View row(ListView list, String ordernum) {
		for (int i = 0; i < list.getCount(); i++) {
			// Only items of type GoodsOne.GoodsOne1 are compared by ordernum; any other item is
			// skipped.
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GoodsOne.GoodsOne1 && ordernum.equals(((GoodsOne.GoodsOne1) item).ordernum)) {
				// Builds a new row view from the adapter instead of using the laid-out child, so
				// rows scrolled out of sight can still be read and clicked.
				return list.getAdapter().getView(i, null, list);
			}
		}
		// Returns null when no item has that number; some callers wait on that, and others fail
		// when they use the result.
		return null;
	}

	static JsonObject order(int id) {
		// Scans the server's orders for a matching numeric id and returns null if none matches, so
		// a following get(...) would throw.
		for (JsonElement e : serverData().getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static int wallet(String k) {
		// Reads a numeric field of the first wallet, which the master and deputy asserts in these
		// tests check.
		return serverData().getAsJsonArray("wallets").get(0).getAsJsonObject().get(k).getAsInt();
	}

	@Test
	public void myOrdersShowEachTabWithStatesAndPageOnScroll() throws Exception {
		// Adds 33 copies of the first order, with ids 5100 to 5132. Each copy has pushorder 0 and
		// state 4, so there are enough rows for more than one page.
		editServer(db -> {
			JsonArray orders = db.getAsJsonArray("orders");
			for (int i = 0; i < 33; i++) {
				JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
				o.addProperty("id", 5100 + i);
				o.addProperty("ordernum", "OD2023" + (5100 + i));
				o.addProperty("pushorder", 0);
				o.addProperty("orderstate", 4);
				o.addProperty("createtime", "2023-01-01 10:00:00");
				orders.add(o);
			}
		});
		GoodsActivity2 goods = myOrders(R.id.lv_order_all).get();
		ListView all = loaded(goods);
		// The first page holds 20 rows.
		assertEquals(20, all.getCount());
		String first = texts(row(all, "OD202403100001"));
		// The row for the unpaid order 5001 shows its state, its service and its pay button text.
		assertTrue(first, first.contains("未支付") && first.contains("上门打针") && first.contains("去支付"));
		assertTrue(texts(row(all, "OD202403010001")).contains("已完成"));
		PullToRefreshListView pull = (PullToRefreshListView) goods.findViewById(R.id.listview);
		// One pull adds a second page of 20, giving 40.
		pullUp(pull);
		assertEquals(40, all.getCount());
		// past the last page the rows loaded stay
		pullUp(pull);
		assertEquals(40, all.getCount());
		// The list container stays shown after the last page.
		assertEquals(View.VISIBLE, goods.findViewById(R.id.ly_isshow).getVisibility());

		goods.findViewById(R.id.goods_daiqueren).performClick();
		// This tab swaps in GoodsActivityAdapter0, so the wait checks the adapter type as well as
		// the count; a count on its own could still belong to the previous tab.
		settle(() -> list(goods).getAdapter() instanceof GoodsActivityAdapter0 && list(goods).getCount() > 0);
		String waiting = texts(list(goods).getAdapter().getView(0, null, list(goods)));
		assertTrue(waiting, waiting.contains("术后康复套餐") && waiting.contains("待预健师确认"));
		assertEquals(1, list(goods).getCount());

		goods.findViewById(R.id.goods_current).performClick();
		settle(() -> row(list(goods), "OD202403090001") != null);
		assertTrue(texts(row(list(goods), "OD202403090001")).contains("未开始"));
		String started = texts(row(list(goods), "OD202402250001"));
		// The expected text joins the row's separate text views the way texts joins them; order
		// OD202402250001 has 3 visits.
		assertTrue(started, started.contains("已开始") && started.contains("服务次数： | 3 | 次"));
		assertEquals(3, list(goods).getCount());
		// the tab shown, tapped again, keeps its list; back from another tab it shows its own again
		goods.findViewById(R.id.goods_current).performClick();
		// The tab is only idled, not settled, because tapping the tab already shown should start
		// no reload and the count must stay 3.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list(goods).getCount());
		goods.findViewById(R.id.goods_all).performClick();
		// The all tab uses GoodsActivityAdaptertwo2 and the current tab uses
		// GoodsActivityAdapter2, so the adapter type tells which tab's list is shown.
		settle(() -> list(goods).getAdapter() instanceof GoodsActivityAdaptertwo2);
		goods.findViewById(R.id.goods_current).performClick();
		settle(() -> list(goods).getAdapter() instanceof GoodsActivityAdapter2 && list(goods).getCount() > 0);
		assertEquals(3, list(goods).getCount());

		goods.findViewById(R.id.goods_No_evaluation).performClick();
		// Waits for a row known to be in the to-evaluate tab before reading another row of it.
		settle(() -> row(list(goods), "OD202403010001") != null);
		assertTrue(texts(row(list(goods), "PO202402150001")).contains("已评价"));
	}

	@Test
	public void cancellingAPaidOrderShowsTheRefundAndRefundsTheWallet() throws Exception {
		// Order 5002 was paid 120 and is listed under the in-service tab.
		GoodsActivity2 goods = myOrders(R.id.lv_order_work).get();
		row(loaded(goods), "OD202403090001").findViewById(R.id.off).performClick();
		waitForToast("您的订单已取消，将退还您120元");
		// The server records this cancel as state 7, and the master balance goes from 230 to 350,
		// which is the whole 120 returned.
		assertEquals(7, order(5002).get("orderstate").getAsInt());
		assertEquals(350, wallet("master"));
		// The cancelled order leaves the list once it reloads.
		settle(() -> row(list(goods), "OD202403090001") == null);
	}

	static void setOrder(int id, String k, String v) {
		// Every order with the id gets the value as a JSON string, so "2" is stored as a string
		// and getAsInt still reads 2; a null value is stored as JSON null by Gson's addProperty.
		editServer(db -> {
			for (JsonElement e : db.getAsJsonArray("orders")) {
				if (e.getAsJsonObject().get("id").getAsInt() == id) {
					e.getAsJsonObject().addProperty(k, v);
				}
			}
		});
	}

	@Test
	public void orderStatesDecideWhatCancelDoes() throws Exception {
		// With its visit time in the past, order 5002's cancel takes the half-refund path that the
		// asserts below check.
		setOrder(5002, "advancetime", "2000-01-01 10:00:00");
		GoodsActivity2 goods = myOrders(R.id.lv_order_all).get();
		ListView all = loaded(goods);
		// This row is built before the server's state changes, so it keeps offering the cancel for
		// 5001.
		View stale = row(all, "OD202403100001");
		// a confirmed dispatch order not yet paid is cancelled without a refund
		row(all, "PO202403020001").findViewById(R.id.off).performClick();
		settle(() -> texts(row(list(goods), "PO202403020001")).contains("已取消"));
		assertEquals(5, order(1).get("orderstate").getAsInt());
		// a paid order close to its visit gets half back
		row(list(goods), "OD202403090001").findViewById(R.id.bt_off).performClick();
		settle(() -> texts(row(list(goods), "OD202403090001")).contains("已退款"));
		// Half of the 120 paid comes back: a refund of 60, and the master balance goes from 230 to
		// 290.
		assertEquals(60, order(5002).get("refund").getAsInt());
		assertEquals(290, wallet("master"));
		// a row shown before the consultant started is refused, and the list then shows the new state
		setOrder(5001, "orderstate", "2");
		stale.findViewById(R.id.off).performClick();
		waitForToast("订单已开始或已结束，无法取消");
		settle(() -> texts(row(list(goods), "OD202403100001")).contains("已开始"));
		assertEquals(2, order(5001).get("orderstate").getAsInt());
	}

	@Test
	public void acceptsAndRefusesTheProposedVisitTimes() throws Exception {
		GoodsActivity2 goods = myOrders(R.id.lv_order_all).get();
		// The more-service link of the started order opens ServiceTimeActivity for its visits.
		row(loaded(goods), "OD202402250001").findViewById(R.id.tv_more_service).performClick();
		ServiceTimeActivity times = open(nextScreen(), ServiceTimeActivity.class);
		ListView list = (ListView) times.findViewById(R.id.listview);
		// One row per job, three in all.
		settle(() -> list.getCount() == 3);
		View second = list.getAdapter().getView(1, null, list);
		// Only a row with a proposed time awaiting an answer shows the accept and refuse bar: row
		// 1 does, row 0 does not.
		assertEquals(View.VISIBLE, second.findViewById(R.id.ly_isok).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ly_isok).getVisibility());
		second.findViewById(R.id.bt_yes).performClick();
		waitForToast("已接受该服务时间");
		// Refusing row 2 clears both its proposed and applied times on the server, and the row
		// then says no time is set.
		list.getAdapter().getView(2, null, list).findViewById(R.id.bt_no).performClick();
		waitForToast("已拒绝该服务时间");
		settle(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.ly_isok).getVisibility() == View.GONE
				&& list.getAdapter().getView(2, null, list).findViewById(R.id.ly_isok).getVisibility() == View.GONE);
		JsonArray jobs = serverData().getAsJsonArray("jobs");
		// Accepting keeps the proposed time as the job's time.
		assertEquals("2099-03-05 14:00", jobs.get(1).getAsJsonObject().get("jobadvancetime").getAsString());
		assertTrue(jobs.get(2).getAsJsonObject().get("jobadvancetime").isJsonNull());
		assertTrue(jobs.get(2).getAsJsonObject().get("applytime").isJsonNull());
		assertEquals("未设置服务时间", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_date)).getText());
	}

	@Test
	public void theConsultantsPhotoOpensTheProfileWithTheServicesLimits() throws Exception {
		// 伤口护理 takes up to 3 people; the order is with 周护士, who offers it
		editServer(db -> {
			for (JsonElement e : db.getAsJsonArray("services")) {
				if (e.getAsJsonObject().get("id").getAsInt() == 202) {
					e.getAsJsonObject().addProperty("maxnum", 3);
				}
			}
		});
		setOrder(5002, "consultantid", "6001");
		GoodsActivity2 goods = myOrders(R.id.lv_order_work).get();
		row(loaded(goods), "OD202403090001").findViewById(R.id.circularImageView1).performClick();
		// The photo opens the profile with the service's limit as the maxnum extra; the default of
		// 0 would mean the extra is missing.
		assertEquals(3, nextScreen().getIntExtra("maxnum", 0));
		goods.findViewById(R.id.goods_all).performClick();
		// The all tab draws rows with GoodsActivityAdaptertwo2, whose photo must pass the same
		// extra.
		settle(() -> list(goods).getAdapter() instanceof GoodsActivityAdaptertwo2 && row(list(goods), "OD202403090001") != null);
		row(list(goods), "OD202403090001").findViewById(R.id.circularImageView1).performClick();
		assertEquals(3, nextScreen().getIntExtra("maxnum", 0));
	}

	@Test
	public void evaluatesAFinishedOrderWithARating() throws Exception {
		// The controller is kept so the screen can be paused and resumed after the evaluation.
		ActivityController<GoodsActivity2> controller = myOrders(R.id.lv_order_evaluate);
		row(loaded(controller.get()), "OD202403010001").findViewById(R.id.evaluation).performClick();
		EvaluationActivity evaluation = open(nextScreen(), EvaluationActivity.class);
		// Submitting with no rating is refused with a toast.
		evaluation.findViewById(R.id.submit).performClick();
		assertEquals("请选择分数", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluation.findViewById(R.id.score)).setRating(4);
		((TextView) evaluation.findViewById(R.id.consult_edit)).setText("很专业");
		evaluation.findViewById(R.id.submit).performClick();
		// The screen only finishes after the server has taken the review.
		waitFor(evaluation::isFinishing);
		assertEquals("您已评价成功！", ShadowToast.getTextOfLatestToast());
		JsonArray reviews = serverData().getAsJsonArray("assesses");
		// The new review is the last assesses row; consultant 2002 belongs to order
		// OD202403010001.
		JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
		assertEquals(4, review.get("score").getAsInt());
		assertEquals("很专业", review.get("assessinfo").getAsString());
		assertEquals(2002, review.get("consultantid").getAsInt());
		// pause().resume() makes the list reload; the evaluated row then shows its new state and
		// hides the evaluate button.
		controller.pause().resume();
		settle(() -> texts(row(list(controller.get()), "OD202403010001")).contains("已评价"));
		assertEquals(View.GONE, row(list(controller.get()), "OD202403010001").findViewById(R.id.evaluation).getVisibility());
	}
}
