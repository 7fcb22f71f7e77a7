/*
 * Holds two shared string keys for storing instance state.
 */
package com.lormelix.util;

public class InstanceState {
	/**
	 * 状态存储key
	 */
	public static String STATUS = "instance_state_status";

	/**
	 * 状态存储key
	 */
	public static String STATUS1 = "instance_state_status1";
}
