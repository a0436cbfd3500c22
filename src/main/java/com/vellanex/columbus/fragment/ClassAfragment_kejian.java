/*
 * Shows one page image of a course document, with previous/next paging, a control bar that can be
 * toggled, and a full-screen button. Each time a document path is given, a new PPTDownloadTask
 * loads it into the DragImageView. Two Handlers switch between that view and a no-document label.
 * Paging buttons do not load images themselves: they change mpage and pass it to the host's
 * setKejian. The host must be a ClassActivityA, and its page field is used as the last page number
 * for wrapping.
 */
package com.vellanex.columbus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvador.live.watch.PPTDownloadTask;
import com.pelvador.netbase.entity.DocumentInfo;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DragImageView;
import com.vellanex.columbus.lession.ClassAFullScreen;
import com.vellanex.columbus.lession.ClassActivityA;

/**
 * 课堂界面
 * 
 */
public class ClassAfragment_kejian extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView iv_quanping_2;
	DocumentInfo docInfo = null;
	/**
	 * The current page number counts from 1 and starts out equal to context.page when the view is
	 * first created.
	 */
	public int mpage;
	boolean isFinish = false;
	private DragImageView pptContainer = null;
	private TextView noDoc = null;

	public ClassActivityA context;
	private TextView tv_all_page_numb;
	private TextView tv_now_page_numb;
	private LinearLayout ly_kejian_kongzhitai;
	/**
	 * The display size is captured in init, and state_height stays 0 until the first layout pass
	 * measures the status bar.
	 */
	private int window_width;
	private int window_height;
	private int state_height;
	private String url;

	/**
	 * On message 0 both page labels are set to context.page; message 1 hides the document and
	 * controls and shows the no-document label.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pptContainer.setVisibility(View.VISIBLE);
				noDoc.setVisibility(View.GONE);
				ly_kejian_kongzhitai.setVisibility(View.VISIBLE);
				tv_all_page_numb.setText(context.page + "");
				tv_now_page_numb.setText(context.page + "");

				break;
			case 1:
				pptContainer.setVisibility(View.GONE);
				noDoc.setVisibility(View.VISIBLE);
				ly_kejian_kongzhitai.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * This uses the same visibility switching as mHandle but leaves the page labels alone, because
	 * setpage writes the current page number itself.
	 */
	private Handler mHandle2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pptContainer.setVisibility(View.VISIBLE);
				noDoc.setVisibility(View.GONE);
				ly_kejian_kongzhitai.setVisibility(View.VISIBLE);
				break;
			case 1:
				pptContainer.setVisibility(View.GONE);
				noDoc.setVisibility(View.VISIBLE);
				ly_kejian_kongzhitai.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The path is stored under "cueDoc" and read back in onActivityCreated.
	 */
	public static ClassAfragment_kejian newInstance(String cueDoc) {
		ClassAfragment_kejian articleFragment = new ClassAfragment_kejian();
		Bundle bundle = new Bundle();
		bundle.putString("cueDoc", cueDoc);
		articleFragment.setArguments(bundle);
		return articleFragment;
	}

	/**
	 * The flag makes setNewDoc run only on the first onActivityCreated of this instance, matching
	 * the cached view that is not rebuilt later.
	 */
	boolean bool = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String cueDoc = getArguments().getString("cueDoc");
		if (bool) {
			setNewDoc(cueDoc);
			bool = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated and wired only once; later calls reuse it after detaching it from
		// its old parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_kejian, container,
					false);
			context = (ClassActivityA) getActivity();
			mpage = context.page;
			init();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		WindowManager wm = getActivity().getWindowManager();
		// These are the full display dimensions; the status bar height is subtracted once it is
		// known.
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		ly_kejian_kongzhitai = (LinearLayout) view
				.findViewById(R.id.ly_kejian_kongzhitai);
		pptContainer = (DragImageView) view.findViewById(R.id.iv_doc);
		pptContainer.setmActivity(getActivity());
		iv_quanping_2 = (ImageView) view.findViewById(R.id.iv_quanping_2);
		noDoc = (TextView) view.findViewById(R.id.tv_fragment_document_name);
		TextView tv_last_page = (TextView) view.findViewById(R.id.tv_last_page);
		tv_all_page_numb = (TextView) view
				.findViewById(R.id.tv_all_page_numb);
		tv_now_page_numb = (TextView) view
				.findViewById(R.id.tv_now_page_numb);
		TextView tv_next_page = (TextView) view.findViewById(R.id.tv_next_page);

		tv_last_page.setOnClickListener(this);
		tv_next_page.setOnClickListener(this);
		iv_quanping_2.setOnClickListener(this);
		ly_kejian_kongzhitai.setOnClickListener(this);
		pptContainer.setOnClickListener(this);

		ViewTreeObserver vto2 = pptContainer.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener fires on every layout but measures only once. frame.top of the
				// visible display frame is the status bar height, e.g. a height of 1920 with top
				// 72 gives setScreen_H(1848).
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					getActivity().getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					pptContainer.setScreen_H(window_height - state_height);
					pptContainer.setScreen_W(window_width);
				}

			}
		});
	}

	public void setNewDoc(final String docPath) {
		url = docPath;
		// A non-null path starts the download and sends message 0 right after execute. A null path
		// sends message 1 to show the no-document label.
		if (docPath != null) {
			PPTDownloadTask docDownload = new PPTDownloadTask();
			docDownload.setView(pptContainer);
			docDownload.execute(docPath);
			mHandle.sendEmptyMessage(0);
		} else {
			mHandle.sendEmptyMessage(1);
		}
	}

	public void setpage(final String docPath) {
		url = docPath;
		if (docPath != null) {
			PPTDownloadTask docDownload = new PPTDownloadTask();
			docDownload.setView(pptContainer);
			docDownload.execute(docPath);
			// The label shows mpage, so callers must update mpage before calling this.
			tv_now_page_numb.setText(mpage+"");
			mHandle2.sendEmptyMessage(0);
		} else {
			mHandle2.sendEmptyMessage(1);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_last_page:
			// Previous wraps around: with context.page 5 and mpage 1, the new page is 5.
			if (mpage != 1) {
				mpage -= 1;
			} else {
				mpage = context.page;
			}
			context.setKejian(mpage);
			break;
		case R.id.tv_next_page:

			// Next wraps around: with context.page 5 and mpage 5, the new page is 1.
			if (mpage < context.page) {
				mpage += 1;
			} else {
				mpage = 1;
			}
			context.setKejian(mpage);
			break;
		case R.id.iv_quanping_2:
			// The full-screen screen receives the document path, the total page count and the
			// current page, so it can open on the same page.
			Intent nextIntent = new Intent(context, ClassAFullScreen.class);
			nextIntent.putExtra("data", context.mClassroom2);
			nextIntent.putExtra("serviceinfo", context.serviceinfo);
			nextIntent.putExtra("isshow", true);
			nextIntent.putExtra("url", url);
			nextIntent.putExtra("allpage", context.page);
			nextIntent.putExtra("nowpage", mpage);
			nextIntent.putExtra("classroom", context.classroom);
			startActivity(nextIntent);
			break;
		case R.id.iv_doc:
			// Tapping the page image toggles the control bar between visible and gone.
			if (ly_kejian_kongzhitai.getVisibility() == View.VISIBLE) {
				ly_kejian_kongzhitai.setVisibility(View.GONE);
			} else {
				ly_kejian_kongzhitai.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
