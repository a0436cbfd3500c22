/*
 * Robolectric tests of WalletActivity, its history RecordActivity, the pay password change in
 * ChangePassWord and the cash-out screen ToCashActivity, each opened from a me-tab row through
 * OrdersTest.meTab. History paging reuses pullUp and settle. The password test reads back the code
 * the server sent to the phone before checking what the server stored.
 */
package com.vellanex.columbus.goods;

import static com.vellanex.columbus.goods.OrdersTest.meTab;
import static com.vellanex.columbus.goods.OrdersTest.pullUp;
import static com.vellanex.columbus.goods.OrdersTest.settle;
import static com.vellanex.columbus.goods.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.darenlive.LiveBillActivity;
import com.vellanex.columbus.mycenter.ChangePassWord;
import com.vellanex.columbus.mycenter.RecordActivity;
import com.vellanex.columbus.mycenter.ToCashActivity;
import com.vellanex.columbus.mycenter.WalletActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTestBase {

	static ListView list(Activity activity) {
		// The rows inside the screen's pull view.
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void walletShowsBalancesCardsAndPagedHistory() throws Exception {
		editServer(db -> {
			// Adds 36 recharge rows for customer 1001, two per day at 9:00 and 10:00 (i = 5 falls
			// on the third day at 10:00), with amounts 1 to 36.
			JsonArray history = db.getAsJsonArray("wallethistory");
			for (int i = 0; i < 36; i++) {
				JsonObject h = new JsonObject();
				h.addProperty("id", 5600 + i);
				h.addProperty("customerid", 1001);
				h.addProperty("transaction_time", String.format("2023-12-%02d %02d:00:00", i / 2 + 1, i % 2 + 9));
				h.addProperty("display", "充值 +" + (i + 1) + "元");
				history.add(h);
			}
		});
		WalletActivity wallet = open(meTab(R.id.ly_wallet), WalletActivity.class);
		ListView cards = list(wallet);
		// Waits until both the three cards and the balance text have arrived.
		settle(() -> cards.getCount() == 3 && text(wallet, R.id.tv_money).length() > 0);
		// 230 in master and 20 of gift money, as the wallet holds them.
		assertEquals("230元", text(wallet, R.id.tv_money));
		assertEquals("20元", text(wallet, R.id.tv_money2));
		String card = texts(cards.getAdapter().getView(2, null, cards));
		assertTrue(card, card.contains("居家护理季卡") && card.contains("199元"));

		wallet.findViewById(R.id.text_right).performClick();
		RecordActivity record = open(nextScreen(), RecordActivity.class);
		ListView rows = list(record);
		// The first page has 20 rows, and the payment of order OD202403090001 is at the top.
		settle(() -> rows.getCount() == 20);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("订单OD202403090001支付 -120元"));
		PullToRefreshListView pull = (PullToRefreshListView) record.findViewById(R.id.listview);
		pullUp(pull);
		assertEquals(40, rows.getCount());
		// Row 39, the last of 40, is the first recharge added (i = 0), so the list runs from
		// newest to oldest.
		assertTrue(texts(rows.getAdapter().getView(39, null, rows)).contains("充值 +1元"));
		pullUp(pull);
		assertEquals(40, rows.getCount());
		// A pull past the last page keeps 40 rows and leaves the list shown.
		assertEquals(View.VISIBLE, record.findViewById(R.id.ly_listview).getVisibility());
	}

	@Test
	public void changesThePayPasswordWithAnSmsCode() throws Exception {
		WalletActivity wallet = open(meTab(R.id.ly_wallet), WalletActivity.class);
		wallet.findViewById(R.id.change_password).performClick();
		ChangePassWord change = open(nextScreen(), ChangePassWord.class);
		// Asks the server to send a code to the logged-in phone.
		change.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码已发送，注意查收");
		String code = StubServer.smsCode("13800000001");
		// This code always differs from the real one: "0000", or "0001" when the real code is
		// "0000".
		type(change, R.id.ed_code, code.equals("0000") ? "0001" : "0000");
		type(change, R.id.password, "888888");
		type(change, R.id.ed_password, "888888");
		change.findViewById(R.id.bt_register).performClick();
		waitForToast("验证码错误");
		type(change, R.id.ed_code, code);
		change.findViewById(R.id.bt_register).performClick();
		waitFor(change::isFinishing);
		assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
		// The server stores the new password in this form, not as typed.
		assertEquals("57d6306c9e890c1f1c43591df2dd0509",
				serverData().getAsJsonArray("wallets").get(0).getAsJsonObject().get("paypwd").getAsString());
	}

	@Test
	public void cashOutFromTheTalentBillShowsItsScreen() throws Exception {
		LiveBillActivity bill = open(meTab(R.id.ll_live_bill), LiveBillActivity.class);
		bill.findViewById(R.id.ll_tixian).performClick();
		ToCashActivity cash = open(nextScreen(), ToCashActivity.class);
		assertEquals("提现", text(cash, R.id.center_text));
		// The left button closes the screen.
		cash.findViewById(R.id.ibtn_left).performClick();
		assertTrue(cash.isFinishing());
	}
}
