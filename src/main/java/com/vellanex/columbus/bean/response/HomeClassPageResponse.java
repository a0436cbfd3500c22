/*
 * Response listing recommendations; each entry carries a type, an extID and a recommend time, and
 * embeds the recommended classroom as a ClassroomResponse2.Classroom2.
 */
package com.vellanex.columbus.bean.response;

import java.util.List;

public class HomeClassPageResponse extends BaseResult {

	public List<HomeClassPageResponse1> data;
	
	public class HomeClassPageResponse1 {

		public int id;
		public int type; // 1 课程   2 套餐   3 单节课
		public int extID;
		public long recmedTime; // 推荐时间
		public ClassroomResponse2.Classroom2 recommend; // 推荐内容
		
	}
}
