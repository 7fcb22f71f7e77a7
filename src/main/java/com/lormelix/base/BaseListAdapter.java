/*
 * Adapter contract that lets list screens replace, append or read back data as plain Objects.
 */
package com.lormelix.base;

import android.widget.BaseAdapter;

/**
 * 列表adapter继承这个BaseListAdapter
 */
public abstract class BaseListAdapter extends BaseAdapter {

	public abstract void setData(Object object);

	public abstract void addData(Object object);

	public abstract Object getData();

}
