/*
 * Response holding a list of classrooms, each carrying its own lessons as Smallclasses2 items in
 * packageDetails, and Smallclasses3 describes a price option with a type, price and duration. All
 * three nested types are non-static inner classes, so each instance is tied to an enclosing
 * ClassroomResponse2 object.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class ClassroomResponse2 extends BaseResult {
	
	/**
	 * Top-level list of classrooms; HomeClassPageResponse reuses Classroom2 as the type of its
	 * recommend field.
	 */
	public List<Classroom2> data;
	
	public class Classroom2 implements Serializable {
		public int id;
		public String tpsid;
		public String title;
		public String description;
		public String smallIcon;
		public String bigIcon;
		public int type;
		public int category_id;
		public int livePrice;
		public long beginTime;
		public long endTime;
		public String urlShare;
		public int isFree;
		public int status;
		public int liveState;
		public int consultant_id;
		/**
		 * Lessons belonging to this classroom, each one a Smallclasses2 with its own times, prices
		 * and video fields.
		 */
		public List<Smallclasses2> packageDetails;
	}
	
	public class Smallclasses2 implements Serializable {
		public int id;
		public int package_id;
		public String title;
		public String description;
		public String videoKey;
		public int videoType;
		public String smallIcon;
		public String bigIcon;
		public long rbeginTime;
		public long rendTime;
		public long beginTime;
		public long endTime;
		public int isFree;
		
		public String poster;
		public String dayPrice; // "0.00"
		public String panelName;
		public int perPrice;
		public int rec;
		public int consultant_id;
		public long im_id;
		public int livePrice;
		public int liveState;
		public int type;
		public int status;
		public String webinar_id; // webinarId
		public String urlShare;
		
	}
	public class Smallclasses3 implements Serializable {
		public int type; // 1 包月 2 按天
		public int price;
		public int duration; // 天
	}
}
