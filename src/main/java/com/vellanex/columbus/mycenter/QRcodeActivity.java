package com.vellanex.columbus.mycenter;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.task.UrlFactory;

/**
 * 扫一扫：显示应用的二维码，好友扫码即可下载
 */
public class QRcodeActivity extends BaseActivity {

	private ImageView iv_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		setTitle("扫一扫");
		iv_code = (ImageView) findViewById(R.id.iv_code);
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		imageLoader.displayImage(UrlFactory.URL_HOST + "/columbus/protoinfo/appqrcode.png", iv_code);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
