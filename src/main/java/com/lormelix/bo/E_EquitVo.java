/*
 * Plain mutable bean of five strings whose getters and setters store and return them unchanged. It
 * is not Serializable and defines no equals or hashCode, so instances compare by identity.
 */
package com.lormelix.bo;

public class E_EquitVo
{
	private String date;
	private String loyal_equity_on_hand;
	private String equity_on_hand;
	private String cur_value;
	private String value_on_hand;
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getLoyal_equity_on_hand()
	{
		return loyal_equity_on_hand;
	}
	public void setLoyal_equity_on_hand(String loyal_equity_on_hand)
	{
		this.loyal_equity_on_hand = loyal_equity_on_hand;
	}
	public String getEquity_on_hand()
	{
		return equity_on_hand;
	}
	public void setEquity_on_hand(String equity_on_hand)
	{
		this.equity_on_hand = equity_on_hand;
	}
	public String getCur_value()
	{
		return cur_value;
	}
	public void setCur_value(String cur_value)
	{
		this.cur_value = cur_value;
	}
	public String getValue_on_hand()
	{
		return value_on_hand;
	}
	public void setValue_on_hand(String value_on_hand)
	{
		this.value_on_hand = value_on_hand;
	}
	
	/**
	 * Prints all five fields in declaration order; unset fields appear as null.
	 */
	@Override
	public String toString()
	{
		return "E_EquitVo [date=" + date + ", loyal_equity_on_hand=" + loyal_equity_on_hand + ", equity_on_hand=" + equity_on_hand + ", cur_value=" + cur_value + ", value_on_hand=" + value_on_hand + "]";
	}
	
}
