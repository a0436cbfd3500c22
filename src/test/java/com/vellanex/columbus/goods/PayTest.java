/*
 * Robolectric tests of paying. They cover the pay step Reservations2Activity for the unpaid order
 * 5001, by wallet or by WeChat, and buying a privilege card with Reservations2Activity2 and
 * ServicePayActivity. payStep reaches the pay screen through OrdersTest's helpers. WeChat's answer
 * is produced by opening WXPayEntryActivity with the request just sent, with or without an error
 * code. Each test then checks the toast, whether the screen stayed open with pay enabled, and the
 * server's order, wallet and privilegeorders rows. The wallet starts with 230 in master and 20 in
 * deputy.
 */
package com.vellanex.columbus.goods;

import static com.vellanex.columbus.goods.OrdersTest.loaded;
import static com.vellanex.columbus.goods.OrdersTest.myOrders;
import static com.vellanex.columbus.goods.OrdersTest.order;
import static com.vellanex.columbus.goods.OrdersTest.row;
import static com.vellanex.columbus.goods.OrdersTest.setOrder;
import static com.vellanex.columbus.goods.OrdersTest.settle;
import static com.vellanex.columbus.goods.OrdersTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.mycenter.WalletActivity;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.UrlFactory;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;
import com.vellanex.columbus.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends ServerTestBase {

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The pay step for the unpaid order 5001, from its row in my orders. */
	private static Reservations2Activity payStep() throws Exception {
		GoodsActivity2 goods = myOrders(R.id.lv_order_all).get();
		// The pay button on 5001's row in the all tab opens the pay step.
		row(loaded(goods), "OD202403100001").findViewById(R.id.pay).performClick();
		Reservations2Activity pay = open(nextScreen(), Reservations2Activity.class);
		// The balance text arrives with the wallet request; waiting for it keeps later asserts
		// from reading an empty view.
		settle(() -> text(pay, R.id.tv_balance).length() > 0);
		return pay;
	}

	/**
	 * Types the password and taps pay; the wallet tests do this without touching any payment radio
	 * button.
	 */
	private static void payFromWallet(Reservations2Activity pay, String password) {
		((EditText) pay.findViewById(R.id.et_password)).setText(password);
		pay.findViewById(R.id.bt_pay).performClick();
	}

	/** Lets WeChat (its stand-in) answer the pay request that was just sent, with the given code. */
	private static void wechatAnswers(Intent request, int errCode) {
		// Adds the extra to a copy of the request, so the caller's intent is left unchanged; the
		// tests pass 0 where they expect a paid answer.
		open(new Intent(request).putExtra("wxstub_errcode", errCode), WXPayEntryActivity.class);
	}

	@Test
	public void paysAnOrderFromTheWallet() throws Exception {
		Reservations2Activity pay = payStep();
		// Order 5001 costs 80.
		assertEquals("¥80", text(pay, R.id.tv_money));
		assertEquals("上门打针", text(pay, R.id.tv_name));
		assertEquals("余额230元，赠送20元", text(pay, R.id.tv_balance));
		payFromWallet(pay, "666666");
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, order(5001).get("orderstate").getAsInt());
		// The 20 of gift money goes first and the other 60 comes from master: deputy goes from 20
		// to 0 and master from 230 to 170.
		assertEquals(0, wallet("deputy"));
		assertEquals(170, wallet("master"));
		JsonArray history = serverData().getAsJsonArray("wallethistory");
		// The payment is logged as the newest history row.
		assertEquals("订单OD202403100001支付 -80元", history.get(history.size() - 1).getAsJsonObject().get("display").getAsString());
	}

	@Test
	public void weChatPayIsNotPaidAndTheScreenSaysSo() throws Exception {
		Reservations2Activity pay = payStep();
		((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
		// With WeChat chosen, the password field is hidden.
		assertFalse(pay.findViewById(R.id.et_password).isShown());
		pay.findViewById(R.id.bt_pay).performClick();
		Intent wechat = nextScreen();
		// An answer without an error code is treated as not completed: the state is unchanged, pay
		// is enabled again and master still holds 230.
		open(wechat, WXPayEntryActivity.class);
		waitForToast("支付未完成");
		assertTrue(pay.findViewById(R.id.bt_pay).isEnabled());
		assertFalse(pay.isFinishing());
		assertEquals(0, order(5001).get("orderstate").getAsInt());
		assertEquals(230, wallet("master"));

		// another app's paid answer, sent while the order waits for WeChat, is not heard
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Installing another package lets the test get that package's context and send the
		// broadcast from it.
		shadowOf(pay.getPackageManager()).installPackage(other);
		// The action is the pay screen's class name and errCode 0 means paid, yet the order stays
		// unpaid and the screen stays open.
		pay.createPackageContext(other.packageName, 0).sendBroadcast(
				new Intent("com.vellanex.columbus.goods.Reservations2Activity").putExtra("errCode", 0));
		answered();
		assertFalse(pay.isFinishing());
		assertEquals(0, order(5001).get("orderstate").getAsInt());

		// a paid answer the server does not confirm (its unified order gone) leaves the order to pay again
		pay.findViewById(R.id.bt_pay).performClick();
		Intent unconfirmed = nextScreen();
		// 5001's prepayid is cleared after the request was sent, so the server cannot confirm the
		// payment.
		setOrder(5001, "prepayid", null);
		wechatAnswers(unconfirmed, 0);
		waitForToast("订单未支付");
		assertTrue(pay.findViewById(R.id.bt_pay).isEnabled());
		assertFalse(pay.isFinishing());

		// only a test makes WeChat answer paid: the app then tells the server, which marks the order paid
		pay.findViewById(R.id.bt_pay).performClick();
		// This time the server confirms: state 1, with 80 recorded in paidweixin.
		wechatAnswers(nextScreen(), 0);
		waitFor(pay::isFinishing);
		assertEquals(1, order(5001).get("orderstate").getAsInt());
		assertEquals(80, order(5001).get("paidweixin").getAsInt());
	}

	@Test
	public void theWalletPaysOnlyWithThePayPasswordAndEnoughMoney() throws Exception {
		Reservations2Activity pay = payStep();
		// Taps pay with no password typed.
		pay.findViewById(R.id.bt_pay).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		payFromWallet(pay, "123456");
		waitForToast("支付密码错误");
		// 50 is below the 80 owed.
		editServer(db -> db.getAsJsonArray("wallets").get(0).getAsJsonObject().addProperty("master", 50));
		payFromWallet(pay, "666666");
		waitForToast("钱包余额不足");
		// The wallet has no pay password at all.
		editServer(db -> db.getAsJsonArray("wallets").get(0).getAsJsonObject().remove("paypwd"));
		payFromWallet(pay, "666666");
		waitForToast("请先设置支付密码");
		// None of the refused attempts moved money: master stays at 50 and deputy at 20.
		assertEquals(0, order(5001).get("orderstate").getAsInt());
		assertEquals(50, wallet("master"));
		assertEquals(20, wallet("deputy"));
		// the order was paid elsewhere meanwhile: the pay step refuses it
		setOrder(5001, "orderstate", "1");
		payFromWallet(pay, "666666");
		waitForToast("订单已支付或已取消");
		assertTrue(pay.findViewById(R.id.bt_pay).isEnabled());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void buysAPrivilegeCardByWeChatOrAnothersQrCode() throws Exception {
		// The wallet lists three cards; the one at position 1 is bought here.
		WalletActivity wallet = open(OrdersTest.meTab(R.id.ly_wallet), WalletActivity.class);
		ListView cards = ((PullToRefreshListView) wallet.findViewById(R.id.listview)).getRefreshableView();
		settle(() -> cards.getCount() == 3);
		// performItemClick with a null view reaches the list's item listener directly.
		cards.performItemClick(null, 1, 1);
		Reservations2Activity2 buy = open(nextScreen(), Reservations2Activity2.class);
		assertEquals("康复理疗月卡", text(buy, R.id.tv_title));
		assertEquals("¥299", text(buy, R.id.tv_fee));

		// Each tap on pay or on pay-by-another adds a privilegeorders row, so rows 0, 1, 2 and 3
		// below follow the order of the taps.
		buy.findViewById(R.id.bt_pay).performClick();
		open(nextScreen(), WXPayEntryActivity.class);
		waitForToast("支付未完成");
		JsonObject card = serverData().getAsJsonArray("privilegeorders").get(0).getAsJsonObject();
		assertEquals("PRP5501", card.get("privilege_id").getAsString());
		assertEquals(0, card.get("state").getAsInt());
		assertNotNull(card.get("prepayid"));

		buy.findViewById(R.id.bt_daifu).performClick();
		Intent qr = nextScreen();
		// The pay-by-another row's order_no is the one passed to the code screen.
		String orderNo = serverData().getAsJsonArray("privilegeorders").get(1).getAsJsonObject().get("order_no").getAsString();
		assertEquals(orderNo, qr.getStringExtra("order_no"));
		ServicePayActivity code = open(qr, ServicePayActivity.class);
		assertEquals("预健师代付", text(code, R.id.center_text));
		settle(() -> ((ImageView) code.findViewById(R.id.iv_code)).getDrawable() != null);
		// The code image is drawn 168 pixels wide.
		assertEquals(168, ((ImageView) code.findViewById(R.id.iv_code)).getDrawable().getIntrinsicWidth());
		// the code leads to a page naming the order and its amount
		BufferedImage png = ImageIO.read(new URL(UrlFactory.getUrl2(ServiceMap.CREATE_CODE + "/" + orderNo)));
		// Reads the ARGB pixels row by row, the layout RGBLuminanceSource expects.
		int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
		String page;
		try (InputStream in = new URL(link).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("康复理疗月卡") && page.contains(orderNo) && page.contains("¥299"));

		// a paid answer the server does not confirm leaves the card to buy again
		buy.findViewById(R.id.bt_pay).performClick();
		Intent unconfirmed = nextScreen();
		// Row 2 is the one the tap just created; its prepayid is removed so the server cannot
		// confirm it.
		editServer(db -> db.getAsJsonArray("privilegeorders").get(2).getAsJsonObject().remove("prepayid"));
		wechatAnswers(unconfirmed, 0);
		waitForToast("订单未支付");
		assertTrue(buy.findViewById(R.id.bt_pay).isEnabled());
		assertFalse(buy.isFinishing());

		// a paid answer (only a test makes one) is reported to the server, which marks the card bought
		buy.findViewById(R.id.bt_pay).performClick();
		wechatAnswers(nextScreen(), 0);
		waitFor(buy::isFinishing);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Row 3, from the last tap, is marked bought with state 1.
		assertEquals(1, serverData().getAsJsonArray("privilegeorders").get(3).getAsJsonObject().get("state").getAsInt());
	}
}
