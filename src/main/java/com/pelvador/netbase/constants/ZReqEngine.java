/*
 * Talks to the webinar service in two ways. Static start, start2, stop and watch post signed form
 * requests and report through ReqCallback, while the inner Attend class keeps a socket.io
 * connection that forwards "flashMsg" events to a FlashMsgListener. Each request builds a sign
 * field by concatenating parameter names and values in alphabetical order of name and passing the
 * result to Md5Encode.getMD5. start, stop and watch run blocking Apache HttpClient calls on their
 * own thread, and start2 sends the same start request through OkHttp's asynchronous queue, so in
 * every case the callbacks run off the caller's thread.
 */
package com.pelvador.netbase.constants;

import android.text.TextUtils;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.pelvador.netbase.utils.Md5Encode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ZReqEngine {
		
	private static final String start_url = "http://e.pelvador.com/sdk/v1/webinar/start";
	private static final String stop_url = "http://e.pelvador.com/sdk/v1/webinar/stop";
	private static final String watch_url = "http://e.pelvador.com/sdk/v1/webinar/watch";
	
	/**
	 * Requires a non-empty id, app_key and app_secret_key; otherwise it returns without starting a
	 * thread or calling back. access_token is not checked, and a null one would enter the sign as
	 * the text "null" through Java string concatenation.
	 */
	public static void start(final String id,final String app_key,final String app_secret_key,final String access_token,final ReqCallback callback){
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(app_key) && !TextUtils.isEmpty(app_secret_key)){
			new Thread(){
				public void run(){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpPost post = new HttpPost(start_url);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("id", id));
						nvps.add(new BasicNameValuePair("app_key", app_key));
						nvps.add(new BasicNameValuePair("access_token", access_token));
						nvps.add(new BasicNameValuePair("app_secret_key", app_secret_key));
						nvps.add(new BasicNameValuePair("api_name", "start"));
						// The sign input is each name followed by its value, with names in
						// alphabetical order. With id "7", app_key "k", app_secret_key "s" and
						// access_token "t", the input is
						// "access_tokentapi_namestartapp_keykapp_secret_keysid7".
						String param = "access_token"+access_token+"api_name"+"start"+"app_key"+app_key+"app_secret_key"+app_secret_key+"id"+id;
						param = Md5Encode.getMD5(param);
						nvps.add(new BasicNameValuePair("sign", param));
						post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						HttpResponse response = httpclient.execute(post);
						HttpEntity entity = response.getEntity();
						// A null entity leaves both callbacks uncalled.
						if (entity != null) {
							InputStream instreams = entity.getContent();
							String str = convertStreamToString(instreams);
							JSONObject result = new JSONObject(str);
							String msg = result.getString("msg");
							// Success passes the data object re-serialised as JSON text, and any
							// other code passes the server's msg. Because msg is read first, a
							// reply without msg fails through the catch below even when code is
							// "200".
							if(result.getString("code").equals("200")){
								JSONObject dataobj = result.getJSONObject("data");
								callback.OnSuccess(dataobj.toString());
							}else{
								callback.OnFail(msg);
							}
						}
					}catch(Exception e){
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
	 * Uses the same validation, form fields and sign as start, but the call is queued on OkHttp.
	 * This method therefore returns before the request is sent, and the callbacks run on OkHttp's
	 * dispatcher thread.
	 */
	public static void start2(final String id,final String app_key,final String app_secret_key,final String access_token,final ReqCallback callback){
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(app_key) && !TextUtils.isEmpty(app_secret_key)){

			OkHttpClient mOkHttpClient = new OkHttpClient();
			FormEncodingBuilder  builder = new FormEncodingBuilder();
			builder.add("id", id);
			builder.add("app_key", app_key);
			builder.add("access_token", access_token);
			builder.add("app_secret_key", app_secret_key);
			builder.add("api_name", "start");
			String param = "access_token"+access_token+"api_name"+"start"+"app_key"+app_key+"app_secret_key"+app_secret_key+"id"+id;
			param = Md5Encode.getMD5(param);
			builder.add("sign", param);


			Request request = new Request
					.Builder().url(start_url)
					.post(builder.build())
					.build();

			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException exception) {
					callback.OnFail(exception.getMessage());
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// Only JSONException is caught here, and an IOException while reading the body
					// propagates out of onResponse. The HTTP status itself is not examined, only
					// the JSON code.
					try{
						String resultStr = response.body().string();

						JSONObject result = new JSONObject(resultStr);
						String msg = result.getString("msg");
						if(result.getString("code").equals("200")){
							JSONObject dataobj = result.getJSONObject("data");
							callback.OnSuccess(dataobj.toString());
						}else{
							callback.OnFail(msg);
						}


					}catch (JSONException e){
						callback.OnFail(e.getMessage());
						e.printStackTrace();
					}

				}
			});


		}
	}
	/**
	 * Mirrors start with api_name "stop". On success, the callback receives the server's msg
	 * rather than a data object.
	 */
	public static void stop(final String id,final String app_key,final String app_secret_key,final String access_token,final ReqCallback callback){
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(app_key) && !TextUtils.isEmpty(app_secret_key)){
			new Thread(){
				public void run(){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpPost post = new HttpPost(stop_url);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("id", id));
						nvps.add(new BasicNameValuePair("app_key", app_key));
						nvps.add(new BasicNameValuePair("access_token", access_token));
						nvps.add(new BasicNameValuePair("app_secret_key", app_secret_key));
						nvps.add(new BasicNameValuePair("api_name", "stop"));
						String param = "access_token"+access_token+"api_name"+"stop"+"app_key"+app_key+"app_secret_key"+app_secret_key+"id"+id;
						param = Md5Encode.getMD5(param);
						nvps.add(new BasicNameValuePair("sign", param));
						post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						HttpResponse response = httpclient.execute(post);
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream instreams = entity.getContent();
							String str = convertStreamToString(instreams);
							JSONObject result = new JSONObject(str);
							String msg = result.getString("msg");
							if(result.getString("code").equals("200")){
								callback.OnSuccess(msg);
							}else{
								callback.OnFail(msg);
							}
						}
					}catch(Exception e){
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
	 * Signs name, email and pass instead of access_token, again in alphabetical order of name.
	 * With id "7", app_key "k", app_secret_key "s", email "e", name "n" and pass "p", the input is
	 * "api_namewatchapp_keykapp_secret_keysemaileid7namenpassp".
	 */
	public static void watch(final String id,final String app_key,final String app_secret_key,final String name,final String email,final String pass,final ReqCallback callback){
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(app_key) && !TextUtils.isEmpty(app_secret_key)){
			new Thread(){
				public void run(){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpPost post = new HttpPost(watch_url);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("id", id));
						nvps.add(new BasicNameValuePair("app_key", app_key));
						nvps.add(new BasicNameValuePair("app_secret_key", app_secret_key));
						nvps.add(new BasicNameValuePair("name", name));
						nvps.add(new BasicNameValuePair("email", email));
						nvps.add(new BasicNameValuePair("pass", pass));
						nvps.add(new BasicNameValuePair("api_name", "watch"));
						String param = "api_namewatch"+"app_key"+app_key+"app_secret_key"+app_secret_key+"email"+email+"id"+id+"name"+name+"pass"+pass;
						param = Md5Encode.getMD5(param);
						nvps.add(new BasicNameValuePair("sign", param));
						post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						HttpResponse response = httpclient.execute(post);
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream instreams = entity.getContent();
							String str = convertStreamToString(instreams);
							JSONObject result = new JSONObject(str);
							String msg = result.getString("msg");
							if(result.getString("code").equals("200")){
								JSONObject dataobj = result.getJSONObject("data");
								callback.OnSuccess(dataobj.toString());
								Log.v("*************",""+dataobj.toString());
							}else{
								callback.OnFail(msg);
							}
						}
					}catch(Exception e){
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
	 * The thread-based requests catch the RuntimeException thrown on a read failure and report it
	 * via OnFail, while start2 does not use this helper. The input stream is closed whether or not
	 * reading succeeds. A body without line breaks gains one trailing newline, which the JSON
	 * parser ignores.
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

	public static interface ReqCallback {
		public void OnSuccess(String jsonobj);
		public void OnFail(String msg);
	}
	
	/**
	 * Attend is an inner, non-static class, so it is created through a ZReqEngine instance. One
	 * Attend holds at most one socket at a time: attend opens it and disAttend tears it down.
	 */
	public class Attend{
		private Socket mSocket;

		private String server;
		private String token;
		private FlashMsgListener docListener;
		public void setFlashMsgListener(FlashMsgListener listener){
			this.docListener  = listener;
		}
		/**
		 * Forwards the first event argument, cast to String, to the listener set through
		 * setFlashMsgListener. That listener therefore has to be set before the first flashMsg
		 * event arrives.
		 */
		private Emitter.Listener flashMsg = new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				docListener.onFlash((String) args[0]);
			}
		};
		public Attend(String server,String token){
			this.server = server;
			this.token  = token;
		}
		/**
		 * Does nothing when server or token is empty. The token travels as a query parameter, and
		 * websocket is tried before polling. forceNew gives each call its own connection instead
		 * of sharing one for the same address.
		 */
		public void attend(){
			if(!TextUtils.isEmpty(server) && !TextUtils.isEmpty(token)){
				try {
					IO.Options options = new IO.Options();
					options.query = "token=" + token;
					options.transports =  new String[]{"websocket","polling"};
					options.forceNew =  true;
					mSocket = IO.socket(server,options);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// socket creation fails on a malformed server address
				if(mSocket != null){
					mSocket.on("flashMsg",flashMsg);
					mSocket.connect();
				}
			}
		}
		/**
		 * Removing the flashMsg handler before disconnecting stops further events from reaching
		 * the listener. Clearing mSocket lets a later attend build a fresh socket, and a second
		 * call does nothing.
		 */
		public void disAttend(){
			if(null!=mSocket){
				 mSocket.off("flashMsg");
				 mSocket.disconnect();
				 mSocket = null;
			}		
		}
	}
	public static interface FlashMsgListener {
		public void onFlash(String message);
	}
	
	
	
}
