/*
 * Drives a two-level expandable list whose group rows are record categories from addData. Only the
 * group whose index equals mposition has children, taken from the list passed to setChildContext.
 * The group at isshow is coloured main_color2, and its arrow follows that group's expanded state.
 * A tap on a group row hands its position to RecordActivity2.click. setposition, setchiledposition
 * and setChildContext only store values, which take effect on the next bind.
 */
package com.vellanex.columbus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.CreateRecordResponse;
import com.vellanex.columbus.bean.response.EvaluationListResponse;
import com.vellanex.columbus.record.RecordActivity2;

import java.util.List;

public class RecordActivity2Adapter23 extends BaseExpandableListAdapter{

	private List<CreateRecordResponse.CreateRecordResponse1> mDataList;
	private RecordActivity2 context;
	/**
	 * Children of the group at mposition; while null, every group reports zero children.
	 */
	public List<EvaluationListResponse.EvaluationListResponse1> data;
	//用来决定是否显示2级页面
	public int mposition;
	/**
	 * Index of the highlighted group row.
	 */
	public int isshow=0;
	public int isshow2=0;
	private LayoutInflater mInflater;
	/**
	 * Set on each bind of the highlighted group row: true while it is collapsed. The arrow image
	 * follows isExpanded.
	 */
	private boolean isshowing=false;
	/**
	 * Index of the highlighted child row within the open group, changed through setchiledposition.
	 */
	private int isshowchiled=100;
	public RecordActivity2Adapter23(RecordActivity2 context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}


	public void addData(List<CreateRecordResponse.CreateRecordResponse1> data) {
		mDataList = data ;
	}

	@Override
	public int getGroupCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Requires addData to have supplied a list and groupPosition to be below its size.
		return mDataList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	//初始化一级listView
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a holder tag is inflated fresh, so the cast below always finds a
		// ViewHolder.
		if (convertView == null ||convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_record2, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ly_bg=(LinearLayout) convertView.findViewById(R.id.ly_bg);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.jiantou=(ImageView) convertView.findViewById(R.id.jiantou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CreateRecordResponse.CreateRecordResponse1 bean = mDataList.get(groupPosition);
		ImageLoader imageloader=ImageLoader.getInstance();
		imageloader.displayImage(bean.url,holder.image);

		// isshowing is true while this row is collapsed. The arrow follows the
		// group's expanded state, so a rebind such as scrolling or a notify keeps it correct.
		if(groupPosition==isshow){
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.main_color2));
			if(!isExpanded){
				isshowing=true;
				holder.jiantou.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down));
			}else {
				isshowing=false;
				holder.jiantou.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_up));
			}
		}else{
			holder.tv_content.setTextColor(context.getResources().getColor( R.color.text_color));
			// Groups other than isshow always show a down arrow and text_color, whatever their
			// expanded state.
			holder.jiantou.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down));
		}
		if(bean.hasSubCategory==0){
			holder.jiantou.setVisibility(View.GONE);//有子分类就显示,没有就不显示了
		}else{
			holder.jiantou.setVisibility(View.VISIBLE);
		}

		holder.tv_content.setText(bean.title);
		// A new listener is set on every bind, so a recycled row reports its current groupPosition
		// rather than the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.click(groupPosition);
			}
		});
			return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		//根据当前组的位置返回一级的子条目数
		if (groupPosition==mposition && data != null) {
			if(data!=null){
				count = data.size();
			}
		}
		return count;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object object = null;
		//根据当前点击的控制
		if (groupPosition==mposition && data != null) {
			object = data.get(childPosition);
		}
		return object;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Child ids are plain positions, in line with hasStableIds returning false.
		return childPosition;
	}

	//初始化二级listView
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_record2_child, null);
				holder = new ViewHolder();
				holder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads data directly, relying on getChildrenCount to have limited childPosition to
			// data's size for the open group.
			final EvaluationListResponse.EvaluationListResponse1 recordTypeResponse2 = data.get(childPosition);
			// Colours only the child at isshowchiled and resets the others, so a recycled child
			// row loses an earlier highlight.
			if(isshowchiled==childPosition){
				 holder.tv_content2.setTextColor(context.getResources().getColor( R.color.main_color2));
			}else{
				holder.tv_content2.setTextColor(context.getResources().getColor( R.color.text_color));
			}
			holder.tv_content2.setText(recordTypeResponse2.title);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
	/**
	 * 可复用的View
	 */
	class ViewHolder {
		public TextView tv_content;
		public TextView tv_content2;
		public LinearLayout ly_bg;
		public ImageView image;
		public ImageView jiantou;
	 }

	 /**
	  * Sets which group owns the children and the child list together, so getChildrenCount and
	  * getChild always agree on the same pair.
	  */
	 public void setChildContext(int pos,List<EvaluationListResponse.EvaluationListResponse1> data) {
		this.mposition=pos;
		this.data = data;
	 }
	 public void setposition(int position){
		this.isshow=position;
	}
	public void setchiledposition(int position){
		this.isshowchiled=position;
	}
}
