/*
 * Shows an image loaded from a server URL built from the launching intent's "order_no" extra,
 * under a fixed title; the back action closes the screen.
 */
package com.vellanex.columbus.goods;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.UrlFactory;

public class ServicePayActivity extends BaseActivity {

	private ImageView iv_code;
	
	private String order_no;
	
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_pay);
		setTitle("预健师代付");
		
		order_no = getIntent().getStringExtra("order_no");
		
		init();
		loadData();
	}

	private void init() {
		iv_code = (ImageView) findViewById(R.id.iv_code);
	}
	
	private void loadData() {
		// For example, order_no "A1" gives getUrl2(CREATE_CODE + "/A1").
		String url = UrlFactory.getUrl2(ServiceMap.CREATE_CODE + "/" + order_no);

		ImageLoader imageLoader = ImageLoader.getInstance();

		// The shared ImageLoader is initialised with the default configuration before
		// displayImage, which needs an initialised loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		imageLoader.displayImage(url, iv_code);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}

}
