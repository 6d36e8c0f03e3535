package com.belvalix.cargroup.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a list or of the car tree. In the action list the id is a string resource id; in the
 * tree it is the object's id, and pId, parent, children and expanded place it in the tree.
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	/** Text shown beside the label: a group's car count, an alarm's time. */
	private String count;
	private int icon;
	/** The tree's type icon (group, online, offline). */
	private int iconLeft;

	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	private boolean expanded;

	public Node(int id, int icon) {
		this.id = id;
		this.icon = icon;
	}

	public Node(String name, String count, int icon) {
		this.name = name;
		this.count = count;
		this.icon = icon;
	}

	public Node(String name) {
		this.name = name;
	}

	Node(int id, int pId, String name, String count, int iconLeft) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.count = count;
		this.iconLeft = iconLeft;
	}

	public int getId() {
		return id;
	}

	int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public int getIcon() {
		return icon;
	}

	public int getIconLeft() {
		return iconLeft;
	}

	Node getParent() {
		return parent;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	List<Node> getChildren() {
		return children;
	}

	/** 0 for a root, its parent's level plus one below it. */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	boolean isExpanded() {
		return expanded;
	}

	void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
