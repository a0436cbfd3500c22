/*
 * Lists live broadcasts as rows showing the host's photo and name, the category name and the
 * title, and forwards two kinds of tap to listeners set by the caller. setData stores the list.
 * getView recycles rows through a ViewHolder in the row tag and wires the button's click handler
 * once per inflated row. On each bind it rewrites the button's position tag and replaces the row's
 * click handler. A button tap reports the item through CancelConcernListener, and a tap elsewhere
 * on the row reports it through CancelConcernOnClickListener.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.view.CircularImageView2;

import java.util.List;

/**
 * 
 * 直播预约圈子adapter
 * 
 */
public class LiveConcernFragmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<DarenLiveResponse.DarenLive> mItemBean;
	private CancelConcernListener mCancelConcernListener;
	private ViewHolder holder;
	private CancelConcernOnClickListener mCancelConcernOnClickListener;
	public LiveConcernFragmentAdapter(Context ct) {
		context = ct;
		mInflater = LayoutInflater.from(ct);
	}

	public void setData(List<DarenLiveResponse.DarenLive> data) {
		mItemBean = data;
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
			convertView = mInflater.inflate(R.layout.item_live_concern, null);
			holder = new ViewHolder();

			holder.image = (CircularImageView2) convertView
					.findViewById(R.id.image);
			holder.btn_guanzhu = (Button) convertView
					.findViewById(R.id.btn_guanzhu);
			// The handler is created only when the row is inflated, so it cannot capture a
			// position. It reads the position from the button tag, which each bind refreshes, so a
			// recycled row reports its current item.
			holder.btn_guanzhu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int postion = (Integer) v.getTag(); //根据按钮上的tag来判断 获取正确的对象
					final DarenLiveResponse.DarenLive moreReaponse1 = mItemBean.get(postion);
						// When no listener is set, button taps do nothing.
						if (mCancelConcernListener != null) {
							mCancelConcernListener.onClick(moreReaponse1);
						}
					
				}
			});
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jianjie = (TextView) convertView
					.findViewById(R.id.tv_jianjie);
			holder.tv_theme = (TextView) convertView
					.findViewById(R.id.tv_theme);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DarenLiveResponse.DarenLive moreReaponse1 = mItemBean.get(position);

		// Each item is expected to carry customer and category objects, since their fields are
		// read here without checks.
		holder.tv_name.setText(moreReaponse1.customer.name);
		holder.tv_theme.setText(moreReaponse1.category.name);
		holder.tv_jianjie.setText(moreReaponse1.title);

		// Must be set on every bind, not only on inflation, or the shared handler would look up
		// the row's earlier position.
		holder.btn_guanzhu.setTag(position);
		
		// 创建显示图片
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(moreReaponse1.customer.photo,
				holder.image);
		// Replaced on every bind so the captured item always matches the row's current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mCancelConcernOnClickListener.onClick(moreReaponse1);
			}
		});
		return convertView;

	}

	
	public void setCancelConcernListener(CancelConcernListener listener) {
		this.mCancelConcernListener = listener;
	}
	
	public void setCancelConcernOnClickListener(CancelConcernOnClickListener listener) {
		this.mCancelConcernOnClickListener = listener;
	}

	public interface CancelConcernListener {
		public void onClick(DarenLiveResponse.DarenLive darenLive);
	}
	
	public interface CancelConcernOnClickListener {
		public void onClick(DarenLiveResponse.DarenLive darenLive);
	}

	class ViewHolder {
		public CircularImageView2 image;
		public Button btn_guanzhu;
		public TextView tv_name;
		public TextView tv_theme;
		public TextView tv_jianjie;
	}

}
