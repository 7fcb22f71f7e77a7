/*
 * Wraps a ServerGroupData list in goup_list. The accessors store and return the same reference,
 * and toString prints it.
 */
package com.lormelix.bo;

import java.util.List;

/**
 * 群组查询
 */
public class ConfGroupQueryResult 
{
	private List<ServerGroupData> goup_list; 
	
    public List<ServerGroupData> getGoup_list() 
    {
        return this.goup_list;
    }
    
    public void setGoup_list(List<ServerGroupData> goup_list) 
    {
        this.goup_list = goup_list;
    }
    
	@Override public String toString() {return "ConfGroupQuery [goup_list=" + goup_list + "]";}
}
