/*
 * Response listing levels, each an id with a display name and a key string.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class LevelResult extends BaseResult {

	public List<LevelResult2> data;

	public static class LevelResult2 implements Serializable {
		public int id;
		public String levelname;
		public String key;
	}
}
