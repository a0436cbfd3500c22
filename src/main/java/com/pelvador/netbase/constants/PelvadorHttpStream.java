/*
 * Resolves playback addresses for a room id and reports them through ReqNewCallback. rtmpWatchUrl
 * builds an RTMP address directly. getDirectUrl and getNewVideoUrl post the room id as a form on a
 * new thread, turn the reply into text with convertStreamToString, parse it as JSON, and report
 * one address or the server's message. All three first pass the room id to
 * LiveParam.setStream_name, and the network callbacks run on the worker thread.
 */
package com.pelvador.netbase.constants;

import android.text.TextUtils;
import android.util.Log;

import com.dortarix.vinnylive.LiveParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PelvadorHttpStream {
	private final static String watch_direct_hls_url = "http://open.pelvador.com/config/watch-server";
	private final static String watch_playback_hls_url = "http://openhls.vhou.net/api/hlsvod";


    /**
     * Calls back before returning, on the caller's thread, with the room id appended unchanged to
     * a fixed base.
     */
    public static void rtmpWatchUrl(String roomid,final ReqNewCallback callback){
        LiveParam.setStream_name(roomid);
        String url="rtmp://ccopenrtmp.pelvador.com/pelvador/"+roomid;
        Log.v("*****************"," url === "+url);
        callback.OnSuccess(url);
    }

	/**
	 * A null or empty room id returns at once with no callback. Success requires code "200". The
	 * address is read from data.videourl.hls, and a missing hls gives a blank address rather than
	 * a failure.
	 */
	public static void getDirectUrl(final String roomid,final ReqNewCallback callback){
		if(!TextUtils.isEmpty(roomid)){
          LiveParam.setStream_name(roomid);
			new Thread(){
				public void run(){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpPost post = new HttpPost(watch_direct_hls_url);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("id", roomid));
						post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						HttpResponse response = httpclient.execute(post);
						HttpEntity entity = response.getEntity();
						// With no response body, neither callback runs.
						if (entity != null) {
							InputStream instreams = entity.getContent();
							String str = convertStreamToString(instreams);
							JSONObject result = new JSONObject(str);
							String msg = result.getString("msg");
							if(result.getString("code").equals("200")){
								JSONObject dataobj = result.getJSONObject("data");
								String hlsurl = dataobj.getJSONObject("videourl").optString("hls");
								Log.v("HttpStream","直播HLS url =="+hlsurl);
								callback.OnSuccess(hlsurl);
							}else{
								callback.OnFail(msg);
							}
						}
					}catch(Exception e){
						// Transport and JSON errors end here and are reported through OnFail,
						// including a missing msg or data field. The finally block then shuts down
						// the per-call client.
						callback.OnFail(e.getMessage());
						e.printStackTrace();
					}finally{
						httpclient.getConnectionManager().shutdown();
					}
				}
			}.start();
		}
	}


	/**
	 * Playback uses success code "0" and expects an array under data. Only the first entry's url
	 * is taken, so an empty array throws and ends in OnFail.
	 */
	public static void getNewVideoUrl(final String roomid,final ReqNewCallback callback){
		if(!TextUtils.isEmpty(roomid)){
          LiveParam.setStream_name(roomid);
			new Thread(){
				public void run(){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpPost post = new HttpPost(watch_playback_hls_url);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("method", "appvod"));
						nvps.add(new BasicNameValuePair("roomid", roomid));
						post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						HttpResponse response = httpclient.execute(post);
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream instreams = entity.getContent();
							String str = convertStreamToString(instreams);
							JSONObject result = new JSONObject(str);
							String msg = result.getString("msg");
							if(result.getString("code").equals("0")){
								JSONArray array = result.getJSONArray("data");
								JSONObject dataobj = array.getJSONObject(0);
								String url = dataobj.getString("url");
								Log.v("HttpStream","回放url =="+url);
								callback.OnSuccess(url);
							}else{
								callback.OnFail(msg);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						callback.OnFail(e.getMessage());
					}finally{
						httpclient.getConnectionManager().shutdown();
					}

				}
			}.start();
		}
	}
	/**
	 * Each line is re-terminated with a single newline, so "a\r\nb" yields "a\nb\n", and decoding
	 * uses the platform default charset. A read error is rethrown unchecked, and the stream is
	 * closed either way.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * In this file, OnSuccess receives a playback address, not JSON.
	 */
	public static interface ReqNewCallback {
		public void OnSuccess(String jsonobj);

		public void OnFail(String msg);
	}

}
