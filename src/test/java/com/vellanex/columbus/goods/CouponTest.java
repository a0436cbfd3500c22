/*
 * Robolectric tests of coupons: the coupon list reached from the me tab, adding coupons by code
 * through CouponAddActivity, and picking a coupon for a booking on ReservationsActivity. Screens
 * started for a result are built by hand from the recorded intent. When they finish, their result
 * code and intent are passed back with receiveResult. Lists are read only after settle sees the
 * expected row count.
 */
package com.vellanex.columbus.goods;

import static com.vellanex.columbus.goods.OrdersTest.meTab;
import static com.vellanex.columbus.goods.OrdersTest.settle;
import static com.vellanex.columbus.goods.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.CouponAddActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ServerTestBase {

	private static ListView coupons(CouponActivity activity, int count) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// Waiting for the exact count tells callers that the load, or the reload after an add, is
		// done.
		settle(() -> list.getCount() == count);
		return list;
	}

	/** Types a code into the add screen CouponActivity opens and hands its answer back. */
	private static void addCode(CouponActivity coupon, String code) throws Exception {
		coupon.findViewById(R.id.btn_right).performClick();
		Intent add = shadowOf(coupon).getNextStartedActivityForResult().intent;
		CouponAddActivity screen = Robolectric.buildActivity(CouponAddActivity.class, add).setup().get();
		((EditText) screen.findViewById(R.id.et_remarks)).setText(code);
		screen.findViewById(R.id.bt_yes).performClick();
		// If the add screen stays open, no result is passed back, and the list is left as it was.
		if (screen.isFinishing()) {
			shadowOf(coupon).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
	}

	/** The booking screen of a 150元 service for that many people, as a consultant's page opens it. */
	private static ReservationsActivity booking(int serviceId, String people) {
		// Fills the consultant and service beans the booking screen reads from its extras: a 150元
		// service for 1 to 3 people.
		ColumbusResult.ColumbusBean consultant = new ColumbusResult.ColumbusBean();
		consultant.id = 2002;
		consultant.username = "陈营养师";
		ColumbusResult.ColumbusServiceBean service = new ColumbusResult.ColumbusServiceBean();
		service.id = serviceId;
		service.name = "康复按摩";
		service.price = 150;
		service.during = 60;
		service.minnum = 1;
		service.maxnum = 3;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationsActivity.class)
				.putExtra("columbusBean", consultant).putExtra("columbusServiceBean", service)
				.putExtra("date", "今天").putExtra("page", 0).putExtra("tv_address", "北京市朝阳区建国路");
		ReservationsActivity booking = Robolectric.buildActivity(ReservationsActivity.class, intent).setup().get();
		((EditText) booking.findViewById(R.id.number_people)).setText(people);
		return booking;
	}

	/** Opens the coupon picker from the booking screen and taps the coupon at that row. */
	private static CouponActivity pick(ReservationsActivity booking, int row) throws Exception {
		booking.findViewById(R.id.coupon).performClick();
		Intent picker = shadowOf(booking).getNextStartedActivityForResult().intent;
		// The booking screen starts the picker with RESULT_CODE 400.
		assertEquals(400, picker.getIntExtra("RESULT_CODE", 0));
		CouponActivity coupon = open(picker, CouponActivity.class);
		// Taps the row with its index as both position and id.
		coupons(coupon, 3).performItemClick(null, row, row);
		// Only a picker that accepted the tap and finished hands its choice back to the booking
		// screen.
		if (coupon.isFinishing()) {
			shadowOf(booking).receiveResult(picker, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
		}
		return coupon;
	}

	@Test
	public void listsAndAddsCouponsByCode() throws Exception {
		CouponActivity coupon = open(meTab(R.id.ly_coupon), CouponActivity.class);
		ListView list = coupons(coupon, 3);
		String first = texts(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("居家护理代金券") && first.contains("满100元可用"));
		addCode(coupon, "huanying50");
		waitForToast("添加成功");
		ListView more = coupons(coupon, 4);
		assertTrue(texts(more.getAdapter().getView(3, null, more)).contains("欢迎礼券"));
	}

	@Test
	public void addingRefusesEmptyUnknownAndRepeatedCodes() throws Exception {
		CouponActivity coupon = open(meTab(R.id.ly_coupon), CouponActivity.class);
		coupons(coupon, 3);
		addCode(coupon, "  ");
		assertEquals("优惠码为空", ShadowToast.getTextOfLatestToast());
		addCode(coupon, "NOSUCHCODE");
		waitForToast("添加失败");
		addCode(coupon, "HUANYING50");
		waitForToast("添加成功");
		coupons(coupon, 4);
		ShadowToast.reset();
		addCode(coupon, "HUANYING50");
		waitForToast("添加失败");
		// The repeated code adds no second server row.
		assertEquals(5, serverData().getAsJsonArray("coupons").size());
	}

	@Test
	public void picksACouponForABooking() throws Exception {
		startLoggedIn();
		ReservationsActivity booking = booking(203, "1");
		assertTrue(pick(booking, 1).isFinishing());
		// Coupon row 1 is worth 30元, so 150 − 30 leaves 120 to pay.
		assertEquals("30元", text(booking, R.id.coupon_money));
		assertEquals("120", text(booking, R.id.pay_money));
	}

	@Test
	public void aCouponFitsOnlyItsServiceAnUnusedStateAndASmallerAmount() throws Exception {
		startLoggedIn();
		// the service coupon (row 1) names service 203
		assertFalse(pick(booking(201, "1"), 1).isFinishing());
		assertEquals("所选优惠券和服务不匹配", ShadowToast.getTextOfLatestToast());
		// a used coupon (row 2) cannot be picked
		ShadowToast.reset();
		assertFalse(pick(booking(203, "1"), 2).isFinishing());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// the general coupon (row 0, 20元) needs a total above its amount
		assertFalse(pick(booking(203, ""), 0).isFinishing());
		assertEquals("服务金额大于优惠券金额才可使用", ShadowToast.getTextOfLatestToast());
		ReservationsActivity booking = booking(201, "1");
		assertTrue(pick(booking, 0).isFinishing());
		assertEquals("20元", text(booking, R.id.coupon_money));
		// 150 − 20 leaves 130 to pay.
		assertEquals("130", text(booking, R.id.pay_money));
	}
}
