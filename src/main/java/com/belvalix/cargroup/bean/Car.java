/*
 * Node of the vehicle group tree, used for both groups and cars. The tree annotations mark which
 * fields supply node id, parent id, label, icon and count to the tree code. The four-argument
 * constructor fills the id, parent, label and count, but not the icon, type, leaf or online
 * fields.
 */
package com.belvalix.cargroup.bean;

import com.belvalix.cargroup.R;
import com.belvalix.cargroup.tree.TreeNodeCount;
import com.belvalix.cargroup.tree.TreeNodeId;
import com.belvalix.cargroup.tree.TreeNodeLabel;
import com.belvalix.cargroup.tree.TreeNodePid;
import com.belvalix.cargroup.tree.TreeNodeType;

public class Car {
	@TreeNodeId
	private int objid;
	@TreeNodePid
	private int objpid;
	private int type;

	@TreeNodeLabel
	private String text;
	private boolean leaf;
	/**
	 * Holds a drawable resource id, not the raw string given to setIconCls.
	 */
	@TreeNodeType
	private int iconCls;
	
	@TreeNodeCount
	private long car_count;
	private boolean isOnline;

	public Car() {
	}
	public Car(int id, int parentId, String name, long count) {
		objid = id;
		objpid = parentId;
		text = name;
		car_count = count;
	}

	public int getObjid() {
		return objid;
	}

	public void setObjid(int objid) {
		this.objid = objid;
	}

	public int getObjpid() {
		return objpid;
	}

	public void setObjpid(int objpid) {
		this.objpid = objpid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getCar_count() {
		return car_count;
	}

	public void setCar_count(long car_count) {
		this.car_count = car_count;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isLeaf() {
		return leaf;
	}
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public int getIconCls() {
		return iconCls;
	}
	/**
	 * Maps the server's icon class string to a drawable id. A "group" match is checked first, so
	 * "group_online" gives the group icon. Any other string, including an empty one, gives the
	 * offline icon. A null argument throws NullPointerException from contains.
	 */
	public void setIconCls(String iconCls) {
		if(iconCls.contains("group"))
			this.iconCls = R.drawable.group;
		else if(iconCls.contains("online"))
			this.iconCls = R.drawable.online;
		else
			this.iconCls = R.drawable.offline;
	}

}
