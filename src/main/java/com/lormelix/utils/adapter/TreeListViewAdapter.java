/*
 * Turns a list of annotated beans into Node objects by reflection, links each node to its parent
 * by matching pId to id, and flattens the result depth-first into mAllNodes, with every parent
 * before its children. mNodes is the part of that order now on screen; it is rebuilt from
 * mAllNodes after every expand or collapse and after setDatas. A tap on the ListView goes through
 * expandOrCollapse and then to the OnTreeNodeClickListener. getView hands each shown Node to the
 * subclass's getConvertView.
 */
package com.lormelix.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lormelix.utils.Node;
import com.lormelix.utils.annotation.TreeNodeCode;
import com.lormelix.utils.annotation.TreeNodeId;
import com.lormelix.utils.annotation.TreeNodeLabel;
import com.lormelix.utils.annotation.TreeNodeOptType;
import com.lormelix.utils.annotation.TreeNodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over beans that form a tree through their annotated id and parent-id fields.
 * Tapping a node that has children expands or collapses it; every tap is reported to the
 * OnTreeNodeClickListener. Subclasses make each row's view.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	/** Told of a tap on a shown node and its position among the shown nodes. */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected final Context mContext;
	protected final LayoutInflater mInflater;
	/** Levels below this one start expanded (0: all collapsed). */
	private final int defaultExpandLevel;
	/** Every node, parents before their children. */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** The nodes shown: those whose ancestors are all expanded. */
	protected List<Node> mNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.defaultExpandLevel = defaultExpandLevel;
		// Reflection failures in buildNodes propagate out of the constructor, whereas setDatas
		// catches IllegalAccessException and shows an empty list.
		buildNodes(datas);
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The node is read before expandOrCollapse replaces mNodes, so the listener gets
				// the tapped node and the position it had at the moment of the tap.
				Node node = mNodes.get(position);
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/** Replaces the beans shown. A bean without readable tree fields leaves the list empty. */
	public void setDatas(List<T> datas) {
		try {
			// Rebuilding makes new Node objects, so any expand state set by taps is lost and only
			// defaultExpandLevel applies again.
			buildNodes(datas);
		} catch (IllegalAccessException e) {
			mAllNodes = new ArrayList<Node>();
			mNodes = new ArrayList<Node>();
		}
		notifyDataSetChanged();
	}

	/** Expands or collapses the shown node at position, if it has children. */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			// Collapsing also collapses every descendant (Node.setExpand), so expanding the node
			// again later shows only its direct children.
			node.setExpand(!node.isExpand());
			mNodes = visibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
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
		// Ids are positions among the shown nodes, so they change whenever an expand or collapse
		// shifts the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		return getConvertView(node, position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	private void buildNodes(List<T> datas) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		if (datas != null) {
			for (T data : datas) {
				nodes.add(toNode(data));
			}
		}
		// Pairs nodes in O(n²): each node whose pId equals another node's id becomes that node's
		// child. A node whose pId matches no id stays a root, and so does one whose pId equals its
		// own id, because the identity check skips it.
		for (Node node : nodes) {
			for (Node other : nodes) {
				if (other != node && other.getpId() == node.getId()) {
					other.setParent(node);
					node.getChildren().add(other);
				}
			}
		}
		// Roots are walked depth-first in input order, with roots at level 1 and children kept in
		// input order. Example: defaultExpandLevel 1 expands only the roots, so the roots and
		// their children show. Nodes whose parent links form a cycle have no root and never reach
		// the sorted list.
		List<Node> sorted = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot()) {
				addSorted(sorted, node, 1);
			}
		}
		mAllNodes = sorted;
		mNodes = visibleNodes(sorted);
	}

	private void addSorted(List<Node> sorted, Node node, int level) {
		sorted.add(node);
		if (defaultExpandLevel >= level) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addSorted(sorted, child, level + 1);
		}
	}

	private static List<Node> visibleNodes(List<Node> all) {
		List<Node> shown = new ArrayList<Node>();
		for (Node node : all) {
			// isParentExpand walks up every ancestor, so a node under any collapsed ancestor stays
			// hidden even when its own parent is marked expanded.
			if (node.isRoot() || node.isParentExpand()) {
				shown.add(node);
			}
		}
		return shown;
	}

	private static Node toNode(Object bean) throws IllegalAccessException {
		int id = 0;
		int pId = 0;
		String label = null;
		String code = null;
		String optType = null;
		// Only fields declared on the bean's own class are scanned, not inherited ones. A missing
		// id or pId field leaves 0. A field carrying several of these annotations counts only for
		// the first in the order id, pid, label, code, optType. The id and pid fields must hold a
		// Number.
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (field.getAnnotation(TreeNodeId.class) != null) {
				field.setAccessible(true);
				id = ((Number) field.get(bean)).intValue();
			} else if (field.getAnnotation(TreeNodePid.class) != null) {
				field.setAccessible(true);
				pId = ((Number) field.get(bean)).intValue();
			} else if (field.getAnnotation(TreeNodeLabel.class) != null) {
				label = text(field, bean);
			} else if (field.getAnnotation(TreeNodeCode.class) != null) {
				code = text(field, bean);
			} else if (field.getAnnotation(TreeNodeOptType.class) != null) {
				optType = text(field, bean);
			}
		}
		return new Node(id, pId, label, code, optType);
	}

	private static String text(Field field, Object bean) throws IllegalAccessException {
		field.setAccessible(true);
		Object value = field.get(bean);
		// A null value stays null; anything else becomes its toString().
		return value == null ? null : value.toString();
	}
}
