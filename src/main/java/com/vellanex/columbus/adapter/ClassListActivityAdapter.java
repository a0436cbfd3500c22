/*
 * Builds the list rows for small classes from a list handed in through setData. Each time a row is
 * built it also reads two things from the owning ClassListActivity: its purchased-goods records
 * and its selecttype mode. Screen width is read once in the constructor and sizes each row's cover
 * image. Rows are recycled through a ViewHolder stored as the view's tag, so each badge and label
 * has its visibility set on every bind, not only when it is shown.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.ClassroomResponse2.Smallclasses2;
import com.vellanex.columbus.lession.ClassListActivity;

import java.util.List;

public class ClassListActivityAdapter extends BaseAdapter {

	/**
	 * Stays null until setData is called, and getCount reports zero rows while it is null.
	 */
	private List<ClassroomResponse2.Smallclasses2> mItemBean;
	private LayoutInflater mInflater;
	/**
	 * Width of the default display in pixels, read once in the constructor and never updated
	 * afterwards.
	 */
	private int mWidth;
	/**
	 * Reassigned at the start of each getView call.
	 */
	private ViewHolder holder = null;
	private ClassListActivity context;

	public ClassListActivityAdapter(ClassListActivity activity, int width) {

		this.context = activity;

		mInflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		mWidth = wm.getDefaultDisplay().getWidth();

	}

	/**
	 * Keeps the caller's list reference rather than a copy; nothing here tells the list view that
	 * the data changed.
	 */
	public void setData(List<Smallclasses2> List) {
		this.mItemBean = List;

	}

	@Override
	public int getCount() {
		return mItemBean == null ? 0 : mItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemBean == null ? null : mItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lession2, null);
			holder = new ViewHolder();
			holder.ly_more = (LinearLayout) convertView
					.findViewById(R.id.ly_more);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.iv_more = (ImageView) convertView
					.findViewById(R.id.iv_more);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.iv_yigoumai = (ImageView) convertView
					.findViewById(R.id.iv_yigoumai);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_context = (TextView) convertView
					.findViewById(R.id.tv_context);
			holder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
			holder.iv_mianfei = (ImageView)convertView.findViewById(R.id.iv_mianfei);
			holder.tv_more =(TextView)convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView is only reached when getCount is above zero, which needs a non-null list, so no
		// null check is made here.
		Smallclasses2 current = mItemBean.get(position);

		int mheight;

		// Only isFree equal to 1 shows the free badge; any other value hides it, clearing a badge
		// left by a recycled row.
		if (current.isFree==1) {
			
			holder.iv_mianfei.setVisibility(View.VISIBLE);
			
		}

		else {
			holder.iv_mianfei.setVisibility(View.GONE);

		}
		
		// liveState 1 shows the live label in main_color2; any other value hides the label.
		if (current.liveState == 1) {

			holder.tv_more.setText(">>直播中");
			holder.tv_more.setVisibility(View.VISIBLE);
			holder.tv_more.setTextColor(context.getResources().getColor(
					R.color.main_color2));
		} else {
			holder.tv_more.setVisibility(View.GONE);
		}

		// Keeps the image height at 13/32 of the screen width, e.g. a 1080-pixel display gives
		// 1080 * 13 / 32 = 438 pixels, because integer division drops the .75.
		mheight = (mWidth * 13) / 32;

		ViewGroup.LayoutParams lp = holder.imageView1.getLayoutParams();

		lp.width = mWidth;
		lp.height = mheight;

		holder.imageView1.setLayoutParams(lp);

		String tv = current.title;

		holder.tv_title.setText(tv);

		// 暂时隐藏小课更多按钮
		holder.iv_more.setVisibility(View.GONE);
		holder.ly_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.iv_more.getVisibility() == View.VISIBLE) {
					Toast.makeText(context, "我有更多内容", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(current.bigIcon, holder.imageView1);

		// Scans the activity's purchased goods in order. The purchased badge shows when any
		// record's detail_id equals this class id. The loop breaks at the first match, so no later
		// mismatch can hide the badge again.
		if (context.classgoods != null && context.classgoods.data != null
				&& context.classgoods.data.size() > 0) {
			for (int i = 0; i < context.classgoods.data.size(); i++) {

				ClassGoods.ClassGoods1 gs = context.classgoods.data.get(i);
				if (current.id == gs.detail_id) {
					holder.iv_yigoumai.setVisibility(View.VISIBLE);
					break;
				} else {
					holder.iv_yigoumai.setVisibility(View.GONE);
				}

			}
		} else {

			holder.iv_yigoumai.setVisibility(View.GONE);

		}

		holder.tv_time.setVisibility(View.VISIBLE);
		String myString;

		// selecttype 2 shows only the description; any other value puts the formatted begin time
		// and two spaces in front of it.
		if (context.selecttype == 2) {
			myString = current.description;
		} else {
			myString = DateUtils.getDateString(current.beginTime) + "  "
					+ current.description;
		}
		holder.tv_time.setText(myString);

		holder.tv_context.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {

		public LinearLayout ly_more;
		public TextView tv_title;
		public ImageView iv_more;
		public ImageView imageView1;
		public ImageView iv_yigoumai;
		public TextView tv_time;
		public TextView tv_context;
		public RelativeLayout rl_bg;
		public ImageView iv_mianfei;
		public TextView tv_more;

	}

}
