/*
 * Base64-encodes either a string's UTF-8 bytes or a whole file's contents, with no line breaks
 * (NO_WRAP).
 */
package com.vellanex.columbus.Utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 编码
 */
public class Image2Base64 {

	/** 字符串的 Base64 */
	public static String getbase64String(String str) {
		return Base64.encodeToString(str.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** 图片文件的 Base64，读取失败返回 null */
	public static String GetImageStr(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies the file in 8 KB chunks until read reports end of stream; the whole file sits
			// in memory before it is encoded.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
