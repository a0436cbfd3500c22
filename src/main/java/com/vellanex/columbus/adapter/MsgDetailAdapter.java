/*
 * Renders a chat thread of ThemeDetailBean items in a list, with one recycled row layout for every
 * kind of message. getView sets which parts of the row are visible: who 1 uses the right bubble,
 * who 2 the left bubble, and detailtype picks text, image, voice, a service card (4), a system
 * summary (5) or a record link (6). Each bound row gets a mylistener that opens a photo, advert or
 * record screen, or calls play for voice clips. play toggles one MediaPlayer shared by all rows,
 * using playState, playingIcon and playingIdleRes as the state shared between taps and player
 * callbacks. getMyRecord fetches a record through TaskManager and opens a screen based on the
 * response.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.bean.request.MsgRecordInfo;
import com.vellanex.columbus.bean.response.MyRecordResponse;
import com.vellanex.columbus.bean.response.MyRecordResponse.MyRecordResponse1;
import com.vellanex.columbus.bean.response.SystemMsgContext;
import com.vellanex.columbus.bean.response.SystemMsgResult;
import com.vellanex.columbus.bean.response.SystemMsgResult.SystemMsgResult1;
import com.vellanex.columbus.bean.response.SystemMsgResult.SystemMsgResult2;
import com.vellanex.columbus.bean.response.ThemeDetailResult.ThemeDetailBean;
import com.vellanex.columbus.home.AdverActivity;
import com.vellanex.columbus.msg.PhotoViewActivity;
import com.vellanex.columbus.record.ListActivity2;
import com.vellanex.columbus.record.QingTiJianDataInfoActivity2;
import com.vellanex.columbus.record.RecordContextActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.ServiceChildView;

import java.io.IOException;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ThemeDetailBean> mThemeItemBean;
	private Context mContext;
	/**
	 * True from a successful prepareAsync until a tap stops the clip or it completes. Because it
	 * is shared across all rows, any voice tap while it is true stops playback instead of starting
	 * a new clip.
	 */
	private boolean playState = false;
	/**
	 * The single player for the whole adapter. It is released before the next clip creates a
	 * replacement.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The content icon of the row that started the current clip. A stop tap resets it to
	 * playingIdleRes even when the tap came from a different row.
	 */
	private ImageView playingIcon;
	private int playingIdleRes;
	/**
	 * Avatar for rows with who 1. Null means the bundled header drawable is used.
	 */
	private String rightHeaderUrl;
	/**
	 * Avatar for rows with who 2. Null means the bundled header drawable is used.
	 */
	private String leftHeaderUrl;

	public MsgDetailAdapter(Context ct, String lefturl,
			String rightUrl) {
		mInflater = LayoutInflater.from(ct);
		mContext = ct;
		rightHeaderUrl = rightUrl;
		leftHeaderUrl = lefturl;
	}

	public void setThemeItemList(List<ThemeDetailBean> list) {
		mThemeItemBean = list;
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

	class ViewHolder {
		ImageView IV_right_content;
		ImageView IV_left_content;
		TextView tv_date;
		CircularImageView iv_right_header;
		LinearLayout ll_right;
		TextView tv_right_content;
		CircularImageView iv_left_header;
		LinearLayout ll_left;
		TextView tv_left_content;
		LinearLayout ly_right_picture;
		LinearLayout ly_left_picture;
		TextView tv_right_Voice;
		TextView tv_left_Voice;
		View serviceChildView;
		public LinearLayout system_context;
		public TextView tv_name;
		public TextView tv_pay;
		public TextView tv_des;
		public ImageView iv_bg;
	}

	private String name;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// The same layout serves every message kind. Each bind therefore sets the visibility
			// of every part it relies on, because a recycled row may still show another kind.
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
			// The service card view is created once per inflated row and placed inside
			// system_context. Its inner views are cached here, so a type 4 bind only sets text and
			// image.
			holder.serviceChildView = new ServiceChildView(mContext,true);
			holder.iv_bg = (ImageView) holder.serviceChildView.findViewById(R.id.iv_bg);
			holder.iv_bg.setScaleType(ScaleType.FIT_XY);
			holder.tv_name = (TextView) holder.serviceChildView.findViewById(R.id.tv_name);
			holder.tv_pay = (TextView) holder.serviceChildView.findViewById(R.id.tv_pay);
			holder.tv_des = (TextView) holder.serviceChildView.findViewById(R.id.tv_des);
			holder.system_context = (LinearLayout) convertView.findViewById(R.id.system_context);
			holder.system_context.addView(holder.serviceChildView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeDetailBean bean = mThemeItemBean.get(position);
		holder.tv_date.setText(DateUtils.getDate(bean.addtime));
		// who 1 takes the right side and who 2 the left side. Any other value sets only the date
		// and leaves the rest as the recycled row had it.
		if (bean.who == 1) {
			holder.ll_left.setVisibility(View.GONE);
			holder.ll_right.setVisibility(View.VISIBLE);
			holder.system_context.setVisibility(View.GONE);
			
			// Every detailtype branch sets all four right-side views, so a row reused from a voice
			// or image message does not keep those parts visible.
			if (bean.detailtype == 0) {
				holder.tv_right_content.setVisibility(View.VISIBLE);
				holder.ly_right_picture.setVisibility(View.GONE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.GONE);
				holder.tv_right_content.setText(bean.content);
			} else if (bean.detailtype == 1) {
				holder.tv_right_content.setVisibility(View.GONE);
				holder.ly_right_picture.setVisibility(View.VISIBLE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.VISIBLE);
				// The thumbnail is loaded from bean.content, and only when url is non-empty.
				// bean.url is the address passed to the full-size viewer on tap. With an empty
				// url, the image view keeps its previous drawable.
				if(bean.url!=null && !bean.url.equals("")){
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(mContext));
					imageLoader.displayImage(bean.content,
							holder.IV_right_content);
				}
			} else if (bean.detailtype == 2) {
				holder.tv_right_content.setVisibility(View.GONE);
				holder.ly_right_picture.setVisibility(View.VISIBLE);
				holder.tv_right_Voice.setVisibility(View.VISIBLE);
				holder.IV_right_content.setVisibility(View.VISIBLE);
				// Shows the duration followed by a double-quote mark, so a duration of 12 reads
				// 12".
				holder.tv_right_Voice.setText(bean.duration + "\"");
				// Sets the idle speaker icon. The click listener switches it to the playing icon,
				// and play or completion switches it back.
				holder.IV_right_content.setImageDrawable(mContext
						.getResources().getDrawable(R.drawable.audio_right_0));
			} else if (bean.detailtype == 6) {

				holder.tv_right_content.setVisibility(View.VISIBLE);
				holder.ly_right_picture.setVisibility(View.GONE);
				holder.tv_right_Voice.setVisibility(View.GONE);
				holder.IV_right_content.setVisibility(View.GONE);

				// The exception is swallowed. If parsing fails, the text view is cleared.
				try {
					MsgRecordInfo recordInfo = GsonUtils.parseJsonString(
							bean.content, MsgRecordInfo.class);
					holder.tv_right_content.setText(recordInfo.descript);
				}catch(Exception e){
					holder.tv_right_content.setText("");
					
				}
			}

			// Only null selects the default drawable. Any other value, including an empty string,
			// goes to the image loader.
			if (rightHeaderUrl == null) {
				holder.iv_right_header.setImageResource(R.drawable.header);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(mContext));
				imageLoader.displayImage(rightHeaderUrl, holder.iv_right_header);
			}

		} else if (bean.who == 2) {
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.VISIBLE);
			holder.system_context.setVisibility(View.GONE);
			
			if (bean.detailtype == 0) {
				holder.tv_left_content.setVisibility(View.VISIBLE);
				holder.ly_left_picture.setVisibility(View.GONE);
				holder.tv_left_Voice.setVisibility(View.GONE);
				holder.IV_left_content.setVisibility(View.GONE);
				holder.tv_left_content.setText(bean.content);
			} else if (bean.detailtype == 1) {
				holder.tv_left_content.setVisibility(View.GONE);
				holder.ly_left_picture.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setVisibility(View.GONE);
				holder.IV_left_content.setVisibility(View.VISIBLE);
				if(bean.url!=null && !bean.url.equals("")){
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(mContext));
					imageLoader.displayImage(bean.content,
							holder.IV_left_content);
				}
			} else if (bean.detailtype == 2) {
				holder.tv_left_content.setVisibility(View.GONE);
				holder.ly_left_picture.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setVisibility(View.VISIBLE);
				holder.IV_left_content.setVisibility(View.VISIBLE);
				holder.tv_left_Voice.setText(bean.duration + "\"");
				holder.IV_left_content.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.audio_left_0));
			} else if (bean.detailtype == 4) {
				// Empty content changes nothing here, so the left bubble set up above stays
				// visible with whatever the recycled row held.
				if(bean.content==null || bean.content.equals("")){
					
				}else{
					// A type 4 message replaces the left bubble with the service card. Its content
					// is JSON for SystemMsgContext.
					holder.ll_left.setVisibility(View.GONE);
					holder.system_context.setVisibility(View.VISIBLE);
					SystemMsgContext systemContext = GsonUtils.parseJsonString(bean.content, SystemMsgContext.class);
					name = systemContext.name;
					String price = "";
					// When the name contains the marked substring, the price gets only the unit,
					// for example 100 plus priceunit. Otherwise the duration is added, so price
					// 100 and during 30 give 100 priceunit / 30 duringunit.
					if(systemContext.name.contains("套餐")){
						price = systemContext.price+mContext.getResources().getString(R.string.priceunit);
					}else{
						price = systemContext.price+mContext.getResources().getString(R.string.priceunit)+"/"+systemContext.during+mContext.getResources().getString(R.string.duringunit);
					}
					holder.tv_name.setText(systemContext.name);
					holder.tv_pay.setText(price);
					holder.tv_des.setText(systemContext.desc);
					ImageLoader imageLoader = ImageLoader.getInstance();
					// This branch does not call init. It uses the shared loader in whatever
					// configuration it already has.
					imageLoader.displayImage(systemContext.pic, holder.iv_bg);
				}
			}else if(bean.detailtype == 5){
				String msg = "";
				if(bean.content==null || bean.content.equals("")){
				}else{
					// content is JSON for SystemMsgResult.
					SystemMsgResult systemResult = GsonUtils.parseJsonString(bean.content, SystemMsgResult.class);
					holder.tv_left_content.setVisibility(View.VISIBLE);
					holder.ly_left_picture.setVisibility(View.GONE);
					holder.tv_left_Voice.setVisibility(View.GONE);
					holder.IV_left_content.setVisibility(View.GONE);
					// Builds the text line by line. For content A with one service type T holding
					// items x and y, the text is A, then 【T】, then x and y each indented by two
					// spaces, each followed by a newline.
					msg += systemResult.content+"\n";
					for(int i=0;i<systemResult.serviceTypeName.size();i++){
						SystemMsgResult1 systemMsgResult1 = systemResult.serviceTypeName.get(i);
						msg +=  "【"+systemMsgResult1.name+ "】" +"\n";
						for(int x=0;x<systemMsgResult1.list.size();x++){
							SystemMsgResult2 systemMsgResult2 = systemMsgResult1.list.get(x);
							msg +="  "+systemMsgResult2.name +"\n";
						}
					}
					holder.tv_left_content.setText(msg);
				}
			}

			if (leftHeaderUrl == null) {
				holder.iv_left_header.setImageResource(R.drawable.header);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(mContext));
				imageLoader.displayImage(leftHeaderUrl, holder.iv_left_header);
			}
		}
		// A new listener is attached on every bind and replaces the one from the row's previous
		// position. It captures this bean and the row's two content image views.
		convertView.setOnClickListener(new mylistener(bean,
				holder.IV_left_content, holder.IV_right_content));
		return convertView;
	}

	/**
	 * Handles a tap on a whole row according to its message kind. Kinds with no branch, such as 0
	 * and 5, do nothing.
	 */
	class mylistener implements OnClickListener {
		private ThemeDetailBean bean;
		private ImageView left;
		private ImageView right;

		public mylistener(ThemeDetailBean bean, ImageView left, ImageView right) {
			this.bean = bean;
			this.left = left;
			this.right = right;
		}

		@Override
		public void onClick(View v) {
			if (bean.detailtype == 1) {
				// Opens the viewer with the full url and the thumbnail address stored in content.
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putExtra("url", bean.url);
				intent.putExtra("url_small", bean.content);
				mContext.startActivity(intent);
			} else if (bean.detailtype == 2) {
				if (bean.who == 1) {
					// Shows the playing icon before play runs. If play stops playback or fails to
					// start, it sets the icon back to idle.
					right.setImageResource(R.drawable.audio_right_r);
				} else {
					left.setImageResource(R.drawable.audio_left_r);
				}
				// For voice messages, content holds the audio address that is handed to the
				// player.
				play(bean.content, left, right, bean.who);
			} else if(bean.detailtype == 4){
				if(bean.content==null || bean.content.equals("")){
					
				}else{
					// The service id and name from the card's JSON are passed to AdverActivity,
					// together with the fixed service value 200.
					SystemMsgContext systemContext = GsonUtils.parseJsonString(bean.content, SystemMsgContext.class);
					Intent intent = new Intent(mContext,AdverActivity.class);
					intent.putExtra("id", systemContext.id);
					intent.putExtra("service", 200);
					intent.putExtra("name", systemContext.name);
					mContext.startActivity(intent);
				}
			}else if(bean.detailtype==6){
				// For type 6, content is JSON for MsgRecordInfo. Its recordid selects the record
				// to fetch.
				MsgRecordInfo recordInfo = GsonUtils.parseJsonString(bean.content, MsgRecordInfo.class);
				getMyRecord(recordInfo);
			}
		}
	}

	/**
	 * Toggles playback. When nothing is marked playing, it creates a new player, prepares it from
	 * url off the UI thread and starts it once prepared, unless a tap has stopped it meanwhile.
	 * Otherwise it stops the current player and restores the idle icon on the given side and on the
	 * playing row.
	 */
	private void play(String url, ImageView left, ImageView right, int who) {
		if (!playState) {
			// Releasing the previous player frees it before the field points to a new one. A late
			// callback from the old player is also ignored by the mp == mediaPlayer check.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// A tap that arrives before preparation finishes sets playState to false,
						// so the clip never starts. Callbacks from any player other than the
						// current one are ignored.
						if (playState && mp == mediaPlayer) {
							mp.start();
						}
					}
				});
				mediaPlayer.prepareAsync();
				// Set only after prepareAsync returns. If setDataSource or prepareAsync throws,
				// playState stays false and the check after the catches restores the icon.
				playState = true;
				// Stores the row that started playback. Another row's tap can then reset this icon
				// through playingIcon.
				playingIcon = who == 1 ? right : left;
				playingIdleRes = who == 1 ? R.drawable.audio_right_0 : R.drawable.audio_left_0;
				// The listener is registered after prepareAsync. Completion clears playState and
				// restores the idle icon of the row that started playback, unless a stop already
				// cleared it.
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (playState) {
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
			// Playback did not start, so this undoes the playing icon that the click listener
			// already set.
			if (!playState) {
				if (who == 1) {
					right.setImageResource(R.drawable.audio_right_0);
				} else {
					left.setImageResource(R.drawable.audio_left_0);
				}
			}
		} else {
			// Before preparation completes, isPlaying is false, so only the flag is cleared.
			// onPrepared then sees it and does not start the clip.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
			// For example, a tap on row B while row A plays resets B's icon here and A's through
			// playingIcon. The tap only stops A, and a further tap on B starts B.
			if (who == 1) {
				right.setImageResource(R.drawable.audio_right_0);
			} else {
				left.setImageResource(R.drawable.audio_left_0);
			}
			playingIcon.setImageResource(playingIdleRes);
		}
	}

	/**
	 * Returns false when no clip has ever been started, because the player is created only in
	 * play.
	 */
	public boolean ispalying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * Needs a player that play has already created. It does not clear playState or reset any icon.
	 */
	public void stop() {
		mediaPlayer.stop();
	}

	private void getMyRecord(MsgRecordInfo info) {
		// Appends the record id as a path segment, so recordid 42 gives GET_MY_RECORD/42.
		String url = ServiceMap.GET_MY_RECORD + "/" + info.recordid;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<MyRecordResponse>(mContext) {

					@Override
					public void onRequestSuccess(MyRecordResponse responseInfo) {
						// Only the result value success counts as success. Any other non-null
						// response shows the server's msg as a toast.
						if(responseInfo!=null && responseInfo.result.equals("success")){
							MyRecordResponse1 bean = responseInfo.data;
							// datatype 2 opens RecordContextActivity2 and datatype 1 opens
							// ListActivity2. Otherwise type 3 opens QingTiJianDataInfoActivity2.
							// Every screen receives datatype 2 in its extras, whatever the
							// record's own datatype.
							if (bean.datatype == 2) {
								Intent intent = new Intent(mContext,
										RecordContextActivity2.class);
								intent.putExtra("bean", bean);
								intent.putExtra("title", bean.title);
								intent.putExtra("datatype", 2);
								intent.putExtra("type", bean.type);
								mContext.startActivity(intent);
							} else if (bean.datatype == 1) {
								Intent intent = new Intent(mContext,
										ListActivity2.class);
								intent.putExtra("bean", bean);
								intent.putExtra("type", bean.type);
								intent.putExtra("title", bean.title);
								intent.putExtra("datatype", 2);
								mContext.startActivity(intent);
							} else if (bean.type == 3) {
								Intent intent = new Intent(mContext,
										QingTiJianDataInfoActivity2.class);
								intent.putExtra("bean", bean);
								intent.putExtra("title", bean.title);
								intent.putExtra("datatype", 2);
								mContext.startActivity(intent);
							}
						}else if(responseInfo!=null){
							Toast.makeText(mContext, responseInfo.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// Every request failure shows the same fixed message, whatever the error.
						Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				}, 1);
	}

}
