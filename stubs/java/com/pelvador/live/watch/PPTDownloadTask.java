// Stand-in for the player SDK's PPTDownloadTask (not served by any registry): fetches a slide image over HTTP and
// shows it in its view.
package com.pelvador.live.watch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PPTDownloadTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView mView;

	public void setView(ImageView view) {
		mView = view;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params.length == 0 || params[0] == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && mView != null) {
			mView.setImageBitmap(result);
		}
	}
}
