/*
 * Stores one login JSON text in the app's internal files directory and one live-info text under
 * external storage, each in a columbus subfolder and both encoded as UTF-8 through the shared
 * write and read helpers. It also sizes a ListView to the total height of its rows so the list can
 * sit inside a scrolling container.
 */
package com.vellanex.columbus.Utils;

import android.content.Context;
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
 * 三方登录信息存应用私有目录（别的应用读不到），达人直播信息存SD卡；列表高度
 */
public class Utility {
	private static final String LOGIN_FILE = "columbus/threelogin.json";
	private static final String LIVE_FILE = "columbus/darenlive.json";

	public static void writeSDcard(Context context, String str) {
		write(new File(context.getFilesDir(), LOGIN_FILE), str);
	}

	public static String readSDcard(Context context) {
		return read(new File(context.getFilesDir(), LOGIN_FILE));
	}

	public static void writeSDcard2(String str) {
		write(new File(Environment.getExternalStorageDirectory(), LIVE_FILE), str);
	}

	public static String readSDcard2() {
		return read(new File(Environment.getExternalStorageDirectory(), LIVE_FILE));
	}

	private static void write(File file, String str) {
		// Creates the columbus folder first. The file is overwritten whole, and a failed write is
		// only printed.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(str.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String read(File file) {
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// Reads exactly the file's current length in bytes; a file that does not exist gives
			// null.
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
			// Measures each row without constraints, then adds one divider between each pair of
			// rows. For example, 3 rows of 50 with a divider of 1 give 152.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
