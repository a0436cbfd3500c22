/*
 * Response listing evaluations, each with customer and service names, a float score, a time and
 * text.
 */
package com.vellanex.columbus.bean.response;

import java.io.Serializable;
import java.util.List;

public class EvaluateResult extends BaseResult {

	public List<EvaluateBean> data;

	public static class EvaluateBean implements Serializable {
		/**
		 * A fixed serialVersionUID keeps this bean's serialized form stable across recompiles.
		 */
		private static final long serialVersionUID = -576644236313834708L;
		public String customername;
		public String servicename;
		public float score;
		public Integer id;
		public String assesstime;
		public Integer ordercount;
		public String assessinfo;
	}
}
