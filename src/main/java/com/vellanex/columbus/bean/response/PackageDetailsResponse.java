/*
 * Response for one service package: its price, name, number and a list of child services with sort
 * numbers.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class PackageDetailsResponse extends BaseResult {
	
	public PackageDetailsResponse1 data;
	
	public class PackageDetailsResponse1 implements Serializable {
		public int id;
		public int price;
		public String name;
		public int number;
		public List<PackageDetailsResponse2> children;
	}
	
	public class PackageDetailsResponse2 implements Serializable {
		public int childserviceid;
		public String childname; // "情绪调理"
		public String childpic;
		/**
		 * Each child carries its own sprice alongside the package-level price.
		 */
		public int sprice; 
		public int childduring; // "childduring":25
		public int sortnum; // "sortnum":1
	}
}
