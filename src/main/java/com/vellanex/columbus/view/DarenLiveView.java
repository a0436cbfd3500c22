/*
 * Builds one of three live-listing layouts, chosen by a styleable string attribute, and fills it
 * from DarenLive records. setupView reads the mode and inflates one of three layouts: a single
 * small card, two small cards plus a big card, or a single big card. It caches each card's child
 * views in holder objects and sizes the poster images from the screen width. setView then binds up
 * to three records to whichever holders exist, hides slots that have no data, and reattaches click
 * handlers that pass the bound record to the listener set through setDarenLiveViewOnClickListener.
 * Holders that the chosen mode does not create stay null, and setView skips them.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.vellanex.columbus.bean.response.DarenLiveResponse.DarenLive;

public class DarenLiveView extends RelativeLayout {
	/**
	 * Holders for the card slots. Which ones are non-null depends on the mode read in setupView,
	 * and setView checks each one before using it.
	 */
	HolderSmallView mHolderSmallViewLeft;
	HolderSmallView mHolderSmallViewRight;
	HolderBigView mHolderBigView;

	/**
	 * Receives the record behind a tapped card. While it is null, taps do nothing.
	 */
	private DarenLiveViewOnClickListener mDarenLiveViewOnClickListener;

	/**
	 * This constructor does not call setupView, so no holder is created and setView has no effect
	 * on a view built this way.
	 */
	public DarenLiveView(Context context) {
		super(context);
	}

	public DarenLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(attrs);
	}

	public DarenLiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(attrs);
	}

	/**
	 * Reads the mode, computes image sizes from the display width, then inflates and wires the
	 * layout for that mode. Only the two constructors that take attributes call it, once each.
	 */
	private void setupView(AttributeSet attrs) {
		String strMode = null;
		if (attrs != null) {
			TypedArray t = this.getContext().obtainStyledAttributes(attrs, R.styleable.live);
			// Index 0 of the styleable array is read as the mode string. With no attributes the
			// mode stays null, and the final else branch builds the big card.
			strMode = t.getString(0);
			t.recycle();
		}

		// Sizes come from the full display width, not from this view's measured width, so they are
		// fixed at construction.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();

		// The small row is the screen width minus three 10px gaps. Its height is half that width at
		// a 181:300 ratio, halved before multiplying. At 1080px: 1050, then 525 * 181 / 300 = 316.
		int nXwidth = width - 10 - 10 - 10;

		int nXHeight = nXwidth / 2 * 181 / 300;

		// The big card in the combined layout keeps two 10px gaps and the same 181:300 ratio: at
		// 1080px it is 1060 wide and 1060 * 181 / 300 = 639 high.
		int nDwidth = width - 10 - 10;

		int nDhegiht = nDwidth * 181 / 300;

		int nAllWidth = width;

		// The stand-alone big card uses the whole width: at 1080px it is 1080 * 181 / 300 = 651
		// high.
		int nAllHegith = width * 181 / 300;

		// "small" and "all" are matched exactly. Any other value, including null, falls through to
		// the big-card branch.
		if ("small".equals(strMode)) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_daren_xiao, null);

			mHolderSmallViewLeft = new HolderSmallView();

			// The whole inflated layout is the left card's root, so visibility changes and clicks
			// apply to all of it.
			mHolderSmallViewLeft.mainview = view;
			mHolderSmallViewLeft.iv_tu = (ImageView) view.findViewById(R.id.iv_tu);

			// Each small image gets half the row width and the height computed above, so two cards
			// fit side by side with the gaps.
			LayoutParams layout = (LayoutParams) mHolderSmallViewLeft.iv_tu.getLayoutParams();

			layout.height = nXHeight;
			layout.width = nXwidth / 2;

			mHolderSmallViewLeft.tv_state = (TextView) view.findViewById(R.id.tv_state);
			mHolderSmallViewLeft.tv_title = (TextView) view.findViewById(R.id.tv_title);
			mHolderSmallViewLeft.ll_bg_state = (LinearLayout) view.findViewById(R.id.ll_bg_state);
			addView(view);

		} else if ("all".equals(strMode)) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_daren, null);

			// The combined layout must contain these three ids. Each holder is rooted at its own
			// sub-layout, so the slots can be shown, hidden and clicked separately.
			RelativeLayout view_daren_xiao_left = (RelativeLayout) view.findViewById(R.id.view_daren_xiao_left);
			RelativeLayout view_daren_xiao_right = (RelativeLayout) view.findViewById(R.id.view_daren_xiao_right);
			LinearLayout view_daren_da = (LinearLayout) view.findViewById(R.id.view_daren_da);

			mHolderSmallViewLeft = new HolderSmallView();
			mHolderSmallViewRight = new HolderSmallView();
			mHolderBigView = new HolderBigView();

			mHolderSmallViewLeft.mainview = view_daren_xiao_left;
			mHolderSmallViewRight.mainview = view_daren_xiao_right;
			mHolderBigView.mainview = view_daren_da;

			// Child lookups are scoped to each sub-layout because the left and right cards reuse
			// the same ids.
			mHolderSmallViewLeft.iv_tu = (ImageView) view_daren_xiao_left.findViewById(R.id.iv_tu);
			mHolderSmallViewLeft.tv_state = (TextView) view_daren_xiao_left.findViewById(R.id.tv_state);
			mHolderSmallViewLeft.tv_title = (TextView) view_daren_xiao_left.findViewById(R.id.tv_title);
			mHolderSmallViewLeft.ll_bg_state = (LinearLayout) view_daren_xiao_left.findViewById(R.id.ll_bg_state);

			mHolderSmallViewRight.iv_tu = (ImageView) view_daren_xiao_right.findViewById(R.id.iv_tu);
			mHolderSmallViewRight.tv_state = (TextView) view_daren_xiao_right.findViewById(R.id.tv_state);
			mHolderSmallViewRight.tv_title = (TextView) view_daren_xiao_right.findViewById(R.id.tv_title);
			mHolderSmallViewRight.ll_bg_state = (LinearLayout) view_daren_xiao_right.findViewById(R.id.ll_bg_state);

			mHolderBigView.iv_header = (CircularImageView) view_daren_da.findViewById(R.id.iv_header);
			mHolderBigView.iv_tu = (ImageView) view_daren_da.findViewById(R.id.iv_tu);
			mHolderBigView.tv_live_fans_count = (TextView) view_daren_da.findViewById(R.id.tv_live_fans_count);
			mHolderBigView.tv_name = (TextView) view_daren_da.findViewById(R.id.tv_name);
			mHolderBigView.tv_state = (TextView) view_daren_da.findViewById(R.id.tv_state);
			mHolderBigView.tv_theme_name = (TextView) view_daren_da.findViewById(R.id.tv_theme_name);
			mHolderBigView.tv_topic = (TextView) view_daren_da.findViewById(R.id.tv_topic);
			mHolderBigView.ll_bg_state = (LinearLayout) view_daren_da.findViewById(R.id.ll_bg_state);

			LayoutParams layoutleft = (LayoutParams) mHolderSmallViewLeft.iv_tu.getLayoutParams();
			layoutleft.height = nXHeight;
			layoutleft.width = nXwidth / 2;

			LayoutParams layoutRight = (LayoutParams) mHolderSmallViewRight.iv_tu.getLayoutParams();
			layoutRight.height = nXHeight;
			layoutRight.width = nXwidth / 2;

			// The big image uses the gap-reduced size, 1060x639 at 1080px.
			LayoutParams layoutBig = (LayoutParams) mHolderBigView.iv_tu.getLayoutParams();
			layoutBig.height = nDhegiht;
			layoutBig.width = nDwidth;

			addView(view);
		} else {
			// Default mode: a single big card sized to the full display width.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_daren_da, null);

			mHolderBigView = new HolderBigView();

			mHolderBigView.mainview = view;
			mHolderBigView.iv_header = (CircularImageView) view.findViewById(R.id.iv_header);
			mHolderBigView.iv_tu = (ImageView) view.findViewById(R.id.iv_tu);
			mHolderBigView.tv_live_fans_count = (TextView) view.findViewById(R.id.tv_live_fans_count);
			mHolderBigView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			mHolderBigView.tv_state = (TextView) view.findViewById(R.id.tv_state);
			mHolderBigView.tv_theme_name = (TextView) view.findViewById(R.id.tv_theme_name);
			mHolderBigView.tv_topic = (TextView) view.findViewById(R.id.tv_topic);
			mHolderBigView.ll_bg_state = (LinearLayout) view.findViewById(R.id.ll_bg_state);

			LayoutParams layoutBig = (LayoutParams) mHolderBigView.iv_tu.getLayoutParams();
			layoutBig.height = nAllHegith;
			layoutBig.width = nAllWidth;

			addView(view);
		}

	}

	/**
	 * Binds each record to its slot if that slot exists in the current mode; a record for an
	 * absent slot is ignored. Repeated calls rebind and replace earlier data.
	 */
	public void setView(DarenLive dataLeft, DarenLive dataRight, DarenLive dataBig) {
		if ((dataLeft != null) && (mHolderSmallViewLeft != null)) {
			ImageLoader.getInstance().displayImage(dataLeft.poster, mHolderSmallViewLeft.iv_tu);

			// State 0 shows the notice label on blue, 1 the live label on red, and any other value
			// the playback label on orange. The same mapping is repeated for each slot.
			if (dataLeft.state == 0) {
				mHolderSmallViewLeft.tv_state.setText(R.string.state_live_notice);
				mHolderSmallViewLeft.ll_bg_state.setBackgroundResource(R.color.trans_blue);
			} else if (1 == dataLeft.state) {
				mHolderSmallViewLeft.tv_state.setText(R.string.state_liveing);
				mHolderSmallViewLeft.ll_bg_state.setBackgroundResource(R.color.trans_red);
			} else {
				mHolderSmallViewLeft.tv_state.setText(R.string.state_live_playback);
				mHolderSmallViewLeft.ll_bg_state.setBackgroundResource(R.color.trans_org);
			}
			mHolderSmallViewLeft.tv_title.setText(dataLeft.title);
			// Kept so the click handler reports the record bound by the latest call.
			mHolderSmallViewLeft.live = dataLeft;
			mHolderSmallViewLeft.mainview.setVisibility(View.VISIBLE);
		} else if ((dataLeft == null) && (mHolderSmallViewLeft != null)) {
			// A missing small record hides the card but keeps its space in the layout.
			mHolderSmallViewLeft.mainview.setVisibility(View.INVISIBLE);
		}

		if ((dataRight != null) && (mHolderSmallViewRight != null)) {
			ImageLoader.getInstance().displayImage(dataRight.poster, mHolderSmallViewRight.iv_tu);
			if (dataRight.state == 0) {
				mHolderSmallViewRight.tv_state.setText(R.string.state_live_notice);
				mHolderSmallViewRight.ll_bg_state.setBackgroundResource(R.color.trans_blue);
			} else if (1 == dataRight.state) {
				mHolderSmallViewRight.tv_state.setText(R.string.state_liveing);
				mHolderSmallViewRight.ll_bg_state.setBackgroundResource(R.color.trans_red);
			} else {
				mHolderSmallViewRight.tv_state.setText(R.string.state_live_playback);
				mHolderSmallViewRight.ll_bg_state.setBackgroundResource(R.color.trans_org);
			}

			mHolderSmallViewRight.tv_title.setText(dataRight.title);
			mHolderSmallViewRight.live = dataRight;
			mHolderSmallViewRight.mainview.setVisibility(View.VISIBLE);
		} else if ((dataRight == null) && (mHolderSmallViewRight != null)) {
			mHolderSmallViewRight.mainview.setVisibility(View.INVISIBLE);
		}

		if ((dataBig != null) && (mHolderBigView != null)) {
			ImageLoader.getInstance().displayImage(dataBig.poster, mHolderBigView.iv_tu);
			// customer and category must be non-null on the big record, because their fields are
			// read without checks.
			ImageLoader.getInstance().displayImage(dataBig.customer.photo, mHolderBigView.iv_header);
			// Concatenating with an empty string turns the count into text.
			mHolderBigView.tv_live_fans_count.setText("" + dataBig.totalFans);
			mHolderBigView.tv_name.setText(dataBig.customer.name);
			if (dataBig.state == 0) {
				mHolderBigView.tv_state.setText(R.string.state_live_notice);
				mHolderBigView.ll_bg_state.setBackgroundResource(R.color.trans_blue);
			} else if (1 == dataBig.state) {
				mHolderBigView.tv_state.setText(R.string.state_liveing);
				mHolderBigView.ll_bg_state.setBackgroundResource(R.color.trans_red);
			} else {
				mHolderBigView.tv_state.setText(R.string.state_live_playback);
				mHolderBigView.ll_bg_state.setBackgroundResource(R.color.trans_org);
			}

			mHolderBigView.tv_theme_name.setText(dataBig.category.name);
			mHolderBigView.tv_topic.setText(dataBig.title);
			mHolderBigView.live = dataBig;
			mHolderBigView.mainview.setVisibility(View.VISIBLE);
		} else if ((dataBig == null) && (mHolderBigView != null)) {
			// A missing big record uses GONE, which removes the card from the layout instead of
			// leaving a blank area.
			mHolderBigView.mainview.setVisibility(View.GONE);
		}

		// When both small records are absent, the two cards collapse with GONE, overriding the
		// INVISIBLE set above. When only one is absent, that card stays INVISIBLE.
		if ((dataLeft == null) && (dataRight == null)) {
			if (mHolderSmallViewLeft != null) {
				mHolderSmallViewLeft.mainview.setVisibility(View.GONE);
			}

			if (mHolderSmallViewRight != null) {
				mHolderSmallViewRight.mainview.setVisibility(View.GONE);
			}

		}

		// Listeners are replaced on every call. Each reads its holder's live field at click time
		// and fires only when both the listener and a bound record exist.
		if (mHolderBigView != null) {
			mHolderBigView.mainview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mDarenLiveViewOnClickListener != null) && (mHolderBigView.live != null)) {
						mDarenLiveViewOnClickListener.onClick(mHolderBigView.live);
					}
				}

			});
		}

		if (mHolderSmallViewRight != null) {
			mHolderSmallViewRight.mainview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mDarenLiveViewOnClickListener != null) && (mHolderSmallViewRight.live != null)) {
						mDarenLiveViewOnClickListener.onClick(mHolderSmallViewRight.live);
					}
				}

			});
		}
		if (mHolderSmallViewLeft != null) {
			mHolderSmallViewLeft.mainview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mDarenLiveViewOnClickListener != null) && (mHolderSmallViewLeft.live != null)) {
						mDarenLiveViewOnClickListener.onClick(mHolderSmallViewLeft.live);
					}
				}

			});
		}

	}

	class HolderSmallView {
		public View mainview;
		public ImageView iv_tu;
		public TextView tv_state;
		public TextView tv_title;
		public LinearLayout ll_bg_state;
		public DarenLive live;
	}

	class HolderBigView {
		public View mainview;
		public CircularImageView iv_header;
		public ImageView iv_tu;
		public TextView tv_live_fans_count;
		public TextView tv_name;
		public TextView tv_state;
		public TextView tv_theme_name;
		public TextView tv_topic;
		public LinearLayout ll_bg_state;
		public DarenLive live;
	}

	public interface DarenLiveViewOnClickListener {
		void onClick(DarenLive live);
	}

	public void setDarenLiveViewOnClickListener(DarenLiveViewOnClickListener l) {
		mDarenLiveViewOnClickListener = l;
	}

}
