/*
 * Full-screen image viewer that shows the small image from the "url_small" extra at once and swaps
 * in the full image from "url" when ImageLoader finishes, with a spinner while loading. A tap
 * closes the screen, and a long press opens a popup whose save button calls savePicture. Saving
 * runs saveFileRunnable on a new thread, which downloads url again, decodes it, writes a JPEG
 * under ALBUM_PATH and adds it to the system gallery. It then posts to messageHandler so the
 * dialog, popup and result toast are handled on the main thread, with mSaveMessage carrying the
 * result text between the threads.
 */
package com.vellanex.columbus.msg;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.MyPopupwindow;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoViewActivity extends FragmentActivity {

	private ImageView mImageView;
    private ImageLoader imageLoader;
    private Context context = this;
    private ImageView mImageView_small;
    private String url, url_small;
    
    private FrameLayout fl_view;
    private PopupWindow popupwindow;
    private ProgressBar progressBar;
    
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/";
    
	private Bitmap bitmap;
	private String mSaveMessage;

    /**
     * Every save uses this one name, so a new save overwrites the file from the previous one.
     */
    private String fileName = "like.jpg";
    private ProgressDialog mSaveDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
    }

    /**
     * 保存信息的Handler
     */
    private Handler messageHandler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so this
		// runs there; it reads mSaveMessage, which the worker sets before sending.
		public void handleMessage(Message msg) {
			// 取消ProgressDialog
			mSaveDialog.dismiss();
			popupwindow.dismiss();
			// 显示信息
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();
		}
    };
    
    /**
     * 保存图片的线程，并插入到图库中
     */
    private Runnable saveFileRunnable = new Runnable() {
		// The no-bytes, undecodable-bytes, saved and IOException outcomes each set mSaveMessage
		// before posting, so the handler dismisses the dialog from savePicture in each of them.
		public void run() {
			try {
				byte[] pic = null;
				// Network errors are caught here and show up as a null array, which is reported
				// below as an image error.
				try {
					pic = getImage(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(pic == null) {
					 // 在主线程中提示并关闭对话框
					 mSaveMessage = "Image error!";
					 messageHandler.sendMessage(messageHandler.obtainMessage());
					 return;
				}
				// The image is downloaded and decoded again here, separately from what ImageLoader
				// displays, since only the URL is kept.
				bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				if(bitmap == null) {
					 mSaveMessage = "Image error!";
					 messageHandler.sendMessage(messageHandler.obtainMessage());
					 return;
				}
				// saveFile writes the JPEG under ALBUM_PATH, and insertImage then adds the same
				// bitmap to the gallery, so the image ends up in both places.
				saveFile(bitmap, fileName);
				// 把文件插入到系统图库
				ContentResolver cr = getContentResolver();
				MediaStore.Images.Media.insertImage(cr, bitmap, fileName, "this is a picture"); 
				mSaveMessage = "已保存至相册";
			} catch (IOException e) {
				mSaveMessage = "图片保存失败";
				e.printStackTrace();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}

    };
    
    private void initView() {
    	url = getIntent().getStringExtra("url");  
    	url_small = getIntent().getStringExtra("url_small");
    	fl_view = (FrameLayout) findViewById(R.id.fl_view);
    	fl_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	fl_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(context);
		        View view = inflater.inflate(R.layout.save_picture, null);
		        // A new popup is built on each long press and stored in the field that the handler
		        // and the close button dismiss.
		        popupwindow = new MyPopupwindow(view, null).getInstance();
		        Button save_picture = (Button) view.findViewById(R.id.save_picture);
		        save_picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						savePicture();
					}
				});
		        Button off = (Button) view.findViewById(R.id.off);
		        off.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupwindow.dismiss();
					}
				});
				// Returning true consumes the long press, so the click listener does not also
				// close the screen.
				return true;
			}
		});
        imageLoader = ImageLoader.getInstance();
        mImageView_small = (ImageView) findViewById(R.id.image_small);
        // The small image is shown first as a placeholder; the big view stays hidden until its
        // load completes.
        mImageView_small.setVisibility(View.VISIBLE);
        imageLoader.displayImage(url_small, mImageView_small);
        mImageView = (ImageView) findViewById(R.id.image_big);
        mImageView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        imageLoader.displayImage(url, mImageView,new ImageLoadingListener() { 
                 @Override 
                 public void onLoadingStarted(String imageUri, View view) { 
                	 progressBar.setVisibility(View.VISIBLE);
                 }
                 @Override 
                 public void onLoadingFailed(String imageUri, View view, 
                    FailReason failReason) { 
                	 // On failure or cancel only the spinner is hidden, leaving the small image in
                	 // place.
                	 progressBar.setVisibility(View.GONE);
                 }
                 @Override 
                 public void onLoadingComplete(String imageUri, View view, 
                      Bitmap loadedImage) { 
                	 mImageView_small.setVisibility(View.GONE);
                	 mImageView.setVisibility(View.VISIBLE);
                	 progressBar.setVisibility(View.GONE);
                 } 
                @Override 
                public void onLoadingCancelled(String imageUri, View view) {
                	progressBar.setVisibility(View.GONE);
              } 
           });
    }
    
    /**
	 * 保存图片
	 */
	private void savePicture() {
		// The dialog stays up until the worker posts back to messageHandler, which dismisses it.
		mSaveDialog = ProgressDialog.show(this, "保存图片", "正在保存,请稍等...");
		new Thread(saveFileRunnable).start();
	}
    
    /**
     * 调用此方法来获取图片
     */
    public byte[] getImage(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        // Only the connect wait is limited to 5 seconds; no read timeout is set here.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        // Only HTTP 200 returns data; any other status yields null, which the caller reports as an
        // image error.
        if(conn.getResponseCode() == 200){
            return readStream(inStream);
        }
        inStream.close();
        conn.disconnect();
        return null;
    }
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies in 1024-byte chunks until read returns -1 at end of stream, then closes the
        // input; the whole image is held in memory.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
    
    /**
     * 保存图片
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
    	File dirFile = new File(ALBUM_PATH);
    	// mkdir creates only the last directory level, so the external storage directory above it
    	// must already exist.
    	if(!dirFile.exists()){
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			// Compresses as JPEG at quality 80 out of 100; the finally block closes the stream
			// even if compress or flush throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
    }
}
