/*
 * Lists the open cities held in GlobalUtils and returns the chosen one to the caller. initView
 * shows the GPS city, then fills the list through MySimpleAdapter, which reads the shared city
 * list by position. A tap returns the city's name and id with RESULT_OK. Any exception thrown
 * while building the screen in onCreate shows a toast and closes the activity.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.OpenCityList;

public class SelectCityActivity extends BaseActivity {


	private Context context=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout, title and list setup are all inside the try, so a failure in any of them ends
		// the screen instead of leaving it half built.
		try {
			
			setContentView(R.layout.activity_select_city);
			setLeftButtonForBackbutton();
			setTitle(getResources().getString(R.string.select_city));
			initView();
		} catch (Exception e) {
			Toast.makeText(context, "定位异常请检查是否开通权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}


	private void initView() {
		TextView tv_gps_city = (TextView)findViewById(R.id.tv_gps_city);
		tv_gps_city.setText(GlobalUtils.getInstance().getStrGpsCity());
		ListView lv_city = (ListView)findViewById(R.id.lv_city);
		
		lv_city.setAdapter(new MySimpleAdapter(this));
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Name and id are read from the same list index that getView used, so the result
				// matches the tapped row only while the shared list is unchanged.
				String name=((OpenCityList.OpenCityList1) GlobalUtils.getInstance().getCityList().get(position)).name;
				int id_city=((OpenCityList.OpenCityList1) GlobalUtils.getInstance().getCityList().get(position)).id;
				Intent result=new Intent();
				result.putExtra("s_city", name);
				result.putExtra("id_city", id_city);
				setResult(RESULT_OK, result);
				finish();
			}});
	}


	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}

	/**
	 * Adapter over GlobalUtils' city list. Its row count and row text both come from that list at
	 * each call, with no copy held.
	 */
	private class MySimpleAdapter extends BaseAdapter{

		private Context mContext;
		
		public MySimpleAdapter(Context ct){
			mContext = ct;
		}
		
		@Override
		public int getCount() {

			return GlobalUtils.getInstance().getCityList().size();
		}

		/**
		 * getItem returns null and getItemId returns 0, so the click handler looks the city up by
		 * position itself.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Holder holder;
            // A new row is inflated only when no recycled view is given. Recycled rows reuse the
            // Holder stored in their tag.
            if (convertView == null) {
            	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, null);
            	holder = new Holder();
            	holder.iv_ind = (ImageView)convertView.findViewById(R.id.iv_ind);
            	holder.tv_city = (TextView)convertView.findViewById(R.id.tv_city);
            	convertView.setTag(holder);
            } else {
            	holder = (Holder) convertView.getTag();
            }
            
            String name = ((OpenCityList.OpenCityList1) GlobalUtils.getInstance().getCityList().get(position)).name;
            
            holder.tv_city.setText(name);
            // Marks the row whose name equals the current city. A null current city marks no row,
            // because equals(null) is false.
            if(name.equals(GlobalUtils.getInstance().getStrCurrentCity())){
            	holder.iv_ind.setVisibility(View.VISIBLE);
            }else{
            	holder.iv_ind.setVisibility(View.GONE);
            }
            
            return convertView;
		}

        class Holder {
        	ImageView iv_ind;
            TextView tv_city;
        }
	}
}
