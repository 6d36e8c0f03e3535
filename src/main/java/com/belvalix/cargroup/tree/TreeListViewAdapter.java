/*
 * Turns a flat list of annotated beans into a parent and child tree and lists only the rows that
 * should be seen. The constructor reads each bean into a Node by reflection and links the nodes by
 * parent id. It then walks each root depth first into mAllNodes, opening the nodes above
 * defaultExpandLevel, and filters that list into mNodes. A tap flips a parent's expanded flag and
 * rebuilds mNodes before the listener is called, so the listener sees the list already changed.
 * Subclasses draw each row through getConvertView.
 */
package com.belvalix.cargroup.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of beans as a tree in a ListView. The fields of T marked @TreeNodeId, @TreeNodePid,
 * @TreeNodeLabel, @TreeNodeType (the type icon) and @TreeNodeCount become the nodes; a bean whose
 * parent id names no other bean is a root. A tap opens or shuts a node with children, then tells
 * the OnTreeNodeClickListener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;
	/** Every node, each parent before its children. */
	private List<Node> mAllNodes = new ArrayList<Node>();
	/** The nodes shown: roots, and the children of expanded nodes. */
	protected List<Node> mNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		mContext = context;
		// Ids are the keys here; when two beans share an id, the later one wins the map, so
		// children naming that id attach to it.
		Map<Integer, Node> byId = new HashMap<Integer, Node>();
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			Node node = toNode(t);
			nodes.add(node);
			byId.put(node.getId(), node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			// A parent id missing from the map makes the node a root, for example 0 from a bean
			// with no @TreeNodePid field.
			Node parent = byId.get(node.getpId());
			if (parent == null) {
				roots.add(node);
			} else {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		// Roots keep the order of datas, and each root's whole subtree is added before the next
		// root.
		for (Node root : roots) {
			addInTreeOrder(root, defaultExpandLevel);
		}
		mNodes = visibleNodes();

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mNodes, the same list getCount and getView serve, so it names
				// the row that was tapped.
				Node node = mNodes.get(position);
				// Leaves are not toggled and only reach the listener; a node with children opens
				// if shut and shuts if open.
				if (!node.getChildren().isEmpty()) {
					node.setExpanded(!node.isExpanded());
					mNodes = visibleNodes();
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private Node toNode(T t) throws IllegalAccessException {
		// A field with no matching annotation leaves these defaults: 0 for the ids and the icon,
		// null for the name and the count.
		int id = 0, pId = 0, iconLeft = 0;
		String name = null, count = null;
		// Only fields declared on the bean's own class are read, not inherited ones; id, parent
		// and type fields must hold an int for getInt to accept them.
		for (Field f : t.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getAnnotation(TreeNodeId.class) != null) {
				id = f.getInt(t);
			} else if (f.getAnnotation(TreeNodePid.class) != null) {
				pId = f.getInt(t);
			} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
				name = (String) f.get(t);
			} else if (f.getAnnotation(TreeNodeType.class) != null) {
				iconLeft = f.getInt(t);
			} else if (f.getAnnotation(TreeNodeCount.class) != null) {
				// String.valueOf turns a null count into the text "null".
				count = String.valueOf(f.get(t));
			}
		}
		return new Node(id, pId, name, count, iconLeft);
	}

	private void addInTreeOrder(Node node, int defaultExpandLevel) {
		// Example with defaultExpandLevel 1: roots at level 0 start open, so their children show,
		// but those level-1 children start shut.
		node.setExpanded(node.getLevel() < defaultExpandLevel);
		mAllNodes.add(node);
		for (Node child : node.getChildren()) {
			addInTreeOrder(child, defaultExpandLevel);
		}
	}

	/**
	 * The inner loop climbs while ancestors are open and reaches null only when none is shut.
	 * Because mAllNodes is in tree order, parents stay above their children.
	 */
	private List<Node> visibleNodes() {
		List<Node> visible = new ArrayList<Node>();
		for (Node node : mAllNodes) {
			Node p = node.getParent();
			while (p != null && p.isExpanded()) {
				p = p.getParent();
			}
			if (p == null) {
				visible.add(node);
			}
		}
		return visible;
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		onTreeNodeClickListener = listener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a node opens or shuts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent);
}
