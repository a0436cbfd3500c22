/*
 * Shows a row of recommendation cards in a ViewPager inset from the screen edges, with one page
 * per data item. setupView inflates the pager layout and fixes its margins and size from the
 * display width. setupLayoutByImageUrl then builds a page for each item through getView and
 * installs a new adapter. A tap on any page sends the pager's current index, mapped back into the
 * list, to the registered listener together with that item.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.adapter.MyPagerAdapter;
import com.vellanex.columbus.bean.response.HomeClassPageResponse.HomeClassPageResponse1;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPagerView extends RelativeLayout {

	private HorizontalPagerViewOnClickListener mHorizontalPagerViewOnClickListener;

	private ViewPager viewPager;

	/**
	 * Pages built from the latest non-empty data list, in the same order as mDataList.
	 */
	private List<View> listView = new ArrayList<View>();

	private List<HomeClassPageResponse1> mDataList;

	/**
	 * Width left for the pager after the side insets. getView sizes each page from it, so
	 * setupView must run first.
	 */
	private int mWidth = 0;

	public HorizontalPagerView(Context context) {
		super(context);
		setupView();
	}

	public HorizontalPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public HorizontalPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView();
	}

	public void setHorizontalPagerViewOnClickListener(HorizontalPagerViewOnClickListener li) {
		mHorizontalPagerViewOnClickListener = li;
	}

	private void setupView() {

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_lunbo, null);

		viewPager = (ViewPager) view.findViewById(R.id.view_pager);

		// A tenth of the width is cut off on each side: at 1080px the offset is 108 and mWidth is
		// 864.
		int offset = width / 10;

		mWidth = width - offset * 2;

		LayoutParams l = (LayoutParams) viewPager.getLayoutParams();

		l.setMargins(offset, 0, offset, 0);

		// Keeps up to two pages on each side of the current one built.
		viewPager.setOffscreenPageLimit(2);

		// The height is the width divided by 2.5, which is 432 at 1080px.
		addView(view, width, (int) (width / 2.5f));

		// An adapter is set here only if pages were already built; otherwise setupLayoutByImageUrl
		// sets it.
		if (listView.size() > 0) {
			viewPager.setAdapter(new MyPagerAdapter(listView));
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs setupView again after XML inflation, which adds another pager layout. viewPager
		// then refers to this newer one, and later data calls fill it.
		setupView();
	}

	private View getView(HomeClassPageResponse1 pr, int postion) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_weiketang, null);

		TextView tv = (TextView) view.findViewById(R.id.tv_titel);

		tv.setText(pr.recommend.title);

		LinearLayout llcontent = (LinearLayout) view.findViewById(R.id.llcontent);

		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) llcontent.getLayoutParams();

		int nleftMargin = 20;
		int nrightMargin = 20;

		layout.setMargins(nleftMargin, 0, nrightMargin, 0);

		ImageView pageItem = (ImageView) view.findViewById(R.id.iv_picture);

		ImageLoader.getInstance().displayImage(pr.recommend.bigIcon, pageItem);

		RelativeLayout rl_tu = (RelativeLayout) view.findViewById(R.id.rl_tu);

		LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) rl_tu.getLayoutParams();

		// The image width is the pager width minus the 20px item margins, and the height follows a
		// 260:640 ratio: at 1080px it is 824 wide and 824 * 260 / 640 = 334 high.
		int nW = mWidth - nleftMargin - nrightMargin;

		int nH = nW * 260 / 640;

		layout1.width = nW;

		layout1.height = nH;

		LinearLayout ll_bg_state = (LinearLayout) view.findViewById(R.id.ll_bg_state);

		TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

		// liveState 0 shows a fixed label plus the formatted begin time on blue, 1 the live label
		// on red, and any other value the ended label on orange.
		if (pr.recommend.liveState == 0) {
			tv_state.setText("预告  " + DateUtils.getDateString(pr.recommend.beginTime));
			ll_bg_state.setBackgroundResource(R.color.trans_blue);
		} else if (1 == pr.recommend.liveState) {
			tv_state.setText(R.string.state_liveing);
			ll_bg_state.setBackgroundResource(R.color.trans_red);
		} else {
			tv_state.setText(R.string.state_live_end);
			ll_bg_state.setBackgroundResource(R.color.trans_org);
		}

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index comes from the pager, not from this page, and is reduced modulo the
				// page count: with 3 pages, index 500 gives 2. mDataList and listView have the
				// same length, so the index fits both.
				int postion = viewPager.getCurrentItem() % listView.size();

				if (mHorizontalPagerViewOnClickListener != null) {
					mHorizontalPagerViewOnClickListener.onClick(postion, mDataList.get(postion));
				}
			}

		});

		view.setTag(postion);

		return view;
	}

	/**
	 * A null list throws, and an empty list leaves the current pages and data unchanged. Otherwise
	 * every page is rebuilt, and the caller's list itself is kept for click lookups.
	 */
	public void setupLayoutByImageUrl(List<HomeClassPageResponse1> dataList) {
		if (dataList == null) {
			throw new NullPointerException();
		}

		int len = dataList.size();
		if (len > 0) {
			listView.clear();

			mDataList = dataList;

			for (int index = 0; index < len; index++) {
				View view = getView(dataList.get(index), index);
				listView.add(view);
			}

			if (viewPager != null) {
				viewPager.setAdapter(new MyPagerAdapter(listView));
				// Starts at index 500 rather than 0. The modulo in the click handler maps it back
				// to a list position.
				viewPager.setCurrentItem(500);
			}
		}

	}

	public interface HorizontalPagerViewOnClickListener {
		void onClick(int position, HomeClassPageResponse1 item);
	}
}
