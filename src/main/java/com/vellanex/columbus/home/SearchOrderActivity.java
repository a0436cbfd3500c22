/*
 * Collects the details of a home-service order and submits it. onCreate reads the chosen service
 * from the intent and initView binds the rows. If the service is a package, loadData fetches its
 * child items and replaces the single time row with first-visit and follow-up time rows. One
 * shared click listener opens the pickers for time, address, service, coupon, organization and
 * period; their results come back through onActivityResult, OnClickTime and the period popup into
 * fields such as selectTime, total, couponsign and orgResult2. submit checks the form, mostly by
 * comparing row labels with their prompt text, then builds a PushorderParam from those fields,
 * posts it, and opens the confirmation screen on success.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.PushorderParam;
import com.vellanex.columbus.bean.response.OrgListResponse;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.goods.NotestobuyActivity;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.TimeLayout2;
import com.vellanex.columbus.view.TimetabLayout3;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：立即下单
 */
public class SearchOrderActivity extends BaseActivity implements TimeLayout2.TimetabLayoutOnClickTimeListener2 {

    /**
     * Request code for the address picker; onActivityResult reads "city", "address", "latitude"
     * and "longitude" extras under it.
     */
    static final int REQUEST_CODE_ADDRESS = 3;
    /**
     * Request code for the service picker; its result replaces selectServiceBean and serviceBean
     * and recomputes total.
     */
    static final int REQUEST_CODE_SERVICE = 500;
    /**
     * Results under this code carry a "date" long extra in milliseconds, which is formatted into
     * the service time row.
     */
    static final int REQUEST_CODE_TIME = 1;

    /**
     * Used both as the coupon request code and as an extra sent to CouponActivity, so the two must
     * stay the same value.
     */
    private final int RESULT_CODE = 400;
    /**
     * Used both as the organization request code and as an extra sent to OrglActivity; the chosen
     * organization comes back as "orgname".
     */
    private final int ORG_CODE = 5;
    private Context context = this;
    /**
     * Service the order is built from: serviceBean at start, then whatever the service picker
     * returns. submit reads its id, price, during, minnum and maxnum.
     */
    private ServiceResult.ServiceBean selectServiceBean = null;
    /**
     * Becomes true only when the purchase-notes row is tapped. submit refuses to post until it is
     * set.
     */
    private boolean isread = false;


    /**
     * Routes every tappable row by view id. ll_time and ly_first_service_time both open the same
     * timetable, and ly_after_service_time opens the follow-up period popup.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The time rows only show the timetable; the chosen time arrives later through
            // OnClickTime, which fills both the single and the first-visit label.
            if (view.getId() == R.id.ll_time) {
                setTime();
            } else if (view.getId() == R.id.ll_service) {
                // The current city name is passed so the address picker can start in it; the
                // result returns under REQUEST_CODE_ADDRESS.
                Intent intent = new Intent(SearchOrderActivity.this, AddressActivity.class);
                intent.putExtra("cityname", GlobalUtils.getInstance().getStrCurrentCity());
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            } else if (view.getId() == R.id.ll_object) {
                GlobalUtils.getInstance().getnCurrentCityId();
                Intent intent = new Intent(SearchOrderActivity.this, SelectServiceActivity.class);
                // Sends the global service list so the picker can show it; the chosen bean returns
                // as the "service" extra.
                intent.putExtra("ServiceResult", GlobalUtils.getInstance().getServiceData());
                startActivityForResult(intent, REQUEST_CODE_SERVICE);
            } else if (view.getId() == R.id.rl_tuijian) {
                // Analytics events are sent after submit returns, so they are logged even when a
                // check fails and no order is posted.
                submit();
                MobclickAgent.onEvent(context, "columbus_fastorder_advicebutton");
                VellanexAnalyze.postAction("columbus_fastorder_advicebutton");
            } else if (view.getId() == R.id.coupon) {
                // A coupon needs a selected service whose usecoupon is neither null nor 0. The
                // service id and current total are sent so the coupon screen can match coupons to
                // them.
                if (selectServiceBean == null) {
                    Toast.makeText(context, "请先选择服务项目", Toast.LENGTH_SHORT).show();
                } else if (selectServiceBean.usecoupon == null || selectServiceBean.usecoupon == 0) {
                    Toast.makeText(context, "该服务不能使用优惠券", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, CouponActivity.class);
                    intent.putExtra("RESULT_CODE", RESULT_CODE);
                    intent.putExtra("serviceid", selectServiceBean.id);
                    intent.putExtra("total", total);
                    startActivityForResult(intent, RESULT_CODE);
                }
            } else if (view.getId() == R.id.ly_jigou) {
                Intent intent = new Intent(context, OrglActivity.class);
                intent.putExtra("ORG_CODE", ORG_CODE);
                startActivityForResult(intent, ORG_CODE);
            } else if (view.getId() == R.id.ly_goumaixuzhi) {
                // Tapping this row is the only way isread becomes true, so it must stay reachable
                // for any order to be submitted. The label switches to the read text before the
                // notes screen opens.
                isread = true;
                textview_xiadanxuzhi.setText(R.string.readedxiandanxuzhi);
                textview_xiadanxuzhi.setTextColor(context.getResources().getColor(R.color.black));
                startActivity(new Intent(context, NotestobuyActivity.class));
            } else if (view.getId() == R.id.tv_more_service) {
                Intent intent = new Intent(context, SendPackageActivity.class);
                // package_details is set only after a successful loadData, so the package screen
                // receives whatever the last package query returned.
                intent.putExtra("bean", package_details);
                startActivity(intent);
            } else if (view.getId() == R.id.ly_first_service_time) {
                setTime();
            } else if (view.getId() == R.id.ly_after_service_time) {
                showPopwindow();
            }
        }
    };


    /**
     * Service passed in by the launching screen; initView reads its pic, name and pricedesc at
     * once, so the "service" extra must be present.
     */
    private ServiceResult.ServiceBean serviceBean;
    /**
     * Forwarded unchanged into the order's pushtype; defaults to 0 when the intent has no
     * "pushtype" extra.
     */
    private int pushtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        setLeftButtonForBackbutton();
        setTitle(getResources().getString(R.string.order_title));
        // Must run before initView, which reads this bean and copies it into selectServiceBean.
        serviceBean = (ServiceResult.ServiceBean) getIntent().getSerializableExtra("service");
        pushtype = getIntent().getIntExtra("pushtype", 0);
        initView();
        // Only packages (ispackage == 1) need their children fetched; plain services keep the
        // single time row set up by the layout.
        if (serviceBean != null && serviceBean.ispackage == 1) {
            loadData(serviceBean.id);
        }
    }

    /**
     * Last package returned by loadData; handed to SendPackageActivity when "more services" is
     * tapped.
     */
    private PackageDetailsResponse.PackageDetailsResponse1 package_details;

    private void loadData(int id) {
        // Resets both package time labels to the exact prompt strings that submit compares
        // against, so a new package must be given fresh times before it can be ordered.
        tv_first_service_time.setText("请选择首次上门服务时间");
        tv_first_service_time.setTextColor(getResources().getColor(R.color.text_color2));
        tv_after_service_time.setText("请选择后续大概服务时间");
        tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color2));
        // Builds the request path by appending the service id to the package details endpoint,
        // e.g. id 42 gives PACKAGE_DETAILS + "/42".
        String url = ServiceMap.PACKAGE_DETAILS + "/" + id;
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<PackageDetailsResponse>(context) {
            @Override
            public void onRequestSuccess(PackageDetailsResponse responseInfo) {
                // Fills the two package rows from the first two children of the response; a
                // package of one child hides the second row. It then swaps the single time row for
                // the package time rows.
                if (responseInfo != null && responseInfo.data != null
                        && responseInfo.result.equals("success") && responseInfo.data.children.size() > 0) {
                    package_details = responseInfo.data;
                    PackageDetailsResponse.PackageDetailsResponse2 bean = package_details.children.get(0);
                    // With only one child this falls back to index 0, so the second row gets valid
                    // data without an index error while the next line hides it.
                    PackageDetailsResponse.PackageDetailsResponse2 bean2 = package_details.children.get(package_details.children.size() > 1 ? 1 : 0);
                    ((View) iv_icon2.getParent()).setVisibility(package_details.children.size() > 1 ? View.VISIBLE : View.GONE);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(bean.childpic, iv_icon);
                    imageLoader.displayImage(bean2.childpic, iv_icon2);
                    String name = bean.sprice + context.getResources().getString(R.string.priceunit) + "/"
                            + bean.childduring + context.getResources().getString(R.string.duringunit);
                    String name2 = bean2.sprice + context.getResources().getString(R.string.priceunit) + "/"
                            + bean2.childduring + context.getResources().getString(R.string.duringunit);
                    tv_service_name.setText(bean.childname);
                    tv_service_name2.setText(bean2.childname);
                    tv_price.setText(name);
                    tv_price2.setText(name2);
                    ly_more_service.setVisibility(View.VISIBLE);
                    ll_time.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                // Any transport failure shows a fixed package-query-failed message; the time rows
                // keep the prompts set at the top of this method.
                Toast.makeText(context, "套餐查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private LinearLayout ly_more_service;
    TextView tv_first_service_time, tv_after_service_time, tv_service_time, tv_service_address, tv_service_object;
    private TextView tv_service_price;
    EditText tv_detailed_address;
    private TextView tv_more_service;
    private LinearLayout ll_time, ly_first_service_time, ly_after_service_time;

    private ImageView iv_icon, iv_icon2;
    private TextView tv_service_name, tv_service_name2, tv_price, tv_price2;

    /**
     * Binds views and listeners. It must run before loadData, because loadData and its callback
     * write to the time labels and package rows found here.
     */
    private void initView() {
        // Falls back to the service from the intent when the picker has not chosen one yet, so the
        // coupon and people-count logic have a price to work with.
        if (selectServiceBean == null) {
            if (serviceBean != null) {
                selectServiceBean = serviceBean;
            }
        }

        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        ImageView iv_my_icon = (ImageView) findViewById(R.id.iv_my_icon);
        ImageLoader.getInstance().displayImage(serviceBean.pic, iv_my_icon);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setOnClickListener(mOnClickListener);

        ly_more_service = (LinearLayout) findViewById(R.id.ly_more_service);
        ly_first_service_time = (LinearLayout) findViewById(R.id.ly_first_service_time);
        ly_first_service_time.setOnClickListener(mOnClickListener);
        ly_after_service_time = (LinearLayout) findViewById(R.id.ly_after_service_time);
        ly_after_service_time.setOnClickListener(mOnClickListener);
        tv_after_service_time = (TextView) findViewById(R.id.tv_after_service_time);
        tv_first_service_time = (TextView) findViewById(R.id.tv_first_service_time);

        tv_more_service = (TextView) findViewById(R.id.tv_more_service);
        tv_more_service.setOnClickListener(mOnClickListener);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_name2 = (TextView) findViewById(R.id.tv_service_name2);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);

        tv_service_address = (TextView) findViewById(R.id.tv_service_address);
        tv_detailed_address = (EditText) findViewById(R.id.tv_detailed_address);

        LinearLayout ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_service.setOnClickListener(mOnClickListener);

        tv_service_object = (TextView) findViewById(R.id.tv_service_object);
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        tv_service_object.setText(serviceBean.name);
        tv_service_price.setText("参考价:" + serviceBean.pricedesc);

        LinearLayout ll_object = (LinearLayout) findViewById(R.id.ll_object);
        ll_object.setOnClickListener(mOnClickListener);


        et_count = (TextView) findViewById(R.id.et_count);


        // This is the submit row; submit disables it while the order request is in flight.
        rl_tuijian = findViewById(R.id.rl_tuijian);
        rl_tuijian.setOnClickListener(mOnClickListener);

        View button_coupon = findViewById(R.id.coupon);
        button_coupon.setOnClickListener(mOnClickListener);

        View ly_jigou = findViewById(R.id.ly_jigou);
        ly_jigou.setOnClickListener(mOnClickListener);

        View ly_goumaixuzhi = findViewById(R.id.ly_goumaixuzhi);
        ly_goumaixuzhi.setOnClickListener(mOnClickListener);

        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        textview_xiadanxuzhi = (TextView) findViewById(R.id.textview_xiadanxuzhi);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_remarks = (EditText) findViewById(R.id.tv_remarks);

        et_peoplenum = (EditText) findViewById(R.id.et_peoplenum);

        // Recomputes total as unit price times head count on every edit. For example, price 100
        // with "3" entered gives total 300, and an empty field gives 0.
        et_peoplenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString().trim();
                // Any change to the head count clears the chosen coupon, because a coupon is only
                // accepted when its value is below total, and total has just changed.
                tv_coupon.setText("请选择优惠券");
                couponsign = null;
                if (selectServiceBean != null) {
                    // Without a selected service the price is 0, which forces total to 0 whatever
                    // number is entered.
                    price = selectServiceBean.price;
                } else {
                    price = 0;
                }
                if (num.length() > 0 && price > 0) {
                    int pepoynum = Integer.parseInt(num);
                    total = price * pepoynum;
                } else {
                    total = 0;
                }
            }
        });
        tv_mechanism = (TextView) findViewById(R.id.tv_mechanism);
        sex_male = (RadioButton) findViewById(R.id.sex_male);
        sex_female = (RadioButton) findViewById(R.id.sex_female);
        sex_buxian = (RadioButton) findViewById(R.id.sex_buxian);
        rb_gaoji = (RadioButton) findViewById(R.id.rb_gaoji);
        rb_zhongji = (RadioButton) findViewById(R.id.rb_zhongji);
        rb_chuji = (RadioButton) findViewById(R.id.rb_chuji);
        rb_dengjibuxian = (RadioButton) findViewById(R.id.rb_dengjibuxian);
        rb_xuyao = (RadioButton) findViewById(R.id.rb_xuyao);
        rb_buxuyao = (RadioButton) findViewById(R.id.rb_buxuyao);
        rb_yijiabuxian = (RadioButton) findViewById(R.id.rb_yijiabuxian);
    }

    /**
     * Order amount before coupon, kept in step by the head-count watcher and the service result;
     * sent to the coupon screen and used to check a returned coupon.
     */
    private int total;
    private int coupon_price;
    /**
     * Coupon token sent with the order; it is null until a coupon worth less than total is
     * returned, and it is cleared whenever the service or head count changes.
     */
    private String couponsign;

    private int price;
    TextView et_count;
    private EditText tv_remarks;
    private TextView textview_xiadanxuzhi;
    private TextView tv_coupon;
    private EditText et_peoplenum;
    private EditText tv_phone;

    private View rl_tuijian;
    private RadioButton sex_buxian, rb_gaoji, rb_zhongji, rb_chuji, rb_dengjibuxian,
            rb_xuyao, rb_buxuyao, rb_yijiabuxian;
    private RadioButton sex_male, sex_female;
    private TextView tv_mechanism;

    /**
     * Binds the timetable, registers this activity as its time listener and a page listener, then
     * shows it. OnClickTime hides it again once a time is picked.
     */
    private void setTime() {
        timelayout = (TimetabLayout3) findViewById(R.id.timetablayout);
        timelayout.setTimetabLayoutOnClickTimeListener(this, new TimetabLayout3.pageSelect() {

            @Override
            public void OnClickTime(int posion) {
                // Keeps the chosen day page so OnClickTime can turn it into a date label, and
                // redraws that page from converters.
                page = posion;
                timelayout.setView(converters, posion);
            }
        });
        timelayout.setVisibility(View.VISIBLE);
    }

    private TimetabLayout3 timelayout;

    /**
     * Index of the day page in the timetable, where 0 is today; OnClickTime converts it into a day
     * offset.
     */
    private int page;
    /**
     * Follow-up period code sent with the order: 1, 2 and 3 for the three day periods, 0 for no
     * preference, and the field default is 0.
     */
    private int otherservicetimeperiod;

    /**
     * Builds the follow-up period chooser. Each option sets the period code, changes the label
     * away from its prompt text and dismisses the popup; tapping the background dismisses it with
     * nothing changed.
     */
    private void showPopwindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_after_service_time, null);

        final PopupWindow PopupWindow = new MyPopupwindow(view, null).getInstance();

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindow.dismiss();
            }
        });
        LinearLayout ly_shangwu = (LinearLayout) view.findViewById(R.id.ly_shangwu);
        ly_shangwu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting this label also makes submit's prompt comparison pass for the follow-up
                // time.
                otherservicetimeperiod = 1;
                tv_after_service_time.setText("上午");
                tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
                PopupWindow.dismiss();
            }
        });
        LinearLayout ly_xiawu = (LinearLayout) view.findViewById(R.id.ly_xiawu);
        ly_xiawu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 2;
                tv_after_service_time.setText("下午");
                tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
                PopupWindow.dismiss();
            }
        });
        LinearLayout ly_wanshang = (LinearLayout) view.findViewById(R.id.ly_wanshang);
        ly_wanshang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 3;
                tv_after_service_time.setText("晚上");
                tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
                PopupWindow.dismiss();
            }
        });

        LinearLayout ly_buxian = (LinearLayout) view.findViewById(R.id.ly_buxian);
        ly_buxian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 0;
                tv_after_service_time.setText("不限");
                tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
                PopupWindow.dismiss();
            }
        });

    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast: time rows,
     * address, service, head count, count range, phone, detailed address, then notes read. Only
     * then does it lock the submit row and post the order.
     */
    private void submit() {
        MainActivity.dialogisshow = true;
        String time = tv_service_time.getText().toString().trim();
        String address = tv_service_address.getText().toString().trim();
        String det_address = tv_detailed_address.getText().toString().trim();
        String service_object = tv_service_object.getText().toString();
        String str_phone = tv_phone.getText().toString().trim();
        String people = et_peoplenum.getText().toString().trim();
        tv_mechanism.getText().toString().trim();

        String first_time = tv_first_service_time.getText().toString().trim();
        String after_time = tv_after_service_time.getText().toString().trim();
        // Packages need both the first-visit time and the follow-up period; other services need
        // only the single time. Each check passes as soon as the label differs from its prompt
        // text.
        if (serviceBean.ispackage == 1) {
            if (first_time.equals("请选择首次上门服务时间")) {
                Toast.makeText(context, "请选择首次上门服务时间", Toast.LENGTH_SHORT).show();
                return;
            } else if (after_time.equals("请选择后续大概服务时间")) {
                Toast.makeText(context, "请选择后续大概服务时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (time.equals("请选择服务时间")) {
                Toast.makeText(context, "请选择服务时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (address.length() >= 0) {
            if (address.equals("请选择服务地址")) {
                Toast.makeText(context, "请选择服务地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (service_object.length() >= 0) {
            if (service_object.equals("请选择服务项目")) {
                Toast.makeText(context, "请选择服务项目", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (people.length() < 1) {
            Toast.makeText(context, "请输入被服务人数", Toast.LENGTH_SHORT).show();
            return;
        }

        int peoplenum = Integer.parseInt(people);

        // The count must lie within the service's minnum to maxnum inclusive. For example, with
        // limits 2 and 5, the value 1 or 6 is refused and 2 through 5 pass; both messages show the
        // same range.
        if (peoplenum < selectServiceBean.minnum) {
            Toast.makeText(context, "预约人数" + selectServiceBean.minnum + "人起订，最多" + selectServiceBean.maxnum + "人", Toast.LENGTH_LONG).show();
            return;
        } else if (peoplenum > selectServiceBean.maxnum) {
            Toast.makeText(context, "预约人数" + selectServiceBean.minnum + "人起订，最多" + selectServiceBean.maxnum + "人", Toast.LENGTH_LONG).show();
            return;
        }

        // isphone needs exactly 11 digits starting with 1, so spaces inside the number or a
        // country prefix fail.
        if (!isphone(str_phone)) {
            Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (det_address.length() < 1) {
            Toast.makeText(context, "请输入正确的服务详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // Gender code: 1 male, 0 female, 2 no preference, and 2 also when no button is checked.
        int xingbie = 2;

        if (sex_male.isChecked()) {
            xingbie = 1;
        } else if (sex_female.isChecked()) {
            xingbie = 0;
        } else if (sex_buxian.isChecked()) {
            xingbie = 2;
        }

        // Level code from highest to lowest is 3, 2, 1; 0 means no preference and is also the
        // default.
        int dengji = 0;
        if (rb_gaoji.isChecked()) {
            dengji = 3;
        } else if (rb_zhongji.isChecked()) {
            dengji = 2;
        } else if (rb_chuji.isChecked()) {
            dengji = 1;
        } else if (rb_dengjibuxian.isChecked()) {
            dengji = 0;
        }


        // Price-negotiation code: 1 needed, 0 not needed, 2 no preference; the default when
        // nothing is checked is 0.
        int yijia = 0;

        if (rb_xuyao.isChecked()) {
            yijia = 1;
        } else if (rb_buxuyao.isChecked()) {
            yijia = 0;
        } else if (rb_yijiabuxian.isChecked()) {
            yijia = 2;
        }

        if (!isread) {
            Toast.makeText(context, "请阅读《购买须知》", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling the row before the request stops a second tap from posting a duplicate order;
        // both callbacks turn it back on.
        rl_tuijian.setClickable(false);

        // Coordinates and address detail come from the global PoiInfo when one is set; otherwise
        // those fields stay unset in the request.
        PoiInfo poiInfo = GlobalUtils.getInstance().getPoiInfo();

        PushorderParam pushorderParam = new PushorderParam();

        pushorderParam.ssid = selectServiceBean.id;
        // ordermoney carries the unit price, not total; the head count goes separately in
        // orderperperson.
        pushorderParam.ordermoney = selectServiceBean.price;
        pushorderParam.orderperperson = peoplenum;
        pushorderParam.couponsign = couponsign;
        pushorderParam.customerid = GlobalUtils.getInstance().getCustomerid();
        // Milliseconds chosen in OnClickTime, which also fills the first-visit time for packages;
        // it stays 0 if no time was picked.
        pushorderParam.advancetime = selectTime;
        // The organization is optional; orgkey is set only after the organization picker has
        // returned one.
        if (orgResult2 != null) {
            pushorderParam.orgkey = orgResult2.psid;
        }
        pushorderParam.levelkey = dengji;
        pushorderParam.canbargaining = yijia;
        pushorderParam.during = selectServiceBean.during;
        pushorderParam.phone = str_phone;
        // Joins the picked address and the typed detail with a full-width comma, e.g. "A" and "B"
        // become "A，B".
        pushorderParam.address = address + "，" + det_address;
        pushorderParam.memo = tv_remarks.getText().toString().trim();
        if (poiInfo != null) {
            pushorderParam.longitude = poiInfo.location.longitude;
            pushorderParam.latitude = poiInfo.location.latitude;
            pushorderParam.addressinfo = poiInfo.address;
        }
        pushorderParam.gender = xingbie;
        pushorderParam.pushtype = pushtype;
        pushorderParam.otherservicetimeperiod = otherservicetimeperiod;
        // The customer id goes both in the path and in the parameter body.
        String url = ServiceMap.RELEASE + "/" + GlobalUtils.getInstance().getCustomerid();
        TaskManager.getInstance().startRequest(url, pushorderParam, new BaseRequestCallBack<Response>(context) {
            @Override
            public void onRequestSuccess(Response responseInfo) {
                // On success this screen is replaced by the confirmation screen; on a non-success
                // result the server's msg is shown and the user stays here.
                if (responseInfo != null && responseInfo.result.equals("success")) {
                    Intent intent = new Intent(getBaseContext(), SearchOrderActivity2.class);
                    startActivity(intent);
                    finish();
                } else if (!responseInfo.result.equals("success")) {
                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                }
                rl_tuijian.setClickable(true);
            }

            @Override
            public void onRequestFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                rl_tuijian.setClickable(true);
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String address;
    private double latitude;
    private double longitude;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads extras from data, so a picker closed without a result intent changes
        // nothing.
        if (data != null) {
            if (requestCode == REQUEST_CODE_ADDRESS) {
                if (data != null) {
                    String city = data.getStringExtra("city");
                    data.getStringExtra("name");
                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0.0);
                    longitude = data.getDoubleExtra("longitude", 0.0);
                    // The label shows city and address joined with no separator; this text is also
                    // what submit later sends as the order address.
                    tv_service_address.setText(city + address);
                    tv_service_address.setTextColor(getResources().getColor(R.color.text_color));
                }
            } else if (requestCode == REQUEST_CODE_TIME) {
                if (data != null) {
                    Long dateTime = data.getLongExtra("date", 0);
                    String strDate = DateUtils.getDateString(dateTime);
                    tv_service_time.setText(strDate);
                }
            } else if (requestCode == REQUEST_CODE_SERVICE) {
                if (data != null) {
                    // A new service invalidates any coupon, because coupons are chosen per service
                    // id and total, so the coupon label and token are reset first.
                    tv_coupon.setText("请选择优惠券");
                    couponsign = null;
                    selectServiceBean = (ServiceResult.ServiceBean) data.getSerializableExtra("service");
                    // serviceBean follows the picked service too, because submit uses
                    // serviceBean.ispackage to decide which time rows to check.
                    serviceBean = selectServiceBean;
                    String name = "";
                    if (selectServiceBean.ispackage == 0) {
                        ly_more_service.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                        name = "参考价:" + selectServiceBean.price + getResources().getString(R.string.priceunit) + "/" + selectServiceBean.during + getResources().getString(R.string.duringunit);
                    } else if (selectServiceBean.ispackage == 1) {
                        // A package refetches its children, which also resets both package time
                        // labels to their prompts, so earlier times must be picked again.
                        loadData(selectServiceBean.id);
                        name = "参考价:" + selectServiceBean.price + getResources().getString(R.string.priceunit);
                    }
                    // Any ispackage value other than 0 shows the package rows; this runs after the
                    // branch above and sets the final visibility.
                    if (selectServiceBean.ispackage == 0) {
                        ly_more_service.setVisibility(View.GONE);
                        ll_time.setVisibility(View.VISIBLE);
                    } else {
                        ly_more_service.setVisibility(View.VISIBLE);
                        ll_time.setVisibility(View.GONE);
                    }
                    tv_service_object.setText(selectServiceBean.name);
                    tv_service_price.setText(name);

                    String num = et_peoplenum.getText().toString().trim();
                    int pepoynum;
                    price = selectServiceBean.price;
                    if (num != null && num.length() > 0) {
                        pepoynum = Integer.parseInt(num);
                    } else {
                        pepoynum = 0;
                    }
                    // Recomputed here because the head-count watcher only runs on edits; e.g. a
                    // new price of 80 with "2" already entered gives total 160.
                    total = price * pepoynum;
                }
            } else if (requestCode == RESULT_CODE) {
                coupon_price = data.getIntExtra("price", 0);
                // A coupon is accepted only if it is worth strictly less than total: a 50 coupon
                // on a total of 300 is applied, while a 300 coupon on 300 is refused and any
                // earlier coupon is dropped.
                if (coupon_price < total) {
                    couponsign = data.getStringExtra("couponsign");
                    tv_coupon.setText(coupon_price + "元");
                } else {
                    couponsign = null;
                    Toast.makeText(context, "服务金额大于优惠券金额才可使用", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ORG_CODE) {
                // Kept so submit can send its psid as orgkey; the label shows its pname.
                orgResult2 = (OrgListResponse.OrgListResponse1) data.getSerializableExtra("orgname");
                tv_mechanism.setText(orgResult2.pname);
            }
        }
    }


    /**
     * Passed to the timetable with the selected page each time a day page is chosen.
     */
    public String converters = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";

    /**
     * Checks the entire string with matches(), so "1" plus ten digits passes and anything longer,
     * shorter or with extra characters fails.
     */
    public boolean isphone(String name) {
        String str = "^1\\d{10}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(name);
        return m.matches();
    }


    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }

    private String date;
    private long selectTime;
    private OrgListResponse.OrgListResponse1 orgResult2;

    /**
     * Called by the timetable with the picked instant in milliseconds. It builds a day label from
     * page, then accepts the time only if it is more than one hour ahead of now.
     */
    @Override
    public void OnClickTime(long time) {
        TimetabLayout3 timelayout = (TimetabLayout3) findViewById(R.id.timetablayout);
        // Pages 0, 1 and 2 get fixed day words; later pages are dated by adding whole days to now,
        // e.g. page 4 adds 4 × 86,400,000 = 345,600,000 ms.
        if (page == 0) {
            date = "今天";
        } else if (page == 1) {
            date = "明天";
        } else if (page == 2) {
            date = "后天";
        } else if (page > 2) {
            Date dated = new Date();
            long time2 = 24 * 60 * 60 * 1000;
            time2 = time2 * page;
            String dateWithDate = DateUtils.getDateWithDate(new Date(dated
                    .getTime() + time2));
            date = dateWithDate;
        }

        long nowdate = new Date().getTime() + 1 * 60 * 60 * 1000;//当前时间推后一小时
        // For example, at 10:00 a pick of 10:30 or of exactly 11:00 is refused and the timetable
        // closes; 11:01 is accepted.
        if (nowdate >= time) {
            Toast.makeText(context, "该预约时间已失效，请重新选择", Toast.LENGTH_SHORT)
                    .show();
            timelayout.setVisibility(View.GONE);
        } else {
            String strDate = DateUtils.getDateString(time);
            tv_service_time.setText(strDate);
            // The same time fills both the single and the first-visit label, so whichever set of
            // rows is visible passes submit's check, and selectTime holds the value that is sent.
            tv_first_service_time.setText(strDate);
            tv_service_time.setTextColor(getResources().getColor(R.color.text_color));
            tv_first_service_time.setTextColor(getResources().getColor(R.color.text_color));
            selectTime = time;
            timelayout.setVisibility(View.GONE);
        }

    }
}
