package com.vellanex.columbus.Utils;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * SD 卡存取（三方登录信息、达人直播信息）和列表高度
 */
public class Utility {
	private static final String LOGIN_FILE = "columbus/threelogin.json";
	private static final String LIVE_FILE = "columbus/darenlive.json";

	public static void writeSDcard(String str) {
		write(LOGIN_FILE, str);
	}

	public static String readSDcard() {
		return read(LOGIN_FILE);
	}

	public static void writeSDcard2(String str) {
		write(LIVE_FILE, str);
	}

	public static String readSDcard2() {
		return read(LIVE_FILE);
	}

	private static void write(String name, String str) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(str.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String read(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				off += in.read(data, off, data.length - off);
			}
			in.close();
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** ScrollView 中的 ListView 按全部子项设置高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
