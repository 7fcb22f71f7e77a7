/*
 * Renders each tree node as one TextView for TreeListViewAdapter, reusing convertView only when it
 * already is a TextView and otherwise building a new one; the constructor only hands its arguments
 * to the base class.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;

import java.util.List;

/**
 * 树形列表：每个节点一行，按层级缩进；有子节点的行标 "+"（收起）或 "-"（展开）。
 */
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		float density = mContext.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);
		// The left padding grows by 20dp per level: at density 1.5 and level 2, pad is 15 and the
		// left padding is 15 + 30 * 2 = 75 px.
		tv.setPadding(pad + (int) (20 * density) * node.getLevel(), pad, pad, pad);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Leaves get no mark, so a null name on a leaf shows as an empty row.
		String mark = node.isLeaf() ? "" : (node.isExpand() ? "- " : "+ ");
		tv.setText(mark + (node.getName() == null ? "" : node.getName()));
		return tv;
	}
}
