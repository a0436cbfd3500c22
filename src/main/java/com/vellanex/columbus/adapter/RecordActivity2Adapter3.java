/*
 * Reuses RecordfragmentAdapter unchanged for the record list and adds nothing of its own.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;

/**
 * 健康云档案页面的档案列表：标题、标签、创建时间（与档案选择列表相同）
 */
public class RecordActivity2Adapter3 extends RecordfragmentAdapter {

	public RecordActivity2Adapter3(Context context) {
		super(context);
	}
}
