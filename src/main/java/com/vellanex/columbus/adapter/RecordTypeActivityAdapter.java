/*
 * Drives an expandable list in which each record category is a group and the entries of its _tags
 * list are the children, each shown by title only. Group and child ids are plain positions and
 * hasStableIds is false, so the list does not track items across data changes.
 */
package com.vellanex.columbus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.RecordTypeResponse;

import java.util.List;

/**
 * 档案标签：分类为组，每个分类的_tags为子项
 */
public class RecordTypeActivityAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<RecordTypeResponse.RecordTypeResponse1> mData;

	public RecordTypeActivityAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
	}

	public void addData(List<RecordTypeResponse.RecordTypeResponse1> data) {
		mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose _tags is null reports no children, so the list never asks getChild or
		// getChildView for that group.
		List<RecordTypeResponse.RecordTypeResponse2> tags = mData.get(groupPosition)._tags;
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition)._tags.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so the first child of group 0 and the first child
		// of group 1 both get id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// No holder is kept in this adapter, so tv_title is looked up again with findViewById on
		// every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record_type_group, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(mData.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record_type_child, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(mData.get(groupPosition)._tags.get(childPosition).title);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so clicks on children reach the list's child click
		// listener.
		return true;
	}
}
