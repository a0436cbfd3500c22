/*
 * Response listing articles with a summary, images, counters, and view and share URLs.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class MoreReaponse extends BaseResult{
	
	public List<MoreReaponse1> data;

	public static class MoreReaponse1 {
		public int id;
		public String title;
		public String contentabstract;
		public String image;
		public String imagesmall;
		public int status;
		/**
		 * Timestamps are long values here, unlike the string times in the order beans.
		 */
		public long publishtime;
		public long createtime;
		public int hits;
		public int favorites;
		public int creator_id;
		public String _panelname;
		public String url;
		public String url_share;
	}
}
