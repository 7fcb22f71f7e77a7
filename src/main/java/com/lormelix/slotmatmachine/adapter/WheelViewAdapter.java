package com.lormelix.slotmatmachine.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views adapter
 */
public interface WheelViewAdapter 
{
    /**
     * Gets item view
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets items count
     * @return count of items
     */
    int getItemsCount();
    
    /**
     * Obtains empty view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return empty view
     */
    View getEmptyItem(View convertView, ViewGroup parent);   
    
    /**
     * Registers observer that is called when changing some view data
     * @param observer the observer
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister observer that is called when changing some view data
     * @param observer the observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
