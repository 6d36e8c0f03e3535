/*
 * Binds a list of Node objects to list rows, inflating list_item unless a positive layout id is
 * passed. Each row's two TextViews are cached in a ViewHolder tag so recycled rows skip the
 * lookups.
 */
package com.belvalix.cargroup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalix.cargroup.R;
import com.belvalix.cargroup.tree.Node;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter {
	private Context context;
	private List<Node> list;
	int myResource = R.layout.list_item;
	
	/**
	 * Zero means no minimum height is applied; only a positive constructor value replaces it.
	 */
	int itemHeight;

	public SimpleListAdapter(Context mContext, List<Node> lNode) {
		this.context = mContext;
		// Keeps the caller's list by reference, so later changes to it appear once the host calls
		// notifyDataSetChanged.
		this.list = lNode;
	}

	public SimpleListAdapter(Context mContext, List<Node> lNode,
			final int _myResource) {
		this.context = mContext;
		this.list = lNode;
		if (_myResource > 0) {
			myResource = _myResource;
		}
	}

	public SimpleListAdapter(Context mContext, List<Node> lNode,
			final int _myResource, final int _itemHeight) {
		this.context = mContext;
		this.list = lNode;
		if (_myResource > 0) {
			myResource = _myResource;
		}
		if (_itemHeight > 0) {
			itemHeight = _itemHeight;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so when the list changes an id follows the position rather than
		// the node.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					myResource,
					parent, false);
			// Applied only on fresh inflation; recycled rows keep the height they got then.
			if (itemHeight > 0) {
				convertView.setMinimumHeight(itemHeight);
			}
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.label_count = (TextView) convertView
					.findViewById(R.id.id_treenode_label_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Node n = list.get(position);
		// A nonzero id is passed to setText(int), which treats it as a string resource id; 0 falls
		// back to the node's name.
		if (n.getId() != 0) {
			viewHolder.label.setText(n.getId());
		} else {
			viewHolder.label.setText(n.getName());
		}
		// A node without an icon clears the one a recycled row may still show.
		if (n.getIcon() != 0) {
			viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(
					n.getIcon(), 0, 0, 0);
		} else {
			viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		viewHolder.label_count.setText(n.getCount());

		return convertView;
	}

	private final class ViewHolder {
		TextView label;
		TextView label_count;
	}
}
