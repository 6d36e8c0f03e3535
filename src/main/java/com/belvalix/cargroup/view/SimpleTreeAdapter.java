/*
 * Draws each shown tree node from R.layout.list_item and reuses the row the ListView hands back
 * when there is one.
 */
package com.belvalix.cargroup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.cargroup.R;
import com.belvalix.cargroup.tree.Node;
import com.belvalix.cargroup.tree.TreeListViewAdapter;

import java.util.List;

/**
 * One row per shown node, indented by its level: the label with its type icon, and a group's car
 * count.
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item, parent, false);
		}
		TextView label = (TextView) convertView
				.findViewById(R.id.id_treenode_label);
		TextView count = (TextView) convertView
				.findViewById(R.id.id_treenode_label_count);
		// 16dp per level. At density 2 the step is 32 px, so a level-2 node gets 96 px of left
		// padding, because roots are also indented one step.
		int indent = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		convertView.setPadding(indent * (node.getLevel() + 1),
				convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		label.setText(node.getName());
		// Only a left drawable is set; the zeros clear the top, right and bottom.
		label.setCompoundDrawablesWithIntrinsicBounds(node.getIconLeft(), 0, 0, 0);
		// Only group rows show the count. Other rows are set to empty because a reused row may
		// still hold a group's count.
		count.setText(node.getIconLeft() == R.drawable.group ? node.getCount() : "");
		return convertView;
	}
}
