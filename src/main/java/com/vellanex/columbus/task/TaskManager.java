/*
 * Builds and sends the app's HTTP requests through xUtils, adding the same session, device and
 * location headers to each one. Callers use the single instance from getInstance. Each public
 * startRequest overload picks a private worker by its last argument, and that worker picks the
 * host through UrlFactory (getUrl, getUrl2 or getUrl3). A worker uses GET when no param is given
 * and POST with a JSON body otherwise. startPhotoPost and startFilePost send a multipart file
 * upload on a newly configured HttpUtils instead of the shared one, while the fields method and
 * currentLocation are shared by every call on the singleton and rewritten on each request.
 */
package com.vellanex.columbus.task;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.BaseParam;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.Utils.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

public class TaskManager {
	/**
	 * Created lazily by getInstance; the constructor is private and is called only there.
	 */
	private static TaskManager mInstance;
	
    /**
     * Client shared by the startRequest workers, built with the argument 10000; the upload methods
     * build their own.
     */
    private HttpUtils httpUtils ;
    /**
     * Copy of the last location taken from GlobalUtils, read only to fill the longitude and
     * latitude headers.
     */
    private BDLocation currentLocation;
    /**
     * Written by each worker just before send, so it holds only the method of the most recent
     * request.
     */
    private HttpRequest.HttpMethod method;

    private TaskManager(){
        httpUtils  = new HttpUtils(10000);
    }

    /** 唯一实例 */
	public static TaskManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (mInstance == null) {
			synchronized (TaskManager.class) {
				if (mInstance == null) {
					mInstance = new TaskManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * The literal true matches the boolean parameter exactly, so this goes to the worker that
	 * prefixes URL_HOST via getUrl and passes true as isUserCache.
	 */
	public void startRequest(String URL,BaseParam param, BaseRequestCallBack<?> callBack) {
		startRequest(URL, param, callBack, true);
	}

	/**
	 * bal is unboxed to reach the five-argument boolean worker, which prefixes URL_HOST2 via
	 * getUrl2; bal must be non-null or unboxing throws.
	 */
	public void startRequest(String URL,BaseParam param, BaseRequestCallBack<?> callBack, Boolean bal) {
		startRequest(URL, param, callBack, true,bal);
	}

    /**
     * Goes to the worker that resolves the host with getUrl3, where bal picks the host, e.g. 1
     * gives URL_HOST4 + URL.
     */
    public void startRequest(String URL,BaseParam param, BaseRequestCallBack<?> callBack, int bal) {
        startRequest(URL, param, callBack, true,bal);
    }
	
    /**
     * Builds the headers, picks GET or POST by whether param is null, then sends on the shared
     * client with URL prefixed by URL_HOST.
     */
    @SuppressWarnings("deprecation") private void startRequest(String URL,BaseParam param, BaseRequestCallBack<?> callBack, boolean isUserCache) {

        RequestParams params = new RequestParams();

        // Session headers are sent only once a token exists; setHeader replaces any value of the
        // same name, while the addHeader calls below append.
        if (GlobalUtils.getInstance().getToken()!=null)
        {
            params.setHeader("token", GlobalUtils.getInstance().getToken());
            params.setHeader("archiveid", "" + GlobalUtils.getInstance().getCustomerid());
            params.setHeader("timestamp", ""+GlobalUtils.getInstance().getTime());
            params.setHeader("phone", GlobalUtils.getInstance().getUsername());
        }
        // Device headers go on every request, whether or not a session exists.
        params.addHeader("deviceid", GlobalUtils.getInstance().getUuid());
        params.addHeader("os", "android");
        params.addHeader("role", "custom");

        String url;
        // No body: a plain GET to the host-prefixed path.
        if(param==null)
        {
            url =  UrlFactory.getUrl(URL);
            method = HttpRequest.HttpMethod.GET;
        }
        else
        {
            // The body is param serialised by Gson and sent as UTF-8 JSON.
            params.addHeader("content-type", "application/json;charset=UTF-8");
            String Json= GsonUtils.toJsonString(param);
            // Every JSON POST gets an empty param header except those whose path contains the text
            // photo anywhere.
            if (URL.indexOf("photo")<0)
            {
                params.addHeader("param","");
            }
            url= UrlFactory.getUrl(URL);
            try {
                params.setBodyEntity(new StringEntity(Json, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            method = HttpRequest.HttpMethod.POST;
        }

		//经度
        //纬度
        if (GlobalUtils.getInstance().getCurrentLocation()!=null)
        {
            // Refreshed by reference, so the headers below always use the object GlobalUtils
            // currently holds.
            if (currentLocation!=GlobalUtils.getInstance().getCurrentLocation())
            {
                currentLocation=GlobalUtils.getInstance().getCurrentLocation();
            }
            params.addHeader("longitude",""+currentLocation.getLongitude());
            params.addHeader("latitude",""+currentLocation.getLatitude());
        }

        // Set on the shared client on every call, so a request cannot inherit a different expiry
        // from another caller.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(method, url, params, callBack, isUserCache);
    }

    /**
     * Same steps as the getUrl worker, but every URL is prefixed with URL_HOST2; bol serves only
     * to select this overload.
     */
    @SuppressWarnings("deprecation") private void startRequest(String URL,BaseParam param, BaseRequestCallBack<?> callBack, boolean isUserCache, boolean bol) {

        RequestParams params = new RequestParams();

        if (GlobalUtils.getInstance().getToken()!=null)
        {
            params.setHeader("token", GlobalUtils.getInstance().getToken());
            params.setHeader("archiveid", "" + GlobalUtils.getInstance().getCustomerid());
            params.setHeader("timestamp", ""+GlobalUtils.getInstance().getTime());
            params.setHeader("phone", GlobalUtils.getInstance().getUsername());
        }
        params.addHeader("deviceid", GlobalUtils.getInstance().getUuid());
        params.addHeader("os", "android");
        params.addHeader("role", "custom");

        String url;
        if(param==null)
        {
            url =  UrlFactory.getUrl2(URL);
            method = HttpRequest.HttpMethod.GET;
        }
        else
        {
            params.addHeader("content-type", "application/json;charset=UTF-8");
            String Json= GsonUtils.toJsonString(param);
            if (URL.indexOf("photo")<0)
            {
                params.addHeader("param","");
            }
            url= UrlFactory.getUrl2(URL);
            try {
                params.setBodyEntity(new StringEntity(Json, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            method = HttpRequest.HttpMethod.POST;
        }

        //经度
        //纬度
        if (GlobalUtils.getInstance().getCurrentLocation()!=null)
        {
            if (currentLocation!=GlobalUtils.getInstance().getCurrentLocation())
            {
                currentLocation=GlobalUtils.getInstance().getCurrentLocation();
            }
            params.addHeader("longitude",""+currentLocation.getLongitude());
            params.addHeader("latitude",""+currentLocation.getLatitude());
        }

        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(method, url, params, callBack, isUserCache);
    }

    /**
     * 按类型选择主机发送请求，参见 UrlFactory.getUrl3
     */
    @SuppressWarnings("deprecation") private void startRequest(String URL,BaseParam param, BaseRequestCallBack<?> callBack, boolean isUserCache, int bol) {

        // Unlike the other workers, the host is chosen after the GET/POST branch by getUrl3 with
        // bol.
        RequestParams params = new RequestParams();

        if (GlobalUtils.getInstance().getToken()!=null)
        {
            params.setHeader("token", GlobalUtils.getInstance().getToken());
            params.setHeader("archiveid", "" + GlobalUtils.getInstance().getCustomerid());
            params.setHeader("timestamp", ""+GlobalUtils.getInstance().getTime());
            params.setHeader("phone", GlobalUtils.getInstance().getUsername());
        }
        params.addHeader("deviceid", GlobalUtils.getInstance().getUuid());
        params.addHeader("os", "android");
        params.addHeader("role", "custom");

        String url;
        if(param==null)
        {
            method = HttpRequest.HttpMethod.GET;
        }
        else
        {
            params.addHeader("content-type", "application/json;charset=UTF-8");
            String Json= GsonUtils.toJsonString(param);
            if (URL.indexOf("photo")<0)
            {
                params.addHeader("param","");
            }
            try {
                params.setBodyEntity(new StringEntity(Json, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            method = HttpRequest.HttpMethod.POST;
        }
        // E.g. bol 2 and URL /upload give URL_HOST5 + /upload; values outside 0 to 5 give a null
        // url.
        url = UrlFactory.getUrl3(URL,bol);

        //经度
        //纬度
        if (GlobalUtils.getInstance().getCurrentLocation()!=null)
        {
            if (currentLocation!=GlobalUtils.getInstance().getCurrentLocation())
            {
                currentLocation=GlobalUtils.getInstance().getCurrentLocation();
            }
            params.addHeader("longitude",""+currentLocation.getLongitude());
            params.addHeader("latitude",""+currentLocation.getLatitude());
        }

        try {
            URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(method, url, params, callBack, isUserCache);
    }
	
	/**
	 * 上传图片
	 * @param URL
	 * @param param
	 * @param callBack
	 */
	public void startPhotoPost(String URL, PostPhotoParam param, BaseRequestCallBack<?> callBack, int type){

		// With no file there is nothing to upload, so it returns without calling callBack.
		if(param == null || param.file == null)return;

        RequestParams params = new RequestParams();

        if (GlobalUtils.getInstance().getToken()!=null)
        {
            params.setHeader("token", GlobalUtils.getInstance().getToken());
            params.setHeader("archiveid", "" + GlobalUtils.getInstance().getCustomerid());
            params.setHeader("timestamp", ""+GlobalUtils.getInstance().getTime());
            params.setHeader("phone", GlobalUtils.getInstance().getUsername());
        }
        params.addHeader("deviceid", GlobalUtils.getInstance().getUuid());
        params.addHeader("os", "android");
        params.addHeader("role", "custom");

		// The file goes as a multipart part named upload-file, using its own name as the file
		// name; encrypt is sent as the string false.
		params.addBodyParameter("upload-file", param.file, param.file.getName());
        params.addBodyParameter("encrypt", "false");

        // type selects the host as in getUrl3; uploads carry no JSON body and no param header.
        String url = UrlFactory.getUrl3(URL,type);

        //经度
        //纬度
        if (GlobalUtils.getInstance().getCurrentLocation()!=null)
        {
            if (currentLocation!=GlobalUtils.getInstance().getCurrentLocation())
            {
                currentLocation=GlobalUtils.getInstance().getCurrentLocation();
            }
            params.addHeader("longitude",""+currentLocation.getLongitude());
            params.addHeader("latitude",""+currentLocation.getLatitude());
        }

        // A new client for each upload, so its longer timeout, retry and pool settings never reach
        // the shared client.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configHttpCacheSize(10 * 1024 * 1024);//设置http的缓存大小，这里设置10M缓存
        httpUtils.configCurrentHttpCacheExpiry(2);//设置缓存有效期
        // 1 * 60 * 1000 is 60000 ms, replacing the 10000 passed to the constructor.
        httpUtils.configTimeout(1 * 60 * 1000);//设置超时时间，单位毫秒
        httpUtils.configRequestRetryCount(0);//设置请求失败重试次数

        // Called after the 10 MB setting, so the size set last, 0, is the one in force.
        httpUtils.configHttpCacheSize(0);
        httpUtils.configRequestThreadPoolSize(20);
        // Always POST; true is passed to send in the same position as isUserCache.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,callBack,true);
	}

    /**
     * 上传文件
     * @param URL
     * @param param
     * @param strFileType
     * @param callBack
     */
    public void startFilePost(String URL, PostPhotoParam param, String strFileType, BaseRequestCallBack<?> callBack, int type){

        if(param == null || param.file == null)return;

        RequestParams params = new RequestParams();

        if (GlobalUtils.getInstance().getToken()!=null)
        {
            params.setHeader("token", GlobalUtils.getInstance().getToken());
            params.setHeader("archiveid", "" + GlobalUtils.getInstance().getCustomerid());
            params.setHeader("timestamp", ""+GlobalUtils.getInstance().getTime());
            params.setHeader("phone", GlobalUtils.getInstance().getUsername());
        }
        params.addHeader("deviceid", GlobalUtils.getInstance().getUuid());
        params.addHeader("os", "android");
        params.addHeader("role", "custom");

        params.addBodyParameter("upload-file", param.file, param.file.getName());
        // strFileType is sent as the form field type; unlike startPhotoPost there is no encrypt
        // field.
        params.addBodyParameter("type", strFileType);

        // type here is the getUrl3 host selector, not the form field above.
        String url = UrlFactory.getUrl3(URL,type);

        //经度
        //纬度
        if (GlobalUtils.getInstance().getCurrentLocation()!=null)
        {
            if (currentLocation!=GlobalUtils.getInstance().getCurrentLocation())
            {
                currentLocation=GlobalUtils.getInstance().getCurrentLocation();
            }
            params.addHeader("longitude",""+currentLocation.getLongitude());
            params.addHeader("latitude",""+currentLocation.getLatitude());
        }

        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configHttpCacheSize(10 * 1024 * 1024);//设置http的缓存大小，这里设置10M缓存
        httpUtils.configCurrentHttpCacheExpiry(2);//设置缓存有效期
        httpUtils.configTimeout(1 * 60 * 1000);//设置超时时间，单位毫秒
        httpUtils.configRequestRetryCount(0);//设置请求失败重试次数

        httpUtils.configHttpCacheSize(0);
        httpUtils.configRequestThreadPoolSize(20);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,callBack,true);
    }

    /**
     * 转换文件为byte[]
     *
     * @param f
     * @return
     */
    public byte[] getBytesFromFile(File f) {

        // A null file returns null, as does any IOException below.
        if (f == null) {
            return null;
        }

        try {

            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            // Reads in 1000-byte chunks; write uses n, so a short final read adds only the bytes
            // read, e.g. a 2500-byte file is read as 1000, 1000 and 500.
            byte[] b = new byte[1000];
            int n;

            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }

            stream.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
            // afterwards.
            out.close();
            return out.toByteArray();
        } catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }
	
}
