/*
 * Plain mutable bean of ten fields, six strings and four ints, each read and written through a
 * getter and setter with no checks. It is not Serializable and overrides neither equals, hashCode
 * nor toString. Instances therefore compare by identity and print in the default Object form.
 */
package com.lormelix.bo;

public class CallQuality 
{
  private String clgnum; 
  private String cldnum; 
  /**
   * duration, calltype, quality and type are primitives, so they read 0 until set, and an unset
   * value cannot be told apart from a real 0.
   */
  private int duration; 
  private String calltime; 
  private String connectiontime; 
  private int calltype; 
  private String nettype; 
  private int quality; 
  private String context; 
  private int type; 
  
  public String getClgnum()
  {
    return this.clgnum;
  }
  
  public void setClgnum(String clgnum)
  {
    this.clgnum = clgnum;
  }
  
  public String getCldnum()
  {
    return this.cldnum;
  }
  
  public void setCldnum(String cldnum)
  {
    this.cldnum = cldnum;
  }
  
  public int getDuration()
  {
    return this.duration;
  }
  
  public void setDuration(int duration)
  {
    this.duration = duration;
  }
  
  public String getCalltime()
  {
    return this.calltime;
  }
  
  public void setCalltime(String calltime)
  {
    this.calltime = calltime;
  }
  
  public String getConnectiontime()
  {
    return this.connectiontime;
  }
  
  public void setConnectiontime(String connectiontime)
  {
    this.connectiontime = connectiontime;
  }
  
  public int getCalltype()
  {
    return this.calltype;
  }
  
  public void setCalltype(int calltype)
  {
    this.calltype = calltype;
  }
  
  public String getNettype()
  {
    return this.nettype;
  }
  
  public void setNettype(String nettype)
  {
    this.nettype = nettype;
  }
  
  public int getQuality()
  {
    return this.quality;
  }
  
  public void setQuality(int quality)
  {
    this.quality = quality;
  }
  
  public String getContext()
  {
    return this.context;
  }
  
  public void setContext(String context)
  {
    this.context = context;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
}
