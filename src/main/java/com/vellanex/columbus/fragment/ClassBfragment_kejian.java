/*
 * Shows a courseware document in a draggable image view with page controls and a full-screen
 * button. newInstance stores the document path in the arguments, and onActivityCreated passes it
 * once to setNewDoc. setNewDoc starts an asynchronous PPTDownloadTask into the image view and,
 * through mHandle, shows either the viewer with its control bar or the no-document text. Page
 * navigation and page counts live in the host ClassActivityB: the buttons call it, and goPage lets
 * it push numbers into the labels. The root view is cached and detached from any old parent before
 * it is returned.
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
import com.vellanex.columbus.lession.ClassActivityB;
import com.vellanex.columbus.lession.ClassBFullScreen;

public class ClassBfragment_kejian extends Fragment implements View.OnClickListener {
	private ImageView iv_quanping_2;
	DocumentInfo docInfo = null;
	boolean isFinish = false;

	public static ClassBfragment_kejian newInstance(String cueDoc) {
		ClassBfragment_kejian articleFragment = new ClassBfragment_kejian();
		Bundle args = new Bundle();// 提供一个键值对的映射
		args.putString("cueDoc", cueDoc);// 添加一个字符串值到映射
		articleFragment.setArguments(args);// 设置参数
		return articleFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {// 活动创建 回调
		super.onActivityCreated(savedInstanceState);
		String cueDoc = getArguments().getString("cueDoc");
		// bool limits loading to the first onActivityCreated of this instance, so re-attaching the
		// fragment does not download the document again.
		if (bool) {
			setNewDoc(cueDoc);
			bool = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private View view;
	boolean bool = true;
	private DragImageView pptContainer = null;
	public ClassActivityB context;
	private TextView noDoc = null;
	private int window_width, window_height;// 屏幕宽度，屏幕高度
	private LinearLayout ly_kejian_kongzhitai;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_kejian, container,
					false);
			// init runs before context is assigned, so it uses getActivity directly; the click
			// handlers rely on context having been set by then.
			init();
			context = (ClassActivityB) getActivity();
		}
		// 缓存的rootView需要判断是否已经被加过parent,
		// 如果已经被加过parent需要从parent中remove,要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private TextView tv_all_page_numb;
	private TextView tv_now_page_numb;

	private void init() {
		WindowManager manager = getActivity().getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		ly_kejian_kongzhitai = (LinearLayout) view
				.findViewById(R.id.ly_kejian_kongzhitai);

		pptContainer = (DragImageView) view.findViewById(R.id.iv_doc);
		pptContainer.setmActivity(getActivity());
		iv_quanping_2 = (ImageView) view.findViewById(R.id.iv_quanping_2);// 全屏观看
		noDoc = (TextView) view.findViewById(R.id.tv_fragment_document_name);
		TextView tv_last_page = (TextView) view.findViewById(R.id.tv_last_page);// 上一页
		tv_all_page_numb = (TextView) view.findViewById(R.id.tv_all_page_numb);// 全部页数
		tv_now_page_numb = (TextView) view.findViewById(R.id.tv_now_page_numb);// 当前页数
		TextView tv_next_page = (TextView) view.findViewById(R.id.tv_next_page);// 下一页
		tv_last_page.setOnClickListener(this);
		tv_next_page.setOnClickListener(this);

		iv_quanping_2.setOnClickListener(this);

		ly_kejian_kongzhitai.setOnClickListener(this);
		pptContainer.setOnClickListener(this);

		// Runs on every layout pass but acts only while state_height is 0: it reads the status bar
		// height from the visible frame's top and gives the image view the rest, e.g. 1920 high
		// with a 72 px bar gives 1848 high by 1080 wide. If the frame top is 0, the measurement
		// repeats on later layouts.
		ViewTreeObserver viewTreeObserver = pptContainer.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {// 视图树布局发生变化时回调
							@Override
							public void onGlobalLayout() {
								if (state_height == 0) {
									Rect frame = new Rect();
									getActivity().getWindow().getDecorView() // 查找窗口的顶级视图
									.getWindowVisibleDisplayFrame(frame);// 获取窗口可见区域
									state_height = frame.top; // 获得状态栏高度
									pptContainer.setScreen_H(window_height
											- state_height);
									pptContainer.setScreen_W(window_width);
								}
							}
						});
	}

	private int state_height; // 状态栏高度

	/**
	 * Path of the current document, forwarded to the full-screen activity.
	 */
	public String url;

	/**
	 * 设置问题文档
	 * 
	 * @param docPath
	 */
	public void setNewDoc(String docPath) {
		if (docPath != null) {
			url = docPath;
			PPTDownloadTask docDownload = new PPTDownloadTask();// 课件下载任务
			docDownload.setView(pptContainer);// 下载后显示到该控件
			docDownload.execute(docPath);// 异步下载课件
			// The visibility change is queued on mHandle instead of done inline; the download
			// itself runs in the background task and draws into pptContainer.
			mHandle.sendEmptyMessage(0);
		} else {
			mHandle.sendEmptyMessage(1);
		}
	}

	/**
	 * Created when the fragment is constructed, so it uses that thread's looper; message 0 shows
	 * the viewer and control bar, and 1 shows the no-document text instead.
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
				break;

			case 1:
				pptContainer.setVisibility(View.GONE);
				noDoc.setVisibility(View.VISIBLE);
				ly_kejian_kongzhitai.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Page state is held by the activity; the current-page label is refreshed from getnowpage
		// after each move, while the total label is set only by goPage.
		case R.id.tv_last_page:// 点击上一页
			context.lastpage();
			tv_now_page_numb.setText(context.getnowpage() + "");
			break;
		case R.id.tv_next_page:// 点击下一页
			context.nextpage();
			tv_now_page_numb.setText(context.getnowpage() + "");
			break;
		case R.id.iv_quanping_2:
			// Passes the classroom, service info, player progress, document path and page state so
			// the full-screen screen can start at the same point; its result comes back tagged
			// with request code 400.
			Intent intent = new Intent(context, ClassBFullScreen.class);
			intent.putExtra("data", context.mClassroom2);
			intent.putExtra("serviceinfo", context.serviceinfo);
			intent.putExtra("playerCurrentPosition", context.seekbar.getProgress());// 进度条当前进度
			intent.putExtra("isshow", true);// 是否现实全屏按钮
			intent.putExtra("url", url);
			intent.putExtra("allpage", context.getallpage());// 总页数
			intent.putExtra("nowpage", context.getnowpage());// 现在页数
			intent.putExtra("classroom", context.classroom);
			intent.putExtra("initialPage", context.mpage);
			startActivityForResult(intent, 400);
			break;
		case R.id.iv_doc:
			// Tapping the document toggles the control bar between shown and hidden.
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

	/**
	 * Sets both page labels from outside, for example goPage(3, 12) shows 3 and 12; it does not
	 * change the displayed page.
	 */
	public void goPage(int now, int all) {
		tv_now_page_numb.setText(now + "");
		tv_all_page_numb.setText(all + "");
	}

}
