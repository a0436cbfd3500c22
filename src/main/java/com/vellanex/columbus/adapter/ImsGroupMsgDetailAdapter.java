/*
 * Binds a group-chat thread to list rows, putting the current user's messages on the right and
 * everyone else's on the left, each as text, an image thumbnail or a voice clip. getView reuses
 * one inflated row layout per recycled view, sets every part's visibility for the chosen side and
 * type, and loads avatars and thumbnails through the shared ImageLoader. Each bind attaches a row
 * click listener that opens the photo viewer for images or hands voice clips to play(). Every row
 * shares one MediaPlayer and the playState flag, so only one clip plays at a time.
 * setThemeItemList only stores the list, so the caller must trigger a redraw afterwards.
 */
package com.vellanex.columbus.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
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
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.lession.SmallClassActivity;
import com.vellanex.columbus.msg.PhotoViewActivity;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.ServiceChildView;

import java.io.IOException;
import java.util.List;

/**
 * 群聊adapter
 */
public class ImsGroupMsgDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Messages behind the rows; while null, getCount reports zero rows and getItem returns null.
     */
    private List<ImGroupResponse.GroupMsgBean> mThemeItemBean;
    /**
     * True from the moment a clip begins preparing until it completes or a tap stops it; play()
     * uses it to decide whether a tap starts or stops playback.
     */
    private boolean playState = false;//如果正在播放
    /**
     * The one player shared by all rows; starting a new clip releases the previous player first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The current user's id; messages whose fromId matches go on the right, and their voice clips
     * are played with side flag 1.
     */
    private Integer rightcustomerid;
    private String name;
    private SmallClassActivity mContext;

    /**
     * Takes the activity itself because rows call its specificUser and isFinishing and start
     * activities from it.
     */
    public ImsGroupMsgDetailAdapter(SmallClassActivity ct, Integer customerid) {
        mInflater = LayoutInflater.from(ct);
        this.mContext = ct;
        this.rightcustomerid = customerid;
    }

    /**
     * 设置所有数据
     *
     * @param list
     */
    public void setThemeItemList(List<ImGroupResponse.GroupMsgBean> list) {
        // Stores the reference as given, with no notifyDataSetChanged call.
        this.mThemeItemBean = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The service child view is created and added to system_context only here, so a recycled
        // row reuses it rather than stacking another copy.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_msg_detail2, null);
            holder = new ViewHolder();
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
            holder.serviceChildView = new ServiceChildView(mContext, true);
            holder.iv_bg = (ImageView) holder.serviceChildView.findViewById(R.id.iv_bg);
            holder.iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.tv_name = (TextView) holder.serviceChildView.findViewById(R.id.tv_name);
            holder.tv_pay = (TextView) holder.serviceChildView.findViewById(R.id.tv_pay);
            holder.tv_des = (TextView) holder.serviceChildView.findViewById(R.id.tv_des);
            holder.system_context = (LinearLayout) convertView.findViewById(R.id.system_context);
            holder.system_context.addView(holder.serviceChildView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both sides' containers and parts are shown or hidden on every bind, because a recycled
        // view may still carry the other side's or another type's state.
        final ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(position);
        // The message time goes through two DateUtils conversions before it reaches the date
        // label.
        String time = DateUtils.getDateStringWithT(bean.messageTime);
        holder.tv_date.setText(DateUtils.getDate(time));
        //自己发的消息显示在右边
        if (bean.fromId == rightcustomerid) {
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            // The system/service area is hidden for every message row, on both sides.
            holder.system_context.setVisibility(View.GONE);
            //消息为文字
            if (bean.messageType == 0) {
                holder.tv_right_content.setVisibility(View.VISIBLE);
                holder.ly_right_picture.setVisibility(View.GONE);
                holder.tv_right_Voice.setVisibility(View.GONE);
                holder.IV_right_content.setVisibility(View.GONE);
                if (bean.messageContent != null) {
                    holder.tv_right_content.setText(bean.messageContent.text);
                } else {
                    holder.tv_right_content.setText("");
                }
            }
            //图片
            else if (bean.messageType == 1) {
                holder.tv_right_content.setVisibility(View.GONE);
                holder.ly_right_picture.setVisibility(View.VISIBLE);
                holder.tv_right_Voice.setVisibility(View.GONE);
                holder.IV_right_content.setVisibility(View.VISIBLE);
                // Loading depends on url, while the row shows thumbnail. A click passes url to
                // PhotoViewActivity. With no url, the image view is cleared.
                if (bean.messageContent != null && bean.messageContent.url != null && !bean.messageContent.url.equals("")) {
                    ImageLoader instance = ImageLoader.getInstance();
                    instance.init(ImageLoaderConfiguration.createDefault(mContext));
                    instance.displayImage(bean.messageContent.thumbnail, holder.IV_right_content);
                } else {
                    ImageLoader instance = ImageLoader.getInstance();
                    instance.init(ImageLoaderConfiguration.createDefault(mContext));
                    instance.cancelDisplayTask(holder.IV_right_content);
                    holder.IV_right_content.setImageDrawable(null);
                }
            }
            //消息为语音
            else if (bean.messageType == 2) {
                holder.tv_right_content.setVisibility(View.GONE);
                holder.ly_right_picture.setVisibility(View.VISIBLE);
                holder.tv_right_Voice.setVisibility(View.VISIBLE);
                holder.IV_right_content.setVisibility(View.VISIBLE);
                // Duration followed by a double quote, e.g. a duration of 12 shows 12".
                holder.tv_right_Voice.setText(bean.messageContent.duration + "\"");
                // Idle icon; the row click listener switches it to audio_right_r while the clip
                // plays.
                holder.IV_right_content.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audio_right_0));
            }
            // The avatar loads after the content branch for every message type; a type other than
            // 0, 1 or 2 leaves the content parts as the recycled row had them.
            ImageLoader instance = ImageLoader.getInstance();
            instance.init(ImageLoaderConfiguration.createDefault(mContext));
            instance.displayImage(bean.fromPortraitUrl, holder.iv_right_header);
        } else {
            holder.ll_right.setVisibility(View.GONE);
            holder.ll_left.setVisibility(View.VISIBLE);
            holder.system_context.setVisibility(View.GONE);
            //接收消息为文字
            if (bean.messageType == 0) {
                holder.tv_left_content.setVisibility(View.VISIBLE);
                holder.ly_left_picture.setVisibility(View.GONE);
                holder.tv_left_Voice.setVisibility(View.GONE);
                holder.IV_left_content.setVisibility(View.GONE);
                if (bean.messageContent != null) {
                    holder.tv_left_content.setText(bean.messageContent.text);
                } else {
                    holder.tv_left_content.setText("");
                }
            }
            //图片
            else if (bean.messageType == 1) {
                holder.tv_left_content.setVisibility(View.GONE);
                holder.ly_left_picture.setVisibility(View.VISIBLE);
                holder.tv_left_Voice.setVisibility(View.GONE);
                holder.IV_left_content.setVisibility(View.VISIBLE);
                if (bean.messageContent != null && bean.messageContent.url != null && !bean.messageContent.url.equals("")) {
                    ImageLoader instance = ImageLoader.getInstance();
                    instance.init(ImageLoaderConfiguration.createDefault(mContext));
                    instance.displayImage(bean.messageContent.thumbnail, holder.IV_left_content);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.IV_left_content);
                    holder.IV_left_content.setImageDrawable(null);
                }
            }
            //消息为语音
            else if (bean.messageType == 2) {
                holder.tv_left_content.setVisibility(View.GONE);
                holder.ly_left_picture.setVisibility(View.VISIBLE);
                holder.tv_left_Voice.setVisibility(View.VISIBLE);
                holder.IV_left_content.setVisibility(View.VISIBLE);
                holder.tv_left_Voice.setText(bean.messageContent.duration + "\"");
                holder.IV_left_content.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audio_left_0));
            }
            ImageLoader instance = ImageLoader.getInstance();
            instance.init(ImageLoaderConfiguration.createDefault(mContext));
            instance.displayImage(bean.fromPortraitUrl, holder.iv_left_header);
            // A new listener is set on every bind, so the avatar tap passes the current row's
            // sender name to the activity's specificUser.
            holder.iv_left_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.specificUser(bean.fromName);
                }
            });
        }
        // A new listener on each bind captures this row's message and both sides' content image
        // views; which view gets an icon is decided only when it is clicked.
        convertView.setOnClickListener(new mylistener(bean, holder.IV_left_content, holder.IV_right_content));
        return convertView;
    }

    /**
     * 播放声音
     *
     * @param url
     */
    private void play(final String url, final ImageView left, final ImageView right, final int who) {
        // A tap while idle releases any old player and starts preparing the new clip. A tap while
        // playState is true stops the current clip instead, even if it belongs to another row.
        // Example: clip A plays on a left row and the user taps voice row B on the right. The
        // listener sets B to its playing icon, this method sees playState true, stops A, resets B
        // to idle and rebinds so A turns idle too. B does not start until a further tap.
        if (!playState) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync() loads off the UI thread; start() runs once the clip is prepared,
                // unless a tap has stopped it meanwhile.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The checks skip start() if a stop tap cleared playState, a newer player
                        // replaced this one, or the activity is closing while the clip was still
                        // preparing.
                        if (playState && mp == mediaPlayer && !mContext.isFinishing()) {
                            mp.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
                // Set once preparing has begun. Any caught exception leaves it false, so the next
                // tap tries again.
                playState = true;
                // The completion listener resets only the tapped row's icon, chosen by who (1 is
                // right, otherwise left).
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
            } catch (java.lang.IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!playState) {
                // Nothing was started, so the tapped row goes back to its idle icon.
                if (who == 1) {
                    right.setImageResource(R.drawable.audio_right_0);
                } else {
                    left.setImageResource(R.drawable.audio_left_0);
                }
            }

        } else {
            // Both paths clear playState; stop() is called only when the player reports it is
            // playing, such as when a stop tap comes while the clip is still preparing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = false;
            } else {
                playState = false;
            }
            if (who == 1) {
                right.setImageResource(R.drawable.audio_right_0);
            } else {
                left.setImageResource(R.drawable.audio_left_0);
            }
            // Rebind visible rows so the row that was playing also shows its idle icon.
            notifyDataSetChanged();
        }


    }

    /**
     * Asks the shared player directly, so it returns false before any clip has been created.
     */
    public boolean ispalying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Requires that play() has already created a player; playState is left as it is.
     */
    public void stop() {
        mediaPlayer.stop();
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reused on every later
     * bind.
     */
    class ViewHolder {
        TextView tv_date;
        CircularImageView iv_right_header;
        LinearLayout ll_right;
        TextView tv_right_content;
        CircularImageView iv_left_header;
        LinearLayout ll_left;
        TextView tv_left_content;
        LinearLayout ly_left_picture, ly_right_picture;
        ImageView IV_right_content, IV_left_content;
        TextView tv_right_Voice, tv_left_Voice;
        public LinearLayout system_context;
        public View serviceChildView;
        public TextView tv_name, tv_pay, tv_des;
        public ImageView iv_bg;
    }

    /**
     * Click handler for one row, bound to one message and both of that row's content image views.
     */
    class mylistener implements View.OnClickListener {
        private ImGroupResponse.GroupMsgBean bean;
        private ImageView left, right;

        public mylistener(ImGroupResponse.GroupMsgBean msg, ImageView left, ImageView right) {
            bean = msg;
            this.left = left;
            this.right = right;
        }

        @Override
        public void onClick(View v) {
            // Image messages open PhotoViewActivity with the full url and the thumbnail as extras;
            // a null messageContent does nothing.
            if (bean.messageType == 1 && bean.messageContent != null) {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra("url", bean.messageContent.url);
                intent.putExtra("url_small", bean.messageContent.thumbnail);
                mContext.startActivity(intent);
            } else if (bean.messageType == 2) {
                // The playing icon is set before play(), which may reset it straight away if
                // preparing fails or the tap turns out to be a stop.
                if (bean.fromId == rightcustomerid) {
                    right.setImageResource(R.drawable.audio_right_r);
                } else {
                    left.setImageResource(R.drawable.audio_left_r);
                }
                //1表示右边的语音
                play(bean.messageContent.url, left, right, bean.fromId == rightcustomerid ? 1 : 0);
            }
        }

    }

}
