/*
 * Shows one order, passed in the intent under "goodsOne1", and lets the customer rate it. onCreate
 * reads the order before init, and init fills each text view from it. Pressing submit logs
 * analytics events and requires a nonzero rating. It then builds a SubmitComment with the
 * customer, consultant and order ids plus an optional comment text, and posts it. A "success"
 * result shows a toast and closes the screen, any other result only shows a toast, and a network
 * failure shows a timeout toast.
 */
package com.vellanex.columbus.goods;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.request.SubmitComment;
import com.vellanex.columbus.bean.response.BaseResult;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

/**
 * 评价页面
 *
 */
public class EvaluationActivity extends BaseActivity {
	private TextView service_name,name,time,money,address,advancetime;
	private CircularImageView circularImageView1;
	private EditText consult_edit;
	private Context context = this;
	private LinearLayout submit;
	private RatingBar score;
	private GoodsOne.GoodsOne1 goodsOne1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evaluation);
		// Must be read before init(), which dereferences goodsOne1 for every field it shows.
		goodsOne1 = (GoodsOne.GoodsOne1)getIntent().getSerializableExtra("goodsOne1");
		setTitle(getResources().getString(R.string.evaluation_title));
		init();
	}

	private void init() {
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.ibtn_left).setVisibility(View.VISIBLE);
		service_name = (TextView) findViewById(R.id.service_name); 
		service_name.setText(goodsOne1.ssname);
		String money_ = "";
		// When ispackage is 0, the price is shown per duration: ordermoney 200 and ssduring 50
		// give "200元/50分钟". When it is 1, only "200元" is shown. Any other value leaves the money
		// text empty.
		if(goodsOne1.ispackage==0){
			money_ = goodsOne1.ordermoney+"元/"+goodsOne1.ssduring+"分钟";
		}else if(goodsOne1.ispackage==1){
			money_ = goodsOne1.ordermoney+"元";
		}
		money = (TextView) findViewById(R.id.money);
		money.setText(money_);
		time = (TextView) findViewById(R.id.time);
		time.setText("");
		advancetime = (TextView) findViewById(R.id.advancetime);
		// A null advancetime makes both date and time empty, so the view shows only the two
		// separating spaces. This local time hides the time field within init.
		String date = goodsOne1.advancetime==null?"":HealthDateUtils.getStringDateShort(goodsOne1.advancetime);
		String time = goodsOne1.advancetime==null?"":HealthDateUtils.getStringTimeShort(goodsOne1.advancetime);
		advancetime.setText(date+"  "+time);
		address = (TextView) findViewById(R.id.address);
		address.setText(goodsOne1.address);
		name = (TextView) findViewById(R.id.name);
		name.setText(goodsOne1.consultantname);
		circularImageView1 = (CircularImageView) findViewById(R.id.circularImageView1);
		// The loader is initialised with the default configuration right before displayImage,
		// because the image loader must be initialised before it can display. When there is no
		// photo URL, the view keeps its layout image.
		if(goodsOne1.consultantphoto != null){
		ImageLoader loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this));
		loader.displayImage(goodsOne1.consultantphoto, circularImageView1);
		}
		score = (RatingBar) findViewById(R.id.score);
		consult_edit = (EditText) findViewById(R.id.consult_edit);	
		submit = (LinearLayout) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "columbus_click_submitscore");
				VellanexAnalyze.postAction("columbus_click_submitscore");
				String str = consult_edit.getText().toString().trim();
				SubmitComment submitComment = new SubmitComment();
				submitComment.customerid = GlobalUtils.getInstance().getCustomerid();
				// A rating of 0 means no stars were chosen. The click stops here with a toast,
				// before any request is sent.
				if(score.getRating() == 0){
					Toast.makeText(context, "请选择分数", Toast.LENGTH_SHORT).show();
					return;
				}
				// getRating returns a float, and the cast truncates it, so a rating of 3.5 would
				// be sent as 3.
				submitComment.score = (int)score.getRating();
				submitComment.consultantid = goodsOne1.consultantid;
				submitComment.orderid = goodsOne1.id;
				// Text that is blank after trimming leaves assessinfo unset, so the written
				// comment is optional.
				if(str.length()>0){
					submitComment.assessinfo = str;
				}
				TaskManager.getInstance().startRequest(ServiceMap.COMMENT, submitComment, new BaseRequestCallBack<BaseResult>(context) {
					@Override
					public void onRequestSuccess(BaseResult responseInfo) {
						// Only the exact "success" result closes the screen. After the failure
						// toast, the user stays on the form and can submit again.
						if(responseInfo.result.equals("success")){
							Toast.makeText(context, "您已评价成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(context, "评价失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}
	public void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause. Both trackers also record a
		// screen event on each resume.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "EvaluationActivity");
		VellanexAnalyze.postAction("EvaluationActivity");
	};
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}
}
