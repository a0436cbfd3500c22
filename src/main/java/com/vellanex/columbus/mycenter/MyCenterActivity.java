/*
 * Shows the user's personal center page and routes taps from it to profile, settings, messages,
 * coupons, wallet, QR, order, course and live screens. onCreate registers two broadcast receivers
 * that toggle red dots and sets up the QQ and WeChat share clients; onDestroy unregisters both
 * receivers, so they live as long as the activity. Each onResume calls init(), which rebuilds the
 * header, profile and menu state from the GlobalUtils singleton and switches between logged-in and
 * logged-out layouts on whether a customer id is set. The share row opens a popup through
 * shareFriend(), guarded by isshare, which the popup's dismiss listener resets.
 */
package com.vellanex.columbus.mycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.darenlive.LiveBillActivity;
import com.vellanex.columbus.darenlive.LiveProtocolActivity;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.lession.MoreActivity2;
import com.vellanex.columbus.msg.MessageActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.MyShareWXPengyouquan;
import com.vellanex.columbus.share.MyShareWXhaoyou;
import com.vellanex.columbus.share.MySharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView2;

public class MyCenterActivity extends BaseActivity{

	/**
	 * Kept as a field so the anonymous listeners below can pass a Context; inside them, this would
	 * refer to the listener, not the activity.
	 */
	private Context context = this;
	private CircularImageView2 head;
	private TextView name;
	private TextView tv_renzheng;
	private TextView integral;
	private LinearLayout ly_coupon;
	private LinearLayout ly_tell_friend;

	private LinearLayout ly_wallet;
	private LinearLayout ly_saosaoyujianshi;

	/**
	 * Records the share channel picked last: 0 for QQ, 1 for the MyShareWXPengyouquan handler, 2
	 * for the MyShareWXhaoyou handler; being static, it is shared across instances and outlives
	 * this one.
	 */
	public static int share;
	/**
	 * Stops a second share popup from opening: cleared when the popup opens and set back to true
	 * only by the popup's dismiss listener.
	 */
	private boolean isshare = true;

	private RedDotReceiver2 receiver2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);
		// This receiver drives the red_dian view, which init() looks up, and init() runs in
		// onResume.
		receiver = new RedDotReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vellanex.columbus.MyCenter");
		registerReceiver(receiver, filter);
		receiver2 = new RedDotReceiver2();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.vellanex.columbus.MessageActivity");
		registerReceiver(receiver2, filter2);
		//QQ分享
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		//微信分享
		api = WXAPIFactory.createWXAPI(this,APP_ID,true);
		api.registerApp(APP_ID);
	}

	/**
	 * This is a no-argument overload that broadcasts the "com.vellanex.columbus.Main" action. init()
	 * calls it, so the broadcast goes out on every resume.
	 */
	public void sendBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		sendBroadcast(intent);
	}

	private Button bt_login;
	private RelativeLayout rl_already_login;
	private RelativeLayout rl_not_login;
	private LinearLayout ll_content,ll_header;
	private RedDotReceiver receiver;
	private ImageView red_dian;
	private TextView tv_yaoqingma;

	/**
	 * Runs on every resume and after a successful head upload, so every view state and listener
	 * here is set again from GlobalUtils each time, picking up a login, logout or profile change
	 * made in another screen.
	 */
	private void init() {
		sendBroadcast();
		findViewById(R.id.ibtn_left).setVisibility(View.GONE); 
		findViewById(R.id.btn_left).setVisibility(View.GONE); 
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.center_text).setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.GONE);
		findViewById(R.id.btn_right2).setVisibility(View.VISIBLE);
		// btn_right was hidden a few lines above and is shown again here, so the header ends up
		// showing only the settings and message buttons.
		findViewById(R.id.btn_right).setVisibility(View.VISIBLE);

		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		ImageButton btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		btn_right.setPadding(0, 0, 30, 0);
		btn_right.setImageResource(R.drawable.btn_setting_gray);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SettingActivity.class));
			}
		});
		btn_right2.setImageResource(R.drawable.icon_msg_b);
		btn_right2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityWithCheckLogin(new Intent(MyCenterActivity.this, MessageActivity.class));
			}
		});
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_yaoqingma = (TextView) findViewById(R.id.tv_yaoqingma);
		// With no invite code the label is hidden entirely instead of showing empty text.
		if (GlobalUtils.getInstance().getInvitecode() == null) {
			tv_yaoqingma.setVisibility(View.GONE);
		}else {
			tv_yaoqingma.setVisibility(View.VISIBLE);
			tv_yaoqingma.setText(GlobalUtils.getInstance().getInvitecode());
		}

		red_dian = (ImageView) findViewById(R.id.red_dian);
		head = (CircularImageView2) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
		integral = (TextView) findViewById(R.id.integral);
		ly_coupon = (LinearLayout) findViewById(R.id.ly_coupon);
		rl_already_login = (RelativeLayout) findViewById(R.id.rl_already_login);
		rl_not_login = (RelativeLayout) findViewById(R.id.rl_not_login);

		ly_tell_friend = (LinearLayout) findViewById(R.id.ly_tell_friend);

		ly_wallet = (LinearLayout) findViewById(R.id.ly_wallet);
		ly_saosaoyujianshi = (LinearLayout) findViewById(R.id.ly_saosaoyujianshi);

		lv_order_confirm = (LinearLayout) findViewById(R.id.lv_order_confirm);
		lv_order_work = (LinearLayout) findViewById(R.id.lv_order_work);
		lv_order_evaluate = (LinearLayout) findViewById(R.id.lv_order_evaluate);
		lv_order_all = (LinearLayout) findViewById(R.id.lv_order_all);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_header = (LinearLayout) findViewById(R.id.ll_header);
		// A null customer id is the logged-out test used throughout this class; that branch hides
		// the coupon, wallet, header and content sections and shows the login prompt.
		if(GlobalUtils.getInstance().getCustomerid() == null){//未登录
			rl_already_login.setVisibility(View.GONE); 
			rl_not_login.setVisibility(View.VISIBLE);
			ly_coupon.setVisibility(View.GONE);
			ly_wallet.setVisibility(View.GONE);
			ll_header.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
		}else{//已登录
			rl_already_login.setVisibility(View.VISIBLE);
			rl_not_login.setVisibility(View.GONE);
			ly_coupon.setVisibility(View.VISIBLE);
			ly_wallet.setVisibility(View.VISIBLE);
			ll_header.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.VISIBLE);
		}
		// A non-null URL is loaded into the round head view by the image loader; a null URL falls
		// back to the bundled header drawable.
		if(GlobalUtils.getInstance().getHeadUrl() != null){
			System.out.println("头像----" + GlobalUtils.getInstance().getHeadUrl());
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			imageLoader.displayImage(GlobalUtils.getInstance().getHeadUrl(), head);
		}else{
			System.out.println("头像为空----");
			head.setImageDrawable(getResources().getDrawable(R.drawable.header));
		}
		// Falls back to the username when no display name is set.
		if(GlobalUtils.getInstance().getName() == null){
			name.setText(GlobalUtils.getInstance().getUsername());
		}else{
			name.setText(GlobalUtils.getInstance().getName());
		}
		// Appending "" passes text, not a number, to setText; TextView.setText(int) would treat an
		// int as a string resource id.
		integral.setText(GlobalUtils.getInstance().getIntegral()+"");
		// Certification code: 0 means not certified and leaves the label clickable, 1 means
		// certified, and any other value is shown as under review.
		if (GlobalUtils.getInstance().getRenZheng() == 0) {
			tv_renzheng.setText("未实名认证");
			tv_renzheng.setClickable(true);
		}else if (GlobalUtils.getInstance().getRenZheng() == 1) {
			tv_renzheng.setText("已实名认证");
			tv_renzheng.setClickable(false);
		}else {
			tv_renzheng.setText("认证审核中");
			tv_renzheng.setClickable(false);
		}

		rl_already_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyCenterActivityInfo.class);
				startActivity(intent);
			}
		});
		bt_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟统计 点击登录
				MobclickAgent.onEvent(context, "columbus_user_login");
				VellanexAnalyze.postAction("columbus_user_login");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});
		ly_coupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击我的卡券
				MobclickAgent.onEvent(context, "columbus_mypage_click_coupon");
				VellanexAnalyze.postAction("columbus_mypage_click_coupon");
				Intent intent = new Intent(context,CouponActivity.class);
				startActivity(intent);
			}
		});
		ly_tell_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击告诉朋友
				MobclickAgent.onEvent(context, "columbus_mypage_click_share");
				VellanexAnalyze.postAction("columbus_mypage_click_share");
				// Example: a quick double tap runs the analytics calls twice, but only the first
				// tap finds isshare true and opens the popup.
				if (isshare) {
					isshare = false;
					shareFriend();
				}
			}
		});

		ly_saosaoyujianshi.setOnClickListener(new OnClickListener() {//扫一扫遇见逝
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,QRcodeActivity.class);
				startActivity(intent);
			}
		});
		ly_wallet.setOnClickListener(new OnClickListener() {//我的钱包
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WalletActivity.class);
				startActivity(intent);
			}
		});

		/**
		 * 订单
		 * 
		 * 0：待确认 
		 * 1：进行中 
		 * 2：全部 
		 * 3：已结束
		 */
		lv_order_confirm.setOnClickListener(new OnClickListener() {//待确认的订单
			@Override
			public void onClick(View v) {
				// GoodsActivity2 reads the "class" extra to pick which order list to show; each of
				// the four order rows below sends a different code.
				Intent intent = new Intent(context,GoodsActivity2.class);
				intent.putExtra("class", 0);
				startActivity(intent);
			}
		});
		lv_order_work.setOnClickListener(new OnClickListener() {//进行中的订单
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GoodsActivity2.class);
				intent.putExtra("class", 1);
				startActivity(intent);
			}
		});
		lv_order_evaluate.setOnClickListener(new OnClickListener() {//待评价的订单
			@Override	 
			public void onClick(View v) {
				Intent intent = new Intent(context,GoodsActivity2.class);
				intent.putExtra("class", 3);
				startActivity(intent);
			}
		});
		lv_order_all.setOnClickListener(new OnClickListener() {//所有订单
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GoodsActivity2.class);
				intent.putExtra("class", 2);
				startActivity(intent);
			}
		});
		LinearLayout ll_weike = (LinearLayout) findViewById(R.id.ll_weike);
		ll_weike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoreActivity2.class);
				startActivityWithCheckLogin(intent);
			}
		});

		LinearLayout ll_live_bill = (LinearLayout) findViewById(R.id.ll_live_bill);
		ll_live_bill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityWithCheckLogin(new Intent(context, LiveBillActivity.class));
			}
		});

		LinearLayout ll_live_shenqin = (LinearLayout) findViewById(R.id.ll_live_shenqin);
		ll_live_shenqin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applying for live streaming needs certification code 1; then darenxiu 1 means
				// already applied and 2 means under review. Example: renZheng 1 and darenxiu 0
				// opens LiveProtocolActivity through the login check, while renZheng 0 only shows
				// the certification toast.
				if (GlobalUtils.getInstance().getRenZheng() == 1) {
					if(GlobalUtils.getInstance().getDarenxiu() == 1){
						Toast.makeText(getBaseContext(), "您的已经申请开通了健康达人直播", Toast.LENGTH_SHORT).show();
					}else if (GlobalUtils.getInstance().getDarenxiu() == 2) {
						Toast.makeText(context, "达人秀申请审核中，请耐心等候", Toast.LENGTH_LONG).show();
					}else {
						startActivityWithCheckLogin(new Intent(context, LiveProtocolActivity.class));
					}
				}else {
					Toast.makeText(context, "未实名认证，请先实名认证", Toast.LENGTH_LONG).show();
				}

			}
		});

	}
	// 微信分享
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_Secret = "YOUR_WECHAT_APP_SECRET";

	// QQ分享
	private Tencent tencet;
	private IWXAPI api;

	/**
	 * Inflates the share layout into a popup from MyPopupwindow. Each channel button sets share,
	 * builds its share handler object without keeping it, and dismisses the popup; a tap on the
	 * popup's root view also dismisses it.
	 */
	protected void shareFriend() {
		// 创建弹框布局
		final View view = LayoutInflater.from(context).inflate(R.layout.activity_share, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();

		ImageButton im_qq = (ImageButton) view.findViewById(R.id.im_qq);
		ImageButton im_weixin = (ImageButton) view.findViewById(R.id.im_weixin);
		ImageButton im_pengyouquan = (ImageButton) view.findViewById(R.id.im_pengyouquan);

		// Every way of closing the popup ends here, so isshare is re-armed whether a channel was
		// picked or the background was tapped.
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				isshare = true;
			}
		});
		im_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {//分享到qq
				share = 0;
				// The QQ handler gets this activity, the Tencent instance and a BaseUiListener
				// that receives the share outcome.
				new MySharetoQQ(MyCenterActivity.this,tencet,new BaseUiListener(context));
				popupwindow.dismiss();
			}
		});

		im_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {//分享到微信
				share = 1;
				new MyShareWXPengyouquan(api,context);//微信分享朋友圈 ，api === IWXAPI
				popupwindow.dismiss();
			}
		});
		im_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//分享到微信好友
				share = 2;
				new MyShareWXhaoyou(api,context);//微信分享好友 ，api === IWXAPI
				popupwindow.dismiss();
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the Tencent instance so the QQ SDK can report the share outcome to
		// its listener; tencet is set in onCreate.
		if (tencet !=null) {
			tencet.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Uploads a head photo passed as a string, with its suffix and the current customer id,
	 * through TaskManager under ServiceMap.UPLODE_HEADER.
	 */
	private void sendStringImage(String imagestr, String str) {
		PostPhotoParam postPhotoParam = new PostPhotoParam();
		postPhotoParam.photo = imagestr;
		postPhotoParam.suffix = str;
		postPhotoParam.id = GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(ServiceMap.UPLODE_HEADER, postPhotoParam,
				new BaseRequestCallBack<Response>(context) {
					@Override
					public void onRequestSuccess(Response responseInfo) {
						// Success needs both result "success" and a non-empty data string; that
						// string is stored as the new head URL and init() redraws the page so the
						// new head shows. Any other reply shows the server's msg.
						if (responseInfo.result.equals("success") && responseInfo.data.length() > 0) {
							GlobalUtils.getInstance().setHeadUrl(responseInfo.data);
							init();
						} else {
							Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// Any request failure gets the same network-timeout toast, whatever the
						// error.
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Shows red_dian only when the "coupon" extra is 1; a missing extra defaults to 0, so it hides
	 * the dot, as does any other value.
	 */
	public class RedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getIntExtra("coupon", 0) == 1){
				red_dian.setVisibility(View.VISIBLE);
			}else{
				red_dian.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Updates the message-button dot, red_dot2, which is looked up on each broadcast; a nonzero
	 * "customermsg" count shows it, but only while logged in.
	 */
	public class RedDotReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(GlobalUtils.getInstance().getCustomerid() != null){

				int coupon = intent.getIntExtra("customermsg", 0);
				if(coupon == 0){
					findViewById(R.id.red_dot2).setVisibility(View.GONE);
				}else{
					findViewById(R.id.red_dot2).setVisibility(View.VISIBLE);
					
				}
			}else{
				//未登录，不显示红点
				findViewById(R.id.red_dot2).setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Undoes both registerReceiver calls made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);
	}

	/**
	 * Left empty; the header buttons on this page get their own click listeners in init().
	 */
	@Override
	protected void leftBtnClicked() {

	}
	@Override
	protected void rightBtnClicked() {

	}

	/**
	 * init() runs before the analytics calls, so the page is rebuilt each time it returns to the
	 * foreground; MobclickAgent.onResume pairs with the onPause call below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "columbus_mypage_click");
		VellanexAnalyze.postAction("columbus_mypage_click");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The four order rows are assigned in init() and each starts GoodsActivity2 with its own
	 * "class" code.
	 */
	private LinearLayout lv_order_confirm;
	private LinearLayout lv_order_work;
	private LinearLayout lv_order_evaluate;
	private LinearLayout lv_order_all;
}
