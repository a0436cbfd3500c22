/*
 * Lists detail entries in data, each tied to a theme through themeid and carrying a url, content
 * text, an add time and an int duration.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class ThemeDetailResult extends BaseResult {

	public List<ThemeDetailBean> data;
	
	public static class ThemeDetailBean {
		public int id;
		public int who;
		public String url;
		public String content;
		public String addtime;
		public int duration;
		public int detailtype;
		public int themeid;
	}
	
}
