/*
 * Binds a list of Classroom2 entries into item_lession2 rows for a MoreActivity2 screen, and reads
 * that activity's fields directly while binding. setData stores the list reference. getView
 * recycles rows through a ViewHolder kept in the view tag, scales the banner image to the screen
 * width and loads it with the shared ImageLoader. It then shows or hides a badge by matching the
 * item id against a goods list held by the activity. The activity's selecttype, classgoods and
 * classgoods2 are read on every bind, so they must be set before rows are drawn, and changes to
 * them appear only when rows are bound again.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.lession.MoreActivity2;

import java.util.List;

public class LessionAdapter3 extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ClassroomResponse2.Classroom2> mItemBean;
	private ViewHolder holder;
	private MoreActivity2 context;
	/**
	 * Full width of the default display in pixels, read once in the constructor; rows use it for
	 * the banner width and to derive the banner height.
	 */
	private int mWidth;
	public LessionAdapter3(MoreActivity2 ct, int widthPixels) {
		this.context = ct;
		mInflater = LayoutInflater.from(ct);
		WindowManager wm = (WindowManager) ct
	            .getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Keeps the caller's list reference as given; a null list makes getCount return 0, and later
	 * changes to the list show only after the adapter is refreshed.
	 */
	public void setData(List<ClassroomResponse2.Classroom2> mcolumbusBeanList) {
		mItemBean = mcolumbusBeanList;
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
		// The holder field is shared across calls; it is reset here and then either built fresh
		// for a new row or taken from the recycled row's tag.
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassroomResponse2.Classroom2 classroom = mItemBean.get(position);

		// The banner keeps a 32:13 ratio to the screen width, using integer division: on a
		// 1080-pixel display, 1080 * 13 / 32 = 14040 / 32 = 438.
		int height = mWidth * 13 / 32;
		
		holder.tv_title.setText(classroom.title);
		// The arrow shows only when the item has at least one package detail; it is set both ways
		// because a recycled row keeps its last visibility.
		if(classroom.packageDetails != null && classroom.packageDetails.size() >= 1){
			holder.iv_more.setVisibility(View.VISIBLE);
		}else{
			holder.iv_more.setVisibility(View.GONE);
		}
		ViewGroup.LayoutParams layoutParams2 = holder.imageView1.getLayoutParams();
		layoutParams2.width = mWidth;
		layoutParams2.height = height;
		holder.imageView1.setLayoutParams(layoutParams2);
		// 创建显示图片
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(classroom.bigIcon,
				holder.imageView1);

		// selecttype 2 checks the activity's classgoods2 list and any other value checks
		// classgoods. In both cases the badge ends visible exactly when some entry's package_id
		// equals this item's id, because a match breaks the loop after earlier misses set GONE. A
		// null or empty list hides the badge, so a recycled row never keeps a stale one.
		if(context.selecttype==2){
			if (context.classgoods2.data != null&&context.classgoods2.data.size()>0) {
				for (int i = 0; i < context.classgoods2.data.size(); i++) {
					ClassGoods.ClassGoods1 classGoods = context.classgoods2.data.get(i);
					if (classroom.id == classGoods.package_id) {
						holder.iv_yigoumai.setVisibility(View.VISIBLE);
						break;
					} else {
						holder.iv_yigoumai.setVisibility(View.GONE);
					}
				}
			}else{
				holder.iv_yigoumai.setVisibility(View.GONE);
			}
		}else{
			if (context.classgoods.data != null&&context.classgoods.data.size()>0) {
				for (int i = 0; i < context.classgoods.data.size(); i++) {
					ClassGoods.ClassGoods1 classGoods = context.classgoods.data.get(i);
					if (classroom.id == classGoods.package_id) {
						holder.iv_yigoumai.setVisibility(View.VISIBLE);
						break;
					} else {
						holder.iv_yigoumai.setVisibility(View.GONE);
					}
				}
			}else{
				holder.iv_yigoumai.setVisibility(View.GONE);
			}
		}

		
		holder.tv_time.setVisibility(View.GONE);
		holder.tv_context.setText(classroom.description);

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
	}

}
