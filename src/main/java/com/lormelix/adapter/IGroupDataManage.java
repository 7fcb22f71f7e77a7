/*
 * Lets a caller delete a group member by integer id, returning a boolean result.
 */
package com.lormelix.adapter;

public interface IGroupDataManage {

	public boolean deleteMember(int id);
}
