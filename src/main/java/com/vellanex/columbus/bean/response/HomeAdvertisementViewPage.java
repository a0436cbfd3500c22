/*
 * Response listing banner items, each with a picture and a type code that decides how content is
 * read.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class HomeAdvertisementViewPage extends BaseResult {

	public List<HomeAdvertisementViewPage1> data;

	public static class HomeAdvertisementViewPage1 {

		public Integer id;
		public String pic;
		public Integer type; // 1	外部,跳转url,2	内部,跳转页面
		public String content; // type=2 即内部城市id

	}
}
