package com.lormelix.utils;

import com.lormelix.bean.OrgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tree list and its place in the tree: an OrgBean's fields, read from a bean's
 * @TreeNodeId, @TreeNodePid, @TreeNodeLabel, @TreeNodeCode and @TreeNodeOptType fields by
 * TreeListViewAdapter.
 */
public class Node extends OrgBean {
	private boolean isExpand = false;
	private Node parent;
	private final List<Node> children = new ArrayList<Node>();

	/** pId is the parent's id; a node whose parent is not in the list is a root. */
	public Node(int id, int pId, String name, String code, String optType) {
		super(id, pId, name, code, optType);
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
