// Stand-in for xUtils 2's RequestParams: headers, a body entity, or form/multipart parameters.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private HttpEntity bodyEntity;

	public void setHeader(String name, String value) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i)[0].equalsIgnoreCase(name)) {
				headers.remove(i);
			}
		}
		headers.add(new String[] { name, value, "set" });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value, "add" });
	}

	public void setBodyEntity(HttpEntity entity) {
		bodyEntity = entity;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file, String fileName) {
		bodyParams.add(new Object[] { name, file, fileName });
	}

	public void applyHeaders(HttpURLConnection conn) {
		for (String[] h : headers) {
			String value = h[1] == null ? "" : h[1];
			if (h[2].equals("set")) {
				conn.setRequestProperty(h[0], value);
			} else {
				conn.addRequestProperty(h[0], value);
			}
		}
	}

	public byte[] body(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bodyEntity != null) {
			bodyEntity.writeTo(out);
			return out.toByteArray();
		}
		if (bodyParams.isEmpty()) {
			return null;
		}
		boolean multipart = false;
		for (Object[] p : bodyParams) {
			multipart |= p[1] instanceof File;
		}
		if (!multipart) {
			StringBuilder form = new StringBuilder();
			for (Object[] p : bodyParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			return form.toString().getBytes(StandardCharsets.UTF_8);
		}
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		for (Object[] p : bodyParams) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
			if (p[1] instanceof File) {
				head.append("; filename=\"").append(p[2]).append("\"\r\nContent-Type: application/octet-stream");
			}
			head.append("\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			if (p[1] instanceof File) {
				FileInputStream in = new FileInputStream((File) p[1]);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				out.write(((String) p[1]).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
