/*
 * Lets a signed-in user book one consultant's service, either as a single item or as a package,
 * and sends the order to the server. The launching Intent supplies the consultant and service
 * beans, a date label and a start timestamp, and init binds the views to them. The service's
 * ispackage flag picks the path: 0 uses the single time row and submitGoods, and 1 loads the
 * package children, shows the first-visit and later-period rows and uses submit. Address and
 * coupon screens return through onActivityResult, and the timetable returns through OnClickTime.
 * These callbacks fill shared fields (start_time, total, price2, couponsign,
 * otherservicetimeperiod, isread) that the submit methods read when they build the order.
 */
package com.vellanex.columbus.goods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.PushorderParam;
import com.vellanex.columbus.bean.request.SumbitGoods;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ServicePeopleTime;
import com.vellanex.columbus.home.AddressActivity;
import com.vellanex.columbus.home.SendPackageActivity;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.TimetabLayout;
import com.vellanex.columbus.view.TimetabLayout2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约界面
 * */

public class OrgReservationsActivity extends BaseActivity implements TimetabLayout.TimetabLayoutOnClickTimeListener {
    private EditText number_people;
    private EditText phone;
    private EditText remark_phone;

    private TextView tv_address;
    private EditText detailed_address;

    private LinearLayout coupon_button;
    private Button single;

    private ColumbusResult.ColumbusBean columbusBean;// 顾问详情
    private ColumbusResult.ColumbusServiceBean columbusServiceBean;// 顾问服务详情
    private TextView service_start_time;// 服务时间
    private TextView service_name;// 服务名称
    private TextView price;// 服务价格
    private TextView pay_money;// 支付金额
    /**
     * Set by the head-count watcher to people times unit price, then sent to the coupon screen and
     * compared against the returned coupon value.
     */
    private int total; // 总价

    /**
     * Set only when onActivityResult accepts a coupon, and cleared whenever the head count changes
     * or a coupon is rejected; both submit paths send it as is, null meaning no coupon.
     */
    private String couponsign;// 优惠劵标识
    private TextView coupon_money;// 优惠劵金额
    /**
     * Coupon amount returned by the coupon screen. The head-count watcher resets it to zero.
     */
    private int price2;
    /**
     * Display text for the service time, shown in the single-service time row and also passed to
     * the timetable in lodeData.
     */
    private String date;
    /**
     * Request code for the coupon screen, also put into that Intent as an extra; onActivityResult
     * tells it apart from the address request code 200.
     */
    private final int RESULT_CODE = 400;
    private TimetabLayout2 timelayout;

    // 套餐
    private LinearLayout ly_more_service;
    private LinearLayout ly_first_service_time, ly_after_service_time;
    private LinearLayout rl_select_start_service_time;
    private TextView tv_first_service_time, tv_after_service_time;
    private TextView tv_more_service; // 其他服务
    private ImageView iv_icon, iv_icon2;// 套餐服务图标
    private TextView tv_service_name, tv_service_name2;// 套餐服务名称
    private TextView tv_price, tv_price2;// 套餐服务价格
    /**
     * Written only by the later-period popup: 1, 2 and 3 for its first three options and 0 for the
     * unrestricted option; sent unchanged in the package order.
     */
    private int otherservicetimeperiod;// 上午下午时间段
    /**
     * Millisecond timestamp taken from the Intent (0 if absent) and replaced by OnClickTime; both
     * order paths send it as advancetime.
     */
    private long start_time;
    /**
     * Day offset read from the Intent in lodeData, used both to shift the query time and to
     * configure the timetable.
     */
    private int page;
    private Context context = this;
    /**
     * Holds at most one comma-separated availability string; lodeData clears it before adding, so
     * index 0 is always the latest result.
     */
    private List<String> strlist = new ArrayList<String>();

    // 预定义数据
    private ProgressDialog mLoadingDialog = null;// 提交订单的等待框
    /**
     * Set to true only by tapping the purchase notes row and never reset; both submit paths refuse
     * to send until it is true.
     */
    private boolean isread = false;// 是否阅读购买须知
    /**
     * Fallback availability in the same comma-separated format that converters produces, used when
     * the server returns no times.
     */
    private String defaultTime = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";

    /**
     * Null until loadData succeeds; the more-services button passes it to the package screen as
     * is.
     */
    private PackageDetailsResponse.PackageDetailsResponse1 package_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations);
        setTitle(getResources().getString(R.string.reservation_service));
        // Any exception while reading extras or binding views ends the screen, for example a
        // missing consultant bean makes init throw and the activity finishes.
        try {
            columbusBean = (ColumbusResult.ColumbusBean) getIntent().getSerializableExtra("columbusBean");
            columbusServiceBean = (ColumbusResult.ColumbusServiceBean) getIntent()
                    .getSerializableExtra("columbusServiceBean");
            date = getIntent().getStringExtra("date");// 服务时间
            start_time = getIntent().getLongExtra("start_time", 0);// 服务时间戳
            init();

            // The package query runs after init because its callback writes into views that init
            // looks up.
            if (columbusServiceBean != null && columbusServiceBean.ispackage == 1) {
                loadData(columbusServiceBean.id);
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Sends an implicit broadcast with this action only after a single-service order succeeds, so
     * other screens listening for it can react.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.vellanex.columbus.Main");
        sendBroadcast(intent);
    }

    /**
     * Fetches package details by service id, for example id 12 requests PACKAGE_DETAILS + "/12".
     * It first puts the two prompt texts into the time rows; submit compares those rows against
     * the same texts to detect that nothing was chosen yet.
     */
    private void loadData(int id) {
        tv_first_service_time.setText("请选择首次上门服务时间");
        tv_first_service_time.setTextColor(getResources().getColor(R.color.text_color2));
        tv_after_service_time.setText("请选择后续大概服务时间");
        tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color2));
        String url = ServiceMap.PACKAGE_DETAILS + "/" + id;
        TaskManager.getInstance().startRequest(url, null,
                new BaseRequestCallBack<PackageDetailsResponse>(context) {

                    @Override
                    public void onRequestSuccess(PackageDetailsResponse responseInfo) {
                        // Package data is shown only on a "success" result with at least one
                        // child. The children at index 0 and 1 fill the two package rows; a
                        // package of one child hides the second row.
                        if (responseInfo != null && responseInfo.data != null
                                && responseInfo.result.equals("success")
                                && responseInfo.data.children.size() > 0) {

                            package_details = responseInfo.data;
                            // 赋值界面 显示
                            PackageDetailsResponse.PackageDetailsResponse2 bean = package_details.children.get(0);
                            // With one child, bean2 is the same object as bean, so the second row
                            // is filled with duplicate data but hidden by the next line.
                            PackageDetailsResponse.PackageDetailsResponse2 bean2 = package_details.children.get(package_details.children.size() > 1 ? 1 : 0);
                            ((View) iv_icon2.getParent()).setVisibility(package_details.children.size() > 1 ? View.VISIBLE : View.GONE);
                            ImageLoader mimageloader = ImageLoader.getInstance();
                            mimageloader.displayImage(bean.childpic, iv_icon);
                            mimageloader.displayImage(bean2.childpic, iv_icon2);
                            // Builds the row label as price, price unit, slash, duration and
                            // duration unit, for example sprice 200 and childduring 60 give "200"
                            // + priceunit + "/60" + duringunit.
                            String during = String.valueOf(bean.sprice)
                                    + context.getResources().getString(R.string.priceunit) + '/'
                                    + bean.childduring
                                    + context.getResources().getString(R.string.duringunit);
                            String during2 = String.valueOf(bean2.sprice)
                                    + context.getResources().getString(R.string.priceunit) + '/'
                                    + bean2.childduring
                                    + context.getResources().getString(R.string.duringunit);
                            tv_service_name.setText(bean.childname);
                            tv_service_name2.setText(bean2.childname);
                            tv_price.setText(during);
                            tv_price2.setText(during2);

                            // Switches the screen to package mode: the package section appears and
                            // the single start-time row is hidden.
                            ly_more_service.setVisibility(View.VISIBLE);
                            rl_select_start_service_time.setVisibility(View.GONE);
                        }

                        else {
                            // Covers a non-success result or an empty child list by showing the
                            // server's message.
                            Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        Toast.makeText(context, "套餐查询失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Asks for the consultant's free times on the day that is page days from now. The offset is
     * page times 86,400,000 ms, so page 2 adds 172,800,000 ms to the current time before it is put
     * into the URL after the consultant id.
     */
    private void lodeData() {
        page = getIntent().getIntExtra("page", 0);
        long time = 24L * 60 * 60 * 1000 * page;
        time += new Date().getTime();
        String url = ServiceMap.SERVICE_PEOPLE_TIME + "/" + columbusBean.id + "/" + time;
        TaskManager.getInstance().startRequest(url, null,
                new BaseRequestCallBack<ServicePeopleTime>(context) {

                    @Override
                    public void onRequestSuccess(ServicePeopleTime responseInfo) {
                        // The timetable is built only for a "success" result with data; any other
                        // response leaves it unchanged and silent.
                        if (responseInfo.data != null && responseInfo.result.equals("success")) {
                            int[] times = responseInfo.data.times;
                            if (times != null && times.length > 0) {
                                // Turns the int array into the comma-separated text the timetable
                                // expects.
                                String time1 = converters(times);
                                if (strlist.size() > 0) {
                                    strlist.clear();
                                }

                                strlist.add(time1);
                            }

                            // 默认数据
                            else {
                                // An empty or missing times array falls back to the default
                                // string, so the timetable still opens.
                                strlist.clear();
                                strlist.add(defaultTime);
                            }

                            // The listener is registered on every load, so a tapped slot always
                            // reaches OnClickTime, which hides the timetable again.
                            timelayout.setView(strlist.get(0), page, date);
                            timelayout.setTimetabLayoutOnClickTimeListener(OrgReservationsActivity.this);
                            timelayout.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        Toast.makeText(context, "预健师时间异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 将整型数组转换为string字符串
    private String converters(int[] time) {
        String sh = "";
        for (int i = 0; i < time.length; i++) {
            int tem = time[i];
            if (i < time.length - 1)
                sh += tem + ",";
            else

                sh += tem;
        }
        return sh;
    }

    /**
     * Requires non-null consultant and service beans; a null bean throws here and onCreate then
     * finishes the activity.
     */
    private void init() {// 初始化数据
        CircularImageView head = (CircularImageView) findViewById(R.id.head);
        if (columbusBean.photo != null) {
            ImageLoader mimageloader = ImageLoader.getInstance();
            // Configures the shared image loader with defaults before the consultant photo is
            // displayed.
            mimageloader.init(ImageLoaderConfiguration.createDefault(this));
            mimageloader.displayImage(columbusBean.photo, head);
        }
        // 套餐
        ly_more_service = (LinearLayout) findViewById(R.id.ly_more_service);
        ly_first_service_time = (LinearLayout) findViewById(R.id.ly_first_service_time);
        // The two package time rows, the more-services text, the coupon row, the single-time row
        // and the submit button all route to onClick in this class.
        ly_first_service_time.setOnClickListener(this);
        ly_after_service_time = (LinearLayout) findViewById(R.id.ly_after_service_time);
        ly_after_service_time.setOnClickListener(this);
        tv_after_service_time = (TextView) findViewById(R.id.tv_after_service_time);
        tv_first_service_time = (TextView) findViewById(R.id.tv_first_service_time);
        tv_more_service = (TextView) findViewById(R.id.tv_more_service);
        tv_more_service.setOnClickListener(this);

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);

        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_name2 = (TextView) findViewById(R.id.tv_service_name2);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        timelayout = (TimetabLayout2) findViewById(R.id.timetablayout);

        TextView tv_name = (TextView) findViewById(R.id.tv_name);// 顾问名字
        tv_name.setText(columbusBean.username);

        coupon_money = (TextView) findViewById(R.id.coupon_money);

        service_name = (TextView) findViewById(R.id.service_name);// 服务名称
        service_name.setText(columbusServiceBean.name);

        price = (TextView) findViewById(R.id.price);// 服务价格
        String name = "";

        // The price label depends on ispackage: price 150 and during 60 give "150元/60分钟" for 0,
        // and "150元" for 1. Any other value leaves the label empty.
        if (columbusServiceBean.ispackage == 0) {
            name = columbusServiceBean.price + "元/" + columbusServiceBean.during + "分钟";
        } else if (columbusServiceBean.ispackage == 1) {
            name = columbusServiceBean.price + "元";
        }
        price.setText(name);

        // 服务时间 用来做单项服务
        rl_select_start_service_time = (LinearLayout) findViewById(R.id.rl_select_start_service_time);
        rl_select_start_service_time.setOnClickListener(this);
        service_start_time = (TextView) findViewById(R.id.service_start_time);
        service_start_time.setText(date);
        pay_money = (TextView) findViewById(R.id.pay_money);

        number_people = (EditText) findViewById(R.id.number_people);
        phone = (EditText) findViewById(R.id.phone);
        remark_phone = (EditText) findViewById(R.id.remark_phone);

        tv_address = (TextView) findViewById(R.id.tv_address);
        // Opens the address picker with the current city name under request code 200; the chosen
        // place comes back in onActivityResult.
        tv_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressActivity.class);
                intent.putExtra("cityname", GlobalUtils.getInstance().getCityNameWithCityid(
                        GlobalUtils.getInstance().getnCurrentCityId()));
                startActivityForResult(intent, 200);

            }
        });

        // Pre-fills the address from the Intent; submit treats the prompt text as no address
        // chosen.
        tv_address.setText(getIntent().getStringExtra("tv_address"));

        detailed_address = (EditText) findViewById(R.id.detailed_address);

        coupon_button = (LinearLayout) findViewById(R.id.coupon);
        coupon_button.setOnClickListener(this);
        single = (Button) findViewById(R.id.single);
        single.setOnClickListener(this);

        number_people.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changing the head count drops any selected coupon, so the user has to pick it
                // again against the new total.
                price2 = 0;// 优惠券金额默认是零

                couponsign = null;
                coupon_money.setText("");

                String num = s.toString().trim();// 人数
                String money = columbusServiceBean.price + "";// 单价
                int coupon = 0; // 优惠券
                String coupon_price = coupon_money.getText().toString().trim();
                if (coupon_price.length() > 0) {
                    coupon = price2;
                }
                // Recomputes the total on every edit, for example "3" people at unit price 100
                // gives 300. Empty input sets both the total and the pay label to 0.
                if (num.length() > 0 && money.length() > 0) {
                    int peppy = Integer.parseInt(num);
                    int my = Integer.parseInt(money);
                    total = peppy * my - coupon;
                    pay_money.setText(total + "");
                } else {
                    total = 0;
                    pay_money.setText("0");
                }

            }

        });

        // 注意须知
        findViewById(R.id.xiadanxuzhi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The notes count as read as soon as the user taps through to them, and the label
                // switches to its read text and colour.
                isread = true;
                TextView textview = (TextView) findViewById(R.id.textview_xiadanxuzhi);
                textview.setText(R.string.readedxiandanxuzhi);
                textview.setTextColor(getResources().getColor(R.color.black));

                startActivity(new Intent(OrgReservationsActivity.this, NotestobuyActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, then this switch handles the ids registered
        // in init.
        super.onClick(v);
        switch (v.getId()) {

            // Passes the service id and current total so the coupon screen can filter; its result
            // returns under RESULT_CODE.
            case R.id.coupon:
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("RESULT_CODE", RESULT_CODE);
                intent.putExtra("serviceid", columbusServiceBean.id);
                intent.putExtra("total", total);
                startActivityForResult(intent, RESULT_CODE);

                break;
            case R.id.single:// 提交订单

                // Without a customer id the user is sent to login and no order is attempted.
                if (GlobalUtils.getInstance().getCustomerid() != null) {
                    // ispackage 0 uses the single-service submit and 1 uses the package submit;
                    // any other value does nothing.
                    if (columbusServiceBean.ispackage == 0) // 单项
                    {
                        submitGoods();
                    }

                    else if (columbusServiceBean.ispackage == 1) // 套餐
                    {
                        submit();
                    }

                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                }

                break;

            case R.id.ly_first_service_time:// 显示时间轴

                // Queries the server again on every tap and shows the timetable when the result
                // arrives.
                lodeData();
                break;
            case R.id.ly_after_service_time:// 时间选择框
                showPopwindow();
                break;
            case R.id.tv_more_service:// 跳转界面
                intent = new Intent(context, SendPackageActivity.class);
                // package_details is null here if the package query has not succeeded.
                intent.putExtra("bean", package_details);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 时间选择器
    private void showPopwindow() {
        // Builds the later-period picker; tapping outside the options, on the root view, just
        // dismisses it.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_after_service_time,
                null);
        final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });
        // Each option stores its period code (morning 1, afternoon 2, evening 3, unrestricted 0),
        // replaces the prompt text that submit checks, and closes the popup.
        LinearLayout ly_shangwu = (LinearLayout) view.findViewById(R.id.ly_shangwu);

        ly_shangwu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 1;
                tv_after_service_time.setText("上午");
                tv_after_service_time.setTextColor(getResources().getColor(
                        R.color.text_color));
                popupwindow.dismiss();
            }
        });
        LinearLayout ly_xiawu = (LinearLayout) view.findViewById(R.id.ly_xiawu);

        ly_xiawu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 2;
                tv_after_service_time.setText("下午");
                tv_after_service_time.setTextColor(getResources().getColor(
                        R.color.text_color));
                popupwindow.dismiss();
            }
        });
        LinearLayout ly_wanshang = (LinearLayout) view.findViewById(R.id.ly_wanshang);

        ly_wanshang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 3;
                tv_after_service_time.setText("晚上");
                tv_after_service_time.setTextColor(getResources().getColor(
                        R.color.text_color));
                popupwindow.dismiss();
            }
        });
        LinearLayout ly_buxian = (LinearLayout) view.findViewById(R.id.ly_buxian);

        ly_buxian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otherservicetimeperiod = 0;
                tv_after_service_time.setText("不限");
                tv_after_service_time.setTextColor(getResources().getColor(
                        R.color.text_color));
                popupwindow.dismiss();
            }
        });

    }

    /**
     * 套餐提交维护
     */
    private void submit() {
        // Raises the static dialog flag on MainActivity before any validation, so it is set even
        // when a check below returns early.
        MainActivity.dialogisshow = true;
        // Gender is always sent as 2 in package orders.
        int xingbie = 2;
        String time = service_start_time.getText().toString().trim();
        String address = tv_address.getText().toString().trim();
        String det_address = detailed_address.getText().toString().trim();
        String str_phone = phone.getText().toString().trim();
        String people = number_people.getText().toString().trim();

        String first_time = tv_first_service_time.getText().toString().trim();
        String after_time = tv_after_service_time.getText().toString().trim();
        // Package orders need both time rows changed from their prompts: OnClickTime replaces the
        // first, and the popup replaces the second.
        if (columbusServiceBean.ispackage == 1) {

            if (first_time.equals("请选择首次上门服务时间")) {
                Toast.makeText(context, "请选择首次上门服务时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (after_time.equals("请选择后续大概服务时间")) {
                Toast.makeText(context, "请选择后续大概服务时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        else {

            // The non-package branch checks the single time row against its own prompt text.
            if (time.equals("请选择服务时间")) {
                Toast.makeText(context, "请选择服务时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // An address still showing the picker prompt stops the order with a request to choose one.
        if (address.length() >= 0 && !address.equals("请选择服务地址")) {
            if (people.length() < 1) {
                Toast.makeText(context, "请输入被服务人数", Toast.LENGTH_SHORT).show();
                return;
            } else {
                int peoplenum = Integer.parseInt(people);
                // Accepted head counts run from minnum to maxnum inclusive; with min 1 and max 5,
                // both 0 and 6 show the same range message.
                if (peoplenum < columbusServiceBean.minnum) {
                    Toast.makeText(context,
                            "预约人数" + columbusServiceBean.minnum + "人起订，最多"
                                    + columbusServiceBean.maxnum + "人", Toast.LENGTH_LONG).show();
                    return;

                } else if (peoplenum > columbusServiceBean.maxnum) {
                    Toast.makeText(context,
                            "预约人数" + columbusServiceBean.minnum + "人起订，最多"
                                    + columbusServiceBean.maxnum + "人", Toast.LENGTH_LONG).show();
                    return;
                }

                else if (!isphone(str_phone)) {
                    Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (det_address.length() < 1) {
                    Toast.makeText(context, "请输入正确的服务详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 需要须知
                else if (!isread) {
                    Toast.makeText(context, "请阅读《购买须知》", Toast.LENGTH_SHORT).show();
                    return;
                }

                else {// 提交订单
                    // Builds the package order. The address is the picked place and the typed
                    // detail joined with a full-width comma, and coordinates are added only when a
                    // POI was chosen.
                    PoiInfo poiinfo = GlobalUtils.getInstance().getPoiInfo();
                    PushorderParam param = new PushorderParam();
                    param.ssid = columbusServiceBean.id;
                    param.ordermoney = columbusServiceBean.price;
                    param.orderperperson = peoplenum;
                    param.couponsign = couponsign;
                    param.customerid = GlobalUtils.getInstance().getCustomerid();
                    param.advancetime = start_time;
                    param.consultantid = columbusBean.id;
                    param.during = columbusServiceBean.during;
                    param.phone = str_phone;
                    param.address = address + "，" + det_address;
                    param.memo = remark_phone.getText().toString().trim();
                    if (poiinfo != null) {
                        param.longitude = poiinfo.location.longitude;
                        param.latitude = poiinfo.location.latitude;
                        param.addressinfo = poiinfo.address;
                    }
                    param.gender = xingbie;
                    param.pushtype = 1; // 1、指定2、推送

                    // Carries the popup choice; it is 0 if the popup was never used.
                    param.otherservicetimeperiod = otherservicetimeperiod;

                    // The customer id is appended to the release URL as the last path segment.
                    String url = ServiceMap.RELEASE + "/"
                            + GlobalUtils.getInstance().getCustomerid();

                    TaskManager.getInstance().startRequest(url, param,
                            new BaseRequestCallBack<Response>(context) {

                                @Override
                                public void onRequestSuccess(Response responseInfo) {
                                    // Success shows a confirmation and closes the screen. This
                                    // path shows no progress dialog and does not lock the button.
                                    if (responseInfo != null
                                            && responseInfo.result.equals("success")) {
                                        Toast.makeText(context, "订单已发送，请等待预健师接单",
                                                Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    else {
                                        Toast.makeText(context, responseInfo.msg,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onRequestFailure(HttpException error, String msg) {
                                    Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        }

        else {
            Toast.makeText(context, "请选择服务地址", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 单项目提交维护
     */
    private void submitGoods() {
        String people = number_people.getText().toString().trim();// 服务人数
        String time = service_start_time.getText().toString().trim();// 服务时间
        String str_phone = phone.getText().toString().trim();// 手机号码
        String address = tv_address.getText().toString().trim();// 服务地址
        String det_address = detailed_address.getText().toString().trim();// 详细地址

        if (time.equals("请选择预约时间")) {
            Toast.makeText(context, "请选择服务时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (people.length() < 1) {
            Toast.makeText(context, "请输入被服务人数", Toast.LENGTH_SHORT).show();
            return;
        }

        else {
            int peoplenum = Integer.parseInt(people);
            if (peoplenum < columbusServiceBean.minnum) {// 人数低于最小值
                Toast.makeText(context,
                        "预约人数" + columbusServiceBean.minnum + "人起订，最多"
                                + columbusServiceBean.maxnum + "人", Toast.LENGTH_LONG).show();
                return;

            } else if (peoplenum > columbusServiceBean.maxnum) {// 人数高于最大值
                Toast.makeText(context,
                        "预约人数" + columbusServiceBean.minnum + "人起订，最多"
                                + columbusServiceBean.maxnum + "人", Toast.LENGTH_LONG).show();
                return;
            }

            else if (!isphone(str_phone)) {
                Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                return;
            } else if (det_address.length() < 1) {
                Toast.makeText(context, "请输入正确的服务详细地址", Toast.LENGTH_SHORT).show();
                return;
            }

            // 需要须知
            else if (!isread) {
                Toast.makeText(context, "请阅读《购买须知》", Toast.LENGTH_SHORT).show();
                return;
            }

            else {// 提交订单
                // The button is disabled and a modal dialog shown before the request; both
                // callbacks restore the button and dismiss the dialog.
                single.setClickable(false);// 防止重复提交
                mLoadingDialog = ProgressDialog.show(context, "", "正在努力的提交,请稍候...", true);
                // Two locations are sent: the chosen POI as the service point and the device's
                // Baidu fix as the local fields, each only when non-null.
                BDLocation mBDLocation = GlobalUtils.getInstance().getCurrentLocation();
                PoiInfo poiinfo = GlobalUtils.getInstance().getPoiInfo();
                SumbitGoods params = new SumbitGoods();
                params.ssid = columbusServiceBean.id;
                params.ordermoney = columbusServiceBean.price;
                params.orderperperson = peoplenum;
                params.couponsign = couponsign;// 优惠券标识
                params.consultantid = columbusBean.id;
                params.customerid = GlobalUtils.getInstance().getCustomerid();
                params.advancetime = start_time;
                params.during = columbusServiceBean.during;
                params.phone = str_phone;
                params.address = address + "，" + det_address;
                params.memo = remark_phone.getText().toString().trim();// 备注

                if (poiinfo != null) {
                    params.latitude = poiinfo.location.latitude;
                    params.longitude = poiinfo.location.longitude;
                    params.addressinfo = poiinfo.address;
                    params.city = poiinfo.city;
                }

                if (mBDLocation != null) {
                    params.locallongitude = mBDLocation.getLongitude();
                    params.locallatitude = mBDLocation.getLatitude();
                    params.localprovince = mBDLocation.getProvince();
                    params.localcity = mBDLocation.getCity();
                    params.localsection = mBDLocation.getDistrict();
                    params.localstreet = mBDLocation.getStreet();
                    params.localaddressinfo = mBDLocation.getAddrStr();
                }

                // The customer id is appended to the submit URL as the last path segment.
                String url = ServiceMap.SUBMIT_GOODS + "/"
                        + GlobalUtils.getInstance().getCustomerid();

                TaskManager.getInstance().startRequest(url, params,
                        new BaseRequestCallBack<Response>(context) {

                            @Override
                            public void onRequestSuccess(Response responseInfo) {
                                // On success it opens the follow-up screen with the unit price,
                                // the order number from the response data, the service name and
                                // the head count, then broadcasts and finishes.
                                if (responseInfo != null && responseInfo.result.equals("success")) {

                                    pay_money.getText().toString().trim();
                                    Intent intent = new Intent(context, Reservations2Activity.class);
                                    intent.putExtra("money", columbusServiceBean.price);
                                    intent.putExtra("ordernum", responseInfo.data);
                                    intent.putExtra("name_info", columbusServiceBean.name);// 服务名称
                                    intent.putExtra("peoplenum", peoplenum);// 人数
                                    startActivity(intent);
                                    sendBroadcast();
                                    finish();
                                } else {
                                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                // Runs after both success and failure messages, so a rejected
                                // order can be retried.
                                single.setClickable(true);
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onRequestFailure(HttpException error, String msg) {
                                Toast.makeText(context, "服务器连接超时", Toast.LENGTH_SHORT).show();
                                single.setClickable(true);
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }

                            }
                        });
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A coupon is accepted only when its value is strictly below the total: total 300 with
            // coupon 50 shows 50元 and pays 250, while coupon 300 is rejected. With no head count
            // entered the total is 0, so every coupon is rejected.
            if (requestCode == RESULT_CODE) {
                price2 = data.getIntExtra("price", 0);
                if (price2 < total) {
                    couponsign = data.getStringExtra("couponsign");
                    coupon_money.setText(price2 + "元");
                    pay_money.setText((total - price2) + "");
                } else {
                    couponsign = null;
                    coupon_money.setText("");
                    pay_money.setText(total + "");
                    Toast.makeText(context, "服务金额大于优惠券金额才可使用", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 200) {

                if (data != null) {
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    if (latitude > 0 && longitude > 0) {
                        String city = data.getStringExtra("city");
                        String myaddress = data.getStringExtra("address");

                        tv_address.setText(city + myaddress);
                        tv_address.setTextColor(getResources().getColor(R.color.color_gray));
                    } else {
                        Toast.makeText(context, "地理位置信息错误，请重新选取！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * Stores the tapped slot's millisecond time and writes its formatted date into both time rows,
     * clearing the prompts that submit checks, then hides the timetable.
     */
    @Override
    public void OnClickTime(long time) {// 点击时间轴上方，获取参数集中展示出来
        start_time = time;
        String strDate = DateUtils.getDateString(time);
        service_start_time.setText(strDate);
        service_start_time.setTextColor(getResources().getColor(R.color.black));
        tv_first_service_time.setText(strDate);
        tv_first_service_time.setTextColor(getResources().getColor(R.color.black));
        timelayout.setVisibility(View.GONE);
    }

    /**
     * 判断手机号码
     * */
    public boolean isphone(String name) {
        String str = "^1\\d{10}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Records a resume and a page event with Umeng, then posts the same page name to the in-house
     * analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "ReservationsActivity");
        VellanexAnalyze.postAction("ReservationsActivity");
    }

    /**
     * Pairs with the analytics resume call above.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The left title button simply closes the screen and discards any entered booking data.
     */
    @Override
    protected void leftBtnClicked() {
        finish();

    }

    /**
     * The right title button does nothing on this screen.
     */
    @Override
    protected void rightBtnClicked() {

    }
}
