package com.lormelix.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tree list: built from a bean's @TreeNodeId, @TreeNodePid, @TreeNodeLabel,
 * @TreeNodeCode and @TreeNodeOptType fields by TreeListViewAdapter.
 */
public class Node {
	private final int id;
	/** The parent's id; a node whose parent is not in the list is a root. */
	private final int pId;
	private final String name;
	private final String code;
	private final String optType;
	private boolean isExpand = false;
	private Node parent;
	private final List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name, String code, String optType) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.code = code;
		this.optType = optType;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getOptType() {
		return optType;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** Collapsing a node collapses everything under it too. */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** True when every ancestor is expanded, so the node shows. */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	/** 0 for a root, one more for each ancestor. */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
