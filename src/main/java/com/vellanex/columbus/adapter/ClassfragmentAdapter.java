/*
 * Turns group chat messages into list rows. A message whose fromId matches the customer id given
 * at construction goes on the right, and all others go on the left. Each row is drawn as text, an
 * image thumbnail or a voice clip, chosen by messageType. A click on a row either opens the full
 * image or starts or stops a voice clip through one MediaPlayer held by the adapter. playState,
 * playingIcon and playingIconRes are shared across all rows, which lets a later tap stop the
 * current clip and reset its icon. ispalying and stop let the owning fragment query and halt
 * playback; stop needs play to have run at least once.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.ImGroupResponse.GroupMsgBean;
import com.vellanex.columbus.fragment.ClassAfragment_taolun;
import com.vellanex.columbus.msg.PhotoViewActivity;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.ServiceChildView;

import java.io.IOException;
import java.util.List;

public class ClassfragmentAdapter extends BaseAdapter {

	private List<GroupMsgBean> mThemeItemBean;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Set to true once prepareAsync has been requested, and cleared on completion or by a stopping
	 * tap; the prepared listener starts playback only while it is still true.
	 */
	private boolean playState = false;
	/**
	 * One player is shared by all rows; each new play releases the previous instance before
	 * creating another.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Together with playingIconRes, holds the icon view and idle drawable of the clip started most
	 * recently, so a stopping tap on any row can restore that icon.
	 */
	private ImageView playingIcon;
	private int playingIconRes;

	/**
	 * Compared with each message's fromId to choose the right-hand layout and the voice icon side.
	 */
	private Integer rightcustomerid;
	private Fragment frag;
	private String name;

	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setThemeItemList(List<GroupMsgBean> list) {
		this.mThemeItemBean = list;
	}

	public ClassfragmentAdapter(Context context, ClassAfragment_taolun mfrag,
			Integer customerid) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		frag = mfrag;
		rightcustomerid = customerid;
	}

	@Override
	public int getCount() {
		return mThemeItemBean == null ? 0 : mThemeItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemeItemBean == null ? null : mThemeItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_msg_detail2, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.iv_right_header = (CircularImageView) convertView
					.findViewById(R.id.iv_right_header);
			holder.ll_right = (LinearLayout) convertView
					.findViewById(R.id.ll_right);
			holder.tv_right_content = (TextView) convertView
					.findViewById(R.id.tv_right_content);

			holder.iv_left_header = (CircularImageView) convertView
					.findViewById(R.id.iv_left_header);
			holder.ll_left = (LinearLayout) convertView
					.findViewById(R.id.ll_left);
			holder.tv_left_content = (TextView) convertView
					.findViewById(R.id.tv_left_content);

			holder.ly_right_picture = (LinearLayout) convertView
					.findViewById(R.id.ly_right_picture);
			holder.ly_left_picture = (LinearLayout) convertView
					.findViewById(R.id.ly_lift_picture);

			holder.IV_right_content = (ImageView) convertView
					.findViewById(R.id.IV_right_content);
			holder.IV_left_content = (ImageView) convertView
					.findViewById(R.id.IV_lift_content);

			holder.tv_right_Voice = (TextView) convertView
					.findViewById(R.id.tv_right_Voice);
			holder.tv_left_Voice = (TextView) convertView
					.findViewById(R.id.tv_left_Voice);

			// Each new row builds a ServiceChildView and adds it into system_context, caching its
			// child views on the holder; getView then hides system_context for every message.
			holder.serviceChildView = new ServiceChildView(mContext, true);
			holder.iv_bg = (ImageView) holder.serviceChildView
					.findViewById(R.id.iv_bg);
			holder.iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tv_name = (TextView) holder.serviceChildView
					.findViewById(R.id.tv_name);
			holder.tv_pay = (TextView) holder.serviceChildView
					.findViewById(R.id.tv_pay);
			holder.tv_des = (TextView) holder.serviceChildView
					.findViewById(R.id.tv_des);
			holder.system_context = (LinearLayout) convertView
					.findViewById(R.id.system_context);
			holder.system_context.addView(holder.serviceChildView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupMsgBean bean = mThemeItemBean.get(position);
		String strTime = DateUtils.getDateStringWithT(bean.messageTime);
		holder.tv_date.setText(DateUtils.getDate(strTime));
		if (bean.fromId == rightcustomerid) {
			holder.ll_left.setVisibility(View.GONE);
			holder.ll_right.setVisibility(View.VISIBLE);
			holder.system_context.setVisibility(View.GONE);
			// 如果是文本聊天
			if (bean.messageType == 0) {
				holder.tv_right_content.setVisibility(View.VISIBLE);
				holder.ly_right_picture.setVisibility(View.GONE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.GONE);
				// A message with no content shows empty text, so a recycled row does not keep the
				// previous message's text.
				if (bean.messageContent != null) {

					holder.tv_right_content.setText(bean.messageContent.text);
				} else {

					holder.tv_right_content.setText("");
				}
			}
			// 如果是图片聊天
			else if (bean.messageType == 1) {
				holder.tv_right_content.setVisibility(View.GONE);
				holder.ly_right_picture.setVisibility(View.VISIBLE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.VISIBLE);
				if (bean.messageContent != null) {
					// A thumbnail is loaded only when the full url is non-empty. Otherwise any
					// pending load into the view is cancelled and its drawable cleared, so a
					// recycled row cannot show another message's picture.
					if (bean.messageContent.url != null
							&& !bean.messageContent.url.equals("")) {
						ImageLoader imageLoader;
						imageLoader = ImageLoader.getInstance();
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(mContext));
						imageLoader.displayImage(bean.messageContent.thumbnail,
								holder.IV_right_content);
					} else {
						ImageLoader.getInstance().cancelDisplayTask(holder.IV_right_content);
						holder.IV_right_content.setImageDrawable(null);
					}

				}
			}
			// 如果是语音聊天
			else if (bean.messageType == 2) {
				holder.tv_right_content.setVisibility(View.GONE);
				holder.ly_right_picture.setVisibility(View.VISIBLE);
				holder.tv_right_Voice.setVisibility(View.VISIBLE);
				holder.IV_right_content.setVisibility(View.VISIBLE);
				// The duration is followed by a double-quote mark, e.g. 5 shows as 5", and the
				// icon is reset to the idle right-side drawable.
				holder.tv_right_Voice.setText(bean.messageContent.duration
						+ "\"");
				holder.IV_right_content.setImageDrawable(mContext
						.getResources().getDrawable(R.drawable.audio_right_0));
			}
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageloader.displayImage(bean.fromPortraitUrl,
					holder.iv_right_header);
		} else {
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.VISIBLE);
			holder.system_context.setVisibility(View.GONE);
			// 如果是文本聊天
			if (bean.messageType == 0) {
				holder.tv_left_content.setVisibility(View.VISIBLE);
				holder.ly_left_picture.setVisibility(View.GONE);
				holder.tv_left_Voice.setVisibility(View.GONE);
				holder.IV_left_content.setVisibility(View.GONE);
				holder.tv_left_content.setText(bean.messageContent != null ? bean.messageContent.text : "");
			}
			// 如果是图片聊天
			else if (bean.messageType == 1) {
				holder.tv_left_content.setVisibility(View.GONE);
				holder.ly_left_picture.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setVisibility(View.GONE);
				holder.IV_left_content.setVisibility(View.VISIBLE);
				if (bean.messageContent != null && bean.messageContent.url != null
						&& !bean.messageContent.url.equals("")) {
					ImageLoader imageLoader;
					imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(mContext));
					imageLoader.displayImage(bean.messageContent.thumbnail,
							holder.IV_left_content);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.IV_left_content);
					holder.IV_left_content.setImageDrawable(null);
				}
			}
			// 如果是语音聊天
			else if (bean.messageType == 2) {
				holder.tv_left_content.setVisibility(View.GONE);
				holder.ly_left_picture.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setVisibility(View.VISIBLE);
				holder.IV_left_content.setVisibility(View.VISIBLE);
				// Same duration format as the right side, with the idle left-side drawable.
				holder.tv_left_Voice.setText(bean.messageContent.duration
						+ "\"");
				holder.IV_left_content.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.audio_left_0));
			}

			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageloader.displayImage(bean.fromPortraitUrl,
					holder.iv_left_header);

			// Tapping a left-side avatar passes the sender's name to the fragment's specificUser;
			// no avatar listener is set on the right side.
			holder.iv_left_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ClassAfragment_taolun) frag)
							.specificUser(bean.fromName);
				}
			});
		}

		// A new listener is made on every bind and captures this row's message and both content
		// image views, so a click acts on the message the row currently shows.
		convertView
				.setOnClickListener(new mylistener(bean,
						holder.IV_left_content, holder.IV_right_content));

		return convertView;
	}

	/**
	 * Row click handler. Image messages with content open PhotoViewActivity, passing the full url
	 * and thumbnail as the url and url_small extras. Voice messages switch the sender-side icon to
	 * its playing drawable and call play with 1 for the right side and 0 for the left. Any other
	 * type does nothing.
	 */
	class mylistener implements View.OnClickListener {
		private GroupMsgBean bean;
		private ImageView left;
		private ImageView right;

		public mylistener(GroupMsgBean message, ImageView ivLeftContent,
				ImageView ivRightContent) {
			this.bean = message;
			this.left = ivLeftContent;
			this.right = ivRightContent;
		}

		@Override
		public void onClick(View v) {
			// 单击进入图片
			if (bean.messageType == 1 && bean.messageContent != null) {
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putExtra("url", bean.messageContent.url);
				intent.putExtra("url_small", bean.messageContent.thumbnail);
				mContext.startActivity(intent);
			}
			// 音频播放
			else if (bean.messageType == 2) {

				boolean isRight = bean.fromId == rightcustomerid;
				if (isRight) {

					right.setImageResource(R.drawable.audio_right_r);

				} else {

					left.setImageResource(R.drawable.audio_left_r);

				}
				play(bean.messageContent.url, left, right, isRight ? 1 : 0);
			}

		}

	}

	// who == 1 resets the right-side voice icon, otherwise the left one
	private void play(final String url, final ImageView left,
			final ImageView right, final int who) {

		// 若未播放中
		if (playState == false) {
			// prepareAsync() loads the source off the UI thread; start() runs once it is ready,
			// unless playback was stopped meanwhile. On any exception the trace is printed and
			// playState stays false, so the next tap tries again.
			playingIcon = who == 1 ? right : left;
			// The icon and idle drawable are recorded before anything can throw, so the check
			// after the try block can restore the icon if setup fails.
			playingIconRes = who == 1 ? R.drawable.audio_right_0 : R.drawable.audio_left_0;
			// Releases the previous player, including a clip still loading or already finished,
			// before a new one is made.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();

			// 读取资源文件
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						// 开始播放
						if (playState && frag.isAdded()) {
							// Also skipped once the fragment is no longer added to its activity.
							mp.start();
						}
					}
				});
				mediaPlayer.prepareAsync();
				// Reached only if setDataSource and prepareAsync returned normally.
				playState = true;
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Acts only while the adapter still counts the clip as playing: it
								// clears the flag and restores the idle icon on the clip's side.
								if (playState == true) {
									playState = false;

									if (who == 1) {
										right.setImageResource(R.drawable.audio_right_0);
									} else {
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
			if (!playState) {
				// Undoes the playing drawable that the click handler set when setup failed.
				playingIcon.setImageResource(playingIconRes);
			}

		}
		// 正在播放中
		else {
			// 停止播放音频
			if (mediaPlayer.isPlaying()) {
				// Any tap while playState is true stops playback, whichever message was tapped.
				// The icon is reset on the playing row and on the tapped row's side.
				mediaPlayer.stop();
				playState = false;
			} else {
				// While the clip is still preparing, isPlaying is false, so only the flag is
				// cleared and the prepared listener then skips start.
				playState = false;
			}
			// Restores the icon of the clip that was playing, then the icon on the tapped row's
			// side, which may be a different row.
			playingIcon.setImageResource(playingIconRes);
			if (who == 1) {
				right.setImageResource(R.drawable.audio_right_0);
			} else {
				left.setImageResource(R.drawable.audio_left_0);
			}

		}

	}

	// 判断当前音频是否处于播放状态
	public boolean ispalying() {
		// Returns false before the first play, when no player exists yet.
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	// 当播放的时候去停下音频
	public void stop() {
		// Needs a player from an earlier play call. playState is not cleared here, so the next tap
		// on a voice row takes the stopping branch and only resets state and icons.
		mediaPlayer.stop();
	}

	/**
	 * Row views cached once per inflated layout and kept as the view's tag.
	 */
	class ViewHolder {
		ImageView IV_left_content, IV_right_content;
		TextView tv_left_content, tv_right_content, tv_date, tv_left_Voice,
				tv_right_Voice;
		CircularImageView iv_left_header, iv_right_header;
		LinearLayout ly_left_picture, ly_right_picture, ll_left, ll_right;
		View serviceChildView;
		public ImageView iv_bg;
		public TextView tv_name;
		public TextView tv_pay;
		public TextView tv_des;
		public LinearLayout system_context;

	}

}
