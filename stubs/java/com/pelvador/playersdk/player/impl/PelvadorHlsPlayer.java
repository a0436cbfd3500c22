// Stand-in for the player SDK's PelvadorHlsPlayer (a renderer, not served by any registry): reads the HLS playlist
// only for its length, then reports states 2 preparing, 4 ready and 5 ended and a position that advances with time
// while it plays; it decodes and draws nothing. A playlist without #EXT-X-ENDLIST is live and never ends.
package com.pelvador.playersdk.player.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.pelvador.playersdk.player.TimeRange;
import com.pelvador.playersdk.player.chunk.Format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PelvadorHlsPlayer {

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	public interface InfoListener {
		void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

		void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

		void onDroppedFrames(int count, long elapsed);

		void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

		void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
				long mediaEndTimeMs);

		void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
				long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

		void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

		void onAvailableRangeChanged(TimeRange availableRange);
	}

	private static final int STATE_IDLE = 1;
	private static final int STATE_PREPARING = 2;
	private static final int STATE_READY = 4;
	private static final int STATE_ENDED = 5;

	private HlsRendererBuilder mBuilder;
	private List<Listener> mListeners = new ArrayList<Listener>();
	private InfoListener mInfoListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mState = STATE_IDLE;
	private boolean mPlayWhenReady = false;
	private boolean mReleased = false;
	/** Length in ms, or -1 for a live stream. */
	private long mDuration = -1;
	private long mPosition = 0;
	private long mPositionTime = 0;

	private Runnable mEndRunnable = new Runnable() {
		public void run() {
			mPosition = mDuration;
			setState(STATE_ENDED);
		}
	};

	public PelvadorHlsPlayer(HlsRendererBuilder builder) {
		mBuilder = builder;
	}

	public void addListener(Listener listener) {
		mListeners.add(listener);
	}

	/**
	 * The info listener is only stored, and no info callback or onVideoSizeChanged is ever made,
	 * whereas a real renderer reports formats, loads and video size while it plays.
	 */
	public void setInfoListener(InfoListener listener) {
		mInfoListener = listener;
	}

	public void setSurface(Surface surface) {
	}

	public void prepare() {
		if (mState != STATE_IDLE) {
			return;
		}
		setState(STATE_PREPARING);
		new Thread() {
			public void run() {
				try {
					final long duration = readDuration(mBuilder.url, 0);
					mHandler.post(new Runnable() {
						public void run() {
							if (!mReleased) {
								mDuration = duration;
								mPosition = 0;
								setState(STATE_READY);
							}
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						public void run() {
							if (!mReleased) {
								mState = STATE_IDLE;
								for (Listener listener : mListeners.toArray(new Listener[0])) {
									listener.onError(e);
								}
							}
						}
					});
				}
			}
		}.start();
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (mPlayWhenReady == playWhenReady) {
			return;
		}
		mPosition = getCurrentPosition();
		mPositionTime = SystemClock.elapsedRealtime();
		mPlayWhenReady = playWhenReady;
		setState(mState);
	}

	public void start() {
		setPlayWhenReady(true);
	}

	public void pause() {
		setPlayWhenReady(false);
	}

	public boolean isPlaying() {
		return mState == STATE_READY && mPlayWhenReady;
	}

	public long getDuration() {
		return mDuration;
	}

	public void seekTo(long positionMs) {
		mPosition = positionMs;
		mPositionTime = SystemClock.elapsedRealtime();
		setState(mState);
	}

	public long getCurrentPosition() {
		if (!isPlaying()) {
			return mPosition;
		}
		long position = mPosition + SystemClock.elapsedRealtime() - mPositionTime;
		if (mDuration >= 0 && position > mDuration) {
			position = mDuration;
		}
		return position;
	}

	public void release() {
		mReleased = true;
		mHandler.removeCallbacksAndMessages(null);
		mListeners.clear();
		mState = STATE_IDLE;
	}

	private void setState(int state) {
		if (state == STATE_READY && mState != STATE_READY) {
			mPositionTime = SystemClock.elapsedRealtime();
		}
		mState = state;
		mHandler.removeCallbacks(mEndRunnable);
		if (isPlaying() && mDuration >= 0) {
			mHandler.postDelayed(mEndRunnable, mDuration - getCurrentPosition());
		}
		for (Listener listener : mListeners.toArray(new Listener[0])) {
			listener.onStateChanged(mPlayWhenReady, mState);
		}
	}

	// Sums the #EXTINF lengths of the playlist, following a master playlist to its first variant.
	private long readDuration(String url, int depth) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestProperty("User-Agent", mBuilder.userAgent);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		double seconds = 0;
		boolean ended = false;
		boolean variant = false;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					int comma = line.indexOf(',');
					seconds += Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma));
				} else if (line.startsWith("#EXT-X-ENDLIST")) {
					ended = true;
				} else if (line.startsWith("#EXT-X-STREAM-INF")) {
					variant = true;
				} else if (variant && line.length() > 0 && !line.startsWith("#") && depth == 0) {
					return readDuration(new URL(new URL(url), line).toString(), 1);
				}
			}
		} finally {
			reader.close();
			conn.disconnect();
		}
		return ended ? (long) (seconds * 1000) : -1;
	}
}
