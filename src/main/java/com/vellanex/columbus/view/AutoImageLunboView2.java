/*
 * Shows a paged banner of images built from a URL list, together with a name and price line taken
 * from a parallel list of ServiceBean entries. setupView inflates the layout, wires the arrow,
 * back and select buttons, and must run before setupLayoutByImageUrl, which uses viewPager and
 * indicateLayout. setupLayoutByImageUrl rebuilds the page views and indicator dots and then keeps
 * both in step with the pager. The text refresh code (setText, setservicename and the handler's
 * MSG_KEEP_SILENT case) maps the current pager item onto the bean list with a modulo. It also
 * reports that bean index to the AutoImageLunboViewOnClickListener3 callback.
 */
package com.vellanex.columbus.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.MyPagerAdapter2;
import com.vellanex.columbus.bean.response.ServiceResult.ServiceBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AutoImageLunboView2 extends RelativeLayout {

	private ViewPager viewPager;
	private LinearLayout indicateLayout;
	private List<View> listView = new ArrayList<View>();
	private List<ImageView> listIndView = new ArrayList<ImageView>();
	private TextView service_name, tv_pay, tv_back;
	private ImageButton ib_select_service;
	private SelectService selectService;

	/**
	 * Number of pages from the last non-empty URL list passed to setupLayoutByImageUrl; the arrow
	 * buttons use it as their wrap bound.
	 */
	private int len;
	/**
	 * Handles messages on the thread that built this view, so its text updates reach the views
	 * from there; only MSG_KEEP_SILENT and MSG_BREAK_SILENT have cases of their own.
	 */
	@SuppressLint("HandlerLeak")
	class ImageHandler extends Handler {
		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;

		// 轮播间隔时间
		protected static final long MSG_DELAY = 5000;

		protected ImageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any queued MSG_UPDATE_IMAGE is dropped before each message is handled, so a newer
			// message cancels a pending delayed one.
			if (hasMessages(MSG_UPDATE_IMAGE)) {
				removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_KEEP_SILENT:
				// The pager item is reduced modulo the bean count, e.g. item 5 with 3 beans gives
				// bean 2; an empty bean list makes the modulo throw ArithmeticException.
				int postion = viewPager.getCurrentItem()
						% bean.size();
				ServiceBean serviceBean = bean.get(postion);
				service_name.setText(serviceBean.name);
				if (serviceBean.ispackage == 0) {
					String priceinfo = "" + serviceBean.price
							+ getContext().getResources().getString(
									R.string.priceunit)
							+ "/"
							+ serviceBean.during
							+ getContext().getResources().getString(
									R.string.duringunit);
				} else if (serviceBean.ispackage == 1) {
					String priceinfo = "" + serviceBean.price
							+ getContext().getResources().getString(
									R.string.priceunit);
				}
				tv_pay.setText(serviceBean.pricedesc);
				// The index listener is called without a null check, so it must be set before this
				// message arrives.
				mAutoImageLunboViewOnClickListener2.onClick(postion);
				System.out.println(serviceBean.name);
				break;

			case MSG_BREAK_SILENT:
				// Queues MSG_UPDATE_IMAGE to arrive 5000 ms later; any message handled before then
				// removes it again.
				sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			default:
				break;
			}
		}

	}

	private ImageHandler mUpdateHandler = new ImageHandler();

	public interface AutoImageLunboViewOnClickListener2 {
		void onClick(int position);
	}

	/**
	 * Receives the tag of the tapped page image; it is set through
	 * setAutoImageLunboViewOnClickListener despite the interface's suffix.
	 */
	private AutoImageLunboViewOnClickListener2 mAutoImageLunboViewOnClickListener;

	public void setAutoImageLunboViewOnClickListener(
			AutoImageLunboViewOnClickListener2 li) {
		mAutoImageLunboViewOnClickListener = li;
	}

	public interface AutoImageLunboViewOnClickListener3 {
		void onClick(int position);
	}

	/**
	 * Receives the bean index on every text refresh; it is set through
	 * setAutoImageLunboViewOnClickListener2 and typed with the ...3 interface.
	 */
	private AutoImageLunboViewOnClickListener3 mAutoImageLunboViewOnClickListener2;

	public void setAutoImageLunboViewOnClickListener2(
			AutoImageLunboViewOnClickListener3 li) {
		mAutoImageLunboViewOnClickListener2 = li;
	}

	/**
	 * Built in code, the view sets itself up at once; the XML constructors leave that to
	 * onFinishInflate.
	 */
	public AutoImageLunboView2(Context context) {
		super(context);
		setupView();

	}

	public AutoImageLunboView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoImageLunboView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setupView() {

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Screen width in pixels; it sizes the banner below.
		int width = wm.getDefaultDisplay().getWidth();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_lunbo2, null);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		view.findViewById(R.id.left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moves back one page; from the first page it jumps to index len instead.
						if (viewPager.getCurrentItem() > 0) {
							viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

						} else {
							viewPager.setCurrentItem(len);

						}
						setText();
					}
				});
		service_name = (TextView) view.findViewById(R.id.tv_service_name);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_back = (TextView) view.findViewById(R.id.tv_back);
		ib_select_service = (ImageButton) view
				.findViewById(R.id.ib_select_service);
		ib_select_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectService must be set through setSelectServiceOnClickLister before this
				// button is tapped.
				selectService.onClick();
			}
		});
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// activity must be set through setActivity before the back text is tapped.
				activity.finish();

			}
		});
		view.findViewById(R.id.right).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moves forward one page, wrapping from the last page (len - 1) to page 0.
						if (viewPager.getCurrentItem() == (len - 1)) {
							viewPager.setCurrentItem(0);

						} else {
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

						}
						setText();
					}
				});
		indicateLayout = (LinearLayout) view
				.findViewById(R.id.indicater_layout);
		// The height is three fifths of the width, with the integer division done first: width
		// 1080 gives 216 * 3 = 648.
		addView(view, width, width / 5 * 3);

		// Attaches an adapter at once if pages already exist when setup runs.
		if (listView.size() > 0) {
			viewPager.setAdapter(new MyPagerAdapter2(listView));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflation from XML reaches setup here, after the child views are added.
		setupView();
	}

	private void setIndView() {
		// Finds the shown page view, then lights the dot whose index equals that view's tag, e.g.
		// item 4 with 3 pages gives view 1, tag 1, and dot 1 gets ind_s.
		int postion = viewPager.getCurrentItem() % listView.size();
		ImageView imageView = (ImageView) listView.get(postion);

		postion = (Integer) imageView.getTag();
		for (int n = 0; n < listIndView.size(); n++) {
			ImageView inv = listIndView.get(n);
			if (n == postion) {
				inv.setImageResource(R.drawable.ind_s);
			} else {
				inv.setImageResource(R.drawable.ind_n);
			}
		}
	}

	/**
	 * Service entries behind the text line; they are indexed by pager item modulo their own size,
	 * which can differ from the number of pages.
	 */
	private List<ServiceBean> bean;

	public void setupLayoutByImageUrl(List<String> urlList,
			List<ServiceBean> bean) {
		if (urlList == null) {
			throw new NullPointerException();
		}
		if (bean == null) {
			throw new NullPointerException();
		}
		this.bean = bean;
		// An empty URL list skips the whole rebuild, so earlier pages, dots and listeners stay as
		// they were; only bean and len change.
		len = urlList.size();
		if (len > 0) {
			listView.clear();
			listIndView.clear();
			// Pages, dots and their containers are cleared first, so repeated calls replace the
			// content instead of adding to it.
			indicateLayout.removeAllViews();
			for (int index = 0; index < len; index++) {
				
				ImageView pageItem = new ImageView(getContext());
				pageItem.setScaleType(ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(urlList.get(index),
						pageItem);
				// The tag keeps each page's index in the URL list; setIndView and the click
				// handler read it back.
				pageItem.setTag(index);
				pageItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The tap reports the tag of the page currently shown, not a captured
						// index.
						int postion = viewPager.getCurrentItem() % listView.size();
						ImageView imageView = (ImageView) listView.get(postion);
						if (mAutoImageLunboViewOnClickListener != null) {
							mAutoImageLunboViewOnClickListener
									.onClick((Integer) imageView.getTag());
						}
					}
				});
				listView.add(pageItem);

				ImageView inview = new ImageView(getContext());
				// Each dot gets 10 px of left padding; its image is set by setIndView.
				inview.setPadding(10, 0, 0, 0);
				indicateLayout.addView(inview);
				listIndView.add(inview);
			}
			if (viewPager != null) {
				// A new adapter is set on each rebuild, and the first dot and page listener are
				// set up right after it.
				viewPager.setAdapter(new MyPagerAdapter2(listView));
				setIndView();
				viewPager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						setIndView();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						switch (state) {
						case ViewPager.SCROLL_STATE_IDLE:// 什么都没做就停了
							System.out.println();
							break;
						case ViewPager.SCROLL_STATE_DRAGGING:// 开始滑动
							System.out.println();
							break;
						// getCurrentItem already returns the target page then, so its text shows
						// while the scroll finishes.
						case ViewPager.SCROLL_STATE_SETTLING:// 滑动结束
							setText();
							break;
						}

					}
				});
			}
			// The text line is filled once for the current item; later updates come from setText
			// on arrow taps and scroll settling.
			int postion = viewPager.getCurrentItem()
					% bean.size();
			ServiceBean serviceBean = bean.get(postion);
			service_name.setText(serviceBean.name);
			tv_pay.setText(serviceBean.pricedesc);
		}
	}

	public void setActivity(Activity act) {
		activity = act;
	}

	private Activity activity;

	/**
	 * Shows the same fields as setText and notifies the index listener, which must not be null.
	 */
	private void setservicename() {
		int postion = viewPager.getCurrentItem() % bean.size();
		ServiceBean serviceBean = bean.get(postion);
		service_name.setText(serviceBean.name);
		if (serviceBean.ispackage == 0) {
			String priceinfo = "" + serviceBean.price
					+ getContext().getResources().getString(R.string.priceunit)
					+ "/" + serviceBean.during
					+ getContext().getResources().getString(R.string.duringunit);
		} else if (serviceBean.ispackage == 1) {
			String priceinfo = "" + serviceBean.price
					+ getContext().getResources().getString(R.string.priceunit);
		}
		tv_pay.setText(serviceBean.pricedesc);
		mAutoImageLunboViewOnClickListener2.onClick(postion);
	}

	private void setText() {
		// Refreshes the name and price description for the current pager item and passes its bean
		// index to the index listener, which must be set before any arrow tap or scroll.
		int postion1 = viewPager.getCurrentItem()
				% bean.size();
		ServiceBean serviceBean = bean.get(postion1);
		service_name.setText(serviceBean.name);
		if (serviceBean.ispackage == 0) {
			String priceinfo = "" + serviceBean.price
					+ getContext().getResources().getString(R.string.priceunit)
					+ "/" + serviceBean.during
					+ getContext().getResources().getString(R.string.duringunit);
		} else if (serviceBean.ispackage == 1) {
			String priceinfo = "" + serviceBean.price
					+ getContext().getResources().getString(R.string.priceunit);
		}
		tv_pay.setText(serviceBean.pricedesc);
		mAutoImageLunboViewOnClickListener2.onClick(postion1);
	}
	/**
	 * Shows bean i directly, with no modulo and no listener call; i must lie within the bean list.
	 */
	public void setinfo(int i){
		
		ServiceBean serviceBean = bean.get(i);
		service_name.setText(serviceBean.name);
		if (serviceBean.ispackage == 0) {
			String priceinfo = "" + serviceBean.price
					+ getContext().getResources().getString(R.string.priceunit)
					+ "/" + serviceBean.during
					+ getContext().getResources().getString(R.string.duringunit);
		} else if (serviceBean.ispackage == 1) {
			String priceinfo = "" + serviceBean.price
					+ getContext().getResources().getString(R.string.priceunit);
		}
		tv_pay.setText(serviceBean.pricedesc);
	}
	/**
	 * Passes the index straight to the pager; the text line is not refreshed here.
	 */
	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}

	public interface SelectService {
		public void onClick();
	}

	public void setSelectServiceOnClickLister(SelectService ssc) {
		selectService = ssc;
	}
}
