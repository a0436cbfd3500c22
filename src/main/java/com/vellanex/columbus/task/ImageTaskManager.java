/*
 * Offers one static entry point that takes a context, an image view, a URI string and a bitmap.
 */
package com.vellanex.columbus.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageTaskManager {

	public static void displaySplash(Context context, ImageView mImg, String uri, Bitmap defaultBitmap) {
	}
}
