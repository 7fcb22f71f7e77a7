/*
 * Serializable bean of five strings with plain getters and setters. It declares no
 * serialVersionUID, so Java derives one from the class shape, and changing the fields makes
 * earlier serialized data unreadable.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ChatTransferVo implements Serializable
{
	private String time;
	private String momeny;
	private String username;
	private String Rusername;
	private String transfertype;
	public String getTransfertype()
	{
		return transfertype;
	}
	public void setTransfertype(String transfertype)
	{
		this.transfertype = transfertype;
	}
	
	public String getRusername()
	{
		return Rusername;
	}
	
	public void setRusername(String rusername)
	{
		Rusername = rusername;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public void setTime(String time)
	{
		this.time = time;
	}
	
	public String getMomeny()
	{
		return momeny;
	}
	
	public void setMomeny(String momeny)
	{
		this.momeny = momeny;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	/**
	 * Prints four of the five fields; transfertype is not included.
	 */
	@Override public String toString()
	{
		return "ChatTransferVo [time=" + time + ", momeny=" + momeny + ", username=" + username + ", Rusername=" + Rusername +"]";
	}
}
