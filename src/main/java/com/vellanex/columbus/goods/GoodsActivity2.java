/*
 * Shows a four-tab order screen. The launching intent's "class" extra (0 to 3) picks the first
 * tab, and tapping a tab header restyles all four headers and swaps that tab's fragment into the
 * list area. Each tab's fragment is created on its first visit and kept in a field for reuse, and
 * mCurrentFragment records which one is attached so that a repeated tap does nothing. A login bar
 * shows whenever GlobalUtils has no customer id, and this is rechecked on every resume. The
 * right-side text asks the server which order page applies and opens one of three search
 * activities.
 */
package com.vellanex.columbus.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.SelectPage;
import com.vellanex.columbus.fragment.Goods0fragment;
import com.vellanex.columbus.fragment.Goods1fragment;
import com.vellanex.columbus.fragment.Goods2fragment;
import com.vellanex.columbus.fragment.Goods3fragment;
import com.vellanex.columbus.home.SearchOrderActivity;
import com.vellanex.columbus.home.SearchOrderActivity2;
import com.vellanex.columbus.home.SearchOrderActivity3;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * @具体功能描述: 订单主页
 */
public class GoodsActivity2 extends BaseActivity{
    private TextView center_text,text_right;
    private RelativeLayout sign_in;
    private Button bt_sign_in;
    private TextView goods_daiqueren,goods_current,goods_all,goods_No_evaluation;
    private FragmentManager mFragmentManager;//获取manager
    private Fragment mCurrentFragment = null;//获得当前的Fragment，默认为null
    /**
     * Cached tab fragments, null until the matching goodsNFrament method first creates them; every
     * later visit reuses the same instance.
     */
    private Goods0fragment goods0fragment = null;
    private Goods1fragment goods1fragment = null;
    private Goods2fragment goods2fragment = null;
    private Goods3fragment goods3fragment = null;
    /**
     * Captured once so the anonymous listeners and the request callback can pass the activity
     * wherever a Context is needed.
     */
    private Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods2);
        // init must come before the tab switch, because the toGoodsNFrament methods style the
        // header views and those fields stay null until init looks them up.
        init();
        // A missing extra defaults to 0, the first tab. Any value outside 0 to 3 matches no
        // branch, so no fragment is attached and no header is highlighted until the user taps one.
        int orderstate = getIntent().getIntExtra("class", 0);
        if(orderstate==0){
            toGoods0Frament();
        }else if(orderstate==1){
            toGoods1Frament();
        }else if(orderstate==2){
            toGoods2Frament();
        }else if(orderstate==3){
            toGoods3Frament();
        }

    }

       /**
        * Sends an intent with action "com.vellanex.columbus.Main" through the inherited
        * Context.sendBroadcast(Intent), so only receivers registered for that action get it.
        */
       public  void sendBroadcast() {
           Intent intent=new Intent();
           intent.setAction("com.vellanex.columbus.Main");
           sendBroadcast(intent);
       }
    private void init() {
    	// Both standard title-bar buttons are hidden on this screen.
    	findViewById(R.id.btn_left).setVisibility(View.GONE);
    	findViewById(R.id.btn_right).setVisibility(View.GONE);
        text_right = (TextView) findViewById(R.id.text_right);
        // Although hidden, text_right still gets its label, colour and listener, so making it
        // visible is enough to enable the lookup in selectPage.
        text_right.setVisibility(View.GONE);
        text_right.setText("发单");
        text_right.setTextColor(getResources().getColor(R.color.color_white));
        text_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectPage();
            }
        });
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText(R.string.goods);
        sign_in = (RelativeLayout) findViewById(R.id.sign_in);
        // The empty listener makes the login bar clickable, so taps on it are consumed instead of
        // reaching the views beneath it; only bt_sign_in inside it acts.
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bt_sign_in = (Button) findViewById(R.id.bt_sign_in);
        bt_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });
        goods_daiqueren= (TextView)findViewById(R.id.goods_daiqueren);
        goods_current= (TextView)findViewById(R.id.goods_current);
        goods_all= (TextView)findViewById(R.id.goods_all);
        goods_No_evaluation= (TextView)findViewById(R.id.goods_No_evaluation);
        // Each header calls the same toGoodsNFrament method that onCreate uses for the initial
        // tab.
        goods_daiqueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoods0Frament();
            }
        });
        goods_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoods1Frament();
            }
        });
        goods_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoods2Frament();
            }
        });
        goods_No_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoods3Frament();
            }
        });
        // Sets the login bar's first visibility; onResume repeats this so the bar reflects a login
        // done in LoginActivity.
        isshowlogin();
    }

//    待确认
    public  void toGoods0Frament(){
        // Every toGoodsNFrament restyles all four headers. The chosen one gets its highlighted
        // drawable (one, two or three) and purple text; the rest get onee, twoo or threee and
        // white text. The first and last headers use their own drawable pair, and the two middle
        // ones share two/twoo.
        goods_daiqueren.setBackgroundResource(R.drawable.one);
        goods_daiqueren.setTextColor(getResources().getColor(R.color.color_purple));
        goods_current.setBackgroundResource(R.drawable.twoo);
        goods_current.setTextColor(getResources().getColor(R.color.color_white));
        goods_all.setBackgroundResource(R.drawable.twoo);
        goods_all.setTextColor(getResources().getColor(R.color.color_white));
        goods_No_evaluation.setBackgroundResource(R.drawable.threee);
        goods_No_evaluation.setTextColor(getResources().getColor(R.color.color_white));
        // Styling runs even when this tab is already current; goods0Frament then ends without a
        // transaction.
        goods0Frament();
    }
    //进行中
    public  void toGoods1Frament(){
        goods_daiqueren.setBackgroundResource(R.drawable.onee);
        goods_daiqueren.setTextColor(getResources().getColor(R.color.color_white));
        goods_current.setBackgroundResource(R.drawable.two);
        goods_current.setTextColor(getResources().getColor(R.color.color_purple));
        goods_all.setBackgroundResource(R.drawable.twoo);
        goods_all.setTextColor(getResources().getColor(R.color.color_white));
        goods_No_evaluation.setBackgroundResource(R.drawable.threee);
        goods_No_evaluation.setTextColor(getResources().getColor(R.color.color_white));
        goods1Frament();
    }

    public  void toGoods2Frament(){
        goods_daiqueren.setBackgroundResource(R.drawable.onee);
        goods_daiqueren.setTextColor(getResources().getColor(R.color.color_white));
        goods_current.setBackgroundResource(R.drawable.twoo);
        goods_current.setTextColor(getResources().getColor(R.color.color_white));
        // goods_all uses the same middle highlight drawable, two, that goods_current uses in
        // toGoods1Frament.
        goods_all.setBackgroundResource(R.drawable.two);
        goods_all.setTextColor(getResources().getColor(R.color.color_purple));
        goods_No_evaluation.setBackgroundResource(R.drawable.threee);
        goods_No_evaluation.setTextColor(getResources().getColor(R.color.color_white));
        goods2Frament();
    }

    public  void toGoods3Frament(){
        goods_daiqueren.setBackgroundResource(R.drawable.onee);
        goods_daiqueren.setTextColor(getResources().getColor(R.color.color_white));
        goods_current.setBackgroundResource(R.drawable.twoo);
        goods_current.setTextColor(getResources().getColor(R.color.color_white));
        goods_all.setBackgroundResource(R.drawable.twoo);
        goods_all.setTextColor(getResources().getColor(R.color.color_white));
        goods_No_evaluation.setBackgroundResource(R.drawable.three);
        goods_No_evaluation.setTextColor(getResources().getColor(R.color.color_purple));
        goods3Frament();
    }

    public  void isshowlogin(){
        // A null customer id is the only case treated as logged out; any other value hides the
        // login bar.
        if(GlobalUtils.getInstance().getCustomerid()==null){
            sign_in.setVisibility(View.VISIBLE);
        }else {
            sign_in.setVisibility(View.GONE);
        }
    }

    public void goods0Frament(){
        // On the first visit the fragment is created and cached; later visits pass the cached
        // instance, which addFragmentIntoFM skips if it is already current.
        if(goods0fragment==null){
            goods0fragment = new Goods0fragment();
            addFragmentIntoFM(goods0fragment,true);
        }else{
            addFragmentIntoFM(goods0fragment,false);
        }
    }

    public void goods1Frament(){
        if(goods1fragment==null){
            goods1fragment = new Goods1fragment();
            addFragmentIntoFM(goods1fragment,true);
        }else{
            addFragmentIntoFM(goods1fragment,false);
        }
    }

    public void goods2Frament(){
        if(goods2fragment==null){
            goods2fragment = new Goods2fragment();
            addFragmentIntoFM(goods2fragment,true);
        }else{
            addFragmentIntoFM(goods2fragment,false);
        }
    }

    public void goods3Frament(){
        if(goods3fragment==null){
            goods3fragment = new Goods3fragment();
            addFragmentIntoFM(goods3fragment,true);
        }else{
            addFragmentIntoFM(goods3fragment,false);
        }
    }

    /**
     *将fragment替换进列表区域
     *
     * @param frg
     */
    private void addFragmentIntoFM(Fragment frg,boolean isNew) {

        // replace() removes whatever sits in ly_listview, so only one tab's fragment is attached
        // at a time. commit() is asynchronous, so the switch takes effect after the current
        // message finishes. The fragment shown is left as it is: replacing it with itself removes it.
        if(frg==mCurrentFragment) return;
        // The field is set before the asynchronous commit, so a second tap on the same tab is
        // ignored even before the transaction has run.
        mCurrentFragment = frg;
        getFM().beginTransaction()
                        .replace(R.id.ly_listview, frg)
                        .commit();

    }

    /**
     * 获得FragmentManager，方便使用
     */
    private FragmentManager getFM() {
        // Looked up once and cached, so every transaction goes through the same support
        // FragmentManager.
        if (mFragmentManager == null) {
            mFragmentManager  = getSupportFragmentManager();
        }
        return mFragmentManager;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rechecks login so the bar hides after returning from LoginActivity with a customer id
        // set.
        isshowlogin();
        // The Umeng onResume call pairs with the one in onPause. The event and the VellanexAnalyze
        // action record each time the order page comes to the front, including returns from other
        // screens.
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "columbus_orderpage_click");
        VellanexAnalyze.postAction("columbus_orderpage_click");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onRefreshData(int flag){
        // Flags 1 to 3 refresh the matching cached tab fragment. Flag 0 and any other value do
        // nothing, so the first tab is never refreshed from here.
        if(flag==1){
            goods1fragment.onRefreshData();
        }else if(flag==2){
            goods2fragment.onRefreshData();
        }else if(flag==3){
            goods3fragment.onRefreshData();
        }

    }

    private void selectPage() {
        // The path is SELECT_PAGE, a slash, then the customer id; for example, id 42 gives
        // SELECT_PAGE + "/42".
        String url = ServiceMap.SELECT_PAGE + "/" + GlobalUtils.getInstance().getCustomerid();
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SelectPage>(context) {
            public void onRequestSuccess(SelectPage responseInfo ) {
                // A null response, or a result other than "success", opens nothing.
                if (responseInfo != null) {
                    if (responseInfo.result.equals("success")) {
                        // orderstate 0 opens SearchOrderActivity2 and 1 opens
                        // SearchOrderActivity3, each given the response data as the "ordinfo"
                        // extra. Null or any other value sets MainActivity.dialogisshow and opens
                        // SearchOrderActivity with no extra.
                        if(responseInfo.data.orderstate!=null&&responseInfo.data.orderstate==0) {
                            Intent intent = new Intent(getBaseContext(), SearchOrderActivity2.class);
                            intent.putExtra("ordinfo", responseInfo.data);
                            startActivity(intent);
                        }else if(responseInfo.data.orderstate!=null&&responseInfo.data.orderstate==1){
                            Intent intent = new Intent(getBaseContext(), SearchOrderActivity3.class);
                            intent.putExtra("ordinfo", responseInfo.data);
                            startActivity(intent);
                        }else {
                            MainActivity.dialogisshow = true;
                            Intent intent = new Intent(getBaseContext(), SearchOrderActivity.class);
                            startActivity(intent);
                        }
                    }

                }
            }

            // This override does nothing, so a failed lookup opens no page.
            @Override
            public void onRequestFailure(HttpException error, String msg) {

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
}
