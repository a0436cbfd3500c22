/*
 * Binds group chat messages to chat-bubble rows inside a fragment and plays their voice clips.
 * getView reuses a ViewHolder per row and places each message on the right when fromId equals the
 * given customer id, and on the left otherwise. It shows text, a thumbnail or a voice bar for
 * messageType 0, 1 or 2. Row clicks go through mylistener, which opens the full image or passes
 * voice clips to play. One MediaPlayer, the playState flag and the last clicked clip's icon are
 * shared by every row. The fragment both handles avatar clicks and decides whether a prepared clip
 * may start.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.ImGroupResponse.GroupMsgBean;
import com.vellanex.columbus.fragment.ClassAfragment_taolun;
import com.vellanex.columbus.fragment.ClassBfragment_taolun;
import com.vellanex.columbus.msg.PhotoViewActivity;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.ServiceChildView;

import java.io.IOException;
import java.util.List;

public class ClassBfragmentAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 数据源
	 */
	private List<GroupMsgBean> mThemeItemBean;
	/**
	 * 加载列表项布局使用
	 */
	private LayoutInflater mInflater;
	private Fragment frag;
	private String name;
	/**
	 * One player for the whole list. It is released and rebuilt each time play() starts a clip, so
	 * at most one clip plays at once.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * True once play() has queued a clip, until the clip completes or a later voice click stops
	 * it. While it is true, mediaPlayer is not null.
	 */
	private boolean playState = false;
	/**
	 * Content image and idle icon of the row clicked last while idle, so a stop click on any row
	 * can reset that row as well.
	 */
	private ImageView playingIcon;
	private int playingIconRes;
	/**
	 * Id of the user whose messages sit on the right. It is unboxed on each bind and click, so it
	 * must not be null.
	 */
	private Integer rightcustomerid;

	/**
	 * The fragment is stored as a plain Fragment and cast back to ClassBfragment_taolun for avatar
	 * clicks. Its isAdded() also decides whether a prepared clip starts.
	 */
	public ClassBfragmentAdapter(Context ct, ClassBfragment_taolun fragment_info, Integer customerid) {
		mInflater = LayoutInflater.from(ct);
		mContext = ct;
		frag = fragment_info;
		rightcustomerid = customerid;
	}

	/**
	 * 更新信息列表
	 * 
	 * @param list
	 */
	public void setThemeItemList(List<GroupMsgBean> list) {
		// Stores the reference only. The list shows once the caller notifies the adapter, and
		// edits to the same list appear on later binds.
		mThemeItemBean = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not reached before a list is set.
		return mThemeItemBean == null ? 0 : mThemeItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemeItemBean == null ? null : mThemeItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids move when messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Lookups happen once per inflated row. Recycled rows reuse the ViewHolder from their tag,
		// and each type branch below resets the visibility of its side's content views.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_msg_detail2, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			
			holder.iv_right_header = (CircularImageView) convertView.findViewById(R.id.iv_right_header);
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.tv_right_content = (TextView) convertView.findViewById(R.id.tv_right_content);
			
			holder.iv_left_header = (CircularImageView) convertView.findViewById(R.id.iv_left_header);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.tv_left_content = (TextView) convertView.findViewById(R.id.tv_left_content);
			
			holder.ly_right_picture = (LinearLayout) convertView.findViewById(R.id.ly_right_picture);
			holder.ly_left_picture = (LinearLayout) convertView.findViewById(R.id.ly_lift_picture);
			
			holder.IV_right_content = (ImageView) convertView.findViewById(R.id.IV_right_content);
			holder.IV_left_content = (ImageView) convertView.findViewById(R.id.IV_lift_content);
			
			holder.tv_right_Voice = (TextView) convertView.findViewById(R.id.tv_right_Voice);
			holder.tv_left_Voice = (TextView) convertView.findViewById(R.id.tv_left_Voice);
			
			// Added to system_context only at inflation, so a recycled row never gains a second
			// card; every bind below hides the card.
			holder.serviceChildView = new ServiceChildView(mContext, true);
			holder.iv_bg = (ImageView) holder.serviceChildView.findViewById(R.id.iv_bg);
			holder.iv_bg.setScaleType(ScaleType.FIT_XY);
			holder.tv_name = (TextView) holder.serviceChildView.findViewById(R.id.tv_name);
			holder.tv_pay = (TextView) holder.serviceChildView.findViewById(R.id.tv_pay);
			holder.tv_des = (TextView) holder.serviceChildView.findViewById(R.id.tv_des);
			holder.system_context = (LinearLayout) convertView.findViewById(R.id.system_context);
			holder.system_context.addView(holder.serviceChildView);
			
			
			convertView.setTag(holder);

		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		final GroupMsgBean bean = mThemeItemBean.get(position);
		
		String strTime = DateUtils.getDateStringWithT(bean.messageTime);
		holder.tv_date.setText(DateUtils.getDate(strTime));
		
		// A message is on the right when its sender is the current customer. Only left-side
		// avatars get a click handler, which opens specificUser for the sender's name.
		if (bean.fromId == rightcustomerid.intValue()) {
			// 是自己
			holder.ll_left.setVisibility(View.GONE);
			holder.ll_right.setVisibility(View.VISIBLE);
			holder.system_context.setVisibility(View.GONE);
			if (bean.messageType == 0) {

				holder.tv_right_content.setVisibility(View.VISIBLE);
				holder.ly_right_picture.setVisibility(View.GONE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.GONE);
				if (bean.messageContent != null) {
					holder.tv_right_content.setText(bean.messageContent.text);
				}else{
					holder.tv_right_content.setText("");
				}
			} else if (bean.messageType == 1) {
				holder.tv_right_content.setVisibility(View.GONE);
				holder.ly_right_picture.setVisibility(View.VISIBLE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.VISIBLE);
				if(bean.messageContent != null){
					
					// The url only decides whether to load. The row shows the smaller thumbnail,
					// and the full url is passed on when the row is clicked.
					if (bean.messageContent.url != null && !bean.messageContent.url.equals("")) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
						imageLoader.displayImage(bean.messageContent.thumbnail, holder.IV_right_content);
					} else {
						// The pending load for this recycled view is cancelled before clearing, so
						// an older row's image cannot arrive afterwards.
						ImageLoader.getInstance().cancelDisplayTask(holder.IV_right_content);
						holder.IV_right_content.setImageDrawable(null);
					}
				}
				
			} else if (bean.messageType == 2) {
				holder.tv_right_content.setVisibility(View.GONE);
				holder.ly_right_picture.setVisibility(View.VISIBLE);
				holder.tv_right_Voice.setVisibility(View.VISIBLE);
				holder.IV_right_content.setVisibility(View.VISIBLE);

				// For example, a duration of 12 is shown as 12 followed by a double quote.
				holder.tv_right_Voice.setText(bean.messageContent.duration + "\"");

				// The idle icon is set on every bind, so a reused row drops any playing icon it
				// showed for another message.
				holder.IV_right_content.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audio_right_0));
			}

			// The avatar load runs for all message types, after the content branch.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(bean.fromPortraitUrl, holder.iv_right_header);

		} else {
			// 不是自己
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.VISIBLE);
			holder.system_context.setVisibility(View.GONE);

			if (bean.messageType == 0) {

				holder.tv_left_content.setVisibility(View.VISIBLE);
				holder.ly_left_picture.setVisibility(View.GONE);
				holder.tv_left_Voice.setVisibility(View.GONE);
				holder.IV_left_content.setVisibility(View.GONE);
				// A message with no content shows an empty bubble instead of the previous row's
				// text.
				holder.tv_left_content.setText(bean.messageContent != null ? bean.messageContent.text : "");
			} else if (bean.messageType == 1) {
				holder.tv_left_content.setVisibility(View.GONE);
				holder.ly_left_picture.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setVisibility(View.GONE);
				holder.IV_left_content.setVisibility(View.VISIBLE);
				if (bean.messageContent.url != null && !bean.messageContent.url.equals("")) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
					imageLoader.displayImage(bean.messageContent.thumbnail, holder.IV_left_content);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.IV_left_content);
					holder.IV_left_content.setImageDrawable(null);
				}

			} else if (bean.messageType == 2) {
				holder.tv_left_content.setVisibility(View.GONE);
				holder.ly_left_picture.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setVisibility(View.VISIBLE);
				holder.IV_left_content.setVisibility(View.VISIBLE);

				holder.tv_left_Voice.setText(bean.messageContent.duration + "\"");

				holder.IV_left_content.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audio_left_0));
			}

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(bean.fromPortraitUrl, holder.iv_left_header);
			holder.iv_left_header.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((ClassBfragment_taolun) frag).specificUser(bean.fromName);
				}
			});
		}

		// A fresh listener per bind ties the click to the message now shown and to this row's own
		// content images.
		convertView.setOnClickListener(new mylistener(bean, holder.IV_left_content, holder.IV_right_content));

		return convertView;
	}

	/**
	 * Handles row clicks. Images open in PhotoViewActivity with both addresses, voice clips go to
	 * play(), and other types are ignored.
	 */
	class mylistener implements OnClickListener {
		private GroupMsgBean bean;
		private ImageView left, right;

		public mylistener(GroupMsgBean message, ImageView left, ImageView right) {
			bean = message;
			this.left = left;
			this.right = right;
		}

		@Override
		public void onClick(View v) {
			if (bean.messageType == 1) {
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putExtra("url", bean.messageContent.url);
				intent.putExtra("url_small", bean.messageContent.thumbnail);
				mContext.startActivity(intent);
			} else if (bean.messageType == 2) {
				// Uses the same side test as getView, so the icon swapped here belongs to the
				// bubble the user sees.
				boolean isRight = bean.fromId == rightcustomerid.intValue();
				if(isRight){
					// The _r icon shows the clip as active. play() turns it back to idle on a stop
					// click, a failed start or completion.
					right.setImageResource(R.drawable.audio_right_r);
				}else{
					left.setImageResource(R.drawable.audio_left_r);
				}
				// who: 1 = right side, otherwise left side
				play(bean.messageContent.url, left, right, isRight ? 1 : 0);
			}
		}

	}
	
	/**
	 * playState is the only toggle for the shared player. When it is false, a click releases the
	 * previous player, builds a new one for the clicked clip and starts it once prepared. When it
	 * is true, any voice click just stops playback and resets the icon on the clicked row's side
	 * and on the playing row, so starting another clip takes a second click.
	 */
	private void play(String url_audio, final ImageView left, final ImageView right, final int who){
		if (!playState) {
			String fileUrl = url_audio;// 录音地址
				// Recorded before the try, so even when a call below throws, playingIcon names the
				// clicked row and the check after the catches resets that icon.
				playingIcon = who == 1 ? right : left;
				playingIconRes = who == 1 ? R.drawable.audio_right_0 : R.drawable.audio_left_0;
				if (mediaPlayer != null) {
					// The old player is released before a new one is built, so only one holds
					// audio resources.
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(fileUrl);
					// prepareAsync() loads the source at fileUrl off the UI thread; start() runs
					// once it is ready, unless playback was stopped in the meantime.
					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							// frag.isAdded() keeps a clip that finishes preparing after the
							// fragment has left its activity from starting.
							if (playState && frag.isAdded()) {
								mp.start();
							}
						}
					});
					mediaPlayer.prepareAsync();
					// Reached only if setDataSource and prepareAsync did not throw. Any caught
					// exception leaves playState false.
					playState = true;
					
					// The listener is set after prepareAsync(). Completion is delivered later through the
					// main looper, so it is not missed. It checks playState so that a stop from
					// the else branch does not reset the icon a second time.
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
							
							if(playState ){
								playState = false;
								if(who == 1){
									right.setImageResource(R.drawable.audio_right_0);
								}else{
									left.setImageResource(R.drawable.audio_left_0);
								}
							}
						}
					});

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A false playState here means a call above threw. The _r icon that mylistener set
				// on the clicked side goes back to idle.
				if (!playState) {
					playingIcon.setImageResource(playingIconRes);
				}
		} else {
			// A clip still preparing is not playing, so it is only marked stopped. onPrepared then
			// sees playState false and skips start().
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
			// The recorded row is reset first, then the clicked side that mylistener just set to
			// _r. When both are the same row, the second call repeats the first.
			playingIcon.setImageResource(playingIconRes);
			if(who == 1){
				right.setImageResource(R.drawable.audio_right_0);
			}else{
				left.setImageResource(R.drawable.audio_left_0);
			}
		}
	}

	/**
	 * Holds the views of one row, looked up once at inflation and stored in the row's tag.
	 */
	class ViewHolder {
		// 日期
		TextView tv_date;
		// 右边用户头像
		CircularImageView iv_right_header;
		// 右边整个
		LinearLayout ll_right;
		// 右边文字
		TextView tv_right_content;
		
		// 左边头像
		CircularImageView iv_left_header;
		// 左边整个
		LinearLayout ll_left;
		// 左边文字
		TextView tv_left_content;
		// 存放图片
		LinearLayout ly_right_picture;
		LinearLayout ly_left_picture;
		ImageView IV_right_content;
		ImageView IV_left_content;
		
		TextView tv_right_Voice;
		TextView tv_left_Voice;

		/**
		 * Container for serviceChildView, whose inner views are kept below but not filled by
		 * getView.
		 */
		public LinearLayout system_context;
		
		View serviceChildView;
		public ImageView iv_bg;
		public TextView tv_name;
		public TextView tv_pay;
		public TextView tv_des;
	}

	/**
	 * Returns false before any player exists and while a clip is still preparing.
	 */
	public boolean ispalying() {
		boolean bool = false;
		if (mediaPlayer != null) {
			bool = mediaPlayer.isPlaying();
		}
		return bool;
	}

	/**
	 * Stops the shared player without touching playState or icons. play() must have created the
	 * player first.
	 */
	public void stop() {
		mediaPlayer.stop();
		
	}

}
