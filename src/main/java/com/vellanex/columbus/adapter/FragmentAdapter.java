/*
 * Shows a list of service beans as ServiceChildView3 rows, each with three click targets. Tapping
 * the whole row opens AdverActivity for that service. The tv_fadanyaoyue button logs analytics,
 * checks city and login, then calls selectPage, which asks the server for the customer's current
 * order state and opens one of three order screens. The tv_yihuzhitong button opens
 * ColumbusActivity3 with data from the GlobalUtils singleton plus this row's id and name. City,
 * customer id and service data all come from that shared singleton, and addData must supply a list
 * before any rows appear.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.SelectPage;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.home.AdverActivity;
import com.vellanex.columbus.home.ColumbusActivity3;
import com.vellanex.columbus.home.SearchOrderActivity;
import com.vellanex.columbus.home.SearchOrderActivity2;
import com.vellanex.columbus.home.SearchOrderActivity3;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.ServiceChildView3;

import java.util.List;

public class FragmentAdapter extends BaseAdapter {
	/**
	 * Backing rows, held by reference and not copied; while null the adapter reports zero rows and
	 * getItem returns null.
	 */
	private List<ServiceResult.ServiceBean> mDataList;
	private LayoutInflater mInflater;
	private Context context;

	public FragmentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Empties the previously held list in place, then keeps the new reference. It does not call
	 * notifyDataSetChanged.
	 */
	public void addData(List<ServiceResult.ServiceBean> serviceGroupBean) {
		if (mDataList != null) {
			mDataList.clear();
		}
		mDataList = serviceGroupBean;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across a call to addData.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is not reused. A fresh ServiceChildView3 is built
		// (second argument false) and its children are looked up once, then cached in the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = new ServiceChildView3(context, false);
			holder = new ViewHolder();
			holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
			holder.iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.iv_taocan = (ImageView) convertView.findViewById(R.id.iv_taocan);
			holder.ly_text_button = (LinearLayout) convertView.findViewById(R.id.ly_text_button);
			holder.tv_fadanyaoyue = (TextView) convertView.findViewById(R.id.tv_fadanyaoyue);
			holder.tv_yihuzhitong = (TextView) convertView.findViewById(R.id.tv_yihuzhitong);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final copies are captured by the listeners below. Listeners are set again on every bind,
		// so a recycled view always acts on the row it currently shows.
		final ServiceResult.ServiceBean bean = mDataList.get(position);
		final ServiceResult.ServiceBean bean2 = bean;
		final int position2 = position;
		holder.tv_fadanyaoyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Analytics are recorded before the guards, so the event is logged even when the
				// city or login check then stops the click.
				MobclickAgent.onEvent(context, "columbus_firstpage_click_serviceitem");
				VellanexAnalyze.postAction("columbus_firstpage_click_serviceitem");
				//选择城市后才能进入该界面
				if (GlobalUtils.getInstance().isDefaultCity()) {
					Toast.makeText(context, R.string.city_default_alert, 100).show();
					return;
				}
				// A logged-in user goes straight to selectPage. Otherwise only the login screen
				// opens, and the click is not resumed after login.
				if (GlobalUtils.getInstance().getCustomerid() != null) {
					selectPage(position2);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		holder.tv_yihuzhitong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(context, "columbus_firstpage_click_searchbutton");
				VellanexAnalyze.postAction("columbus_firstpage_click_searchbutton");
				//选择城市后才能进入该界面
				if (GlobalUtils.getInstance().isDefaultCity()) {
					Toast.makeText(context, R.string.city_default_alert, 100).show();
					return;
				}
				if (GlobalUtils.getInstance().getCustomerid() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					return;
				}

				// The service extra is always the first service of the first global group,
				// whatever row was tapped. Only the id and name come from this row, and both
				// global lists must be non-empty.
				ServiceResult.ServiceGroupBean serviceGroupBean = GlobalUtils.getInstance().getServiceData().data.get(0);
				ServiceResult.ServiceBean service = serviceGroupBean.servicelist.get(0);

				Intent intent = new Intent(context, ColumbusActivity3.class);
				intent.putExtra("cityid", GlobalUtils.getInstance().getnCurrentCityId());
				intent.putExtra("serviceid", bean2.id);
				intent.putExtra("service", service);
				intent.putExtra("name", bean2.name);
				intent.putExtra("ServiceResult", GlobalUtils.getInstance().getServiceData());
				context.startActivity(intent);

			}
		});
		holder.tv_name.setText(bean.name);
		holder.tv_pay.setText(bean.pricedesc);
		holder.tv_des.setText("点击查看服务描述");
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(bean.pic, holder.iv_bg);
		// The row click skips the city and login checks. It passes a fixed service value of 200
		// alongside the row's id and name.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, AdverActivity.class);
				intent.putExtra("id", bean2.id);
				intent.putExtra("service", 200);
				intent.putExtra("name", bean2.name);
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Caches child lookups so findViewById runs once per created view.
	 */
	private class ViewHolder {
		public ImageView iv_taocan;
		public ImageView iv_bg;
		public LinearLayout ly_text_button;
		public TextView tv_name, tv_des, tv_pay, tv_fadanyaoyue, tv_yihuzhitong;
	}

	/**
	 * 发单接口
	 * 
	 * @param position
	 */
	private void selectPage(final int position) {

		// The URL is SELECT_PAGE plus "/" plus the customer id, sent with null parameters. Callers
		// reach this method only after checking that the customer id is non-null.
		String url = ServiceMap.SELECT_PAGE + "/" + GlobalUtils.getInstance().getCustomerid();
		final ServiceResult.ServiceBean serviceBean = mDataList.get(position);

		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SelectPage>(context) {

			@Override
			public void onRequestSuccess(SelectPage responseInfo) {

				// A null response or any result other than "success" ends silently. The failure
				// callback is empty, so network errors show nothing either.
				if (null == responseInfo)
					return;
				if (!responseInfo.result.equals("success"))
					return;

				//先判断是否有待查看订单
				if (responseInfo.data.orderstate != null && responseInfo.data.orderstate == 0) {

					// orderstate 0 opens SearchOrderActivity2 with the returned data and shows a
					// toast asking the user to finish the current order first.
					Intent intent = new Intent(context, SearchOrderActivity2.class);
					intent.putExtra("ordinfo", responseInfo.data);
					context.startActivity(intent);
					Toast.makeText(context, "请先完成当前发单", Toast.LENGTH_SHORT).show();

				} else if (responseInfo.data.orderstate != null && responseInfo.data.orderstate == 1) {
					// orderstate 1 does the same with SearchOrderActivity3. A null or any other
					// orderstate falls through to starting a new order.
					Intent intent = new Intent(context, SearchOrderActivity3.class);
					intent.putExtra("ordinfo", responseInfo.data);
					context.startActivity(intent);
					Toast.makeText(context, "请先完成当前发单", Toast.LENGTH_SHORT).show();
				} else {

					// Sets the static flag on MainActivity to true before the new-order screen
					// opens.
					MainActivity.dialogisshow = true;

					// The service was resolved when the request started, so a later addData does
					// not change it.

					Intent intent = new Intent(context, SearchOrderActivity.class);
					// The row's bean is sent with pushtype 0.
					intent.putExtra("service", serviceBean);
					intent.putExtra("pushtype", 0);
					context.startActivity(intent);

				}

			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		});

	}

}
