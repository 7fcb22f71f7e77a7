/*
 * Supplies wheel items as strings by index, with count and maximum length.
 */
package com.lormelix.slotmatmachine;

@Deprecated
public interface WheelAdapter
{
	String getItem(int index);

	int getItemsCount();
	
	int getMaximumLength();
}
