/*
 * Declares a single callback that passes a view index to listeners.
 */
package com.lormelix.module;

public interface OnViewChangeListener {
	public void onViewChange(int viewIndex);
}
