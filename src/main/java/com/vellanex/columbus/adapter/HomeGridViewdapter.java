/*
 * Binds a list of service groups to grid cells, reusing each cell's ViewHolder through the view
 * tag. The last position is drawn as a fixed "more services" cell with a bundled drawable, so that
 * entry's own icon, name and memo are never shown. Cells at odd positions hide the centre divider,
 * and the title width in ems is picked from the name length.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ServiceResult;

import java.util.List;

public class HomeGridViewdapter extends BaseAdapter{
	    private LayoutInflater mInflater;  
	    private List<ServiceResult.ServiceGroupBean> mDataList;
	    private Context context;
	    
		public HomeGridViewdapter(Context context){
			
			mInflater=LayoutInflater.from(context);
			this.context=context;
		}
		
		/**
		 * Only swaps the list reference and does not call notifyDataSetChanged. The grid reflects
		 * the new data once the caller triggers a refresh or sets the adapter.
		 */
		public void addData(
				List<ServiceResult.ServiceGroupBean> serviceGropuBeanList) {
			mDataList=serviceGropuBeanList;
		}
	   
	    public int getCount() {  
	    	return mDataList==null ? 0 : mDataList.size();
	    }  
	    public Object getItem(int position) {  
	    	return mDataList==null ? null: mDataList.get(position);
	    } 
	    
	    public long getItemId(int position) {  
	    	return mDataList==null ? 0 : position;
	    }  

	    public View getView(int position, View convertView, ViewGroup parent) {  
	        ViewHolder holder = null;  
	        // A recycled view without a tag is treated as unusable and a new cell is inflated.
	        if (convertView != null && convertView.getTag() != null) {  
	        	holder =(ViewHolder)convertView.getTag();  
	        } else {  
	            convertView = mInflater.inflate(R.layout.home_top, null);  
	            holder = new ViewHolder();  
	            holder.iv_left_header=(ImageView)convertView.findViewById(R.id.iv_left_header);
	            holder.iv_left_header2=(ImageView)convertView.findViewById(R.id.iv_left_header2);
	            holder.tv_left_title=(TextView)convertView.findViewById(R.id.tv_left_title);
	            holder.tv_left_context=(TextView)convertView.findViewById(R.id.tv_left_context);
	            holder.view_top=convertView.findViewById(R.id.view_top);
	            holder.view_center=convertView.findViewById(R.id.view_center);
	            holder.view_bottom=convertView.findViewById(R.id.view_bottom);
	            convertView.setTag(holder);  
	        }  
	        // getCount returns 0 while the list is null, so getView is only reached with a
	        // non-null list.
	        ServiceResult.ServiceGroupBean serviceGroupBean=mDataList.get(position);
	        // Only odd positions hide the divider; every other branch shows it. For example,
	        // positions 0, 1, 2 and 3 give visible, gone, visible, gone. Visibility is set on
	        // every bind because a recycled cell keeps its previous state.
	        if(position==0){
	        	holder.view_center.setVisibility(View.VISIBLE);
	        }else if(position%2==1){//每行第二列隐藏中间分隔线
	        	holder.view_center.setVisibility(View.GONE);
	        }else if(position%2==0&&position==mDataList.size()-2){
	        	holder.view_center.setVisibility(View.VISIBLE);
	        }else{
	        	holder.view_center.setVisibility(View.VISIBLE);
	        }
	        
	        // Both branches reset the visibility of both images and the title, because a recycled
	        // cell may previously have been the "more" cell or a normal one.
	        if(position==mDataList.size()-1){//最后一个item显示更多服务图片
	        	holder.iv_left_header2.setVisibility(View.VISIBLE);
	        	holder.iv_left_header2.setImageDrawable(context.getResources().getDrawable(R.drawable.home_moreservice));
	        	holder.iv_left_header.setVisibility(View.GONE);
	    		holder.tv_left_title.setVisibility(View.GONE);
	    		holder.tv_left_context.setText("更多服务");
	        }else{
	        	holder.iv_left_header2.setVisibility(View.GONE);
	        	holder.iv_left_header.setVisibility(View.VISIBLE);
	    		holder.tv_left_title.setVisibility(View.VISIBLE);
	    		ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(serviceGroupBean.icon,holder.iv_left_header);
	    		//按标题长度设置标题宽度
		    	if(serviceGroupBean.name.length()>2&&serviceGroupBean.name.length()!=4){
		    		holder.tv_left_title.setEms(3);
		    	}else if(serviceGroupBean.name.length()==3||serviceGroupBean.name.length()>4){
		    		holder.tv_left_title.setEms(3);
		    	}else{
		    		holder.tv_left_title.setEms(2);
		    	}
		    	holder.tv_left_title.setText(serviceGroupBean.name);
		    	holder.tv_left_context.setText(serviceGroupBean.memo);
	        }
	        
	        return convertView;
	    }  

	    /**
	     * Holds the looked-up child views so a recycled cell skips the findViewById calls.
	     */
	    private class ViewHolder {  
	    	private ImageView iv_left_header,iv_left_header2;
	    	private TextView tv_left_title,tv_left_context;
	    	private View view_top,view_center,view_bottom;
	    }  
	}
